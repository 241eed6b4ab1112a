package com.cn.zalsarex.entities.model;

/**
 * Content of a location message; url is the map snapshot, addr the place, lat/lut its latitude
 * and longitude.
 */
public class LocationEntivity {
    private String url;
    private String addr;
    private double lat;
    private double lut;

    public LocationEntivity(String url, String addr, double lat, double lut) {
        this.url = url;
        this.addr = addr;
        this.lat = lat;
        this.lut = lut;
    }

    public String getUrl() {
        return url;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLut() {
        return lut;
    }
}
