// Stand-in for the host's place service (com.ymm.lib.place.service.PlaceService), served by ApiManager.
package com.ymm.lib.place.service;

public interface PlaceService {
    Place getPlaceByStr(String province, String city, String district);
}
