/*
 * Runs the account page: each resume checks the network and login state, then either requests the
 * user's profile and fills in the name, phone, balance, review count and avatar, or switches the
 * page to a logged-out look whose account items lead to login. Changing the avatar goes picture
 * source, then crop intent, then in-place shrink to SIZE x SIZE, then UpYun upload on a worker
 * thread, then UploadTask sending the returned URL, then local display of the cropped file. A
 * version check runs quietly at creation and again, with feedback, when the user taps it;
 * isClickToCheckVersion tells the two apart. The static headPicUrl and uri carry the crop file's
 * path across the camera and crop round trips and let a profile refresh skip re-downloading an
 * avatar whose file name has not changed.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.BaseRequest;
import com.welravex.dingcan.entity.request.MineInfoV3Request;
import com.welravex.dingcan.entity.request.ModifyAvatarRequest;
import com.welravex.dingcan.entity.request.UpdateRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.MineInfoV3Response;
import com.welravex.dingcan.entity.response.UpdateResponse;
import com.welravex.dingcan.ui.Exit;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.HeadPicUtil;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RefreshVersionDialog;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.TakePicActionSheetDialogUtil;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MineActivity extends AbstractAsyncActivity {

    /**
     * Always this activity; used where a Context is needed inside the anonymous view factories and
     * click listener.
     */
    private Context mContext;
    private Button btnRegister;
    private Button btnLogin;
    private Button btnModify;
    private LinearLayout lyHeadBg;
    private TextSwitcher tsPhone;
    private TextSwitcher tsName;
    private TextView tvBalance;
    private View lyDeposit;

    private TextView tvAlarmStatus;
    private ImageView ivUpdateVersion;
    private ImageView ivHeadPic;
    private ImageView ivPhoto;
    private TextView tvMineReviewsNum;
    /**
     * Set only by updateVersion and cleared only when CheckNewVersionTask gets a normal reply, so
     * a failed tapped check leaves it set for the next check too.
     */
    private boolean isClickToCheckVersion;
    private LinearLayout lyMineNoLogin;
    private LinearLayout lyUserInfo;
    /**
     * Controls whether the profile request shows a loading dialog; cleared after the first normal
     * reply, so later refreshes on resume run without one.
     */
    private boolean isFirstLoad = true;
    /**
     * Passed both to makePolicy and to Uploader.upload, so the policy and the upload name the same
     * bucket.
     */
    private static final String BUCKET = "YOUR_UPYUN_BUCKET";
    /**
     * Appended after '&' to the policy string before signing in uploadToUpai.
     */
    private static final String API_KEY = "YOUR_UPYUN_API_KEY";
    /**
     * Seconds (about 13.9 hours) from the moment of each upload to its policy's deadline.
     */
    private static final long EXPIRATION = 50000;
    /**
     * Side length in pixels of the avatar: the crop output size, the target size in toUpload, and,
     * squared to 10000, the pixel limit for sampling.
     */
    private static final int SIZE = 100;
    /**
     * Request code for the crop activity, handled in onActivityResult by uploading the file at
     * uri.
     */
    public static final int TO_CROP = 3;
    /**
     * 请求头像的url
     */
    public static String headPicUrl;
    private PreferenceUtils defaultUtil;
    private HeadPicUtil headPicUtil;
    /**
     * Static so it survives the camera round trip: the TO_CAMERA result passes it to toCropPhoto,
     * which then replaces it with the crop output file that toUpload and UploadTask read.
     */
    public static Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it means the next instance's first profile load never matches a cached name, so
        // the avatar is downloaded again.
        headPicUrl = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        // 初始化缓存数据
        AppUtils.initCacheData(this.getBaseContext());
        // 刷新界面
        toRefreshPage();

        // Rechecked on every resume so a change made on the alarm page shows here; the label reads
        // off only when both lunch and dinner alerts are off.
        if (!defaultUtil.isLunchAlert() && !defaultUtil.isDinnerAlert()) {
            tvAlarmStatus.setText("已关闭");
        } else {
            tvAlarmStatus.setText("已打开");
        }

    }

    /**
     * 刷新界面
     */
    private void toRefreshPage() {
        // Without a network neither view state is applied, so the page keeps whatever it showed
        // before.
        if (Utils.isNetWorkAvailable(this)) {
            if (LoginManager.isLogin()) {
                // Applies the logged-in look before the request, which resets the balance to ￥0.0
                // until the reply fills it in.
                toggleView(true);
                // 请求我的信息
                new MineInfoReqeustTask().send();

            } else {
                toggleView(false);
            }
        } else {
            ToastUtil.showMessage(R.string.no_net);
        }

    }

    /**
     * 显示/隐藏 未登录时显示的视图
     */
    private void toggleView(boolean isLogin) {
        if (isLogin) {
            lyMineNoLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            findViewById(R.id.tv_logout).setVisibility(View.VISIBLE);
            btnModify.setVisibility(View.VISIBLE);
            lyUserInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_photo).setVisibility(View.GONE);
        } else {
            lyMineNoLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_logout).setVisibility(View.GONE);
            btnModify.setVisibility(View.GONE);
            lyUserInfo.setVisibility(View.GONE);
            ivHeadPic.setImageResource(R.drawable.default_head);
            findViewById(R.id.iv_photo).setVisibility(View.VISIBLE);
        }
        // setOnClickListener replaces any earlier listener, so the same views switch between
        // listener and unLoginListener each time the state flips.
        toggleLoginListener(isLogin);

        if (isLogin) {
            ((ImageView) findViewById(R.id.iv_mine_reviews)).setImageDrawable(getResources().getDrawable(R.drawable.mine_top_btn_horizontal_icon_reviews_selector));
            ((ImageView) findViewById(R.id.iv_mine_addr)).setImageDrawable(getResources().getDrawable(R.drawable.mine_top_btn_horizontal_icon_addr_selector));
            ((TextView) findViewById(R.id.tv_mine_addr)).setTextColor(getResources().getColor(R.color.mine_top_btn_horizontal_font_selector));
            ((TextView) findViewById(R.id.tv_mine_reviews)).setTextColor(getResources().getColor(R.color.mine_top_btn_horizontal_font_selector));
            findViewById(R.id.tv_mine_reviews_num).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_password)).setTextColor(getResources().getColor(R.color.mine_top_btn_horizontal_font_selector));
            ((TextView) findViewById(R.id.tv_feedback)).setTextColor(getResources().getColor(R.color.mine_top_btn_horizontal_font_selector));
            ((TextView) findViewById(R.id.tv_password)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right_selector), null);
            ((TextView) findViewById(R.id.tv_feedback)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right_selector), null);
            // Placeholder only; MineInfoReqeustTask.onNormal writes the real balance.
            tvBalance.setText("￥0.0");
            tvBalance.setEnabled(isLogin);
            findViewById(R.id.tv_deposit).setEnabled(isLogin);
            findViewById(R.id.iv_deposit).setEnabled(isLogin);
        }else{
            // Light grey used for the text of items that need a login.
            int unable = Color.rgb(0xcc, 0xcc, 0xcc);
            ((ImageView) findViewById(R.id.iv_mine_reviews)).setImageDrawable(getResources().getDrawable(R.drawable.mine_reviews_selected));
            ((ImageView) findViewById(R.id.iv_mine_addr)).setImageDrawable(getResources().getDrawable(R.drawable.mine_history_addr_selected));
            ((TextView) findViewById(R.id.tv_mine_addr)).setTextColor(unable);
            ((TextView) findViewById(R.id.tv_mine_reviews)).setTextColor(unable);
            findViewById(R.id.tv_mine_reviews_num).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_password)).setTextColor(unable);
            ((TextView) findViewById(R.id.tv_feedback)).setTextColor(unable);
            ((TextView) findViewById(R.id.tv_password)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right_unenabled), null);
            ((TextView) findViewById(R.id.tv_feedback)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right_unenabled), null);
            tvBalance.setEnabled(isLogin);
            findViewById(R.id.tv_deposit).setEnabled(isLogin);
            findViewById(R.id.iv_deposit).setEnabled(isLogin);
        }
    }

    /**
     * 切换登录监听事件
     *
     * @param isLogin
     */
    private void toggleLoginListener(boolean isLogin) {
        if (isLogin) {
            initListener();
        } else {
            // Only account-dependent views are rebound; about, alarm, features, version, logout,
            // login and register keep the listener set in init.
            findViewById(R.id.fl_head_pic).setOnClickListener(unLoginListener);
            findViewById(R.id.ly_mine_reviews).setOnClickListener(unLoginListener);
            findViewById(R.id.ly_mine_addr).setOnClickListener(unLoginListener);
            findViewById(R.id.tv_password).setOnClickListener(unLoginListener);
            // ly_head_bg has no case in unLoginListener, so tapping it while logged out falls to
            // default and does nothing.
            findViewById(R.id.ly_head_bg).setOnClickListener(unLoginListener);
            findViewById(R.id.tv_feedback).setOnClickListener(unLoginListener);
            lyDeposit.setOnClickListener(unLoginListener);
        }
    }

    private final View.OnClickListener unLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every listed id falls through to the same login prompt.
            switch (v.getId()) {
                /** 我的评价 */
                case R.id.ly_mine_reviews:
                    /** 我的地址 */
                case R.id.ly_mine_addr:
                    /** 充值 */
                case R.id.ly_deposit:
                    /** 修改密码 */
                case R.id.tv_password:
                    /** 我要建议 */
                case R.id.tv_feedback:
                    /** 头像 */
                case R.id.fl_head_pic:
                    LoginManager.againLogin(activity);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化UI界面
     */
    private void init() {
        mContext = this;
        headPicUtil = HeadPicUtil.getInstance();
        defaultUtil = new PreferenceUtils(mContext);
        // The same two Animation objects serve both switchers.
        Animation fadeIn = AnimationUtils.loadAnimation(
                this.getBaseContext(), android.R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(
                this.getBaseContext(), android.R.anim.fade_out);

        // 提醒是否开启

        tvAlarmStatus = (TextView) findViewById(R.id.tv_alarm_status);
        // 余额
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        // Same on/off rule as in onResume, so the label is right before the first resume.
        if (!defaultUtil.isLunchAlert() && !defaultUtil.isDinnerAlert()) {
            tvAlarmStatus.setText("已关闭");
        } else {
            tvAlarmStatus.setText("已打开");
        }
        // 姓名、电话号码
        tsName = (TextSwitcher) findViewById(R.id.ts_name);
        tsPhone = (TextSwitcher) findViewById(R.id.ts_phone);
        // 登录注册按钮
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnModify = (Button) findViewById(R.id.btn_modify);
        lyHeadBg = (LinearLayout) findViewById(R.id.ly_head_bg);

        ivUpdateVersion = (ImageView) findViewById(R.id.iv_update_version);
        ivHeadPic = (ImageView) findViewById(R.id.iv_head_pic);
        tvMineReviewsNum = (TextView) findViewById(R.id.tv_mine_reviews_num);
        lyMineNoLogin = (LinearLayout) findViewById(R.id.ly_mine_nologin);
        lyUserInfo = (LinearLayout) findViewById(R.id.ly_user_info);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        lyDeposit = findViewById(R.id.ly_deposit);
        // The factory must be set before any setText call; the switcher builds its two child views
        // from it, and the name view is single-line with an end ellipsis while the phone view is
        // not.
        tsName.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // 每次值改变时视图工厂TextSwitcher将调用该方法
                // 该方法必须返回一个View对象，用于承载下一个Text值
                TextView tv = new TextView(mContext);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                tv.setTextColor(getResources().getColor(R.color.mine_head_font));
                return tv;
            }
        });


        tsPhone.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // 每次值改变时视图工厂TextSwitcher将调用该方法
                // 该方法必须返回一个View对象，用于承载下一个Text值
                TextView tv = new TextView(mContext);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                tv.setTextColor(getResources().getColor(R.color.mine_head_font));
                return tv;
            }
        });
        tsName.setInAnimation(fadeIn);
        tsName.setOutAnimation(fadeOut);
        tsPhone.setInAnimation(fadeIn);
        tsPhone.setOutAnimation(fadeOut);
        // Binds the logged-in listeners first; the toggleView call on resume rebinds the account
        // items to unLoginListener when logged out.
        initListener();

        // 检查版本更新
        if (Utils.isNetWorkAvailable(this)) {
            // The flag is still false here, so this check shows no dialog and only updates the
            // new-version badge.
            new CheckNewVersionTask().send();
        } else {
            ToastUtil.showMessage(R.string.no_net);
        }

    }

    /**
     * 缓存用户信息
     *
     * @param response
     */
    private void cacheUserInfoInApp(MineInfoV3Response response) {
        // Copies the profile into the app-wide user info so other screens can read it without
        // another request.
        app.getUserInfo().setUserAccount(
                String.valueOf(response.getLoginName()));
        app.getUserInfo().setUserName(response.getName());
        app.getUserInfo().setBirthday(response.getBirthday());
        app.getUserInfo().setEmail(response.getEmail());
        app.getUserInfo().setGender(response.getGender());
        app.getUserInfo().setTotalChargeAmount(response.getTotalChargeAmount());
        app.getUserInfo().setTotalExpendAmount(response.getTotalExpendAmount());
        app.getUserInfo().setRemainingNum(response.getRemainingNum());
        app.getUserInfo().setFavNum(response.getFavNum());
        app.getUserInfo().setCommentNum(response.getCommentNum());
        app.getUserInfo().setOrderNum(response.getOrderNum());
    }

    private void initListener() {
        btnRegister.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
        btnModify.setOnClickListener(listener);
        lyHeadBg.setOnClickListener(listener);
        findViewById(R.id.ly_mine_reviews).setOnClickListener(listener);
        findViewById(R.id.ly_mine_addr).setOnClickListener(listener);
        findViewById(R.id.tv_about).setOnClickListener(listener);
        findViewById(R.id.tv_password).setOnClickListener(listener);
        findViewById(R.id.ly_alarm).setOnClickListener(listener);
        findViewById(R.id.tv_features).setOnClickListener(listener);
        findViewById(R.id.tv_feedback).setOnClickListener(listener);
        findViewById(R.id.tv_logout).setOnClickListener(listener);
        findViewById(R.id.ly_update_version).setOnClickListener(listener);
        findViewById(R.id.fl_head_pic).setOnClickListener(listener);
        lyDeposit.setOnClickListener(listener);
    }

    private final View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the alarm and logout branches fill in and start this intent.
            Intent intent = new Intent();
            switch (v.getId()) {
                /** 注册 */
                case R.id.btn_register:
                    IntentUtil.toStartActivityForResult(activity,
                            RegisterActivity.class, IntentUtil.TO_REGISTER);
                    break;
                /** 编辑 */
                case R.id.ly_head_bg:
                case R.id.btn_modify:
                    IntentUtil.toStartActivityForResult(activity,
                            ModifyInfoActivity.class,
                            IntentUtil.TO_MODIFY_INFO);
                    break;
                /** 更改头像 */
                case R.id.fl_head_pic:
                    new TakePicActionSheetDialogUtil()
                            .showPicActionSheetDialog(MineActivity.this);
                    break;
                /** 登录 */
                case R.id.btn_login:
                    LoginManager.againLogin(activity);
                    break;
                /** 我的评价 */
                case R.id.ly_mine_reviews:
                    IntentUtil.toStartActivity(activity, CommentActivity.class);
                    break;
                /** 我的地址 */
                case R.id.ly_mine_addr:
                    IntentUtil.toStartActivity(activity,
                            AddressManageActivity.class);
                    break;
                /** 充值 */
                case R.id.ly_deposit:
                    IntentUtil.toDeposit(activity);
                    break;
                /** 提醒 */
                case R.id.ly_alarm:
                    // Starts the alarm page with the new-task and single-top flags set.
                    intent.setClass(mContext, AlarmActivity.class).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                /** 修改密码 */
                case R.id.tv_password:
                    IntentUtil.toStartActivity(activity,
                            ModifyPasswordActivity.class);
                    break;
                /** 我要建议 */
                case R.id.tv_feedback:
                    IntentUtil.toStartActivity(activity, FeedbackActivity.class);
                    break;
                /** 检查版本更新 */
                case R.id.ly_update_version:
                    updateVersion();
                    break;
                /** 新版本功能 */
                case R.id.tv_features:
                    IntentUtil.toStartActivity(activity,
                            NewFeaturesActivity.class);
                    break;
                /** 关于 */
                case R.id.tv_about:
                    IntentUtil.toStartActivity(activity, AboutActivity.class);
                    break;
                /** 退出 */
                case R.id.tv_logout:
                    intent.setClass(mContext, Exit.class);
                    startActivity(intent, true);
                    // Zero resource ids turn off the enter and exit animations for the logout
                    // screen.
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 检查版本更新
     */
    private void updateVersion() {
        isClickToCheckVersion = true;
        if (Utils.isNetWorkAvailable(this)) {
            new CheckNewVersionTask().send();
        } else {
            ToastUtil.showMessage(R.string.no_net);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled crop, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TakePicActionSheetDialogUtil.TO_CAMERA:/** 拍照 */
                    // The camera result carries no picture data, so the location stored in uri is
                    // cropped; a gallery pick supplies its own in data.
                    toCropPhoto(uri);
                    break;
                case TakePicActionSheetDialogUtil.FROM_PHOTO:/** 从相册选择 */
                    toCropPhoto(data.getData());
                    break;
                case TO_CROP:
                    // The crop wrote its output to the file toCropPhoto stored in uri.
                    toUpload(uri);
                    break;
                case IntentUtil.TO_LOGIN:
                // TO_LOGIN and TO_REGISTER both reload the page, which also picks up a new login state.
                case IntentUtil.TO_REGISTER:/** 注册成功 */
                    toRefreshPage();
                    break;
                case IntentUtil.TO_MODIFY_INFO:/** 修改昵称 */
                    // The edit page returns the new name in the newName extra; it is cached and
                    // shown without a new request.
                    app.getUserInfo().setUserName(
                            data.getStringExtra("newName"));
                    tsName.setText(app.getUserInfo().getUserName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 裁剪
     *
     * @param uri 待裁剪图片的uri
     */
    private void toCropPhoto(Uri uri) {
        // A new file path named by the current millisecond; uploadToUpai later uses it as the
        // upload source and for the save key, and the profile refresh compares its file name.
        headPicUrl = headPicUtil.getFileName(activity,
                String.valueOf(System.currentTimeMillis()));
        File coverFile = new File(headPicUrl);
        // The parameter uri is the image to crop and shadows the field, so the class name is
        // needed to store the output location.
        MineActivity.uri = Uri.fromFile(coverFile);
        // Asks for a 1:1 crop of SIZE x SIZE pixels written to the output file rather than
        // returned inside the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SIZE);
        intent.putExtra("outputY", SIZE);
        intent.putExtra("return-data", false);// 不直接返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MineActivity.uri);// 把数据写入文件,防止oom
        startActivityForResult(intent, TO_CROP);
    }

    /**
     * 上传
     */
    private void toUpload(Uri uri) {
        // 首先将(imagePath)图片绘制到100x100
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bmOptions);
        // An image already SIZE x SIZE is uploaded untouched; anything else is resampled and
        // rewritten first.
        if (bmOptions.outHeight != SIZE || bmOptions.outWidth != SIZE) {
            bmOptions.inJustDecodeBounds = false;
            // With a 300x200 file the sample size comes out as 4, so about 75x50 pixels are
            // decoded before resizeImage is asked for 100x100; a 1000x1000 file gives 16.
            bmOptions.inSampleSize = computeSampleSize(bmOptions, SIZE, SIZE * SIZE);

            Bitmap temp = BitmapFactory
                    .decodeFile(uri.getPath(), bmOptions);

            Bitmap result = headPicUtil.resizeImage(temp, SIZE, SIZE);
            FileOutputStream fos = null;
            try {
                // Overwrites the same file the crop wrote, so the upload path does not change.
                fos = new FileOutputStream(new File(uri.getPath()));
                result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                LogUtil.trace(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        LogUtil.trace(e);
                    }
                }
            }

            // Both bitmaps are released once written, since only the file is needed afterwards.
            temp.recycle();
            result.recycle();
        }
        // Runs whether or not the image had to be resized.
        uploadHead();
    }

    /**
     * 根据最小边长和最大像素数计算BitmapFactory.Options中inSampleSize
     *
     * @param options        Bitmap有关的参数配置对象
     * @param minSideLength  最小边长，-1表示不限制
     * @param maxNumOfPixels 最大像素数，-1表示不限制
     * @return 计算后的inSampleSize
     */
    public int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                 int maxNumOfPixels) {
        // Takes the raw factor from computeInitialSampleSize and rounds it up.
        int iniSamSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int retSamSize = 1;
        // Up to 8 the factor rounds up to a power of two, so 3 becomes 4 and 5 becomes 8; above 8
        // it rounds up to a multiple of 8, so 10 becomes 16 and 17 becomes 24.
        if (iniSamSize <= 8) {
            while (retSamSize < iniSamSize) {
                retSamSize <<= 1;
            }
        } else {
            retSamSize = (iniSamSize + 7) / 8 * 8;
        }
        return retSamSize;
    }

    /**
     * 根据图片的宽高进行计算合理范围
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        // 原始图片宽度及高度
        double w = options.outWidth;
        // Both sides are doubles so the divisions below keep their fractions before ceil and
        // floor.
        double h = options.outHeight;
        // lowerBound is the smallest factor that brings w * h under maxNumOfPixels. With the
        // 100 * 100 passed from toUpload, a 300x200 image gives ceil(sqrt(6)) = 3.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that keeps both sides at least minSideLength. A 300x200
        // image with 100 gives min(3, 2) = 2, and -1 falls back to 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the bounds do not overlap, the pixel limit wins, so the 300x200 example returns 3
        // and not 2.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When the bounds overlap, only the pixel limit set gives lowerBound and a side limit set
        // gives upperBound; for a 1000x1000 image with 100 and 10000 both bounds are 10, so 10 is
        // returned.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 上传头像
     */
    private void uploadHead() {
        // 显示对话框
        showSubmitingProgressDialog();
        // 开启线程去上传
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload runs off the UI thread. The submitting dialog stays up until
                // UploadTask.onFinish dismisses it, or until a failed upload is reported.
                final String imageUrl = uploadToUpai();
                // 626 is sent from the UI thread, so its callbacks update the views there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload has no URL to store, so 626 is not sent.
                        if (imageUrl == null) {
                            dismissProgressDialog();
                            ToastUtil.showMessage("上传头像失败");
                            return;
                        }
                        new UploadTask().send(new ModifyAvatarRequest(imageUrl));
                    }
                });
            }
        }).start();
    }

    /**
     * 上传到upai
     *
     * @return 上传后的图片地址，失败时为null
     */
    private String uploadToUpai() {
        String imageUrl = null;
        try {
            // Builds the remote path from the local file name, so a local path ending in /123.jpg
            // is stored as /avatar/123.jpg.
            String SAVE_KEY = "" + File.separator + "avatar"
                    + headPicUrl.substring(headPicUrl.lastIndexOf("/"));
            // The policy's deadline is the current Unix time in seconds plus EXPIRATION.
            String policy = UpYunUtils.makePolicy(SAVE_KEY, System.currentTimeMillis() / 1000 + EXPIRATION, BUCKET);
            // The signature covers the policy and key joined by '&', matching the policy sent with
            // the upload.
            String signature = UpYunUtils.signature(policy + '&' + API_KEY);
            imageUrl = Uploader.upload(policy, signature, BUCKET, headPicUrl);
            // A returned URL that lacks "avatar" is treated as a failure and becomes null.
            imageUrl = imageUrl.indexOf("avatar") >= 0 ? imageUrl : null;
        } catch (UpYunException e) {
            // An UpYun failure is logged and null is returned, which uploadHead reports as a
            // failed upload.
            LogUtil.trace(e);
        }
        return imageUrl;
    }

    /**
     * Loads an avatar from the path or URL in params[0] through headPicUtil, rounds it off the UI
     * thread, then shows it; a null bitmap leaves the placeholder photo view showing.
     */
    private class CacheAndDownloadHeadPic extends
            AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = headPicUtil.cacheAndReturnBitmap(
                    MineActivity.this, params[0]);
            bitmap = headPicUtil.toRoundBitmap(bitmap);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                ivHeadPic.setImageBitmap(result);
                findViewById(R.id.iv_photo).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_photo).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 检查版本更新
     *
     */
    public class CheckNewVersionTask extends
            AsyncHttpTask<UpdateResponse> {
        public CheckNewVersionTask() {
            super(activity);
        }

        /**
         * Every version check sends a fresh UpdateRequest with no parameters.
         */
        protected void send() {
            super.send(new UpdateRequest());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only a check the user tapped shows the loading dialog.
            if (isClickToCheckVersion) {
                showLoadingProgressDialog();
            }
        }

        @Override
        public void onFinish() {
            // Called whatever the outcome, so a dialog shown in onStart is always dismissed.
            dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(UpdateResponse message) {
            super.onNormal(message);
            // The badge follows the download URL on every check, tapped or not.
            ivUpdateVersion
                    .setVisibility(StringUtils.isEmpty(message.getDownloadUrl()) ? View.GONE
                            : View.VISIBLE);
            if (isClickToCheckVersion) {
                // For a tapped check, a download URL opens the update dialog; an empty one shows
                // the current version name with an up-to-date message.
                if (!StringUtils
                        .isEmpty(message.getDownloadUrl())) {
                    new RefreshVersionDialog().createRefreshDialog(
                            MineActivity.this, message);
                } else {
                    ToastUtil.showMessage("当前版本"
                            + AppUtils.getVersionName() + "，"
                            + "已是最新版本");
                }

                isClickToCheckVersion = false;
            }

        }
    }

    /**
     * 上传头像
     */
    public class UploadTask extends
            AsyncHttpTask<BaseResponse> {

        public UploadTask() {
            super(activity);
        }

        @Override
        protected void send(BaseRequest requestEntity) {
            super.send(requestEntity);
        }

        @Override
        public void onFinish() {

            dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(BaseResponse message) {

            // Shows the cropped local file rather than downloading the new URL from the server.
            if (!StringUtils.isEmpty(MineActivity.uri.getPath())) {
                new CacheAndDownloadHeadPic().execute(MineActivity.uri.getPath());
                ivPhoto.setVisibility(View.GONE);
            } else {
                ivHeadPic.setImageResource(R.drawable.default_head);
                ivPhoto.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            ToastUtil.showMessage("上传头像失败");
        }
    }

    /**
     * 我的信息请求任务
     *
     */
    private class MineInfoReqeustTask extends
            AsyncHttpTask<MineInfoV3Response> {
        protected MineInfoReqeustTask() {
            super(activity);
        }

        protected void send() {
            super.send(new MineInfoV3Request());
        }

        @Override
        public void onStart() {
            // Shows the loading dialog only for the first profile load of this instance.
            if (isFirstLoad) {
                showLoadingProgressDialog();
            }
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(MineInfoV3Response message) {
            super.onNormal(message);
            isFirstLoad = false;
            cacheUserInfoInApp(message);
            tsName.setText(message.getName());
            tsPhone.setText(app.getUserInfo().getUserAccount());
            // The remaining amount is shown after a ￥ sign, so 12.5 becomes ￥12.5.
            tvBalance.setText(String.format("￥%s", message.getRemainingNum()));
            // Recharge row is shown only when the server sends enableRecharge as 1.
            lyDeposit.setVisibility(message.getEnableRecharge() == 1 ? View.VISIBLE : View.GONE);
            // A zero count hides the review badge; a nonzero count only sets its text, since
            // toggleView(true) already made it visible on this refresh.
            if (message.getCommentNum() == 0) {
                findViewById(R.id.tv_mine_reviews_num).setVisibility(
                        View.GONE);
            } else {
                tvMineReviewsNum.setText(String.valueOf(message.getCommentNum()));
            }
            // The profile's new-version flag overrides whatever the version check last set on the
            // badge.
            ivUpdateVersion.setVisibility(message.getHaveNewVersion() == 1 ? View.VISIBLE : View.GONE);

            if (!StringUtils.isEmpty(message.getAvatarUrl())) {
                try {
                    // After an upload in this session the server name matches the local one, such
                    // as 123.jpg in both, so the avatar already shown is not fetched again.
                    if(!isTheSameHeadPicName(headPicUrl, message.getAvatarUrl()))
                    {
                        new CacheAndDownloadHeadPic().execute(message.getAvatarUrl());
                    }
                } catch (Exception e) {
                    // A failure in the name check is logged; the placeholder photo is still hidden
                    // below.
                    LogUtil.trace(e);
                }
                ivPhoto.setVisibility(View.GONE);
            } else {
                ivHeadPic.setImageResource(R.drawable.default_head);
                ivPhoto.setVisibility(View.VISIBLE);
            }


        }

        /**
         * Compares only the text after the last '/' of each value and returns false when either
         * one is empty.
         */
        private boolean isTheSameHeadPicName(String headPicUrl,String newHeadPicUrl) throws IndexOutOfBoundsException
        {
            boolean isOk = false;
            if(!StringUtils.isEmpty(headPicUrl) && !StringUtils.isEmpty(newHeadPicUrl))
            {
                String oldPicName = headPicUrl.substring(headPicUrl.lastIndexOf('/') + 1);
                String newPicName = newHeadPicUrl.substring(newHeadPicUrl.lastIndexOf('/') + 1);
                isOk = newPicName.equals(oldPicName);
            }
            return isOk;
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The toast shows only when checkingLogin returns true for this code and message.
            if (LoginManager.checkingLogin(MineActivity.this, retCode,
                    errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }

}
