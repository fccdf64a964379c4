/*
 * Shows a paged list of restaurants around a stored location, narrowed by the category, order and
 * distance kept in RestaurantFilterActivity, and lets the user open a restaurant's dishes or
 * toggle it as a favourite. getRequestEntity builds each request from those filter values, the
 * current location and pageNum. RestaurantListTask loads page one and replaces restaurantList,
 * while MoreRestaurantListTask appends later pages. The adapter reads restaurantList directly, so
 * each change is followed by notifyDataSetChanged. A favourite toggle is queued with
 * HistoryTaskManager under this activity's hashCode and runs at once when logged in, or from
 * onActivityResult after the login screen returns.
 */
package com.welravex.dingcan.ui.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.NetworkReceiver;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.RestaurantListLbsV3;
import com.welravex.dingcan.entity.request.RestaurantListLbsV3Request;
import com.welravex.dingcan.entity.response.RestaurantListLbsV3Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.HistoryTask;
import com.welravex.dingcan.util.HistoryTaskManager;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LocationManager;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RestaurantActivity extends AbstractAsyncActivity {

  /**
   * Rows asked for per request; together with pageNum it picks which slice of results the server
   * returns.
   */
  private static final int PAGE_SIZE = 20;
  private PullToRefreshListView lvRestaurant;
  private BaseAdapter adapter;
  private LayoutInflater inflater;
  /**
   * Next page to request: initData sets it to 1 and each page loaded raises it, so a pull-up asks
   * for the page after the last one shown.
   */
  private int pageNum;
  private PreferenceUtils preferenceUtils;
  /**
   * Point the list is searched around; replaced from DingCanApp.M_LOCATION when the map screen
   * returns, and from a new fix in locationHandler.
   */
  private MLocation location;
  /**
   * Same list object the adapter holds, so the tasks change it in place rather than replacing it.
   */
  private List<RestaurantListLbsV3> restaurantList;
  private TextView tvAddr;
  private BaseDialog alarm;
  /**
   * Header rows (the search bar) ahead of the first restaurant; click positions are shifted by
   * this to index restaurantList.
   */
  private int listViewHeaderCount;

  private TextView tvTitle;
  private View restaurantNoDataLayout, experienceWarnLayout;

  private boolean showRestaurantWhatsnew;
  private View noNetLayout;
  /**
   * Session token seen at the last resume. The list reloads only when the token differs, so the
   * first resume loads it, since a token never equals null.
   */
  private String oldToken;
  private View searchBar;
  private NetworkReceiver.NetworkChangeListener networkChangeListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_restaurant);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    String nowToken = LoginManager.getSessionToken();
    if (!nowToken.equals(oldToken)) {
      initData();
    }
    oldToken = nowToken;
    // onPause removes the listener, so each resume sets it again.
    NetworkReceiver.setNetworkChangeListener(networkChangeListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    NetworkReceiver.setNetworkChangeListener(null);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    HistoryTaskManager.removeTask(hashCode());
  }

  /**
   * Builds views and listeners but sends no request; the first load comes from onResume.
   */
  private void init() {
    //城市信息
    preferenceUtils = new PreferenceUtils(activity);
    showRestaurantWhatsnew = preferenceUtils.showRestaurantWhatsnew();
    location = DingCanApp.M_LOCATION.clone();

    restaurantList = new ArrayList<>();
    inflater = LayoutInflater.from(activity);

    tvAddr = (TextView) findViewById(R.id.tv_addr);
    tvTitle = (TextView) findViewById(R.id.tv_title);
    settingTitle();
    noNetLayout = findViewById(R.id.no_net_layout);
    restaurantNoDataLayout = findViewById(R.id.restaurant_no_data_layout);
    experienceWarnLayout = findViewById(R.id.experience_warn_layout);
    settingAddr(location.getAddress());

    // Inflated as a list header rather than placed in the layout, which is why positions need
    // listViewHeaderCount.
    searchBar = inflater.inflate(R.layout.search_layout_abstract, null);
    ((TextView) searchBar.findViewById(R.id.et_content)).setHint("搜餐馆");
    adapter = new RestaurantAdapter(restaurantList, inflater);
    lvRestaurant = (PullToRefreshListView) findViewById(R.id.lv_restaurant);
    ListView lv = (ListView) lvRestaurant.findViewById(android.R.id.list);
    lv.setFooterDividersEnabled(false);
    lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
          long id) {
        // With one header row, position 1 maps to index 0, and position 0 (the search bar) gives
        // -1.
        int index = position - RestaurantActivity.this.listViewHeaderCount;
        // header and footer rows have no restaurant behind them
        if (index < 0 || index >= restaurantList.size()) {
          return true;
        }
        final RestaurantListLbsV3 item = restaurantList.get(index);
        // Long press on a suspended restaurant does nothing but consumes the event.
        if (item.getSuspend() != 1) {
          // The task keeps the row view and item, calls the server, then flips the item's flag
          // locally so the adapter draws the new state on later binds.
          HistoryTaskManager.setHistoryTask(RestaurantActivity.this.hashCode(), new HistoryTask() {
            @Override
            public void doTask() {
              if (item.getFav() == 1) {
                cancelFav(item.getId(), view.findViewById(R.id.im_fav));
                item.setFav(0);
              } else {
                fav(item.getId(), view.findViewById(R.id.im_fav));
                item.setFav(1);
              }
            }
          });
          if (LoginManager.isLogin()) {
            HistoryTaskManager.doTask(RestaurantActivity.this.hashCode());
          } else {
            // Once login returns RESULT_OK, onActivityResult runs the task queued above.
            LoginManager.againLogin(activity);
          }
        }
        return true;
      }
    });
    lv.addHeaderView(searchBar);
    lvRestaurant.setAdapter(adapter);
    // Read after addHeaderView so the count includes the search bar.
    listViewHeaderCount = lv.getHeaderViewsCount();

    initListener();
  }

  private void initData() {
    pageNum = 1;
    new RestaurantListTask().send();
  }

  private void initListener() {
    lvRestaurant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull indicator is closed right away; the task shows its own progress instead.
        refreshView.onRefreshComplete();
        initData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshView.onRefreshComplete();
        // Uses pageNum as left by the last load, so it fetches the next unseen page.
        new MoreRestaurantListTask().send();
      }
    });
    lvRestaurant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - RestaurantActivity.this.listViewHeaderCount;
        // header and footer rows have no restaurant behind them
        if (index < 0 || index >= restaurantList.size()) {
          return;
        }
        // Stores the chosen restaurant's order details before opening its dishes, because the
        // later order flow reads them from RestaurantCarManager.
        RestaurantListLbsV3 item = restaurantList.get(index);
        if (item.getSuspend() == 1) {
          ToastUtil.showMessage("餐馆休业中，暂不支持点餐");
        } else {
          //保存餐馆信息供外卖下单使用
          RestaurantCarManager.setRestaurantInfo(
              new RestaurantInfo(item.getId(), item.getName(), item.getTel(),
                  item.getTakeOutPrice(), item.getMinTakeOutFee()));
          IntentUtil.toDishes(activity, item.getId(), item.getName(), item.getDistanceToFar(),
              false);
        }
      }
    });
    networkChangeListener = new NetworkReceiver.NetworkChangeListener() {
      @Override
      public void onChange(String netName) {
        if (Utils.isWellNetWork(netName)) {
          // Detached so later network changes don't raise the dialog again; onResume attaches it
          // once more.
          NetworkReceiver.setNetworkChangeListener(null);
          showAgainLocation(String.format("检测到您的网络状态变更为%s网络，是否需要重新定位？", netName));
        }
      }
    };
    // Both overlays consume every touch, so the list under them can't be scrolled or tapped.
    this.restaurantNoDataLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    this.noNetLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  /**
   * Handles the view ids listed; any other id is ignored.
   */
  public void onClick_Event(View v) {
    switch (v.getId()) {
      case R.id.btn_setting_location:
        IntentUtil.toSettingLocationByMap(activity);
        break;
      case R.id.btn_filter:
        IntentUtil.toRestaurantFilter(activity);
        break;
      case R.id.restaurant_whatsnew:
        // Tapping the first-run hint hides it; setNormalDataLayout shows it only once.
        v.setVisibility(View.GONE);
        break;
      case R.id.iv_voice_search:
        IntentUtil.toVoiceRecognition(activity, "请说餐馆名称");
        break;
      case R.id.et_content:
        IntentUtil.toRestaurantSearch(activity, location.getLatitude(), location.getLongitude(),
            null);
        break;
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for every request code.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case IntentUtil.TO_SETTING_LOCATION_BY_MAP:
          //从设置定位回来
          location = DingCanApp.M_LOCATION.clone();
          settingAddr(location.getAddress());
          initData();
          break;
        case IntentUtil.TO_RESTAURANT_FILTER:
          //从过滤器回来
          settingTitle();
          initData();
          break;
        case IntentUtil.TO_VOICE_RECOGNITION:
          //从语音回来
          List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
          // The first recognition result is the best-ranked match and is used as the search text.
          if (res != null && !res.isEmpty()) {
            IntentUtil.toRestaurantSearch(activity, location.getLatitude(), location.getLongitude(),
                res.get(0));
          }
          break;
        case IntentUtil.TO_LOGIN:
          HistoryTaskManager.doTask(hashCode());
          break;
        default:
          // A child that finished with action "finish" closes this screen too and passes the same
          // result up.
          if (data != null && "finish".equals(data.getAction())) {
            setResult(Activity.RESULT_OK, new Intent("finish"));
            finish();
          }
          break;
      }
    }
  }

  /**
   * Needs a non-empty restaurantList. A first row whose merchant id is "0000" marks a sample list
   * and turns pulling off; otherwise haveNext of 1 allows pull-up paging and 0 allows only
   * pull-down.
   */
  private void updateListStatus(int haveNext) {
    String dateTimeStr = DateUtils.formatDateTime(getApplicationContext(),
        System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    lvRestaurant.getLoadingLayoutProxy().setLastUpdatedLabel(dateTimeStr);
    if ("0000".equals(restaurantList.get(0).getMerchantId())) {
      lvRestaurant.setMode(PullToRefreshBase.Mode.DISABLED);
    } else {
      lvRestaurant.setMode(
          (haveNext > 0) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }
  }

  private void fav(long restaurantId, View favView) {
    CommonTask.favRestaurant(activity, restaurantId);
    // Only animates when the star was hidden, so a repeated favourite doesn't replay the
    // animation.
    if (favView.getVisibility() == View.INVISIBLE) {
      favView.setVisibility(View.VISIBLE);
      favView.startAnimation(AppUtils.getFavAnimation());
    }
  }

  private void cancelFav(long restaurantId, View favView) {
    CommonTask.cancelFavRestaurant(activity, restaurantId);
    // Mirror of fav: only animates when the star was showing.
    if (favView.getVisibility() == View.VISIBLE) {
      favView.setVisibility(View.INVISIBLE);
      favView.startAnimation(AppUtils.getCancelFavAnimation());
    }
  }

  /**
   * 显示地址信息，去掉省份部分
   *
   * @param adr 传入的完整地址
   */
  private void settingAddr(String adr) {
    if (TextUtils.isEmpty(adr)) {
      tvAddr.setText("无详细地址");
    } else {
      // Drops everything up to the first "省", so "X省Y市Z路" shows as "Y市Z路"; an address without it
      // is shown whole.
      if (adr.contains("省")) {
        tvAddr.setText(adr.substring(adr.indexOf("省") + 1));
      } else {
        tvAddr.setText(adr);
      }
    }
  }

  private void settingTitle() {
    String cate = RestaurantFilterActivity.categoryName;
    // No category chosen and the "全部餐馆" category both give the title "附近•餐馆"; any other category
    // replaces "餐馆".
    if (TextUtils.isEmpty(cate)) {
      tvTitle.setText("附近•餐馆");
    } else {
      tvTitle.setText(String.format("附近•%s", "全部餐馆".equals(cate) ? "餐馆" : cate));
    }
  }

  /**
   * 显示无网络数据模式
   */
  private void setNoNetLayout() {
    // The list is emptied so no stale rows show, and pulling is turned off until a later load sets
    // the mode again.
    lvRestaurant.setMode(PullToRefreshBase.Mode.DISABLED);
    restaurantList.clear();
    adapter.notifyDataSetChanged();
    noNetLayout.setVisibility(View.VISIBLE);
    restaurantNoDataLayout.setVisibility(View.GONE);
    experienceWarnLayout.setVisibility(View.GONE);
  }

  /**
   * 显示无数据模式
   */
  private void setNoDataLayout() {
    // Same reset as setNoNetLayout, but shows the empty-result overlay.
    lvRestaurant.setMode(PullToRefreshBase.Mode.DISABLED);
    restaurantList.clear();
    adapter.notifyDataSetChanged();
    noNetLayout.setVisibility(View.GONE);
    restaurantNoDataLayout.setVisibility(View.VISIBLE);
    experienceWarnLayout.setVisibility(View.GONE);
  }

  /**
   * 显示正常数据模式
   */
  private void setNormalDataLayout() {
    // The whatsnew hint is shown once and the preference is cleared, so it stays hidden on later
    // visits.
    if (showRestaurantWhatsnew) {
      findViewById(R.id.restaurant_whatsnew).setVisibility(View.VISIBLE);
      preferenceUtils.closeRestaurantWhatsnew();
      showRestaurantWhatsnew = false;
    }
    this.noNetLayout.setVisibility(View.GONE);
    this.restaurantNoDataLayout.setVisibility(View.GONE);
    // Needs at least one row; the warning shows only for the "0000" sample list, matching
    // updateListStatus.
    experienceWarnLayout.setVisibility("0000".equals(restaurantList.get(0).getMerchantId()) ?
        View.VISIBLE :
        View.GONE);
  }

  private RestaurantListLbsV3Request getRequestEntity() {
    // Filter values are read at each send, so a filter change applies to the next request without
    // other steps.
    return new RestaurantListLbsV3Request(
        RestaurantFilterActivity.orderBy, RestaurantFilterActivity.categoryId,
        RestaurantFilterActivity.distance, PAGE_SIZE, pageNum, location.getLatitude(),
        location.getLongitude(), -1L);
  }

  private void showAgainLocation(String msg) {
    // Dialog built once and reused; later calls only change the message.
    if (alarm == null) {
      alarm = UIHelper.alarmDialogFactory(activity, 4);
      alarm.setOnItemClickListener(new BaseDialog.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
          // Choosing the first option starts locating; the progress dialog stays until the reload
          // started from locationHandler finishes.
          if (position == 0) {
            LocationManager.start(locationHandler);
            showProgressDialog("正在定位...");
          }
        }
      });
    }
    alarm.show(msg);
  }

  private Handler locationHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // what 0 carries a fix in arg1 and arg2, and what -1 an error text in obj.
      switch (msg.what) {
        case 0:
          // coordinates arrive as microdegrees
          final double latitude = (double) msg.arg1 / 1E6;
          final double longitude = (double) msg.arg2 / 1E6;
          // Address lookup runs off the main thread; the new location is saved to preferences and
          // the app before the UI update is posted back.
          new Thread(new Runnable() {
            @Override
            public void run() {
              String[] addr = Utils.locationToAddress(latitude, longitude);
              String address = String.format("%s%s", addr[0], addr[1]);
              location = new MLocation(address, latitude, longitude, 1);
              new PreferenceUtils(activity).setLocation(location);
              DingCanApp.initLocation(location);
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  settingAddr(location.getAddress());
                  // The progress dialog from showAgainLocation is closed by this request's
                  // onFinish.
                  initData();
                }
              });
            }
          }).start();
          break;
        case -1:
          ToastUtil.showMessage((String) msg.obj);
          dismissProgressDialog();
          break;
      }
    }
  };

  /**
   * Loads page one and replaces the list; all failures swap in a full-screen overlay.
   */
  private class RestaurantListTask extends AsyncHttpTask<RestaurantListLbsV3Response> {
    public RestaurantListTask() {
      super(activity);
    }

    public void send() {
      super.send(getRequestEntity());
    }

    @Override
    public void onStart() {
      showLoadingProgressDialog();
    }

    @Override
    public void onFinish() {
      dismissProgressDialog();
    }

    @Override
    public void onNoNet() {
      setNoNetLayout();
    }

    @Override
    public void onNoData() {
      // A response with no data is shown with the same no-network overlay as a lost connection.
      setNoNetLayout();
    }

    @Override
    public void onNormal(RestaurantListLbsV3Response rest) {
      List<RestaurantListLbsV3> list = rest.getRestaurantListLbsV3List();
      if (list != null && !list.isEmpty()) {
        restaurantList.clear();
        restaurantList.addAll(list);
        adapter.notifyDataSetChanged();
        // After page one is loaded, pageNum goes from 1 to 2, ready for a pull-up.
        pageNum++;
        setNormalDataLayout();
        updateListStatus(rest.getHaveNext());
      } else {
        // An empty or missing list shows the no-data overlay and turns pulling off.
        setNoDataLayout();
      }
    }

    @Override
    public void onError(String retCode, String errorInfo) {
      // The no-data overlay is shown only when checkingLogin returns true.
      if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
        setNoDataLayout();
      }
    }
  }

  /**
   * Appends the next page beneath the rows already shown; it shows no progress dialog, and
   * failures only show a toast, so loaded rows stay.
   */
  private class MoreRestaurantListTask extends RestaurantListTask {
    @Override
    public void onStart() {
      //不显示progressDialog
    }

    @Override
    public void onFinish() {
      //什么都不做
    }

    @Override
    public void onNoNet() {
      ToastUtil.showMessage(R.string.no_net);
    }

    @Override
    public void onNoData() {
      ToastUtil.showMessage(R.string.no_net);
    }

    @Override
    public void onNormal(RestaurantListLbsV3Response rest) {
      // Run before appending; it reads the first row, which page one already filled.
      updateListStatus(rest.getHaveNext());
      // a page without a restaurant list keeps the rows already loaded
      if (rest.getRestaurantListLbsV3List() != null) {
        restaurantList.addAll(rest.getRestaurantListLbsV3List());
      }
      adapter.notifyDataSetChanged();
      // Advanced for every normal response, whether or not rows came back.
      pageNum++;
    }

    @Override
    public void onError(String retCode, String errorInfo) {
      if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
        // The server's error text is shown only when checkingLogin returns true.
        ToastUtil.showMessage(errorInfo);
      }
    }
  }
}
