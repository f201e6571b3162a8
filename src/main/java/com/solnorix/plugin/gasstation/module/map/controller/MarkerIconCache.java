/*
 * Holds a process-wide, memory-bounded cache of marker icon bitmaps and loads a batch of icon URLs
 * in the background. loadIcons replaces the pending URL set and the listener, then starts one
 * thread per URL. Each finished load is handled on the main thread: it is dropped unless its URL
 * is still pending, stored in the cache on success, and removed from the pending set. The listener
 * fires once the pending set becomes empty.
 */
package com.solnorix.plugin.gasstation.module.map.controller;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.LruCache;

import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.utils.collections.CollectionUtils;
import com.ymm.lib.loader.ImageLoader;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class MarkerIconCache {

    private final LruCache<String, Bitmap> bitmapCache;
    /**
     * URLs still loading; finished loads remove theirs on the main thread.
     */
    private final Set<String> icons = new HashSet<>();
    private OnIconsLoadedListener listener;

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call through the holder-class idiom, whose class
         * initialization the JVM performs once.
         */
        private static MarkerIconCache instance = new MarkerIconCache();
    }
    private MarkerIconCache() {
        // The budget is one eighth of the VM's maximum heap, counted in bytes because sizeOf
        // returns each bitmap's byte count; a 256 MB heap gives 32 MB of bitmaps.
        int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmapCache = new LruCache<String, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(String s, Bitmap bitmap) {
                return byteSize(s, bitmap);
            }

            protected int byteSize(String s, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static MarkerIconCache getInstance() {
        return InstanceHolder.instance;
    }

    private void loadIconAsync(final String url) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.with(ContextHolder.getContext())
                        .load(TextFormatter.emptyIfBlank(url))
                        .loadBitmapSync();
                UiUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Loads dropped from the pending set since they started are ignored.
                        if (!icons.remove(url)) {
                            return;
                        }
                        if (bitmap == null) {
                            Logger.log("LbsGsMarkerIconCacheManager", "load image error url:" + url);
                        } else {
                            Logger.log("LbsGsMarkerIconCacheManager", "load image success url:" + url);
                            String encodeKey = encodeKey(url);
                            bitmapCache.put(encodeKey, bitmap);
                        }
                        // The URL is removed whether or not the load succeeded, so the listener
                        // fires once every URL has finished, even if some failed.
                        notifyIfAllLoaded();
                    }
                });
            }
        }.start();
    }

    private String encodeKey(String url) {
        // Cache keys are the Base64 of the URL's bytes in the default charset; Base64.DEFAULT ends
        // the encoded text with a line terminator.
        byte[] encode = Base64.encode(url.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
        if (encode == null) {
            return "";
        }
        return new String(encode, Charset.defaultCharset());
    }

    private void notifyIfAllLoaded() {
        if (icons.isEmpty() && listener != null) {
            listener.onAllLoaded();
        }
    }

    /**
     * Null or empty URLs return null without touching the cache.
     */
    public Bitmap getBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return bitmapCache.get(url);
    }

    public void loadIcons(Set<String> urls, OnIconsLoadedListener listener) {
        this.listener = listener;
        // Clearing the pending set first means loads still running from an earlier batch are
        // dropped when they finish, unless the new batch contains the same URL.
        this.icons.clear();
        if (CollectionUtils.isEmpty(urls)) {
            // An empty set with a listener reports completion at once and starts no loads.
            if (listener != null) {
                listener.onAllLoaded();
                return;
            }
        }
        // All URLs are marked pending before any thread starts, so an early finish cannot empty
        // the set and notify too soon.
        this.icons.addAll(urls);
        for (String url : urls) {
            loadIconAsync(url);
        }
    }

    public interface OnIconsLoadedListener {
        void onAllLoaded();
    }

    /**
     * Loads already started are dropped when they finish, so they neither refill the cache nor
     * notify.
     */
    public void clear() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
        icons.clear();
        listener = null;
    }
}
