/*
 * Shows pull-to-refresh feedback for either the list header (PULL_DOWN) or the footer (PULL_UP),
 * chosen by the mode passed to the constructor. bindViews must run first: it looks up only the
 * views for its own mode, and each state method switches on mode and uses those views. The header
 * changes its tip text and starts or stops the arrow's AnimationDrawable. The footer toggles its
 * progress bar and prompt text.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnorix.widget.refresh.R;

public class PullToRefreshIndicator extends PullLayoutBase {

  private TextView headTipsText;
  private ImageView headArrowImage;
  private TextView footPromptText;
  private ProgressBar footProgress;
  private CharSequence footIdleText;

  public PullToRefreshIndicator(Context cxt, PullToRefreshListView.Mode mode) {
    super(cxt, mode);
  }

  @Override
  public void bindViews(View view) {
    switch (mode) {
      case PULL_DOWN:
        headTipsText = view.findViewById(R.id.head_tipsTextView);
        headArrowImage = view.findViewById(R.id.head_arrowImageView);
        break;
      case PULL_UP:
        footPromptText = view.findViewById(R.id.foot_promt);
        // The footer prompt's text as inflated is saved so that showIdleState can restore it after
        // refreshing or no-more-data messages.
        footIdleText = footPromptText.getText();
        footProgress = view.findViewById(R.id.foot_progress);
        break;
      default:
        break;
    }
  }

  @Override
  public int getFooterLayoutId() {
    return R.layout.listview_foot;
  }

  @Override
  public int getHeaderLayoutId() {
    return R.layout.listview_head;
  }

  @Override
  public void showIdleState() {
    switch (mode) {
      case PULL_DOWN:
        headTipsText.setText(context.getString(R.string.pull_to_refresh));
        // Going idle stops the arrow animation that showRefreshing started.
        if (headArrowImage.getBackground() != null) {
          if (headArrowImage.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) headArrowImage.getBackground()).stop();
          }
        }
        break;
      case PULL_UP:
        footProgress.setVisibility(View.GONE);
        footPromptText.setText(footIdleText);
        break;
      default:
        break;
    }
  }

  @Override
  public void showNoMoreData() {
    // There is no mode switch here; the method uses the footer views, so it works only on a
    // PULL_UP indicator whose footer views were bound.
    footProgress.setVisibility(View.GONE);
    footPromptText.setText(context.getString(R.string.no_more_data));
  }

  @Override
  public void showPullHint() {
    switch (mode) {
      case PULL_DOWN:
        headTipsText.setText(context.getString(R.string.pull_to_refresh));
        break;
      // In the footer, the pull, release and refreshing states all show the progress bar with the
      // refreshing text.
      case PULL_UP:
        footProgress.setVisibility(View.VISIBLE);
        footPromptText.setText(context.getString(R.string.refreshing));
        break;
      default:
        break;
    }
  }

  @Override
  public void showReleaseHint() {
    switch (mode) {
      case PULL_DOWN:
        headTipsText.setText(context.getString(R.string.release_to_refresh));
        break;
      case PULL_UP:
        footProgress.setVisibility(View.VISIBLE);
        footPromptText.setText(context.getString(R.string.refreshing));
        break;
      default:
        break;
    }
  }

  @Override
  public void showRefreshing() {
    switch (mode) {
      case PULL_DOWN:
        headTipsText.setText(context.getString(R.string.refreshing));
        if (headArrowImage.getBackground() != null) {
          if (headArrowImage.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) headArrowImage.getBackground()).start();
          }
        }
        break;
      case PULL_UP:
        footProgress.setVisibility(View.VISIBLE);
        footPromptText.setText(context.getString(R.string.refreshing));

        break;
      default:
        break;
    }
  }

  /**
   * Pull distance does not change what this indicator displays.
   */
  @Override
  public void onPulling(float progress) {

  }
}
