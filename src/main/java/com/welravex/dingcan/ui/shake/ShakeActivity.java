/*
 * Runs a shake-to-pick screen: a shake reported by ShakeListener plays a sound and a split-image
 * animation, then two seconds later sends a location-based random-dish request through
 * RandomDishesTask. The request callbacks reopen the shake gate and either fill the dish and
 * restaurant views or show a no-content tip. The order button stores a HistoryTask under this
 * activity's hashCode and runs it at once when logged in, or after the login screen returns
 * RESULT_OK. Entries keyed by hashCode in RestaurantCarManager and HistoryTaskManager are set up
 * in init, passed again on every resume and removed in onDestroy.
 */
package com.welravex.dingcan.ui.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.request.RandomDishesLbsV3Request;
import com.welravex.dingcan.entity.response.RandomDishesLbsV3Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.GpConstants;
import com.welravex.dingcan.util.HistoryTask;
import com.welravex.dingcan.util.HistoryTaskManager;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;

public class ShakeActivity extends AbstractAsyncActivity
{

	/**
	 * Key for this activity's entries in RestaurantCarManager and HistoryTaskManager, taken from
	 * Object.hashCode() in init.
	 */
	private int hashCode;

	private Button im_back;

	private RelativeLayout rl_shake_content;
	private TextView shake_top_tips;
	private ProgressBar shake_bar;
	private TextView tv_restaurant_name;
	private TextView tv_distance;
	private TextView tv_dishes_name;
	private TextView tv_sale_num;// 销量
	private TextView tv_price;// 价格

	private TextView tv_shake_tips;

	private ImageView img_line_up;

	private ImageView img_line_down;

	/**
	 * Both hold the last successful result; they stay null until one arrives, and the order task
	 * does nothing while either is null.
	 */
	private DishesList dishesList;
	private RestaurantInfo restaurantInfo;

	private Context mContext;

	private Button btn_order;
	private RelativeLayout rl_dishes;

	/**
	 * Stopped for the two-second animation and started again by the delayed step, so shakes during
	 * the animation are not reported.
	 */
	ShakeListener mShakeListener = null;
	Vibrator mVibrator;
	private MediaPlayer mPlayerSound;
	private MediaPlayer mPlayerEnd;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;

	private PreferenceUtils utils;

	boolean is_shake = true;// true为可以摇一摇
	boolean is_pause = false;// true为界面已暂停，不处理摇一摇

	// Runs the step after the shake animation; onDestroy drops a step still waiting.
	private Handler shakeHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		init();
		mShakeListener = new ShakeListener(this);
		// The gate lets one shake through at a time: is_shake turns false here and turns true
		// again only when a request callback runs or the activity resumes. While paused no shake
		// is handled, even when a callback reopens the gate.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
		{
			public void onShake()
			{
				if (is_shake && !is_pause)
				{
					shake_top_tips.setVisibility(View.GONE);
					is_shake = false;
					startAnim(); // 开始 摇一摇手掌动画
					img_line_down.setVisibility(View.VISIBLE);
					img_line_up.setVisibility(View.VISIBLE);
					mShakeListener.stop();
					playSound(mPlayerSound);
					shake_bar.setVisibility(View.VISIBLE);
					tv_shake_tips.setText(R.string.shake_loading_tips);
					rl_shake_content.setVisibility(View.GONE);
					// The 2000 ms delay equals the two 1000 ms halves of startAnim, so the request
					// goes out once the animation has run.
					shakeHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							mVibrator.cancel();
							new RandomDishesTask().send();
							// The listener is live again here but the gate stays shut until a
							// RandomDishesTask callback sets is_shake back to true.
							mShakeListener.start();
							img_line_down.setVisibility(View.GONE);
							img_line_up.setVisibility(View.GONE);
						}
					}, 2000);

				}
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closing the gate here is undone by onResume, which reopens it unconditionally, even if a
		// request sent before the pause has not yet answered.
		is_shake = false;
		is_pause = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		is_shake = true;
		is_pause = false;
		// Hands this activity's key back to RestaurantCarManager each time the screen returns to
		// the front, after the init call made in init.
		RestaurantCarManager.restoreInstance(hashCode);
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that ends with RESULT_OK runs the stored order task; a cancelled login runs
		// nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case IntentUtil.TO_LOGIN:
				HistoryTaskManager.doTask(hashCode);
				break;
			}
		}
	}

	public void init()
	{
		hashCode = hashCode();
		RestaurantCarManager.init(hashCode);
		mContext = this;
		utils = new PreferenceUtils(mContext);
		// Must be set before any shake, since the delayed step calls cancel on it.
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		rl_shake_content = (RelativeLayout) this.findViewById(R.id.rl_shake_content);
		btn_order = (Button) this.findViewById(R.id.btn_order);
		rl_dishes = (RelativeLayout) this.findViewById(R.id.rl_dishes);
		// Both players are created once here and reused for every shake; onDestroy releases them.
		mPlayerSound = initMediaPlayer(R.raw.shake_sound);
		mPlayerEnd = initMediaPlayer(R.raw.shake_end);
		mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
		img_line_down = (ImageView) this.findViewById(R.id.img_line_down);
		img_line_up = (ImageView) this.findViewById(R.id.img_line_up);
		tv_shake_tips = (TextView) this.findViewById(R.id.tv_shke_tips);
		shake_bar = (ProgressBar) this.findViewById(R.id.sake_head_progressBar);
		tv_restaurant_name = (TextView) this.findViewById(R.id.tv_restaurant_name);
		tv_distance = (TextView) this.findViewById(R.id.tv_distance);
		tv_dishes_name = (TextView) this.findViewById(R.id.tv_dishes_name);
		tv_sale_num = (TextView) this.findViewById(R.id.tv_sale_num);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		im_back = (Button) this.findViewById(R.id.im_back);

		shake_top_tips = (TextView) this.findViewById(R.id.shake_top_tips);

		im_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mPlayerSound.stop();
				mPlayerEnd.stop();
				ShakeActivity.this.finish();
			}
		});

		btn_order.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The task reads dishesList and restaurantInfo when it runs, not when it is
				// stored, so after a login round trip it orders whatever dish is current then.
				HistoryTaskManager.setHistoryTask(hashCode,new HistoryTask()
				{

					@Override
					public void doTask()
					{
						if (dishesList != null && restaurantInfo != null)
						{
							// Clearing first leaves the cart holding just this one dish and its
							// restaurant before going to payment.
							RestaurantCarManager.clear();
							RestaurantCarManager.addDishes(dishesList);
							RestaurantCarManager.setRestaurantInfo(restaurantInfo);
							IntentUtil.toPay(ShakeActivity.this);
						}
					}
				});
				if (LoginManager.isLogin())
				{
					HistoryTaskManager.doTask(hashCode);
				}
				else
				{
					LoginManager.againLogin(ShakeActivity.this);
				}
			}
		});
	}

	/**
	 * start() on a player in the wrong state, for example after stop() without a new prepare,
	 * throws IllegalStateException; it is caught and printed so a sound failure does not break the
	 * shake flow.
	 */
	private void playSound(MediaPlayer mPlayer)
	{
		try
		{
			mPlayer.start();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * MediaPlayer.create returns an already prepared player for the raw resource; the completion
	 * listener pauses it after each play, and onError returning false means the error is not
	 * handled here, so the completion listener is called as well.
	 */
	private MediaPlayer initMediaPlayer(int soundId)
	{
		MediaPlayer mPlayer = MediaPlayer.create(getBaseContext(), soundId);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				mp.pause();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				return false;
			}
		});
		return mPlayer;
	}

	/**
	 * Runs two 1000 ms translations one after the other on each image half (the second starts
	 * after the first's duration), 2000 ms in total; the upper half uses 40% of its own height and
	 * the lower half 20%.
	 */
	public void startAnim()
	{ // 定义摇一摇动画动画
		int duration = 1000;
		// 上半部分动画 图片
		AnimationSet animup = new AnimationSet(true);
		// TranslateAnimation 参数 ：XType, XValue,ToXType,ToXValue(
		// int fromXType, float fromXValue, int toXType, float toXValue,
		// int fromYType, float fromYValue, int toYType, float toYValue)
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.4f);
		// 定义动画时间
		mytranslateanimup0.setDuration(duration);
		// 第二个画面
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.4f);
		// 设置第二个动画的开始时间
		mytranslateanimup1.setStartOffset(duration);
		mytranslateanimup1.setDuration(duration);
		// 添加到动画集合中
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// 下半部分动画 图片
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.2f);
		mytranslateanimdn0.setDuration(duration);

		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.2f);
		mytranslateanimdn1.setStartOffset(duration);
		mytranslateanimdn1.setDuration(duration);
		// 添加到动画集合中
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		// 开始动画
		mImgDn.startAnimation(animdn);
	}

	/**
	 * Called only after a successful result: the dish panel slides in from 60% of its height above
	 * over 500 ms, and the order button from one full height below over 200 ms, both after a 50 ms
	 * offset.
	 */
	public void startAnim2()
	{
		AnimationSet content = new AnimationSet(true);
		TranslateAnimation anim_content = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.6f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim_content.setDuration(500);
		anim_content.setStartOffset(50);
		content.addAnimation(anim_content);
		rl_dishes.startAnimation(content);

		AnimationSet order = new AnimationSet(true);
		TranslateAnimation anim_order = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim_order.setDuration(200);
		anim_order.setStartOffset(50);
		order.addAnimation(anim_order);
		btn_order.startAnimation(order);
	}

	/**
	 * Removing pending callbacks keeps the delayed step from sending a request or touching
	 * released players after destroy; players are stopped before release, and both keyed entries
	 * are dropped.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if (mShakeListener != null)
		{
			mShakeListener.stop();
		}
		shakeHandler.removeCallbacksAndMessages(null);
		mPlayerSound.stop();
		mPlayerEnd.stop();
		mPlayerSound.release();
		mPlayerEnd.release();
		RestaurantCarManager.removeInstance(hashCode);
		HistoryTaskManager.removeTask(hashCode);
	}

	/**
	 * Stops the listener and sounds as soon as the screen is finishing, before onDestroy; the
	 * transition override comes after super.finish().
	 */
	public void finish()
	{
		super.finish();
		if (mShakeListener != null)
		{
			mShakeListener.stop();
		}
		mPlayerSound.stop();
		mPlayerEnd.stop();
		this.overridePendingTransition(R.anim.layout_exit_in, R.anim.layout_exit_out);
	}

	/**
	 * A new instance is made per shake; each of onNoNet, onNoData, onNormal and onError sets
	 * is_shake back to true, so any answer reopens the gate.
	 */
	private class RandomDishesTask extends AsyncHttpTask<RandomDishesLbsV3Response>
	{

		public RandomDishesTask()
		{
			super(activity);

		}

		public void send()
		{
			// Sends the current time in milliseconds together with the latitude and longitude
			// stored in preferences.
			MLocation location = utils.getLocation();
			super.send(new RandomDishesLbsV3Request(System.currentTimeMillis(), location.getLatitude(), location.getLongitude()));
		}

		@Override
		public void onStart()
		{

		}

		@Override
		public void onFinish()
		{

		}

		@Override
		public void onNoNet()
		{
			is_shake = true;
			shake_bar.setVisibility(View.GONE);
			tv_shake_tips.setText(R.string.shake_no_content);
		}

		@Override
		public void onNoData()
		{
			is_shake = true;
			shake_bar.setVisibility(View.GONE);
			tv_shake_tips.setText(R.string.shake_no_content);
		}

		@Override
		public void onNormal(RandomDishesLbsV3Response result)
		{
			// The end sound plays before the result is checked, so a null or non-OK response also
			// plays it.
			playSound(mPlayerEnd);
			is_shake = true;
			shake_bar.setVisibility(View.GONE);
			// With a null result the progress bar is hidden but the tip text keeps the loading
			// message set in onShake.
			if (result != null)
			{
				if (GpConstants.RES_OK.equals(result.getRetCode()))
				{
					// A merchant id of "0000" shows the top tip; any other id hides it.
					if (result.getMerchantId().equals("0000"))
					{
						shake_top_tips.setVisibility(View.VISIBLE);
					}
					else
					{
						shake_top_tips.setVisibility(View.GONE);
					}
					tv_restaurant_name.setText(result.getRestaurantName());
					tv_distance.setText("距离：" + result.getDistance());
					tv_dishes_name.setText(result.getDishesName());
					tv_price.setText("￥" + result.getPrice());
					tv_shake_tips.setText(R.string.shake_loaded_tips);
					tv_sale_num.setText("销量：" + result.getSalesVolume());
					// These two objects are what the order button's HistoryTask later puts into
					// the cart.
					dishesList =new DishesList(result.getDishesId(),result.getDishesName(), result.getPrice());
					restaurantInfo = new RestaurantInfo(result.getRestaurantId(), result.getRestaurantName(), result.getTel(), result.getTakeOutPrice(),
							result.getMinTakeOutFee());
					rl_shake_content.setVisibility(View.VISIBLE);
					startAnim2();
				}
				else
				{
					// A non-OK code shows the no-content tip; the content panel stays hidden from
					// onShake, and dishesList and restaurantInfo keep any earlier successful
					// values.
					tv_shake_tips.setText(R.string.shake_no_content);
				}

			}
		}

		@Override
		public void onError(String retCode, String errorInfo)
		{
			// Same handling as onNoNet and onNoData: gate reopened, progress hidden, no-content
			// tip shown.
			is_shake = true;
			shake_bar.setVisibility(View.GONE);
			tv_shake_tips.setText(R.string.shake_no_content);
		}

	}

}
