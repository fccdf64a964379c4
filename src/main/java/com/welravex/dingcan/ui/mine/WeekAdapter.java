/*
 * Backs a list of the seven fixed day labels, one checkbox row per day. The caller's set of
 * selected row positions, 0 to 6, decides which checkboxes show checked; the adapter only reads
 * that set.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.ViewHolder;

import java.util.TreeSet;

public class WeekAdapter extends BaseAdapter {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private Context ctx;

    /**
     * Shared with the caller, not copied, so changes the caller makes show after the list redraws.
     */
    private TreeSet<Integer> selectWeek;

    private LayoutInflater flater;

    public WeekAdapter(Context ctx, TreeSet<Integer> selectWeek) {
        this.ctx = ctx;
        this.selectWeek = selectWeek;
        flater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        return WEEK.length;
    }

    @Override
    public Object getItem(int i) {
        return WEEK[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, matching the indexes held in selectWeek.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = flater.inflate(R.layout.week_item, null);
            holder = new ViewHolder(view, R.id.cb_, R.id.tv_info);
        } else
            holder = (ViewHolder) view.getTag(R.id.view_holder);

        setData(holder, i);

        return view;
    }

    void setData(ViewHolder holder, int id) {
        holder.getView(TextView.class, R.id.tv_info).setText(WEEK[id]);
        // Checked only when the row's position, not its label, is in the set.
        holder.getView(CheckBox.class, R.id.cb_).setChecked(selectWeek.contains(id));
    }
}
