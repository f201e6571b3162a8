/*
 * Holds typed references to the 28 child views of a layout whose root is a CardView. bind performs
 * one findViewById per child in a fixed order and stops at the first null with a
 * NullPointerException naming that resource ID. Only after all lookups succeed does it cast the
 * root and call the private constructor. getRootView returns that CardView, and all other access
 * goes through the public final fields, which are set once in the constructor.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.widget.WrapLinearLayout;

public final class StationInfoBinding {

  @NonNull
  private final CardView rootView;

  /**
   * Several fields have names that differ from their IDs: priceInfo comes from cl_price_info,
   * routeInfo from cl_route_info and attrTagLayout from fl_attr_tag. Search the layout by ID, not
   * by field name.
   */
  @NonNull
  public final ConstraintLayout priceInfo;

  @NonNull
  public final ConstraintLayout routeInfo;

  @NonNull
  public final FrameLayout attrTagLayout;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, so changing shoutGroup's visibility changes all of those views together.
   */
  @NonNull
  public final Group shoutGroup;

  @NonNull
  public final ConstraintLayout gslihContent;

  @NonNull
  public final LinearLayout gslihRoadInfo;

  @NonNull
  public final TextView gslihDistance;

  @NonNull
  public final ImageView ivLeft;

  /**
   * ivOperation is bound from the iv_operation_activity ID, a longer name than the field.
   */
  @NonNull
  public final ImageView ivOperation;

  @NonNull
  public final ImageView ivRouteIcon;

  @NonNull
  public final ImageView ivShortestTag;

  @NonNull
  public final ImageView ivTagImg;

  /**
   * llGsLabel and llThirdGsLabel are separate LinearLayouts with separate IDs; both must be
   * present in the layout or bind throws.
   */
  @NonNull
  public final LinearLayout llGsLabel;

  @NonNull
  public final LinearLayout llThirdGsLabel;

  @NonNull
  public final TextView tvBenchmarkPrice;

  @NonNull
  public final TextView tvLabelSubtitle;

  @NonNull
  public final TextView tvLabelTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChangeTips;

  @NonNull
  public final TextView tvPriceDesc;

  @NonNull
  public final TextView tvPriceLabel;

  @NonNull
  public final TextView tvRoadInfoAndAddr;

  @NonNull
  public final TextView tvRouteBtn;

  @NonNull
  public final TextView tvShout;

  @NonNull
  public final TextView tvStationAttr;

  @NonNull
  public final TextView tvStationName;

  /**
   * Typed as a plain View, so a widget of any class with the view_line_bottom ID matches.
   */
  @NonNull
  public final View viewLineBottom;

  /**
   * WrapLinearLayout is this project's widget class. A view of a different class under
   * wll_label_container throws ClassCastException at the lookup.
   */
  @NonNull
  public final WrapLinearLayout wllLabelContainer;

  /**
   * Private: its only caller is bind, after all 28 lookups have succeeded, so every argument is
   * non-null when it runs.
   */
  private StationInfoBinding(@NonNull CardView rootView, @NonNull ConstraintLayout priceInfo,
      @NonNull ConstraintLayout routeInfo, @NonNull FrameLayout attrTagLayout,
      @NonNull Group shoutGroup, @NonNull ConstraintLayout gslihContent,
      @NonNull LinearLayout gslihRoadInfo, @NonNull TextView gslihDistance, @NonNull ImageView ivLeft,
      @NonNull ImageView ivOperation, @NonNull ImageView ivRouteIcon,
      @NonNull ImageView ivShortestTag, @NonNull ImageView ivTagImg,
      @NonNull LinearLayout llGsLabel, @NonNull LinearLayout llThirdGsLabel,
      @NonNull TextView tvBenchmarkPrice, @NonNull TextView tvLabelSubtitle,
      @NonNull TextView tvLabelTitle, @NonNull TextView tvPrice, @NonNull TextView tvPriceChangeTips,
      @NonNull TextView tvPriceDesc, @NonNull TextView tvPriceLabel,
      @NonNull TextView tvRoadInfoAndAddr, @NonNull TextView tvRouteBtn, @NonNull TextView tvShout,
      @NonNull TextView tvStationAttr, @NonNull TextView tvStationName, @NonNull View viewLineBottom,
      @NonNull WrapLinearLayout wllLabelContainer) {
    // The assignments mirror the parameter list one for one. Adding a view means adding a field, a
    // parameter, an assignment, a lookup and a constructor argument, in matching order.
    this.rootView = rootView;
    this.priceInfo = priceInfo;
    this.routeInfo = routeInfo;
    this.attrTagLayout = attrTagLayout;
    this.shoutGroup = shoutGroup;
    this.gslihContent = gslihContent;
    this.gslihRoadInfo = gslihRoadInfo;
    this.gslihDistance = gslihDistance;
    this.ivLeft = ivLeft;
    this.ivOperation = ivOperation;
    this.ivRouteIcon = ivRouteIcon;
    this.ivShortestTag = ivShortestTag;
    this.ivTagImg = ivTagImg;
    this.llGsLabel = llGsLabel;
    this.llThirdGsLabel = llThirdGsLabel;
    this.tvBenchmarkPrice = tvBenchmarkPrice;
    this.tvLabelSubtitle = tvLabelSubtitle;
    this.tvLabelTitle = tvLabelTitle;
    this.tvPrice = tvPrice;
    this.tvPriceChangeTips = tvPriceChangeTips;
    this.tvPriceDesc = tvPriceDesc;
    this.tvPriceLabel = tvPriceLabel;
    this.tvRoadInfoAndAddr = tvRoadInfoAndAddr;
    this.tvRouteBtn = tvRouteBtn;
    this.tvShout = tvShout;
    this.tvStationAttr = tvStationAttr;
    this.tvStationName = tvStationName;
    this.viewLineBottom = viewLineBottom;
    this.wllLabelContainer = wllLabelContainer;
  }

  /**
   * Returns the same object that was passed to bind, typed as a CardView.
   */
  @NonNull
  public CardView getRootView() {
    return rootView;
  }

  @NonNull
  public static StationInfoBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. After a break it still names the child that was not found,
    // which is how the message identifies it.
    int id;
    // Each findViewById searches the CardView's subtree, so bind costs 28 searches. Keeping the
    // returned binding avoids repeating them each time the same view is reused.
    missingId: {
      id = R.id.cl_price_info;
      ConstraintLayout priceInfo = rootView.findViewById(id);
      if (priceInfo == null) {
        break missingId;
      }

      id = R.id.cl_route_info;
      ConstraintLayout routeInfo = rootView.findViewById(id);
      if (routeInfo == null) {
        break missingId;
      }

      id = R.id.fl_attr_tag;
      FrameLayout attrTagLayout = rootView.findViewById(id);
      if (attrTagLayout == null) {
        break missingId;
      }

      id = R.id.group_shout;
      // A Group is found like any other view because it is a View subclass placed in the layout
      // with this ID.
      Group shoutGroup = rootView.findViewById(id);
      if (shoutGroup == null) {
        break missingId;
      }

      id = R.id.gslih_cl_content;
      ConstraintLayout gslihContent = rootView.findViewById(id);
      if (gslihContent == null) {
        break missingId;
      }

      id = R.id.gslih_ll_road_info;
      LinearLayout gslihRoadInfo = rootView.findViewById(id);
      if (gslihRoadInfo == null) {
        break missingId;
      }

      id = R.id.gslih_tv_distance;
      TextView gslihDistance = rootView.findViewById(id);
      if (gslihDistance == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_operation_activity;
      ImageView ivOperation = rootView.findViewById(id);
      if (ivOperation == null) {
        break missingId;
      }

      id = R.id.iv_route_icon;
      ImageView ivRouteIcon = rootView.findViewById(id);
      if (ivRouteIcon == null) {
        break missingId;
      }

      id = R.id.iv_shortest_tag;
      ImageView ivShortestTag = rootView.findViewById(id);
      if (ivShortestTag == null) {
        break missingId;
      }

      id = R.id.iv_tag_img;
      ImageView ivTagImg = rootView.findViewById(id);
      if (ivTagImg == null) {
        break missingId;
      }

      id = R.id.llGsLabel;
      LinearLayout llGsLabel = rootView.findViewById(id);
      if (llGsLabel == null) {
        break missingId;
      }

      id = R.id.llThirdGsLabel;
      LinearLayout llThirdGsLabel = rootView.findViewById(id);
      if (llThirdGsLabel == null) {
        break missingId;
      }

      id = R.id.tv_benchmark_price;
      TextView tvBenchmarkPrice = rootView.findViewById(id);
      if (tvBenchmarkPrice == null) {
        break missingId;
      }

      id = R.id.tvLabelSubtitle;
      TextView tvLabelSubtitle = rootView.findViewById(id);
      if (tvLabelSubtitle == null) {
        break missingId;
      }

      id = R.id.tvLabelTitle;
      TextView tvLabelTitle = rootView.findViewById(id);
      if (tvLabelTitle == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_change_tips;
      TextView tvPriceChangeTips = rootView.findViewById(id);
      if (tvPriceChangeTips == null) {
        break missingId;
      }

      id = R.id.tv_price_desc;
      TextView tvPriceDesc = rootView.findViewById(id);
      if (tvPriceDesc == null) {
        break missingId;
      }

      id = R.id.tv_price_label;
      TextView tvPriceLabel = rootView.findViewById(id);
      if (tvPriceLabel == null) {
        break missingId;
      }

      id = R.id.tv_road_info_and_addr;
      TextView tvRoadInfoAndAddr = rootView.findViewById(id);
      if (tvRoadInfoAndAddr == null) {
        break missingId;
      }

      id = R.id.tv_route_btn;
      TextView tvRouteBtn = rootView.findViewById(id);
      if (tvRouteBtn == null) {
        break missingId;
      }

      id = R.id.tv_shout;
      TextView tvShout = rootView.findViewById(id);
      if (tvShout == null) {
        break missingId;
      }

      id = R.id.tv_station_attr;
      TextView tvStationAttr = rootView.findViewById(id);
      if (tvStationAttr == null) {
        break missingId;
      }

      id = R.id.tv_station_name;
      TextView tvStationName = rootView.findViewById(id);
      if (tvStationName == null) {
        break missingId;
      }

      id = R.id.view_line_bottom;
      View viewLineBottom = rootView.findViewById(id);
      if (viewLineBottom == null) {
        break missingId;
      }

      id = R.id.wll_label_container;
      WrapLinearLayout wllLabelContainer = rootView.findViewById(id);
      if (wllLabelContainer == null) {
        break missingId;
      }

      // The CardView cast runs only here, after every lookup has succeeded. A root of another
      // class fails with ClassCastException at this point instead of with the missing-view error.
      return new StationInfoBinding((CardView) rootView, priceInfo, routeInfo, attrTagLayout,
          shoutGroup, gslihContent, gslihRoadInfo, gslihDistance, ivLeft, ivOperation, ivRouteIcon,
          ivShortestTag, ivTagImg, llGsLabel, llThirdGsLabel, tvBenchmarkPrice, tvLabelSubtitle,
          tvLabelTitle, tvPrice, tvPriceChangeTips, tvPriceDesc, tvPriceLabel, tvRoadInfoAndAddr,
          tvRouteBtn, tvShout, tvStationAttr, tvStationName, viewLineBottom, wllLabelContainer);
    }
    // id still holds the ID of the failed lookup. For example, if tv_shout is absent, the message
    // is the prefix followed by that ID's package:id/tv_shout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
