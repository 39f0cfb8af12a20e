/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): what a marker is to be.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The icon is ignored.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
