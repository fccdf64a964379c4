/*
 * Shows the logged-in user's orders in two tabs switched by a radio group: today's unclosed orders
 * and a paged order history, each in a pull-to-refresh list. Three AsyncHttpTask subclasses fill
 * the lists. OrderCurrentTask replaces the current list, OrdersCenterTask replaces the history
 * with page 1, and MoreOrdersCenterTask appends the next page; the last two share pageNum to track
 * the last history page loaded. onResume reloads whichever tab is checked, while a tab switch
 * fetches only when that tab's list is empty. When the launching intent carries isToStatus as
 * true, the first non-empty current-order load posts a delayed message to toStatusHandler, which
 * opens that order's details; tapping an item or destroying the activity cancels it.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MineTodayUnCloseOrder;
import com.welravex.dingcan.entity.OrdersCenter;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;
import com.welravex.dingcan.entity.request.OrdersCenterRequest;
import com.welravex.dingcan.entity.response.MineTodayUnCloseOrderResponse;
import com.welravex.dingcan.entity.response.OrdersCenterResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MineOrderActivity extends AbstractAsyncActivity {

	private PullToRefreshListView lvOrderCurrent;
	private PullToRefreshListView lvOrderHistory;
	private View lyContentCurrent;
	private View lyContentHistory;
	private RadioGroup rgOrder;

	/**
	 * Both lists are handed to their adapters, and the tasks change them in place and then call
	 * notifyDataSetChanged, so these list objects must not be reassigned after init.
	 */
	private List<MineTodayUnCloseOrder> orderCurrentList;
	private List<OrdersCenter> orderHistoryList;
	private CurrentOrderAdapter currentOrderAdapter;
	private HistoryOrderAdapter historyOrderAdapter;
	/**
	 * Read once from the intent in initCurrent and cleared on first use, so later refreshes do not
	 * reopen the details screen.
	 */
	private boolean isToOrderDetailsStatus;

	private final int PAGE_SIZE = 20;
	/**
	 * Last history page loaded. After a refresh it is 1, so a pull-up asks for page 2, and a
	 * successful load makes it 2.
	 */
	private int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the checked tab is reloaded, and nothing is fetched if neither button is checked.
		if (((RadioButton) findViewById(R.id.rb_current)).isChecked()) {
			new OrderCurrentTask().send();
		} else if (((RadioButton) findViewById(R.id.rb_history)).isChecked()) {
			new OrdersCenterTask().send();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toStatusHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化
	 */
	private void init() {
		initTab();
		// A logged-out user gets no tab views and the activity is finishing: nothing more to set up.
		if (isFinishing()) {
			return;
		}
		initCurrent();
		initHistory();
		initTabListener();
		initCurrentListener();
		initHistoryListener();
	}

	/**
	 * 初始化分割Tab
	 */
	private void initTab() {
		if (!LoginManager.isLogin()) {
			finish();
		} else {
			rgOrder = (RadioGroup) findViewById(R.id.rg_order);
			lyContentCurrent = findViewById(R.id.ly_content_current);
			lyContentHistory = findViewById(R.id.ly_content_history);
		}
	}

	/**
	 * 初始化历史订单
	 */
	private void initHistory() {
		orderHistoryList = new ArrayList<OrdersCenter>();
		historyOrderAdapter = new HistoryOrderAdapter(this, orderHistoryList);
		lvOrderHistory = (PullToRefreshListView) findViewById(R.id.lv_order_history);
		lvOrderHistory.setAdapter(historyOrderAdapter);
	}

	/**
	 * 初始化当前订单
	 */
	private void initCurrent() {
		isToOrderDetailsStatus = getIntent().getBooleanExtra("isToStatus", false);
		orderCurrentList = new ArrayList<MineTodayUnCloseOrder>();
		lvOrderCurrent = (PullToRefreshListView) findViewById(R.id.lv_order_current);
		currentOrderAdapter = new CurrentOrderAdapter(activity, orderCurrentList);
		lvOrderCurrent.setAdapter(currentOrderAdapter);
	}

	/**
	 * 历史订单：刷新，更多，空列表按钮操作
	 */
	private void initHistoryListener() {
		lvOrderHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull header is closed at once rather than when the request ends; the task's
				// own progress dialog covers the wait.
				lvOrderHistory.onRefreshComplete();
				new OrdersCenterTask().send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up is only possible while haveNext has set the mode to BOTH.
				lvOrderHistory.onRefreshComplete();
				new MoreOrdersCenterTask().send();
			}
		});
		findViewById(R.id.btn_to_empty_history).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.toRestaurant(activity);
			}
		});
	}

	/**
	 * 当前订单：刷新，空列表按钮操作
	 */
	private void initCurrentListener() {
		lvOrderCurrent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvOrderCurrent.onRefreshComplete();
				new OrderCurrentTask().send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		lvOrderCurrent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts a header row at position 0, so position 1 maps to
				// index 0 of orderCurrentList.
				MineTodayUnCloseOrder entity = orderCurrentList.get(position - 1);
				IntentUtil.toOrderDetails(activity, entity.getOrderId(), entity.getOrderSn());
				// Cancels a pending automatic open from OrderCurrentTask so the details screen is
				// not opened twice.
				toStatusHandler.removeMessages(0);
			}
		});
		findViewById(R.id.btn_to_empty_current).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.toRestaurant(activity);
			}
		});
	}

	/**
	 * 订单Tab切换监听处理
	 */
	private void initTabListener() {
		rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_current:
					lyContentCurrent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
					lyContentHistory.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
					lyContentCurrent.setVisibility(View.VISIBLE);
					lyContentHistory.setVisibility(View.GONE);
					// A non-empty list is shown as cached; only an empty one triggers a fetch.
					if (orderCurrentList.size() <= 0) {
						new OrderCurrentTask().send();
					}
					break;
				case R.id.rb_history:
					lyContentHistory.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
					lyContentCurrent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
					lyContentHistory.setVisibility(View.VISIBLE);
					lyContentCurrent.setVisibility(View.GONE);
					if (orderHistoryList == null || orderHistoryList.size() == 0) {
						new OrdersCenterTask().send();
					}
					break;
				}
			}
		});
	}

	/**
	 * 历史订单页面下拉刷新
	 */
	private class OrdersCenterTask extends AsyncHttpTask<OrdersCenterResponse> {
		private OrdersCenterTask() {
			super(activity);
		}

		/**
		 * A refresh always asks for page 1 and replaces the whole history list; pageNum goes back
		 * to 1 only when that page arrives, so a failed refresh keeps the loaded pages' count.
		 */
		protected void send() {
			super.send(new OrdersCenterRequest(PAGE_SIZE, 1));
		}

		@Override
		public void onStart() {
			// The loading dialog is shown only while the history tab is checked.
			if (((RadioButton) findViewById(R.id.rb_history)).isChecked()) {
				showLoadingProgressDialog();
			}
		}

		@Override
		public void onFinish() {
			dismissProgressDialog();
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
		public void onNormal(OrdersCenterResponse response) {
			// An empty page 1 swaps the list for the empty layout but leaves orderHistoryList,
			// pageNum and the pull mode as they were.
			if (response.getOrdersCenterList().size() == 0) {
				findViewById(R.id.lv_order_history).setVisibility(View.GONE);
				findViewById(R.id.rl_empty_history).setVisibility(View.VISIBLE);
			} else {
				haveNext(response.getHaveNext());
				findViewById(R.id.lv_order_history).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_empty_history).setVisibility(View.GONE);
				// Reset only here, on success, together with replacing the list contents, so the
				// page count always matches what the list holds.
				pageNum = 1;
				orderHistoryList.clear();
				orderHistoryList.addAll(response.getOrdersCenterList());
				historyOrderAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	/**
	 * 历史订单页面上拉加载更多
	 */
	private class MoreOrdersCenterTask extends AsyncHttpTask<OrdersCenterResponse> {
		private MoreOrdersCenterTask() {
			super(activity);
		}

		/**
		 * No onStart or onFinish here, so loading more shows no progress dialog.
		 */
		protected void send() {
			super.send(new OrdersCenterRequest(PAGE_SIZE, pageNum + 1));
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
		public void onNormal(OrdersCenterResponse entity) {
			// Incremented only on success, so a failed load retries the same page next time. For
			// example, with pageNum at 2, page 3 is requested and pageNum becomes 3 only when it
			// arrives.
			pageNum++;
			haveNext(entity.getHaveNext());
			// Appended as received; nothing filters entries that are already in the list.
			orderHistoryList.addAll(entity.getOrdersCenterList());
			historyOrderAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	/**
	 * 当前订单页面加载数据，下拉刷新
	 */
	private class OrderCurrentTask extends AsyncHttpTask<MineTodayUnCloseOrderResponse> {
		protected OrderCurrentTask() {
			super(activity);
		}

		protected void send() {
			super.send(new MineTodayUnCloseOrderRequest());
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
			ToastUtil.showMessage(R.string.no_net);
		}

		@Override
		public void onNoData() {
			ToastUtil.showMessage(R.string.no_net);
		}

		@Override
		public void onNormal(MineTodayUnCloseOrderResponse response) {
			List<MineTodayUnCloseOrder> list = response.getMineTodayUnCloseOrderList();
			// An empty result hides the list and shows the empty layout without clearing
			// orderCurrentList.
			if (list.size() == 0) {
				findViewById(R.id.lv_order_current).setVisibility(View.GONE);
				findViewById(R.id.rl_empty_current).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lv_order_current).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_empty_current).setVisibility(View.GONE);
				orderCurrentList.clear();
				orderCurrentList.addAll(list);
				currentOrderAdapter.notifyDataSetChanged();
				// Fires only on the first non-empty load after launch with the flag set. It opens
				// the first returned order after 1500 ms, unless an item tap or onDestroy removes
				// the message first.
				if (isToOrderDetailsStatus) {
					isToOrderDetailsStatus = false;
					Message msg = toStatusHandler.obtainMessage(0);
					msg.obj = list.get(0);
					toStatusHandler.sendMessageDelayed(msg, 1500);
				}
			}
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	/**
	 * 判断历史订单 是否有下一页
	 *
	 * @param haveNext
	 */
	private void haveNext(int haveNext) {
		// Stamps the pull header with the current date and time. haveNext above 0 (e.g. 1) allows
		// both pull directions, while 0 or less allows only pull-down refresh, which disables
		// loading more.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		lvOrderHistory.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		lvOrderHistory.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * Created as a field, so it uses the looper of the thread that builds the activity. It expects
	 * what 0 with the MineTodayUnCloseOrder in obj, as posted by OrderCurrentTask.
	 */
	private Handler toStatusHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			MineTodayUnCloseOrder newOrder = (MineTodayUnCloseOrder) msg.obj;
			IntentUtil.toOrderDetails(activity, newOrder.getOrderId(), newOrder.getOrderSn());
		}
	};
}
