/*
 * Binds each FavDishesLbs in the caller's list to an adapter_favorites row, reusing recycled rows
 * through a ViewHolder kept under the view_holder tag. Since the list is the caller's own object,
 * its size and contents are read fresh on each call. Each bind also asks RestaurantCarManager
 * whether the dish is in the cart, so it can mark the row.
 */
package com.welravex.dingcan.ui.mine;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.FavDishesLbs;
import com.welravex.dingcan.ui.pub.ViewHolder;
import com.welravex.dingcan.util.RestaurantCarManager;

import java.util.List;

/**
 * 我的收藏Adapter
 */
public class FavoritesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FavDishesLbs> list;

    public FavoritesAdapter(List<FavDishesLbs> list, LayoutInflater inflater) {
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
        // The row position doubles as the id, so ids shift whenever rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled one is passed in. The holder caches its
        // child views by id.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_favorites, null);
            holder = new ViewHolder(convertView, R.id.im_fav, R.id.tv_title,
                    R.id.tv_num, R.id.tv_pic, R.id.im_select);
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }
        updateView(position, holder);
        return convertView;
    }

    private void updateView(int position, ViewHolder holder) {
        FavDishesLbs info = list.get(position);
        // Every field is set on each bind, in both branches below, because a recycled row still
        // shows the previous dish's state.
        holder.getView(R.id.im_fav).setVisibility(info.getFav() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.getView(TextView.class, R.id.tv_title).setText(info.getDishesName() + " [" + info.getRestaurantName() + "]");
        // For example, 5 orders shows 已点：5次, and a price of 12 shows ￥12.0.
        holder.getView(TextView.class, R.id.tv_num).setText(String.format("已点：%d", info.getOrderedNum()) + "次");
        holder.getView(TextView.class, R.id.tv_pic).setText(String.format("￥%.1f", info.getPrice()));
        // 如果是已选，则显示
        if (RestaurantCarManager.hasDishes(info.getDishesId())) {
            holder.getView(R.id.im_select).setVisibility(View.VISIBLE);
            // Selected rows get a light warm tint, and the else branch clears it to transparent.
            holder.getView(0).setBackgroundColor(Color.rgb(247, 230, 216));
        } else {
            holder.getView(R.id.im_select).setVisibility(View.INVISIBLE);
            holder.getView(0).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
