/*
 * Device OS name, release and brand-plus-model, read from android.os.Build when constructed.
 */
package com.welravex.dingcan.entity;

import android.os.Build;

public class UaInfo {
    private final String systemName;
    public final String systemVersion;
    public final String band;


    public UaInfo() {
        systemName = "Android";
        systemVersion = Build.VERSION.RELEASE;
        // Joins brand and model with one space.
        band = Build.BRAND + " " + Build.MODEL;
    }


}
