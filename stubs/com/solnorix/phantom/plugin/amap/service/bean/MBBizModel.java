// Replacement of the host map SDK's business tag (com.solnorix.phantom.plugin.amap.service): page, module and business names of a map user.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBBizModel {
    private String pageName;
    private String moduleName;
    private String bizName;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }
}
