package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's client options (the SDK reads the device's position, which
 * can't be had here). It only keeps what the app sets; AMapLocationClient delivers one fix per
 * start whatever the mode or interval.
 */
public class AMapLocationClientOption {
    /** How the SDK would locate: the app asks for the most accurate mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** Milliseconds between fixes of a continuous location; kept, not used (see AMapLocationClient). */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    /** Kept, not used: the stand-in has no geocoder, so fixes carry no address. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
