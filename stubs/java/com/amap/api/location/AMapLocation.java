package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's fix. AMapLocationClient makes successful fixes only
 * (error code 0) from its configured position; they carry no address, so the city is empty.
 */
public class AMapLocation {
    /** The SDK's location type of a satellite fix. */
    private static final int LOCATION_TYPE_GPS = 1;

    private final double latitude;
    private final double longitude;
    private final long time;

    AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = System.currentTimeMillis();
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public int getLocationType() {
        return LOCATION_TYPE_GPS;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getAccuracy() {
        return 10f;
    }

    /** When the fix was made, in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    /** Empty: there is no reverse geocoding here. */
    public String getCity() {
        return "";
    }
}
