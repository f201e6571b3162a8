/*
 * Account-balance response holding the user's oil cards and summed amounts; entranceType 2 marks
 * an enterprise first entry, which EditionManager uses to pick the initial edition.
 */
package com.solnorix.plugin.gasstation.oil;

import java.io.Serializable;
import java.util.List;

public class OilCardAccountBean implements Serializable {
    /**
     * 货主第一次入口类型
     */
    public int entranceType;
    public List<OilCardBean> oilCardList;

    /** 油卡可用总金额 */
    public long totalAvailableAmount;

    /** 油卡总冻结金额 */
    public long frozenAmount;

    /** 油卡总金额 */
    public long totalAmount;

    /** 是否企业版货主首次进入 */
    public boolean isFirstEnterpriseModel() {
        return 2 == entranceType;
    }

}
