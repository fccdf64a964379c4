/*
 * Home screen that resolves the user's location, fetches location-specific ads and rotates them in
 * a ViewPager every four seconds, shows a badge with the count of unclosed orders, and checks for
 * an app update. The location comes either from LocationManager through locationHandler or from
 * the copy saved in preferences, and it is published through DingCanApp.M_LOCATION, which the ad
 * request reads. Each button press first stores its action as a HistoryTask under this activity's
 * hashCode key, then runs it at once if its preconditions hold. Otherwise it starts locating or
 * login, and the stored task is run later from locationHandler or onActivityResult. The ad list is
 * cached in preferences so the pager can be filled before the network answers.
 */
package com.welravex.dingcan.ui.index;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.NetworkReceiver;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.AdListV2;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.request.AdListV2Request;
import com.welravex.dingcan.entity.request.IndexRequest;
import com.welravex.dingcan.entity.request.UpdateRequest;
import com.welravex.dingcan.entity.response.AdListV2Response;
import com.welravex.dingcan.entity.response.IndexResponse;
import com.welravex.dingcan.entity.response.UpdateResponse;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.ui.pub.BaseFragmentActivity;
import com.welravex.dingcan.util.AppManager;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.HistoryTask;
import com.welravex.dingcan.util.HistoryTaskManager;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LocationManager;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RefreshVersionDialog;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：首页
 */
public class IndexActivity extends BaseFragmentActivity {
    //轮播时间
    private final long lunboTime = 1000 * 4;
    /**
     * Captured once in the constructor and used as the key under which pending click and locating
     * actions are stored in, run from and removed from HistoryTaskManager.
     */
    private final int hashCode;
    /**
     * The same list instance is handed to AdAdapter and is refilled in place by AdListTask, so the
     * adapter, the cache and the rotation all see one list.
     */
    private List<AdListV2> adLists;
    private ViewPager vpAd;
    private TextView tvNews;
    private CirclePageIndicator indicator;
    private PreferenceUtils preferenceUtils;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until the first
     * press.
     */
    private long exitTime;
    /**
     * Set in onPause and cleared in onResume; while true the rotation handler keeps ticking but
     * does not change page.
     */
    private boolean isPause;

    //正在使用的定位
    private MLocation mLocation;
    /**
     * Self-rescheduling timer for the ad carousel: each what-0 message advances one page and posts
     * the next message lunboTime later. Any exception from the pager is logged and the loop
     * carries on.
     */
    private Handler lunboHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (!isPause) {
                    int select = vpAd.getCurrentItem();
                    // Wraps from the last page to the first; with 3 ads, item 2 equals size - 1
                    // and goes to 0, while item 1 goes to 2.
                    if (select == adLists.size() - 1) {
                        vpAd.setCurrentItem(0);
                    } else {
                        vpAd.setCurrentItem(select + 1);
                    }
                }
            } catch (Exception e) {
                LogUtil.trace(e);
            }
            // Dropping pending what-0 messages before re-posting collapses any extra messages
            // queued by repeated initViewPager calls back into a single timer chain.
            removeMessages(0);
            sendEmptyMessageDelayed(0, lunboTime);
        }
    };
    /**
     * Receives locating results: what 0 carries latitude and longitude as integers scaled by 1E6
     * in arg1 and arg2, and what -1 carries an error text in obj.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://定位成功
                    // Undoes the 1E6 scaling, e.g. arg1 31230416 becomes 31.230416 degrees.
                    final double latitude = (double) msg.arg1 / 1E6;
                    final double longitude = (double) msg.arg2 / 1E6;
                    // Address lookup runs on a worker thread. The ad request and dialog dismissal
                    // are posted back with runOnUiThread because they touch views, while the
                    // pending HistoryTask is run directly from the worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] addr = Utils.locationToAddress(latitude, longitude);
                            String address = String.format("%s%s", addr[0], addr[1]);
                            final MLocation temp = new MLocation(address, latitude, longitude, 1);
                            // The new location is saved to preferences as well as published
                            // app-wide, so later failures and offline starts can fall back to it.
                            preferenceUtils.setLocation(temp);
                            DingCanApp.initLocation(temp);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AdListTask().send();
                                    dismissProgressDialog();
                                }
                            });
                            HistoryTaskManager.doTask(hashCode);
                        }
                    }).start();
                    break;
                case -1://定位失败
                    // On failure, falls back to the last saved location. If one exists, the
                    // pending action and the ad fetch proceed with it; otherwise the error is
                    // shown and the pending task is dropped so it cannot fire later.
                    DingCanApp.initLocation(new PreferenceUtils(activity).getLocation());
                    if (!DingCanApp.M_LOCATION.isEmpty()) {
                        HistoryTaskManager.doTask(hashCode);
                        new AdListTask().send();
                    } else {
                        ToastUtil.showMessage((String) msg.obj);
                        HistoryTaskManager.removeTask(hashCode);
                    }
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public IndexActivity() {
        hashCode = this.hashCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        setContentView(R.layout.activity_index);
        // Must run before init, because the badge layout listener and AdListTask read the screen
        // size it stores in AppUtils.
        initScreenSize();
        init();
    }

    /**
     * 屏幕尺寸初始化
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored in static fields of AppUtils, where the rest of this activity reads them.
        AppUtils.screenWidth = dm.widthPixels;
        AppUtils.screenHeight = dm.heightPixels;
    }

    private void init() {
        preferenceUtils = new PreferenceUtils(activity);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvNews = (TextView) findViewById(R.id.tv_news);
        vpAd = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        final View btnOrders = findViewById(R.id.btn_orders);
        // Positions the order badge only after layout, when the button's window position and the
        // widths are known.
        ViewTreeObserver vto = btnOrders.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the listener runs once; otherwise setLayoutParams would
                        // trigger another layout pass and re-run it.
                        btnOrders.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvNews.getLayoutParams();
                        int[] location = new int[2];
                        btnOrders.getLocationInWindow(location);
                        int x = location[0];
                        int btnOrdersWidth = btnOrders.getWidth() - getResources().getDimensionPixelOffset(R.dimen.dialog_btns_margin);
                        int newsWidth = tvNews.getWidth();
                        // E.g. screenWidth 1080, x 540, button width 300 minus margin 20 = 280,
                        // badge width 40: rightMargin = 1080 - 540 - 280 - 28 = 232. The badge's
                        // right edge lands at 848, so 70% of its width overhangs the button's
                        // adjusted right edge at 820.
                        lp.rightMargin = AppUtils.screenWidth - x - btnOrdersWidth - (int) (newsWidth * 0.7);
                        tvNews.setLayoutParams(lp);
                    }
                });
        initLocation();
        CommonTask.updateRestaurantCategory(activity);
        CommonTask.updateDishesCategory(activity);
        new UpdateTask().send();


        // Cached ads are shown immediately; if reading the cache throws, the list stays empty and
        // the default image is used until AdListTask answers.
        adLists = new ArrayList<>();
        try {
            List<AdListV2> temp = preferenceUtils.getAdListV2();
            adLists.addAll(temp);
        } catch (Exception e) {
            LogUtil.trace(e);
        }
        if (adLists.isEmpty()) {
            vpAd.setBackgroundResource(R.drawable.ad_default);
        } else {
            initViewPager();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops page changes, detaches the network listener and snapshots the current
        // location so onResume can tell whether it moved.
        isPause = true;
        MobclickAgent.onPause(this);
        NetworkReceiver.setNetworkChangeListener(null);
        mLocation = DingCanApp.M_LOCATION.clone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isPause = false;
        AppUtils.initCacheData(activity);
        // The badge is refreshed on every resume for logged-in users and hidden for guests.
        if (LoginManager.isLogin()) {
            new IndexInfoTask().send();
        } else {
            tvNews.setVisibility(View.INVISIBLE);
        }
        // While resumed, switching to a network that Utils.isWellNetWork accepts starts a new
        // locating pass.
        NetworkReceiver.setNetworkChangeListener(new NetworkReceiver.NetworkChangeListener() {
            @Override
            public void onChange(String netName) {
                if (Utils.isWellNetWork(netName)) {
                    LocationManager.start(locationHandler);
                }
            }
        });
        MLocation temp = DingCanApp.M_LOCATION;
        // Ads are refetched only when a non-empty location exists and either no snapshot was taken
        // yet (first resume) or the latitude or longitude differs from the one taken in onPause.
        if (temp != null && !temp.isEmpty() && (mLocation == null || temp.getLatitude() != mLocation.getLatitude() || temp.getLongitude() != mLocation.getLongitude())) {
            new AdListTask().send();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops locating and the ad rotation, and drops this activity's pending task.
        LocationManager.release();
        lunboHandler.removeMessages(0);
        HistoryTaskManager.removeTask(hashCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with RESULT_OK from login or from the GPS settings screen resumes the action
        // that was waiting on it; other results leave it pending.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentUtil.TO_LOGIN:
                    HistoryTaskManager.doTask(hashCode);
                    break;
                case IntentUtil.TO_SETTING_GPS:
                    HistoryTaskManager.doTask(hashCode);
                    break;
            }
        }
    }

    /**
     * Double-back-to-exit: a back press more than 2000 ms after the last toast shows the toast
     * again, while one within 2000 ms exits the app. E.g. presses at 10000 and 11500 exit, but
     * 10000 then 12500 toasts twice. Back key-down events are always consumed, and every other
     * event goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean out = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showMessage(R.string.common_double_exit);
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.AppExit();
            }
        } else {
            out = super.dispatchKeyEvent(event);
        }
        return out;
    }

    /**
     * Each case registers its destination as the pending task before checking preconditions, so
     * whichever later callback satisfies them can run it via HistoryTaskManager.doTask.
     */
    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_begin://选择餐馆
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        IntentUtil.toRestaurant(activity);
                    }
                });
                if (inspectLocation()) HistoryTaskManager.doTask(hashCode);
                break;
            case R.id.btn_shake://摇一摇
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        IntentUtil.toShake(activity);
                    }
                });
                if (inspectLocation()) HistoryTaskManager.doTask(hashCode);
                break;
            case R.id.btn_fav://喜欢
                // Favourites needs both login and a location. The outer task, run once logged in,
                // replaces itself under the same key with the inner navigation task and then
                // checks location, so login and locating can each complete asynchronously in turn.
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                            @Override
                            public void doTask() {
                                IntentUtil.toFavOrites(activity);
                            }
                        });
                        if (inspectLocation()) HistoryTaskManager.doTask(hashCode);
                    }
                });
                if (LoginManager.isLogin()) {
                    HistoryTaskManager.doTask(hashCode);
                } else {
                    LoginManager.againLogin(activity);
                }
                break;
            case R.id.btn_mine://我的
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        startActivity(new Intent(activity, MineActivity.class));
                        overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
                    }
                });
                if (inspectLocation()) HistoryTaskManager.doTask(hashCode);
                break;
            case R.id.btn_orders://当前订单
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        IntentUtil.toCurrentOrder(activity, false);
                    }
                });
                // Current orders needs only login, not a location.
                if (LoginManager.isLogin()) {
                    HistoryTaskManager.doTask(hashCode);
                } else {
                    LoginManager.againLogin(activity);
                }
                break;
        }
    }

    /**
     * Returns true when a location is already known. Otherwise it shows the progress dialog,
     * starts locating and returns false, leaving the caller's task for locationHandler to run or
     * drop.
     */
    private boolean inspectLocation() {
        boolean located = true;
        if (DingCanApp.M_LOCATION.isEmpty()) {
            showProgressDialog("正在定位...");
            LocationManager.start(locationHandler);
            located = false;
        }
        return located;
    }

    /**
     * The dialog is created once and reused. Outside touches cannot cancel it, but its key
     * listener dismisses it on back; returning false still lets the dialog handle the key.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, R.style.panel);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        progressDialog.dismiss();
                    }
                    return false;
                }
            });
        }
        // The loading layout is inflated on each call and set after show(), so the message text
        // reflects this call and is not replaced by the dialog's own layout, which is set up on
        // first show.
        progressDialog.show();
        View view = inflater.inflate(R.layout.loading, null);
        TextView progressDialogMsg = (TextView) view.findViewById(R.id.tv_msg);
        progressDialogMsg.setText(message);
        progressDialog.setContentView(view);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the pager from adLists. With more than one ad it attaches the indicator and starts
     * rotation; with one or none it hides the indicator, stops rotation and puts the default image
     * behind the pager.
     */
    private void initViewPager() {
        vpAd.setBackgroundResource(0);
        vpAd.setAdapter(new AdAdapter(adLists, getSupportFragmentManager()));
        if (adLists.size() > 1) {
            indicator.setViewPager(vpAd);
            indicator.setVisibility(View.VISIBLE);
            lunboHandler.sendEmptyMessageDelayed(0, lunboTime);
        } else {
            indicator.setVisibility(View.GONE);
            lunboHandler.removeMessages(0);
            vpAd.setBackgroundResource(R.drawable.ad_default);
        }
    }

    /**
     * @description 初始化定位相关
     */
    private void initLocation() {
        // With no active network, or a network Utils.isWellNetWork rejects, only the saved
        // location is used. Otherwise live locating is stored as a pending task under the same key
        // as click actions.
        NetworkInfo info = Utils.getActiveNetworkInfo(activity);
        if (info == null) {
            DingCanApp.initLocation(new PreferenceUtils(activity).getLocation());
        } else {
            String netName;
            // Mobile connections are judged by their subtype name and all others by their type
            // name.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netName = info.getSubtypeName();
            } else {
                netName = info.getTypeName();
            }
            if (Utils.isWellNetWork(netName)) {
                HistoryTaskManager.setHistoryTask(hashCode, new HistoryTask() {
                    @Override
                    public void doTask() {
                        LocationManager.start(locationHandler);
                    }
                });
                // With GPS on, locating starts at once. Otherwise the dialog offers GPS settings
                // at position 0, after which onActivityResult resumes locating, while any other
                // choice locates without GPS.
                if (Utils.isGPSEnable(activity)) {
                    HistoryTaskManager.doTask(hashCode);
                } else {
                    BaseDialog baseDialog = UIHelper.alarmDialogFactory(activity, 3);
                    baseDialog.setOnItemClickListener(new BaseDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position == 0) {
                                IntentUtil.toSettingGPS(activity);
                            } else {
                                HistoryTaskManager.doTask(hashCode);
                            }
                        }
                    });
                    baseDialog.show("开启GPS定位功能，能更精准获取您附近的餐馆。");
                }
            } else {
                DingCanApp.initLocation(new PreferenceUtils(activity).getLocation());
            }
        }
    }

    /**
     * Asks the server for update information and shows the update dialog only when the response
     * carries a non-empty download URL.
     */
    private class UpdateTask extends AsyncHttpTask<UpdateResponse> {

        protected UpdateTask() {
            super(activity);
        }

        public void send() {
            super.send(new UpdateRequest());
        }

        @Override
        public void onNormal(UpdateResponse result) {
            if (!StringUtils.isEmpty(result.getDownloadUrl())) {
                new RefreshVersionDialog().createRefreshDialog(activity, result);
            }
        }
    }

    /**
     * Fetches the number of unclosed orders for the badge; zero or a negative count hides it, and
     * e.g. 3 is shown as "3".
     */
    private class IndexInfoTask extends AsyncHttpTask<IndexResponse> {

        protected IndexInfoTask() {
            super(activity);
        }

        public void send() {
            send(new IndexRequest());
        }

        @Override
        public void onNormal(IndexResponse result) {
            long news = result.getUnCloseOrderNum();
            if (news <= 0) {
                tvNews.setVisibility(View.INVISIBLE);
            } else {
                tvNews.setText(String.format("%s", news));
                tvNews.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests ads for the current location and screen size, and on success replaces the list,
     * caches it and rebuilds the pager.
     */
    private class AdListTask extends AsyncHttpTask<AdListV2Response> {

        protected AdListTask() {
            super(activity);
        }

        public void send() {
            // Reads DingCanApp.M_LOCATION at send time, so callers send only after a location has
            // been published.
            super.send(new AdListV2Request(DingCanApp.M_LOCATION.getLatitude(), DingCanApp.M_LOCATION.getLongitude(), AppUtils.screenWidth, AppUtils.screenHeight));
        }

        @Override
        public void onNormal(AdListV2Response result) {
            adLists.clear();
            adLists.addAll(result.getAdListV2s());
            preferenceUtils.setAdListV2(adLists);
            initViewPager();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // Only this return code clears the list and its cache; any other error keeps the ads
            // currently shown.
            if ("2251".equals(retCode)) {
                adLists.clear();
                preferenceUtils.setAdListV2(adLists);
            }
        }
    }
}
