/*
 * Screen for choosing how restaurants are filtered: a sort order, a search radius and a category.
 * Two seek bars snap to fixed stops when released and colour their labels to match. A tab view
 * lists the categories, built from a fixed "all" entry plus those cached in preferences. While the
 * user edits, choices live in instance fields, and only the filter button copies them into the
 * public static fields. Those static fields hold the applied filter across visits and seed the
 * controls each time the screen opens, so closing the screen any other way leaves them as they
 * were.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.RestaurantCategoryList;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.widget.MTableView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFilterActivity extends AbstractAsyncActivity {

	/**
	 * Applied sort order: -1 default, 1 distance, 2 newest, 3 hot. These match the stops 0, 34, 68
	 * and 100 on the order bar.
	 */
	public static int orderBy = -1;
	/**
	 * Id of the applied category; -1 matches the "all restaurants" entry that init always places
	 * at index 0.
	 */
	public static long categoryId = - 1;
	/**
	 * Name of the applied category, written together with categoryId by the filter button.
	 */
	public static String categoryName = "全部餐馆";
	/**
	 * Applied radius. The distance bar only produces 400, 800 or 1200, at stops 0, 50 and 100.
	 */
	public static double distance = 800d;
	private int orderByTemp;// 临时变量，用来获取orderBy,防止数据丢失
	private double distanceTemp; // 临时变量，防止数据丢失
	private SeekBar seekbar, seekbar_distance;
	private ImageButton img_distance, img_left_distance, img_right_distance;
	private ImageButton img_center_distance;
	private TextView tv_default, tv_distance, tv_newest, tv_hot, tv_400,
			tv_800, tv_1200;
	private MTableView lyRestaurantFilter;
	private List<RestaurantCategoryList> categoryLists;
	/**
	 * lastProgress is the stop the order bar last snapped to; newProgress is the latest accepted
	 * drag position, read on release to choose a stop.
	 */
	private int lastProgress = 0, newProgress = 0;
	/**
	 * Same pair of values, kept for the distance bar.
	 */
	private int lastProgress_distance = 0, newProgress_distance = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_filter);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the call in onPause so each visible period of this
		// screen is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// Edits go to copies, so dragging the bars changes nothing global until the filter button
		// is pressed.
		orderByTemp = RestaurantFilterActivity.orderBy;
		distanceTemp = RestaurantFilterActivity.distance;
		seekbar = (SeekBar) this.findViewById(R.id.seekBar_categery);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snap on release. Example: letting go at 45 falls in 21..49, so the bar jumps to
				// 34, the distance label turns orange and orderByTemp becomes 1. The setProgress
				// call re-enters onProgressChanged, which accepts the snapped value as
				// newProgress.
				if (newProgress <= 20) {
					lastProgress = 0;
					newProgress = 0;
					seekBar.setProgress(0);
					tv_default.setTextColor(getResources().getColor(
							R.color.app_orange));
					tv_distance.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_newest.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_hot.setTextColor(getResources().getColor(
							R.color.app_dark));
					// -1 is the same value the static orderBy starts with, so choosing default
					// restores the initial state.
					orderByTemp = -1;

				} else if (newProgress > 20 && newProgress < 50) {
					lastProgress = 34;
					newProgress = 34;
					seekBar.setProgress(34);
					tv_default.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_distance.setTextColor(getResources().getColor(
							R.color.app_orange));
					tv_newest.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_hot.setTextColor(getResources().getColor(
							R.color.app_dark));
					orderByTemp = 1;
				} else if (newProgress >= 50 && newProgress <= 80) {
					lastProgress = 68;
					newProgress = 68;
					seekBar.setProgress(68);
					tv_default.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_distance.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_newest.setTextColor(getResources().getColor(
							R.color.app_orange));
					tv_hot.setTextColor(getResources().getColor(
							R.color.app_dark));
					orderByTemp = 2;

				} else if (newProgress > 80 && newProgress <= 100) {
					lastProgress = 100;
					newProgress = 100;
					seekBar.setProgress(100);
					tv_default.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_distance.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_newest.setTextColor(getResources().getColor(
							R.color.app_dark));
					tv_hot.setTextColor(getResources().getColor(
							R.color.app_orange));
					orderByTemp = 3;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// (1)
				// 如果当前位置在上个位置的正负100内，设置当前位置为newProgress；
				if (progress <= newProgress + 100
						&& progress >= newProgress - 100) {
					newProgress = progress;
				} else {
					// (2)
					// 如果当前位置不在正负100之内，则newProgress等于上次位置
					newProgress = lastProgress;
					seekBar.setProgress(lastProgress);
				}
			}
		});
		seekbar_distance = (SeekBar) this
				.findViewById(R.id.seekBar_distance);
		seekbar_distance
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Release at exactly 25 takes this first branch and snaps to 0 (400).
						// 26..75 snaps to the middle stop 50 (800) through two branches with
						// identical effects, and 76..100 snaps to 100 (1200). Example: releasing
						// at 70 gives 800.
						if (newProgress_distance <= 25) {
							lastProgress_distance = 0;
							newProgress_distance = 0;
							seekBar.setProgress(0);
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_dark));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
							distanceTemp = 400;
						} else if (newProgress_distance >= 25
								&& newProgress_distance <= 50) {
							lastProgress_distance = 50;
							newProgress_distance = 50;
							seekBar.setProgress(50);
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));

							distanceTemp = 800;
						} else if (newProgress_distance >= 50
								&& newProgress_distance <= 75) {
							lastProgress_distance = 50;
							newProgress_distance = 50;
							seekBar.setProgress(50);
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
							distanceTemp = 800;
						} else if (newProgress_distance > 75
								&& newProgress_distance <= 100) {
							lastProgress_distance = 100;
							newProgress_distance = 100;
							seekBar.setProgress(100);
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_orange));
							distanceTemp = 1200;
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Live highlighting while dragging. The left icon stays selected
						// throughout, the centre lights from 51 up and the right only at exactly
						// 100. Progress of exactly 50 or 75 matches no branch, so the icons keep
						// what they showed before.
						if (progress <= 25) {
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_dark));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
						} else if (progress >= 25 && progress < 50) {
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_dark));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
						} else if (progress > 50 && progress < 75) {
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
						} else if (progress > 75 && progress < 100) {
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_normal_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_dark));
						} else if (progress == 100) {
							img_left_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_center_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							img_right_distance
									.setBackgroundResource(R.drawable.filter_select_icon);
							tv_400.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_800.setTextColor(getResources().getColor(
									R.color.app_orange));
							tv_1200.setTextColor(getResources().getColor(
									R.color.app_orange));
						}
						// Same acceptance rule as the order bar: keep the new position, or fall
						// back to the last snapped stop.
						if (progress <= newProgress_distance + 100
								&& progress >= newProgress_distance - 100) {
							newProgress_distance = progress;
						} else {
							newProgress_distance = lastProgress_distance;
							seekBar.setProgress(lastProgress_distance);
						}
					}
				});
		// These lookups must finish before the setProgress calls below, because the distance
		// listener writes to these views whenever its progress changes.
		tv_default = (TextView) this.findViewById(R.id.tv_default);
		tv_distance = (TextView) this.findViewById(R.id.tv_distance);
		tv_newest = (TextView) this.findViewById(R.id.tv_tv_newest);
		tv_hot = (TextView) this.findViewById(R.id.tv_hot);
		tv_400 = (TextView) this.findViewById(R.id.tv_400);
		tv_800 = (TextView) this.findViewById(R.id.tv_800);
		tv_1200 = (TextView) this.findViewById(R.id.tv_1200);
		img_left_distance = (ImageButton) this
				.findViewById(R.id.img_left_distance);
		img_distance = (ImageButton) this.findViewById(R.id.img_distance);
		img_center_distance = (ImageButton) this
				.findViewById(R.id.img_center_distance);
		img_right_distance = (ImageButton) this
				.findViewById(R.id.img_right_distance);

		// Both bars start at 0 on a 0..100 scale; the saved filter is applied to them further
		// down.
		seekbar.setMax(100);
		seekbar.setProgress(0);
		seekbar_distance.setMax(100);
		seekbar_distance.setProgress(0);

		PreferenceUtils preferenceUtils = new PreferenceUtils(activity);
		categoryLists = new ArrayList<RestaurantCategoryList>();
		// The "all" entry with id -1 always comes first, so tab index 0 means no category filter.
		categoryLists.add(new RestaurantCategoryList(-1l, "全部餐馆"));
		List<RestaurantCategoryList> temp = preferenceUtils
				.getRestaurantCategory();
		// A null or empty cache both count as having no categories.
		if (temp != null && !temp.isEmpty()) {
			categoryLists.addAll(temp);
		} else { // 如果为空重新请求数据
			// This only starts a refresh; for this visit categoryLists still holds just the "all"
			// entry.
			CommonTask.updateRestaurantCategory(activity);
		}
		lyRestaurantFilter = (MTableView) this
				.findViewById(R.id.ly_restaurant_filter);

		seekbar.setMax(100);
		// Restore the order bar from the saved sort value. Colours are set here directly because
		// the order bar's progress listener never recolours labels. Any value other than -1, 1, 2
		// or 3 leaves the bar at 0 with label colours unchanged.
		switch (orderByTemp) {
		case -1:
			seekbar.setProgress(0);
			tv_default.setTextColor(getResources().getColor(R.color.app_orange));
			tv_distance.setTextColor(getResources().getColor(R.color.app_dark));
			tv_newest.setTextColor(getResources().getColor(R.color.app_dark));
			tv_hot.setTextColor(getResources().getColor(R.color.app_dark));
			break;
		case 1:
			seekbar.setProgress(34);
			tv_default.setTextColor(getResources().getColor(R.color.app_dark));
			tv_distance.setTextColor(getResources()
					.getColor(R.color.app_orange));
			tv_newest.setTextColor(getResources().getColor(R.color.app_dark));
			tv_hot.setTextColor(getResources().getColor(R.color.app_dark));
			break;
		case 2:
			seekbar.setProgress(68);
			tv_default.setTextColor(getResources().getColor(R.color.app_dark));
			tv_distance.setTextColor(getResources().getColor(R.color.app_dark));
			tv_newest.setTextColor(getResources()
					.getColor(R.color.app_orange));
			tv_hot.setTextColor(getResources().getColor(R.color.app_dark));
			break;
		case 3:
			seekbar.setProgress(100);
			tv_default.setTextColor(getResources().getColor(R.color.app_dark));
			tv_distance.setTextColor(getResources().getColor(R.color.app_dark));
			tv_newest.setTextColor(getResources().getColor(R.color.app_dark));
			tv_hot.setTextColor(getResources().getColor(R.color.app_orange));
			break;
		}
		seekbar_distance.setMax(100);
		// Restore the distance bar. Exact double comparison works for the values this screen
		// writes, which are only 400, 800 and 1200; any other value leaves the bar at 0 and the
		// icons untouched. Icons are set explicitly because the listener does not recolour at
		// progress 50.
		if (distanceTemp == 400d) {
			seekbar_distance.setProgress(0);
			img_left_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			img_center_distance
					.setBackgroundResource(R.drawable.filter_normal_icon);
			img_right_distance
					.setBackgroundResource(R.drawable.filter_normal_icon);
			tv_400.setTextColor(getResources().getColor(R.color.app_orange));
			tv_800.setTextColor(getResources().getColor(R.color.app_dark));
			tv_1200.setTextColor(getResources().getColor(R.color.app_dark));
		} else if (distanceTemp == 800d) {
			seekbar_distance.setProgress(50);
			img_left_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			img_center_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			img_right_distance
					.setBackgroundResource(R.drawable.filter_normal_icon);
			tv_400.setTextColor(getResources().getColor(R.color.app_orange));
			tv_800.setTextColor(getResources().getColor(R.color.app_orange));
			tv_1200.setTextColor(getResources().getColor(R.color.app_dark));
		} else if (distanceTemp == 1200d) {
			seekbar_distance.setProgress(100);
			img_left_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			img_center_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			img_right_distance
					.setBackgroundResource(R.drawable.filter_select_icon);
			tv_400.setTextColor(getResources().getColor(R.color.app_orange));
			tv_800.setTextColor(getResources().getColor(R.color.app_orange));
			tv_1200.setTextColor(getResources().getColor(R.color.app_orange));
		}

		// Tabs are built 500 ms later on the looper of the thread that created this Handler, the
		// UI thread here, once categoryLists is complete.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initRestaurantFilter();
			}
		}, 500);
	}

	private void initRestaurantFilter() {
		// select defaults to 0, the "all" entry, when no id matches the applied categoryId; if ids
		// repeat, the last match wins.
		int select = 0, i = 0;
		String[] items = new String[categoryLists.size()];
		for (RestaurantCategoryList categoryList : categoryLists) {
			if (RestaurantFilterActivity.categoryId == categoryList.getId()) {
				select = i;
			}
			// items stays parallel to categoryLists, so a tab position indexes straight back into
			// the list.
			items[i] = categoryList.getName();
			i++;
		}

		lyRestaurantFilter.initTab(items, select);
	}

	/**
	 * Only btn_filter is handled; clicks on any other view id have no effect.
	 */
	public void onClick_Event(View view) {

		switch (view.getId()) {
		case R.id.btn_filter:
			Intent intent = new Intent();
			// The tab position doubles as an index into categoryLists because items was built in
			// the same order.
			RestaurantCategoryList category = categoryLists.get(lyRestaurantFilter.getSelectPosition());
			RestaurantFilterActivity.categoryId = category.getId();
			RestaurantFilterActivity.categoryName = category.getName();
			// Publish the pending choices. The result intent carries no extras, so the new filter
			// is visible only through these static fields and RESULT_OK.
			RestaurantFilterActivity.orderBy = orderByTemp;
			RestaurantFilterActivity.distance = distanceTemp;
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}

}
