/*
 * Shows a translucent full-screen dialog with an image loaded from a URL and reports its lifecycle
 * through ImageDialogListener. The view is inflated in the constructor, and each onStart reloads
 * the image and calls onShown. Tapping the image only passes this dialog to the listener and
 * leaves it open. The close icon dismisses and calls onConfirmed, and a back-press cancel calls
 * onCancelled. Every callback runs without a null check, so the listener must be non-null.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.material.R;
import com.solnorix.plugin.gasstation.binding.HomeAdDialogBinding;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.ymm.lib.loader.ImageLoader;

public class ImageDialog extends Dialog implements View.OnClickListener {

  private final ImageDialogListener listener;
  private HomeAdDialogBinding binding;
  private final String imageUrl;

  public ImageDialog(Context context, String imageUrl, ImageDialogListener listener) {
    super(context, R.style.ThemeOverlay_MaterialComponents);
    this.listener = listener;
    this.imageUrl = imageUrl;
    initViews();
  }

  private void initViews() {
    this.binding = HomeAdDialogBinding.inflate(getLayoutInflater());
    setContentView(binding.getRootView());
    getWindow()
        .setStatusBarColor(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.transparent));
    // Lets the content extend under the status bar, which was just made transparent.
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    getWindow().setBackgroundDrawable(
        new ColorDrawable(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.translucent)));
    getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
    setCanceledOnTouchOutside(false);
    // Outside touches are ignored, but the back key still cancels and reaches handleCancel.
    setCancelable(true);
    setOnCancelListener(this::handleCancel);
    binding.ivClose.setOnClickListener(this);
    binding.ivImage.setOnClickListener(this);
  }

  private void handleCancel(DialogInterface di) {
    listener.onCancelled();
  }

  @Override
  public void onClick(View v) {
    if (v == binding.ivClose) {
      // dismiss does not run the cancel listener, so closing reports onConfirmed and not
      // onCancelled.
      dismiss();
      listener.onConfirmed();
    } else if (v == binding.ivImage) {
      listener.onImageClicked(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    ImageLoader.with(getContext()).load(imageUrl).into(binding.ivImage);
    listener.onShown();
  }

  public interface ImageDialogListener {

    void onCancelled();

    void onImageClicked(DialogInterface dialog);

    void onConfirmed();

    void onShown();
  }
}
