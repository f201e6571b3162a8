package com.solnorix.plugin.gasstation.module.routeplan.geohash;

/**
 * Encodes a latitude/longitude into a geohash string using the standard geohash base32 alphabet.
 */
public final class GeoHash {

    private static final Double MIN_LAT = -90.0d;
    private static final Double MAX_LAT = 90.0d;
    private static final Double MIN_LNG = -180.0d;
    private static final Double MAX_LNG = 180.0d;
    private static final Double LNG_SPAN = MAX_LNG - MIN_LNG;


    private static final char[] BASE32 = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r',
            's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
    };

    /**
     * Length must be 1..12: zero or less fails here, and above 12 toBase32 throws
     * IllegalArgumentException.
     */
    public static String encode(double latitude, double longitude, int length) {
        Checks.checkArgument(length > 0, "length must be greater than zero");
        Checks.checkArgument(latitude >= MIN_LAT && latitude <= MAX_LAT, "latitude must be between -90 and 90 inclusive");

        return toBase32(interleaveBits(latitude, normalizeLongitude(longitude), length));
    }

    /**
     * Brings a longitude into the range -180..180; negative values are mirrored.
     */
    public static double normalizeLongitude(double longitude) {
        if (longitude < 0) {
            // Negative input is mirrored, e.g. -190 normalizes 190 to -170, then negates it to
            // 170.
            return -normalizeLongitude(Math.abs(longitude));
        } else if (longitude > MAX_LNG) {
            // Subtracts whole turns, e.g. 190 gives floor(370 / 360) = 1, so 190 - 360 = -170.
            return longitude - Math.round(Math.floor((longitude + MAX_LNG) / LNG_SPAN)) * 360L;
        } else {
            return longitude;
        }
    }

    /**
     * Turns a long geohash, whose lowest four bits hold its length, into a base32 String.
     *
     * @param geohash a geohash encoded long
     * @return the base32 geohash
     */
    static String toBase32(long geohash) {
        // the rightmost 4 bits hold the number of characters
        int bitsWide = (int) (geohash & 15);
        // 12 characters use 60 bits, the most that fit above the four length bits.
        if (bitsWide > 12 || bitsWide < 1) {
            throw new IllegalArgumentException("invalid long geohash " + geohash);
        }

        char[] chars = new char[bitsWide];
        for (int i = 0; i < bitsWide; i++) {
            // move the next five most-significant bits to the last five.
            int ch5 = (int) (geohash >>> (64 - 5));
            // Shifting 5 more doesn't matter for the remaining chars!!
            geohash <<= 5;
            chars[i] = BASE32[ch5];
        }
        return new String(chars);
    }

    /**
     * @param latitude (double) the latitude coordinate of the geohash
     * @param longitude (double) the longitude coordinate of the geohash
     * @param length (int) the desired length of the resulting geohash
     * @return long the longitude and latitude given as a geohash encoded long
     */
    static long interleaveBits(double latitude, double longitude, int length) {
        double maxLat = MAX_LAT;
        double minLat = MIN_LAT;
        double maxLng = MAX_LNG;
        double minLng = MIN_LNG;
        long interleaved = 0;
        // bits are filled from the top, length * 5 of them
        long end = Long.MIN_VALUE >>> length * 5;

        // Even steps halve longitude and odd steps halve latitude, starting with longitude.
        boolean even = true;
        for (long mask = Long.MIN_VALUE; mask != end; mask >>>= 1, even = !even) {
            if (even) {
                double mid = (minLng + maxLng) / 2.0D;
                // A point exactly on the midpoint goes to the upper half, so 180 and 90 land in
                // the top cell.
                if (longitude >= mid) {
                    minLng = mid;
                    interleaved |= mask;
                } else {
                    maxLng = mid;
                }
            } else {
                double mid = (minLat + maxLat) / 2.0D;
                if (latitude >= mid) {
                    minLat = mid;
                    interleaved |= mask;
                } else {
                    maxLat = mid;
                }
            }
        }
        // the length is stored in the lowest four bits
        return (interleaved | length);
    }
}
