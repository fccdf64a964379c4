/*
 * Follows the launch path the way the system would: it resolves the manifest's launcher, starts
 * it, and starts each screen the app asks for in turn, saving screenshots along the way. One test
 * covers a first run, the splash then Whatsnew then home; the other seeds the preferences a first
 * run leaves and checks that the splash goes straight home, and shows Whatsnew again after an
 * upgrade.
 */
package com.welravex.dingcan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Application;

import com.welravex.dingcan.ui.MainActivity;
import com.welravex.dingcan.ui.Whatsnew;
import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host creates DingCanApp, then the manifest's launcher; each screen the app starts is
 * followed as the system would and saved as target/screens/NN-Name.png. The README's start command runs this.
 */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsWhatsnewThenHome() throws Exception {
        // The device gets a position before launch, so the home screen can find a location.
        placeDevice(39.9087, 116.3975);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher is the splash screen.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity splash = start(MainActivity.class, launcher);
        saveScreen(splash, "start-1-MainActivity");
        // peek leaves the intent in the record, so nextStarted can take it next.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(Whatsnew.class.getName(), next.getComponent().getClassName());
        // The splash closes itself once it has moved on.
        assertTrue(splash.isFinishing());

        Whatsnew whatsnew = start(Whatsnew.class, next);
        saveScreen(whatsnew, "start-2-Whatsnew");
        // Back leads through Whatsnew's finish, which starts the home screen.
        whatsnew.onBackPressed();
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Robolectric only records started intents, so the home screen is started here by hand.
        IndexActivity index = start(IndexActivity.class, new Intent(app, IndexActivity.class));
        // Waits until the app has a location before taking the screenshot.
        waitUntil(() -> !DingCanApp.M_LOCATION.isEmpty());
        saveScreen(index, "first-start-home");
    }

    @Test
    public void laterStartGoesStraightHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a first start leaves stored: AppUtils.initApp's version, and the splash's count once Whatsnew is shown.
        AppUtils.initApp(app);
        // A count of 1 is what the splash stores once Whatsnew has been shown.
        new PreferenceUtils(app).setCount(1);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(MainActivity.class, launcher);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        // after an upgrade, what's new shows again
        new PreferenceUtils(app).setLastVersionst(String.valueOf(AppUtils.getVersionCode() - 1));
        // With the stored version one below the current one, the launch counts as an upgrade.
        start(MainActivity.class, launcher);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Whatsnew.class.getName(), nextStarted().getComponent().getClassName());
    }
}
