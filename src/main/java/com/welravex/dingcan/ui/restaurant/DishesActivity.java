/*
 * Shows one restaurant's dishes in a pull-to-refresh list, where tapping a row adds the dish to or
 * removes it from the cart in RestaurantCarManager, a long press favourites it, and a pay button
 * opens checkout. init reads the restaurant id from the launching intent and finishes at once if
 * it is missing; otherwise it builds the list with a search header and calls initData. initData
 * resets the page to 1 and runs DishesListTask, which replaces the rows; MoreDishesListTask
 * extends it and appends the next page instead. Both build their request in getRequestEntity from
 * the static filter fields on DishesFilterActivity, so the filter screen only has to set those
 * fields and return RESULT_OK. The cart and any action waiting for login are both keyed by this
 * activity's hashCode, and the updatePayBar handler shows or hides the pay button after each cart
 * change.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.DishesOfRestaurantV2;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.request.DishesOfRestaurantV2Request;
import com.welravex.dingcan.entity.response.DishesOfRestaurantV2Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.HistoryTask;
import com.welravex.dingcan.util.HistoryTaskManager;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.welravex.dingcan.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DishesActivity extends AbstractAsyncActivity {

    private PullToRefreshListView lvDishes;
    private List<DishesOfRestaurantV2> dishesList;
    private BaseAdapter adapter;
    private LayoutInflater inflater;
    private View searchBar, noNetLayout, dishesNoDataLayout, tvWarn, btnPay;
    /**
     * pageNum is the next page to request: initData sets it to 1 and each successful load adds
     * one. listViewHeaderCount is subtracted from list positions to get dish indexes.
     */
    private int pageNum, listViewHeaderCount;
    private long restaurantId;
    private static final int PAGE_SIZE = 20;
    private RestaurantInfo restaurantInfo;
    /**
     * showDishesWhatsnew holds the one-time hint flag read from preferences. unRestaurantInfo
     * means the caller gave no restaurant info, so it is built from the first loaded dish.
     */
    private boolean showDishesWhatsnew, unRestaurantInfo;
    private PreferenceUtils preferenceUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The cart may have changed on another screen, so the cart entry for this activity's
        // hashCode is restored and both the rows and the pay bar are redrawn.
        RestaurantCarManager.restoreInstance(hashCode());
        adapter.notifyDataSetChanged();
        updatePayBar.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the cart and any pending login task stored under this activity's hashCode, so
        // neither is kept after the screen is gone.
        RestaurantCarManager.removeInstance(hashCode());
        HistoryTaskManager.removeTask(hashCode());
        super.onDestroy();
    }

    private void init() {
        preferenceUtils = new PreferenceUtils(activity);
        showDishesWhatsnew = preferenceUtils.showDishesWhatsnew();
        // hashCode is the key shared by RestaurantCarManager and HistoryTaskManager in every call
        // below, from onResume through onDestroy.
        RestaurantCarManager.init(hashCode());
        inflater = LayoutInflater.from(activity);
        Intent intent = getIntent();
        restaurantId = intent.getLongExtra("restaurantId", -1);
        unRestaurantInfo = intent.getBooleanExtra("unRestaurantInfo", false);
        // -1 is the default that getLongExtra returns when the extra is absent, so a launch
        // without an id finishes without building the list.
        if (restaurantId == -1) {
            finish();
        } else {
            // Resets the static filter fields that getRequestEntity reads, so a newly opened
            // restaurant starts with no order and no category filter.
            DishesFilterActivity.orderBy = -1;
            DishesFilterActivity.categoryId = -1;
            ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("name"));
            noNetLayout = findViewById(R.id.no_net_layout);
            dishesNoDataLayout = findViewById(R.id.dishes_no_data_layout);
            tvWarn = findViewById(R.id.tv_warn);
            // The distance warning is shown only when the caller sets distanceToFar to true.
            tvWarn.setVisibility(intent.getBooleanExtra("distanceToFar", false) ? View.VISIBLE : View.GONE);
            btnPay = findViewById(R.id.btn_pay);
            dishesList = new ArrayList<DishesOfRestaurantV2>();
            searchBar = inflater.inflate(R.layout.search_layout_abstract, null);
            ((TextView) searchBar.findViewById(R.id.et_content)).setHint("搜菜品");
            adapter = new DishesAdapter(dishesList, inflater);
            lvDishes = (PullToRefreshListView) findViewById(R.id.lv_dishes);
            ListView lv = (ListView) lvDishes.findViewById(android.R.id.list);
            lv.setFooterDividersEnabled(false);
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // header and footer rows have no dish behind them
                    if (position - listViewHeaderCount < 0 || position - listViewHeaderCount >= dishesList.size()) {
                        return true;
                    }
                    // The toggle is stored as a pending task rather than run directly, so that
                    // when login is needed, onActivityResult can run it after TO_LOGIN returns.
                    // The favourite mark on the pressed row is updated in place and the fav field
                    // is flipped locally, so no reload is needed.
                    HistoryTaskManager.setHistoryTask(DishesActivity.this.hashCode(), new HistoryTask() {
                        @Override
                        public void doTask() {
                            DishesOfRestaurantV2 info = dishesList.get(position - listViewHeaderCount);
                            if (info.getFav() == 1) {
                                cancelFav(info.getDishesId(), view.findViewById(R.id.im_fav));
                                info.setFav(0);
                            } else {
                                fav(info.getDishesId(), view.findViewById(R.id.im_fav));
                                info.setFav(1);
                            }
                        }
                    });
                    if (LoginManager.isLogin()) {
                        HistoryTaskManager.doTask(DishesActivity.this.hashCode());
                    } else {
                        LoginManager.againLogin(activity);
                    }
                    return true;
                }
            });
            // The search bar is added as a header before setAdapter, and the header count is read
            // afterwards. With only this header the count is 1, so list position 1 maps to dish
            // index 0.
            lv.addHeaderView(searchBar);
            lvDishes.setAdapter(adapter);
            listViewHeaderCount = lv.getHeaderViewsCount();
            initListener();
            initData();
        }
    }


    private void initListener() {
        lvDishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listViewHeaderCount;
                // header and footer rows have no dish behind them
                if (index < 0 || index >= dishesList.size()) {
                    return;
                }
                DishesOfRestaurantV2 info = dishesList.get(index);
                long dishesId = info.getDishesId();
                // A tap toggles the dish: if it is already in the cart it is removed, otherwise it
                // is added as a DishesList holding its id, name and price.
                if (RestaurantCarManager.hasDishes(dishesId)) {
                    RestaurantCarManager.removeDishes(dishesId);
                } else {
                    RestaurantCarManager.addDishes(convert2DishesList(info));
                }
                adapter.notifyDataSetChanged();
                updatePayBar.sendEmptyMessage(0);
            }
        });
        // Both pulls end the library's refresh animation at once, because the tasks show their own
        // progress. Pulling down reloads from page 1, and pulling up asks for the current pageNum.
        lvDishes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
                new MoreDishesListTask().send();
            }
        });
        // Both overlay layouts consume every touch, so the list underneath cannot be scrolled or
        // tapped while either one is shown.
        dishesNoDataLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        noNetLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Dispatches clicks by view id. Search and voice search open the search screen for this
     * restaurant, and the filter result comes back through onActivityResult.
     */
    public void onClick_Event(View v) {
        switch (v.getId()) {
            case R.id.et_content:
                IntentUtil.toDishesSearch(activity, restaurantId, null);
                break;
            case R.id.btn_pay:
                HistoryTaskManager.setHistoryTask(hashCode(), new HistoryTask() {
                    @Override
                    public void doTask() {
                        // When the caller gave no restaurant info, the info built from the first
                        // dish in setNormalDataLayout is handed to the cart before checkout. It is
                        // still null if no page has loaded yet.
                        if (unRestaurantInfo) {
                            RestaurantCarManager.setRestaurantInfo(restaurantInfo);
                        }
                        IntentUtil.toPay(activity);
                    }
                });
                if (LoginManager.isLogin()) {
                    HistoryTaskManager.doTask(hashCode());
                } else {
                    LoginManager.againLogin(activity);
                }
                break;
            case R.id.iv_voice_search:
                IntentUtil.toVoiceRecognition(activity, "请说菜品名称");
                break;
            case R.id.dishes_whatsnew:
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_dishes_detail:
                IntentUtil.toRestaurantDetail(activity, restaurantId);
                break;
            case R.id.btn_filter:
                IntentUtil.toDishesFilter(activity);
                break;
        }
    }

    private void initData() {
        pageNum = 1;
        new DishesListTask().send();
    }

    private DishesList convert2DishesList(DishesOfRestaurantV2 info) {
        return new DishesList(info.getDishesId(), info.getDishesName(), info.getPrice());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // dishes filter
                case IntentUtil.TO_DISHES_FILTER:
                    initData();
                    break;
                // speech input
                case IntentUtil.TO_VOICE_RECOGNITION:
                    // Only the first recognition candidate is used as the search text.
                    List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (res != null && !res.isEmpty()) {
                        IntentUtil.toDishesSearch(activity, restaurantId, res.get(0));
                    }
                    break;
                // login
                case IntentUtil.TO_LOGIN:
                    // After login, runs the stored favourite or pay task and then reloads page 1.
                    HistoryTaskManager.doTask(hashCode());
                    initData();
                    break;
                default:
                    // A result whose action is "finish" passes the same result up and closes this
                    // screen too, so a chain of screens can close together.
                    if (data != null && "finish".equals(data.getAction())) {
                        setResult(RESULT_OK, new Intent("finish"));
                        finish();
                    }
            }
        }
    }

    private void updateListStatus(int haveNext) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lvDishes.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Pull-up loading is enabled only while the server reports more pages. For example,
        // haveNext 1 gives BOTH, and 0 leaves pull-down only.
        lvDishes.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void fav(long dishesId, View view) {
        CommonTask.favDishes(activity, dishesId);
        // The animation runs only when the mark actually changes visibility, so a repeated
        // favourite does not animate again.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(AppUtils.getFavAnimation());
        }
    }

    private void cancelFav(long dishesId, View view) {
        CommonTask.cancelFavDishes(activity, dishesId);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            view.startAnimation(AppUtils.getCancelFavAnimation());
        }
    }

    /**
     * Clears the rows and disables both pulls. This differs from setNoDataLayout only in which
     * overlay it shows.
     */
    private void setNoNetLayout() {
        lvDishes.setMode(PullToRefreshBase.Mode.DISABLED);
        dishesList.clear();
        adapter.notifyDataSetChanged();
        noNetLayout.setVisibility(View.VISIBLE);
        dishesNoDataLayout.setVisibility(View.GONE);
    }

    private void setNoDataLayout() {
        lvDishes.setMode(PullToRefreshBase.Mode.DISABLED);
        dishesList.clear();
        adapter.notifyDataSetChanged();
        noNetLayout.setVisibility(View.GONE);
        dishesNoDataLayout.setVisibility(View.VISIBLE);
    }

    private void setNormalDataLayout() {
        // Runs only after a non-empty page has been added, so index 0 exists. Once restaurantInfo
        // is set, later loads no longer rebuild it.
        if (unRestaurantInfo && restaurantInfo == null) {
            DishesOfRestaurantV2 info = dishesList.get(0);
            restaurantInfo = new RestaurantInfo(info.getRestaurantId(), info.getRestaurantName(), info.getTel(), info.getTakeOutPrice(), info.getMinTakeOutFee());
        }
        // The whatsnew hint appears on the first successful load, and the preference is closed so
        // it does not appear on later launches.
        if (showDishesWhatsnew) {
            findViewById(R.id.dishes_whatsnew).setVisibility(View.VISIBLE);
            preferenceUtils.closeDishesWhatsnew();
            showDishesWhatsnew = false;
        }
        noNetLayout.setVisibility(View.GONE);
        dishesNoDataLayout.setVisibility(View.GONE);
    }

    private DishesOfRestaurantV2Request getRequestEntity() {
        return new DishesOfRestaurantV2Request(DishesFilterActivity.orderBy,
                DishesFilterActivity.categoryId, PAGE_SIZE, pageNum, restaurantId);
    }


    /**
     * Loads the first page, showing a progress dialog and replacing all rows. A failure with no
     * network or no data switches to the no-network overlay.
     */
    private class DishesListTask extends AsyncHttpTask<DishesOfRestaurantV2Response> {

        public DishesListTask() {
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
            setNoNetLayout();
        }

        @Override
        public void onNormal(DishesOfRestaurantV2Response rest) {
            List<DishesOfRestaurantV2> list = rest.getDishesOfRestaurantV2List();
            // An empty or null first page shows the no-data overlay, which also clears the rows
            // and disables pulling.
            if (list == null || list.isEmpty()) {
                setNoDataLayout();
            } else {
                dishesList.clear();
                dishesList.addAll(rest.getDishesOfRestaurantV2List());
                adapter.notifyDataSetChanged();
                // After page 1 loads, pageNum becomes 2, which is what the next pull-up requests.
                pageNum++;
                setNormalDataLayout();
                updateListStatus(rest.getHaveNext());
            }
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The no-data overlay is shown only when LoginManager.checkingLogin returns true for
            // this error.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                setNoDataLayout();
            }
        }
    }

    /**
     * Inherits send, so it requests the current pageNum with the same filters. It shows no
     * progress, reports failures as toasts, and appends rows instead of replacing them.
     */
    private class MoreDishesListTask extends DishesListTask {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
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
        public void onNormal(DishesOfRestaurantV2Response rest) {
            // The pull mode is updated first, so the last page switches off pull-up even when it
            // carries no dishes.
            updateListStatus(rest.getHaveNext());
            // a page without a dish list keeps the rows already loaded
            if (rest.getDishesOfRestaurantV2List() != null) {
                dishesList.addAll(rest.getDishesOfRestaurantV2List());
            }
            adapter.notifyDataSetChanged();
            // pageNum advances even when the page had no list, so the next pull-up asks for the
            // following page.
            pageNum++;
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }

    /**
     * Recomputes pay-button visibility from the cart. Messages are posted after each cart toggle
     * and in onResume.
     */
    private Handler updatePayBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (RestaurantCarManager.isEmpty()) {
                AppUtils.hidePayView(btnPay);
            } else {
                AppUtils.showPayView(btnPay);
            }
        }
    };

}
