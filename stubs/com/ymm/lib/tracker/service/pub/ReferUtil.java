// Stand-in for the host tracker's referrer helper (com.ymm.lib.tracker.service.pub.ReferUtil): puts the referring
// page and spm (page.element.extra) into the intent that opens the next page; PageHelper reads them back.
package com.ymm.lib.tracker.service.pub;

import android.content.Intent;

public final class ReferUtil {

    static final String EXTRA_REFER_PAGE = "refer_page";
    static final String EXTRA_REFER_SPM = "refer_spm";

    private ReferUtil() {
    }

    public static void referTapSpm(Intent intent, String page, String element, String extra) {
        intent.putExtra(EXTRA_REFER_PAGE, page);
        intent.putExtra(EXTRA_REFER_SPM, page + "." + element + "." + extra);
    }
}
