/*
 * Serializable holder for an icon URL, promotion text, a "more" link with its text, a type and a
 * red-dot flag, read and written only through plain getters and setters.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;

public class GasListTopInfoBean implements Serializable {
    /**
     * type alone has no default and reads null until set.
     */
    private String type;
    /**
     * The text fields start as "", so their getters return non-null until a setter stores null.
     */
    private String iconUrl = "";
    private String promotionText = "";
    private String moreText = "";
    private String moreUrl = "";
    private boolean showRedDot;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

}
