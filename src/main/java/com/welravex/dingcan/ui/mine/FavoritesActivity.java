/*
 * Shows the user's favourite dishes in a pull-to-refresh list, requested with the latitude and
 * longitude stored in preferences, and lets the user fill a cart from them. FavDishesLbsTask loads
 * page 1 on resume and on pull-down and replaces dishesList. MoreFavDishesLbsTask loads the next
 * page on pull-up and appends to it. dishesList is shared with FavoritesAdapter, so each change is
 * followed by notifyDataSetChanged. A tap adds or removes a dish in RestaurantCarManager, one
 * restaurant at a time through restaurantId, and a long press toggles the favourite flag. After
 * each cart change, updatePayBar shows or hides the pay button.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.DishesOfRestaurantV2;
import com.welravex.dingcan.entity.FavDishesLbs;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.request.FavDishesLbsRequest;
import com.welravex.dingcan.entity.response.FavDishesLbsResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.CommonTask;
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

public class FavoritesActivity extends AbstractAsyncActivity {

    private Context mContext;
    private LayoutInflater inflater;
    private List<DishesList> list;
    private List<FavDishesLbs> dishesList;
    private PullToRefreshListView lvFav;
    private BaseAdapter adapter;
    private View btnPay;
    /**
     * Number of header rows the ListView puts before the adapter's rows. List positions are
     * shifted by this count to index dishesList.
     */
    private int listViewHeaderCount;
    private static final int PAGE_SIZE = 20;
    /**
     * Next page to request. It is reset to 1 before a full reload and raised after each successful
     * load, so after the first page it is 2 and a pull-up asks for page 2.
     */
    private int pageNum;
    /**
     * Restaurant whose dishes are in the cart, or 0 when the cart is empty. While it is non-zero,
     * a dish from any other restaurant is refused.
     */
    private long restaurantId = 0;
    private PreferenceUtils utils;
    private TextView tv_fav_tips;
    private LinearLayout rl_no_fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        init();
    }

    public void fav_back(View v) {
        // The extra counts only the rows currently held, which are the pages loaded so far, not
        // every favourite on the server.
        setResult(RESULT_OK, new Intent().putExtra("fav_count", "" + dishesList.size()));
        finish();
    }

    public void init() {
        mContext = this;
        utils = new PreferenceUtils(mContext);
        tv_fav_tips = (TextView) findViewById(R.id.tv_fav_tips);
        rl_no_fav = (LinearLayout) findViewById(R.id.rl_no_fav);
        // Keyed by this activity's hash code. onDestroy passes the same key to removeInstance, so
        // both calls must use the same value.
        RestaurantCarManager.init(hashCode());

        inflater = LayoutInflater.from(activity);
        btnPay = findViewById(R.id.btn_pay);
        dishesList = new ArrayList<FavDishesLbs>();
        // The adapter keeps this same list object, so any edit to dishesList needs a
        // notifyDataSetChanged to show.
        adapter = new FavoritesAdapter(dishesList, inflater);
        lvFav = (PullToRefreshListView) findViewById(R.id.lv_favorites);
        ListView lv = (ListView) lvFav.findViewById(android.R.id.list);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to a data index. For example, with one header,
                // position 3 maps to dishesList index 2.
                FavDishesLbs item = dishesList.get(position - listViewHeaderCount);
                if (item.getFav() == 1) {
                    cancelFav(item.getDishesId(), view.findViewById(R.id.im_fav));
                    // A dish ordered fewer than 3 times leaves the list when unfavourited and is
                    // also taken out of the cart. One ordered 3 or more times, say 5, stays as a
                    // row with its fav flag cleared.
                    if (item.getOrderedNum() < 3) {
                        dishesList.remove(position - listViewHeaderCount);// 删除
                        adapter.notifyDataSetChanged();
                        long dishesId = item.getDishesId();
                        if (RestaurantCarManager.hasDishes(dishesId)) {
                            RestaurantCarManager.removeDishes(dishesId);
                        }
                        // Once the last row is gone, the screen shows the same empty state as
                        // onNoData and stops pulling.
                        if (dishesList.size() == 0) {
                            rl_no_fav.setVisibility(View.VISIBLE);
                            tv_fav_tips.setVisibility(View.GONE);
                            lvFav.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {// 不删除
                        item.setFav(0);
                    }
                } else {
                    fav(item.getDishesId(), view.findViewById(R.id.im_fav));
                    item.setFav(1);
                }
                // 购物车为空时restaurantId置0
                if (RestaurantCarManager.isEmpty()) {
                    restaurantId = 0;
                }

                adapter.notifyDataSetChanged();
                updatePayBar.sendEmptyMessage(0);
                // Returning true consumes the long press, so the item click listener does not also
                // toggle the cart.
                return true;
            }
        });
        lvFav.setAdapter(adapter);
        // Both listeners reuse this one header count.
        listViewHeaderCount = lv.getHeaderViewsCount();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // Each return to the screen reloads from page 1, so the rows and cart marks reflect
        // changes made elsewhere.
        pageNum = 1;
        new FavDishesLbsTask().send();
        // The pay bar is refreshed as well, since the cart may have changed while the screen was
        // away.
        updatePayBar.sendEmptyMessage(0);
        // Turns both pull directions back on after the empty and error paths disabled them.
        // haveNext narrows this again when the response arrives.
        lvFav.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        // 销毁购物车管理类
        RestaurantCarManager.removeInstance(hashCode());
        super.onDestroy();
    }

    private void initListener() {
        lvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavDishesLbs dishes = dishesList.get(position - listViewHeaderCount);
                // The row is copied into a DishesOfRestaurantV2 so that the cart's RestaurantInfo
                // and convert2DishesList can read its fields.
                DishesOfRestaurantV2 item = new DishesOfRestaurantV2(dishes.getDishesId(), dishes.getDishesName(), dishes.getRestaurantId(), dishes.getSuspend(), "" + dishes.getMerchantId(), dishes.getRestaurantName(), dishes.getAddress(), dishes.getTel(),
                        dishes.getPrice(), dishes.getTakeOutPrice(), dishes.getMinTakeOutFee(), dishes.getFavType(), dishes.getJoinUs(), dishes.getJoinUsByTel(), dishes.getSalesVolume());
                long dishesId = item.getDishesId();
                // 已在购物车里
                if (RestaurantCarManager.hasDishes(dishesId)) {
                    RestaurantCarManager.removeDishes(dishesId);
                } else {
                    // 非已在购物车里
                    if ((restaurantId != 0) && (dishes.getRestaurantId() != restaurantId)) {
                        ToastUtil.showMessage(R.string.fav_msg);
                        return;
                    } else {
                        // The restaurant info is set again on each add, using the values carried
                        // by the dish being added.
                        RestaurantCarManager.setRestaurantInfo(new RestaurantInfo(item.getRestaurantId(), item.getRestaurantName(), item.getTel(), item.getTakeOutPrice(), item.getMinTakeOutFee()));
                        RestaurantCarManager.addDishes(convert2DishesList(item));
                    }
                }

                // restaurantId follows the cart: it becomes 0 once the last dish is removed,
                // otherwise it is the tapped dish's restaurant, which matches the one already
                // held.
                if (RestaurantCarManager.isEmpty()) {
                    restaurantId = 0;
                } else {
                    restaurantId = dishes.getRestaurantId();
                }
                adapter.notifyDataSetChanged();
                updatePayBar.sendEmptyMessage(0);
            }
        });

        lvFav.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and replaces the rows, while pull-up keeps pageNum
                // and appends.
                pageNum = 1;
                new FavDishesLbsTask().send();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new MoreFavDishesLbsTask().send();
            }
        });
    }

    /**
     * Built with the activity on the main thread, so code can post to it and the update runs
     * there. It reads only the cart state and ignores the message contents.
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

    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:// 结算
                IntentUtil.toPay(activity);
                break;

            case R.id.btn_begin:// 开始浏览餐厅
                // The browse button, shown in the empty view, opens RestaurantActivity and closes
                // this screen.
                Intent intent = new Intent(this, RestaurantActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private DishesList convert2DishesList(DishesOfRestaurantV2 info) {
        // Only the id, name and price go into the cart item.
        return new DishesList(info.getDishesId(), info.getDishesName(), info.getPrice());
    }

    /**
     * 判断是否有下一页
     *
     * @param haveNext 大于0表示有下一页
     */
    private void haveNext(int haveNext) {
        // Stamps the pull header with the current date and time as the last update.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lvFav.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A haveNext of 0 leaves only pull-down. A value of 1 or more also allows pull-up to load
        // the next page.
        lvFav.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 收藏
     */
    private void fav(final long dishesId, final View favView) {
        // The server call runs on a bare thread and its result is never read, so the icon and fav
        // flag change at once whatever the server answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonTask.favDishes(activity, dishesId);
            }
        }).start();

        // The visibility check stops the animation from replaying on an icon that is already
        // shown.
        if (favView.getVisibility() == View.INVISIBLE) {
            favView.setVisibility(View.VISIBLE);
            favView.startAnimation(AppUtils.getFavAnimation());
        }
    }

    /**
     * 取消收藏
     */
    private void cancelFav(final long dishesId, final View favView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonTask.cancelFavDishes(activity, dishesId);
            }
        }).start();
        // The unfavourite animation plays only if the icon was showing.
        if (favView.getVisibility() == View.VISIBLE) {
            favView.setVisibility(View.INVISIBLE);
            // 动画
            favView.startAnimation(AppUtils.getCancelFavAnimation());
        }
    }

    /**
     * 加载收藏列表
     */
    private class FavDishesLbsTask extends AsyncHttpTask<FavDishesLbsResponse> {
        public FavDishesLbsTask() {
            super(activity);
        }

        public void send() {
            // The location comes from preferences, so the request uses the last stored position.
            // pageNum is read at the moment of sending.
            MLocation location = utils.getLocation();
            FavDishesLbsRequest request = new FavDishesLbsRequest(800.0, PAGE_SIZE, pageNum, location.getLatitude(), location.getLongitude());
            super.send(request);
        }

        @Override
        public void onStart() {
            showLoadingProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }

        /**
         * No network, no data, or a login error ends the pull, shows the empty view and disables
         * pulling. onResume turns pulling back on.
         */
        @Override
        public void onNoNet() {
            lvFav.onRefreshComplete();
            rl_no_fav.setVisibility(View.VISIBLE);
            tv_fav_tips.setVisibility(View.GONE);
            lvFav.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        public void onNoData() {
            lvFav.onRefreshComplete();
            rl_no_fav.setVisibility(View.VISIBLE);
            tv_fav_tips.setVisibility(View.GONE);
            lvFav.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        public void onNormal(FavDishesLbsResponse response) {
            show(response);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The pull ends on every error, but the empty view and toast appear only when
            // checkingLogin returns true.
            lvFav.onRefreshComplete();
            // 判断是否是登录错误，如果是则跳转至登录提示页面
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                rl_no_fav.setVisibility(View.VISIBLE);
                tv_fav_tips.setVisibility(View.GONE);
                lvFav.setMode(PullToRefreshBase.Mode.DISABLED);
                ToastUtil.showMessage(errorInfo);
            }
        }

        private void show(FavDishesLbsResponse response) {
            lvFav.onRefreshComplete();
            // haveNext runs first, but an empty result then overrides its mode with DISABLED.
            haveNext(response.getHaveNext());
            if (response.getFavDishesLbsList() != null && response.getFavDishesLbsList().size() > 0) {
                rl_no_fav.setVisibility(View.GONE);
                tv_fav_tips.setVisibility(View.VISIBLE);
                // A non-empty first page replaces the rows rather than appending, so a reload
                // never doubles them, and pageNum moves on to the next page.
                dishesList.clear();
                dishesList.addAll(response.getFavDishesLbsList());
                pageNum++;
            } else {
                rl_no_fav.setVisibility(View.VISIBLE);
                tv_fav_tips.setVisibility(View.GONE);
                // Rows of an earlier load go too, so none is left to tap into the cart.
                dishesList.clear();
                lvFav.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Load-more variant. It sends with the current pageNum but appends instead of replacing, and
     * its failure paths end the pull, keep the rows shown and leave the pull mode unchanged.
     */
    private class MoreFavDishesLbsTask extends FavDishesLbsTask {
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
            lvFav.onRefreshComplete();
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            lvFav.onRefreshComplete();
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(FavDishesLbsResponse response) {
            // The new page is appended to the rows already shown. pageNum rises only on success,
            // so a failed pull-up retries the same page.
            lvFav.onRefreshComplete();
            haveNext(response.getHaveNext());
            // 此处要实现无限滚动的功能
            dishesList.addAll(response.getFavDishesLbsList());
            adapter.notifyDataSetChanged();
            // 增加页数
            pageNum++;
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            lvFav.onRefreshComplete();
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }
}
