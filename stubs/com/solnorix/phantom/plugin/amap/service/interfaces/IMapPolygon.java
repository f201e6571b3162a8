// Replacement of the host map SDK's polygon (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

public interface IMapPolygon {
    void setVisible(boolean visible);

    void remove();
}
