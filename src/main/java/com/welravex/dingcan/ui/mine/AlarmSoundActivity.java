/*
 * Lets the user pick the alarm ringtone and whether the alarm vibrates, and saves both choices
 * when the screen closes. On start it turns the stored alarm URI into a ringtone title. A
 * background thread then builds a title-to-URI map of the system alarm ringtones and hands the
 * titles to AlarmSoundAdapter. Tapping a row plays that ringtone through one shared MediaPlayer,
 * and tapping the row that is already selected switches to "无声". finish() maps the chosen title
 * back to a URI, stores it and releases the player, so the player must not be used after finish.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

/**
 * 闹铃声设置
 */
public class AlarmSoundActivity extends AbstractAsyncActivity {

    /**
     * One player is reused for every preview. It is reset before each new source and released in
     * finish().
     */
    private MediaPlayer player;
    private MListView lvAlarm;
    private AlarmSoundAdapter adapter;
    private CheckBox cbVibrateSwitch;
    /**
     * Maps each ringtone title to its URI string. If two ringtones share a title, the later put
     * keeps only the last URI. It is filled on the background thread started in init().
     */
    private HashMap<String, String> alarmMap;
    /**
     * The map's keys in HashMap iteration order. A list position indexes straight into this array.
     */
    private String[] alarms;
    /**
     * Holds a ringtone title or "无声". It stays "" if the stored URI could not be turned into a
     * title.
     */
    private String selectSound = "";
    private Context mContext;
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_sound_activity);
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

    // 退出时设置提醒铃声
    @Override
    public void finish() {

        // Only a title found in the map, or "无声", replaces the stored alarm. Any other value, such
        // as "" after a failed lookup, leaves the stored URI as it was. Saving happens before the
        // player is released and before super.finish().
        if (alarmMap != null && alarmMap.containsKey(selectSound)) {
            preferenceUtils.setAlarmUri(alarmMap.get(selectSound));
        } else if ("无声".equals(selectSound)) {
            preferenceUtils.setAlarmUri("无声");
        }
        preferenceUtils.setVibrateSwitch(cbVibrateSwitch.isChecked());

        // The result extra carries the title, not the URI.
        setResult(RESULT_OK, new Intent().putExtra("alarm", selectSound));

        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        super.finish();
    }

    final class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.im_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void init() {
        mContext = this;
        preferenceUtils = new PreferenceUtils(this);

        player = new MediaPlayer();
        // The stored value is either a URI string or "无声". Only a URI is parsed and turned into a
        // title, so that it can be compared with the map keys. If the lookup throws, selectSound
        // keeps "".
        String alarmUri = preferenceUtils.getAlarmUri();
        try {
            if (!alarmUri.equals("无声")) {
                alarmUri = getAlarmName(this, Uri.parse(alarmUri));
            }
            selectSound = alarmUri;
        } catch (Exception e) {
            LogUtil.trace(e);
        }

        cbVibrateSwitch = (CheckBox) findViewById(R.id.cb_vibrate_switch);
        lvAlarm = (MListView) findViewById(R.id.lv_alarm);

        // Each row fades in over 50 ms while sliding down from one row-height above its place over
        // 100 ms. The controller's 0.5 delay starts each row half an animation duration after the
        // row before it.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        lvAlarm.setLayoutAnimation(controller);

        // The ringtone query and the title lookups run off the UI thread. The adapter is attached
        // through runOnUiThread because views may only be touched on the UI thread. Until that
        // runs, alarms and adapter are still null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                alarmMap = getAlarmMap(mContext);
                alarms = new String[alarmMap.size()];
                alarmMap.keySet().toArray(alarms);
                adapter = new AlarmSoundAdapter(mContext, selectSound, alarms);
                runOnUiThread(new Runnable() { // 更新UI
                    @Override
                    public void run() {
                        lvAlarm.setAdapter(adapter);
                    }
                });
            }
        }).start();

        // The checkbox starts from the saved preference and is written back only in finish().
        cbVibrateSwitch.setChecked(preferenceUtils.isVibrateSwitch());

        initListener();
    }

    private void initListener() {
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.im_back).setOnClickListener(clickListener);
        lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected switches to "无声" and stops the preview.
                // Tapping any other row selects it and plays it. For example, with "A" selected,
                // tapping "A" gives "无声", and tapping "B" then selects "B" and plays it.
                String temp = alarms[position];
                if (temp.equals(selectSound)) {
                    selectSound = "无声";
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } else {
                    selectSound = temp;
                    playAlarm(player, Uri.parse(alarmMap.get(temp)));
                }
                // The adapter keeps its own copy of the selection, so it must be updated before
                // the list redraws.
                adapter.setSelectSound(selectSound);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks the alarm-type ringtone cursor by row index, keyed by each ringtone's display title.
     */
    private HashMap<String, String> getAlarmMap(Context context) {
        HashMap<String, String> resMap = new HashMap<String, String>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            resMap.put(manager.getRingtone(i).getTitle(context), manager.getRingtoneUri(i).toString());
        }
        // Made with a Context, the manager leaves its cursor to the caller.
        cursor.close();
        return resMap;
    }

    private String getAlarmName(Context context, Uri uri) {
        new RingtoneManager(context);
        // Looks up the title of a single URI, so that a stored URI can be matched against the map
        // keys.
        return RingtoneManager.getRingtone(context, uri).getTitle(context);
    }

    private void playAlarm(MediaPlayer player, Uri uri) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 闹钟音量为0时不播放
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            try {
                // reset() puts the player back to idle, which allows a new data source even while
                // a preview is still playing. prepare() loads synchronously on the calling thread.
                // An IOException is only printed, and nothing plays in that case.
                player.reset();// 把各项参数恢复到初始状态
                player.setDataSource(this, uri);
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.prepare();// 进行缓冲
                player.start();// 开始播放
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
