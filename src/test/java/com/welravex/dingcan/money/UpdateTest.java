/*
 * Tests the update flow. MineActivity checks the version when it opens and when 检查更新 is tapped,
 * and the dialog's OK starts DownloadService, which fetches the package and then starts the
 * installer. Robolectric records a started service but does not run it, so okStartsDownload pulls
 * the service intent and drives DownloadService by hand. While the download runs, a progress
 * notification with id 18 is up. It is caught with waitWithoutIdling, because the main looper
 * would take it down; waitUntil is used for everything else. Failing runs are checked for no
 * installer, no leftover file and the expected toasts.
 */
package com.welravex.dingcan.money;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.response.UpdateResponse;
import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.ui.mine.MineActivity;
import com.welravex.dingcan.util.RefreshVersionDialog;
import com.welravex.dingcan.util.download.DownloadService;
import com.welravex.dingcan.util.download.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The update (102): "我的" → 检查更新 (and the home screen as it opens), the dialog's OK starts DownloadService, which fetches the package. */
public class UpdateTest extends AppTest {

    /**
     * Taken once per test instance; JUnit builds a new instance for each test, so each test reads
     * the notification manager of its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Waits without running the main looper: the progress notification is posted from the progress
     * thread, and only the main looper can take it down again, so it is seen before it goes.
     */
    private static void waitWithoutIdling(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline on the monotonic nanosecond clock, so wall-clock changes cannot
        // stretch or cut it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Polls every 5 ms without touching the main looper, leaving the progress thread free
            // to post.
            Thread.sleep(5);
        }
    }

    /** Taps the dialog's OK and runs the service it starts, as the system would. */
    private void okStartsDownload(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work the click posted to the main looper run, so the service start is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // create() and then onStartCommand with flags 0 and start id 1, the first start a system
        // would deliver, which sets the download going.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        // The dot shows only after the check made on open has found a newer version; tapping
        // earlier could race that check.
        waitUntil(() -> mine.findViewById(R.id.iv_update_version).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.ly_update_version).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 新增摇一摇随机推荐菜品\n2. 订单状态显示更清晰\n3. 修复已知问题", shadowOf(dialog).getMessage().toString());
        saveScreen(mine, "money-update-dot");

        okStartsDownload(dialog);
        // Must see notification 18 while it is up; idling the main looper here could let it be
        // removed first.
        waitWithoutIdling(() -> notes.getNotification(18) != null);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installer gets a file URI whose path is app.apk in FileUtil.appDir.
        assertEquals(new File(FileUtil.appDir(app), "app.apk"), apk);
        try (InputStream in = new URL(SERVER.baseUrl() + "/download/app.apk").openStream()) {
            // Byte-for-byte equal to what the server serves, so a truncated or partial download
            // fails the test.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Once the download has finished, the progress notification must be gone.
        assertNull(notes.getNotification(18));

        // The home screen offers the same dialog as it opens.
        placeDevice(39.9087, 116.3975);
        start(IndexActivity.class, new Intent(app, IndexActivity.class));
        // Waits for a dialog other than the first, the one IndexActivity opens.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offered.isShowing());
        assertEquals(shadowOf(dialog).getMessage().toString(), shadowOf(offered).getMessage().toString());
    }

    @Test
    public void upToDateAppIsToldSo() throws Exception {
        // Raises the installed versionCode to 300 so the app counts as current and no update
        // dialog is offered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 300;
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        mine.findViewById(R.id.ly_update_version).performClick();
        // A ProgressDialog shows during the check. The wait ends once a toast exists and that
        // dialog has been dismissed.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("当前版本2.0.9，已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals(View.GONE, mine.findViewById(R.id.iv_update_version).getVisibility());
    }

    /** The 102 answer as it came, but the server is down by the time OK is tapped, or its URL is bad. */
    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket at once leaves nothing listening
        // there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        // Builds the update dialog directly from a made-up answer rather than from the server's
        // check.
        new RefreshVersionDialog().createRefreshDialog(mine, update("http://127.0.0.1:" + closedPort + "/download/app.apk"));
        okStartsDownload(ShadowAlertDialog.getLatestAlertDialog());
        // The notification still goes up although nothing will connect.
        waitWithoutIdling(() -> notes.getNotification(18) != null);
        // after three tries the progress notification is taken down, and its thread ends
        waitUntil(() -> notes.getNotification(18) == null);
        // No installer, no toast and no package file for a download that never connected.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtil.appDir(app), "app.apk").exists());

        // A URL with no scheme or host, which cannot be opened at all.
        new RefreshVersionDialog().createRefreshDialog(mine, update("download/app.apk"));
        okStartsDownload(ShadowAlertDialog.getLatestAlertDialog());
        // No toast was shown in the first half, so all three toasts counted here come from this
        // download; the last must be the failure message.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Neither is a progress notification left behind.
        assertNull(notes.getNotification(18));
    }

    /**
     * Parsed with Gson the way a server answer would be, with only downloadUrl varying. The URL is
     * pasted in unescaped, so it must contain no quote or backslash.
     */
    private static UpdateResponse update(String downloadUrl) {
        return new Gson().fromJson("{\"retCode\":\"0000\",\"downloadUrl\":\"" + downloadUrl
                + "\",\"updateInfo\":\"1. 修复已知问题\"}", UpdateResponse.class);
    }
}
