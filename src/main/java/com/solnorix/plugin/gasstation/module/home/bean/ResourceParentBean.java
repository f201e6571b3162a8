/*
 * Serializable container for home resources: a home layout version string and a list of
 * ResourceBean. The query methods scan that list by locationCode. getOilCards and getV2Banner
 * return new lists of every match in list order, getV2SpecialBean returns the first match, and
 * isEmpty reports whether the four V2 header slots are all empty.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import com.blankj.utilcode.util.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 资源父布局
 */
public class ResourceParentBean implements Serializable {
    public static final String VERSION1 = "GS_DRIVER_HOME_V1";
    public static final String VERSION2 = "GS_DRIVER_HOME_V2";
    /**
     * Stays VERSION2 unless setGsDriverHomeVersion assigns another value.
     */
    private String gsDriverHomeVersion = VERSION2;
    private List<ResourceBean> subjectList = new ArrayList<>();

    public String getGsDriverHomeVersion() {
        return gsDriverHomeVersion;
    }

    public void setGsDriverHomeVersion(String gsDriverHomeVersion) {
        this.gsDriverHomeVersion = gsDriverHomeVersion;
    }

    public List<ResourceBean> getSubjectList() {
        return subjectList;
    }

    /**
     * Builds a new list on each call, so changing the result does not change subjectList. If
     * nothing matches, the result is empty rather than null.
     */
    public List<ResourceBean> getOilCards() {
        List<ResourceBean> result = new ArrayList<>();
        for (ResourceBean bean : subjectList) {
            if (bean.isOilCard()) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 首页顶部banner V2
     *
     * @return 顶部banner
     */
    public List<ResourceBean> getV2Banner() {
        List<ResourceBean> result = new ArrayList<>();
        for (ResourceBean bean : subjectList) {
            if (Objects.equals(bean.locationCode, ResourceBean.GS_DRIVER_HOME_HEAD_ROTATION_AD)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Returns the first bean whose locationCode equals code, or null if none does. Objects.equals
     * lets a null code match a bean whose locationCode is also null.
     */
    public ResourceBean getV2SpecialBean(String code) {
        for (ResourceBean bean : subjectList) {
            if (Objects.equals(bean.locationCode, code)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * True only when there is no rotation banner and no bean for the top, under-left and
     * under-right codes. Oil cards and the floating window are ignored, so a list holding only
     * those still counts as empty. ObjectUtils.isEmpty treats the null returned by
     * getV2SpecialBean as empty.
     */
    public boolean isEmpty() {
        return ObjectUtils.isEmpty(getV2Banner()) && ObjectUtils.isEmpty(getV2SpecialBean(ResourceBean.GS_DRIVER_HOME_HEAD_TOP_AD)) &&
                ObjectUtils.isEmpty(getV2SpecialBean(ResourceBean.GS_DRIVER_HOME_HEAD_UNDER_LEFT)) &&
                ObjectUtils.isEmpty(getV2SpecialBean(ResourceBean.GS_DRIVER_HOME_HEAD_UNDER_RIGHT));
    }
}
