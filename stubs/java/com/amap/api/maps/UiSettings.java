/*
 * Stand-in for the AMap SDK's map controls settings (com.amap.api.maps.UiSettings): takes the switches;
 * the stand-in map draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
