/*
 * Shows a restaurant's details, its three rating bars, fees, delivery hours and favourite state,
 * plus a button that shows the comment count and opens the comment list. Every resume starts a
 * detail request and a first-page comment request. show() fills the views and keeps the name,
 * address and coordinates that the map and comment buttons use later. The favourite button
 * switches between add and remove tasks, and each one updates the button's selected state on
 * success. When a user who is not logged in tries to add a favourite, the faving flag is set and
 * onActivityResult repeats the add once the login screen returns with a logged-in user.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.AddFavRestaurantRequest;
import com.welravex.dingcan.entity.request.CommentListV2Request;
import com.welravex.dingcan.entity.request.RemoveFavRestaurantRequest;
import com.welravex.dingcan.entity.request.RestaurantDetailRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.CommentListV2Response;
import com.welravex.dingcan.entity.response.RestaurantDetailResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.ErrorActionSheetDialogUtil;
import com.welravex.dingcan.util.GpConstants;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/***
 * 餐馆详细
 */
public class RestaurantDetailsActivity extends AbstractAsyncActivity {

	/**
	 * Page size and number for the comment request. Only the total count from the reply is used
	 * here, and pageNum is reset to 1 on each resume.
	 */
	private int pageSize = 20;

	private int pageNum = 1;

	private ImageButton ibtnFav;

	private TextView tv_rest_name;

	private TextView tv_rest_addr;

	private TextView tv_rest_phone;

	private RatingBar rbar_speed;

	private RatingBar rbar_taste;

	private RatingBar rbar_weight;

	private TextView tv_send_amount;

	private TextView tv_outside;

	private TextView tv_comment;

	private TextView tv_time;

	private TextView tv_top;

	private Long restaurantId;

	private String name;

	private String address;

	/**
	 * Both coordinates stay null until the detail reply arrives, so the map button does nothing
	 * before then.
	 */
	private Double lat;

	private Double lon;

	/**
	 * Set only when an add was put off for login. onActivityResult reads it and clears it, so one
	 * login triggers at most one add.
	 */
	private boolean faving = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_details);
		init();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both requests start on every resume, so coming back from the comment screen or the login
		// screen refreshes the favourite state and the comment count.
		new RestaurantDetailTask().send();
		pageNum = 1;
		new CommentListTask().send();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// show() later replaces this with the restaurantId the server returns.
		restaurantId = getIntent().getExtras().getLong("restaurantId");
		ibtnFav = (ImageButton) findViewById(R.id.rl_btn_fav);
		tv_rest_name = (TextView) findViewById(R.id.tv_rest_name);
		tv_rest_addr = (TextView) findViewById(R.id.tv_rest_addr);
		tv_rest_phone = (TextView) findViewById(R.id.tv_rest_phone);
		rbar_speed = (RatingBar) findViewById(R.id.rbar_speed);
		rbar_taste = (RatingBar) findViewById(R.id.rbar_taste);
		rbar_weight = (RatingBar) findViewById(R.id.rbar_weight);
		tv_send_amount = (TextView) findViewById(R.id.tv_send_amount);
		tv_outside = (TextView) findViewById(R.id.tv_outside);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_top = (TextView) findViewById(R.id.tv_top);

	}

	private void initListener() {
		ibtnFav.setOnClickListener(listener);
		findViewById(R.id.btn_location).setOnClickListener(listener);
		findViewById(R.id.btn_error).setOnClickListener(listener);
		findViewById(R.id.btn_comment).setOnClickListener(listener);
	}

	private class CommentListTask extends AsyncHttpTask<CommentListV2Response> {

		public CommentListTask() {
			super(activity);
		}

		public void send() {
			CommentListV2Request request = new CommentListV2Request(restaurantId, pageSize, pageNum);
			super.send(request);
		}

		@Override
		public void onStart() {
			showLoadingProgressDialog();
		}

		@Override
		public void onFinish() {
			dismissProgressDialog();
		}

		/**
		 * With no network or no data, the comment button gets the no-comments label and is
		 * disabled, the same as a zero total.
		 */
		@Override
		public void onNoNet() {
			((Button) findViewById(R.id.btn_comment)).setText("暂无点评 ");
			((Button) findViewById(R.id.btn_comment)).setEnabled(false);
		}

		@Override
		public void onNoData() {
			((Button) findViewById(R.id.btn_comment)).setText("暂无点评 ");
			((Button) findViewById(R.id.btn_comment)).setEnabled(false);
		}

		@Override
		public void onNormal(CommentListV2Response response) {
			showComment(response);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}

		public void showComment(CommentListV2Response response) {
			// A null or zero total disables the button. Totals above 99 are capped in the label,
			// e.g. 150 is shown as "99+", and smaller totals are shown as they are.
			if (response.getRetCode().equals(GpConstants.RES_OK)) {
				if (response.getTotal() == null || response.getTotal() == 0) {

					((Button) findViewById(R.id.btn_comment)).setText("暂无点评 ");
					((Button) findViewById(R.id.btn_comment)).setEnabled(false);
				} else {
					// The total is converted through a string before it is compared with 99.
					Integer Total = Integer.valueOf("" + response.getTotal());
					if (Total > 99) {
						((Button) findViewById(R.id.btn_comment)).setText("查看点评" + "99+");
					} else {
						((Button) findViewById(R.id.btn_comment)).setText("查看点评 " + response.getTotal());
					}
				}

			} else {
				ToastUtil.showMessage(response.getErrorInfo());
			}
		}

	}

	public void show(RestaurantDetailResponse response) {
		name = response.getName();
		address = response.getAddress();
		lat = response.getLat();
		lon = response.getLon();
		restaurantId = response.getRestaurantId();
		tv_rest_name.setText(response.getName());
		tv_rest_phone.setText(response.getTel());
		tv_rest_addr.setText(response.getAddress());
		tv_top.setText(response.getName());
		// The server grades are doubled star values, so halving them restores stars, e.g. 7
		// becomes 3.5. This reverses the doubling that the appraise screen applies when it
		// submits.
		rbar_speed.setRating(response.getSpeedGrade() * (float) 0.5);
		rbar_taste.setRating(response.getTasteGrade() * (float) 0.5);
		rbar_weight.setRating(response.getWeightGrade() * (float) 0.5);
		// Fees above zero are printed with one decimal, e.g. 12 shows as 12.0. Zero or a negative
		// fee shows the "none" text instead.
		if (response.getMinTakeOutFee() > 0) {
			tv_send_amount.setText("起送金额:￥" + String.format("%.1f", response.getMinTakeOutFee()) + "起送");
		} else {
			tv_send_amount.setText("起送金额: 无");
		}
		if (response.getTakeOutPrice() > 0) {
			tv_outside.setText("外送费用:￥" + String.format("%.1f", response.getTakeOutPrice()));
		} else {
			tv_outside.setText("外送费用: 无");
		}
		tv_time.setText("送餐时间:" + response.getLunchStartTime() + "-" + response.getLunchEndTime() + "  "
				+ response.getDinnerStartTime() + "-" + response.getDinnerEndTime());
		// An empty remark is replaced by a placeholder.
		tv_comment.setText("备注:" + (response.getRemark().equals("") ? "暂无" : response.getRemark()));
		// Only a fav value of 1 selects the button; any other value clears it.
		if (response.getFav() == 1) {
			ibtnFav.setSelected(true);
		} else {
			ibtnFav.setSelected(false);
		}
	}

	private class RestaurantDetailTask extends AsyncHttpTask<RestaurantDetailResponse> {

		public RestaurantDetailTask() {
			super(activity);
		}

		public void send() {
			RestaurantDetailRequest request = new RestaurantDetailRequest(restaurantId);
			super.send(request);
		}

		@Override
		public void onStart() {
			showLoadingProgressDialog();
		}

		@Override
		public void onFinish() {
			dismissProgressDialog();
		}

		@Override
		public void onNoNet() {
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onNormal(RestaurantDetailResponse response) {
			show(response);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	/**
	 * 收藏监听
	 */
	private void toggleFav() {
		// A selected button means the restaurant is already a favourite, so a tap removes it.
		// Removing without a login only opens the login screen and remembers nothing, while adding
		// also sets faving so the add can resume after login.
		if (ibtnFav.isSelected()) {
			if (LoginManager.isLogin()) {
				new RemoveFavRestaurantTask().send();
			} else {
				LoginManager.againLogin(this);
			}
		} else {
			if (LoginManager.isLogin()) {
				new AddFavRestaurantTask().send();
			} else {
				faving = true;
				LoginManager.againLogin(this);
			}

		}
	}

	/**
	 * 移除收藏的餐馆
	 */
	private class RemoveFavRestaurantTask extends AsyncHttpTask<BaseResponse> {

		public RemoveFavRestaurantTask() {
			super(activity);
		}

		public void send() {
			RemoveFavRestaurantRequest request = new RemoveFavRestaurantRequest(restaurantId);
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

		}

		@Override
		public void onNoData() {

		}

		@Override
		public void onNormal(BaseResponse response) {
			// 讲ibtnFav设置为非选中状态
			ibtnFav.setSelected(false);
			// The removal has no retCode check: any normal reply clears the selection and shows
			// the cancel message for one second. The screen stays open.
			showDoSuccessProgressDialog(getString(R.string.common_fav_cancel));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dismissProgressDialog();
				}
			}, 1000);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}

	}

	private class AddFavRestaurantTask extends AsyncHttpTask<BaseResponse> {

		public AddFavRestaurantTask() {
			super(activity);
		}

		public void send() {
			AddFavRestaurantRequest request = new AddFavRestaurantRequest(restaurantId);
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

		}

		@Override
		public void onNoData() {

		}

		@Override
		public void onNormal(BaseResponse response) {
			// RES_OK selects the button and shows a success dialog for one second. "3053" also
			// selects the button, but without a dialog. Any other code leaves the button as it
			// was.
			String retCode = response.getRetCode();
			if (GpConstants.RES_OK.equals(retCode)) {
				// 讲ibtnFav设置为选中状态
				ibtnFav.setSelected(true);
				showDoSuccessProgressDialog(getString(R.string.common_fav_success));
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dismissProgressDialog();
					}
				}, 1000);
			} else if ("3053".equals(retCode)) {
				// 讲ibtnFav设置为选中状态
				ibtnFav.setSelected(true);
			}

		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}

	}

	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_btn_fav:
					toggleFav();
					break;
				case R.id.btn_location:
					// The map opens only after a non-zero longitude has arrived from the detail
					// reply.
					if (lon != null && lon != 0){
						IntentUtil.toRestaurantToMap(activity, name, address, lon, lat);
					}
					break;
				case R.id.btn_error:

					// Reporting an error requires a login; without one the user is sent to the
					// login screen instead.
					if (LoginManager.isLogin()) {
						new ErrorActionSheetDialogUtil().showErrorActionSheetDialog(RestaurantDetailsActivity.this, restaurantId);
					} else {
						LoginManager.againLogin(RestaurantDetailsActivity.this);
					}
					break;
				case R.id.btn_comment:
					// The comment screen gets the stored restaurantId and name. The name is still
					// null if the details have not loaded yet.
					Intent comment_intent = new Intent(activity, CommentOfRestaurantActivity.class);
					comment_intent.putExtra("restaurantId", restaurantId);
					comment_intent.putExtra("restaurantName", name);
					startActivity(comment_intent);
					break;
				default:
					break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 13: returning from the login screen
		if (requestCode == IntentUtil.TO_LOGIN) {
			// 添加收藏
			if (faving) {
				faving = false;
				// The add runs only if the login actually succeeded; faving has already been
				// cleared either way.
				if (LoginManager.isLogin()) {
					new AddFavRestaurantTask().send();
				}
			}
		}
	}
}
