package com.briretix.studio.common.utils.location;

/**
 * Process-wide last known location. Both values stay null until known.
 */
public class LocationCache {
    private static LocationCache instance = new LocationCache();

    private String latitude;
    private String longitude;

    private LocationCache() {
    }

    public static LocationCache getInstance() {
        return instance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
