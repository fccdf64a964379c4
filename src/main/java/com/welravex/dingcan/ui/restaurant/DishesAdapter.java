/*
 * Binds the activity's dish list to rows of the dishes_item layout. It keeps a reference to the
 * list the activity fills, so the activity calls notifyDataSetChanged after each change. Each row
 * shows the favourite mark, name, sales count and price, and reads RestaurantCarManager to mark
 * dishes already in the cart.
 */
package com.welravex.dingcan.ui.restaurant;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesOfRestaurantV2;
import com.welravex.dingcan.ui.pub.ViewHolder;
import com.welravex.dingcan.util.RestaurantCarManager;

import java.util.List;

public class DishesAdapter extends BaseAdapter {

    private List<DishesOfRestaurantV2> list;
    private LayoutInflater inflater;

    public DishesAdapter(List<DishesOfRestaurantV2> list, LayoutInflater inflater) {
        this.list = list;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are always 0; the activity maps rows to dishes by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their ViewHolder is stored under the view_holder tag, so
        // recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dishes_item, null);
            holder = new ViewHolder(convertView, R.id.im_fav, R.id.tv_title, R.id.tv_sales_volume, R.id.tv_pic, R.id.im_select);
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }
        updateView(position, holder);
        return convertView;
    }

    private void updateView(int position, ViewHolder holder) {
        DishesOfRestaurantV2 info = list.get(position);
        holder.getView(R.id.im_fav).setVisibility(info.getFav() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.getView(TextView.class, R.id.tv_title).setText(info.getDishesName());
        long salesVolume = info.getSalesVolume();
        TextView tvSalesVolume = holder.getView(TextView.class, R.id.tv_sales_volume);
        // The sales line is hidden when the volume is 0 or less, rather than showing a zero count.
        if (salesVolume > 0) {
            tvSalesVolume.setText(String.format("销量：%d", info.getSalesVolume()));
            tvSalesVolume.setVisibility(View.VISIBLE);
        } else {
            tvSalesVolume.setVisibility(View.GONE);
        }
        // The price is shown with one decimal place, so 12.5 becomes "￥12.5" and 12 becomes
        // "￥12.0".
        holder.getView(TextView.class, R.id.tv_pic).setText(String.format("￥%.1f", info.getPrice()));
        // Dishes in the cart show the selection mark, and the holder's view with id 0 gets the
        // tint colour 247,230,216. Other dishes have the mark hidden and a transparent background,
        // which clears the state from recycled rows.
        if (RestaurantCarManager.hasDishes(info.getDishesId())) {
            holder.getView(R.id.im_select).setVisibility(View.VISIBLE);
            holder.getView(0).setBackgroundColor(Color.rgb(247, 230, 216));
        } else {
            holder.getView(R.id.im_select).setVisibility(View.INVISIBLE);
            holder.getView(0).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
