/*
 * Loads the saved repeat days into a sorted set, lets each list row toggle its day, and on OK
 * writes the set back and returns RESULT_OK. Leaving without OK never saves, so the stored value
 * stays as it was.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeSet;

/**
 * 提醒重复日期：0为星期一，保存为"0、1、2、3、4"
 */
public class RepeatTimeActivity extends AbstractAsyncActivity {

    private PreferenceUtils preferenceUtils;
    /**
     * TreeSet keeps the days in ascending order, so the saved text is ordered whatever the tap
     * order; tapping 4 then 0 saves "0、4".
     */
    private TreeSet<Integer> selectWeek = new TreeSet<Integer>();
    private WeekAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_time);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        preferenceUtils = new PreferenceUtils(this);
        String repeatTime = preferenceUtils.getRepeatTime();
        // A null, empty or blank stored value leaves the set empty, so no row starts selected.
        if (!StringUtils.isEmpty(repeatTime)) {
            // Splits on the "、" separator and trims each part, so "0、2" gives days 0 and 2; a part
            // that is not a number makes Integer.valueOf throw.
            for (String day : repeatTime.split("、")) {
                selectWeek.add(Integer.valueOf(day.trim()));
            }
        }
        adapter = new WeekAdapter(this, selectWeek);
        ListView lvWeek = (ListView) findViewById(R.id.lv_);
        lvWeek.setAdapter(adapter);
        lvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove answers false when the day was absent, and only then is it added, so one
                // tap toggles the row; the row position itself is the day number.
                if (!selectWeek.remove(position)) {
                    selectWeek.add(position);
                }
                // Redraws the rows so the toggled selection shows at once.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                for (Integer day : selectWeek) {
                    // The separator goes only between days, so an empty set saves "" and a single
                    // day saves just its number.
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(day);
                }
                preferenceUtils.setRepeatTime(sb.toString());
                // RESULT_OK tells the caller that a new value was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
