/*
 * Exercises the 我的 screen and the screens it opens under Robolectric, both for a logged-out
 * visitor and for a fresh account logged in through loginNewUser. Most tests start with
 * loggedInMine, which waits until the account's name is displayed so later checks see loaded data.
 * Results of child screens are handed back to MineActivity by hand with receiveResult. Server-side
 * effects are checked in three ways: by a later fresh visit, by posting a request directly, or by
 * reading the server's state through reflection.
 */
package com.welravex.dingcan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.LogoutRequest;
import com.welravex.dingcan.entity.request.MineInfoV3Request;
import com.welravex.dingcan.ui.DiffLogin;
import com.welravex.dingcan.ui.Exit;
import com.welravex.dingcan.ui.mine.AboutActivity;
import com.welravex.dingcan.ui.mine.AgreementActivity;
import com.welravex.dingcan.ui.mine.FeedbackActivity;
import com.welravex.dingcan.ui.mine.LoginActivity;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.ui.mine.ModifyInfoActivity;
import com.welravex.dingcan.ui.mine.ModifyPasswordActivity;
import com.welravex.dingcan.util.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/** "我的" and what it leads to: profile, password, avatar, log out, invalid session, feedback, about. */
public class MineTest extends AccountScreens {

    /** Logs in a new account and opens 我的 once its 629 has arrived; answers the screen. */
    private static MineActivity loggedInMine() throws Exception {
        loginNewUser();
        // The name is read before the screen opens, so the wait compares against the account
        // loginNewUser just created.
        String name = DingCanApp.getInstance().getUserInfo().getUserName();
        MineActivity mine = mine();
        waitUntil(() -> name.equals(shown(mine, R.id.ts_name)));
        return mine;
    }

    private static boolean showsRed(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as not red.
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is sampled. In the 400x400 test picture that is (200, 200), below
        // the blue-red band and therefore plain red. The loose thresholds let red pass after JPEG
        // compression.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    @Test
    public void mineShowsAccountOrLoginBlock() throws Exception {
        MineActivity out = mine();
        assertEquals(View.VISIBLE, out.findViewById(R.id.ly_mine_nologin).getVisibility());
        assertEquals(View.VISIBLE, out.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.tv_logout).getVisibility());
        tap(out, R.id.tv_password);
        // Logged out, the password row leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        MineActivity in = loggedInMine();
        assertEquals(DingCanApp.getInstance().getUserInfo().getUserAccount(), shown(in, R.id.ts_phone));
        // A new account starts with a zero balance.
        assertEquals("￥0.0", text(in, R.id.tv_balance));
        assertEquals(View.VISIBLE, in.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.VISIBLE, in.findViewById(R.id.ly_deposit).getVisibility());
        assertEquals(View.VISIBLE, in.findViewById(R.id.iv_update_version).getVisibility());
        assertEquals(View.GONE, in.findViewById(R.id.tv_mine_reviews_num).getVisibility());
        assertEquals(View.VISIBLE, in.findViewById(R.id.iv_photo).getVisibility());
        // logged out, the balance is greyed out like the rows beside it
        assertEquals(((TextView) out.findViewById(R.id.tv_password)).getCurrentTextColor(),
                ((TextView) out.findViewById(R.id.tv_balance)).getCurrentTextColor());
    }

    @Test
    public void editProfileShowsOnNextVisit() throws Exception {
        MineActivity mine = loggedInMine();
        tap(mine, R.id.btn_modify);
        ModifyInfoActivity info = startNext(ModifyInfoActivity.class);
        type(info, R.id.edt_modify_info_username, "新名字");
        type(info, R.id.edt_modify_info_email, "bad@");
        expectToast("邮箱格式不正确", () -> tap(info, R.id.btn_submit));
        type(info, R.id.edt_modify_info_email, "a@b.com");
        tap(info, R.id.rb_modify_info_sex_female);
        tap(info, R.id.tv_modify_info_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field reads 1990-03-05.
        picker.getDatePicker().updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1990-03-05".equals(text(info, R.id.tv_modify_info_birthday)));
        tap(info, R.id.btn_submit);
        waitUntil(info::isFinishing);
        shadowOf(mine).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // The name changes as soon as the result arrives, without a reload.
        assertEquals("新名字", shown(mine, R.id.ts_name));

        // A fresh 我的 reloads the profile. The email check waits until the reload has reached the
        // app's user info, and only then is the form opened and checked against the saved values.
        MineActivity again = mine();
        waitUntil(() -> "a@b.com".equals(DingCanApp.getInstance().getUserInfo().getEmail()));
        tap(again, R.id.btn_modify);
        ModifyInfoActivity form = startNext(ModifyInfoActivity.class);
        assertEquals("新名字", text(form, R.id.edt_modify_info_username));
        assertEquals("a@b.com", text(form, R.id.edt_modify_info_email));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_modify_info_sex_female)).isChecked());
        assertEquals("1990-03-05", text(form, R.id.tv_modify_info_birthday));
    }

    @Test
    public void changePasswordChecksOldAndRenewsSession() throws Exception {
        MineActivity mine = loggedInMine();
        String mobile = shown(mine, R.id.ts_phone);
        tap(mine, R.id.tv_password);
        ModifyPasswordActivity pwd = startNext(ModifyPasswordActivity.class);
        type(pwd, R.id.edt_input_original, "000000");
        type(pwd, R.id.edt_input_new, "abcdef");
        type(pwd, R.id.edt_confirme_password, "abcdeg");
        // The two new passwords are compared before any dialog or server call.
        expectToast("两次输入的新密码不一致", () -> pwd.onLongBtnClick_Event(null));
        type(pwd, R.id.edt_confirme_password, "abcdef");
        // A valid form first asks for confirmation. Button 0 of that dialog sends the change, and
        // the server rejects it for the wrong original password.
        pwd.onLongBtnClick_Event(null);
        expectToast("原密码不正确", () -> dialogButton(ShadowDialog.getLatestDialog(), 0));

        type(pwd, R.id.edt_input_original, PASSWORD);
        // Kept to show that a successful change hands out a different session token.
        String before = LoginManager.getSessionToken();
        pwd.onLongBtnClick_Event(null);
        dialogButton(ShadowDialog.getLatestDialog(), 0);
        waitUntil(pwd::isFinishing);
        assertNotEquals(before, LoginManager.getSessionToken());

        LoginManager.setSessionToken("");
        // The new password must also work for a fresh login.
        LoginActivity login = start(LoginActivity.class, new Intent(DingCanApp.getInstance(), LoginActivity.class));
        type(login, R.id.et_input_username, mobile);
        type(login, R.id.et_input_password, "abcdef");
        tap(login, R.id.btn_login_submit);
        waitUntil(login::isFinishing);
        assertTrue(LoginManager.isLogin());
    }

    /** The crop can't run here: the test writes a picture at the output the activity asked for, as a crop app would. */
    @Test
    public void avatarUploadsCropAndShowsIt() throws Exception {
        loginNewUser();
        String name = DingCanApp.getInstance().getUserInfo().getUserName();
        // Built through a controller rather than mine() so this activity can be destroyed below,
        // before the second visit.
        ActivityController<MineActivity> first = Robolectric.buildActivity(MineActivity.class,
                new Intent(DingCanApp.getInstance(), MineActivity.class)).setup();
        MineActivity mine = first.get();
        waitUntil(() -> name.equals(shown(mine, R.id.ts_name)));
        tap(mine, R.id.fl_head_pic);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_head_from_photo).performClick());
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // The chooser result points at a gallery picture, and the screen answers it by starting
        // the crop.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The screen chose this output; the activity reads the cropped file from there.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Larger than asked for: red, with a band of 20-pixel blue and red squares above the middle.
        Bitmap cropped = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The band covers rows 80 to 159. (x / 20 + y / 20) % 2 alternates the colours: at y 80, x
        // 0-19 gives 0+4, even, so red, and x 20-39 gives 5, so blue.
        for (int x = 0; x < 400; x++) {
            for (int y = 80; y < 160; y++) {
                cropped.setPixel(x, y, (x / 20 + y / 20) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, null);
        // The picture is read and scaled asynchronously, so the test waits for its red centre.
        waitUntil(() -> showsRed(mine.findViewById(R.id.iv_head_pic)));
        assertEquals(View.GONE, mine.findViewById(R.id.iv_photo).getVisibility());
        // Brought down to 100x100, the squares are still told apart.
        Bitmap shown = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_head_pic)).getDrawable()).getBitmap();
        int red = 0, blue = 0;
        // Scaling 400 down to 100 divides by four. Row 32 maps to original row 128, inside the
        // band, and the squares become 5 pixels wide. So x 10 to 89 crosses 16 squares, about 40
        // pixels of each colour; more than 20 of each shows the band survived the scaling rather
        // than blurring to one shade.
        for (int x = 10; x < 90; x++) {
            int p = shown.getPixel(x, 32);
            red += Color.red(p) > Color.blue(p) + 100 ? 1 : 0;
            blue += Color.blue(p) > Color.red(p) + 100 ? 1 : 0;
        }
        assertTrue(red > 20 && blue > 20);
        // With the first activity gone, the next mine() can only show the picture by fetching it.
        first.pause().stop().destroy();

        // Next visit: 629 answers the stored URL and 我的 fetches the picture from the server.
        MineActivity again = mine();
        waitUntil(() -> showsRed(again.findViewById(R.id.iv_head_pic)));
    }

    @Test
    public void logoutAsksThenEndsSession() throws Exception {
        MineActivity mine = loggedInMine();
        // 629 as 我的 sends it with this session (a request keeps the session it was built with).
        MineInfoV3Request withSession = new MineInfoV3Request();
        tap(mine, R.id.tv_logout);
        Exit cancel = startNext(Exit.class);
        // exitbutton1 closes the dialog without logging out.
        cancel.exitbutton1(null);
        assertTrue(cancel.isFinishing());
        assertTrue(LoginManager.isLogin());

        tap(mine, R.id.tv_logout);
        Exit exit = startNext(Exit.class);
        // exitbutton0 clears the local login at once.
        exit.exitbutton0(null);
        assertTrue(exit.isFinishing());
        assertFalse(LoginManager.isLogin());
        // The server's logout may land after the local one, so the earlier-built request is posted
        // repeatedly until its retCode is -1004.
        waitUntil(() -> "-1004".equals(post(withSession).get("retCode").getAsString()));
        // A new visit now shows the logged-out block.
        assertEquals(View.VISIBLE, mine().findViewById(R.id.ly_mine_nologin).getVisibility());
    }

    @Test
    public void invalidSessionOffersLoginAgain() throws Exception {
        loginNewUser();
        // Ends the session on the server only, so the app still believes it is logged in.
        post(new LogoutRequest());
        mine();
        // Opening 我的 with that session leads the app to start DiffLogin asynchronously; the wait
        // is for that start.
        waitUntil(() -> shadowOf(DingCanApp.getInstance()).peekNextStartedActivity() != null);
        DiffLogin diff = startNext(DiffLogin.class);
        assertTrue(text(diff, R.id.tv_title).contains("重新登录"));
        // Accepting logs out locally and leads to the login screen.
        diff.exitbutton0(null);
        assertFalse(LoginManager.isLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(diff.isFinishing());
    }

    @Test
    public void feedbackStoresTextWithContact() throws Exception {
        MineActivity mine = loggedInMine();
        tap(mine, R.id.tv_feedback);
        FeedbackActivity fb = startNext(FeedbackActivity.class);
        Button submit = fb.findViewById(R.id.btn_submit);
        // Submit stays disabled until some content is typed.
        assertFalse(submit.isEnabled());
        type(fb, R.id.edt_content, "送餐太慢了");
        assertTrue(submit.isEnabled());
        type(fb, R.id.edt_contact, "abc");
        expectToast("格式错误，请输入正确的邮箱或QQ号码，方便与您联系", () -> tap(fb, R.id.btn_submit));
        // Eight digits are accepted where "abc" was not.
        type(fb, R.id.edt_contact, "12345678");
        expectToast("提交成功，感谢您的反馈", () -> tap(fb, R.id.btn_submit));
        assertTrue(fb.isFinishing());

        // Read through reflection. The last note is this submission, stored as the content
        // followed by the contact in brackets.
        List<?> notes = (List<?>) field(field(SERVER, "state"), "notes");
        assertEquals("送餐太慢了 [email: qq:12345678]", field(notes.get(notes.size() - 1), "text"));
    }

    @Test
    public void aboutShowsVersionAgreementAndCallSheets() throws Exception {
        tap(mine(), R.id.tv_about);
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("V2.0.9", text(about, R.id.tv_version));
        tap(about, R.id.tv_agreement);
        assertTrue(text(startNext(AgreementActivity.class), R.id.tv_agreement_content).contains("服务条款"));

        // Each row opens a sheet with the dashed number. Confirming starts ACTION_CALL with the
        // digits alone, e.g. 400-820-5566 becomes tel:4008205566.
        int[] rows = {R.id.ly_custome_service, R.id.ly_union};
        String[][] numbers = {{"400-820-5566", "tel:4008205566"}, {"020-3888-6666", "tel:02038886666"}};
        for (int i = 0; i < rows.length; i++) {
            tap(about, rows[i]);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("联系电话:" + numbers[i][0], ((TextView) sheet.findViewById(R.id.tv_phone)).getText().toString());
            assertTrue(sheet.findViewById(R.id.btn_ok).performClick());
            Intent call = nextStarted();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i][1], call.getDataString());
        }
    }
}
