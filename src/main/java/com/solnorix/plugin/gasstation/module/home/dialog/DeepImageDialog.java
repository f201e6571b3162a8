/*
 * Shows a full-screen home popup made of a content image, a button image and an optional audio
 * clip, and reports every outcome through DeepImageListener. showDeepImage downloads both images
 * first and builds the dialog only when both tagged downloads succeed and the activity is still
 * resumed; any other outcome calls onFailed. On start the dialog plays the audio and loads the
 * images, then after layout scales both images and the tappable hotspot to the window width. Audio
 * is released when the activity pauses or the dialog stops, and clicks on the button or hotspot go
 * to the listener.
 */
package com.solnorix.plugin.gasstation.module.home.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.android.material.R;
import com.solnorix.plugin.gasstation.binding.HotAreaBinding;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.util.ImageDownloader;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.ymm.lib.loader.ImageLoader;

import java.io.IOException;
import java.util.List;

/**
 * 首页弹窗
 */
public class DeepImageDialog extends Dialog implements View.OnClickListener, LifecycleEventObserver {
    /**
     * When false, playAudio never creates a player, even if an audio URL is present.
     */
    private final boolean autoPlay;
    private HotAreaBinding binding;
    private MediaPlayer mediaPlayer;
    private final Lifecycle lifecycle;
    private final String imgUrl;
    private final String btnImgUrl;
    private final String audioUrl;
    private final DeepImageListener listener;
    /**
     * Tappable region in the content bitmap's own pixel coordinates; scaleHotspot converts it to
     * view coordinates, and null makes the whole image tappable.
     */
    private final Rect hotspot;

    /**
     * Private so the dialog is only built by showDeepImage once both images are downloaded; the
     * activity lifecycle is kept so onStart and onStop can add and remove this observer.
     */
    private DeepImageDialog(@NonNull MainActivity mainActivity, String imgUrl, String btnImgUrl, DeepImageListener listener,
                            String audioUrl, Rect hotspot, boolean autoPlay) {
        // R in this file is the Material library's R, which is why the plugin's layout, colour and
        // id resources are written with their full names.
        super(mainActivity, R.style.ThemeOverlay_MaterialComponents);
        this.lifecycle = mainActivity.getLifecycle();
        this.imgUrl = imgUrl;
        this.btnImgUrl = btnImgUrl;
        this.audioUrl = audioUrl;
        this.listener = listener;
        this.autoPlay = autoPlay;
        this.hotspot = hotspot;
        initView();
    }

    private void initView() {
        setContentView(com.solnorix.phantom.plugin.gasstationdriver.R.layout.dialog_deep_image);
        getWindow().setStatusBarColor(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.transparent));
        // Layout-stable plus fullscreen flags let the content draw behind the status bar made
        // transparent just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.translucent)));
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        // Outside taps are ignored, but the back key still cancels, which reaches onCancel and so
        // listener.onCancelled.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(this::onCancel);
        // The binding is created in the constructor so it exists before onStart loads images into
        // it.
        binding = HotAreaBinding.bind(findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.flRoot));
        binding.ivButton.setOnClickListener(this);
        binding.vHotArea.setOnClickListener(this);
    }

    /**
     * Places vHotArea over the content image, and must run after resizeImages has set ivContent's
     * width and height, since those are the bounds checked here. Each edge is multiplied by ratio
     * and truncated: with ratio 1.44, a hotspot (100, 200, 400, 500) becomes (144, 288, 576, 720),
     * giving a 432 by 432 area at left and top margins 144 and 288.
     */
    private void scaleHotspot(float ratio) {
        ViewGroup.MarginLayoutParams ivContentParams = (ViewGroup.MarginLayoutParams) binding.ivContent.getLayoutParams();
        ViewGroup.MarginLayoutParams hotspotParams = (ViewGroup.MarginLayoutParams) binding.vHotArea.getLayoutParams();
        if (hotspot == null) {
            hotspotParams.width = ivContentParams.width;
            hotspotParams.height = ivContentParams.height;
            return;
        }
        Rect scaleSpot = new Rect(
                (int) (hotspot.left * ratio),
                (int) (hotspot.top * ratio),
                (int) (hotspot.right * ratio),
                (int) (hotspot.bottom * ratio)
        );
        // A scaled hotspot reaching outside the rendered image is dropped, and the area falls back
        // to the full image size, as when no hotspot was given.
        if (scaleSpot.left < 0
                || scaleSpot.top < 0
                || scaleSpot.right > ivContentParams.width
                || scaleSpot.bottom > ivContentParams.height) {
            hotspotParams.width = ivContentParams.width;
            hotspotParams.height = ivContentParams.height;
            return;
        }
        hotspotParams.width = scaleSpot.width();
        hotspotParams.height = scaleSpot.height();
        hotspotParams.leftMargin = scaleSpot.left;
        hotspotParams.topMargin = scaleSpot.top;
    }

    public interface DeepImageListener {
        void onFailed();

        void onShown(DialogInterface dialogInterface);

        void onCancelled();

        void onButtonClick(DialogInterface dialogInterface);

        void onContentClick(DialogInterface dialogInterface);
    }

    private void onCancel(DialogInterface dialog) {
        listener.onCancelled();
    }

    /**
     * Both downloads are requested together, each URL tagged so the results can be told apart in
     * whatever order they come back.
     */
    public static void showDeepImage(boolean autoPlay, MainActivity mainActivity, HomePop.DeepImagePopup popup, DeepImageListener listener) {
        Pair<String, String> contentPair = new Pair<>(popup.imgUrl, "tagImgContent");
        Pair<String, String> btnPair = new Pair<>(popup.btnImgUrl, "tagImgBtn");
        new ImageDownloader().download(CollectionUtils.newArrayList(contentPair, btnPair), new ImageDownloader.Callback() {
            @Override
            public void onSuccess(List<Pair<String, String>> succeedList) {
                // The downloads finish asynchronously, so the activity may have left the
                // foreground meanwhile; the popup is then reported as failed instead of shown.
                if (mainActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    listener.onFailed();
                    return;
                }

                String contentUrl = null;
                String btnUrl = null;

                // Picks each image's string out of the succeeded list by its tag; resizeImages
                // later reads these strings with BitmapFactory.decodeFile, so they are used as
                // file paths.
                for (Pair<String, String> pair : succeedList) {
                    if (TextUtils.equals(pair.second, "tagImgContent")) {
                        contentUrl = pair.first;
                    }
                    if (TextUtils.equals(pair.second, "tagImgBtn")) {
                        btnUrl = pair.first;
                    }
                }

                // Both images are required; if either tag is missing or its string is empty, the
                // popup is abandoned.
                if (ObjectUtils.isEmpty(contentUrl) || ObjectUtils.isEmpty(btnUrl)) {
                    listener.onFailed();
                    return;
                }

                DeepImageDialog dialog = new DeepImageDialog(mainActivity,
                        contentUrl,
                        btnUrl,
                        listener,
                        popup.audioUrl,
                        UiUtils.parseRect(popup.contentHotspot),
                        autoPlay);
                dialog.show();
            }

            @Override
            public void onFailure(String failedUrl) {
                listener.onFailed();
            }
        });
    }

    /**
     * Posting defers resizeImages until the root has been laid out, so the width and height it
     * reads are real sizes, not zero.
     */
    private void postLayoutUpdate() {
        binding.getRootLayout().post(this::resizeImages);
    }

    /**
     * Prepares the clip asynchronously and starts it from the prepared callback, so the main
     * thread is not blocked; if setDataSource throws, the error is only printed and the dialog
     * shows without sound.
     */
    private void playAudio() {
        if (!ObjectUtils.isEmpty(audioUrl) && autoPlay) {
            this.mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setOnPreparedListener(DeepImageDialog::startPlayer);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void startPlayer(MediaPlayer mp) {
        mp.start();
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
    }

    /**
     * Fits the content image to the root's width and scales the button image and hotspot by the
     * same ratio, using only the bitmap sizes read from the downloaded files.
     */
    private void resizeImages() {
        int targetWidth = binding.getRootLayout().getWidth();
        int maxHeight = binding.getRootLayout().getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap; the
        // options object is reused for the button, after the content sizes have been copied out.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, options);
        int contentBitmapWidth = options.outWidth;
        int contentBitmapHeight = options.outHeight;

        // Example: a 1080-wide root and a 750 by 1500 image give ratio 1.44 and a rendered height
        // of 2160.
        float ratio = (float) targetWidth / contentBitmapWidth;
        int renderHeight = (int) (contentBitmapHeight * ratio);
        binding.ivContent.getLayoutParams().width = targetWidth;
        binding.ivContent.getLayoutParams().height = renderHeight;

        scaleHotspot(ratio);

        BitmapFactory.decodeFile(btnImgUrl, options);
        int buttonBitmapWidth = options.outWidth;
        int buttonBitmapHeight = options.outHeight;

        binding.ivButton.getLayoutParams().width = (int) (buttonBitmapWidth * ratio);
        binding.ivButton.getLayoutParams().height = (int) (buttonBitmapHeight * ratio);

        // When image plus button are taller than the root, the scroll container fills the parent
        // so the content scrolls; otherwise it wraps. A 2160 image, a 200 button and a 2000 root
        // give match-parent.
        if (binding.ivContent.getLayoutParams().height + binding.ivButton.getLayoutParams().height > maxHeight) {
            binding.svContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            binding.svContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The layout params were changed in place, so a new layout pass is needed for them to take
        // effect.
        binding.getRootLayout().requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivButton) {
            listener.onButtonClick(this);
        } else if (v == binding.vHotArea) {
            listener.onContentClick(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observing the activity lets an activity pause stop the audio while the dialog is still
        // showing.
        lifecycle.addObserver(this);
        playAudio();
        ImageLoader.with(getContext()).load(imgUrl).into(binding.ivContent);
        ImageLoader.with(getContext()).load(btnImgUrl).into(binding.ivButton);
        // The resize runs later, after layout, while onShown is reported at once.
        postLayoutUpdate();
        listener.onShown(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            releasePlayer();
        }
    }

    @Override
    protected void onStop() {
        // The observer is removed first so a later activity pause no longer reaches this stopped
        // dialog.
        lifecycle.removeObserver(this);
        releasePlayer();
        super.onStop();
    }
}
