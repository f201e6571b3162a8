/*
 * One oil card from the account response. Its int fields are codes, and the boolean helpers
 * compare them against fixed values; a type other than 1 or 2 makes both isPersonal and
 * isEnterprise false.
 */
package com.solnorix.plugin.gasstation.oil;

import java.io.Serializable;

public class OilCardBean implements Serializable {
    /** 油卡id */
    public long oilCardId;
    /** 油卡账户Id */
    public String accountId;
    /** 公司名称 */
    public String companyName;
    /** 油卡卡号 */
    public String cardNo;
    /** 卡类型1=个人卡，2=企业卡 */
    public int type;
    /** 可用额度 */
    public long availableAmount;
    /** 冻结额度 */
    public long frozenAmount;
    /** 总额度 */
    public long totalAmount;
    /** 是否可用，1=可用 */
    public int isEnable;
    /** 账户类型，2=无额度卡 */
    public int accountType;

    public boolean isEnable() {
        return 1 == isEnable;
    }

    public boolean isPersonal() {
        return 1 == type;
    }

    public boolean isEnterprise() {
        return 2 == type;
    }

    public boolean isNoQuotaCard() {
        return 2 == accountType;
    }
}
