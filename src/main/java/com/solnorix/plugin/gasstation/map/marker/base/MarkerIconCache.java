/*
 * A process-wide singleton that downloads marker icon bitmaps on background threads and keeps them
 * in a memory cache bounded by byte size. loadIcons starts one thread per url and records the urls
 * as pending. Each finished load, whether it succeeded or failed, is handed to the main thread and
 * removed from the pending set there; once the set is empty, the callback from the latest
 * loadIcons call fires. Starting a new batch or clearing the cache empties the pending set, so
 * results from earlier loads are discarded when they arrive.
 */
package com.solnorix.plugin.gasstation.map.marker.base;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.LruCache;

import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.loader.ImageLoader;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class MarkerIconCache {

    // Loaded bitmaps are stored under the Base64 form of their url.
    private final LruCache<String, Bitmap> bitmapCache;

    /**
     * Only the latest caller's callback is kept; a new batch replaces the earlier one.
     */
    private Callback callback;
    private final Set<String> loadingUrls = new HashSet<>();

    private MarkerIconCache() {
        // The budget is one eighth of the heap limit in bytes, and sizeOf charges each bitmap its
        // byte count, so a 256 MB limit allows 32 MB of bitmaps.
        int memory = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmapCache = new LruCache<String, Bitmap>(memory) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static MarkerIconCache getInstance() {
        return Holder.instance;
    }

    private void loadIcon(String url) {
        new Thread() {
            @Override
            public void run() {
                // Blocks this worker thread until the image has loaded or failed.
                final Bitmap bitmap = ImageLoader.with(ContextHolder.getContext())
                        .load(TextFormatter.emptyIfBlank(url))
                        .loadBitmapSync();
                // Results are handled on the main thread, so the pending set and the cache are
                // updated there.
                UiUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Loads dropped from the pending set since they started are ignored.
                        if (!loadingUrls.remove(url)) {
                            return;
                        }
                        if (bitmap == null) {
                            Logger.d("MarkerIconCacheManager", "load image error url:" + url);
                        } else {
                            Logger.d("MarkerIconCacheManager", "load image success url:" + url);
                            String tag = toCacheKey(url);
                            bitmapCache.put(tag, bitmap);
                        }
                        // A failed load also counts as done, so the callback fires even when some
                        // icons are missing.
                        checkLoadsDone();
                    }
                });
            }
        }.start();
    }

    private String toCacheKey(String url) {
        byte[] bytes = Base64.encode(url.getBytes(Charset.defaultCharset()), 0);
        if (bytes == null) {
            return "";
        }
        return new String(bytes, Charset.defaultCharset());
    }

    /**
     * Runs after each result, so the callback fires when the last pending url of the batch is
     * removed.
     */
    private void checkLoadsDone() {
        if (loadingUrls.isEmpty()) {
            callback.onAllLoaded();
        }
    }

    public Bitmap getIcon(String url) {
        // An empty url returns null without a cache lookup.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return bitmapCache.get(url);
    }

    /**
     * Because the urls come as a Set, duplicates are loaded once. An empty set calls back at once
     * and starts no threads.
     */
    public void loadIcons(Set<String> urls, Callback callback) {
        this.callback = callback;
        // Clearing first means that results still arriving from a previous batch are ignored.
        loadingUrls.clear();
        if (CollectionUtils.isEmpty(urls)) {
            this.callback.onAllLoaded();
            return;
        }
        loadingUrls.addAll(urls);
        for (String url : urls) {
            loadIcon(url);
        }
    }

    public void clearCache() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
        loadingUrls.clear();
    }

    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    private static final class Holder {
        private static MarkerIconCache instance = new MarkerIconCache();
    }

    public interface Callback {

        void onAllLoaded();

    }
}
