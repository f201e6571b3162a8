/*
 * Holds one pending tracking refer, parts A, B and C at keys 0 to 2 of a static SparseArray, from
 * saveRefer until the next route start. sendRefer attaches it to the target intent only when A and
 * C are non-empty, and clearRefer empties it.
 */
package com.solnorix.plugin.gasstation.app;

import android.content.Intent;
import android.util.SparseArray;

import com.blankj.utilcode.util.ObjectUtils;
import com.ymm.lib.tracker.service.pub.ReferUtil;

public class ReferHolder {

    private final static SparseArray<String> referSpm = new SparseArray<>();

    public static void clearRefer() {
        referSpm.clear();
    }

    public static void sendRefer(Intent intent) {
        String referSpmA = referSpm.get(0);
        String referSpmB = referSpm.get(1);
        String referSpmC = referSpm.get(2);

        if (ObjectUtils.isEmpty(referSpmA) || ObjectUtils.isEmpty(referSpmC)) {
            return;
        }

        ReferUtil.referTapSpm(intent, referSpmA, referSpmB, referSpmC);
    }

    public static void saveRefer(String referSpmA, String referSpmB, String referSpmC) {
        referSpm.put(0, referSpmA);
        // A null B is stored as "", so only A and C decide whether a refer is sent.
        referSpm.put(1, referSpmB == null ? "" : referSpmB);
        referSpm.put(2, referSpmC);
    }
}
