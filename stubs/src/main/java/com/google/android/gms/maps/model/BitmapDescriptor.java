/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): a marker image.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
