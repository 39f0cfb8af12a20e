/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): what a circle is to be.
 */
package com.google.android.gms.maps.model;

/**
 * Every setter ignores its argument, unlike the real options.
 */
public class CircleOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
