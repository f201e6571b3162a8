/*
 * Renders the home page's resource block as one list item inside a vlayout DelegateAdapter: a top
 * slogan image, a carousel banner and three promo images. setData stores a ResourceParentBean and
 * requests a full refresh. getItemCount then reports zero or one item, so onBindViewHolder runs
 * only when data is present and fills every slot from that bean. Each bound promo with data
 * reports an exposure event, and each click saves a refer tag before routing to the bean's
 * linkUrl. The banner is rebuilt only when the JSON of its bean list differs from the JSON kept in
 * its view tag.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.solnorix.banner.Banner;
import com.solnorix.banner.holder.Holder;
import com.solnorix.banner.holder.HolderCreator;
import com.solnorix.banner.listener.OnItemClickListener;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.BannerBinding;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceParentBean;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.util.ResourceCache;
import com.ymm.lib.loader.ImageLoader;

import java.util.List;

public class HomeResourceAdapter extends DelegateAdapter.Adapter<HomeResourceAdapter.ResourceViewHolder> {
    private final MainActivity activity;
    /**
     * Assigned only by setData and null before that; getItemCount returns 0 while it is null or
     * reports empty, which keeps the bind methods that dereference it from running.
     */
    private ResourceParentBean resourceParent;


    public HomeResourceAdapter(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * The URL comes from the ResourceCache singleton, not from resourceParent, and the same
     * drawable serves as both placeholder and error image.
     */
    private void loadTopImage(ImageView imageView) {
        ImageLoader.with(activity)
                .load(ResourceCache.getInstance().getBgImg())
                .placeHolder(R.drawable.res_top_img)
                .errorPlaceHolder(R.drawable.res_top_img)
                .into(imageView);
    }


    /**
     * Shared by the lower-left and lower-right images; the bean decides which tracking events and
     * refer tag apply. A null or empty bean loads an empty URL, so only the placeholder shows, and
     * its clicks do nothing.
     */
    private void bindSmallImage(ImageView imageView, ResourceBean bean) {
        ImageLoader.with(activity)
                .load(ObjectUtils.isNotEmpty(bean) ? bean.imgUrl : "")
                .placeHolder(R.drawable.res_bottom_small_holder)
                .into(imageView);
        // Each bind sets a new listener, which replaces the one from the last bind and closes over
        // the current bean.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotEmpty(bean)) {
                    // Only the lower-left code is checked explicitly; every other non-empty bean,
                    // including the lower-right one, falls through to the right-side events.
                    if (TextUtils.equals(bean.locationCode, "GS_DRIVER_HOME_HEAD_UNDER_LEFT")) {
                        //底部广告-左
                        GasHomeTracker.trackBottomLeftActTap(bean.uniqueId);
                        ReferHolder.saveRefer(activity.getPageAlias(), null, "bottom_left_act");
                    } else {
                        GasHomeTracker.trackBottomRightActTap(bean.uniqueId);
                        ReferHolder.saveRefer(activity.getPageAlias(), null, "bottom_right_act");
                    }
                    GasRouter.openRoute(activity, bean.linkUrl);
                }
            }
        });
        // The exposure event fires on every bind, so each notifyDataSetChanged that rebinds this
        // item reports it again.
        if (ObjectUtils.isNotEmpty(bean)) {
            if (TextUtils.equals(bean.locationCode, "GS_DRIVER_HOME_HEAD_UNDER_LEFT")) {
                //底部广告-左
                GasHomeTracker.trackBottomLeftActShow(bean.uniqueId);
            } else {
                GasHomeTracker.trackBottomRightActShow(bean.uniqueId);
            }
        }


    }

    /**
     * The tag holds the JSON written at the end of the last rebuild. On the first bind the tag is
     * null and Gson returns a non-null string, so the result is true. Later binds with an
     * identical list produce equal strings and return false.
     */
    private boolean isBannerChanged(Banner banner) {
        String json = (String) banner.getTag();
        String newJson = new Gson().toJson(resourceParent.getV2Banner());
        return !TextUtils.equals(newJson, json);
    }

    private void bindTopAd(ImageView imageView) {
        // The top ad uses the same pattern as bindSmallImage, but its bean is looked up here by
        // the top-ad location code.
        ResourceBean bean = resourceParent.getV2SpecialBean("GS_DRIVER_HOME_HEAD_TOP_AD");
        ImageLoader.with(activity)
                .load(ObjectUtils.isNotEmpty(bean) ? bean.imgUrl : "")
                .placeHolder(R.drawable.res_top_big_holder)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotEmpty(bean)) {
                    GasHomeTracker.trackRightTopActTap(bean.uniqueId);
                    ReferHolder.saveRefer(activity.getPageAlias(), null, "right_top_act");
                    GasRouter.openRoute(activity, bean.linkUrl);
                }
            }
        });
        if (ObjectUtils.isNotEmpty(bean)) {
            GasHomeTracker.trackRightTopActShow(bean.uniqueId);
        }

    }

    /**
     * Rebuilding only on a change keeps the current page and auto-scroll going when the same data
     * is bound again.
     */
    private void bindBanner(Banner<ResourceBean> banner) {
        //不判断，直接重新load之前，先检查与之前界面是否一致。
        List<ResourceBean> bannerBeans = resourceParent.getV2Banner();
        if (isBannerChanged(banner)) {
            //banner 轮播图
            if (ObjectUtils.isEmpty(bannerBeans) || bannerBeans.size() <= 1) {
                banner.setIndicatorVisible(false);
                banner.setCanLoop(false);
            } else {
                banner.setIndicatorVisible(true);
                banner.setCanLoop(true);
            }
            banner.setPageIndicatorAlign(Banner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setPageIndicator(new int[]{R.drawable.shape_resource_banner_indicator, R.drawable.shape_resource_banner_indicator_f});
            banner.setPages(new HolderCreator() {
                @NonNull
                @Override
                public BannerImageHolder newHolder() {
                    return new BannerImageHolder();
                }
            }, bannerBeans);
            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the bannerBeans list captured with these listeners. The
                    // listeners are replaced together with setPages, so the list always matches
                    // the pages shown.
                    ResourceBean bean = bannerBeans.get(position);
                    ReferHolder.saveRefer(activity.getPageAlias(), null, "left_banner_click_v1");
                    GasRouter.openRoute(activity, bean.linkUrl);
                    GasHomeTracker.trackLeftBannerTap(bean.uniqueId, position);
                }
            });
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    GasHomeTracker.trackLeftBannerShow(bannerBeans.get(position).uniqueId, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Must run after setPages. It records which list the banner now shows, so the next
            // isBannerChanged call compares against it.
            banner.setTag(new Gson().toJson(bannerBeans));
        }
        // Starts a 3000 ms auto-turn only when none is running, so repeated binds do not stack
        // timers.
        if (!banner.isTurning()) {
            banner.startTurning(3 * 1000);
        }
        // onPageSelected does not fire for the page already showing, so the current page's
        // exposure is reported here on each bind. The range check skips positions outside the
        // list.
        int currentPosition = banner.getCurrentItem();
        if (currentPosition >= 0 && currentPosition < bannerBeans.size()) {
            GasHomeTracker.trackLeftBannerShow(bannerBeans.get(currentPosition).uniqueId, currentPosition);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        // Adds 9 dp of bottom padding below this single-item block.
        helper.setPadding(0, 0, 0, SizeUtils.dp2px(9.0F));
        return helper;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_resouce, parent, false);
        return new ResourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int position) {
        // Binds the five slots in turn. Each promo lookup goes through resourceParent, which
        // getItemCount has confirmed is present.
        loadTopImage(holder.binding.sloganIcon);
        bindBanner(holder.binding.banner);
        bindTopAd(holder.binding.resIcon1);
        bindSmallImage(holder.binding.resIcon2, resourceParent.getV2SpecialBean("GS_DRIVER_HOME_HEAD_UNDER_LEFT"));
        bindSmallImage(holder.binding.resIcon3, resourceParent.getV2SpecialBean("GS_DRIVER_HOME_HEAD_UNDER_RIGHT"));
    }

    /**
     * Any change, including setting null, triggers a full refresh; a null or empty bean then hides
     * the block.
     */
    public void setData(ResourceParentBean resource) {
        this.resourceParent = resource;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // An example: a non-null bean whose isEmpty() is true gives 0, so no view is created.
        return resourceParent == null || resourceParent.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same view type because this adapter has only one layout.
        return 710;
    }

    /**
     * Holds the generated binding for view_resouce so the bind methods can reach the named child
     * views.
     */
    static class ResourceViewHolder extends RecyclerView.ViewHolder {
        final BannerBinding binding;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = BannerBinding.bind(itemView);
        }
    }

    /**
     * The banner creates one holder per page through the HolderCreator. createView must run before
     * updateView, because updateView uses the ImageView that createView stores.
     */
    static class BannerImageHolder implements Holder<ResourceBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void updateView(Context context, int position, ResourceBean data) {
            // Loads the page's imgUrl, stretched by FIT_XY to fill the page, with a banner
            // placeholder while loading.
            ImageLoader.with(imageView.getContext())
                    .load(data.imgUrl)
                    .placeHolder(R.drawable.res_banner_holder)
                    .into(imageView);
        }
    }
}
