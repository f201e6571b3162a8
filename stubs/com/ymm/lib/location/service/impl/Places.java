// Plain stand-in for the host's location device and place database (com.ymm.lib.location): the position comes from a setting, places from a small data file.
// Settings: gas.location = "lat,lon" (absent or malformed: locating fails); gas.places = places file (default stubs/data/places.json).
package com.ymm.lib.location.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public final class Places {

    public static class Place {
        public String name;
        public String street;
        public String district;
        public String city;
        public String province;
        public String adcode;
        public String cityCode;
        public double lat;
        public double lon;

        /** Province, city (when it differs), district and street, as one address line. */
        public String formattedAddress() {
            return province + (city.equals(province) ? "" : city) + district + street;
        }
    }

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            String file = System.getProperty("gas.places", "stubs/data/places.json");
            try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                places = new Gson().fromJson(reader, new TypeToken<List<Place>>() { }.getType());
            } catch (Exception e) {
                places = Collections.emptyList();
            }
        }
        return places;
    }

    /** The position of gas.location as {lat, lon}, or null when it is not set or not a position. */
    public static double[] currentPosition() {
        String value = System.getProperty("gas.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The place nearest to the point, or null when there are no places. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double d = distance(lat, lon, place.lat, place.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
