/*
 * Binds the cart's dish rows for PayActivity, showing each dish's name, its quantity from
 * RestaurantCarManager, and that quantity times its price. Tapping plus or minus changes the count
 * in the cart; minus drops the row from the shared list once the count reaches zero. Each tap then
 * messages the activity's handler, so the totals are recomputed, and redraws the list.
 */
package com.welravex.dingcan.ui.restaurant;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.ui.pub.ViewHolder;
import com.welravex.dingcan.util.RestaurantCarManager;

import java.util.List;

public class PayAdapter extends BaseAdapter implements View.OnClickListener{

    private List<DishesList> dishesListList;
    private LayoutInflater inflater;
    private Handler updateNotificationHandler;


    public PayAdapter(List<DishesList> dishesListList, LayoutInflater inflater, Handler updateNotificationHandler) {
        this.dishesListList = dishesListList;
        this.inflater = inflater;
        this.updateNotificationHandler = updateNotificationHandler;
    }

    @Override
    public int getCount() {
        return dishesListList.size();
    }

    @Override
    public Object getItem(int position) {
        return dishesListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.pay_item, null);
            // The click listener is attached once, when a row view is created; recycled views keep
            // it.
            holder = new ViewHolder(convertView, R.id.tv_name, R.id.btn_reduce, R.id.tv_num, R.id.btn_plus, R.id.tv_pic);
            holder.getView(R.id.btn_reduce).setOnClickListener(this);
            holder.getView(R.id.btn_plus).setOnClickListener(this);
            convertView.setTag(R.id.view_holder, holder);

        } else {
            holder = (ViewHolder)convertView.getTag(R.id.view_holder);
        }
        updateView(position, holder);
        return convertView;
    }

    private void updateView(int position, ViewHolder holder) {

        DishesList info = dishesListList.get(position);

        int dishesNum = RestaurantCarManager.dishesNum(info.getDishesId());

        holder.getView(TextView.class, R.id.tv_name).setText(info.getDishesName());
        holder.getView(TextView.class, R.id.tv_num).setText(String.format("%s", dishesNum));
        // A price of 12.5 with a quantity of 3 shows ￥37.5.
        holder.getView(TextView.class, R.id.tv_pic).setText(String.format("￥%.1f",  info.getPrice()* dishesNum));
        // The position is stored again on every bind, because a recycled view may now show a
        // different row.
        holder.getView(R.id.btn_reduce).setTag(position);
        holder.getView(R.id.btn_plus).setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that updateView stored in the button's tag.
        int position = Integer.parseInt(v.getTag().toString());

        DishesList info = dishesListList.get(position);
        Long dishesId = info.getDishesId();


        switch (v.getId()) {
            case R.id.btn_reduce:

                // Removing the row changes the list PayActivity checks, so the handler closes that
                // screen when no rows remain.
                if(RestaurantCarManager.reduceDishes(dishesId) <= 0){ //数量减到0时从列表中移除该菜品
                    dishesListList.remove(info);
                }

                break;

            case R.id.btn_plus:
                RestaurantCarManager.addDishes(info);
                break;

            default:
                break;
        }
        // The handler recomputes the totals and minimum-fee state, and notifyDataSetChanged
        // redraws the rows with their new counts.
        updateNotificationHandler.sendEmptyMessage(0);
        notifyDataSetChanged();

    }

}
