/*
 * Stand-in for the AMap search SDK's geocoder (com.amap.api.search.geocoder.Geocoder). It hands on
 * to android.location.Geocoder; name searches use its asynchronous call (API 33 on). Reverse
 * results come back in the AMap form the app reads: an address the platform gives without a
 * premises type is marked "StreetAndRoad" when it has address lines, and when it has a feature
 * name a copy marked "POI" follows it.
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Geocoder {
    private final android.location.Geocoder geocoder;

    public Geocoder(Context context) {
        geocoder = new android.location.Geocoder(context);
    }

    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws AMapException {
        List<Address> found;
        try {
            found = geocoder.getFromLocation(latitude, longitude, maxResults);
        } catch (IOException e) {
            throw new AMapException(e.getMessage());
        }
        List<Address> result = new ArrayList<Address>();
        if (found == null) {
            return result;
        }
        for (Address address : found) {
            if (address.getPremises() != null) {
                result.add(address);
                continue;
            }
            if (address.getMaxAddressLineIndex() >= 0) {
                address.setPremises("StreetAndRoad");
            }
            result.add(address);
            if (address.getFeatureName() != null) {
                Address poi = new Address(address.getLocale());
                poi.setFeatureName(address.getFeatureName());
                poi.setLatitude(address.getLatitude());
                poi.setLongitude(address.getLongitude());
                poi.setPremises("POI");
                result.add(poi);
            }
        }
        return result;
    }

    /** The platform's asynchronous name search (API 33 on), waited for as the AMap call is synchronous. */
    public List<Address> getFromLocationName(String locationName, int maxResults) throws AMapException {
        final List<Address> found = new ArrayList<Address>();
        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        geocoder.getFromLocationName(locationName, maxResults, new android.location.Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage == null ? "geocoder error" : errorMessage;
                done.countDown();
            }
        });
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AMapException("geocoder timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AMapException("geocoder interrupted");
        }
        if (error[0] != null) {
            throw new AMapException(error[0]);
        }
        return found;
    }
}
