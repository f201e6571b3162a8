/*
 * Binds a LinearLayout-rooted row holding a FlexboxLayout, an image view and six text views. bind
 * resolves the eight children by resource ID in declaration order and only then casts the root, so
 * missing children are reported first. The first absent ID ends the search with a
 * NullPointerException carrying its resource name.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * 单条订单 item
 */
public final class OrderItemBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout flButtons;

  @NonNull
  public final ImageView ivGasIcon;

  @NonNull
  public final TextView tvGasName;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderExtra;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private OrderItemBinding(@NonNull LinearLayout rootView, @NonNull FlexboxLayout flButtons,
      @NonNull ImageView ivGasIcon, @NonNull TextView tvGasName, @NonNull TextView tvOrderAmount,
      @NonNull TextView tvOrderExtra, @NonNull TextView tvProduct, @NonNull TextView tvStatus,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.flButtons = flButtons;
    this.ivGasIcon = ivGasIcon;
    this.tvGasName = tvGasName;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderExtra = tvOrderExtra;
    this.tvProduct = tvProduct;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the return to the shared error path
    // below, so one throw serves all eight checks.
    missingId: {
      id = R.id.flButtons;
      // FlexboxLayout comes from the Google flexbox library. If the flButtons ID belongs to a view
      // of another class, this assignment throws ClassCastException rather than yielding null.
      FlexboxLayout flButtons = rootView.findViewById(id);
      if (flButtons == null) {
        break missingId;
      }

      id = R.id.iv_gas_icon;
      ImageView ivGasIcon = rootView.findViewById(id);
      if (ivGasIcon == null) {
        break missingId;
      }

      id = R.id.tv_gas_name;
      TextView tvGasName = rootView.findViewById(id);
      if (tvGasName == null) {
        break missingId;
      }

      id = R.id.tv_order_amount;
      TextView tvOrderAmount = rootView.findViewById(id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tv_order_extra;
      TextView tvOrderExtra = rootView.findViewById(id);
      if (tvOrderExtra == null) {
        break missingId;
      }

      id = R.id.tv_product;
      TextView tvProduct = rootView.findViewById(id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The LinearLayout cast is checked only here, so a root of another type fails only after all
      // eight lookups have succeeded.
      return new OrderItemBinding((LinearLayout) rootView, flButtons, ivGasIcon, tvGasName,
          tvOrderAmount, tvOrderExtra, tvProduct, tvStatus, tvTime);
    }
    // For example, if tv_order_extra is missing, id holds R.id.tv_order_extra, and getResourceName
    // yields its full package:id/tv_order_extra form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
