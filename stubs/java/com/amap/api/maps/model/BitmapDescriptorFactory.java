/*
 * Stand-in for the AMap SDK's marker image factory (com.amap.api.maps.model.BitmapDescriptorFactory).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // Ignores bitmap; AMap keeps it.
        return new BitmapDescriptor();
    }
}
