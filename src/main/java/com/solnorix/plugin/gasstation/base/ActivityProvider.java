/*
 * Lets callers reach the backing Activity of a page-view-tracked screen.
 */
package com.solnorix.plugin.gasstation.base;

import android.app.Activity;

import com.ymm.lib.tracker.service.pub.ICustomPVTrack;

public interface ActivityProvider extends ICustomPVTrack {
    Activity getActivity();
}
