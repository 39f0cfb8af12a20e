/*
 * Stand-in for the Google Maps SDK (a map renderer that can't be had here): the map's controls.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    /**
     * Ignored, unlike the real map's toolbar setting.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
