/*
 * Registers a new user in one of two ways: online, with phone number, user name, password and an
 * SMS verification code, or by opening an SMS draft to a service number. A radio group swaps
 * between the two scroll views, and the message form is shown first. Requesting a code starts a
 * Timer whose ticks go through a main-thread Handler to count down on the button. The code
 * response's timestamp is sent with the registration. On success the session token and user info
 * go into the app and preferences, and the screen returns RESULT_OK. Account and online user name
 * are cached in static fields on pause and restored on resume.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.RegisterV2Request;
import com.welravex.dingcan.entity.request.RegisterVerificationCodeRequest;
import com.welravex.dingcan.entity.response.RegisterV2Response;
import com.welravex.dingcan.entity.response.RegisterVerificationCodeResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MD5Util;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends AbstractAsyncActivity {

	/**
	 * Upper bound on the trimmed user name length in both forms; a 9-character name is rejected
	 * with the overlong message.
	 */
	private final int NAME_MAX_LENGTH = 8;
	/**
	 * Message `what` that marks countdown ticks, so the handler ignores any other message.
	 */
	private final static int REGISTER_AUTHCODE_MSG_WHAT = 2;
	private ScrollView svOnline;
	private ScrollView syMsg;
	private TextView tvAgreementOnline;
	private TextView tvAgreemenMsg;
	private Button btnRegisterSendMsg;
	private Button btnAuthCode;
	private CheckBox cbAgreementOnline;
	private CheckBox cbAgreementMsg;
	private EditText etAccount;
	private EditText etAuthCode;
	private EditText etPassword;
	private EditText etUserNameOnline;
	private EditText etUserNameMsg;
	private RadioGroup rgReg;
	private String account;
	private String md5Password;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set from the verification code response and sent with the registration request. Because it
	 * is static it outlives this activity instance, and it stays 0 until a code response arrives
	 * in this process.
	 */
	private static Long codeTimestamp = 0L;
	/**
	 * Countdown value: written on the main thread when a code is requested and decremented on the
	 * Timer thread each tick.
	 */
	private int timeCount;
	/**
	 * Static, so typed input survives the activity being destroyed and created again while the
	 * process lives.
	 */
	private static String inputAccount;
	private static String inputUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		initListeners();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so cached text replaces the phone number that init filled in,
		// but only when the cache is non-empty.
		getInput();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		saveInput();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen, so it no longer posts to its views.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 将缓存的内容填回输入框
	 */
	private void getInput() {
		if (!StringUtils.isEmpty(inputAccount)) {
			etAccount.setText(inputAccount);
		}
		if (!StringUtils.isEmpty(inputUserName)) {
			etUserNameOnline.setText(inputUserName);
		}
	}

	/**
	 * 保存输入框中的内容
	 */
	private void saveInput() {

		// Only the online-form name is cached; the message-form name is not.
		inputAccount = etAccount.getText().toString().trim();
		inputUserName = etUserNameOnline.getText().toString().trim();

	}

	/**
	 * 清除输入框中的缓存
	 */
	static void clearInputCache() {
		// Assigns empty strings, which getInput treats as nothing cached, so the fields are left
		// as init set them.
		inputAccount = "";
		inputUserName = "";
	}

	private void init() {
		initTabSelector();
		btnRegisterSendMsg = (Button) findViewById(R.id.btn_send_msg);
		rgReg = (RadioGroup) findViewById(R.id.rg_reg);

		// Html.fromHtml turns the <u> tags into an underlined span, so the agreement reads like a
		// link.
		String agreementText = "《<u>用户使用协议</u>》";
		tvAgreementOnline = (TextView) findViewById(R.id.tv_agreement_online);
		tvAgreemenMsg = (TextView) findViewById(R.id.tv_agreement_msg);
		tvAgreementOnline.setText(Html.fromHtml(agreementText));
		tvAgreemenMsg.setText(Html.fromHtml(agreementText));

		cbAgreementOnline = (CheckBox) findViewById(R.id.cb_agreement_online);
		cbAgreementMsg = (CheckBox) findViewById(R.id.cb_agreement_msg);

		etAccount = (EditText) findViewById(R.id.edt_account);
		etAuthCode = (EditText) findViewById(R.id.edt_authcode);
		etPassword = (EditText) findViewById(R.id.edt_password);
		btnAuthCode = (Button) findViewById(R.id.btn_authcode);
		etUserNameOnline = (EditText) findViewById(R.id.edt_username_online);
		etUserNameMsg = (EditText) findViewById(R.id.edt_username_msg);
		etUserNameOnline.setFilters(Utils.getInputFilter());
		etUserNameMsg.setFilters(Utils.getInputFilter());

		etAccount.setTag("account");
		etUserNameOnline.setTag("username");
		// The account field starts with the number AppUtils reports for this device; a non-empty
		// cache overrides it in onResume.
		etAccount.setText(AppUtils.getPhoneNumber(this));
		etAccount.requestFocus();
	}

	private void initTabSelector() {
		svOnline = (ScrollView) findViewById(R.id.ly_online);
		syMsg = (ScrollView) findViewById(R.id.sv_msg);
		// The message form is visible when the screen opens; the radio group's listener switches
		// it later.
		svOnline.setVisibility(View.GONE);
		syMsg.setVisibility(View.VISIBLE);
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login_submit:
				// A request is sent only when every check passes; a failing check has already
				// shown its own toast.
				if (checkRegisterInput()) {
					new RegisterRequestTask().send();
				}
				break;
			case R.id.btn_authcode:
				if (validAccount(etAccount)) {
					// Caches the account at the moment a code is requested, not only on pause.
					inputAccount = etAccount.getText().toString().trim();
					timeCount = DingCanApp.TIMECOUNT_INTERVAL;
					btnAuthCode.setEnabled(false);
					// The timer is created before the request is sent, so resetAuthBtn, called
					// from the failure callbacks, always has a timer to cancel.
					timer = new Timer();
					new RegisterVerificationCodeRequestTask().send();
					timerTask = new CountdownTimer();
					try {
						// Zero delay makes the first tick show the full count at once; the button
						// stays disabled until the count reaches 0 or a failure calls
						// resetAuthBtn.
						timer.schedule(timerTask, 0, DingCanApp.SCHEDULE_TIME);
					} catch (Exception e) {
						LogUtil.trace(e);
					}
				}
				break;
			case R.id.tv_agreement_msg:
			case R.id.tv_agreement_online:
				IntentUtil.toAgreement(activity);
				break;
			case R.id.btn_send_msg:
				if (checkMsgInput()) {
					// Opens the SMS app with a draft: the body is the fixed prefix plus the
					// trimmed name. The user must still send it, and no result comes back to this
					// screen.
					Uri smsToUri = Uri.parse("smsto:12114");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "叫饭#"
							+ etUserNameMsg.getText().toString().trim());
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 短信平台注册
	 */
	private boolean checkMsgInput() {
		if (TextUtils.isEmpty(etUserNameMsg.getText())) {
			ToastUtil.showMessage(R.string.submit_empty_username);
		} else if (etUserNameMsg.getText().toString().trim().length() > NAME_MAX_LENGTH) {
			ToastUtil.showMessage(R.string.submit_overlong_username);
		} else {
			if (cbAgreementMsg.isChecked()) {
				return true;
			} else {
				ToastUtil.showMessage(R.string.agreement_tips);
			}
		}
		return false;
	}

	/**
	 * 注册输入校验
	 */
	private boolean checkRegisterInput() {
		// Checks run in order and stop at the first failure, which focuses that field and shows a
		// toast. For example, a 10-digit account stops at the second branch, and a 5-character
		// password stops before the code is checked. The agreement box is checked last.
		if (TextUtils.isEmpty(etAccount.getText())) {
			etAccount.requestFocus();
			ToastUtil.showMessage(R.string.submit_empty_account);
		} else if (etAccount.getText().toString().trim().length() != 11) {
			etAccount.requestFocus();
			ToastUtil.showMessage(R.string.submit_format_account);
		} else if (TextUtils.isEmpty(etUserNameOnline.getText())) {
			etUserNameOnline.requestFocus();
			ToastUtil.showMessage(R.string.submit_empty_username);
		} else if (etUserNameOnline.getText().toString().trim().length() > NAME_MAX_LENGTH) {
			etUserNameOnline.requestFocus();
			ToastUtil.showMessage(R.string.submit_overlong_username);
		} else if (TextUtils.isEmpty(etPassword.getText())) {
			etPassword.requestFocus();
			ToastUtil.showMessage(R.string.submit_empty_password);
		} else if (etPassword.getText().toString().trim().length() < 6) {
			etPassword.requestFocus();
			ToastUtil.showMessage(R.string.submit_format_password);
		} else if (TextUtils.isEmpty(etAuthCode.getText())) {
			etAuthCode.requestFocus();
			ToastUtil.showMessage(R.string.submit_emtpy_authcode);
		} else {
			if (cbAgreementOnline.isChecked()) {
				return true;
			} else {
				ToastUtil.showMessage(R.string.agreement_tips);
			}
		}
		return false;
	}

	private void initListeners() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		this.findViewById(R.id.btn_login_submit).setOnClickListener(
				myOnClickListener);
		btnAuthCode.setOnClickListener(myOnClickListener);
		rgReg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_online:
					// Each switch plays paired enter and exit animations on the two views, and
					// then sets their visibility.
					svOnline.startAnimation(AnimationUtils.loadAnimation(
							RegisterActivity.this, R.anim.layout_enter_in));
					syMsg.startAnimation(AnimationUtils.loadAnimation(
							RegisterActivity.this, R.anim.layout_enter_out));
					svOnline.setVisibility(View.VISIBLE);
					syMsg.setVisibility(View.GONE);
					break;
				case R.id.rb_msg:
					syMsg.startAnimation(AnimationUtils.loadAnimation(
							RegisterActivity.this, R.anim.layout_exit_in));
					svOnline.startAnimation(AnimationUtils.loadAnimation(
							RegisterActivity.this, R.anim.layout_exit_out));
					svOnline.setVisibility(View.GONE);
					syMsg.setVisibility(View.VISIBLE);
					etUserNameMsg.requestFocus();
					break;
				default:
					break;
				}
			}
		});
		btnRegisterSendMsg.setOnClickListener(myOnClickListener);
		tvAgreemenMsg.setOnClickListener(myOnClickListener);
		tvAgreementOnline.setOnClickListener(myOnClickListener);

		// Touching the content view hides the keyboard on down and move. It returns false so the
		// touch still reaches the views below.
		this.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					AppUtils.dismissSoftKeyboard(RegisterActivity.this);
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * 注册V2
	 */
	private class RegisterRequestTask extends
			AsyncHttpTask<RegisterV2Response> {

		protected RegisterRequestTask() {
			super(RegisterActivity.this.activity);
		}

		protected void send() {
			// Stored in a field so that onNormal records the same account that was sent, even if
			// the field changes while the request runs.
			account = etAccount.getText().toString().trim();
			// The trimmed password is sent only as its MD5 string; the plain text never leaves
			// this method.
			md5Password = MD5Util.getMD5Str(etPassword.getText().toString()
					.trim());
			// Uses codeTimestamp from the last successful code response, or 0 if none arrived.
			super.send(new RegisterV2Request(codeTimestamp, account,
					etUserNameOnline.getText().toString().trim(), md5Password,
					etAuthCode.getText().toString().trim()));
		}

		@Override
		public void onStart() {
			showSubmitingProgressDialog();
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
		public void onNormal(RegisterV2Response response) {
			ToastUtil.showMessage("恭喜您注册成功");
			// The account and name are kept in the app's user info and saved to the default
			// preferences, together with the token held by LoginManager.
			app.getUserInfo().setUserAccount(account);
			app.getUserInfo().setUserName(response.getName());
			LoginManager.setSessionToken(response.getSessionToken());
			PreferenceUtils defaultUtils = new PreferenceUtils(getBaseContext());// 获取全局默认配置文件管理器
			defaultUtils.setSessionToken(LoginManager.getSessionToken());// 保存各种信息
			defaultUtils.setUserName(app.getUserInfo().getUserName());
			defaultUtils.setAccount(app.getUserInfo().getUserAccount());
			// onPause saves the fields into the cache again, so they are emptied too.
			etAccount.setText("");
			etUserNameOnline.setText("");
			clearInputCache();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			// This return code alone gets a dialog that must be dismissed; every other error is a
			// short toast.
			if ("6143".equals(retCode)) {

				BaseDialog dialog = UIHelper.alarmDialogFactory(activity, 1);
				dialog.show(errorInfo);

			} else {
				ToastUtil.showMessage(errorInfo);
			}
		}

	}

	/**
	 * 注册验证码请求
	 */
	private class RegisterVerificationCodeRequestTask extends
			AsyncHttpTask<RegisterVerificationCodeResponse> {

		protected RegisterVerificationCodeRequestTask() {
			super(RegisterActivity.this.activity);
		}

		protected void send() {
			super.send(new RegisterVerificationCodeRequest(etAccount.getText()
					.toString().trim()));
		}

		@Override
		public void onStart() {
			// Adds no progress dialog, so the countdown button is the only sign that a request is
			// running.
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onNoNet() {
			// Each failure path stops the countdown and enables the button again, so the user can
			// ask for a new code.
			ToastUtil.showMessage(R.string.no_net);
			resetAuthBtn();
		}

		@Override
		public void onNoData() {
			ToastUtil.showMessage(R.string.no_net);
			resetAuthBtn();
		}

		@Override
		public void onNormal(RegisterVerificationCodeResponse result) {
			// Only the timestamp is kept; the countdown keeps running so the button stays disabled
			// for the full interval.
			codeTimestamp = result.getCodeTimestamp();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			ToastUtil.showMessage(errorInfo);
			resetAuthBtn();
		}

	}

	private boolean validAccount(EditText edit) {
		boolean isValid = false;
		if (TextUtils.isEmpty(edit.getText())) {
			ToastUtil.showMessage(R.string.auth_empty_account);
		} else if (!Utils.isPhone(edit.getText().toString())) {
			ToastUtil.showMessage(R.string.submit_format_account);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 停止倒计时并恢复获取验证码按钮
	 */
	private void resetAuthBtn() {
		// Cancelling the Timer stops further CountdownTimer ticks. Count and label are reset
		// directly, since no tick will do it.
		timer.cancel();
		timeCount = DingCanApp.TIMECOUNT_INTERVAL;
		btnAuthCode.setText("获取");
		btnAuthCode.setEnabled(true);
	}

	/**
	 * 倒计时
	 * 
	 */
	private class CountdownTimer extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it does not touch views; it posts the
			// count to the handler. It sends the current value and then decrements, so with an
			// interval of 3 the button shows 3, 2, 1 and the tick carrying 0 resets it.
			Message msg = new Message();
			msg.what = REGISTER_AUTHCODE_MSG_WHAT;
			msg.arg1 = timeCount--;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * button.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REGISTER_AUTHCODE_MSG_WHAT) {
				// Positive counts are shown on the button; the tick carrying 0 restores the label,
				// enables the button and stops the timer and its task.
				if (msg.arg1 > 0) {
					btnAuthCode.setText(String.valueOf(msg.arg1));
				} else {
					btnAuthCode.setText("获取");
					btnAuthCode.setEnabled(true);
					timer.cancel();
					timerTask.cancel();
				}
			}
		}
	};
}
