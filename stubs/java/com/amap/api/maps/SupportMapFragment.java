/*
 * Stand-in for the AMap SDK's map fragment (com.amap.api.maps.SupportMapFragment): a support-v4
 * Fragment showing a plain coloured view in place of the rendered map; getMap() gives the
 * stand-in AMap that keeps the camera, markers and listener.
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private AMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        return view;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }
}
