/*
 * Stand-in for the Google Maps utility library's clustering (it needs the maps renderer, which
 * can't be had here): an item that a ClusterManager puts on the map.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
