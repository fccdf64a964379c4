/*
 * Lets the user pick a location by panning a map. Every camera change resets the screen at once,
 * and one second after the last move a worker thread turns the map centre into an address that
 * becomes the pending location. Position fixes from LocationManager add a marker and recenter the
 * map. Up to five named favourite spots are kept in preferences, listed in an action sheet and
 * added or removed through the favourite button, whose text doubles as its mode. Confirming saves
 * the pending location to preferences and to DingCanApp.
 */
package com.welravex.dingcan.ui.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.MLocationTag;
import com.welravex.dingcan.ui.pub.BaseFragmentActivity;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LocationManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.ActionSheetListDialog;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingLocationByMapActivity extends BaseFragmentActivity {

	private Activity activity;

	private ArrayList<MLocationTag> locationTags;

	private PreferenceUtils preferenceUtils;

	private AMap aMap;

	private TextView tvAddr;

	private MLocation location;

	/**
	 * Updated on every camera change, so each later jump keeps the zoom the user last chose.
	 */
	private float zoom = 16;

	/**
	 * Timestamp of the latest camera change; an address lookup whose stamp no longer matches is
	 * dropped.
	 */
	private long currentTask;

	private Button btnFav;

	private TextView tvFavNum;

	private View btnOk;

	private ActionSheetListDialog listDialog;

	private LatLng currentLocation;

	private MLocationTag currentMLocationTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_location_by_map);

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IntentUtil.TO_MAP_SEARCH:
				// The search screen's result recenters the map, which in turn triggers the usual
				// address lookup.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getDoubleExtra("lat", 999), data.getDoubleExtra("lon", 999)), zoom));
				break;
			}
		}
	}

	private void init() {
		activity = this;

		listDialog = new ActionSheetListDialog(activity);

		preferenceUtils = new PreferenceUtils(activity);

		// The app-wide location is only replaced through initLocation when the user confirms.
		location = DingCanApp.M_LOCATION.clone();

		tvAddr = (TextView) findViewById(R.id.tv_addr);
		tvFavNum = (TextView) findViewById(R.id.tv_fav_num);
		btnOk = findViewById(R.id.btn_ok);
		btnFav = (Button) findViewById(R.id.btn_fav);

		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);

		// Start at the stored location so the map has a centre before any device fix arrives.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));

		LocationManager.start(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					// A what of 0 carries a fix with coordinates as integer micro-degrees, e.g.
					// arg1 39908000 becomes 39.908.
					currentLocation = new LatLng(msg.arg1 / 1E6, msg.arg2 / 1E6);

					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(currentLocation).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_point))));

					toCurrentLocation();
				}
			};
		});

		initListener();

		initTags();
	}

	private void initListener() {
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				zoom = cameraPosition.zoom;

				// Reset the button and address text right away, before the delayed lookup.
				onMapMoveHandler.sendEmptyMessage(0);

				// Debounce: drop any pending lookup and post a new one 1000 ms out. Moves at t and
				// t+400 ms leave only one lookup, firing at t+1400.
				onMapMoveFinishHandler.removeMessages(0);

				currentTask = System.currentTimeMillis();

				Message msg = onMapMoveFinishHandler.obtainMessage(0);
				msg.obj = currentTask;

				onMapMoveFinishHandler.sendMessageDelayed(msg, 1000);
			}
		});

		listDialog.setOnItemClickListener(new ActionSheetListDialog.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes locationTags directly because initListDialog builds the sheet's
				// rows from that list in order.
				currentMLocationTag = locationTags.get(position);

				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentMLocationTag.getLatitude(), currentMLocationTag.getLongitude()), zoom));

				// 地图移动会把按钮重置为“设为常用地址”，稍后再改回
				new android.os.Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						btnFav.setText("取消常用地址");
					}
				}, 100);
			}
		});
	}

	public void onClick_Event(View view) {
		switch (view.getId()) {
		case R.id.btn_fav:
			// The button's current text decides whether it adds or removes a favourite.
			String tag = ((Button) view).getText().toString();
			if ("设为常用地址".equals(tag)) {
				// Caps favourites at five; a sixth is refused with a message.
				if (locationTags.size() < 5) {
					showSaveAlert();
				} else {
					ToastUtil.showMessage("最多只能设定5个常用地址，如要继续添加请先取消已设定的常用地址");
				}
			} else {
				showRemoveAlert();
			}
			break;
		case R.id.btn_search:
			IntentUtil.toMapSearch(activity);
			break;
		case R.id.btn_goto_current_location:
			toCurrentLocation();
			break;
		case R.id.btn_fav_list:
			if (locationTags.isEmpty()) {
				ToastUtil.showMessage("您还没有设常用地址");
			} else {
				listDialog.show();
			}
			break;
		case R.id.btn_ok:
			// The location stays empty until a lookup has finished, so confirming mid-lookup is
			// refused.
			if (location == null || location.isEmpty()) {
				ToastUtil.showMessage("请等待位置确认");
			} else {
				// 保存位置
				preferenceUtils.setLocation(location);
				DingCanApp.initLocation(location);

				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	private void toCurrentLocation() {
		if (currentLocation != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoom));
		}
	}

	private void initTags() {
		locationTags = new ArrayList<MLocationTag>();

		List<MLocationTag> temp = preferenceUtils.getLocationTag();
		// With no saved tags the sheet gets no data, but the list button already refuses to open
		// when locationTags is empty.
		if (temp != null) {
			locationTags.addAll(temp);

			initListDialog();
		}

		int tagSize = locationTags.size();
		if (tagSize > 0) {
			tvFavNum.setVisibility(View.VISIBLE);
			tvFavNum.setText(String.format("%s", tagSize));
		} else {
			tvFavNum.setVisibility(View.GONE);
		}
	}

	private void initListDialog() {
		List<String> list = new ArrayList<String>();
		for (MLocationTag locationTag : locationTags) {
			list.add(locationTag.getTag());
		}
		listDialog.initData(list);
	}

	private void addTags(String tag) {
		// The tag takes the current map centre, not the looked-up location.
		LatLng latLng = aMap.getCameraPosition().target;

		currentMLocationTag = null;

		// An existing tag with the same name is moved to the new coordinates instead of being
		// added twice; its stored address is left as it was.
		for (MLocationTag mLocationTag : locationTags) {
			if (tag.equals(mLocationTag.getTag())) {
				currentMLocationTag = mLocationTag;
				currentMLocationTag.setLatitude(latLng.latitude);
				currentMLocationTag.setLongitude(latLng.longitude);
				break;
			}
		}

		if (currentMLocationTag == null) {
			// A new tag takes the address text shown on screen and the same type 2 that map
			// lookups set.
			currentMLocationTag = new MLocationTag(tvAddr.getText().toString(), latLng.latitude, latLng.longitude, 2, tag);
			locationTags.add(currentMLocationTag);
		}

		saveTags();

		btnFav.setText("取消常用地址");
	}

	private void removeTags() {
		// Removes the tag last added or picked from the sheet; if none was set, the list is
		// unchanged.
		locationTags.remove(currentMLocationTag);

		saveTags();

		btnFav.setText("设为常用地址");
	}

	private void saveTags() {
		// Persist first, then refresh the count badge and rebuild the sheet's rows so both match
		// the list.
		preferenceUtils.setLocationTag(locationTags);

		int tagSize = locationTags.size();
		if (tagSize > 0) {
			tvFavNum.setVisibility(View.VISIBLE);
			tvFavNum.setText(String.format("%s", tagSize));
		} else {
			tvFavNum.setVisibility(View.GONE);
		}

		initListDialog();
	}

	private void showSaveAlert() {
		View v = getLayoutInflater().inflate(R.layout.save_tag_et_layout, null);
		final EditText edit = (EditText) v.findViewById(R.id.et_tag);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("将该地址设为常用地址标签");
		builder.setView(v);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String tag = edit.getText().toString();
				if (StringUtils.isEmpty(tag)) {
					ToastUtil.showMessage("标签名不能为空");
				} else {
					addTags(tag);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void showRemoveAlert() {

		BaseDialog dialog = UIHelper.alarmDialogFactory(activity, 2);
		dialog.setOnItemClickListener(new BaseDialog.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Only the first choice in the dialog confirms removal.
				if (position == 0) {
					removeTags();
				}
			}
		});
		dialog.show("取消常用地址");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}

	private void showView(View v) {
		// Only a real change of visibility starts the fade, so repeated calls during a drag don't
		// restart it.
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
			v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
		}
	}

	private void hideView(View v) {
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
			v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
		}
	}

	// 地图停止移动后解析中心点地址，只有最新一次移动的结果会刷新界面
	private Handler onMapMoveFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The stamp this lookup was posted with, compared against the field once the address
			// comes back.
			final long currentTask = (Long) msg.obj;

			new Thread(new Runnable() {
				public void run() {
					// The worker fills a location of its own, which the screen takes on the UI
					// thread, and only for the latest move.
					final MLocation location = new MLocation();

					// Reads the centre when the lookup runs, which is a second after movement
					// stopped.
					LatLng latLng = aMap.getCameraPosition().target;

					final double latitude = latLng.latitude;
					final double longitude = latLng.longitude;

					final String[] addr = Utils.locationToAddress(latLng.latitude, latLng.longitude);
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					// The stored address joins both parts, while the screen shows only the second.
					location.setAddress(String.format("%s%s", addr[0], addr[1]));
					location.setType(2);

					// If the map moved during the address lookup, the field holds a newer stamp
					// and this result is discarded.
					if (currentTask == SettingLocationByMapActivity.this.currentTask) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SettingLocationByMapActivity.this.location = location;

								tvAddr.setText(addr[1]);

								showView(btnOk);
							}
						});
					}
				}
			}).start();
		}
	};

	private Handler onMapMoveHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Any map movement puts the button back in add mode, which is why picking a favourite
			// sets the remove text again after 100 ms.
			btnFav.setText("设为常用地址");

			tvAddr.setText("获取地址中...");

			hideView(btnOk);
		}
	};
}
