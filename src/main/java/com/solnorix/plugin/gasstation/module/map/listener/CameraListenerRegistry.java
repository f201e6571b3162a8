/*
 * Process-wide registry that lets map modules receive camera position changes by integer module
 * id. Each id holds one listener, so registering again replaces the earlier one, and dispatch
 * reaches only the ids the caller names.
 */
package com.solnorix.plugin.gasstation.module.map.listener;

import android.util.SparseArray;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;

/**
 * 地图相机变化单注册表
 * <p>
 */
public class CameraListenerRegistry {

    public interface CameraChangeListener {
        void onChange(MBCameraPosition mbCameraPosition);
    }

    private final SparseArray<CameraChangeListener> listeners = new SparseArray<>();

    public static CameraListenerRegistry getInstance() {
        // The holder class is loaded on first call, so the single instance is created lazily and
        // once.
        return InstanceHolder.INSTANCE;
    }

    public void remove(int key) {
        listeners.delete(key);
    }

    public void register(int moduleId, CameraChangeListener listener) {
        listeners.put(moduleId, listener);
    }


    /**
     * Ids with no listener are skipped; calling with no ids does nothing.
     */
    public void dispatch(MBCameraPosition mbCameraPosition, int... ids) {
        for (int id : ids) {
            CameraChangeListener listener = listeners.get(id);
            if (listener != null) {
                listener.onChange(mbCameraPosition);
            }
        }
    }

    public void clear() {
        listeners.clear();
    }

    private static final class InstanceHolder {
        static final CameraListenerRegistry INSTANCE = new CameraListenerRegistry();
    }

}
