/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). It hands on to
 * android.location.LocationManager: each scan takes the platform's last known location (GPS when
 * the option opens GPS, then network) and delivers it on the main thread with the Baidu codes 61
 * (GPS fix) or 161 (network fix), or 62 (no location) when the platform has none. With a scan span
 * of 1000 ms or more it scans again after each span until stopped, as the real client does.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // The platform's cached fix is reported as new on every scan, while Baidu's client
            // locates afresh each span.
            BDLocation location = lastKnownLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private BDLocation lastKnownLocation() {
        BDLocation result = new BDLocation();
        Location location = null;
        if (option.isOpenGps()) {
            location = lastKnown(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            result.setLocType(BDLocation.TypeGpsLocation);
        } else {
            location = lastKnown(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                result.setLocType(BDLocation.TypeNetWorkLocation);
            }
        }
        if (location != null) {
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
        }
        return result;
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager == null ? null : locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
