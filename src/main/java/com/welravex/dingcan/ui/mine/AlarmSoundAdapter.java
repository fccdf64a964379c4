/*
 * Binds the ringtone titles to rows, each a text label plus a checkbox that is checked only on the
 * title equal to selectSound. AlarmSoundActivity changes the selection through setSelectSound and
 * then calls notifyDataSetChanged to redraw the checks.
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

public class AlarmSoundAdapter extends BaseAdapter {

    private String[] sound;
    private Context ctx;
    private LayoutInflater flater;
    /**
     * Compared with equals against each title, so it must not be null. "无声" checks no row unless a
     * ringtone has that exact title.
     */
    private String selectSound;

    public AlarmSoundAdapter(Context ctx, String selectSound, String[] sound) {
        this.ctx = ctx;
        this.selectSound = selectSound;
        this.sound = sound;
        flater = LayoutInflater.from(this.ctx);
    }

    public void setSelectSound(String selectSound) {
        this.selectSound = selectSound;
    }

    @Override
    public int getCount() {
        return sound.length;
    }

    @Override
    public Object getItem(int i) {
        return sound[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row gets a fresh holder for its checkbox and text. A recycled row's holder is read
        // back from its view_holder tag.
        if (view == null) {
            view = flater.inflate(R.layout.week_item, null);
            holder = new ViewHolder(view, R.id.cb_, R.id.tv_info);
        } else holder = (ViewHolder) view.getTag(R.id.view_holder);
        setData(holder, i);
        return view;
    }

    void setData(ViewHolder holder, int id) {
        String soundName = sound[id];
        holder.getView(TextView.class, R.id.tv_info).setText(soundName);
        holder.getView(CheckBox.class, R.id.cb_).setChecked(selectSound.equals(soundName));
    }
}
