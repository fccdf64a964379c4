/*
 * Draws one row per restaurant from the list it was given, reading that list live so the owner's
 * changes appear after notifyDataSetChanged. New rows are inflated once and their subviews cached
 * in a ViewHolder kept in the row's tag. updateView sets every indicator on each bind, so a
 * recycled row never keeps the previous restaurant's state.
 */
package com.welravex.dingcan.ui.restaurant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.RestaurantListLbsV3;
import com.welravex.dingcan.ui.pub.ViewHolder;

import java.util.List;

public class RestaurantAdapter extends BaseAdapter {
	/**
	 * Held by reference; the activity fills and clears this same list.
	 */
	private List<RestaurantListLbsV3> restaurantList;
	private LayoutInflater inflater;
	public RestaurantAdapter(List<RestaurantListLbsV3> restaurantList,
			LayoutInflater inflater) {
		this.restaurantList = restaurantList;
		this.inflater = inflater;
	}
	@Override
	public int getCount() {
		return restaurantList.size();
	}
	@Override
	public Object getItem(int position) {
		return restaurantList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the activity looks rows up by position instead.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only a new row is inflated; the holder caches each listed id so rebinds skip
			// lookups.
			convertView = inflater.inflate(R.layout.restaurant_item, null);
			holder = new ViewHolder(convertView,
					new int[] { R.id.im_fav, R.id.tv_title, R.id.tv_distance, R.id.tv_min_pricing, R.id.rb_restaurant,R.id.v_suspend,
							R.id.iv_suspend, R.id.img_discount });
			convertView.setTag(R.id.view_holder, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.view_holder);
		updateView(position, holder);
		return convertView;
	}

	private void updateView(int position, ViewHolder holder) {
		RestaurantListLbsV3 info = restaurantList.get(position);
		holder.getView(R.id.im_fav).setVisibility(
				info.getFav() == 1 ? View.VISIBLE : View.INVISIBLE);
		// Both icons use INVISIBLE rather than GONE, so the row keeps its layout whether or not
		// they show.
		holder.getView(R.id.img_discount).setVisibility(info.getRecommend()==1?View.VISIBLE:View.INVISIBLE);
		holder.getView(TextView.class, R.id.tv_title).setText(
				info.getName());
		holder.getView(TextView.class, R.id.tv_distance).setText(
				String.format("相距：%s", info.getDistance()));
		float minPricing = info.getMinTakeOutFee();
		TextView tvMinPricing = holder.getView(TextView.class,
				R.id.tv_min_pricing);
		// A fee of 0 or less hides the label; 12.5 shows as "起送费：12.5元".
		if (minPricing > 0f) {
			tvMinPricing.setText(String.format("起送费：%.1f元", minPricing));
			tvMinPricing.setVisibility(View.VISIBLE);
		} else {
			tvMinPricing.setVisibility(View.GONE);
		}
		holder.getView(RatingBar.class, R.id.rb_restaurant).setRating(
				info.getGrade() * 0.5f);
		// A suspended restaurant gets the overlay and icon; the activity also blocks opening it.
		if (info.getSuspend() == 1) {
			holder.getView(R.id.v_suspend).setVisibility(View.VISIBLE);
			holder.getView(R.id.iv_suspend).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.v_suspend).setVisibility(View.GONE);
			holder.getView(R.id.iv_suspend).setVisibility(View.GONE);
		}
	}

}
