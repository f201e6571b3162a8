/*
 * Keeps one process-wide list of route history entries, read once from a serialized file in the
 * app's files directory when the class initializes. addRoute and refreshRoute move entries to the
 * newest end in memory, getRecentRoutes returns up to the fifteen newest with the newest first,
 * save writes at most those fifteen back to the file, and clear empties both the list and the
 * file. Nothing reaches disk until save is called.
 */
package com.solnorix.plugin.gasstation.module.routehistory;

import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryBean;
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
 * 路由记录缓存
 */
public final class RouteHistoryCache {
    
    /**
     * Built during class initialization while instance is still null, so the constructor skips its
     * guard and load runs here.
     */
    private static final RouteHistoryCache instance = new RouteHistoryCache();
    
    public static RouteHistoryCache getInstance() {
        return instance;
    }
    
    private static final String CERT_FILE_NAME = "gs_route_cache";
    /**
     * Cap on how many of the newest routes getRecentRoutes returns and save writes.
     */
    private static final int ROUTE_CACHE_SIZE = 15;
    /**
     * Ordered oldest to newest, and never null after the constructor, because every path through
     * load assigns it.
     */
    private List<RouteHistoryBean> routes;
    
    private RouteHistoryCache() {
        if (instance != null) {
            SingletonGuard.check();
        }
        load();
    }
    
    /**
     * 读取路由缓存
     */
    private void load() {
        final File localFile = new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME);
        if (!localFile.exists()) {
            routes = new ArrayList<>();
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
                            RouteHistoryCache.class.getClassLoader());
                }
            };
            //noinspection unchecked
            routes = (List<RouteHistoryBean>) fileIn.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            Logger.logException(ex);
        } finally {
            StreamUtils.closeQuietly(inputStream, fileIn);
            // Covers a read that threw or a file holding null, leaving an empty list.
            if (routes == null) {
                routes = new ArrayList<>();
            }
        }
        
    }
    
    /**
     * 添加路由缓存
     */
    public void addRoute(RouteHistoryBean bean) {
        // Drops an equal existing entry first, so adding a known route moves it to the newest end
        // instead of duplicating it.
        if (routes.contains(bean)) {
            routes.remove(bean);
        }
        routes.add(bean);
    }
    
    /**
     * 清空路由缓存
     */
    public void clear() {
        routes.clear();
        try {
            final File localFile = new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME);
            // The file must go too: save returns early on an empty list, so the old file would
            // otherwise survive and be read again by load.
            FileCleaner.delete(localFile);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }
    
    /**
     * 刷新路线至第一位
     */
    public void refreshRoute(RouteHistoryBean bean) {
        // An unknown route is ignored and never added. A known one is moved to the end of the
        // list, which getRecentRoutes shows first after reversing.
        if (!routes.contains(bean)) {
            return;
        }
        routes.remove(bean);
        routes.add(bean);
    }
    
    /**
     * 获得最近history
     */
    public List<RouteHistoryBean> getRecentRoutes() {
        if (CollectionUtils.isEmpty(routes)) {
            return new ArrayList<>();
        }
        
        List<RouteHistoryBean> cacheList;
        if (routes.size() > ROUTE_CACHE_SIZE) {
            // For example, 20 routes gives subList(5, 20), the last 15.
            cacheList = routes.subList(routes.size() - ROUTE_CACHE_SIZE, routes.size());
        } else {
            cacheList = routes;
        }
        
        // The copy is reversed so the stored order is left as is, and the result is newest first.
        List<RouteHistoryBean> recentList = new ArrayList<>(cacheList);
        Collections.reverse(recentList);
        return recentList;
    }
    
    /**
     * 保存当前路由到本地
     */
    public void save() {
        if (CollectionUtils.isEmpty(routes)) {
            return;
        }
        FileOutputStream out = null;
        ObjectOutputStream fileOut = null;
        try {
            out = new FileOutputStream(new File(ContextHolder.getContext().getFilesDir(), CERT_FILE_NAME));
            fileOut = new ObjectOutputStream(out);
            // A longer list is trimmed to the newest 15 and copied into an ArrayList, so a plain
            // list is serialized instead of the subList view.
            fileOut.writeObject(routes.size() > ROUTE_CACHE_SIZE ?
                    new ArrayList<>(routes.subList(
                            routes.size() - ROUTE_CACHE_SIZE, routes.size()))
                    : routes);
        } catch (IOException ex) {
            Logger.logException(ex);
        } finally {
            StreamUtils.closeQuietly(out, fileOut);
        }
    }
}
