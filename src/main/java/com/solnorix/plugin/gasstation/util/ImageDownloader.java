/*
 * Fetches the urls one after another on a new background thread and writes each one to a file in
 * the app cache. It then posts a single result to the main thread, with the files in the same
 * order as the input.
 */
package com.solnorix.plugin.gasstation.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.solnorix.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads images into the cache folder. Each (url, tag) pair comes back as (file path, tag);
 * results arrive on the main thread, a failure of any image fails the whole call.
 */
public class ImageDownloader {

    public interface Callback {
        void onSuccess(List<Pair<String, String>> succeedList);

        void onFailure(String message);
    }

    public void download(List<Pair<String, String>> images, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Pair<String, String>> files = new ArrayList<>();
            try {
                for (Pair<String, String> image : images) {
                    // The name comes from the url's hash, so the same url lands on the same file
                    // and overwrites it.
                    File file = new File(ContextHolder.get().getCacheDir(), "gas_img_" + Integer.toHexString(image.first.hashCode()));
                    try (InputStream in = new URL(image.first).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    files.add(new Pair<>(file.getAbsolutePath(), image.second));
                }
                // This is posted only after every image has been written.
                main.post(() -> callback.onSuccess(files));
            } catch (Exception e) {
                // The first image that fails skips the rest, and files already written stay in the
                // cache. A null message arrives as the text "null".
                main.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
