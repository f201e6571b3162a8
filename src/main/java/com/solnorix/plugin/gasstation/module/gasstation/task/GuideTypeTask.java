/*
 * Asks the sourceUmobile service which new-user guide type applies and parses it into GuideType;
 * no request params are sent.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.GuideType;

//新手指引类型查询
public class GuideTypeTask extends GasStationHttpTask<GuideType> {

    /**
     * The constructor is protected, so instances come from subclasses or classes in this package.
     */
    protected GuideTypeTask() {
        super(GasConstants.sourceUmobile, "/gs-uagg/user/guide-type/get", null, GuideType.class);
    }

}
