package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's place (POI). The search stand-in (PoiSearch) makes them; the
 * province and district are empty, and no getter returns null.
 */
public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String cityName;

    public PoiItem(LatLonPoint point, String title, String snippet, String cityName) {
        this.point = point;
        this.title = title == null ? "" : title;
        this.snippet = snippet == null ? "" : snippet;
        this.cityName = cityName == null ? "" : cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return "";
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return "";
    }

    @Override
    public String toString() {
        return title;
    }
}
