// Replacement of the host location SDK's result callback (com.ymm.lib.location.service).
package com.ymm.lib.location.service;

public interface OnLocationResultListener {
    void onGetLocationResult(LocationInfo locationInfo);
}
