/*
 * Stand-in for the AMap SDK's marker image (com.amap.api.maps.model.BitmapDescriptor).
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
