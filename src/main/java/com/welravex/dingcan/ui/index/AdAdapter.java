/*
 * Feeds the ad pager one fresh AdFragment per list entry; the page count is the list size.
 */
package com.welravex.dingcan.ui.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welravex.dingcan.entity.AdListV2;

import java.util.List;

/**
 * 首页广告轮播，每页一个AdFragment
 */
public class AdAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference; getItem and getCount read it each time they are called.
     */
    private List<AdListV2> list;

    public AdAdapter(List<AdListV2> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter may destroy off-screen pages and later call this again, so each call
        // builds a new fragment.
        return AdFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return list.size();
    }
}
