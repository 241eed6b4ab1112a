package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker: a marker AMap.addMarker keeps in memory with the options
 * it was made from. Nothing is drawn.
 */
public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
