/*
 * Binds today's unclosed orders to list rows showing the order number, the ordered time as HH:mm,
 * the restaurant name and a status sentence. The status text depends on the order status code and,
 * for an accepted order, on the value TimeUtil.calculateTime gives for the ordered time. Each
 * row's layout is tagged with its list index.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MineTodayUnCloseOrder;
import com.welravex.dingcan.util.StatusConstants;
import com.welravex.dingcan.util.TimeUtil;

import java.util.List;

public class CurrentOrderAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<MineTodayUnCloseOrder> mList;
    private LayoutInflater inflater;
    /**
     * Holds the views of the row currently being bound and is overwritten on every getView call.
     */
    private GroupViewHolder groupViewHolder;

    /**
     * Threshold compared with TimeUtil.calculateTime(orderedTime). An accepted order past it shows
     * the review prompt.
     */
    private final long TIME_TO_REVIEW = 120L;

    private final String timeFormatClient = "HH:mm";

    public CurrentOrderAdapter(Activity mActivity, List<MineTodayUnCloseOrder> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup container) {

        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = inflater.inflate(R.layout.item_order_current, null);
            groupViewHolder.lyOrderCurrent = (LinearLayout) view.findViewById(R.id.ly_order_current);
            groupViewHolder.tvOrderCurrentState = (TextView) view.findViewById(R.id.tv_order_current_state);
            groupViewHolder.tvOrderCurrentTime = (TextView) view.findViewById(R.id.tv_order_current_time);
            groupViewHolder.tvOrderCurrentSn = (TextView) view.findViewById(R.id.tv_order_current_sn);
            groupViewHolder.tvOrderCurrentRestName = (TextView) view.findViewById(R.id.tv_order_current_rest_name);
            // The holder is stored under the view's own id as the tag key and read back with the
            // same key.
            view.setTag(view.getId(), groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag(view.getId());
        }

        MineTodayUnCloseOrder currentOrder = mList.get(index);
        groupViewHolder.tvOrderCurrentSn.setText(String.format("单号:%s", String.valueOf(currentOrder.getOrderSn())));
        groupViewHolder.tvOrderCurrentTime.setText(TimeUtil.formatTime(currentOrder.getOrderedTime(), timeFormatClient));
        groupViewHolder.tvOrderCurrentRestName.setText(String.format("餐馆:%s", String.valueOf(currentOrder.getRestaurantName())));
        // The three pending statuses share one message, and stock-out and system cancel share
        // another. Status values not listed set no text here.
        switch (currentOrder.getOrderStatus()) {
            case StatusConstants.ORDER_STATUS_FIRST:
            case StatusConstants.ORDER_STATUS_PROC:
            case StatusConstants.ORDER_STATUS_WAITING:
                groupViewHolder.tvOrderCurrentState.setText("订单提交成功，等待餐馆确认");
                break;
            case StatusConstants.ORDER_STATUS_USER_CANC:
                groupViewHolder.tvOrderCurrentState.setText("您已取消订单");
                break;
            case StatusConstants.ORDER_STATUS_SUCC:
                // Strictly greater than, so a value of 121 shows the review prompt while 120 still
                // shows the accepted text.
                if (TimeUtil.calculateTime(currentOrder.getOrderedTime()) > TIME_TO_REVIEW) {
                    groupViewHolder.tvOrderCurrentState.setText("确认已收到订单，去点评下");
                } else {
                    groupViewHolder.tvOrderCurrentState.setText("商家已接收");
                }
                break;
            case StatusConstants.ORDER_STATUS_STOCKOUT:
                groupViewHolder.tvOrderCurrentState.setText("餐馆已取消订单");
                break;
            case StatusConstants.ORDER_STATUS_SYS_CANC:
                groupViewHolder.tvOrderCurrentState.setText("餐馆已取消订单");
                break;
        }

        // Stores the row's list index on the layout for any code that reads this tag.
        groupViewHolder.lyOrderCurrent.setTag(index);

        return view;
    }

    class GroupViewHolder {
        LinearLayout lyOrderCurrent;
        TextView tvOrderCurrentSn, tvOrderCurrentState;
        TextView tvOrderCurrentTime, tvOrderCurrentRestName;
    }
}
