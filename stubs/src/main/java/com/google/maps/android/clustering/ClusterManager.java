/*
 * Stand-in for the Google Maps utility library's clustering (it needs the maps renderer, which
 * can't be had here): keeps its items, puts one marker per item on the map when cluster() runs
 * (no grouping), again when the camera stops, and hands a tap on one of its markers to its item click
 * listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Runs synchronously with one marker per item; the real manager groups items on a background
     * task.
     */
    public void cluster() {
        for (Marker m : markers) m.remove();
        markers.clear();
        for (T item : items) {
            Marker m = map.addMarker(new MarkerOptions().position(item.getPosition()).title(item.getTitle()));
            m.setTag(item);
            markers.add(m);
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!markers.contains(marker) || itemClickListener == null) return false;
        return itemClickListener.onClusterItemClick((T) marker.getTag());
    }
}
