// Plain stand-in for the host's image request (com.ymm.lib.loader.ImageRequest): nothing is downloaded. into() shows
// the placeholder, then (on the main looper) a blank 1x1 bitmap and onCompleted for a non-empty url, or the error
// placeholder and onError for an empty one; loadBitmapSync gives the blank bitmap, or null for an empty url.
package com.ymm.lib.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

public final class ImageRequest {

    private ImageRequest() {
    }

    public static final class Builder {
        private final String url;
        private int placeHolder;
        private int errorPlaceHolder;
        private ImageLoadListener listener;

        Builder(String url) {
            this.url = url;
        }

        public Builder placeHolder(int resId) {
            placeHolder = resId;
            return this;
        }

        public Builder errorPlaceHolder(int resId) {
            errorPlaceHolder = resId;
            return this;
        }

        public Builder loadListener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public void into(ImageView view) {
            if (placeHolder != 0) {
                view.setImageResource(placeHolder);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                Bitmap bitmap = loadBitmapSync();
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorPlaceHolder != 0) {
                    view.setImageResource(errorPlaceHolder);
                }
                if (listener != null) {
                    if (bitmap != null) {
                        listener.onCompleted();
                    } else {
                        listener.onError();
                    }
                }
            });
        }

        public Bitmap loadBitmapSync() {
            return TextUtils.isEmpty(url) ? null : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }
}
