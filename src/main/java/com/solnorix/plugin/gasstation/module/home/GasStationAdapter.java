/*
 * Adapts a list of gas station items to RecyclerView rows inside a vlayout DelegateAdapter,
 * picking a row type from each item's class and binding station cards through
 * GasStationItemBinder. Taps on a card or on its distance area go to the OnItemActionListener and
 * GasTracker, with the position shifted down by one when the list has a header. A guide overlay
 * can be requested through setGuide; the next bind of the card at the chosen position posts a task
 * that highlights that card with a NewbieGuide page, hides the floating ad while the guide is up,
 * and clears the guide state so it shows once. Binding also reports an exposure event for every
 * station card each time it is bound.
 */
package com.solnorix.plugin.gasstation.module.home;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.app.hubert.guide.model.HighLight;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.GsonBuilder;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.databinding.EmptyListBinding;
import com.solnorix.plugin.gasstation.databinding.GasStationItemBinding;
import com.solnorix.plugin.gasstation.module.base.GasLocationHelper;
import com.solnorix.plugin.gasstation.module.gasstation.widget.FloatingAdController;
import com.solnorix.plugin.gasstation.module.home.bean.EmptyGasStationList;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.LoadingRecommendListItem;
import com.solnorix.plugin.gasstation.module.home.bean.NoMoreGasStationListFooter;
import com.solnorix.plugin.gasstation.module.home.bean.RecommendGasStationListHeader;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.support.GasTracker;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.utils.ColorUtil;
import com.solnorix.plugin.gasstation.utils.LookupUtils;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.core.GuideLayout;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;

public class GasStationAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; it is replaced by setItems rather than copied, so callers should not change it
     * afterwards without notifying.
     */
    private List<GasStationListItem> items = new ArrayList<>();
    /**
     * Passed unchanged to every GasTracker call made for this list.
     */
    private int sourceIndex = 0;
    final Activity activity;
    private final LayoutHelper layoutHelper;
    private final OnItemActionListener listener;
    private final boolean hasHeader;
    final MainPresenter presenter;
    final VirtualLayoutManager layoutManager;
    /**
     * Guide state is shared between setGuide and the posted task in showGuideIfNeeded;
     * guidePosition is -1 when no card is targeted.
     */
    boolean guideShowing = false;
    int guidePosition = -1;
    FloatingAdController guideView;

    public GasStationAdapter(Activity activity, LayoutHelper layoutHelper, OnItemActionListener listener, boolean hasHeader, MainPresenter presenter, VirtualLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutHelper = layoutHelper;
        this.listener = listener;
        this.hasHeader = hasHeader;
        this.presenter = presenter;
        this.layoutManager = layoutManager;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void updateItem(GasStationListItem item) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).gasStationId, item.gasStationId)) {
                String jsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(item);
                String jsonOld = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(items.get(i));
                if (!TextUtils.equals(jsonNew, jsonOld)) {
                    items.set(i, item);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Takes the list by reference and redraws every row.
     */
    public void setItems(List<GasStationListItem> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Ignored when the requested state equals the current one, so position and guideView are only
     * taken on a change; the full rebind lets the card at the target position reach
     * showGuideIfNeeded.
     */
    public void setGuide(boolean needShowGuide, int position, FloatingAdController guideView) {
        if (guideShowing == needShowGuide) {
            return;
        }
        guideShowing = needShowGuide;
        guidePosition = position;
        this.guideView = guideView;
        notifyDataSetChanged();

    }

    public boolean hasHeader() {
        return hasHeader;
    }

    /**
     * Returns the index of the first item that reports isMYB, or -1 when the list is null, empty
     * or has no such item.
     */
    public int findMybPosition() {
        if (ObjectUtils.isEmpty(items)) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isMYB()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Checks run in this order; any item not of the four special classes, including a plain
     * GasStationListItem, is drawn as a station card. EmptyGasStationList maps to NO_MORE and
     * NoMoreGasStationListFooter to FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        GasStationListItem item = items.get(position);
        if (item instanceof RecommendGasStationListHeader) {
            return ViewType.HEADER;
        } else if (item instanceof EmptyGasStationList) {
            return ViewType.NO_MORE;
        } else if (item instanceof NoMoreGasStationListFooter) {
            return ViewType.FOOTER;
        } else if (item instanceof LoadingRecommendListItem) {
            return ViewType.LOADING;
        }
        return ViewType.NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GasStationListItem item = items.get(position);

        if (item instanceof RecommendGasStationListHeader || item instanceof NoMoreGasStationListFooter || item instanceof LoadingRecommendListItem) {
            // header, footer and loading rows have nothing to bind
        } else if (item instanceof EmptyGasStationList) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
            // Recycled empty rows are fully reset in each branch: the quick-filter case shows a
            // title and a bold red link text and opens the seckill list on tap, while the other
            // case hides the title and clears the click listener.
            if (presenter.quickFilter != null
                    && Objects.equals(presenter.quickFilter.code, "THURSDAY_SECKILL")) {
                emptyViewHolder.binding.tvTitle.setVisibility(View.VISIBLE);
                emptyViewHolder.binding.tvTitle.setText(R.string.gas_list_empty_title);
                SpanUtils.with(emptyViewHolder.binding.tvContent)
                        .append(ColorUtil.getString(R.string.gas_list_empty_content))
                        .append(ColorUtil.getString(R.string.look_more_with_arrow))
                        .setForegroundColor(ColorUtil.getColor(R.color.color_widget_red))
                        .setBold()
                        .create();
                emptyViewHolder.binding.getRoot().setOnClickListener(this::openGasStationList);
            } else {
                emptyViewHolder.binding.tvTitle.setVisibility(View.GONE);
                emptyViewHolder.binding.tvContent.setText(R.string.gas_empty_result);
                emptyViewHolder.binding.getRoot().setOnClickListener(null);
            }
        } else {
            GasStationViewHolder gasStationViewHolder = (GasStationViewHolder) viewHolder;
            RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) gasStationViewHolder.itemView.getLayoutParams();
            // Margins are reapplied on each bind: 16dp left and right, 4dp top and bottom.
            recyclerParams.setMargins(SizeUtils.dp2px(16.0F),
                    SizeUtils.dp2px(4.0F),
                    SizeUtils.dp2px(16.0F),
                    SizeUtils.dp2px(4.0F));
            gasStationViewHolder.itemView.setLayoutParams(recyclerParams);

            GasStationItemBinder.bindItem(gasStationViewHolder.binding, item, true);
            // A tap on the card body goes to reportItemExpose, while a tap on the distance area
            // goes to reportItemClick; both capture the position as it was when bound.
            gasStationViewHolder.itemView.setOnClickListener(view -> onCardTap(position, item, view));
            GasStationItemBinder.bindDistance(gasStationViewHolder.binding,
                    item,
                    GasLocationHelper.getInstance().getLocationInfo() == null);
            gasStationViewHolder.binding.layoutDistance.setOnClickListener(view -> onCardClick(position, item, view));

            // Top items are tracked without the header flag; other items pass hasHeader so the
            // tracker can adjust the index.
            if (item.isTop) {
                GasTracker.trackTopItemExpose(position, sourceIndex, item);
            } else {
                GasTracker.trackItemExpose(hasHeader, position, sourceIndex, item);
            }
            showGuideIfNeeded(gasStationViewHolder.binding, position, item);
        }
    }

    private void onCardClick(int position, GasStationListItem item, View view) {
        reportItemClick(position, item);
    }

    /**
     * Notifies the listener with the raw adapter position but tracks an index without the header
     * row, e.g. with a header, position 3 is tracked as 2.
     */
    final void reportItemClick(int position, GasStationListItem item) {
        listener.onItemClick(item, position, hasHeader);
        GasTracker.trackDistanceClick(hasHeader, hasHeader ? position - 1 : position, item, sourceIndex);
    }

    private void showGuideIfNeeded(GasStationItemBinding binding, int position, final GasStationListItem item) {
        if (!guideShowing) {
            return;
        }
        // Only the card bound at guidePosition starts the guide, and only when a guide view was
        // supplied.
        if (guidePosition == -1 || position != guidePosition || guideView == null) {
            return;
        }

        // Posting defers the check until after the row is laid out; guideShowing is checked again
        // because an earlier posted task may already have shown the guide.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                if (!guideShowing) {
                    return;
                }
                // The flags are cleared before showing so later binds of the same position do not
                // open a second guide; presenter.setGuideDismissed records that the guide has been
                // used.
                if (binding.getRoot().isAttachedToWindow() && binding.getRoot().getParent() != null) {
                    presenter.setGuideDismissed(true);
                    guideView.setAdVisible(false);
                    guideShowing = false;
                    guidePosition = -1;
                    HighlightOptions.Builder builder = new HighlightOptions.Builder();
                    builder.setRelativeGuide(createGuide(binding.getRoot(), position, item));
                    GuidePage controller = new GuidePage();
                    controller.setBackgroundColor(ResourceUtils.getColor(R.color.translucent));
                    controller.addHighLightWithOptions(binding.getRoot(),
                            HighLight.Shape.ROUND_RECTANGLE,
                            SizeUtils.dp2px(8.0F),
                            0,
                            builder.build());
                    controller.setEverywhereCancelable(false);
                    // The label "MYB" is the guide's key in NewbieGuide and alwaysShow(true) shows
                    // it even if that label was shown before; onRemoved turns nested scrolling
                    // back on and brings the ad back however the guide is closed.
                    Controller guideController = NewbieGuide.with(activity)
                            .setLabel("MYB")
                            .addGuidePage(controller)
                            .alwaysShow(true)
                            .setOnGuideChangedListener(new OnGuideChangedListener() {
                                @Override
                                public void onShowed(Controller controller) {
                                    GasTracker.trackGuideShow(item.gasStationId);
                                }

                                @Override
                                public void onRemoved(Controller controller) {
                                    layoutManager.setNestedScrolling(true);
                                    guideView.setAdVisible(true);
                                }
                            })
                            .show();
                    builder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideController.remove();
                            // a tap inside the distance area counts as a distance click, elsewhere as a card tap
                            GuideLayout touchView = (GuideLayout) view;
                            int x = (int) touchView.getDownX();
                            int y = (int) touchView.getDownY();
                            Rect rect = new Rect();
                            binding.layoutDistance.getGlobalVisibleRect(rect);
                            if (LookupUtils.contains(rect, new Point(x, y))) {
                                reportItemClick(position, item);
                            } else {
                                reportItemExpose(position, item);
                            }
                        }
                    });
                } else {
                    // The row was detached before the task ran, so the ad and scrolling are
                    // restored while guideShowing stays true, letting a later bind of the same
                    // position try again.
                    layoutManager.setNestedScrolling(true);
                    guideView.setAdVisible(true);
                }

            }
        });
    }

    /**
     * Places the tip on the side of the card with more room: with a 2000px decor view and a card
     * spanning 300 to 600, the 300px above is less than the 1400px below, so the bottom layout and
     * Gravity.BOTTOM are used.
     */
    private RelativeGuide createGuide(View targetView, int position, GasStationListItem item) {
        final Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        RelativeGuide guide;
        if (rect.top < (activity.getWindow().getDecorView().getHeight() - rect.bottom)) {
            final int gravity = Gravity.BOTTOM;
            final int layoutId = R.layout.view_myb_guide_bottom;
            guide = new RelativeGuide(layoutId, gravity) {
                @Override
                protected void offsetMargin(RelativeGuide.MarginInfo rectF, ViewGroup parent, View targetView) {
                    super.offsetMargin(rectF, parent, targetView);
                    // Aligns the tip with the left edge and pulls it up toward the card by a
                    // width-scaled 6dp.
                    rectF.leftMargin = 0;
                    // The 6.0F offset is scaled by the ratio (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F)) / SizeUtils.dp2px(328.0F).
                    // When that ratio is 1, the shift is exactly SizeUtils.dp2px(6.0F).
                    float scale = ((float) (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F))) / SizeUtils.dp2px(328.0F);
                    rectF.topMargin -= SizeUtils.dp2px(scale * 6.0F);
                }

                @Override
                protected void onLayoutInflated(View guideView, Controller controller) {
                    super.onLayoutInflated(guideView, controller);
                    // Skip only closes the guide; next also reports the card the same way a card
                    // tap does.
                    guideView.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.remove();
                            GasTracker.trackGuideSkip(item.gasStationId);
                        }
                    });
                    guideView.findViewById(R.id.tvNextStep).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GasTracker.trackGuideNext(item.gasStationId);
                            controller.remove();
                            reportItemExpose(position, item);
                        }
                    });
                }
            };
        } else {
            final int gravity = Gravity.TOP;
            final int layoutId = R.layout.view_myb_guide;
            guide = new RelativeGuide(layoutId, gravity) {
                @Override
                protected void offsetMargin(RelativeGuide.MarginInfo rectF, ViewGroup parent, View targetView) {
                    super.offsetMargin(rectF, parent, targetView);
                    rectF.leftMargin = 0;
                    float scale = ((float) (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F))) / SizeUtils.dp2px(328.0F);
                    // Mirror of the bottom case: the tip sits above the card and is pulled down by
                    // the same width-scaled 6dp.
                    rectF.bottomMargin -= SizeUtils.dp2px(scale * 6.0F);
                }

                @Override
                protected void onLayoutInflated(View guideView, Controller controller) {
                    super.onLayoutInflated(guideView, controller);
                    guideView.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.remove();
                            GasTracker.trackGuideSkip(item.gasStationId);
                        }
                    });
                    guideView.findViewById(R.id.tvNextStep).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GasTracker.trackGuideNext(item.gasStationId);
                            controller.remove();
                            reportItemExpose(position, item);
                        }
                    });
                }
            };
        }


        return guide;
    }

    /**
     * Opens the seckill list with "gas_home_list" as the source tag.
     */
    private void openGasStationList(View view) {
        GasRouter.open(activity, GasUrls.seckillListUrl("gas_home_list"));
    }

    private void onCardTap(int position, GasStationListItem item, View view) {
        reportItemExpose(position, item);
    }

    /**
     * Listener gets the raw position; the tracker gets the index without the header row, as in
     * reportItemClick.
     */
    final void reportItemExpose(int position, GasStationListItem item) {
        listener.onItemExpose(item, position, hasHeader);
        GasTracker.trackItemClick(hasHeader, hasHeader ? position - 1 : position, item, sourceIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case ViewType.NO_MORE: {
                View view = LayoutInflater.from(activity).inflate(R.layout.empty_gas_station_list, parent, false);
                return new EmptyViewHolder(view);
            }
            case ViewType.FOOTER: {
                View view = LayoutInflater.from(activity).inflate(R.layout.no_more_gas_station_list_footer, parent, false);
                return new FooterViewHolder(view);
            }
            case ViewType.HEADER: {
                View view = LayoutInflater.from(activity).inflate(R.layout.recommend_gas_station_list_header, parent, false);
                return new RecommendHeaderViewHolder(view);
            }
            case ViewType.LOADING: {
                View view = LayoutInflater.from(activity).inflate(R.layout.view_recommend_list_loading, parent, false);
                return new LoadingViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(activity).inflate(R.layout.gas_station_list_item, parent, false);
                return new GasStationViewHolder(view);
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each special
     * item class has its own id.
     */
    interface ViewType {
        int NORMAL = 700;
        int HEADER = 701;
        int FOOTER = 704;
        int NO_MORE = 703;
        int LOADING = 711;
    }

    public static class GasStationViewHolder extends RecyclerView.ViewHolder {
        public GasStationItemBinding binding;

        public GasStationViewHolder(View itemView) {
            super(itemView);
            binding = GasStationItemBinding.bind(itemView);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyListBinding binding;

        EmptyViewHolder(View itemView) {
            super(itemView);
            binding = EmptyListBinding.bind(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class RecommendHeaderViewHolder extends RecyclerView.ViewHolder {
        RecommendHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks for the two tap paths; position is the adapter position including any header row.
     */
    public interface OnItemActionListener {
        void onItemExpose(GasStationListItem item, int position, boolean hasHeader);

        void onItemClick(GasStationListItem item, int position, boolean hasHeader);
    }
}
