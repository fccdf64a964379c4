/*
 * Stand-in for the Baidu location SDK's callback interface (com.baidu.location.BDLocationListener).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
