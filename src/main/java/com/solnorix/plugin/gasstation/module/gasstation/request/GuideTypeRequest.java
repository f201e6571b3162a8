/*
 * Asks the umobile source for the user's guide type, sending no parameters, and maps the reply to
 * GuideType.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.GuideType;

/**
 * 引导类型
 */

public class GuideTypeRequest extends HttpTask<GuideType> {

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected GuideTypeRequest() {
        super(GasSources.umobileSource, "/gs-uagg/user/guide-type/get", null, GuideType.class);
    }
}
