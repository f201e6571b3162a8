// Stand-in for the host tracker's page-view contract (com.ymm.lib.tracker.service.pub.ICustomPVTrack): a page with an alias.
package com.ymm.lib.tracker.service.pub;

public interface ICustomPVTrack extends IPage {
}
