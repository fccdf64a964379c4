/*
 * Builds and launches screen changes from an Activity in one place, so each destination gets the
 * same extras, request code and transition wherever it is opened. Each static method creates
 * either an explicit Intent for an in-app Activity or an implicit one for speech recognition,
 * dialing or location settings. It fills extras under fixed string keys, then starts the Intent
 * directly or for a result with one of the request codes declared here. Screens started for a
 * result use these codes so the caller's onActivityResult can tell which screen answered. Most
 * methods then call overridePendingTransition right after starting, which replaces the default
 * animation for that one switch.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.index.AdDetailActivity;
import com.welravex.dingcan.ui.mine.AddressActivity;
import com.welravex.dingcan.ui.mine.AddressItemActivity;
import com.welravex.dingcan.ui.mine.AddressManageActivity;
import com.welravex.dingcan.ui.mine.AgreementActivity;
import com.welravex.dingcan.ui.mine.DepositActivity;
import com.welravex.dingcan.ui.mine.FavoritesActivity;
import com.welravex.dingcan.ui.mine.MineOrderActivity;
import com.welravex.dingcan.ui.mine.OrderDetailsActivity;
import com.welravex.dingcan.ui.mine.WebPayActivity;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.DishesFilterActivity;
import com.welravex.dingcan.ui.restaurant.DishesSearchActivity;
import com.welravex.dingcan.ui.restaurant.ExpectTimeActivity;
import com.welravex.dingcan.ui.restaurant.MapSearchActivity;
import com.welravex.dingcan.ui.restaurant.MoreDishesActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantAppraiseActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantDetailsActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantFilterActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantSearchActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantToMapActivity;
import com.welravex.dingcan.ui.restaurant.SettingLocationByMapActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.ui.shake.ShakeActivity;

/**
 * Intent的所有调用都应该集中在本类中，以避免出现同一Intent在不同的地方调用出现不同的行为的情况。
 */
public class IntentUtil {
	/**
	 * activity requestCode 需要放在IntentUtil中，保证Code不会重复，进而保证requestCode冲突的问题
	 */
	// 设置GPS定位
	public static final int	TO_SETTING_GPS				= 14;
	// 设置派送详细地址、手机号码 跳转
	public static final int	TO_SHIPPING_INFORMATION		= 8;
	/**
	 * Request code for the speech recognizer started in toVoiceRecognition; the recognized text
	 * returns to the caller's onActivityResult under this code.
	 */
	public static final int	TO_VOICE_RECOGNITION		= 7;
	/**
	 * Across this class the codes take each value from 1 to 20 exactly once, so a new code needs
	 * 21 or higher to stay unique.
	 */
	public static final int	TO_DISHES_FILTER			= 6;
	// 菜单搜索
	public static final int	TO_DISHES_SEARCH			= 5;
	// 餐厅菜单点击跳转
	public static final int	TO_DISHES					= 4;
	public static final int	TO_RESTAURANT_SEARCH		= 3;
	// 筛选餐厅跳转
	public static final int	TO_RESTAURANT_FILTER		= 2;
	// 定位按钮点跳转
	public static final int	TO_SETTING_LOCATION_BY_MAP	= 1;
	// 当前订单界面跳转
	public static final int	TO_CURRENT_ORDER			= 9;
	/**
	 * Shared by both branches of toAddress, so the caller handles a newly added and an edited
	 * address under the same code.
	 */
	public static final int	TO_ADDRESS					= 10;
	public static final int	TO_EXPECT_TIME				= 11;
	public static final int	TO_MORE_DISHES				= 12;
	/**
	 * No method here uses it directly; LoginManager.againLogin passes it to
	 * toStartActivityForResult when it reopens the login screen.
	 */
	public static final int	TO_LOGIN					= 13;
	public static final int	TO_FAVORITES				= 15;
	public static final int	TO_REGISTER					= 16;
	public static final int	TO_MODIFY_INFO				= 17;
	public static final int	TO_PAY						= 18;
	public static final int	TO_MAP_SEARCH				= 19;
	/**
	 * Private, unlike the others, so other classes cannot refer to the web payment reply code by
	 * name.
	 */
	private static final int TO_WEB_PAY = 20;

	/**
	 * The class has only static members, and the private constructor keeps it from being
	 * instantiated.
	 */
	private IntentUtil() {
	}

	/**
	 * 		Activity activity, String name, String addr, double lon, double lat 餐厅地图显示
	 */
	public static void toRestaurantToMap(Activity activity, String name, String addr, double lon, double lat) {
		// Nothing comes back from the map screen, so plain startActivity is used; the coordinates
		// travel as double extras under lon and lat.
		Intent intent = new Intent(activity, RestaurantToMapActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("addr", addr);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		activity.startActivity(intent);
		// The dialog_enter/dialog_hold pair is the transition this class uses for most
		// pick-and-return screens.
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity 餐厅列表
	 */
	public static void toRestaurant(Activity activity) {
		Intent intent = new Intent(activity, RestaurantActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}

	/**
	 * 		Activity activity 地图定位
	 */
	public static void toSettingLocationByMap(Activity activity) {
		Intent intent = new Intent(activity, SettingLocationByMapActivity.class);
		// Started for a result under code 1, so the caller's onActivityResult receives whatever
		// the map screen returns.
		activity.startActivityForResult(intent, TO_SETTING_LOCATION_BY_MAP);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity, Long restaurantId 餐厅明细
	 */
	public static void toRestaurantDetail(Activity activity, Long restaurantId) {
		// No transition override follows, so the system default animation is used here, unlike
		// most sibling methods.
		Intent intent = new Intent(activity, RestaurantDetailsActivity.class);
		intent.putExtra("restaurantId", restaurantId);
		activity.startActivity(intent);
	}

	/**
	 * 		Activity activity 摇一摇
	 */
	public static void toShake(Activity activity) {
		Intent intent = new Intent(activity, ShakeActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}

	/**
	 * 		Activity activity 筛选菜系
	 */
	public static void toRestaurantFilter(Activity activity) {
		Intent intent = new Intent(activity, RestaurantFilterActivity.class);
		activity.startActivityForResult(intent, TO_RESTAURANT_FILTER);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity, double lat, double lon, String searchContent 餐厅列表页搜索
	 */
	public static void toRestaurantSearch(Activity activity, double lat, double lon, String searchContent) {
		Intent intent = new Intent(activity, RestaurantSearchActivity.class);
		// searchContent is added only when non-null, so with no initial query the search screen
		// sees the extra as absent; lat and lon are always sent.
		if (null != searchContent) {
			intent.putExtra("searchContent", searchContent);
		}
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		activity.startActivityForResult(intent, TO_RESTAURANT_SEARCH);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity, long restaurantId, String searchContent 菜单页搜索
	 */
	public static void toDishesSearch(Activity activity, long restaurantId, String searchContent) {
		Intent intent = new Intent(activity, DishesSearchActivity.class);
		// Same rule as toRestaurantSearch: a null query leaves the extra out, while restaurantId
		// is always sent.
		if (null != searchContent) {
			intent.putExtra("searchContent", searchContent);
		}
		intent.putExtra("restaurantId", restaurantId);
		activity.startActivityForResult(intent, TO_DISHES_SEARCH);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity,long restaurantId,String name,int distanceToFar,boolean
	 * 		unRestaurantInfo 菜单
	 */
	public static void toDishes(Activity activity, long restaurantId, String name, int distanceToFar,
			boolean unRestaurantInfo) {
		Intent intent = new Intent(activity, DishesActivity.class);
		intent.putExtra("restaurantId", restaurantId);
		intent.putExtra("name", name);
		// The int becomes a boolean extra: 1 gives true, and any other value such as 0 or 2 gives
		// false, so the dishes screen must read it as a boolean.
		intent.putExtra("distanceToFar", (distanceToFar == 1));
		intent.putExtra("unRestaurantInfo", unRestaurantInfo);
		activity.startActivityForResult(intent, TO_DISHES);
	}

	/**
	 * 		Activity activity, long restaurantId 更多类菜单
	 */
	public static void toMoreDishesActivity(Activity activity, long restaurantId) {
		Intent intent = new Intent(activity, MoreDishesActivity.class);
		intent.putExtra("restaurantId", restaurantId);
		activity.startActivityForResult(intent, TO_MORE_DISHES);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity 支付方式
	 */
	public static void toPay(Activity activity) {
		// Started for a result under code 18, with no extras and no transition override.
		Intent intent = new Intent(activity, PayActivity.class);
		activity.startActivityForResult(intent, TO_PAY);
	}

	/**
	 * 		Activity activity 筛选菜系
	 */
	public static void toDishesFilter(Activity activity) {
		Intent intent = new Intent(activity, DishesFilterActivity.class);
		activity.startActivityForResult(intent, TO_DISHES_FILTER);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		Activity activity, String msg 语音
	 */
	public static void toVoiceRecognition(Activity activity, String msg) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// 声音模式
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// 提示信息
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, msg);
		// If no installed app handles the recognizer intent, startActivityForResult throws
		// ActivityNotFoundException. The catch logs it, opens a download link through ACTION_VIEW
		// and shows a toast asking the user to install a recognizer. In that case the caller gets
		// no result under code 7.
		try {
			activity.startActivityForResult(intent, TO_VOICE_RECOGNITION);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		catch (Exception e) {
			LogUtil.trace(e);
			Intent _Intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dl.foodorder.example/googlevoiceactions_android_2.1.4.apk"));
			activity.startActivity(_Intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			ToastUtil.showMessage("需要安装语音识别控件");
		}
	}

	/**
	 * 		Activity activity 当前订单
	 */
	public static void toCurrentOrder(Activity activity, boolean isToStatus) {
		// The layout_enter pair is the transition this class uses for full screens such as the
		// restaurant list, shake page and favorites.
		Intent intent = new Intent(activity, MineOrderActivity.class);
		intent.putExtra("isToStatus", isToStatus);
		activity.startActivityForResult(intent, TO_CURRENT_ORDER);
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}

	/**
	 * 		Activity activity , String orderSn
	 */
	public static void toRestaurantAppraise(Activity activity, String orderSn, Long restaurantId) {
		// Chained putExtra calls build the intent in one expression; orderSn and restaurantId are
		// its only extras, and no result is expected.
		activity.startActivity(new Intent(activity, RestaurantAppraiseActivity.class).putExtra("orderSn", orderSn).putExtra("restaurantId", restaurantId));
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}

	/**
	 * 		Activity activity, long orderId, String orderSn
	 */
	public static void toOrderDetails(Activity activity, long orderId, String orderSn) {
		Intent intent = new Intent(activity, OrderDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderSn", orderSn);
		activity.startActivity(intent);
	}

	public static void toShippingInformation(Activity activity) {
		Intent intent = new Intent(activity, ShippingInformationActivity.class);
		// Started for a result under code 8, with no extras and no transition override.
		activity.startActivityForResult(intent, TO_SHIPPING_INFORMATION);
	}

	public static void toCallTel(Activity activity, String tel) {
		// The number is placed after tel:, e.g. 12345 gives tel:12345. ACTION_DIAL only opens the
		// dialer with the number filled in, and the user still has to press call.
		Uri uri = Uri.parse(String.format("tel:%s", tel));
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(it);
	}

	/**
	 * 		添加 编辑地址
	 */
	public static void toAddress(Activity activity, String addressProvince, String addressCity, String addressDistrict, String addressDetail) {
		// TextUtils.isEmpty treats null and an empty string alike. With no detail, the add-address
		// screen opens with the add code; otherwise the item screen gets all four address parts.
		// Both branches reply under TO_ADDRESS.
		if (TextUtils.isEmpty(addressDetail)) {
			activity.startActivityForResult(new Intent(activity, AddressActivity.class).putExtra("add_address_code", AddressManageActivity.ADD_ADDRESS_CODE), TO_ADDRESS);
		}
		else {
			activity.startActivityForResult(new Intent(activity, AddressItemActivity.class).putExtra("addressProvince", addressProvince).putExtra("addressCity", addressCity).putExtra("addressDistrict", addressDistrict)
					.putExtra("addressDetail", addressDetail), TO_ADDRESS);
		}
	}

	/**
	 * 		时间选择
	 */
	public static void toExpectTime(Activity activity, String expectTime) {
		Intent intent = new Intent(activity, ExpectTimeActivity.class);
		intent.putExtra("expectTime", expectTime);
		activity.startActivityForResult(intent, TO_EXPECT_TIME);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		 地图搜索页
	 */
	public static void toMapSearch(Activity activity) {
		Intent intent = new Intent(activity, MapSearchActivity.class);
		activity.startActivityForResult(intent, TO_MAP_SEARCH);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * 		定位功能设置
	 */
	public static void toSettingGPS(Activity activity) {
		// Opens the system location settings page under code 14, so the caller's onActivityResult
		// runs when the user comes back from it.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, TO_SETTING_GPS);
	}

	/**
	 * 		广告详情
	 */
	public static void toAdDetail(Activity activity, long id, int size) {
		// id and size are sent as long and int extras under those exact keys.
		activity.startActivity(new Intent(activity, AdDetailActivity.class).putExtra("id", id).putExtra("size", size));
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}

	/**
	 * 		 用户协议
	 */
	public static void toAgreement(Activity activity) {
		// Delegates to toStartActivity, so this screen opens with the default transition and no
		// result.
		toStartActivity(activity, AgreementActivity.class);
	}

	/**
	 * 		 保证金规则
	 */
	public static void toDeposit(Activity activity) {
		toStartActivity(activity, DepositActivity.class);
	}

	/**
	 * Generic launcher with no extras and no transition. Callers that want an animation call
	 * overridePendingTransition themselves right after, as LoginManager.againLogin does.
	 */
	public static void toStartActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * Same as toStartActivity but for a result; pass one of the constants above as requestCode so
	 * codes do not collide.
	 */
	public static void toStartActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 		 收藏
	 */
	public static void toFavOrites(Activity activity) {
		Intent intent = new Intent(activity, FavoritesActivity.class);
		// Started for a result under code 15, so the caller's onActivityResult runs when the
		// favorites screen closes.
		activity.startActivityForResult(intent, TO_FAVORITES);
		activity.overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
	}
	public static void toWebPay(Activity activity, String url) {
		// The payment page address travels as the url extra, and the reply comes back under the
		// private code 20 with no transition override.
		Intent intent = new Intent(activity, WebPayActivity.class);
		intent.putExtra("url", url);
		activity.startActivityForResult(intent, TO_WEB_PAY);
	}
}
