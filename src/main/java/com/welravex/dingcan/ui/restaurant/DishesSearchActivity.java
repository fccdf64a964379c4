/*
 * Searches the dishes of one restaurant and, on a tap, adds the chosen dish to
 * RestaurantCarManager and closes with RESULT_OK. The restaurant id comes from the intent extra
 * "restaurantId", and the current DishesFilterActivity.orderBy and categoryId are sent with each
 * query. dishesList keeps the full records while searchList holds the names shown by
 * BaseSearchActivity. Both are built in the same order, so a row position indexes either.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.Search;
import com.welravex.dingcan.entity.SearchDishesOfRestaurant;
import com.welravex.dingcan.entity.request.SearchDishesOfRestaurantRequest;
import com.welravex.dingcan.entity.response.SearchDishesOfRestaurantResponse;
import com.welravex.dingcan.ui.pub.BaseSearchActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅菜品搜索
 * 
 */

public class DishesSearchActivity extends BaseSearchActivity {
	private List<SearchDishesOfRestaurant> dishesList;
	private long restaurantId;
	private ArrayList<Search> searchList;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		etContent.setHint("搜菜品");
		// Without the extra the id is -1 and the screen closes at once.
		this.restaurantId = getIntent().getLongExtra("restaurantId", -1l);
		if (restaurantId == -1l) {
			finish();
		}
	}

	@Override
	public void doSearch(final String searchContent) {

		new AsyncHttpTask<SearchDishesOfRestaurantResponse>(activity) {
			protected void send() {
				// Reset before sending, so onFinish or onNoNet shows an empty list unless onNormal
				// has replaced it.
				searchList = new ArrayList<Search>();
				super.send(new SearchDishesOfRestaurantRequest(
						DishesFilterActivity.orderBy,
						DishesFilterActivity.categoryId,
						10, 1, restaurantId,
						searchContent));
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
			public void onNormal(
					SearchDishesOfRestaurantResponse searchDishesOfRestaurantResponse) {
				dishesList = searchDishesOfRestaurantResponse
						.getSearchDishesOfRestaurantList();
				// Each answer fills a list of its own, so the rows match dishesList even when two
				// searches overlap.
				searchList = new ArrayList<Search>();
				for (final SearchDishesOfRestaurant dishes : dishesList) {
					searchList.add(new Search(dishes
							.getDishesName(), dishes.getDishesId().longValue()));
				}
			}

		}.send();

	}

	@Override
	public void onItemClick(List<Search> searchList, View view, int position) {
		// position is the row index in the shown list, which matches dishesList because both lists
		// were filled in the same loop.
		final SearchDishesOfRestaurant dishes = dishesList
				.get(position);
		RestaurantCarManager.addDishes(new DishesList(dishes
				.getDishesId().longValue(), dishes.getDishesName(),
				dishes.getPrice().floatValue()));
		setResult(RESULT_OK);
		finish();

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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns the "finish" action closes this one too, and the same action
		// is passed up so the chain of screens unwinds.
		if (resultCode == RESULT_OK && data != null
				&& "finish".equals(data.getAction())) {

			setResult(RESULT_OK, new Intent("finish"));
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}
}
