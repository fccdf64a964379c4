/*
 * Geocodes a typed address with the AMap Geocoder and returns the chosen result's latitude and
 * longitude as the "lat" and "lon" extras. Each search runs on a new background thread, and the
 * results are handed to the UI thread, which stores them in addressList and searchList and
 * refreshes the list. A row position indexes addressList because both lists are built in the same
 * order.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.Search;
import com.welravex.dingcan.ui.pub.BaseSearchActivity;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图位置搜索
 * 
 */

public class MapSearchActivity extends BaseSearchActivity {
	private double lat, lon;
	private List<Address> addressList;
	private List<Search> searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		etContent.setHint("搜地址");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void doSearch(final String searchContent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The lookup blocks, so it runs off the UI thread; at most 10 matches are
				// requested.
				Geocoder ge = new Geocoder(MapSearchActivity.this
						.getBaseContext());

				// A new list for each search. If an AMapException occurs, an empty list is shown.
				// Both lists stay this thread's own until the UI thread shows them, so overlapping
				// searches cannot mix their results.
				final List<Search> found = new ArrayList<Search>();
				List<Address> addresses = null;
				try {
					addresses = ge.getFromLocationName(searchContent, 10);
					if (addresses != null) {
						for (Address address : addresses) {

							// Rows show the feature name, and the id is 0 because the address is
							// found later by position.
							found.add(new Search(address.getFeatureName(),
									0));

						}
					}
				} catch (AMapException e) {
					LogUtil.trace(e);
				}
				final List<Address> foundAddresses = addresses;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addressList = foundAddresses;
						searchList = found;
						updateSearch(searchList);
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(List<Search> searchList, View view, int position) {

		// addressList is null before any search and after one that threw, and position may fall
		// outside it. Either exception is caught, logged and shown as a retry message.
		try {
			Address address = addressList.get(position);
			setResult(RESULT_OK,
					new Intent()
							.putExtra("lat", address.getLatitude())
							.putExtra("lon", address.getLongitude()));
			finish();
		} catch (Exception e) {
			LogUtil.trace(e);
			ToastUtil.showMessage("数据错误，请重试");
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}
}
