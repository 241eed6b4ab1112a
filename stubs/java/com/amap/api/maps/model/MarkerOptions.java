package com.amap.api.maps.model;

/** Stand-in for the AMap map SDK's marker builder: keeps the marker's position, snippet and visibility. */
public class MarkerOptions {
    private LatLng position;
    private String snippet;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
