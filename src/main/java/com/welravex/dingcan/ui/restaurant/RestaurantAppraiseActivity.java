/*
 * Collects three ratings and a text review for one order, validates them, and posts them in a
 * single request, closing the screen one second after a successful reply. The order number,
 * restaurant id and dish id come from the launching intent's extras in init(). On a valid click
 * the handler copies the bar ratings into the grade fields before starting CommitGradeTask, whose
 * send() reads those fields, so that order has to be kept. The submit button is disabled while a
 * request is in flight and enabled again when it finishes or when the screen resumes.
 */
package com.welravex.dingcan.ui.restaurant;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.CommitGradeV2Request;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 餐馆评分点评
 */
public class RestaurantAppraiseActivity extends AbstractAsyncActivity {

	private RatingBar rbarSpeed;

	private RatingBar rbarTaste;

	private RatingBar rbarWeight;

	private EditText edtAppraise;

	private String orderSn;

	private Long restaurantId;

	private Long dishesId;

	private TextView tv_key_count;

	/**
	 * Each grade is its bar's rating doubled; the click handler sets it just before the request is
	 * built.
	 */
	private int speedGrade;

	private int tasteGrade;

	private int weightGrade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_appraise);
		init();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.btn_submit).setEnabled(true);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		orderSn = getIntent().getExtras().getString("orderSn");
		rbarSpeed = (RatingBar) findViewById(R.id.rbar_speed);
		rbarTaste = (RatingBar) findViewById(R.id.rbar_taste);
		rbarWeight = (RatingBar) findViewById(R.id.rbar_weight);
		edtAppraise = (EditText) findViewById(R.id.edt_appraise);
		restaurantId = getIntent().getExtras().getLong("restaurantId");
		// dishesId falls back to -1 when the extra is absent.
		dishesId = getIntent().getExtras().getLong("dishesId", Long.parseLong("-1"));

		tv_key_count = (TextView) findViewById(R.id.tv_key_count);

		// The counter shows 140 minus the current length. Setting it here makes it correct before
		// any typing, and the watcher below refreshes it on every change.
		tv_key_count.setText(Html.fromHtml(String.format("还可以输入<font size=\"3\" color=\"red\">%d</font>字", 140 - edtAppraise
				.length())));
		edtAppraise.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_key_count.setText(Html.fromHtml(String.format("还可以输入<font size=\"3\" color=\"red\">%d</font>字", 140 - edtAppraise
						.length())));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initListener() {
		findViewById(R.id.btn_submit).setOnClickListener(listener);
	}

	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (validAppraise() && validEdit()) {
				//防止用户连续点击多次
				v.setEnabled(false);
				// Doubling turns half-star ratings into whole numbers, e.g. 3.5 stars becomes 7.
				// validAppraise has already rejected any zero rating.
				speedGrade = (int) (rbarSpeed.getRating() * 2);
				tasteGrade = (int) (rbarTaste.getRating() * 2);
				weightGrade = (int) (rbarWeight.getRating() * 2);

				new CommitGradeTask().send();

			}
		}
	};

	private boolean validAppraise() {
		boolean rev = true;
		// A zero on any one of the three bars fails the check, with a single message for all of
		// them.
		if (rbarSpeed.getRating() == 0.0 || rbarWeight.getRating() == 0.0 || rbarTaste.getRating() == 0.0) {
			rev = false;
			ToastUtil.showMessage(R.string.not_grade);
		}

		return rev;
	}

	private boolean validEdit() {
		boolean rev = true;
		String content = edtAppraise.getText().toString();
		// Whitespace-only text counts as empty, and the 140 limit is measured on the trimmed text,
		// so leading and trailing spaces don't count.
		if (content.trim().equals("") || content == null) {
			rev = false;
			ToastUtil.showMessage(R.string.not_str);
		} else if (content.trim().length() > 140) {
			rev = false;
			ToastUtil.showMessage(R.string.str_count);
		}
		return rev;
	}

	private class CommitGradeTask extends AsyncHttpTask<BaseResponse> {
		public CommitGradeTask() {
			super(activity);
		}

		public void send() {
			CommitGradeV2Request request = new CommitGradeV2Request(orderSn, restaurantId, dishesId, speedGrade, tasteGrade,
					weightGrade, edtAppraise.getText().toString());
			super.send(request);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
				// Enabling the button again lets the user retry after a failure; after a success
				// the screen closes anyway.
				findViewById(R.id.btn_submit).setEnabled(true);
		}

		@Override
		public void onNoNet() {
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onNormal(BaseResponse response) {
			showDoSuccessProgressDialog(getString(R.string.comment_success));
			// The success dialog stays up for one second, then the dialog is dismissed and the
			// activity finishes.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dismissProgressDialog();
					finish();
				}
			}, 1000);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			// The error text is only toasted when LoginManager.checkingLogin returns true.
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}
}
