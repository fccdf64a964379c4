/*
 * Lets the user edit username, email, gender and birthday, then submits them to the server. init
 * binds the views, and initData fills them from app's user info and sets the date picker's
 * starting date. The picker limits years to minYear through maxYear in three ways: setMinDate and
 * setMaxDate from API 11, the positive button disabled in MDatePickerDialog, and out-of-range
 * picks ignored in onDateSet. Submit runs validInput, then ImproveProfileResponseTask; on success
 * the returned name goes back to the caller in the result intent and the activity finishes.
 */
package com.welravex.dingcan.ui.mine;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.ImproveProfileRequest;
import com.welravex.dingcan.entity.response.ImproveProfileResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.TimeUtil;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的信息
 */
public class ModifyInfoActivity extends AbstractAsyncActivity {

	private EditText edtModifyInfoUsername;
	private EditText edtModifyInfoEmail;
	private TextView tvModifyInfoBirthday;
	private RadioGroup radioGroup;
	private RadioButton rbMale;
	private RadioButton rbFemale;

	private DatePickerDialog datePickerDialog;
	/**
	 * Picker start date when no birthday is stored. monthOfYear is 0-based as DatePicker expects,
	 * so 0 means January.
	 */
	private int year = 1985;
	private int monthOfYear = 0;
	private int dayOfMonth = 1;

	private final int minYear = 1940;
	private final int maxYear = 2010;
	/**
	 * Stays null when no birthday is stored or it fails to parse, and then the defaults above are
	 * kept.
	 */
	private Date birthday = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_modify_info);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		edtModifyInfoUsername = (EditText) findViewById(R.id.edt_modify_info_username);
		edtModifyInfoEmail = (EditText) findViewById(R.id.edt_modify_info_email);
		tvModifyInfoBirthday = (TextView) findViewById(R.id.tv_modify_info_birthday);
		radioGroup = (RadioGroup) findViewById(R.id.rg_modify_info_sex);
		rbMale = (RadioButton) findViewById(R.id.rb_modify_info_sex_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_modify_info_sex_female);
		initData();
		// Built after initData so it opens on the stored birthday. The listener's parameters
		// shadow the fields, so the year, monthOfYear and dayOfMonth fields are not updated by a
		// pick.
		datePickerDialog = new MDatePickerDialog(this, R.style.panel, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (year >= minYear && year <= maxYear) {
					// Month is shifted to 1-based. For example, 1990, 0, 5 becomes "1990-01-05".
					tvModifyInfoBirthday.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}
		}, year, monthOfYear, dayOfMonth);
		// DatePicker.setMinDate and setMaxDate exist only from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			limiteYearsForSDK11();
		}
		initListener();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void limiteYearsForSDK11() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.set leaves the time-of-day fields at the current time, so the bounds are
		// January 1 and December 31 at that time.
		calendar.set(minYear, Calendar.JANUARY, 1);
		datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		calendar.set(maxYear, Calendar.DECEMBER, 31);
		datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
	}

	private void initData() {
		if (!StringUtils.isEmpty(app.getUserInfo().getUserName())) {
			edtModifyInfoUsername.setText(app.getUserInfo().getUserName());
			edtModifyInfoUsername.requestFocus();
		}
		edtModifyInfoUsername.setFilters(Utils.getInputFilter());
		if (!StringUtils.isEmpty(app.getUserInfo().getEmail())) {
			edtModifyInfoEmail.setText(app.getUserInfo().getEmail());
		}
		// 1 checks male and 0 checks female; any other value leaves both unchecked.
		if (app.getUserInfo().getGender() != null) {
			rbMale.setChecked(app.getUserInfo().getGender() == 1 ? true : false);
			rbFemale.setChecked(app.getUserInfo().getGender() == 0 ? true : false);
		}
		if (!StringUtils.isEmpty(app.getUserInfo().getBirthday())) {
			tvModifyInfoBirthday.setText(app.getUserInfo().getBirthday());
			try {
				birthday = new SimpleDateFormat(TimeUtil.TIME_FORMAT_DATE).parse(app.getUserInfo().getBirthday());
			} catch (ParseException e) {
				LogUtil.trace(e);
			}
			if (birthday != null) {
				// Date.getYear counts from 1900 and getMonth is 0-based, matching DatePicker. For
				// example, 1990-03-15 gives 1990, 2 and 15.
				year = birthday.getYear() + 1900;
				monthOfYear = birthday.getMonth();
				dayOfMonth = birthday.getDate();
			}
		}
	}

	private void initListener() {
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validInput()) {
					new ImproveProfileResponseTask().send();
				}
			}
		});
		tvModifyInfoBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_modify_info_sex_male:
					rbMale.setChecked(true);
					break;
				case R.id.rb_modify_info_sex_female:
					rbFemale.setChecked(true);
					break;
				}
			}
		});
		// Down and move events hide the soft keyboard. Returning false leaves the event
		// unconsumed, so the touch still passes on.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					AppUtils.dismissSoftKeyboard(ModifyInfoActivity.this);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 验证输入
	 *
	 * @return
	 */
	private boolean validInput() {
		boolean valid = false;
		if (validInputUsername()) {
			// Email is optional: an empty field passes, and otherwise it must satisfy
			// Utils.isEmail.
			if (StringUtils.isEmpty(edtModifyInfoEmail.getText().toString()) || Utils.isEmail(edtModifyInfoEmail.getText().toString())) {
				valid = true;
			} else {
				ToastUtil.showMessage("邮箱格式不正确");
			}
		}
		return valid;
	}

	/**
	 * 验证输入
	 *
	 * @return
	 */
	private boolean validInputUsername() {
		if (TextUtils.isEmpty(edtModifyInfoUsername.getText())) {
			edtModifyInfoUsername.requestFocus();
			ToastUtil.showMessage(R.string.submit_empty_username);
		} else if (edtModifyInfoUsername.getText().toString().trim().length() > 8) {
			edtModifyInfoUsername.requestFocus();
			ToastUtil.showMessage(R.string.submit_overlong_username);
		} else {
			return true;
		}
		return false;
	}

	public class ImproveProfileResponseTask extends AsyncHttpTask<ImproveProfileResponse> {

		public ImproveProfileResponseTask() {
			super(activity);
		}

		protected void send() {
			// 0 is sent for female, 1 for male and 3 when neither is checked. The birthday goes
			// out as the text shown, which may be the stored value or the last accepted pick.
			Integer gender;
			if (rbFemale.isChecked()) {
				gender = 0;
			} else if (rbMale.isChecked()) {
				gender = 1;
			} else {
				gender = 3;
			}
			super.send(new ImproveProfileRequest(edtModifyInfoUsername.getText().toString(), edtModifyInfoEmail.getText().toString(), gender, tvModifyInfoBirthday.getText()
					.toString()));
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
		public void onNormal(ImproveProfileResponse response) {
			// The launching intent is reused as the result, with newName added for the caller.
			Intent intent = getIntent();
			intent.putExtra("newName", response.getNewName());
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	public class MDatePickerDialog extends DatePickerDialog {
		public MDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public MDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			try {
				// Any exception from getting or enabling the button is only logged, so a date
				// change never crashes the dialog.
				Button btnPositive = getButton(BUTTON_POSITIVE);
				// Keeps the picker from confirming a year outside minYear to maxYear, even on
				// versions without setMinDate and setMaxDate.
				if (year >= minYear && year <= maxYear) {
					btnPositive.setEnabled(true);
				} else {
					btnPositive.setEnabled(false);
				}
			} catch (Exception e) {
				LogUtil.trace(e);
			}
		}
	}
}
