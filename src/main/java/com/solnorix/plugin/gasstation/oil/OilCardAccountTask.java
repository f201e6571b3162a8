/*
 * Requests the oil-card account-balance path without an activity and has its response typed as an
 * OilCardAccountBean through a Gson type token; EditionManager subclasses it anonymously to handle
 * success and failure.
 */
package com.solnorix.plugin.gasstation.oil;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;

public class OilCardAccountTask extends GasStationHttpTask<OilCardAccountBean> {

    public OilCardAccountTask(Activity activity) {
        super(activity, GasConstants.sourceUmobile, "/gs-uagg/oil-card/get-account-balance", null,
                new TypeToken<OilCardAccountBean>() {
                }.getType());
    }

    @Override
    protected boolean isSilent() {
        return true;
    }
}
