/*
 * Stand-in for the AMap SDK's marker (com.amap.api.maps.model.Marker): a marker the stand-in map keeps.
 */
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
