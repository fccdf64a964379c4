/*
 * Lists a user's past orders, one row per order, and shows a date header only on the row where a
 * new month-day first appears. getView inflates or reuses a row and parks its GroupViewHolder in a
 * shared field. It then calls showDate and showButton, which write into that field, so they must
 * run after the field is set for the row. One ClickListener serves every row's body and comment
 * button; it reads the row position from each view's tag and opens the order details or the
 * restaurant appraise screen.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.OrdersCenter;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.StatusConstants;
import com.welravex.dingcan.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound right now; getView overwrites it on every call and the show*
	 * helpers read it, so it is only meaningful during a getView call.
	 */
	private GroupViewHolder groupViewHolder;
	private List<OrdersCenter> mList;
	private ClickListener listener;
	/**
	 * Maps each formatted month-day string to the first position bound with that date; entries are
	 * only added, never removed.
	 */
	private Map<String, Integer> map;

	public HistoryOrderAdapter(Activity mActivity, List<OrdersCenter> mList) {
		super();
		this.mActivity = mActivity;
		this.mList = mList;
		this.inflater = LayoutInflater.from(this.mActivity);
		// A single listener instance is shared by all rows, since the position travels in the view
		// tag rather than in the listener.
		this.listener = new ClickListener();
		this.map = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once and cached in the tag; a recycled row reuses the
		// cached holder, so the per-row data below must be rebound every time.
		if (convertView == null) {
			this.groupViewHolder = new GroupViewHolder();
			convertView = this.inflater.inflate(R.layout.item_order_history,
					null);
			this.groupViewHolder.lyOrderHistory = (LinearLayout) convertView
					.findViewById(R.id.ly_order_history);
			this.groupViewHolder.tvOrderHistoryDate = (TextView) convertView
					.findViewById(R.id.tv_order_history_date);
			this.groupViewHolder.tvOrderHistoryStatus = (TextView) convertView
					.findViewById(R.id.tv_order_history_status);
			this.groupViewHolder.tvOrderHistoryTime = (TextView) convertView
					.findViewById(R.id.tv_order_history_time);
			this.groupViewHolder.tvOrderHistoryRestName = (TextView) convertView
					.findViewById(R.id.tv_order_history_rest_name);
			this.groupViewHolder.tvOrderHistorySn = (TextView) convertView
					.findViewById(R.id.tv_order_history_sn);
			this.groupViewHolder.btnToComment = (Button) convertView
					.findViewById(R.id.btn_to_comment);

			this.groupViewHolder.lyOrderHistory.setOnClickListener(listener);
			this.groupViewHolder.btnToComment.setOnClickListener(listener);

			convertView.setTag(this.groupViewHolder);
		} else {
			this.groupViewHolder = (GroupViewHolder) convertView.getTag();

		}
		OrdersCenter item = this.mList.get(position);
		showDate(position, item.getOrderedTime());
		showButton(item.getHadGrade());

		this.groupViewHolder.tvOrderHistorySn.setText(String.format("单号:%s",
				item.getOrderSn()));
		this.groupViewHolder.tvOrderHistoryRestName.setText(String.format(
				"餐馆:%s", item.getRestaurantName()));
		this.groupViewHolder.tvOrderHistoryTime.setText(TimeUtil.formatTime(
				item.getOrderedTime(), TimeUtil.TIME_FORMAT_CLIENT_TIME));
		// Both stock-out and system cancel show the restaurant-cancelled text; any status not
		// listed falls back to the same text as success.
		switch (item.getOrderStatus()) {
		case StatusConstants.ORDER_STATUS_USER_CANC:
			this.groupViewHolder.tvOrderHistoryStatus.setText("您已取消订单");
			break;
		case StatusConstants.ORDER_STATUS_SUCC:
			this.groupViewHolder.tvOrderHistoryStatus.setText("订单已结束");
			break;
		case StatusConstants.ORDER_STATUS_STOCKOUT:
		case StatusConstants.ORDER_STATUS_SYS_CANC:
			this.groupViewHolder.tvOrderHistoryStatus.setText("餐馆已取消订单");
			break;
		default:
			this.groupViewHolder.tvOrderHistoryStatus.setText("订单已结束");
		}

		// The position is refreshed on each bind so a recycled row's click targets its current
		// order, not the one it first showed.
		this.groupViewHolder.lyOrderHistory.setTag(position);
		this.groupViewHolder.btnToComment.setTag(position);

		return convertView;
	}

	/**
	 * Only a value of 0 shows the comment button; any other value hides it with GONE, so it takes
	 * no space.
	 */
	private void showButton(int hadgrade) {
		switch (hadgrade) {
		case 0:
			this.groupViewHolder.btnToComment.setVisibility(View.VISIBLE);
			break;
		default:
			this.groupViewHolder.btnToComment.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The first position bound for a date claims the header. For example, if positions 0 and 1
	 * share the same month-day, position 0 is stored, shows the header, and position 1 finds no
	 * matching value and hides it. The result depends on the order in which rows are bound.
	 */
	private void showDate(int position, String orderTime) {
		String dateStr = TimeUtil.formatTime(orderTime, TimeUtil.TIME_FORMAT_MONTH_DATE);
		if (!map.containsKey(dateStr)) {
			map.put(dateStr, position);
		}
		if (map.containsValue(position)) {
			this.groupViewHolder.tvOrderHistoryDate.setVisibility(View.VISIBLE);
			this.groupViewHolder.tvOrderHistoryDate.setText(dateStr);
		} else {
			this.groupViewHolder.tvOrderHistoryDate.setVisibility(View.GONE);
		}
	}


	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tags hold Integer positions set in getView, so toString and parseInt return that
			// position.
			int position = Integer.parseInt(v.getTag().toString());
			switch (v.getId()) {
			case R.id.ly_order_history:
				IntentUtil.toOrderDetails(mActivity, mList.get(position).getOrderId(), mList.get(position).getOrderSn());
				break;
			case R.id.btn_to_comment:
				IntentUtil.toRestaurantAppraise(mActivity, mList.get(position).getOrderSn(), mList
						.get(position).getRestaurantId());
				break;
			default:
				break;
			}
		}

	}

	class GroupViewHolder {
		LinearLayout lyOrderHistory;
		TextView tvOrderHistoryDate;
		TextView tvOrderHistoryStatus;
		TextView tvOrderHistoryTime;
		TextView tvOrderHistoryRestName;
		TextView tvOrderHistorySn;
		Button btnToComment;
	}
}
