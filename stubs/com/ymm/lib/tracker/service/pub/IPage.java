// Stand-in for the host tracker's page contract (com.ymm.lib.tracker.service.pub.IPage).
package com.ymm.lib.tracker.service.pub;

public interface IPage {
    String getPageAlias();
}
