/*
 * Application class that, when the process starts, installs a global crash handler, builds shared
 * helpers, makes sure the city database file exists, picks a cache directory and then starts
 * location. It keeps a static self-reference reachable through getInstance and a static MLocation
 * that initLocation fills field by field. It also holds the current UserInfo and UpdateResponse
 * for other code to read and replace.
 */
package com.welravex.dingcan;

import android.app.Application;
import android.os.Build;

import com.welravex.dingcan.DB.DBHelper;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.UserInfo;
import com.welravex.dingcan.entity.response.UpdateResponse;
import com.welravex.dingcan.util.AppManager;
import com.welravex.dingcan.util.LocationManager;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DingCanApp extends Application {

    private static DingCanApp APP;
    public static File cacheDir;
    public PreferenceUtils utils;
    /**
     * 定位存储对象
     */
    public static final MLocation M_LOCATION = new MLocation();
    public static final int TIMECOUNT_INTERVAL = 120;
    public static final int SCHEDULE_TIME = 1000;

    private UserInfo userInfo;
    private UpdateResponse updateResponse;
public  DBHelper dbHelper;
    @Override
    public void onCreate() {
        super.onCreate();
        // APP is set first so ToastUtil and getInstance work for the rest of onCreate and for the
        // crash handler.
        APP = (DingCanApp) getApplicationContext();
        ToastUtil.init(APP);
        // 全局的异常捕获
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // On any uncaught exception: show a toast, log the stack trace with the SDK level
                // and device model, close activities through AppManager, then end the process.
                ToastUtil.showMessage("Q点外卖意外结束了！");
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                String version = Build.VERSION.SDK_INT + "\n";
                String model = Build.MODEL + "\n";
                LogUtil.trace("Version code is " + version + "Model is " + model + sw.toString());
                AppManager.AppExit();
                System.exit(0);
            }
        });
        userInfo = new UserInfo();
        utils = new PreferenceUtils(this);

        dbHelper=new DBHelper(this);
        // openDatabase does the first-run copy; closing right after means no connection stays
        // open, and DBHelper's methods reopen it on demand.
        dbHelper.openDatabase(); //这个要先执行
        dbHelper.closeDatabase(); //这个后执行
        // The external cache directory can be null when shared storage is unavailable, so the
        // internal cache is the fallback.
        cacheDir = getExternalCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = getCacheDir();
        }
        LocationManager.init(this);
    }


    /**
     * M_LOCATION is final and shared, so its fields are copied in rather than the object being
     * replaced; a null location leaves it unchanged.
     */
    public static final void initLocation(MLocation location) {
        if (location != null) {
            M_LOCATION.setLatitude(location.getLatitude());
            M_LOCATION.setLongitude(location.getLongitude());
            M_LOCATION.setAddress(location.getAddress());
            M_LOCATION.setType(location.getType());
        }
    }

    public static DingCanApp getInstance() {
        return APP;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UpdateResponse getUpdateResponse() {
        return updateResponse;
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

}
