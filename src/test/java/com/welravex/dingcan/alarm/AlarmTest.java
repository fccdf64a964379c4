/*
 * Drives the meal-reminder screens and the alarm path under Robolectric. The reminder screen
 * writes preferences and schedules repeating RTC_WAKEUP alarms. The repeat-day and sound screens
 * return their choices as activity results, which each test hands back by hand. A fired alarm
 * reaches AlarmReceiver, which reads the preferences and decides whether to start the alarm
 * dialog. The @Before method builds a device whose media provider and media player know two
 * sounds, and records every MediaPlayer created after that in players. Helpers find each meal's
 * alarm in the shadow AlarmManager by its intent action, "lunch" or "dinner".
 */
package com.welravex.dingcan.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.AlarmReceiver;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.AlarmDialogActivity;
import com.welravex.dingcan.ui.MainActivity;
import com.welravex.dingcan.ui.mine.AlarmActivity;
import com.welravex.dingcan.ui.mine.AlarmSoundActivity;
import com.welravex.dingcan.ui.mine.RepeatTimeActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.SettingAlarm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Meal reminders (issue 11): times and switches, repeat days, sound, the alarm and its dialog, re-arming after boot. */
public class AlarmTest extends AppTest {

    /**
     * The repeat interval every meal alarm must have (86,400,000 ms), and also the furthest ahead
     * of now its trigger time may lie.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * The Robolectric application, which the helpers use for system services, broadcasts and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceUtils prefs;
    /**
     * Filled by the create listener set in device(). Tests clear it just before starting a screen,
     * so index 0 is the player that screen creates.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The device's system alarm sounds (id, title), as its media store answers RingtoneManager. */
    public static class MediaStoreSounds extends ContentProvider {
        /**
         * Each entry is {media id, title}; soundUri(i) turns the id into the content URI the app
         * stores and plays.
         */
        static final String[][] SOUNDS = {{"5", "Bright Morning"}, {"6", "Cuckoo"}};

        /**
         * Answers both the list query and the single-sound lookup. A path of exactly three
         * segments (internal/audio/media) yields every sound, a longer path only the sound whose
         * id is its last segment, and any other path an empty cursor. Columns are filled by name:
         * "_id" gets the id, a quoted column is a literal and gets its own name without quotes,
         * and every other column gets the title. Example: projection {"_id", "title"} on
         * .../media/6 gives one row {"6", "Cuckoo"}.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] sound : SOUNDS) {
                if (uri.getPath().startsWith("/internal/audio/media")
                        && (uri.getPathSegments().size() == 3 || uri.getLastPathSegment().equals(sound[0]))) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String p = projection[i];
                        row[i] = p.equals("_id") ? sound[0] : p.startsWith("\"") ? p.replace("\"", "") : sound[1];
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        /**
         * The provider is read-only: creation always succeeds, every URI reports the same type,
         * and inserts, deletes and updates change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Uri soundUri(int i) {
        return Uri.parse("content://media/internal/audio/media/" + MediaStoreSounds.SOUNDS[i][0]);
    }

    /** The device: the media store and players know the two sounds, the alarm volume is up. */
    @Before
    public void device() {
        AppUtils.initApp(app); // as the app's start (MainActivity) does on every launch
        prefs = new PreferenceUtils(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreSounds media = new MediaStoreSounds();
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("media", media);
        // ShadowMediaPlayer only prepares data sources it has been told about. Each sound gets a
        // 3000 ms duration and no preparation delay.
        for (int i = 0; i < MediaStoreSounds.SOUNDS.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, soundUri(i)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // From here on, every MediaPlayer created by any screen is appended to players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Keeps the scheduled alarms whose PendingIntent carries the given action, in the order the
     * shadow lists them. An empty list means the meal is not armed.
     */
    private List<ScheduledAlarm> alarms(String action) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                found.add(a);
            }
        }
        return found;
    }

    /** One alarm for the meal, daily, at the next H:M from now (read from the same clock the app reads). */
    private ScheduledAlarm assertArmed(String action, int hour, int minute, long since) {
        // Exactly one match is required, so scheduling the same meal a second time, instead of
        // replacing it, fails here.
        List<ScheduledAlarm> found = alarms(action);
        assertEquals(1, found.size());
        ScheduledAlarm a = found.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertEquals(ONE_DAY, a.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The lower bound allows a trigger up to one minute before since, so a reminder set for
        // the minute already running when the test began still passes. The upper bound allows at
        // most one day after now.
        assertTrue(a.triggerAtTime > since - 60_000 && a.triggerAtTime <= Calendar.getInstance().getTimeInMillis() + ONE_DAY);
        return a;
    }

    /**
     * Opens the reminder screen with an explicit intent that sets NEW_TASK and SINGLE_TOP.
     */
    private AlarmActivity openAlarms() {
        return start(AlarmActivity.class, new Intent().setClass(app, AlarmActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * The position counts the rows as rows() returns them for the ListView with that id.
     */
    private static View row(Activity a, int listId, int position) {
        return rows(a, (ListView) a.findViewById(listId)).get(position);
    }

    /**
     * The item id passed equals the position, so a listener that reads either one sees the same
     * number.
     */
    private static void tapRow(Activity a, int listId, int position) {
        ((ListView) a.findViewById(listId)).performItemClick(row(a, listId, position), position, position);
    }

    /** Today as AlarmReceiver's day list counts it (Monday 0 … Sunday 6), from the clock it reads. */
    private static int today() {
        // Calendar numbers the days Sunday 1 to Saturday 7. Adding 5 and taking the remainder by 7
        // maps Monday 2 to 0, Saturday 7 to 5 and Sunday 1 to 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void timesAndSwitchesSetTheAlarms() {
        // Only dinner is switched on beforehand. The screen therefore opens with lunch showing the
        // off label and dinner showing its default 17:00, and the default sound label combines
        // vibration with no sound.
        prefs.setDinnerAlert(true);
        long since = Calendar.getInstance().getTimeInMillis();
        AlarmActivity screen = openAlarms();
        assertEquals("已关闭", text(screen, R.id.tv_alarm_lunch_time));
        assertEquals("17:00", text(screen, R.id.tv_alarm_dinner_time));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_alarm_dinner)).isChecked());
        assertEquals("振动  无声", text(screen, R.id.tv_alarm_sound));

        // Switching lunch on by itself fills in 11:00 as its time, saves the switch and arms the
        // lunch alarm.
        screen.findViewById(R.id.cb_alarm_lunch).performClick();
        assertEquals("11:00", text(screen, R.id.tv_alarm_lunch_time));
        assertTrue(prefs.isLunchAlert());
        assertArmed("lunch", 11, 0, since);

        // The picker's time is set in code and confirmed with its positive button. The new time
        // replaces the lunch alarm rather than adding a second one, because assertArmed requires
        // exactly one.
        screen.findViewById(R.id.tv_alarm_lunch_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(12, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12:05", text(screen, R.id.tv_alarm_lunch_time));
        assertEquals("12:05", prefs.getLunchAlarmTime());
        assertArmed("lunch", 12, 5, since);

        // Switching lunch off clears the preference and also cancels the scheduled alarm.
        screen.findViewById(R.id.cb_alarm_lunch).performClick();
        assertEquals("已关闭", text(screen, R.id.tv_alarm_lunch_time));
        assertFalse(prefs.isLunchAlert());
        assertTrue(alarms("lunch").isEmpty());
    }

    private static boolean checked(Activity a, int listId, int position) {
        // Each row holds a CheckBox with id cb_, and its state is what the tests read as selected.
        return ((CheckBox) row(a, listId, position).findViewById(R.id.cb_)).isChecked();
    }

    /** Opens the repeat screen from the reminder screen, taps the rows, confirms, and answers the label shown. */
    private String repeat(AlarmActivity screen, int... taps) {
        // The reminder screen uses the clicked view's id as its request code. Checking it here
        // means the matching branch of its result handling is the one exercised.
        screen.findViewById(R.id.ly_repeat_time).performClick();
        IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(R.id.ly_repeat_time, r.requestCode);
        RepeatTimeActivity days = start(RepeatTimeActivity.class, r.intent);
        String[] names = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        // The rows must name Monday to Sunday in order, because each row's index is the day number
        // stored in the preference.
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], ((TextView) row(days, R.id.lv_, i).findViewById(R.id.tv_info)).getText().toString());
        }
        // Each tap must flip that row's box, so tapping a day that is already chosen removes it.
        for (int position : taps) {
            boolean was = checked(days, R.id.lv_, position);
            tapRow(days, R.id.lv_, position);
            assertEquals(!was, checked(days, R.id.lv_, position));
        }
        days.findViewById(R.id.btn_ok).performClick();
        assertTrue(days.isFinishing());
        // Robolectric does not deliver the result by itself. The result code and intent the repeat
        // screen set before finishing are handed to the reminder screen here.
        shadowOf(screen).receiveResult(r.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        return text(screen, R.id.tv_repeat_time);
    }

    @Test
    public void repeatDaysAreChosenAndNamed() {
        AlarmActivity screen = openAlarms();
        // The default repeat label is the working days, Monday to Friday, which are days 0 to 4.
        assertEquals("工作日", text(screen, R.id.tv_repeat_time));
        // Tapping every row flips each day: 0 to 4 go off and 5 and 6 come on, leaving the
        // weekend, stored as "5、6".
        assertEquals("周末", repeat(screen, 0, 1, 2, 3, 4, 5, 6));
        assertEquals("5、6", prefs.getRepeatTime());
        // Tap order does not matter. Days 4, 0, 2, 1 and 3 come back on, and the stored list is
        // sorted with all seven days.
        assertEquals("每天", repeat(screen, 4, 0, 2, 1, 3));
        assertEquals("0、1、2、3、4、5、6", prefs.getRepeatTime());
        // Flipping all seven again clears every day, and the stored value becomes the empty
        // string.
        assertEquals("永不", repeat(screen, 0, 1, 2, 3, 4, 5, 6));
        assertEquals("", prefs.getRepeatTime());
        // Days 1 and 6 are stored in ascending order, and the label writes the weekday prefix only
        // once.
        assertEquals("周二、日", repeat(screen, 6, 1));
        assertEquals("1、6", prefs.getRepeatTime());
    }

    @Test
    public void soundIsPlayedChosenAndSaved() throws Exception {
        AlarmActivity screen = openAlarms();
        screen.findViewById(R.id.ly_alarm_sound).performClick();
        IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(R.id.ly_alarm_sound, r.requestCode);

        // Cleared just before the sound screen starts, so players.get(0) is its preview player.
        players.clear();
        AlarmSoundActivity sounds = start(AlarmSoundActivity.class, r.intent);
        MediaPlayer preview = players.get(0);
        ListView list = sounds.findViewById(R.id.lv_alarm);
        // The adapter is set only after the sounds have been read, so the test polls for it before
        // counting rows.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((CheckBox) sounds.findViewById(R.id.cb_vibrate_switch)).isChecked());
        // The test does not fix the list's order, so Cuckoo's position is taken from the adapter's
        // first item.
        int cuckoo = "Cuckoo".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("Cuckoo", ((TextView) row(sounds, R.id.lv_alarm, cuckoo).findViewById(R.id.tv_info)).getText().toString());
        assertFalse(checked(sounds, R.id.lv_alarm, cuckoo));

        // Tapping a sound that is not chosen plays it through the preview player and checks its
        // row.
        tapRow(sounds, R.id.lv_alarm, cuckoo);
        assertTrue(preview.isPlaying());
        assertEquals(DataSource.toDataSource(app, soundUri(1)), shadowOf(preview).getDataSource());
        assertTrue(checked(sounds, R.id.lv_alarm, cuckoo));
        // A single frame would catch the rows' layout animation at its start, all transparent.
        list.setLayoutAnimation(null);
        saveScreen(sounds, "alarm-sounds");
        // Vibration is switched off before leaving, so the label read below carries only the sound
        // part.
        sounds.findViewById(R.id.cb_vibrate_switch).performClick();
        // Leaving with back finishes the screen and releases the preview player, which reaches
        // END. The sound URI and the vibration switch are already saved by the time the result is
        // handed back.
        sounds.findViewById(R.id.im_back).performClick();
        assertTrue(sounds.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        assertEquals(soundUri(1).toString(), prefs.getAlarmUri());
        assertFalse(prefs.isVibrateSwitch());
        shadowOf(screen).receiveResult(r.intent, shadowOf(sounds).getResultCode(), shadowOf(sounds).getResultIntent());
        // With vibration off, the label is two spaces followed by the title. Compare the default
        // "振动  无声", where the vibration part comes before the same two spaces.
        assertEquals("  Cuckoo", text(screen, R.id.tv_alarm_sound));

        // Tapping the chosen sound again means no sound.
        screen.findViewById(R.id.ly_alarm_sound).performClick();
        r = shadowOf(screen).getNextStartedActivityForResult();
        AlarmSoundActivity again = start(AlarmSoundActivity.class, r.intent);
        ListView list2 = again.findViewById(R.id.lv_alarm);
        waitUntil(() -> list2.getAdapter() != null);
        // The saved URI is read when the screen opens, so Cuckoo's row starts checked at the same
        // position.
        assertTrue(checked(again, R.id.lv_alarm, cuckoo));
        tapRow(again, R.id.lv_alarm, cuckoo);
        assertFalse(checked(again, R.id.lv_alarm, cuckoo));
        again.findViewById(R.id.im_back).performClick();
        // Choosing no sound stores the literal label in the URI preference, not a URI.
        assertEquals("无声", prefs.getAlarmUri());
        shadowOf(screen).receiveResult(r.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("  无声", text(screen, R.id.tv_alarm_sound));
    }

    @Test
    public void alarmRingsAndItsFirstButtonOpensTheApp() {
        // Before the lunch alarm is armed from these preferences, lunch is on, today is its only
        // repeat day, the first sound is chosen and the alarm count is 3.
        prefs.setLunchAlert(true);
        prefs.setRepeatTime(String.valueOf(today()));
        prefs.setAlarmUri(soundUri(0).toString());
        prefs.setAlarmCount(3);
        new SettingAlarm(app).updateLunchAlarm();
        Intent ring = ring("lunch");
        // The receiver starts the dialog screen with the meal as its action. NEW_TASK is set
        // because the start comes from outside an activity.
        assertEquals(AlarmDialogActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("lunch", ring.getAction());
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Cleared so that players.get(0) is the dialog's ringing player.
        players.clear();
        AlarmDialogActivity alarm = start(AlarmDialogActivity.class, ring);
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(app, soundUri(0)), shadowOf(players.get(0)).getDataSource());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration runs with a pattern of 40 entries.
        assertEquals(40, shadowOf(vibrator).getPattern().length);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout buttons = dialog.findViewById(R.id.btns);
        assertEquals("现在点餐", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        // Pending main-looper work runs first, so the start that follows the click is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Opening the app resets the alarm count to 0 and closes the alarm screen.
        assertEquals(0, prefs.getAlarmCount());
        assertTrue(alarm.isFinishing());
    }

    /** Lets the meal's alarm go off (a repeating alarm is set again for the next day) and answers what it started. */
    private Intent ring(String action) {
        // Fires the first alarm found for the meal, then runs the main looper so AlarmReceiver
        // handles the broadcast. Returns the activity it started, or null when it started none, as
        // the assertNull checks below expect.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms(action).get(0));
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    @Test
    public void alarmFollowsTheSwitchAndTheRepeatDays() {
        prefs.setLunchAlert(true);
        new SettingAlarm(app).updateLunchAlarm();
        StringBuilder otherDays = new StringBuilder();
        // With today() = 2 this builds "0、1、3、4、5、6": the reminder is on but not for today, so
        // ringing starts nothing.
        for (int d = 0; d < 7; d++) {
            if (d != today()) {
                otherDays.append(otherDays.length() > 0 ? "、" : "").append(d);
            }
        }
        prefs.setRepeatTime(otherDays.toString());
        assertNull(ring("lunch"));

        // No repeat days: a one-off reminder that switches itself off.
        prefs.setRepeatTime("");
        // An empty repeat list makes this ring a one-off. It opens the dialog and turns the lunch
        // switch off, so the next ring starts nothing.
        assertEquals(AlarmDialogActivity.class.getName(), ring("lunch").getComponent().getClassName());
        assertFalse(prefs.isLunchAlert());
        assertNull(ring("lunch"));

        // The dinner reminder is off (the default).
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("dinner"));
        // The broadcast goes straight to AlarmReceiver with action "dinner". Because dinner is
        // off, no activity may start.
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted());
    }

    @Test
    public void bootSetsTheRemindersAgain() {
        // Only lunch is on, so the boot broadcast must arm lunch at its default 11:00 and leave
        // dinner unarmed.
        prefs.setLunchAlert(true);
        long since = Calendar.getInstance().getTimeInMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertArmed("lunch", 11, 0, since);
        assertTrue(alarms("dinner").isEmpty());

        prefs.setDinnerAlert(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // A second boot must not duplicate lunch. assertArmed still finds exactly one lunch alarm,
        // now beside a dinner alarm at 17:00.
        assertArmed("lunch", 11, 0, since);
        assertArmed("dinner", 17, 0, since);
    }
}
