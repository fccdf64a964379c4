/*
 * List adapter showing each Search entry's name in the platform's one-line text row, reusing
 * recycled rows.
 */
package com.welravex.dingcan.ui.pub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravex.dingcan.entity.Search;

import java.util.List;

/**
 * 搜索结果列表，每行显示名称
 */
public class SearchAdapter extends BaseAdapter {

    private List<Search> list;
    private LayoutInflater inflater;

    public SearchAdapter(List<Search> list, LayoutInflater inflater) {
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
        // Uses the position as the row id, since the entries carry no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; attachToRoot is false because the ListView
        // adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
        return convertView;
    }
}
