/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): makes marker images.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /**
     * The resource id is ignored.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
