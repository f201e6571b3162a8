/*
 * Adapts a list of GasStationListItem objects into one vlayout section of the home page. The
 * header, empty, footer and loading marker subclasses each get their own view type, and every
 * other item becomes a station card. Binding a card resets its margins, wires the card and
 * route-area clicks, fills distance text, reports exposure once per item and may launch a newbie
 * guide. startGuide arms that guide for one position and redraws; when that row binds, showGuide
 * posts work that hides the float ad controller, shows a highlight and restores the ad and calls
 * the callback afterwards. Clicks end in onItemClick or reportItemClick, which notify the
 * OnItemActionListener and log tracking events.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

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
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.GsonBuilder;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.binding.StationInfoBinding;
import com.solnorix.plugin.gasstation.binding.TitleContentBinding;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.widget.FloatAdController;
import com.solnorix.plugin.gasstation.module.home.card.GasStationCardBinder;
import com.solnorix.plugin.gasstation.module.home.bean.EmptyGasStationList;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.LoadingRecommendListItem;
import com.solnorix.plugin.gasstation.module.home.bean.NoMoreGasStationListFooter;
import com.solnorix.plugin.gasstation.module.home.bean.RecommendGasStationListHeader;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.LegacyResources;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.plugin.gasstation.utils.VoidCallback;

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
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;

public class HomeListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final LayoutHelper layoutHelper;
    private final OnItemActionListener listener;
    private List<GasStationListItem> items = new ArrayList<>();
    /**
     * Passed unchanged to every tracking call in this adapter; it starts at 0 until setListType is
     * called.
     */
    private int listType = 0;

    /**
     * Guide state shared by startGuide, showGuide and its posted runnable; guidePosition of -1
     * means no row is armed.
     */
    boolean guideShowing = false;
    int guidePosition = -1;
    FloatAdController guideController;
    VoidCallback guideCallback;
    final MainPresenter presenter;
    final Activity activity;
    /**
     * When true, tap and navigation tracking reports position minus one, e.g. adapter position 3
     * is logged as 2; exposure tracking still gets the raw position.
     */
    private final boolean topVersion;
    final VirtualLayoutManager layoutManager;

    public HomeListAdapter(Activity activity, LayoutHelper layoutHelper,
                           OnItemActionListener listener, boolean topVersion, MainPresenter presenter,
                           VirtualLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutHelper = layoutHelper;
        this.listener = listener;
        this.topVersion = topVersion;
        this.presenter = presenter;
        this.layoutManager = layoutManager;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * A second call is ignored while a guide is pending or on screen; notifyDataSetChanged forces
     * a rebind so showGuide gets a chance to run for guidePosition.
     */
    public void startGuide(int guidePosition, FloatAdController guideController, VoidCallback guideCallback) {
        if (guideShowing) {
            return;
        }
        this.guideShowing = true;
        this.guidePosition = guidePosition;
        this.guideController = guideController;
        this.guideCallback = guideCallback;
        notifyDataSetChanged();
    }

    public void updateItem(GasStationListItem item) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).gasStationId, item.gasStationId)) {
                String json1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(item);
                String json2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(items.get(i));
                if (!TextUtils.equals(json1, json2)) {
                    items.set(i, item);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Stores the caller's list itself, so later changes to it show up on the next bind; a null
     * list yields zero rows.
     */
    public void setItems(List<GasStationListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isTopVersion() {
        return topVersion;
    }

    /**
     * Returns the index of the first item whose isMYB() is true, or -1 for an empty list or no
     * match.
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
     * The returned codes must match the cases in onCreateViewHolder; any item that is not one of
     * the four marker classes is a station card (700).
     */
    @Override
    public int getItemViewType(int position) {
        GasStationListItem listItem = items.get(position);
        if (listItem instanceof RecommendGasStationListHeader) {
            return 701;
        } else if (listItem instanceof EmptyGasStationList) {
            return 703;
        } else if (listItem instanceof NoMoreGasStationListFooter) {
            return 704;
        } else if (listItem instanceof LoadingRecommendListItem) {
            return 711;
        } else {
            return 700;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GasStationListItem item = items.get(position);
        // Header, footer and loading rows show fixed layouts and need no binding.
        if (item instanceof RecommendGasStationListHeader) {
        } else if (item instanceof NoMoreGasStationListFooter) {
        } else if (item instanceof LoadingRecommendListItem) {
        } else if (item instanceof EmptyGasStationList) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // When seckill is checked, the empty row shows a title, then the content followed by
            // red link text, and opens the seckill route on tap. The other branch clears the click
            // listener so a recycled holder does not keep the seckill handler.
            if (presenter.isSeckillChecked()) {
                emptyViewHolder.binding.tvTitle.setVisibility(View.VISIBLE);
                emptyViewHolder.binding.tvTitle.setText(R.string.gas_list_empty_title);
                SpanUtils.with(emptyViewHolder.binding.tvContent)
                        .append(LegacyResources.getString(R.string.gas_list_empty_content))
                        .append(LegacyResources.getString(R.string.look_more_with_arrow))
                        .setForegroundColor(LegacyResources.getColor(R.color.color_widget_red))
                        .create();
                emptyViewHolder.binding.getRootView().setOnClickListener(this::onEmptyViewClick);
            } else {
                emptyViewHolder.binding.tvTitle.setVisibility(View.GONE);
                emptyViewHolder.binding.tvContent.setText(R.string.gas_empty_result);
                emptyViewHolder.binding.getRootView().setOnClickListener(null);
            }
        } else {
            GasStationViewHolder viewHolder = (GasStationViewHolder) holder;
            // Margins are set on every bind (12 dp sides, 4 dp top and bottom, converted to
            // pixels) so recycled views always get the same spacing.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            lp.setMargins(
                    SizeUtils.dp2px(12), SizeUtils.dp2px(4),
                    SizeUtils.dp2px(12), SizeUtils.dp2px(4)
            );
            viewHolder.itemView.setLayoutParams(lp);

            GasStationCardBinder.bindItem(viewHolder.binding, item, true);
            // The click lambdas capture the position and item as they are at bind time.
            viewHolder.itemView.setOnClickListener(v -> onItemClickWithView(position, item, v));

            // With no known location the distance is bound in its no-location form.
            boolean noLocation = LocationAuthHelper.getInstance().getLocation() == null;
            GasStationCardBinder.bindDistance(viewHolder.binding, item, noLocation);

            // The route area has its own handler, so taps there can count as navigation instead of
            // a plain card tap.
            viewHolder.binding.routeInfo.setOnClickListener(v -> onItemClickDispatch(item, position, v));

            reportExposure(item, position);

            // Runs after the card is fully bound, because the guide measures and highlights this
            // row's view.
            showGuide(viewHolder.binding, position, item);
        }
    }

    private void onEmptyViewClick(View view) {
        GasRouter.openRoute(activity, GasUrls.seckillUrl("gas_home_list"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 704:
                return new NoMoreViewHolder(LayoutInflater.from(activity).inflate(
                        R.layout.no_more_gas_station_list_footer, parent, false
                ));
            case 701:
                return new RecommendHeaderViewHolder(LayoutInflater.from(activity).inflate(
                        R.layout.recommend_gas_station_list_header, parent, false
                ));
            case 703:
                return new EmptyViewHolder(LayoutInflater.from(activity).inflate(
                        R.layout.empty_gas_station_list, parent, false
                ));
            case 711:
                return new LoadingViewHolder(LayoutInflater.from(activity).inflate(
                        R.layout.view_recommend_list_loading, parent, false
                ));
            case 700:
            default:
                return new GasStationViewHolder(LayoutInflater.from(activity).inflate(
                        R.layout.gas_station_list_item, parent, false
                ));
        }
    }

    public static class GasStationViewHolder extends RecyclerView.ViewHolder {
        public StationInfoBinding binding;

        public GasStationViewHolder(View itemView) {
            super(itemView);
            binding = StationInfoBinding.bind(itemView);
        }
    }

    static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        NoMoreViewHolder(View itemView) {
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

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TitleContentBinding binding;

        EmptyViewHolder(View itemView) {
            super(itemView);
            binding = TitleContentBinding.bind(itemView);
        }
    }

    private void onItemClickWithView(int position, GasStationListItem item, View v) {
        onItemClick(position, item);
    }

    /**
     * Items with thirdVersion treat a route-area tap like a tap on the whole card; the others go
     * to reportItemClick.
     */
    private void onItemClickDispatch(GasStationListItem item, int position, View v) {
        if (item.thirdVersion) {
            onItemClick(position, item);
        } else {
            reportItemClick(position, item);
        }
    }

    /**
     * Route-area taps notify onItemExpose on the listener and log a navigation event with the
     * topVersion-adjusted position.
     */
    private void reportItemClick(int position, GasStationListItem item) {
        listener.onItemExpose(item, position, topVersion);
        GasHomeTracker.trackListItemNav(topVersion,
                topVersion ? position - 1 : position, item, listType);
    }

    /**
     * Card taps notify onItemBind on the listener and log a tap event with the topVersion-adjusted
     * position.
     */
    final void onItemClick(int position, GasStationListItem item) {
        listener.onItemBind(item, position, topVersion);
        GasHomeTracker.trackListItemTap(topVersion,
                topVersion ? position - 1 : position, item, listType);
    }

    private void showGuide(StationInfoBinding viewHolder, int position, GasStationListItem item) {
        /**
         * 当前已经在显示新手指引，且当前item的位置是新手指引的位置
         */
        if (guideShowing
                && guidePosition != -1
                && position == guidePosition
                && guideController != null) {
            // Posted so it runs after the current layout pass. guideShowing is checked again
            // because another bind of the same position may already have handled the guide.
            viewHolder.getRootView().post(new Runnable() {
                @Override
                public void run() {
                    if (!guideShowing) {
                        return;
                    }
                    // If the row has left the window by then, the guide is dropped: prefetch is
                    // turned back on, the float ad is shown again, the flag is cleared and the
                    // callback still runs, so callers see the same ending either way.
                    if (!viewHolder.getRootView().isAttachedToWindow()
                            || viewHolder.getRootView().getParent() == null) {
                        layoutManager.setItemPrefetchEnabled(true);
                        guideController.setVisible(true);
                        guideShowing = false;
                        if (guideCallback != null) {
                            guideCallback.call();
                        }
                        return;
                    }
                    // The flags are cleared before the guide is built so a rebind during display
                    // cannot start a second guide; the presenter records that the guide has been
                    // shown.
                    presenter.setGuideShown(true);
                    guideController.setVisible(false);
                    guideShowing = false;
                    guidePosition = -1;

                    // The relative guide from createGuide decides whether the tip bubble sits
                    // above or below the row.
                    final HighlightOptions.Builder builder = new HighlightOptions.Builder();
                    builder.setRelativeGuide(createGuide(viewHolder.getRootView(), position, item));

                    final GuidePage highLight = new GuidePage();
                    highLight.setBackgroundColor(ResourceUtils.getColor(R.color.translucent));
                    // The row is highlighted as a rounded rectangle with 8 dp passed as the corner
                    // value and 0 as padding, over a translucent background.
                    highLight.addHighLightWithOptions(viewHolder.getRootView(),
                            HighLight.Shape.ROUND_RECTANGLE,
                            SizeUtils.dp2px(8), 0,
                            builder.build());
                    // Taps outside the highlight do not close the guide; it closes through the
                    // highlight click or the skip and next buttons.
                    highLight.setEverywhereCancelable(false);

                    // alwaysShow(true) makes it show every time it is launched instead of only
                    // once for the label "MYB". onRemoved restores prefetch and the float ad and
                    // runs the callback, whichever way the guide was closed.
                    final Controller guide = NewbieGuide.with(activity)
                            .setLabel("MYB")
                            .addGuidePage(highLight)
                            .alwaysShow(true)
                            .setOnGuideChangedListener(new OnGuideChangedListener() {
                                @Override
                                public void onShowed(Controller controller) {
                                    GasHomeTracker.trackStationGuideShow(item.gasStationId);
                                }

                                @Override
                                public void onRemoved(Controller controller) {
                                    layoutManager.setItemPrefetchEnabled(true);
                                    guideController.setVisible(true);
                                    if (guideCallback != null) {
                                        guideCallback.call();
                                    }
                                }
                            }).show();

                    // A tap on the highlight first removes the guide. If the touch-down point lies
                    // inside the route area's visible rectangle and the item is not thirdVersion,
                    // it counts as navigation; otherwise it counts as a card tap, the same split
                    // as onItemClickDispatch.
                    builder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guide.remove();
                            // The touch-down coordinates are read from the view cast to
                            // GuideLayout.
                            int downX = (int) ((GuideLayout) v).getDownX();
                            int downY = (int) ((GuideLayout) v).getDownY();
                            Rect rect = new Rect();
                            viewHolder.routeInfo.getGlobalVisibleRect(rect);
                            if (UiUtils.contains(rect, new Point(downX, downY))
                                    && !item.thirdVersion) {
                                reportItemClick(position, item);
                            } else {
                                onItemClick(position, item);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Places the bubble on the side of the row with more room. For example, a row spanning 900 to
     * 1100 px in an 1800 px tall window leaves 900 above and 700 below, so the top layout is used;
     * equal space also goes to the top.
     */
    private RelativeGuide createGuide(View target, int position, GasStationListItem item) {
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);

        int layout;
        int gravity;
        int availableTopHeight = rect.top;
        int availableBottomHeight = activity.getWindow().getDecorView().getHeight() - rect.bottom;
        if (availableTopHeight >= availableBottomHeight) {
            layout = R.layout.view_myb_guide;
            gravity = Gravity.TOP;
        } else {
            layout = R.layout.view_myb_guide_bottom;
            gravity = Gravity.BOTTOM;
        }

        return new RelativeGuide(layout, gravity) {
            @Override
            protected void onLayoutInflated(View view, Controller controller) {
                super.onLayoutInflated(view, controller);
                // Skip only closes the guide and logs a skip. Next logs first, closes the guide,
                // then acts as a card tap, opening the same item the user was shown.
                view.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.remove();
                        GasHomeTracker.trackStationGuideSkip(item.gasStationId);
                    }
                });
                view.findViewById(R.id.tvNextStep).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GasHomeTracker.trackStationGuideNext(item.gasStationId);
                        controller.remove();
                        onItemClick(position, item);
                    }
                });
            }

            @Override
            protected void offsetMargin(RelativeGuide.MarginInfo params, ViewGroup parent, View overlay) {
                super.offsetMargin(params, parent, overlay);
                // The bubble's left margin is always 0, and only the margin facing the row is then
                // reduced, pulling the bubble toward the highlighted row.
                params.leftMargin = 0;
                // scale sizes the 6 dp shift. E.g. when ScreenUtils.getScreenWidth() minus 32 dp equals 328 dp, scale
                // is 1 and the shift is 6 dp.
                float scale = (float) (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F)) / SizeUtils.dp2px(328.0F);
                if (gravity == Gravity.TOP) {
                    // y轴方向偏移
                    params.bottomMargin -= SizeUtils.dp2px(scale * 6);
                } else {
                    // y轴方向偏移
                    params.topMargin -= SizeUtils.dp2px(scale * 6);
                }
            }
        };
    }

    /**
     * isExposure is stored on the item object, so each item is reported once even if rebound,
     * until the list is replaced with new objects. Items with isTop are logged as guess-list
     * items; the rest are logged as regular list items with topVersion.
     */
    private void reportExposure(GasStationListItem stationListItem, int position) {
        if (stationListItem.isExposure) {
            return;
        }
        if (stationListItem.isTop) {
            GasHomeTracker.trackGuessListItemShow(position, listType, stationListItem);
        } else {
            GasHomeTracker.trackListItemShow(topVersion, position, listType, stationListItem);
        }
        stationListItem.isExposure = true;
    }

    /**
     * onItemExpose receives route-area taps through reportItemClick and onItemBind receives card
     * taps through onItemClick; both get the raw adapter position.
     */
    public interface OnItemActionListener {
        void onItemExpose(GasStationListItem item, int position, boolean topVersion);

        void onItemBind(GasStationListItem item, int position, boolean topVersion);
    }
}
