/*
 * Shows a restaurant's dishes page by page and lets the user tap a dish to put it into, or take it
 * out of, the cart shared through RestaurantCarManager, revealing the pay button while that cart
 * is non-empty. init reads the restaurant id, binds the adapter to dishesList and sends
 * DishesListTask for page 1, which replaces the list; a pull-up sends MoreDishesListTask, which
 * appends the next page. Both tasks share pageNum, which is read when a request is built and
 * incremented after each successful response. updateListStatus then turns pull-up on or off from
 * the response's haveNext value.
 */
package com.welravex.dingcan.ui.restaurant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.DishesOfRestaurantV2;
import com.welravex.dingcan.entity.request.DishesOfRestaurantV2Request;
import com.welravex.dingcan.entity.response.DishesOfRestaurantV2Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.welravex.dingcan.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreDishesActivity extends AbstractAsyncActivity {


    /**
     * Number of dishes asked for in each page request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * orderBy and categoryId go unchanged into every request; no code here assigns them.
     */
    private int orderBy = -1;
    private long categoryId = -1;


    private LayoutInflater inflater;
    private long restaurantId;
    private View noNetLayout;
    private View dishesNoDataLayout;
    private View btnPay;
    private BaseAdapter adapter;
    private PullToRefreshListView lvDishes;

    private List<DishesOfRestaurantV2> dishesList;

    /**
     * Next page to request: initData resets it to 1, and each successful response adds one.
     */
    private int pageNum;
    /**
     * Click positions count header rows, so this is subtracted to get the dishesList index; with
     * one header, position 1 maps to index 0.
     */
    private int listViewHeaderCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_dishes);

        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is shared through RestaurantCarManager, so the pay button is re-evaluated every
        // time the screen returns to the front.
        updatePayBar.sendEmptyMessage(0);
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

    private void init() {
        inflater = LayoutInflater.from(activity);

        // A missing extra yields -1, and the screen closes before any view or listener is set up.
        restaurantId = getIntent().getLongExtra("restaurantId", -1);

        if (restaurantId == -1) {
            finish();

        } else {

            noNetLayout = findViewById(R.id.no_net_layout);
            dishesNoDataLayout = findViewById(R.id.dishes_no_data_layout);

            btnPay = findViewById(R.id.btn_pay);
            dishesList = new ArrayList<>();
            adapter = new DishesAdapter(dishesList, inflater);

            lvDishes = (PullToRefreshListView) findViewById(R.id.lv_dishes);
            // The header count is read from the inner ListView that the pull-to-refresh wrapper
            // holds.
            ListView lv = (ListView) lvDishes.findViewById(android.R.id.list);
            lvDishes.setAdapter(adapter);
            listViewHeaderCount = lv.getHeaderViewsCount();

            initListener();
            initData();
        }

    }

    private void initData() {
        pageNum = 1;  //每次重新刷新数据，都是加载第一页
        new DishesListTask().send();
    }

    private void initListener() {
        lvDishes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DishesOfRestaurantV2 dishesOfRestaurantEntity = dishesList.get(position - listViewHeaderCount);
                long dishesId = dishesOfRestaurantEntity.getDishesId();
                // A tap toggles: a dish already in the cart is removed, otherwise it is added.
                if (RestaurantCarManager.hasDishes(dishesId)) {
                    RestaurantCarManager.removeDishes(dishesId);
                } else {
                    RestaurantCarManager.addDishes(convert2DishesList(dishesOfRestaurantEntity));
                }
                // Rows are redrawn so they reflect the new cart contents, and the pay bar is
                // rechecked because the cart may have become empty or non-empty.
                adapter.notifyDataSetChanged();
                updatePayBar.sendEmptyMessage(0);
            }
        });

        lvDishes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header is reset at once; the loading state comes from the task itself.
                refreshView.onRefreshComplete();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
                // Appends the page numbered pageNum, which the last successful response already
                // moved forward.
                new MoreDishesListTask().send();  //加载剩余的菜品
            }
        });

        // Both overlays consume every touch, so the list behind them can't be scrolled or tapped
        // while one is showing.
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
     * On btn_pay the caller receives RESULT_OK; any other exit, such as the back key, leaves the
     * default result.
     */
    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                setResult(RESULT_OK);
                MoreDishesActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private DishesList convert2DishesList(DishesOfRestaurantV2 info) {
        // Only the id, name and price travel into the cart entry.
        return new DishesList(info.getDishesId(), info.getDishesName(), info.getPrice());
    }

    /**
     * Shows btnPay only while the cart holds at least one dish.
     */
    private Handler updatePayBar = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(RestaurantCarManager.isEmpty()){
                AppUtils.hidePayView(btnPay); //没有选择的菜品隐藏pay view
            }else{
                AppUtils.showPayView(btnPay);  //有选择的菜品显示pay view
            }

        }
    };


    /**
     * Paging variant: its empty onStart and onFinish mean no progress dialog appears, and its
     * failures only toast, so the rows already loaded stay on screen instead of being replaced by
     * an overlay.
     */
    private class MoreDishesListTask extends DishesListTask{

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

            // Pull mode is set from haveNext before appending, so the last page disables further
            // pull-ups.
            updateListStatus(rest.getHaveNext());

            // a page without a dish list keeps the rows already loaded
            if (rest.getDishesOfRestaurantV2List() != null) {
                dishesList.addAll(rest.getDishesOfRestaurantV2List());
            }

            adapter.notifyDataSetChanged();

            // Incremented only on success, so a failed page is requested again on the next
            // pull-up.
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
     * Loads the first page and replaces the list, showing a progress dialog and switching to an
     * overlay on failure.
     */
    private class DishesListTask extends AsyncHttpTask<DishesOfRestaurantV2Response>{

        public DishesListTask() {
            super(activity);
        }

        public void send(){
            // The request is built at send time, so it carries whatever pageNum holds at that
            // moment.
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

            // Clearing first makes a pull-down refresh replace the rows rather than add to them.
            dishesList.clear();
            if (rest.getDishesOfRestaurantV2List() != null) {
                dishesList.addAll(rest.getDishesOfRestaurantV2List());  //更新为刚刚加载的菜品
            }

            adapter.notifyDataSetChanged();

            // After the first load pageNum goes from 1 to 2, so the next pull-up asks for page 2.
            pageNum++;

            setNormalDataLayout();

            updateListStatus(rest.getHaveNext());

        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // Only when LoginManager.checkingLogin returns true does the no-data overlay replace
            // the list.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                MoreDishesActivity.this.setNoDataLayout();
            }
        }

    }


    /**
     * Stamps the pull header with the current date and time, and picks the pull mode: haveNext 3
     * gives BOTH, while 0 gives PULL_FROM_START, which turns off pull-up.
     */
    private void updateListStatus(int haveNext) {
        String label = DateUtils
                .formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
        lvDishes.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        lvDishes.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Disables pulling and empties the list; each overlay method also hides the other overlay.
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

    /**
     * Leaves the pull mode alone; onNormal calls updateListStatus right after this to set it.
     */
    private void setNormalDataLayout() {
        noNetLayout.setVisibility(View.GONE);
        dishesNoDataLayout.setVisibility(View.GONE);
    }

    private DishesOfRestaurantV2Request getRequestEntity() {
        return new DishesOfRestaurantV2Request(orderBy, categoryId, PAGE_SIZE, pageNum, restaurantId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
    }
}
