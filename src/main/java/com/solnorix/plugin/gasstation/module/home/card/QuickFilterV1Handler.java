/*
 * Draws the row of quick-filter tags for a "V1" tag list above the home station list, and shows a
 * one-time guide bubble on the TWO_MAJOR_PETROLEUM tag. bindTagList is the entry point: it sizes
 * the container, calls renderTags, and registers this object with the filter bar and with the view
 * model's GuideCheck LiveData. renderTags either rebinds the existing tag views or inflates new
 * ones, and bindItem styles each view from its FilterQuick. Tapping a tag toggles its check state
 * and calls the refresh callback. The container view's tag holds the current TagList and each tag
 * view's tag holds its FilterQuick; reuse, guide checks and filter changes all read from this
 * shared state.
 */
package com.solnorix.plugin.gasstation.module.home.card;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.solnorix.plugin.gasstation.binding.QuickFilterBinding;
import com.solnorix.plugin.gasstation.binding.QuickTagBinding;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.plugin.gasstation.module.home.adapter.HomeAdapter;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.viewmodel.MainViewModel;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.gasstation.widget.FilterBarHelper;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.io.PreferenceHelper;
import com.ymm.lib.commonbusiness.merge.ui.remoteui.render.RichTextUtil;
import com.ymm.lib.loader.ImageLoadListener;
import com.ymm.lib.loader.ImageLoader;
import com.ymm.lib.tracker.service.MBTracker;
import com.ymm.lib.tracker.service.tracker.ViewTracker;

import java.util.List;

public class QuickFilterV1Handler implements FilterBarHelper.OnFilterChangeListener, Observer<MainViewModel.GuideCheck> {
    /**
     * Screen width minus 12dp, in pixels; renderTags divides it among the tags.
     */
    private final int availableWidth;
    private final QuickFilterBinding container;
    private final RecyclerView recyclerView;
    private final VoidCallback refreshCallback;
    /**
     * Created only when a guide is first shown and never set back to null; dismissGuide detaches
     * it from the RecyclerView but keeps the reference.
     */
    private GuideTouchListener guideListener;
    private final FilterBarHelper filterBarHelper;
    private final MainViewModel viewModel;
    /**
     * Runs the 7-second guide timeout; bindTagList removes every pending callback when the row is
     * hidden.
     */
    private final Handler handler;
    /**
     * Comes from the last list passed to bindTagList and gates setGuideVisible.
     */
    private boolean thirdVersion;
    /**
     * The recommend label of the last bound STATION_THIRD_VERSION tag, shown or hidden by
     * setGuideVisible.
     */
    private TextView guideView;

    /**
     * The RecyclerView's context must be a ViewModelStoreOwner, or the cast below throws. The
     * pre-open hook hides the recommend label while the filter panel opens; onFilterClosed and
     * onFilterChanged show it again.
     */
    public QuickFilterV1Handler(QuickFilterBinding container, HomeAdapter adapter, VoidCallback refreshCallback) {
        this.container = container;
        this.recyclerView = adapter.getRecyclerView();
        this.refreshCallback = refreshCallback;
        this.filterBarHelper = adapter.getFilterBarHelper();
        this.filterBarHelper.setPreOpenListener(new FilterBarHelper.OnFilterOpenListener() {
            @Override
            public void onPreOpen() {
                setGuideVisible(false);
            }
        });
        this.viewModel = new ViewModelProvider(((ViewModelStoreOwner) recyclerView.getContext()),
                new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        this.handler = new Handler();
        // For example, on a 1080px screen at density 3 this is 1080 - 36 = 1044.
        this.availableWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(12.0F);
    }

    /**
     * When the item needs a guide, this attaches the touch listener and the timeout the first
     * time, then raises the tag's elevation so the bubble draws above the neighbouring tags.
     * Otherwise it hides both bubbles and drops the elevation back to 0.
     */
    private void showGuide(QuickTagBinding quickView, FilterQuick item) {
        if (item.isNeedGuide) {
            if (guideListener == null) {
                guideListener = new GuideTouchListener(new VoidCallback() {
                    @Override
                    public void call() {
                        dismissGuide(quickView, item);
                    }
                });
                recyclerView.addOnItemTouchListener(guideListener);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissGuide(quickView, item);
                    }
                }, 7 * 1000);
            }
            quickView.getRoot().setElevation(100);
            // Posted so that getLeft is read after layout; the flag is checked again because the
            // guide may be dismissed before this runs.
            quickView.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    if (!item.isNeedGuide) return;
                    // Show the guide on the side that has room for it
                    if (quickView.getRoot().getLeft() - SizeUtils.dp2px(6.0F) > 0) {
                        quickView.guideEnd.getRootView().setVisibility(View.VISIBLE);
                        quickView.guideStart.getRootView().setVisibility(View.INVISIBLE);
                        guideListener.setAnchorView(quickView.guideEnd.bubbleCard);
                        guideListener.setTargetView(quickView.guideEnd.closeIcon);
                    } else {
                        quickView.guideStart.getRootView().setVisibility(View.VISIBLE);
                        quickView.guideEnd.getRootView().setVisibility(View.INVISIBLE);
                        guideListener.setAnchorView(quickView.guideStart.bubbleCard);
                        guideListener.setTargetView(quickView.guideStart.closeIcon);
                    }
                }
            });
        } else {
            quickView.getRoot().setElevation(0);
            quickView.guideStart.getRootView().setVisibility(View.INVISIBLE);
            quickView.guideEnd.getRootView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works out thirdVersion from tagList on its own, not from the field. It sets a new click
     * listener on every bind, so the listener always holds the latest binding, item and list.
     */
    private void bindItem(QuickTagBinding quickView, FilterQuick v1, HomeGasStationListResp.TagList tagList) {
        final boolean thirdVersion = tagList.find("STATION_THIRD_VERSION") != null;
        if (v1.isVisible) {
            quickView.getRoot().setVisibility(View.VISIBLE);
            // The foreground must be a GradientDrawable; its stroke is changed in place to mark
            // checked tags.
            GradientDrawable drawable = (GradientDrawable) quickView.tagCard.getForeground();
            // The third-version layout uses a 2dp right padding and margin and a 10dp top margin,
            // matching the 42dp height and -10dp top margin that bindTagList gives the container.
            quickView.getRoot().setPadding(SizeUtils.dp2px(6.0F), 0, SizeUtils.dp2px(thirdVersion ? 2.0F : 6.0F), 0);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) quickView.tagCard.getLayoutParams();
            layoutParams.rightMargin = SizeUtils.dp2px(thirdVersion ? 2.0F : 0.0F);
            layoutParams.topMargin = SizeUtils.dp2px(thirdVersion ? 10.0F : 0.0F);
            quickView.tagCard.setLayoutParams(layoutParams);
            if (thirdVersion) {
                quickView.tagCard.setCardBackgroundColor(Color.parseColor(v1.isCheck ? "#FFF7ED" : "#F0F0F0"));
                // When unchecked, the stroke colour is 0, which is fully transparent.
                drawable.setStroke(SizeUtils.dp2px(0.5f), v1.isCheck ? Color.parseColor("#E3AD7D") : 0);

                quickView.contentLayout.setVisibility(View.GONE);
                quickView.tagContentText.setVisibility(View.VISIBLE);
                quickView.tagContentText.setText(RichTextUtil.rich(v1.name));
                quickView.tagContentText.setTextColor(Color.parseColor(v1.isCheck ? "#795020" : "#666666"));
                // Only this tag shows the recommend label, and it becomes the view setGuideVisible
                // toggles.
                if ("STATION_THIRD_VERSION".equals(v1.code)) {
                    guideView = quickView.recommendText;
                    quickView.recommendText.setVisibility(View.VISIBLE);
                } else {
                    quickView.recommendText.setVisibility(View.INVISIBLE);
                }
            } else {
                quickView.tagCard.setCardBackgroundColor(v1.getBgColor());
                drawable.setStroke(SizeUtils.dp2px(1.0F), v1.isCheck ? v1.getBorderColor() : Color.TRANSPARENT);

                quickView.contentLayout.setVisibility(View.VISIBLE);
                quickView.tagContentText.setVisibility(View.GONE);
                quickView.part1Text.setText(v1.isCheck ? "已选" : "筛选");
                quickView.part1Text.setTextColor(v1.getTextColor());
                // If the image loads, it is shown; if it fails, the item name is shown as text
                // instead. Either way the RecyclerView is laid out again, because the tag's
                // content has changed size.
                ImageLoader.with(container.getRootView().getContext()).load(v1.tagImgUrl)
                        .loadListener(new ImageLoadListener() {
                            @Override
                            public void onCompleted() {
                                quickView.tagImage.setVisibility(View.VISIBLE);
                                quickView.tagImageHint.setVisibility(View.GONE);
                                recyclerView.requestLayout();
                            }

                            @Override
                            public void onError() {
                                quickView.tagImage.setVisibility(View.GONE);
                                quickView.tagImageHint.setVisibility(View.VISIBLE);
                                quickView.tagImageHint.setText(v1.name);
                                quickView.tagImageHint.setTextColor(v1.getTextColor());
                                recyclerView.requestLayout();
                            }
                        })
                        .into(quickView.tagImage);
                quickView.part2Text.setText("油站");
                quickView.part2Text.setTextColor(v1.getTextColor());

                ImageLoader.with(container.getRootView().getContext()).load(v1.selectedImgUrl)
                        .into(quickView.checkedIcon);
                // The checked icon is always loaded but is only visible while the item is checked.
                quickView.checkedIcon.setVisibility(v1.isCheck ? View.VISIBLE : View.INVISIBLE);

                if (ObjectUtils.isNotEmpty(v1.getDisplayExtraInfo())) {
                    quickView.extraText.setVisibility(View.VISIBLE);
                    quickView.extraText.setText(v1.getDisplayExtraInfo());
                } else {
                    quickView.extraText.setVisibility(View.GONE);
                }

                quickView.recommendText.setVisibility(View.GONE);
            }
        } else {
            // Hidden items still get showGuide and a click listener below.
            quickView.getRoot().setVisibility(View.GONE);
        }

        // Keeps the bubble in step with isNeedGuide on every bind, including the rebind that
        // dismissGuide triggers.
        showGuide(quickView, v1);
        quickView.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the item, clears its extra info and rebinds only this view. The other
                // tags keep their current binding until the next render.
                v1.isCheck = !v1.isCheck;
                v1.clearExtraInfo();

                bindItem(quickView, v1, tagList);

                // Tapping the tag that shows the guide dismisses the guide too.
                if ("TWO_MAJOR_PETROLEUM".equals(v1.code) && v1.isNeedGuide) {
                    dismissGuide(quickView, v1);
                }
                if ("STATION_THIRD_VERSION".equals(v1.code)) {
                    MBTracker.create(ViewTracker.DEFAULT_MODULE)
                            .tap("gas_home_list", "jiayoufanxian")
                            .region("Func")
                            .param(GasTracker.commonParams())
                            .track();
                }
                GasTracker.trackTap("gas_home_list",
                        "gas_home_filter_label_v1_click",
                        new ParamsBuilder()
                                .put("code", v1.code)
                                .put("twoMajorPetroleumNum", tagList.getTwoMajorPetroleumNum())
                                .put("selectedCodes", tagList.chosenAndVisibleCodes()).build());

                // Runs last, after the item's state and the tracking are updated.
                refreshCallback.call();
            }
        });
    }

    /**
     * Posted so it runs after the current layout, and reads the list from the container's tag. The
     * preference defaults to true, so the guide shows on the first check and the flag is written
     * false right after rendering. Every later check instead calls markFinished so the view model
     * can move on.
     */
    private void checkAndShowGuide() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final HomeGasStationListResp.TagList tagList = (HomeGasStationListResp.TagList) container
                        .llTagContainer.getTag();
                final FilterQuick item = tagList.find("TWO_MAJOR_PETROLEUM");
                // The guide is shown only once
                if (item != null && PreferenceHelper.getInstance(ContextHolder.getContext())
                        .getBoolean(getGuideKey(), true)) {
                    item.isNeedGuide = true;
                    renderTags(tagList);
                    PreferenceHelper.getInstance(ContextHolder.getContext()).putBoolean(getGuideKey(), false);
                } else {
                    viewModel.markFinished();
                }
            }
        });
    }

    /**
     * Called from the close-icon touch, the timeout and a tag tap; the isNeedGuide guard means
     * only the first call takes effect. It detaches the listener, clears the flag, rebinds the
     * bubble state, and only then reports completion.
     */
    private void dismissGuide(QuickTagBinding quickView, FilterQuick item) {
        if (!item.isNeedGuide) return;
        recyclerView.removeOnItemTouchListener(guideListener);
        item.isNeedGuide = false;
        showGuide(quickView, item);
        viewModel.markFinished();
    }

    /**
     * The reuse test compares by identity: only the same TagList instance rebinds the existing
     * children, using the FilterQuick stored in each child's tag. Any other instance clears the
     * row and inflates one view per item.
     */
    private void renderTags(HomeGasStationListResp.TagList tagList) {
        if (container.llTagContainer.getTag() == tagList) {
            for (int i = 0; i < container.llTagContainer.getChildCount(); i++) {
                final View root = container.llTagContainer.getChildAt(i);
                final QuickTagBinding quickBinding = QuickTagBinding.bind(root);
                final FilterQuick item = (FilterQuick) quickBinding.getRoot().getTag();
                bindItem(quickBinding, item, tagList);
            }
        } else {
            container.llTagContainer.removeAllViews();

            final FilterQuick v3 = tagList.find("STATION_THIRD_VERSION");
            final FilterQuick v2 = tagList.find("TWO_MAJOR_PETROLEUM");
            for (FilterQuick item : tagList.getItemList()) {
                final QuickTagBinding quickBinding = QuickTagBinding.inflate(
                        LayoutInflater.from(container.getRootView().getContext()));
                final LinearLayout.LayoutParams layoutParams;
                // Without a third-version tag, TWO_MAJOR_PETROLEUM gets 13/23 of the width and
                // each other tag gets 10/23 when it is present, or 1/2 when it is not. With width
                // 1044 that is 590 and 453; with a third-version tag, every tag gets 1044 / 3 =
                // 348.
                if (v3 == null) {
                    int width = 0;
                    if ("TWO_MAJOR_PETROLEUM".equals(item.code)) {
                        width = availableWidth * 13 / 23;
                    } else if (v2 == null) {
                        width = availableWidth / 2;
                    } else {
                        width = availableWidth * 10 / 23;
                    }
                    layoutParams = new LinearLayout.LayoutParams(width, 1600);
                } else {
                    int width = availableWidth / 3;
                    layoutParams = new LinearLayout.LayoutParams(width, 1600);
                }
                container.llTagContainer.addView(quickBinding.getRoot(), layoutParams);
                // The child's tag must be set before the container's tag below, because the reuse
                // path reads it back.
                quickBinding.getRoot().setTag(item);
                bindItem(quickBinding, item, tagList);
            }
            // Set only after every child is bound, so a later call with the same instance takes
            // the reuse path.
            container.llTagContainer.setTag(tagList);
        }
    }

    /**
     * A fixed key, so the guide's shown flag is shared by every list.
     */
    private String getGuideKey() {
        return "guide_quick_tag" + "TWO_MAJOR_PETROLEUM";
    }

    @Override
    public void onFilterClosed() {
        setGuideVisible(true);
    }

    /**
     * A null list or any version other than "V1" tears the row down. Clearing the container's tag
     * forces a full rebuild on the next valid bind, and removing the handler callbacks cancels a
     * pending guide timeout.
     */
    public void bindTagList(HomeGasStationListResp.TagList tagList) {
        if (tagList == null || !"V1".equals(tagList.getVersion())) {
            container.llTagContainer.removeAllViews();
            container.llTagContainer.setTag(null);
            container.llTagContainer.setVisibility(View.GONE);
            filterBarHelper.removeChangeListener(this);
            viewModel.getGuideCheck().removeObserver(this);
            handler.removeCallbacksAndMessages(null);
        } else {
            thirdVersion = tagList.find("STATION_THIRD_VERSION") != null;
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) container.llTagContainer.getLayoutParams();
            // Third-version rows are 42dp tall instead of 32dp and move up 10dp to make room for
            // the raised tag cards.
            params.height = SizeUtils.dp2px(thirdVersion ? 42.0F : 32.0F);
            params.topMargin = SizeUtils.dp2px(thirdVersion ? -10.0F : 0.0F);
            container.llTagContainer.setLayoutParams(params);

            container.llTagContainer.setVisibility(View.VISIBLE);
            renderTags(tagList);

            // The listener is removed before it is added, so repeated binds keep a single
            // registration.
            filterBarHelper.removeChangeListener(this);
            filterBarHelper.addChangeListener(this, true);
            // The root view's context must be a LifecycleOwner, or this cast throws.
            viewModel.getGuideCheck().observe(((LifecycleOwner) container.getRootView().getContext()), this);

            // Exposure is tracked once per TagList instance; a new instance from the server is
            // tracked again.
            if (!tagList.isExposure) {
                GasTracker.trackExposure("gas_home_list",
                        "gas_home_filter_label_v1_show",
                        new ParamsBuilder()
                                .put("showTagCodes", tagList.visibleCodes())
                                .put("twoMajorPetroleumNum", tagList.getTwoMajorPetroleumNum())
                                .build());
                tagList.isExposure = true;
            }
        }
    }

    /**
     * Ignores every GuideCheck value other than quickTagV1Guide.
     */
    public void onGuideCheck(MainViewModel.GuideCheck guide) {
        if (MainViewModel.GuideCheck.quickTagV1Guide == guide) {
            checkAndShowGuide();
        }
    }

    @Override
    public void onFilterChanged(List<Filter> list, Filter item) {
        setGuideVisible(true);
        final HomeGasStationListResp.TagList tagList = (HomeGasStationListResp.TagList) container
                .llTagContainer.getTag();
        boolean needReRender = false;
        if (tagList != null) {
            FilterQuick v2 = tagList.find("TWO_MAJOR_PETROLEUM");
            if (v2 != null && ObjectUtils.isNotEmpty(v2.getDisplayExtraInfo())) {
                v2.clearExtraInfo();
                needReRender = true;
            }
        }
        // The discount tag is only shown for sort choice "3"
        if (item != null && "sortCode".equals(item.key)) {
            if (tagList != null && item.data != null) {
                FilterQuick v3 = tagList.find("MYB_DISCOUNT");
                if (v3 != null) {
                    // For example, choosing "3" while the discount tag is hidden gives true !=
                    // false, so the tag becomes visible and the row is re-rendered.
                    boolean isVisible = "3".equals(((Filter.Choice) item.data).code);
                    if (isVisible != v3.isVisible) {
                        v3.isVisible = isVisible;
                        needReRender = true;
                    }
                }
            }
        }

        if (needReRender) {
            renderTags(tagList);
        }

    }

    /**
     * Does nothing unless the last bound list had a third-version tag, or while no third-version
     * tag has been bound yet.
     */
    public void setGuideVisible(boolean visible) {
        if (!thirdVersion) return;
        if (guideView != null) {
            guideView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The LiveData callback; it passes every value straight on.
     */
    @Override
    public void onChanged(MainViewModel.GuideCheck guide) {
        onGuideCheck(guide);
    }

    /**
     * Consumes touches inside the anchor view while the guide is shown and
     * fires the callback when a touch is released inside the target view.
     */
    private static class GuideTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * anchorRect and targetRect are reused on every event, so no rectangle is allocated per
         * touch.
         */
        private final Rect anchorRect;
        private final Rect targetRect;
        private final VoidCallback callback;

        /**
         * Both views are null until showGuide's posted runnable picks a bubble; until then every
         * touch passes through.
         */
        private View anchorView;
        private View targetView;

        public GuideTouchListener(VoidCallback callback) {
            this.callback = callback;
            this.anchorRect = new Rect();
            this.targetRect = new Rect();
        }

        public void setAnchorView(View anchorView) {
            this.anchorView = anchorView;
        }

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (anchorView == null || targetView == null) return false;

            anchorView.getGlobalVisibleRect(anchorRect);

            // Uses raw screen coordinates, compared with the views' global visible rectangles.
            final Point point = new Point((int) e.getRawX(), (int) e.getRawY());
            boolean intercept = UiUtils.contains(anchorRect, point);

            // A down or move inside the bubble is intercepted, so the list items under it do not
            // get the touch. An up inside the bubble is always consumed but fires the callback
            // only inside the close icon. Other actions, such as cancel, are never intercepted.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                return intercept;
            } else if (MotionEvent.ACTION_UP == e.getAction()) {
                if (intercept) {
                    targetView.getGlobalVisibleRect(targetRect);
                    if (UiUtils.contains(targetRect, point)) {
                        callback.call();
                    }
                    return true;
                }
            } else if (MotionEvent.ACTION_MOVE == e.getAction()) {
                return intercept;
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Once a gesture is intercepted, later events arrive here; running the same logic lets
            // the up event reach the callback. The return value is not needed here.
            onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
