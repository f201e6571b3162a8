// Plain stand-in for the host's image loader (com.ymm.lib.loader.ImageLoader): no network; see ImageRequest.
package com.ymm.lib.loader;

import android.content.Context;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageRequest.Builder load(String url) {
        return new ImageRequest.Builder(url);
    }
}
