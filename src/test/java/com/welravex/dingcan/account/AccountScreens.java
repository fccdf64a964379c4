/*
 * Shared steps for the account screen tests, built on AppTest. It makes unique mobile numbers and
 * server accounts with one known password, and it starts screens from the intents the app
 * recorded. It also types, taps, waits for toasts, reads TextSwitcher text and presses dialog
 * buttons, and it resets the static values that outlive each test.
 */
package com.welravex.dingcan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.util.MD5Util;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shared steps for the account screens: typing, tapping, toasts, and statics that outlive a test. */
abstract class AccountScreens extends AppTest {

    /**
     * The plain password; the server only ever receives its MD5.
     */
    static final String PASSWORD = "123456";
    /**
     * A separate counter with its own prefix, so these numbers never collide with the ones
     * loginNewUser makes.
     */
    private static int mobiles;

    @Before
    public void freshAccountStatics() throws Exception {
        // MineActivity keeps the last crop.
        MineActivity.headPicUrl = "";
        // Clears toasts left from earlier tests.
        ShadowToast.reset();
    }

    static String newMobile() {
        // The first call gives "15812340001".
        return String.format("1581234%04d", ++mobiles);
    }

    /** An account on the server with password PASSWORD (not logged in here). */
    static String account(String name) {
        String mobile = newMobile();
        // The returned token is ignored, so the account exists on the server but nothing is logged
        // in here.
        SERVER.signUp(mobile, name, MD5Util.getMD5Str(PASSWORD));
        return mobile;
    }

    static MineActivity mine() {
        // Started with an explicit intent on the application context.
        return start(MineActivity.class, new Intent(DingCanApp.getInstance(), MineActivity.class));
    }

    /** Starts the screen the app started last, checking it is the expected one. */
    static <T extends Activity> T startNext(Class<T> cls) {
        // Takes the latest started intent out of the record, so calling this twice moves on to an
        // older one.
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Starts exactly the intent the app built, with the same extras.
        return start(cls, next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view; a tap that nothing handles fails (a radio button or check box handles its own). */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick answers false when no click listener ran; compound buttons are let through
        // because they toggle themselves.
        assertTrue(v.performClick() || v instanceof CompoundButton);
    }

    /** Runs the tap and waits for the toast the screen shows. */
    static void expectToast(String text, Runnable tap) throws Exception {
        // Resetting first keeps an older toast with the same text from passing the wait.
        ShadowToast.reset();
        tap.run();
        // The wait runs the looper until the toast appears or 30 seconds pass.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The text last set on a TextSwitcher. Robolectric's ViewAnimator shadow keeps its own displayed index,
     * so the real TextSwitcher.setText always writes into the view getNextView() answers.
     */
    static String shown(Activity a, int switcherId) {
        // getNextView is read instead of getCurrentView because of how the shadow tracks the
        // displayed index.
        return String.valueOf(((TextView) ((TextSwitcher) a.findViewById(switcherId)).getNextView()).getText());
    }

    /** Taps button n of a BaseDialog. */
    static void dialogButton(Dialog d, int n) {
        // The dialog's buttons are the children of R.id.btns, so n is the index counting from 0;
        // the assert fails if the tap was not handled.
        assertTrue(((ViewGroup) d.findViewById(R.id.btns)).getChildAt(n).performClick());
    }

}
