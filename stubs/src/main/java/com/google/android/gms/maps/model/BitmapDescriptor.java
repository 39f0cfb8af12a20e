/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): a marker image, given
 * by a drawable resource.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
