/*
 * Turns a static location client into one-shot position requests that are reported through an
 * Android Handler. init must run first: it creates the client, registers the listener and fills
 * the set of accepted result types. start stores the caller's handler and arms a two-minute
 * timeout. The first accepted fix stops the client and sends message 0 with latitude in arg1 and
 * longitude in arg2; a timeout instead sends message -1 carrying an error text. Either reply
 * clears the handler, so each start yields at most one message, and release stops everything and
 * drops the handler.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashSet;

public class LocationManager {

	private static LocationClient mLocationClient;
	private static Handler handler;

	private static final HashSet<Integer> LOC_TYPE_WHITE_LIST = new HashSet<Integer>();
	private static final long TIMEOUT = 120000; // 定位2分钟都没反应，请重试
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first loads
	 * this class, and that thread must have one.
	 */
	private static Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLocationClient.stop();
			sendEror("定位超时，请重试");
		};
	};

	public static void init(Context mContext) {
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(new MLocationListenner());
		// 可接受的定位结果类型
		LOC_TYPE_WHITE_LIST.add(61);
		LOC_TYPE_WHITE_LIST.add(65);
		LOC_TYPE_WHITE_LIST.add(66);
		LOC_TYPE_WHITE_LIST.add(68);
		LOC_TYPE_WHITE_LIST.add(161);
	}

	public static void start(Handler callBackHandler) {
		handler = callBackHandler;
		// Cancels any pending timeout from an earlier start, so only one countdown runs.
		timeoutHandler.removeMessages(0);
		// If the client is already running with GPS on, only the timeout is rearmed; otherwise the
		// client is stopped, reconfigured and started fresh.
		if (mLocationClient.isStarted() && mLocationClient.getLocOption().isOpenGps()) {
			timeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT);
		}
		else {
			mLocationClient.stop();
			setLocationOption();
			mLocationClient.start();
			timeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT);
		}
	}

	private static void stop() {
		timeoutHandler.removeMessages(0);
		mLocationClient.stop();
	}

	public static void release() {
		stop();
		handler = null;
	}

	private static void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02"); // 坐标类型 gcj02
		option.setServiceName("QDian"); // 设置发起定位请求的产品：QDian
		option.setPoiExtraInfo(false);
		option.setAddrType("无");
		// Requests repeat every 3000 ms until an accepted fix calls stop.
		option.setScanSpan(3000);
		option.setPriority(1); // 定位优先级
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	private static class MLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && LOC_TYPE_WHITE_LIST.contains(location.getLocType())) {
				// Stopping first also cancels the timeout, so a late timer cannot send an error
				// after a success.
				stop();
				if (handler != null) {
					// 经纬度以百万分之一度为单位传回
					Message msg = handler.obtainMessage(0);
					// Degrees are scaled by 1,000,000 and truncated to int, e.g. latitude
					// 31.2345678 gives arg1 31234567. The widest longitude, 180, gives
					// 180,000,000, which fits in an int.
					msg.arg1 = (int) (location.getLatitude() * 1000000);
					msg.arg2 = (int) (location.getLongitude() * 1000000);
					handler.sendMessage(msg);
					handler = null;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private static void sendEror(String msg) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(-1, msg));
			handler = null;
		}
	}

}
