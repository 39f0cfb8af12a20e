/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): the map fragment. It shows a
 * plain view and hands its GoogleMap to onMapReady later on the main thread, as the real one does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = new View(inflater.getContext());
        v.setBackgroundColor(Color.rgb(222, 232, 208));
        return v;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * The real fragment has no getMap; use getMapAsync.
     */
    public GoogleMap getMap() {
        return map;
    }
}
