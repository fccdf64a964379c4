/*
 * Confirms and performs deletion of one address. The confirm button sends a removal request, built
 * from the current time and the id, through an async HTTP task. Success, no network and an empty
 * response all set RESULT_OK and close with no animation. The cancel button or a touch that
 * reaches the activity closes it without a result. On a server error the screen stays open, and a
 * toast appears only when the login check returns true.
 */
package com.welravex.dingcan.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.RemoveAddressRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 删除地址
 */
public class DelAddress extends AbstractAsyncActivity {
	public Long address_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_dialog);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.del));
		// getLong returns 0 when the key is absent, so address_id is boxed from a primitive and is
		// not null after this line.
		address_id = getIntent().getExtras().getLong("AddressId");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Any touch not taken by a child view closes the dialog. The (0, 0) transition removes the
	 * exit animation.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		activity.overridePendingTransition(0, 0);
		return true;
	}

	/**
	 * Closes without setting a result, so the caller receives the default RESULT_CANCELED.
	 */
	public void exitbutton1(View v) {
		finish();
		activity.overridePendingTransition(0, 0);
	}

	public void exitbutton0(View v) {
		// Each press builds a new task, so repeated presses send repeated removal requests.
		new DelAddressTask().send(address_id);
	}
	private class DelAddressTask extends AsyncHttpTask<BaseResponse> {
		public DelAddressTask() {
			super(activity);
		}

		public void send(Long address_id) {
			RemoveAddressRequest request = new RemoveAddressRequest(
					System.currentTimeMillis(),address_id);
			super.send(request);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onNoNet() {
			noData();
		}

		@Override
		public void onNoData() {
			noData();
		}

		@Override
		public void onNormal(BaseResponse response) {
			// RESULT_OK tells the caller the address list changed.
			DelAddress.this.setResult(RESULT_OK);
			DelAddress.this.finish();
			DelAddress.this.activity.overridePendingTransition(0, 0);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			// The toast appears only when checkingLogin returns true. In both cases the activity
			// is left open.
			if (LoginManager
					.checkingLogin(DelAddress.this, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}
	/**
	 * Reports RESULT_OK just as a successful deletion does, so the caller cannot tell a network
	 * failure from success.
	 */
	public  void noData(){
		setResult(RESULT_OK);
		finish();
		activity.overridePendingTransition(0, 0);
	}
}
