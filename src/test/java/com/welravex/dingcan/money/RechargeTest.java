/*
 * Drives the recharge flow end to end. Each test logs in a new user, opens MineActivity and waits
 * for it to load, then taps through to DepositActivity. There it sets an amount on the seek bar,
 * picks a way to pay and taps deposit. The plug-in's answer is set through
 * MobileSecurePayer.answerPaidForTest, and the @After hook puts it back to unpaid. Outcomes are
 * read from the latest showing BaseDialog, the next started activity, or the balance on a freshly
 * opened MineActivity.
 */
package com.welravex.dingcan.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.DiffLogin;
import com.welravex.dingcan.ui.mine.DepositActivity;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.ui.mine.WebPayActivity;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MobileSecurePayer;
import com.welravex.dingcan.widget.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge (701): "我的" → 充值, an amount and a way to pay, then the plug-in stand-in or the web-pay page. */
public class RechargeTest extends AppTest {

    /**
     * Runs after every test, even a failing one, so a paid answer set by one test does not carry
     * into the next.
     */
    @After
    public void pluginAnswersUnpaidAgain() {
        MobileSecurePayer.answerPaidForTest(false);
    }

    /** "我的" of a logged-in user once 629 has answered. */
    private static MineActivity mine() throws Exception {
        // A new MineActivity on each call, so a second call shows the balance as read again, not
        // an old view.
        MineActivity mine = start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
        TextSwitcher name = mine.findViewById(R.id.ts_name);
        // The name stays empty until the account data is shown, so waiting on it keeps callers
        // from asserting on tv_balance before it is filled in.
        waitUntil(() -> ((TextView) name.getCurrentView()).getText().length() > 0);
        return mine;
    }

    /** Taps 充值 on "我的" and opens the screen it starts. */
    private static DepositActivity deposit(MineActivity mine) {
        mine.findViewById(R.id.ly_deposit).performClick();
        Intent next = nextStarted();
        // Fails here if the tap started some other screen, rather than later on a missing view.
        assertEquals(DepositActivity.class.getName(), next.getComponent().getClassName());
        return start(DepositActivity.class, next);
    }

    /** Drags the amount bar to progress and lets go, as a finger would. */
    private static void drag(DepositActivity dep, int progress) {
        SeekBar bar = dep.findViewById(R.id.sb_grade);
        bar.setProgress(progress);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly to
        // make the screen react as it would to a released finger.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a BaseDialog that is still showing, so a null result
        // also means no result dialog is up.
        return d instanceof BaseDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.content)).getText().toString() : null;
    }

    @Test
    public void securePayAnswersUnpaidAndBalanceStays() throws Exception {
        loginNewUser();
        MineActivity mine = mine();
        assertEquals("￥0.0", ((TextView) mine.findViewById(R.id.tv_balance)).getText().toString());
        DepositActivity dep = deposit(mine);
        // Progress 45 is expected to read as a 50-yuan charge.
        drag(dep, 45);
        assertEquals("充值50元", ((TextView) dep.findViewById(R.id.tv_warn)).getText().toString());
        dep.findViewById(R.id.ly_secure).performClick();
        dep.findViewById(R.id.btn_deposit).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("支付失败", dialogText());
        saveScreen(dep, "money-secure-unpaid");

        // Unpaid, so the balance on a new MineActivity must still be ￥0.0.
        MineActivity again = mine();
        assertEquals("￥0.0", ((TextView) again.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void securePayShowsPaidWhenThePluginSaysSo() throws Exception {
        loginNewUser();
        DepositActivity dep = deposit(mine());
        // No drag or pay-method tap comes before deposit here, so this relies on the screen's
        // default amount and way of paying.
        MobileSecurePayer.answerPaidForTest(true);
        dep.findViewById(R.id.btn_deposit).performClick();
        waitUntil(() -> dialogText() != null);
        assertEquals("支付成功", dialogText());
    }

    @Test
    public void webPayOpensTheServersPayPage() throws Exception {
        loginNewUser();
        DepositActivity dep = deposit(mine());
        drag(dep, 70);
        assertEquals("充值100元", ((TextView) dep.findViewById(R.id.tv_warn)).getText().toString());
        dep.findViewById(R.id.ly_wap).performClick();
        dep.findViewById(R.id.btn_deposit).performClick();
        // The web-pay page starts only after an asynchronous step, so the test waits until an
        // activity has been started.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The page address travels in the "url" extra and must lie under the test server's /pay/
        // path. The assert message shows the actual URL on failure.
        assertTrue(url, url.startsWith(SERVER.baseUrl() + "/pay/"));

        WebPayActivity pay = start(WebPayActivity.class, next);
        // The WebView must have loaded exactly the URL it was handed.
        assertEquals(url, shadowOf((android.webkit.WebView) pay.findViewById(R.id.wv_pay)).getLastLoadedUrl());

        // Opening the pay page alone changes nothing, so the balance stays ￥0.0.
        MineActivity again = mine();
        assertEquals("￥0.0", ((TextView) again.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void chargeWithAnExpiredSessionAsksToLogInAgain() throws Exception {
        loginNewUser();
        DepositActivity dep = deposit(mine());
        // Swaps the token held on the client for one the server does not know, as if the session
        // had ended elsewhere.
        LoginManager.setSessionToken("expired-elsewhere");
        dep.findViewById(R.id.btn_deposit).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DiffLogin.class.getName(), nextStarted().getComponent().getClassName());
        // The expired session must lead straight to DiffLogin, with neither a result dialog nor a
        // toast.
        assertEquals(null, dialogText());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
