/*
 * Lets the user pick a sort order with a three-stop SeekBar and a dish category from an MTableView
 * tab row, then publishes both through the static fields orderBy and categoryId. The pending sort
 * order is held in orderByTemp and copied to orderBy only when the filter button is pressed, so
 * leaving the screen any other way keeps the old filter. Categories come from PreferenceUtils,
 * with a leading "all" entry of id -1, and the tab row is filled 500 ms after init. Other screens,
 * such as the dish search, read the static fields directly when they build requests.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesCategoryList;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.widget.MTableView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DishesFilterActivity extends AbstractAsyncActivity {
  private TextView tv_default;
  private TextView tv_price;
  private TextView tv_sale;
  private SeekBar seekbar;
  /**
   * newProgress is the thumb position that onStopTrackingTouch snaps from, and lastProgress is the
   * stop it falls back to.
   */
  private int lastProgress = 0;
  private int newProgress = 0;

  private MTableView lyDishesFilter;

  private List<DishesCategoryList> categoryLists;
  private int orderByTemp;// 排序方式
  /**
   * These hold the committed filter and are shared with other screens; -1 means default order or
   * all categories. The sort values -1, 1 and 2 match the left, middle and right stops of the bar.
   */
  public static int orderBy = -1;
  public static long categoryId = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dishes_filter);
    init();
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

  private void init() {
    orderByTemp = orderBy;
    seekbar = (SeekBar) findViewById(R.id.seekBar_categery);
    SeekBar.OnSeekBarChangeListener mListener = new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the released thumb to the nearest stop: 0..25 goes to 0, 26..75 goes to 50 (25 is
        // caught by the first branch and 50 by the second), and above 75 goes to 100. Each stop
        // highlights one label and sets orderByTemp to -1, 1 or 2. For example, a release at 62
        // snaps to 50, turns tv_price orange and sets orderByTemp to 1.
        if (newProgress <= 25) {
          lastProgress = 0;
          newProgress = 0;
          seekBar.setProgress(0);
          tv_default.setTextColor(getResources().getColor(R.color.app_orange));
          tv_price.setTextColor(getResources().getColor(R.color.app_dark));
          tv_sale.setTextColor(getResources().getColor(R.color.app_dark));
          orderByTemp = -1;
        } else if (newProgress >= 25 && newProgress <= 50) {
          lastProgress = 50;
          newProgress = 50;
          seekBar.setProgress(50);
          tv_default.setTextColor(getResources().getColor(R.color.app_dark));
          tv_price.setTextColor(getResources().getColor(R.color.app_orange));
          tv_sale.setTextColor(getResources().getColor(R.color.app_dark));
          orderByTemp = 1;
        } else if (newProgress >= 50 && newProgress <= 75) {
          lastProgress = 50;
          newProgress = 50;
          seekBar.setProgress(50);
          tv_default.setTextColor(getResources().getColor(R.color.app_dark));
          tv_price.setTextColor(getResources().getColor(R.color.app_orange));
          tv_sale.setTextColor(getResources().getColor(R.color.app_dark));
          orderByTemp = 1;
        } else if (newProgress > 75 && newProgress <= 100) {
          lastProgress = 100;
          newProgress = 100;
          seekBar.setProgress(100);
          tv_default.setTextColor(getResources().getColor(R.color.app_dark));
          tv_price.setTextColor(getResources().getColor(R.color.app_dark));
          tv_sale.setTextColor(getResources().getColor(R.color.app_orange));
          orderByTemp = 2;
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
                                    boolean fromUser) {
        // A new position is accepted when it is within 100 of newProgress; otherwise the bar is
        // put back to lastProgress.
        if (progress <= newProgress + 100 && progress >= newProgress - 100) {
          newProgress = progress;
        } else {
          newProgress = lastProgress;
          seekBar.setProgress(lastProgress);
        }
      }
    };
    seekbar.setOnSeekBarChangeListener(mListener);
    tv_default = (TextView) findViewById(R.id.tv_default);
    tv_price = (TextView) findViewById(R.id.tv_price);
    tv_sale = (TextView) findViewById(R.id.tv_sale);

    // The list always starts with the id -1 entry. When no categories are cached,
    // CommonTask.updateDishesCategory is started and only that entry is shown this time.
    PreferenceUtils preferenceUtils = new PreferenceUtils(activity);
    categoryLists = new ArrayList<DishesCategoryList>();
    categoryLists.add(new DishesCategoryList(-1, "全部菜系"));
    List<DishesCategoryList> temp = preferenceUtils.getDishesCategory();
    if (temp == null || temp.isEmpty()) {
      CommonTask.updateDishesCategory(activity);
    } else {
      categoryLists.addAll(temp);
    }
    lyDishesFilter = (MTableView) findViewById(R.id.ly_dishes_filter);

    // Restores the thumb and highlight from the committed orderBy. Any value other than -1, 1 or 2
    // leaves the bar at its default with no label highlighted.
    seekbar.setMax(100);
    switch (orderByTemp) {
      case -1:
        seekbar.setProgress(0);
        tv_default.setTextColor(getResources().getColor(R.color.app_orange));
        tv_price.setTextColor(getResources().getColor(R.color.app_dark));
        tv_sale.setTextColor(getResources().getColor(R.color.app_dark));
        break;
      case 1:
        seekbar.setProgress(50);
        tv_default.setTextColor(getResources().getColor(R.color.app_dark));
        tv_price.setTextColor(getResources().getColor(R.color.app_orange));
        tv_sale.setTextColor(getResources().getColor(R.color.app_dark));
        break;
      case 2:
        seekbar.setProgress(100);
        tv_default.setTextColor(getResources().getColor(R.color.app_dark));
        tv_price.setTextColor(getResources().getColor(R.color.app_dark));
        tv_sale.setTextColor(getResources().getColor(R.color.app_orange));
        break;
      default:
        break;
    }

    // The tab row is built later on the main thread through a Handler, and categoryLists is
    // already complete by then.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        initDishesFilter();
      }
    }, 500);
  }

  private void initDishesFilter() {
    int select = 0;
    int i = 0;

    // Selects the tab whose id equals categoryId; with no match, select stays 0, the "all" entry.
    // For example, categoryId 7 at list index 3 selects tab 3.
    String[] items = new String[categoryLists.size()];
    for (DishesCategoryList categoryList : categoryLists) {
      if (categoryId == categoryList.getId()) {
        select = i;
      }
      items[i++] = categoryList.getName();
    }

    lyDishesFilter.initTab(items, select);
  }

  public void onClick_Event(View view) {
    switch (view.getId()) {
      case R.id.btn_filter:
        Intent intent = new Intent();
        // Both choices are committed to the statics before finishing, so the caller sees them when
        // it handles RESULT_OK. The result intent carries no extras.
        categoryId = categoryLists.get(lyDishesFilter.getSelectPosition()).getId();
        orderBy = orderByTemp;
        setResult(RESULT_OK, intent);
        finish();
        break;

      default:
        break;
    }

  }

  @Override
  public void finish() {
    super.finish();
    // The same exit animation plays whichever way the screen closes.
    overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
  }
}
