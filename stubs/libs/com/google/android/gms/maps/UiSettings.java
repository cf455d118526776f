// Stand-in for Google Maps' UiSettings: which controls and gestures the map view offers.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean scrollGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        // The flat view never tilts, so there is nothing to turn on or off.
    }
}
