// Stand-in for the host tracker's page helper (com.ymm.lib.tracker.service.pub.PageHelper): the referring page
// that ReferUtil put into the activity's intent (null when none).
package com.ymm.lib.tracker.service.pub;

import android.app.Activity;

public final class PageHelper {

    private PageHelper() {
    }

    public static String getReferPageName(Activity activity) {
        return activity.getIntent().getStringExtra(ReferUtil.EXTRA_REFER_PAGE);
    }
}
