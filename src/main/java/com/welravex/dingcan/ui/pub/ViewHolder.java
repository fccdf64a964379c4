/*
 * Caches a row's child views by id in a SparseArray and stores itself in the row's tag under
 * R.id.view_holder, so later binds read the cached views back without calling findViewById again.
 * Key 0 holds the row itself.
 */
package com.welravex.dingcan.ui.pub;

import android.util.SparseArray;
import android.view.View;

import com.welravex.dingcan.R;

/**
 * Holder
 */
public class ViewHolder implements InitData {

    private SparseArray<View> viewSparseArray = new SparseArray<>();

    public ViewHolder(View convertView, int... viewIds) {
        //存储holder进convertView中
        convertView.setTag(R.id.view_holder, this);
        // A lookup with key 0 returns the row view itself, so 0 cannot also be used as a child id.
        viewSparseArray.put(0, convertView);
        for (int i : viewIds) {
            viewSparseArray.put(i, convertView.findViewById(i));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getView(Class<T> clazz, int resId) {
        // Nothing checks clazz, so a wrong type fails with ClassCastException where the caller
        // uses the result; ids not given to the constructor return null.
        return (T) viewSparseArray.get(resId);
    }

    @Override
    public View getView(int resId) {
        return viewSparseArray.get(resId);
    }

}
