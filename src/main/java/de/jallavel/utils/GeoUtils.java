package de.jallavel.utils;

import com.google.android.maps.GeoPoint;

public class GeoUtils {

    // Factor between degrees and the microdegrees of GeoPoint and waypoints
    public static final int MILLION = 1000000;

    private static final double EARTH_RADIUS_KM = 6371;

    /**
     * Great-circle distance (haversine) in kilometres between two points given in degrees.
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Distance in kilometres between two points in microdegrees.
     */
    public static double calcDistanceSimple(GeoPoint p1, GeoPoint p2) {
        return distanceKm((double) p1.getLatitudeE6() / MILLION, (double) p1.getLongitudeE6() / MILLION,
                (double) p2.getLatitudeE6() / MILLION, (double) p2.getLongitudeE6() / MILLION);
    }
}
