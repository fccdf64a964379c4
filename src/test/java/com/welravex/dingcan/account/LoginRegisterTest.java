/*
 * Drives the account screens through registration, login and password reset under Robolectric,
 * checking toasts, login state and the results each screen returns. A flow that needs a code goes
 * through requestCode: it taps the code button, waits for the screen's codeTimestamp field to
 * change, then reads the code the server sent to that number, so the test always types a code that
 * exists. Each flow first tries bad input and checks that it is refused and leaves LoginManager
 * logged out. It then repeats with good input and follows the finish and RESULT_OK back into the
 * calling screen.
 */
package com.welravex.dingcan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.mine.LoginActivity;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.ui.mine.RegisterActivity;
import com.welravex.dingcan.ui.mine.ResetPasswordActivity;
import com.welravex.dingcan.util.LoginManager;

import org.junit.Test;

import java.util.Objects;

/** Register (SMS code or SMS app), log in, reset a forgotten password. */
public class LoginRegisterTest extends AccountScreens {

    private static final String NO_NET = "网络不可用，请检查网络设置";

    /** Taps 获取 and waits until the screen holds the codeTimestamp of the new code; answers the code. */
    private static String requestCode(Activity screen, String mobile) throws Exception {
        // Read before the tap so the wait below can tell a newly issued code from whatever an
        // earlier request left in the field.
        Object before = field(screen, "codeTimestamp");
        tap(screen, R.id.btn_authcode);
        // Checked straight after the tap, before the server has answered: the button must already
        // be disabled.
        assertFalse(screen.findViewById(R.id.btn_authcode).isEnabled());
        // The code exists only once codeTimestamp has changed; asking the server sooner could give
        // no code, or an older one for this number.
        waitUntil(() -> !Objects.equals(before, field(screen, "codeTimestamp")));
        return SERVER.lastSmsCode(mobile);
    }

    /**
     * Answers a six-digit code that cannot match the real one: "000000" maps to "111111", and any
     * other code, say "482913", maps to "000000".
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void registerWithCodeLogsIn() throws Exception {
        MineActivity mine = mine();
        tap(mine, R.id.btn_register);
        RegisterActivity reg = startNext(RegisterActivity.class);
        // Selecting rb_online must show ly_online, which holds the account, name and code fields
        // typed below.
        tap(reg, R.id.rb_online);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ly_online).getVisibility());
        String mobile = newMobile();
        type(reg, R.id.edt_account, mobile);
        type(reg, R.id.edt_username_online, "小明");
        type(reg, R.id.edt_password, "abcdef");
        String code = requestCode(reg, mobile);

        type(reg, R.id.edt_authcode, wrong(code));
        // The wrong code is refused with a toast and must not log anyone in.
        expectToast("验证码错误", () -> tap(reg, R.id.btn_login_submit));
        assertFalse(LoginManager.isLogin());

        type(reg, R.id.edt_authcode, code);
        tap(reg, R.id.btn_login_submit);
        waitUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(LoginManager.isLogin());
        // The test hands RESULT_OK to MineActivity itself, which then loads the new account; the
        // name arrives asynchronously and is waited for.
        shadowOf(mine).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> "小明".equals(shown(mine, R.id.ts_name)));
        assertEquals(mobile, shown(mine, R.id.ts_phone));
    }

    @Test
    public void registerBySmsHandsTextToSmsApp() throws Exception {
        // Opened directly, the screen starts in the SMS mode with sv_msg visible.
        RegisterActivity reg = start(RegisterActivity.class, new Intent(DingCanApp.getInstance(), RegisterActivity.class));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.sv_msg).getVisibility());
        type(reg, R.id.edt_username_msg, "老王");
        tap(reg, R.id.btn_send_msg);
        // SMS registration sends nothing itself: it only starts ACTION_SENDTO with a body built
        // from the typed name.
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:12114", sms.getDataString());
        assertEquals("叫饭#老王", sms.getStringExtra("sms_body"));

        ((CheckBox) reg.findViewById(R.id.cb_agreement_msg)).setChecked(false);
        expectToast("请先阅读并同意用户使用协议", () -> tap(reg, R.id.btn_send_msg));
        // nextStarted already consumed the SMS intent above, so null here means the unchecked
        // agreement stopped a second one.
        assertNull(nextStarted());
    }

    /** 获取: a mistyped number asks nothing; a taken number and a missing network reset the button. */
    @Test
    public void registerCodeButtonChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, new Intent(DingCanApp.getInstance(), RegisterActivity.class));
        tap(reg, R.id.rb_online);
        Button btn = reg.findViewById(R.id.btn_authcode);
        // network(null) takes the network away; its previous value is kept and handed back below
        // so later steps reach the server again.
        NetworkInfo net = network(null);
        type(reg, R.id.edt_account, newMobile());
        expectToast(NO_NET, () -> tap(reg, R.id.btn_authcode));
        // Without a network the button must come back enabled, with its original 获取 label.
        assertTrue(btn.isEnabled());
        assertEquals("获取", btn.getText().toString());
        network(net);

        // Eleven digits, yet refused by the number format check.
        type(reg, R.id.edt_account, "12345678901");
        expectToast("手机号格式不正确", () -> tap(reg, R.id.btn_authcode));
        assertTrue(btn.isEnabled());

        type(reg, R.id.edt_account, account("老用户"));
        expectToast("该手机号已注册，请直接登录", () -> tap(reg, R.id.btn_authcode));
        // A taken number is only known once the server answers, so the button is re-enabled
        // asynchronously and must be waited for.
        waitUntil(btn::isEnabled);
    }

    @Test
    public void loginChecksNumberAndPassword() throws Exception {
        String mobile = account("阿强");
        MineActivity mine = mine();
        tap(mine, R.id.btn_login);
        LoginActivity login = startNext(LoginActivity.class);
        // Dropping the first digit leaves ten digits, which the format check refuses before the
        // password matters.
        type(login, R.id.et_input_username, mobile.substring(1));
        type(login, R.id.et_input_password, PASSWORD);
        expectToast("手机号格式不正确", () -> tap(login, R.id.btn_login_submit));

        type(login, R.id.et_input_username, mobile);
        type(login, R.id.et_input_password, "654321");
        expectToast("手机号或密码错误", () -> tap(login, R.id.btn_login_submit));
        assertFalse(LoginManager.isLogin());

        type(login, R.id.et_input_password, PASSWORD);
        tap(login, R.id.btn_login_submit);
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(mine).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> "阿强".equals(shown(mine, R.id.ts_name)));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String mobile = account("小红");
        LoginActivity login = start(LoginActivity.class, new Intent(DingCanApp.getInstance(), LoginActivity.class));
        tap(login, R.id.btn_forget);
        ResetPasswordActivity reset = startNext(ResetPasswordActivity.class);
        Button btn = reset.findViewById(R.id.btn_authcode);
        NetworkInfo net = network(null);
        type(reset, R.id.edt_account, mobile);
        expectToast(NO_NET, () -> tap(reset, R.id.btn_authcode));
        assertTrue(btn.isEnabled());
        assertEquals("获取", btn.getText().toString());
        network(net);

        type(reset, R.id.edt_account, newMobile());
        expectToast("该手机号尚未注册", () -> tap(reset, R.id.btn_authcode));
        waitUntil(btn::isEnabled);

        type(reset, R.id.edt_account, mobile);
        String code = requestCode(reset, mobile);
        type(reset, R.id.edt_authcode, wrong(code));
        type(reset, R.id.edt_password, "newpass1");
        type(reset, R.id.edt_confirme_password, "newpass2");
        // Both the code and the confirmation are wrong here; the mismatch toast shows the
        // passwords are compared before the code.
        expectToast("两次输入的密码不一致", () -> reset.onLongBtnClick_Event(null));
        type(reset, R.id.edt_confirme_password, "newpass1");
        expectToast("验证码错误", () -> reset.onLongBtnClick_Event(null));

        type(reset, R.id.edt_authcode, code);
        reset.onLongBtnClick_Event(null);
        waitUntil(reset::isFinishing);
        // A password reset does not log the user in.
        assertFalse(LoginManager.isLogin());
        // The reset screen's own result intent is passed on, so LoginActivity can fill its
        // username field with the number.
        shadowOf(login).receiveResult(reset.getIntent(), Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        assertEquals(mobile, text(login, R.id.et_input_username));

        // Only the new password is tried, which shows the server stored it.
        type(login, R.id.et_input_password, "newpass1");
        tap(login, R.id.btn_login_submit);
        waitUntil(login::isFinishing);
        assertTrue(LoginManager.isLogin());
    }
}
