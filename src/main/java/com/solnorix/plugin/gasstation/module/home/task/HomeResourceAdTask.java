/*
 * Builds the request for the home page's resource and advertising list, parsed into
 * ResourceParentBean.
 */
package com.solnorix.plugin.gasstation.module.home.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceParentBean;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.Map;

public class HomeResourceAdTask extends GasStationHttpTask<ResourceParentBean> {

    public HomeResourceAdTask(Map<String, Object> params) {
        // The last argument is true only while the user is not logged in, so it is fixed at the
        // moment the task is constructed.
        super(GasConstants.sourceUmobile,
                "/gs-activity/anonymous/mobile/subject/list-v2",
                params,
                ResourceParentBean.class,
                !OsgiManager.getInstance().isLoggedIn()
        );
    }
}
