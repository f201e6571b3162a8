/*
 * Holds shared HttpCommon.Source constants, each built once from a fixed tag string, so request
 * code can refer to the same instances.
 */
package com.solnorix.plugin.gasstation;

import com.solnorix.uranus.common.http.HttpCommon;

public class GasSources {

    public static final HttpCommon.Source jyzSource = new HttpCommon.Source("JYZ");
    public static final HttpCommon.Source activeSource = new HttpCommon.Source("ACTIVE");

    public static final HttpCommon.Source umobileSource = new HttpCommon.Source("UMOBILE");

    public static final HttpCommon.Source uroutePoiSource = new HttpCommon.Source("UROUTE_POI");
}
