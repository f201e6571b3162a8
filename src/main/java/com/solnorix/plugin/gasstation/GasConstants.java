/*
 * Declares four shared HttpConfig host keys, one per backend source, each wrapping a fixed source
 * name.
 */
package com.solnorix.plugin.gasstation;

import com.solnorix.uranus.common.http.HttpConfig;

public class GasConstants {

    public static final HttpConfig.HostKey sourceJyz = new HttpConfig.HostKey("JYZ");
    public static final HttpConfig.HostKey sourceActive = new HttpConfig.HostKey("ACTIVE");
    public static final HttpConfig.HostKey sourceUmobile = new HttpConfig.HostKey("UMOBILE");
    public static final HttpConfig.HostKey sourceRoutePoi = new HttpConfig.HostKey("UROUTE_POI");


}
