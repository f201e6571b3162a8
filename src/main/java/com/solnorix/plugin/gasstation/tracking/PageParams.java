/*
 * Builds the page context map: terminal, page name, referring page and, when one is available, a
 * risk device id.
 */
package com.solnorix.plugin.gasstation.tracking;

import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.utils.HostConfig;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.tracker.service.pub.PageHelper;

import java.util.HashMap;
import java.util.Map;

public final class PageParams {

    public static Map<String, Object> pageParamsFromPage(ActivityProvider activityProvider) {
        // A null provider gives an empty mutable map rather than null.
        if (activityProvider == null) {
            return new HashMap<>();
        }
        String referPageName = PageHelper.getReferPageName(activityProvider.getActivity());
        return buildPageParams(activityProvider.getPageAlias(), referPageName);
    }

    public static Map<String, Object> buildPageParams(String pageName, String referPageName) {
        Map<String, Object> pageParams = new HashMap<>();
        // The terminal is "HCB" when HostConfig.sameAppPackage is true and "YMM" otherwise.
        boolean isHuoyun = HostConfig.sameAppPackage;
        pageParams.put("_gsTerminal_", isHuoyun ? "HCB" : "YMM");
        pageParams.put("_gsPage_", pageName);
        pageParams.put("_gsFromPage_", referPageName);
        // riskDeviceId is added only when it is non-empty, while the page names are put even when
        // null.
        String riskDeviceId = DeviceIdHelper.getRiskDeviceId();
        if (StringUtils.isNotEmpty(riskDeviceId)) {
            pageParams.put("riskDeviceId", riskDeviceId);
        }
        return pageParams;
    }
}
