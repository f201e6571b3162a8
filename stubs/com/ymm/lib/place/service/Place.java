// Stand-in for the host's place bean (com.ymm.lib.place.service.Place): a place code, 0 when the place is unknown.
package com.ymm.lib.place.service;

public final class Place {

    private final int code;

    public Place(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
