/*
 * Process-wide registry that passes the selected station code to listeners keyed by module id, one
 * listener per id; a later register call for the same id replaces the earlier one.
 */
package com.solnorix.plugin.gasstation.module.map.listener;

import android.util.SparseArray;

/**
 * 加油点单选选中变化监听回调
 * <p>
 */
public class GasCodeListenerRegistry {

    public interface GasCodeChangeListener {
        void selectedGasCodeChange(String gasCode);
    }

    private final SparseArray<GasCodeChangeListener> listeners = new SparseArray<>();

    /**
     * Lazily created through the holder class on first call.
     */
    public static GasCodeListenerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void remove(int key) {
        listeners.delete(key);
    }

    public void register(int moduleId, GasCodeChangeListener listener) {
        listeners.put(moduleId, listener);
    }


    /**
     * Only the named ids are notified, in the order given; unregistered ids are skipped.
     */
    public void dispatch(String gasCode, int... ids) {
        for (int id : ids) {
            GasCodeChangeListener listener = listeners.get(id);
            if (listener != null) {
                listener.selectedGasCodeChange(gasCode);
            }
        }
    }

    public void clear() {
        listeners.clear();
    }

    private static final class InstanceHolder {
        static final GasCodeListenerRegistry INSTANCE = new GasCodeListenerRegistry();
    }

}
