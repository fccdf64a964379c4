/*
 * Shows one restaurant on the map from the intent extras: name and address as text, and lat and
 * lon as a marker with the camera centred on it at zoom 16. Closing plays the dialog exit
 * animation.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 在地图上显示餐厅位置
 */
public class RestaurantToMapActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_to_map);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_address)).setText(intent.getStringExtra("addr"));
        // A missing lat or lon falls back to 0, so a caller that leaves out the position gets the
        // marker at 0,0.
        LatLng position = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));

        // The map fragment comes from the layout, so it exists once setContentView has run.
        AMap aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        aMap.addMarker(new MarkerOptions().position(position));
        // moveCamera jumps straight to the position without animating; at level 16 the nearby
        // streets are visible.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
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
    public void finish() {
        // Set after super.finish so every close, back included, uses the dialog exit animation.
        super.finish();
        overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
    }
}
