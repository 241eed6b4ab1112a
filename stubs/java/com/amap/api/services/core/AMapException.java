package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's error of the same name. The search stand-in never fails, so
 * nothing throws it; PoiSearch's constructor declares it as the SDK's does.
 */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
