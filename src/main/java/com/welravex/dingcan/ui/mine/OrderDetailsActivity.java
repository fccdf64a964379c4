/*
 * Shows one order's details on two swipeable pages: a status timeline and a summary of the
 * restaurant, dishes and prices. Each onResume fetches the order by the orderId intent extra. On
 * success the status page is rebuilt from the response's timeline, one inflated row per status,
 * and the info page is refilled. Row builders share the view and contentViewHolder fields, so a
 * row must be inflated into them before it is filled and inserted. The cancel dialog and the
 * comment and phone actions send further requests from rows built here.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.OrderDetailItem;
import com.welravex.dingcan.entity.OrderDetailStatusTimeline;
import com.welravex.dingcan.entity.request.CloseOrderRequest;
import com.welravex.dingcan.entity.request.OrderDetailRequest;
import com.welravex.dingcan.entity.request.RemoveOrderRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.OrderDetailResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.CommonTask;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.StatusConstants;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.TimeUtil;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends AbstractAsyncActivity {

	/**
	 * Threshold for intervalTime before the comment row appears; the closed-order branch of
	 * isToShowReminderTel also compares against it.
	 */
	private final int ORDER_REVIEW_TIME = 15;
	/**
	 * Threshold for intervalTime before the phone reminder row appears, used only when no usable
	 * expected time is given.
	 */
	private final int ORDER_TEL_TIME = 30;

	/**
	 * Read from the intent in init; it is 0 when the extra is absent, and both the detail and
	 * removal requests send it.
	 */
	private long orderId;
	private View vDetailsStatus, vDetailsInfo;
	private ViewPager mViewPager;
	private LinearLayout lyPoints, lyStatusContent;
	/**
	 * Page indicator dots, one per page; the disabled dot marks the current page.
	 */
	private ImageView[] imgs;
	private int currentIndex;
	/**
	 * Set per status inside the timeline loop and read by showProcStatusView, so it always
	 * reflects the status being rendered.
	 */
	private long intervalTime;
	/**
	 * False once the timeline holds any cancel or close status; it gates the cancel strip, the
	 * phone row and the comment row.
	 */
	private boolean btnEnable;
	private boolean isToShowBtn;
	/**
	 * The row currently being built; addViewWithAnim inserts whatever this holds.
	 */
	private View view;
	private ListView mListView;
	private LayoutInflater inflater;
	/**
	 * One holder is reused, and initContentView rebinds its fields to the newest inflated row.
	 */
	private ContentViewHolder contentViewHolder;
	private OrderDetailsAdapter adapter;

	/**
	 * Last successful detail response, also read later by the click listener and by the phone and
	 * comment rows.
	 */
	private OrderDetailResponse orderDetailResponse;
	private List<OrderDetailItem> orderDetailItemList;
	private List<OrderDetailStatusTimeline> statusList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetching on every resume rebuilds both pages, so the status shown is current after
		// returning to this screen.
		new OrderDetailTask().send();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		orderId = getIntent().getLongExtra("orderId", 0);
		TextView tvTop = (TextView) findViewById(R.id.tv_top);
		tvTop.setText(String.format("单号:%s", getIntent().getStringExtra("orderSn")));
		// Must run before the next lines, because it inflates vDetailsInfo, which holds the dish
		// list.
		initViewPager();
		orderDetailItemList = new ArrayList<OrderDetailItem>();
		mListView = (ListView) vDetailsInfo.findViewById(R.id.lv_info_dishes);

		// The adapter keeps this list, so showDetailsInfo refills it in place rather than
		// replacing it.
		adapter = new OrderDetailsAdapter(OrderDetailsActivity.this, orderDetailItemList);
		mListView.setAdapter(adapter);
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp_order_details);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		lyPoints = (LinearLayout) findViewById(R.id.ly_points);

		LayoutInflater mLi = LayoutInflater.from(this);
		vDetailsStatus = mLi.inflate(R.layout.activity_order_details_status, null);
		vDetailsInfo = mLi.inflate(R.layout.activity_order_details_info, null);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(vDetailsStatus);
		views.add(vDetailsInfo);
		// Takes the first children of ly_points as dots, one per page, so that layout needs at
		// least two children.
		imgs = new ImageView[views.size()];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = (ImageView) lyPoints.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentIndex = 0;
		imgs[currentIndex].setEnabled(false);

		// Both page views are built once and kept in the views list, so adding and removing them
		// only attaches and detaches the same instances.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		// With two pages, position 0 is the status timeline and position 1 is the order info.
		mViewPager.setAdapter(mPagerAdapter);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			setCurrentPoint(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private void setCurrentPoint(int position) {
		// Ignores out-of-range positions and reselecting the current page, so at most one dot is
		// disabled at a time.
		if (position < 0 || position > imgs.length - 1 || currentIndex == position) {
			return;
		}
		imgs[currentIndex].setEnabled(true);
		imgs[position].setEnabled(false);
		currentIndex = position;
	}
	
	/**
	 * Loads the order detail; onNormal fills the status page first and then the info page.
	 */
	private class OrderDetailTask extends AsyncHttpTask<OrderDetailResponse> {
		protected OrderDetailTask() {
			super(activity);
		}

		protected void send() {
			super.send(new OrderDetailRequest(orderId));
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
			ToastUtil.showMessage(R.string.no_net);
		}

		@Override
		public void onNoData() {
			// An empty response shows the same no-network message as a missing connection.
			ToastUtil.showMessage(R.string.no_net);
		}

		@Override
		public void onNormal(OrderDetailResponse response) {
			orderDetailResponse = response;
			showDetailsStatus();
			showDetailsInfo();
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			// The error toast appears only when LoginManager.checkingLogin returns true.
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}

		private void showDetailsStatus() {
			// Clears rows from an earlier load, since each resume rebuilds the timeline.
			if (lyStatusContent != null) {
				lyStatusContent.removeAllViews();
			}
			// The inflater and container set here are also used later by initContentView and
			// addViewWithAnim, including from the removal task.
			inflater = LayoutInflater.from(OrderDetailsActivity.this);
			lyStatusContent = (LinearLayout) vDetailsStatus.findViewById(R.id.ly_order_details_status_content);
			contentViewHolder = new ContentViewHolder();
			
			// statusList is the response's list; the FIRST case below may remove an entry from it,
			// and isCanceled and statusList.get(0) read the list after that.
			statusList = orderDetailResponse.getOrderDetailStatusTimelineList();

			// 是否显示取消订单与（评价/电话)
			btnEnable = toggleButton(statusList);

			// Walks from the last entry to the first and inserts each row at index 0, so entry 0
			// ends up at the top; the code treats entry 0 as the newest status.
			for (int i = statusList.size() - 1; i >= 0; i--) {
				OrderDetailStatusTimeline status =  statusList.get(i);
				
				// Inflated before the switch because showSingleLine and showProcStatusView fill
				// this row but do not inflate one; showDoubleLineText inflates its own and
				// replaces it.
				view = initContentView(contentViewHolder);
				
				intervalTime = TimeUtil.calculateTime(status.getCreatedAt());
				
				contentViewHolder.tvOrderStatusTime.setText(TimeUtil.formatTime(status.getCreatedAt()));
				
				switch (status.getStatus()) {
				// The first PROC entry is removed so only one of the pair is shown, and i is
				// decremented with the removal to account for the shorter list.
				case StatusConstants.ORDER_STATUS_FIRST:
					showProcStatusView("您是首次下单，稍后客服会与您确认", "一分钟内您也可以取消订单");
					// 第一次下单处理中与已提交同时显示,所以有一条数据是多余的
					for (int j = 0; j < statusList.size(); j++) {
						if(statusList.get(j).getStatus() == StatusConstants.ORDER_STATUS_PROC){
							statusList.remove(j);
							i--;
							break;
						}
					}
					break;
				case StatusConstants.ORDER_STATUS_PROC:
					showProcStatusView("提交订单成功，等待餐馆确认", "一分钟内您也可以取消订单");
					break;
				case StatusConstants.ORDER_STATUS_USER_CANC:
					showSingleLine("您已取消订单", status.getCreatedAt(), R.drawable.order_detail_status_icon_error);
					break;
				case StatusConstants.ORDER_STATUS_SUCC:
					// Without an expected time (empty or 无以后), the row adds the hint about the
					// reminder; otherwise it is a single line.
					String expectTime = orderDetailResponse.getExpectTime();
					if (StringUtils.isEmpty(expectTime) || "无以后".equals(expectTime)) {
						showDoubleLineText("餐馆已接收订单", "30分钟之后，可以使用催单功能", status.getCreatedAt(), R.drawable.order_detail_status_icon_success);
					} else {
						showSingleLine("餐馆已接收订单", status.getCreatedAt(), R.drawable.order_detail_status_icon_success);
					}

					// The phone and comment rows are added only when no cancel status exists; they
					// go in above this SUCC row because each insert is at index 0.
					if (!isCanceled(statusList)) {
						// statusList.get(0) is the newest status; its time serves as the close
						// time only when that status is ORDER_CLOSE.
						showSuccessStatusView(intervalTime, status.getCreatedAt(), statusList.get(0).getCreatedAt());
					}
					break;
				case StatusConstants.ORDER_STATUS_STOCKOUT:
					showDoubleLineText("餐馆已取消订单", status.getRemark(), status.getCreatedAt(), R.drawable.order_detail_status_icon_error);
					break;
				case StatusConstants.ORDER_STATUS_SYS_CANC:
					showDoubleLineText("餐馆已取消订单", status.getRemark(), status.getCreatedAt(), R.drawable.order_detail_status_icon_error);
					break;
				case StatusConstants.ORDER_STATUS_ORDER_CLOSE:
					// A closed order that was also cancelled shows no close row, so the row
					// inflated for it is never inserted.
					if (!isCanceled(statusList)) {
						showSingleLine("订单已结束", status.getCreatedAt(), R.drawable.order_detail_status_icon_success);
					}
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * True if any entry is a user, stockout or system cancel; unlike toggleButton, a close
		 * status alone does not count.
		 */
		private boolean isCanceled(List<OrderDetailStatusTimeline> statusList) {
			for (int i = 0; i < statusList.size(); i++) {
				if (statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_USER_CANC ||
						statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_STOCKOUT ||
						statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_SYS_CANC) {
					return true;
				}
			}
			return false;
		}

		/**
		 * 控制取消订单和评价/电话按钮是否可用
		 * 订单有一条状态为已取消或已结束时返回false
		 * */
		private boolean toggleButton(List<OrderDetailStatusTimeline> statusList) {
			for (int i = 0; i < statusList.size(); i++) {
				if (statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_USER_CANC ||
						statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_STOCKOUT ||
						statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_SYS_CANC ||
						statusList.get(i).getStatus() == StatusConstants.ORDER_STATUS_ORDER_CLOSE) {
					return false;
				}
			}
			return true;
		}

		private void showProcStatusView(String statusInfo, String remark) {
			contentViewHolder.lyOrderStatusStatus.setVisibility(View.VISIBLE);
			contentViewHolder.tvOrderStatusRemark.setVisibility(View.VISIBLE);
			contentViewHolder.tvOrderStatusCancel.setVisibility(View.VISIBLE);

			contentViewHolder.ivOrderDetailsStatusIcon.setBackgroundResource(R.drawable.order_detail_status_icon_success);
			contentViewHolder.tvOrderStatusStatus.setText(statusInfo);
			contentViewHolder.tvOrderStatusRemark.setText(remark);

			// The cancel strip is shown and enabled only while intervalTime is at most 3 and
			// btnEnable holds; otherwise it is hidden and disabled.
			if(intervalTime <= 3 && btnEnable){
				contentViewHolder.lyOrderStatusHalf.setVisibility(View.VISIBLE);
				contentViewHolder.tvOrderStatusCancel.setEnabled(true);
				contentViewHolder.lyOrderStatusHalf.setEnabled(true);
			}else{
				contentViewHolder.lyOrderStatusHalf.setVisibility(View.GONE);
				contentViewHolder.tvOrderStatusCancel.setEnabled(false);
				contentViewHolder.lyOrderStatusHalf.setEnabled(false);
			}
			// The listener is attached in both cases, but the strip can be clicked only when it is
			// visible and enabled.
			contentViewHolder.lyOrderStatusHalf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseDialog dialog = UIHelper.alarmDialogFactory(activity, 2);
					dialog.setOnItemClickListener(new BaseDialog.OnItemClickListener() {
						@Override
						public void onItemClick(View v, int position) {
							// Only the first dialog option sends the removal request; any other
							// position just dismisses.
							if (position == 0) {
								new RemoveOrderRequestTask().send();
							}
						}
					});
					dialog.show(R.string.order_remove_tip);
				}
			});
			addViewWithAnim();
		}
		
		/**
		 * Adds the phone row first and the comment row second, so the comment row ends up above
		 * it.
		 */
		private void showSuccessStatusView(long intervalTime, String statusCreateTime, String orderCloseTime) {
			// For example, if intervalTime is 20, a phone row appears only if isToShowReminderTel
			// agrees, and the comment row appears because 20 is at least 15.
			boolean toShowReminderTel = isToShowReminderTel(intervalTime, orderDetailResponse.getExpectTime(), statusCreateTime, orderCloseTime);
			if(toShowReminderTel){
				showTelView(statusCreateTime);
			}
			if(intervalTime >= ORDER_REVIEW_TIME){
				isToShowBtn = true;
				showCommentBtn(statusCreateTime);
			}else{
				isToShowBtn = false;
			}
		}

		/**
		 * 判断是否显示催单电话
		 * */
		private boolean isToShowReminderTel(long intervalTime, String expectTime, String statusCreateTime, String orderCloseTime) {
			// expectTime is either a full timestamp or a clock time followed by 以后. For example,
			// 12:30以后 becomes 12:30:00 on the day of getOrderTime(). When neither parses,
			// dateExpect stays null. The empty (or missing) and 无以后 cases never read it, because
			// they take the interval branches below.
			Date dateNow = null, dateExpect = null;
			String suffix = "以后";
			if (expectTime == null) {
				expectTime = "";
			}
			
			try {
				// dateNow is assigned before the parse, so it stays set even when the
				// full-timestamp parse throws.
				dateNow = new Date(System.currentTimeMillis());
				dateExpect = new SimpleDateFormat(TimeUtil.TIME_FORMAT_SERVER).parse(expectTime);
			} catch (ParseException e) {
				LogUtil.trace(e);
				try {
					// Requires at least one character before 以后, so a value that is just 以后 leaves
					// dateExpect null.
					if (expectTime.indexOf(suffix) > 0) {
						Date tempTime = new SimpleDateFormat(TimeUtil.TIME_FORMAT_CLIENT_TIME).parse(expectTime.substring(0, expectTime.indexOf(suffix)));
						// The date comes from the order time and only the hour and minute come
						// from expectTime, with seconds set to 0.
						dateExpect = new SimpleDateFormat(TimeUtil.TIME_FORMAT_SERVER).parse(orderDetailResponse.getOrderTime());
						dateExpect.setHours(tempTime.getHours());
						dateExpect.setMinutes(tempTime.getMinutes());
						dateExpect.setSeconds(0);
					}
				} catch (ParseException e1) {
					LogUtil.trace(e);
				}
			}
			
			// 最新一条状态为订单已结束
			if(StatusConstants.ORDER_STATUS_ORDER_CLOSE == statusList.get(0).getStatus()){
				// For a closed order with no expected time, the gap between this status and the
				// close is compared with ORDER_REVIEW_TIME rather than ORDER_TEL_TIME.
				if (StringUtils.isEmpty(expectTime) || "无以后".equals(expectTime)) {
					return TimeUtil.calculateTime(statusCreateTime, orderCloseTime) >= ORDER_REVIEW_TIME;
				}else{
					Date dateClose = null;
					try {
						dateClose = new SimpleDateFormat(TimeUtil.TIME_FORMAT_SERVER).parse(orderCloseTime);
					} catch (ParseException e) {
						LogUtil.trace(e);
					}
					// With an expected time, the reminder counts as due when the close came after
					// the expected moment, e.g. closed at 12:40 against 12:30 gives true.
					return dateClose.after(dateExpect);
				}
			}else{
				try {
					// For an open order, either enough time has passed since this status or the
					// current time is past the expected moment; any exception in this check
					// returns false.
					if (StringUtils.isEmpty(expectTime) || "无以后".equals(expectTime)) {
						return intervalTime >= ORDER_TEL_TIME;
					}else{
						return  dateNow.after(dateExpect);
					}
				} catch (Exception e) {
					LogUtil.trace(e);
					LogUtil.trace("what are you fuck for.....");
					return  false;
				}
			}
		}

		// 显示评价按钮
		private void showCommentBtn(String statusCreateTime) {
			// Adds nothing when btnEnable is false; the comment button then sends
			// CloseOrderRequest through the shared listener.
			if(btnEnable){
				view = initContentView(contentViewHolder);
				contentViewHolder.tvOrderStatusTime.setText(TimeUtil.formatTime(statusCreateTime));

				// Removes the parent layout's padding for this row only.
				view.findViewById(R.id.ly_order_details_status_parents).setPadding(0, 0, 0, 0);
				contentViewHolder.ivOrderDetailsStatusIcon.setBackgroundResource(R.drawable.order_detail_status_icon_proc);
				contentViewHolder.btnOrderStatusComment.setVisibility(View.VISIBLE);

				contentViewHolder.btnOrderStatusComment.setEnabled(btnEnable);
				contentViewHolder.btnOrderStatusComment.setOnClickListener(listener);
				addViewWithAnim();
			}
		}

		// 显示电话按钮
		private void showTelView(String statusCreateTime) {
			// Reuses the ly_order_status_half strip that cancel rows use, but wires it to the
			// shared listener, which dials the restaurant for that id.
			if(btnEnable){
				view = initContentView(contentViewHolder);
				contentViewHolder.tvOrderStatusTime.setText(TimeUtil.formatTime(statusCreateTime));
				
				contentViewHolder.lyOrderStatusHalf.setVisibility(View.VISIBLE);
				contentViewHolder.tvOrderStatusTel.setVisibility(View.VISIBLE);
				contentViewHolder.tvOrderStatusRemark.setVisibility(View.VISIBLE);
				// Adds 10 dp of vertical padding around the hint, converted to pixels for the
				// screen density.
				contentViewHolder.tvOrderStatusRemark.setPadding(0, Utils.dip2px(OrderDetailsActivity.this, 10.0F),
						0, Utils.dip2px(OrderDetailsActivity.this, 10.0F));

				contentViewHolder.ivOrderDetailsStatusIcon.setBackgroundResource(R.drawable.order_detail_status_icon_proc);
				contentViewHolder.tvOrderStatusRemark.setText("如果长时间没送餐给您，可以打电话催单");
				contentViewHolder.tvOrderStatusTel.setText(orderDetailResponse.getRestaurantTel());
				contentViewHolder.tvOrderStatusTel.setEnabled(btnEnable);
				contentViewHolder.lyOrderStatusHalf.setEnabled(btnEnable);

				contentViewHolder.lyOrderStatusHalf.setOnClickListener(listener);
				addViewWithAnim();
			}
		}

		private void showDetailsInfo() {
			((TextView) vDetailsInfo.findViewById(R.id.tv_info_rest_name))
					.setText(orderDetailResponse.getRestaurantName());

			// The remark line is set only when the remark or the expected time is non-empty; an
			// empty or 无以后 expected time shows 尽快送达 after the remark.
			if (!StringUtils.isEmpty(orderDetailResponse.getRemark())
					|| !StringUtils.isEmpty(orderDetailResponse.getExpectTime())) {
				if (StringUtils.isEmpty(orderDetailResponse.getExpectTime()) || "无以后".equals(orderDetailResponse.getExpectTime())) {
					((TextView) vDetailsInfo.findViewById(R.id.tv_info_remark))
							.setText(String.format("%s  %s", orderDetailResponse.getRemark(), "尽快送达"));
				} else {
					((TextView) vDetailsInfo.findViewById(R.id.tv_info_remark))
							.setText(String.format("%s  %s送餐", orderDetailResponse.getRemark(), orderDetailResponse.getExpectTime()));
				}
			}

			((TextView) vDetailsInfo.findViewById(R.id.tv_info_take_out_price))
					.setText(orderDetailResponse.getTakeOutPrice().floatValue() == 0.0F ? "外送费:无"
							: String.format("外送费:%s元", orderDetailResponse.getTakeOutPrice()));
			((TextView) vDetailsInfo.findViewById(R.id.tv_info_total_price))
					.setText(String.format("合计:￥%s", orderDetailResponse.getTotalPrice()));

			((TextView) vDetailsInfo.findViewById(R.id.tv_info_time)).setText(orderDetailResponse.getOrderTime());
			((TextView) vDetailsInfo.findViewById(R.id.tv_info_user_addr)).setText(orderDetailResponse.getAddress());

			// Sums the quantity of every item, e.g. 2 and 1 give 数量:3份.
			int totalNum = 0;
			for (OrderDetailItem item : orderDetailResponse.getOrderDetailItemList()) {
				totalNum += item.getNum();
			}
			((TextView) vDetailsInfo.findViewById(R.id.tv_info_dishes_num_total)).setText(String.format("数量:%d份", totalNum));

			// Replaces the adapter's list contents in place, then notifies it so the dish list
			// redraws.
			orderDetailItemList.clear();
			orderDetailItemList.addAll(orderDetailResponse.getOrderDetailItemList());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches by view id, so one instance serves the comment button and the phone strip of any
	 * row.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 评价
			case R.id.btn_order_status_comment:
				// Sends CloseOrderRequest through CommonTask and closes the screen right away
				// without waiting for a reply.
				CommonTask.baseSend(activity, new CloseOrderRequest(orderDetailResponse.getOrderId()));
				finish();
				break;
			// 电话
			case R.id.ly_order_status_half:
				AppUtils.showCall(OrderDetailsActivity.this, orderDetailResponse.getRestaurantTel(), null, null);
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Inserts the current view field at index 0, so callers must assign view first; the animation
	 * is set on the container each time.
	 */
	private void addViewWithAnim() {
		Animation in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rebound_in);
		lyStatusContent.setAnimation(in);

		lyStatusContent.addView(view, 0);
	}
	
	/**
	 * Fills contentViewHolder's current row but does not inflate one, so callers must call
	 * initContentView before it.
	 */
	private void showSingleLine(String tips, String createDate, int drawableId) {
		contentViewHolder.lyOrderStatusStatus.setVisibility(View.VISIBLE);
		contentViewHolder.ivOrderDetailsStatusIcon.setBackgroundResource(drawableId);

		contentViewHolder.tvOrderStatusStatus.setText(tips);

		contentViewHolder.lyOrderStatusStatus.setPadding(0, 0, 0, 0);

		contentViewHolder.tvOrderStatusTime.setText(TimeUtil.formatTime(createDate));
		addViewWithAnim();
	}

	private void showDoubleLineText(String tips, String remark, String createTime, int drawableId) {
		// Inflates a fresh row, so any row prepared by the caller is replaced and not inserted.
		view = initContentView(contentViewHolder);

		contentViewHolder.lyOrderStatusStatus.setVisibility(View.VISIBLE);
		contentViewHolder.tvOrderStatusRemark.setVisibility(View.VISIBLE);
		contentViewHolder.tvOrderStatusStatus.setVisibility(View.VISIBLE);

		contentViewHolder.ivOrderDetailsStatusIcon.setBackgroundResource(drawableId);
		contentViewHolder.tvOrderStatusStatus.setText(tips);
		contentViewHolder.tvOrderStatusRemark.setText(StringUtils.isEmpty(remark) ? "" : remark);

		contentViewHolder.tvOrderStatusTime.setText(TimeUtil.formatTime(createTime));
		addViewWithAnim();
	}
	
	/**
	 * Cancels the order by id; on success it adds a cancelled row at the top without refetching.
	 */
	private class RemoveOrderRequestTask extends AsyncHttpTask<BaseResponse> {
		/**
		 * Request time in the server format, recorded in onStart and shown as the time of the new
		 * cancelled row.
		 */
		String createTime;

		protected RemoveOrderRequestTask() {
			super(activity);
		}

		protected void send() {
			super.send(new RemoveOrderRequest(orderId));
		}
		
		/**
		 * Overridden only to record the time, so this task shows no loading dialog.
		 */
		@Override
		public void onStart() {
			Date date=new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.TIME_FORMAT_SERVER);
			createTime = sdf.format(date);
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
		public void onNormal(BaseResponse resp) {
			OrderDetailsActivity.super.showDoSuccessProgressDialog(R.string.order_remove_success);
			// The success dialog closes itself after 1000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
				}
			}, 1000);

			// Disables and hides the cancel strip of the row contentViewHolder currently points
			// to.
			contentViewHolder.lyOrderStatusHalf.setEnabled(false);
			contentViewHolder.tvOrderStatusCancel.setEnabled(false);
			
			contentViewHolder.lyOrderStatusHalf.setVisibility(View.GONE);

			// A new holder and row are created before showSingleLine, which requires an already
			// inflated row.
			contentViewHolder = new ContentViewHolder();
			view = initContentView(contentViewHolder);
			showSingleLine("您已取消订单", createTime, R.drawable.order_detail_status_icon_error);
		}

		@Override
		public void onError(String retCode, String errorInfo) {
			if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	/**
	 * Inflates a new status row, assigns it to the view field and binds every holder field to its
	 * children; inflater must already be set by showDetailsStatus.
	 */
	private View initContentView(ContentViewHolder contentViewHolder) {
		view = inflater.inflate(R.layout.item_order_details_status, null);
		contentViewHolder.btnOrderStatusComment = (Button) view.findViewById(R.id.btn_order_status_comment);
		contentViewHolder.lyOrderStatusHalf = (LinearLayout) view.findViewById(R.id.ly_order_status_half);
		contentViewHolder.lyOrderStatusStatus = (LinearLayout) view.findViewById(R.id.ly_order_status_status);
		contentViewHolder.tvOrderStatusStatus = (TextView) view.findViewById(R.id.tv_order_status_status);
		contentViewHolder.tvOrderStatusRemark = (TextView) view.findViewById(R.id.tv_order_status_remark);
		contentViewHolder.tvOrderStatusTime = (TextView) view.findViewById(R.id.tv_order_status_time);
		contentViewHolder.tvOrderStatusTel = (TextView) view.findViewById(R.id.tv_order_status_tel);
		contentViewHolder.tvOrderStatusCancel = (TextView) view.findViewById(R.id.tv_order_status_cancel);
		contentViewHolder.ivOrderDetailsStatusIcon = (ImageView) view.findViewById(R.id.iv_order_details_status_icon);
		return view;
	}

	/**
	 * Holds the child views of one status row; the fields point at whichever row initContentView
	 * inflated last.
	 */
	private class ContentViewHolder {
		LinearLayout lyOrderStatusHalf;
		LinearLayout lyOrderStatusStatus;
		TextView tvOrderStatusStatus;
		TextView tvOrderStatusRemark;
		TextView tvOrderStatusTime;
		TextView tvOrderStatusTel;
		TextView tvOrderStatusCancel;
		ImageView ivOrderDetailsStatusIcon;
		Button btnOrderStatusComment;
	}
}
