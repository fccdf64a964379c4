/*
 * Base of the Robolectric tests. It starts one stub server on a free port when the class loads and
 * points the app at it through a system property. Before each test it resets the statics a real
 * process would start fresh. Its helpers sign users up, post raw requests, drive the main looper,
 * start screens, fake GPS and network state, read views and save screenshots.
 */
package com.welravex.dingcan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.request.BaseRequest;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MD5Util;
import com.welravex.dingcan.util.PreferenceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Port 0 lets the system choose a free port, so test runs do not clash over a fixed one.
     */
    protected static final StubServer SERVER = StubServer.start(0);

    static {
        // Set in the static block, so any app code that reads dingcan.host sees the stub server.
        System.setProperty("dingcan.host", SERVER.apiUrl());
    }

    /**
     * Shared by all tests in the run, so each account gets its own mobile number.
     */
    private static int accounts;

    /** Statics outlive a test in Robolectric's sandbox; a device starts each process afresh. */
    @Before
    public void freshProcess() throws Exception {
        // AppUtils keeps the first PreferenceUtils it made, that is the first test's preferences.
        Field prefs = AppUtils.class.getDeclaredField("defaultUtil");
        // The field is private, so reflection is needed to clear it; the next use then builds a
        // fresh instance for the current application.
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Drops any session left over from the previous test.
        LoginManager.setSessionToken("");
        // An empty location makes each test wait for its own position fix.
        DingCanApp.initLocation(new MLocation());
    }

    /** Signs up a new account on the server and stores its session as LoginActivity does; answers the mobile. */
    protected static String loginNewUser() {
        // %04d pads the counter, so the first call gives "13800000001".
        String mobile = String.format("1380000%04d", ++accounts);
        // The server gets the MD5 of the password, the same form the app sends.
        String token = SERVER.signUp(mobile, "用户" + accounts, MD5Util.getMD5Str("123456"));
        DingCanApp app = DingCanApp.getInstance();
        app.getUserInfo().setUserName("用户" + accounts);
        app.getUserInfo().setUserAccount(mobile);
        // The token goes both into memory and into the preferences, so screens that read either
        // one find the login.
        LoginManager.setSessionToken(token);
        PreferenceUtils prefs = new PreferenceUtils(app);
        prefs.setSessionToken(token);
        prefs.setUserName("用户" + accounts);
        prefs.setAccount(mobile);
        return mobile;
    }

    /** Posts the request (with the session it was built with) as the app's RESTClient does; answers the reply. */
    protected static JsonObject post(BaseRequest request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.apiUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the stream finishes the body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, getInputStream throws instead of returning the reply.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Runs the main looper, with the device clock moving on a frame at a time as on a phone (a screen that
     * lays itself out holds later messages until its frame is drawn), until the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 30-second limit, counted in real time and not on the device clock.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the device clock by one 16 ms frame and runs whatever has become due.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // The real sleep gives background threads such as network calls time to finish.
            Thread.sleep(20);
        }
        // One last run of due messages, so work queued while the condition became true is done
        // before returning.
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Puts the device at this position, as its GPS would have it last. */
    protected static void placeDevice(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with the current time, so it does not look stale.
        location.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Sets the device's active network (null: none); answers the one it had. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) DingCanApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // Passing null leaves the device with no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** The intent the app started last, or null. */
    protected static Intent nextStarted() {
        // The intent is removed from the record, so each call answers an older one, or null when
        // there are none left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Lays the screen out as a 480x800 phone and answers the data rows the list shows. */
    protected static List<View> rows(Activity activity, ListView lv) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480x800 makes the list create the rows that fit on
        // such a screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            int pos = lv.getFirstVisiblePosition() + i;
            // Only positions between the headers and the footers count as data rows; with 1
            // header, 3 items and 1 footer, getCount is 5 and positions 1 to 3 are kept.
            if (pos >= lv.getHeaderViewsCount() && pos < lv.getCount() - lv.getFooterViewsCount()) {
                rows.add(lv.getChildAt(i));
            }
        }
        return rows;
    }

    /** A field of the object (or a static one of its class), for what the screens and the app's requests don't show. */
    protected static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses; for a
        // static field, get ignores the object.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    protected static void saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Draws the view tree into the bitmap exactly as laid out above.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
