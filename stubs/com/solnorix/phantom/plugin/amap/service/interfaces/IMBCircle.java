// Replacement of the host map SDK's circle (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

public interface IMBCircle {
    void remove();
}
