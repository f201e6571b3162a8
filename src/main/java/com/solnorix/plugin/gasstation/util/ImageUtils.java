package com.solnorix.plugin.gasstation.util;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Shows the image resource over a background of the colour resource.
     */
    public static void loadImage(ImageView view, int imageRes, int colorRes) {
        view.setBackground(new ColorDrawable(ContextCompat.getColor(view.getContext(), colorRes)));
        view.setImageResource(imageRes);
    }
}
