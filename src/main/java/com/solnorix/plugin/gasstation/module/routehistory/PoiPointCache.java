/*
 * Keeps one process-wide list of recently used PoiPoint places, read once from a serialized file
 * in the app's files directory when the class initializes. addPoint appends in memory,
 * getRecentPoints returns up to the fifteen newest with the newest first, save writes at most
 * those fifteen back to the file, and clear empties both the list and the file. Changes live only
 * in memory until save is called.
 */
package com.solnorix.plugin.gasstation.module.routehistory;

import com.solnorix.plugin.gasstation.module.routehistory.bean.PoiPoint;
import com.solnorix.plugin.gasstation.util.SingletonGuard;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.io.StreamUtils;
import com.solnorix.utils.io.thirdparty.FileCleaner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示地集合
 */
public final class PoiPointCache {

    /**
     * Built during class initialization while instance is still null, so the constructor skips its
     * guard and load reads the file here.
     */
    private static final PoiPointCache instance = new PoiPointCache();

    public static PoiPointCache getInstance() {
        return instance;
    }

    private static final String CERT_FILE_NAME = "gs_poi_cache";
    private static final int POI_CACHE_SIZE = 15;
    /**
     * Ordered oldest to newest, and never null after the constructor, because every path through
     * load assigns it.
     */
    private List<PoiPoint> points;

    private PoiPointCache() {
        if (instance != null) {
            SingletonGuard.check();
        }
        load();
    }

    /**
     * 读取地点缓存
     */
    private void load() {
        final File localFile = new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME);
        if (!localFile.exists()) {
            points = new ArrayList<>();
            return;
        }

        ObjectInputStream fileIn = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(localFile);
            // Resolves each serialized class by name through the loader of this class, without
            // running static initializers.
            fileIn = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass objectStreamClass)
                        throws ClassNotFoundException {
                    final String className = objectStreamClass.getName();
                    return Class.forName(className,
                            false,
                            PoiPointCache.class.getClassLoader());
                }
            };
            //noinspection unchecked
            points = (List<PoiPoint>) fileIn.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            Logger.logException(ex);
        } finally {
            StreamUtils.closeQuietly(inputStream, fileIn);
            // Covers a failed read or a file holding null, leaving an empty list.
            if (points == null) {
                points = new ArrayList<>();
            }
        }

    }

    /**
     * 添加
     */
    public void addPoint(PoiPoint poiPoint) {
        // Drops an equal existing entry first, so re-adding a point moves it to the newest end
        // instead of duplicating it.
        if (points.contains(poiPoint)) {
            points.remove(poiPoint);
        }
        points.add(poiPoint);
    }

    /**
     * 清空地点缓存
     */
    public void clear() {
        points.clear();
        try {
            final File localFile = new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME);
            // The file must go too: save skips an empty list, so the old file would otherwise stay
            // and be read again by load.
            FileCleaner.delete(localFile);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * 获得最近history
     */
    public List<PoiPoint> getRecentPoints() {
        if (CollectionUtils.isEmpty(points)) {
            return new ArrayList<>();
        }

        List<PoiPoint> cacheList;
        // For example, 20 points gives subList(5, 20), the last 15.
        if (points.size() > POI_CACHE_SIZE) {
            cacheList = points.subList(points.size() - POI_CACHE_SIZE, points.size());
        } else {
            cacheList = points;
        }

        // The copy is reversed so the stored list keeps its order, and the caller gets newest
        // first.
        List<PoiPoint> recentList = new ArrayList<>(cacheList);
        Collections.reverse(recentList);
        return recentList;
    }

    /**
     * 保存当前地点到本地
     */
    public void save() {
        if (CollectionUtils.isEmpty(points)) {
            return;
        }
        FileOutputStream out = null;
        ObjectOutputStream fileOut = null;
        try {
            out = new FileOutputStream(
                    new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME));
            fileOut = new ObjectOutputStream(out);
            // A longer list is trimmed to the newest 15 and copied into an ArrayList, so a plain
            // list is serialized rather than the subList view.
            fileOut.writeObject(points.size() > POI_CACHE_SIZE
                    ? new ArrayList<>(points.subList(points.size() - POI_CACHE_SIZE, points.size()))
                    : points);
        } catch (IOException ex) {
            Logger.logException(ex);
        } finally {
            StreamUtils.closeQuietly(out, fileOut);
        }
    }
}
