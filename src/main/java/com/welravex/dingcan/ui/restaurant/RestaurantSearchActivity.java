/*
 * Restaurant search screen that needs a latitude and longitude passed in the starting intent. It
 * sends the typed text, with the filter choices held in RestaurantFilterActivity's static fields,
 * as a nearby-restaurant request, and turns the response into name and id rows for the base search
 * list. Tapping a row stores that restaurant's details in RestaurantCarManager and opens its
 * dishes.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.Search;
import com.welravex.dingcan.entity.SearchRestaurantLbsV3;
import com.welravex.dingcan.entity.request.SearchRestaurantLbsV3Request;
import com.welravex.dingcan.entity.response.SearchRestaurantLbsV3Response;
import com.welravex.dingcan.ui.pub.BaseSearchActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RestaurantSearchActivity extends BaseSearchActivity {

    private double lat;
    private double lon;

    private List<SearchRestaurantLbsV3> restaurantList;
    private List<Search> searchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etContent.setHint("搜餐馆");

        Intent intent = getIntent();

        // 999 is the default when the extra is absent; no real latitude or longitude reaches 999,
        // so it marks a missing coordinate.
        lat = intent.getDoubleExtra("lat", 999);
        lon = intent.getDoubleExtra("lon", 999);

        // finish() only schedules the close, so the rest of onCreate still returns normally.
        if (lat == 999 || lon == 999) {
            this.finish();
        }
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
        new AsyncHttpTask<SearchRestaurantLbsV3Response>(activity) {
            protected void send() {
                // A fresh list per search keeps an earlier query's rows from lingering; onFinish
                // and onNoNet both hand it to updateSearch, so a failed or offline search shows an
                // empty list.
                searchList = new ArrayList<>();
                super.send(new SearchRestaurantLbsV3Request(RestaurantFilterActivity.orderBy, RestaurantFilterActivity.categoryId, RestaurantFilterActivity.distance, -1L, 10, 1, searchContent, lat, lon));
            }

            @Override
            public void onFinish() {
                updateSearch(searchList);
            }

            @Override
            public void onNoNet() {
                updateSearch(searchList);
            }

            @Override
            public void onNormal(SearchRestaurantLbsV3Response response) {
                // The full records are kept so onItemClick can map a row position back to its
                // restaurant; positions line up because searchList is built from this list in the
                // same order.
                restaurantList = response.getSearchRestaurantLbsV3List();
                for (SearchRestaurantLbsV3 searchRestaurantLbsV3 : restaurantList) {
                    searchList.add(new Search(searchRestaurantLbsV3.getName(), searchRestaurantLbsV3.getId()));
                }
            }
        }.send();
    }

    @Override
    public void onItemClick(List<Search> searchList, View view, int position) {
        //去菜品窗口
        SearchRestaurantLbsV3 restaurant = restaurantList.get(position);

        //产生餐馆信息实体
        RestaurantCarManager.setRestaurantInfo(new RestaurantInfo(restaurant.getId(), restaurant.getName(), restaurant.getTel(), restaurant.getTakeOutPrice(), restaurant.getMinTakeOutFee()));
        IntentUtil.toDishes(activity, restaurant.getId(), restaurant.getName(), 0, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // A "finish" result from a later screen closes this one too, passing the same result
            // back so the whole chain can unwind.
            if ("finish".equals(data.getAction())) {
                setResult(RESULT_OK, new Intent("finish"));
                this.finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
    }
}
