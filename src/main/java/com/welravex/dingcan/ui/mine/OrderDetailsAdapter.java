/*
 * Feeds a list with one row per order detail item, showing its name, count, unit price and line
 * total. Rows are reused through a holder stored in each view's tag, so the child views are looked
 * up only when a row is first inflated. The adapter reads the list it was given on every call, so
 * changes to that list show after the adapter is notified.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.OrderDetailItem;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity mActivity;
	private List<OrderDetailItem> mList;
	/**
	 * Reassigned on every getView call, so it only ever points at the holder of the row being
	 * bound.
	 */
	private GroupViewHolder groupViewHolder;

	public OrderDetailsAdapter(Activity activity, List<OrderDetailItem> list) {
		mActivity = activity;
		mList = list;
		inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			// A null parent means the layout params of the row's root are not applied.
			convertView = inflater.inflate(R.layout.item_order_details_info,
					null);
			groupViewHolder.tvInfoDishesName = (TextView) convertView
					.findViewById(R.id.tv_info_dishes_name);
			groupViewHolder.tvInfoDishesNum = (TextView) convertView
					.findViewById(R.id.tv_info_dishes_num);
			groupViewHolder.tvInfoDishesPrice = (TextView) convertView
					.findViewById(R.id.tv_info_dishes_price);
			groupViewHolder.tvInfoDishesTotal = (TextView) convertView
					.findViewById(R.id.tv_info_dishes_total);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		OrderDetailItem detailItem = mList.get(position);
		groupViewHolder.tvInfoDishesName.setText(detailItem.getDishesName());
		groupViewHolder.tvInfoDishesNum.setText(String.format("%d份",
				detailItem.getNum()));
		groupViewHolder.tvInfoDishesPrice.setText(String.format("￥%.1f",
				detailItem.getPrice()));
		// Line total is count times unit price, rounded to one decimal; e.g. 3 × 12.5 gives
		// "￥37.5".
		groupViewHolder.tvInfoDishesTotal.setText(String.format("￥%.1f",
				detailItem.getNum() * detailItem.getPrice()));
		return convertView;
	}

	/**
	 * Caches the four text views of one row.
	 */
	class GroupViewHolder {
		public TextView tvInfoDishesName, tvInfoDishesNum, tvInfoDishesPrice,
				tvInfoDishesTotal;
	}
}
