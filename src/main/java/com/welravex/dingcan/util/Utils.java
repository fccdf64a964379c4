/*
 * Static helpers for network state, input validation, unit conversion, weekday digits and reverse
 * geocoding. The validation methods compile their regex on every call and treat null as no match.
 * locationToAddress also saves the province, city and district it finds through PreferenceUtils.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;

import com.amap.api.search.geocoder.Geocoder;
import com.welravex.dingcan.DingCanApp;

import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Matches eleven digits that start with 13, 14, 15 or 18.
     */
    private static final String PHONE_STR = "^(1(3|4|5|8))\\d{9}$";

    private static final String EMAIL_STR = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";

    private static final String QQ_STR = "[0-9]{5,12}";

    /**
     * Allows only CJK characters from U+4E00 to U+9FA5, ASCII letters and spaces, with at least
     * one character.
     */
    private static final String NICK_NAME_STR = "^[\u4E00-\u9FA5A-Za-z ]+$";

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * Network names treated as slow; the empty entry catches a blank name.
     */
    private static final String[] BAD_NET_WORK = { "", "GPRS","EDGE" };
    

    /**
     * The comparison ignores case, so "edge" returns false. A null name matches no entry and
     * returns true.
     */
    public static boolean isWellNetWork(String netName) {
		for (String bad : BAD_NET_WORK)
			if (bad.equalsIgnoreCase(netName))
				return false;
		return true;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static final String[] WEEL = { "一", "二", "三", "四", "五", "六", "日" };
    private static final String[] NUM_WEEL = { "0", "1", "2", "3", "4", "5", "6" };

    /**
     * Replaces the digits 0 to 6 by their index in WEEL, so "0" becomes 一 and "6" becomes 日, while
     * 7 to 9 stay as they are. No replacement contains a digit, so the loop never rewrites its own
     * output.
     */
    public static String digit2Chinese(String digit) {
        for (int index = 0; index < WEEL.length; index++) {
            digit = digit.replace(NUM_WEEL[index], WEEL[index]);
        }
        return digit;
    }

    public static String[] locationToAddress(double lat, double lon) {
    	Context context=DingCanApp.getInstance();
    	PreferenceUtils mPreferenceUtils=new PreferenceUtils(context);
        Geocoder geocoder = new Geocoder(context);
        // Index 0 holds the street line and index 1 the place name. Either keeps its default when
        // no matching result is found, when offline or on any exception.
        String[] addr = { "", "无详细地址" };
        if (Utils.isNetWorkAvailable(context)) {
            try {
            	List<Address> address = geocoder.getFromLocation(lat, lon, 2);
            	if(!address.isEmpty()){
            		mPreferenceUtils.setProvinceName(address.get(0).getAdminArea());
                	mPreferenceUtils.setCityName(address.get(0).getLocality());
                	mPreferenceUtils.setDistrictName(address.get(0).getSubLocality());
                    for (Address item : address) {
    					if ("StreetAndRoad".equals(item.getPremises())) {
    						int index=item.getMaxAddressLineIndex();
    						if(index<1){
    							// With a single address line the max index is 0, so that line is
    							// used; otherwise the line before the last one is taken.
    							addr[0] = String.format("%s", item.getAddressLine(index));
    						}else{
        						addr[0] = String.format("%s", item.getAddressLine(index-1));
    						}
    					} else if ("POI".equals(item.getPremises())) {
    						addr[1] = String.format("%s", item.getFeatureName());
    					} 
    				} 
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addr;
    }
    /**
     * 判断GPS是否打开
     * @param mContext
     * @return
     */
    public static boolean isGPSEnable(Context mContext) {
        String str = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (str != null) {
            // The setting holds a comma-separated provider list, which is searched for the gps
            // provider.
            return str.contains("gps");
        } else {
            return false;
        }
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static boolean isPhone(String valueStr) {
        Pattern isPhone = Pattern.compile(PHONE_STR);
        return valueStr != null && isPhone.matcher(valueStr).matches();
    }

    public static boolean isEmail(String valueStr) {
        Pattern isEmail = Pattern.compile(EMAIL_STR);
        return valueStr != null && isEmail.matcher(valueStr).matches();
    }

    public static boolean isQQ(String valueStr) {
        Pattern isQQ = Pattern.compile(QQ_STR);
        return valueStr != null && isQQ.matcher(valueStr).matches();
    }
    
    public static InputFilter[] getInputFilter() {
        return new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile(NICK_NAME_STR);
                // source holds only the text being inserted, and all of it must match, otherwise
                // returning "" drops the insert. A deletion has an empty source, which fails the
                // pattern, and returning "" keeps it a deletion.
                return pattern.matcher(source).matches() ? source : "";
            }
        } };
    }
}
