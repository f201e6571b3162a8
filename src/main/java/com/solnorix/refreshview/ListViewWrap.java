/*
 * Wraps a PullToRefreshListView in a FrameLayout with overlay views for the empty, error and
 * first-load states. setViewByStatus picks one state, showing its view and hiding the others. The
 * empty, error and first-in views are inflated when first needed and added as full-size children.
 * Clicking the empty view or the error view's reload button reports the click to both trackers.
 * Then, once an adapter is set, it calls updateContentState, which shows the list when the adapter
 * has items and the first-in view otherwise, and tells the list that loading finished.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.plugin.reporter.CommonTraceV2;
import com.solnorix.widget.refresh.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ListViewWrap extends FrameLayout {

  public static enum Status {
    FIRSTI_IN_VIEW,
    EMPTY_VIEW,
    ERROR_VIEW,
    LIST_VIEW,
  }

  private PullToRefreshListView listView;

  /**
   * Kept so that overlay clicks can check the item count; it is set only through setAdapter.
   */
  private ListAdapter adapter;

  /**
   * Each overlay stays null until its ensure method (or setFistInView) creates it, and the show
   * methods skip null ones.
   */
  private View firstInView;
  private View emptyView;
  private View errorView;

  private Context context;

  private LayoutInflater inflater;
  protected ListViewWrap() {
    super(null);
  }

  /**
   * Only this state changes the list's visibility; the other show methods leave it untouched.
   */
  private void showListView() {
    if (listView.getVisibility() != View.VISIBLE) {
      listView.setVisibility(View.VISIBLE);
    }

    if (emptyView != null) {
      if (emptyView.getVisibility() != View.GONE) {
        emptyView.setVisibility(View.GONE);
      }
    }
    if (errorView != null) {
      if (errorView.getVisibility() != View.GONE) {
        errorView.setVisibility(View.GONE);
      }
    }
    if (firstInView != null) {
      if (firstInView.getVisibility() != View.GONE) {
        firstInView.setVisibility(View.GONE);
      }
    }
  }

  private void showEmptyView() {
    ensureEmptyView();
    if (emptyView != null) {
      if (emptyView.getVisibility() != View.VISIBLE) {
        emptyView.setVisibility(View.VISIBLE);
      }
    }
    if (errorView != null) {
      if (errorView.getVisibility() != View.GONE) {
        errorView.setVisibility(View.GONE);
      }
    }
    if (firstInView != null) {
      if (firstInView.getVisibility() != View.GONE) {
        firstInView.setVisibility(View.GONE);
      }
    }
  }

  private void showErrorView() {
    ensureErrorView();
    if (errorView != null) {
      if (errorView.getVisibility() != View.VISIBLE) {
        errorView.setVisibility(View.VISIBLE);
      }
    }
    if (emptyView != null) {
      if (emptyView.getVisibility() != View.GONE) {
        emptyView.setVisibility(View.GONE);
      }
    }
    if (firstInView != null) {
      if (firstInView.getVisibility() != View.GONE) {
        firstInView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The AnimationDrawable background of R.id.firstInImg is stopped and then started, because start
   * alone does nothing on a running animation; this way it plays again each time this state is
   * shown.
   */
  private void showFirstInView() {
    ensureFirstInView();
    if (firstInView != null) {
      if (firstInView.getVisibility() != View.VISIBLE) {
        firstInView.setVisibility(View.VISIBLE);

      }
      ImageView iv = firstInView.findViewById(R.id.firstInImg);
      if (iv != null) {
        if (iv.getBackground() != null) {
          if (iv.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) iv.getBackground()).stop();
            ((AnimationDrawable) iv.getBackground()).start();
          }
        }
      }
    }
    if (errorView != null) {
      if (errorView.getVisibility() != View.GONE) {
        errorView.setVisibility(View.GONE);
      }
    }
    if (emptyView != null) {
      if (emptyView.getVisibility() != View.GONE) {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  private void ensureErrorView() {
    if (errorView == null) {
      // Inflating with a null root drops the layout's own size attributes, so the view is added
      // with explicit MATCH_PARENT params to fill the frame.
      errorView = inflater.inflate(R.layout.list_error_view_layout, null);
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);
      this.addView(errorView, lp);
      errorView.findViewById(R.id.listReloadBtn).setOnClickListener(new OnClickListener() {
        // Static part of the click join point handed to the trackers
        private static JoinPoint.StaticPart ajc$tjp_0;

        @Override
        public void onClick(View v) {
          // v is the join point's sole argument, which trackClick reads as the
          // clicked view.
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
          // Tracking runs before the reload. If either tracker failed to initialize, getInstance
          // throws and the state update below does not happen.
          CommonTraceV2.getInstance().trackClick(joinPoint);
          CommonTrace.getInstance().trackClick(joinPoint);
          if (adapter != null) {
            // For example, an adapter with 3 items shows the list, while an adapter with 0 items
            // shows the first-in view, not the empty view.
            updateContentState(adapter.getCount() > 0);
          }
        }

        static {
          // Builds the static part once, when the class loads: a method-execution join point for
          // this listener's onClick(View).
          Factory factory =
              new Factory("ListViewWrap.java", ListViewWrap.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solnorix.refreshview.ListViewWrap$3", "android.view.View", "v", "", "void"), 303);
        }
      });
    }
  }

  private void ensureEmptyView() {
    if (emptyView == null) {
      emptyView = inflater.inflate(R.layout.list_empty_layout, null);
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);
      this.addView(emptyView, lp);
      emptyView.setOnClickListener(new OnClickListener() {
        // Static part of the click join point handed to the trackers
        private static JoinPoint.StaticPart ajc$tjp_0;

        @Override
        public void onClick(View v) {
          // Same tracking order as the reload button: V2 first, then CommonTrace, with the clicked
          // empty view as the argument.
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
          CommonTraceV2.getInstance().trackClick(joinPoint);
          CommonTrace.getInstance().trackClick(joinPoint);
          if (adapter != null) {
            updateContentState(adapter.getCount() > 0);
          }
        }

        static {
          Factory factory =
              new Factory("ListViewWrap.java", ListViewWrap.class);
          ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solnorix.refreshview.ListViewWrap$4", "android.view.View", "v", "", "void"), 323);
        }
      });
    }
  }

  /**
   * Public so callers can create the default first-in view early; it does nothing once one exists,
   * including a view given through setFistInView.
   */
  public void ensureFirstInView() {
    if (firstInView == null) {
      firstInView = inflater.inflate(R.layout.list_first_in_view_layout, null);
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);
      this.addView(firstInView, lp);
    }
  }

  /**
   * Maps true to LIST_VIEW and false to FIRSTI_IN_VIEW. Within this class, the empty and error
   * states are reached only through setViewByStatus.
   */
  public void updateContentState(boolean hasContent) {
    setViewByStatus(hasContent ? Status.LIST_VIEW : Status.FIRSTI_IN_VIEW);
    listView.loadComplete(hasContent);
  }

  public PullLayoutBase getFooterView() {
    return listView.getFooterView();
  }

  public PullLayoutBase getHeaderView() {
    return listView.getHeaderView();
  }

  public PullToRefreshListView getListView() {
    return listView;
  }

  public void setAdapter(ListAdapter adapter) {
    this.adapter = adapter;
    listView.setAdapter(adapter);
  }
  public void setDefaultEmptyViewImg(int defaultImgId) {
    // Creates the default empty view when there is none yet, so the image lookup below has a view
    // to search.
    if (emptyView == null || emptyView.findViewById(R.id.empty_img) == null) {

      ensureEmptyView();
    }
    ImageView v = emptyView.findViewById(R.id.empty_img);
    Bitmap b = BitmapFactory.decodeResource(context.getResources(), defaultImgId);
    v.setImageBitmap(b);
  }

  public void setDefaultEmptyViewTip(String tipStr) {
    // Same pattern as the image setter: make sure the empty view exists, then set the tip text.
    if (emptyView == null || emptyView.findViewById(R.id.empt_data) == null) {
      ensureEmptyView();
    }

    TextView tv = emptyView.findViewById(R.id.empt_data);
    tv.setText(tipStr);
  }

  public void setDefaultErrorViewImg(int defaultImgId) {
    // Error-view counterpart of the empty-view setters; if needed it creates the error view
    // together with its reload listener.
    if (errorView == null || errorView.findViewById(R.id.load_error_img) == null) {

      ensureErrorView();
    }
    ImageView v = errorView.findViewById(R.id.load_error_img);
    Bitmap b = BitmapFactory.decodeResource(context.getResources(), defaultImgId);
    v.setImageBitmap(b);
  }

  public void setDefaultErrorViewTip(String tipStr) {
    if (errorView == null || errorView.findViewById(R.id.load_error_tip) == null) {

      ensureErrorView();
    }

    TextView tv = errorView.findViewById(R.id.load_error_tip);
    tv.setText(tipStr);
  }

  /**
   * Replaces the first-in view only when a non-null view is given; null leaves the current one in
   * place. The new view starts GONE until the first-in state is chosen.
   */
  public void setFistInView(View firstInView) {
    if (this.firstInView != null && firstInView != null) {
      removeView(this.firstInView);
    }
    if (firstInView != null) {
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT);

      this.addView(firstInView, lp);
      this.firstInView = firstInView;
      this.firstInView.setVisibility(View.GONE);
    }
  }

  public void setFooterView(PullLayoutBase view) {
    listView.setFooterView(view);
  }

  public void setHeaderView(PullLayoutBase view) {
    listView.setHeadView(view);
  }

  public void setLoadMoreEnable(boolean enable) {
    listView.setLoadMoreEnable(enable);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    listView.setOnItemClickListener(listener);
  }

  public void setOnRefreshListener(PullToRefreshListView.OnRefreshListener listener) {
    listView.setOnRefreshListener(listener);
  }

  /**
   * A null status throws NullPointerException at the switch, and every enum value has a case, so
   * the default branch is never reached.
   */
  public void setViewByStatus(Status fIV) {
    switch (fIV) {
      case EMPTY_VIEW: {
        showEmptyView();
        break;
      }
      case ERROR_VIEW:
        showErrorView();
        break;
      case LIST_VIEW:
        showListView();
        break;
      case FIRSTI_IN_VIEW:
        showFirstInView();
        break;
      default:
        break;
    }
  }
}
