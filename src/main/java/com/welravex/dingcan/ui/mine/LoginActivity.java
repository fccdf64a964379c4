/*
 * Login screen: it prefills the saved account, validates the phone number and password, and posts
 * a login request. A successful login stores the name, account and session token in the app's user
 * info and in preferences, then finishes with RESULT_OK. onResume finishes right away when the
 * user is already logged in, and shows the keyboard after a delay. The register and reset-password
 * screens are started for a result so that a returned mobile number can fill the account field.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.LoginRequest;
import com.welravex.dingcan.entity.response.LoginResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MD5Util;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends AbstractAsyncActivity {
	private EditText etAccount; // 手机号
	private EditText etPassword;
	private Button btnForget;
	private PreferenceUtils defaultUtils;
	private final static int REGISTER_REQUEST_CODE = 0x0016;
	private final static int FORGET_PASSWORD = 0x0021;

	/**
	 * Delays showing the keyboard via a message so it appears after the screen has settled;
	 * created on the main thread, so handleMessage runs there.
	 */
	private Handler showSoftKeyboard = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AppUtils.showSoftKeyboard(activity, etAccount);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mine_login);
		init();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts the keyboard message 500 ms later and clears any password left from
		// before.
		showSoftKeyboard.sendEmptyMessageDelayed(0, 500);
		etPassword.setText("");
		// 检测是否已登录
		if (LoginManager.isLogin()) {
			setResult(RESULT_OK);
			// The overridden finish below also plays the exit animation on this early close.
			finish();
		}

		MobclickAgent.onResume(LoginActivity.this);
	}

	@Override
	protected void onPause() {
		AppUtils.dismissSoftKeyboard(this);
		super.onPause();
		MobclickAgent.onPause(LoginActivity.this);
	}

	private void init() {
		defaultUtils = new PreferenceUtils(this.getBaseContext());
		etAccount = (EditText) this.findViewById(R.id.et_input_username);
		etPassword = (EditText) this.findViewById(R.id.et_input_password);
		btnForget = (Button) findViewById(R.id.btn_forget);
		etAccount.setText(defaultUtils.getAccount());

	}

	private void initListeners() {
		this.findViewById(R.id.btn_login_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 验证输入参数
						if (validInput()) {

							if (Utils.isNetWorkAvailable(LoginActivity.this)) {
								new LoginRequestTask().send();
							} else {
								ToastUtil.showMessage(R.string.no_net);
							}
						}
					}
				});

		btnForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						ResetPasswordActivity.class);
				startActivityForResult(intent, FORGET_PASSWORD);
			}
		});

		this.findViewById(R.id.btn_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(),
								RegisterActivity.class);
						startActivityForResult(intent, REGISTER_REQUEST_CODE);
					}
				});

		// The listener returns false so touches still reach the views; it only hides the keyboard
		// on down or move.
		this.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					AppUtils.dismissSoftKeyboard(LoginActivity.this);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is shown. For example, a non-empty account of
	 * 10 characters gets the format_acount toast even if the password is also short. The account
	 * must be exactly 11 trimmed characters and the password at least 6.
	 */
	private boolean validInput() {
		boolean valid = false;
		if (TextUtils.isEmpty(etAccount.getText())) {
			ToastUtil.showMessage(R.string.submit_empty_account);
		} else if (TextUtils.isEmpty(etPassword.getText())) {
			ToastUtil.showMessage(R.string.submit_empty_password);
		} else if (etAccount.getText().toString().trim().length() != 11) {
			ToastUtil.showMessage(R.string.format_acount);
		} else if (etPassword.getText().toString().trim().length() < 6) {
			ToastUtil.showMessage(R.string.submit_format_password);
		} else {
			valid = true;
		}
		return valid;
	}

	// 注册或找回密码成功后，带出手机号
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REGISTER_REQUEST_CODE
					|| requestCode == FORGET_PASSWORD) {
				// A result without an Intent leaves the account field as it was.
				if (data != null) {
					Bundle bundle = data.getExtras();
					etAccount.setText(bundle.getString("mobile"));
				}
			}
		}
	}

	private class LoginRequestTask extends
			AsyncHttpTask<LoginResponse> {

		private LoginRequestTask() {
			super(LoginActivity.this.activity);
		}

		protected void send() {
			super.send(getRequestEntity());
		}

		private LoginRequest getRequestEntity() {
			String account = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// The account is saved to preferences before the request is sent, so it is kept even
			// if the login fails.
			defaultUtils.setAccount(account);
			// The request carries the current time in milliseconds, the trimmed account, and an
			// MD5 digest of the trimmed password rather than the password itself.
			return new LoginRequest(
					System.currentTimeMillis(), account,
					MD5Util.getMD5Str(password));
		}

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
			// An empty response shows the same no-network message as a missing connection.
			ToastUtil.showMessage(R.string.no_net);
		}

		@Override
		public void onNormal(LoginResponse result) {
			// 记录登录时的账户与昵称
			app.getUserInfo().setUserName(result.getName());
			app.getUserInfo().setUserAccount(
					etAccount.getText().toString().trim());
			// 更新sessionToken
			LoginManager.setSessionToken(result.getSessionToken());
			// The token is stored both in LoginManager and in preferences so that it is also
			// available from saved preferences.
			defaultUtils.setSessionToken(LoginManager.getSessionToken());
			defaultUtils.setUserName(app.getUserInfo().getUserName());
			defaultUtils.setAccount(app.getUserInfo().getUserAccount());
			// Registration input is cleared only after a successful login.
			RegisterActivity.clearInputCache();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			ToastUtil.showMessage(errorInfo);
		}
	}

	/**
	 * 重写finish方法，关闭时使用退出动画
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}

}
