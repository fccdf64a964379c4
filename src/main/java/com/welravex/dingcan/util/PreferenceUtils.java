/*
 * Persists the app's user session, chosen region, meal-alarm settings, saved location, cached
 * category and ad lists, and one-time hint flags in a single private SharedPreferences file named
 * after the app_name string resource. Every setter writes one or more keys through one shared
 * editor and commits at once, so the value is on disk before the setter returns. Every getter
 * reads the same key back with a fixed default. Lists are stored as JSON text that Gson builds
 * with a TypeToken for the element type, and are read back the same way. The class keeps no cache
 * of its own, so instances created on the same context see each other's writes.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.AdListV2;
import com.welravex.dingcan.entity.DishesCategoryList;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.MLocationTag;
import com.welravex.dingcan.entity.RestaurantCategoryList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreferenceUtils {

    private Context mContext;
    private SharedPreferences preference;
    /**
     * Created once and reused by every setter. commit() on it is synchronous, and its boolean
     * result is ignored throughout.
     */
    private SharedPreferences.Editor editor;

    public PreferenceUtils(Context context) {
        mContext = context;
        preference = mContext.getSharedPreferences(mContext.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    public void setCount(int count) {
        editor.putInt("count", count);
        editor.commit();
    }

    public int getCount() {
        return preference.getInt("count", 0);
    }

    public void setAccount(String string) {
        editor.putString("account", string);
        editor.commit();
    }

    public String getAccount() {
        return preference.getString("account", "");
    }

    public void setSessionToken(String string) {
        editor.putString("sessionToken", string);
        editor.commit();
    }

    public String getSessionToken() {
        return preference.getString("sessionToken", "");
    }

    public void setUserName(String string) {
        editor.putString("userName", string);
        editor.commit();
    }

    public String getUserName() {
        return preference.getString("userName", "");
    }

    /**
     * Blanks the token and the user name in one commit but keeps the account, so getAccount still
     * returns the last account after logout. getSessionToken then returns an empty string, just as
     * it does before any login.
     */
    public void logout() {
        editor.putString("sessionToken", "");
        editor.putString("userName", "");
        editor.commit();
    }

    public void setProvinceName(String province) {
        editor.putString("ProvinceName", province);
        editor.commit();
    }

    public String getProvinceName() {
        return preference.getString("ProvinceName", "");
    }

    public void setCityName(String city) {
        editor.putString("CityName", city);
        editor.commit();
    }

    public String getCityName() {
        return preference.getString("CityName", "");
    }

    public void setDistrictName(String disrtrict) {
        editor.putString("DistrictName", disrtrict);
        editor.commit();
    }

    public String getDistrictName() {
        return preference.getString("DistrictName", "");
    }

    public void setLunchAlarmTime(String string) {
        editor.putString("LunchAlarmTime", string);
        editor.commit();
    }

    public String getLunchAlarmTime() {
        return preference.getString("LunchAlarmTime", "");
    }

    public void setDinnerAlarmTime(String string) {
        editor.putString("DinnerAlarmTime", string);
        editor.commit();
    }

    public String getDinnerAlarmTime() {
        return preference.getString("DinnerAlarmTime", "");
    }

    public void setLunchAlert(boolean lunchAlert) {
        editor.putBoolean("LunchAlert", lunchAlert);
        editor.commit();
    }

    public boolean isLunchAlert() {
        return preference.getBoolean("LunchAlert", false);
    }

    public void setDinnerLastAlert(String string) {
        editor.putString("DinnerLastAlert", string);
        editor.commit();
    }

    public String getDinnerLastAlert() {
        return preference.getString("DinnerLastAlert", "0");
    }

    public void setDinnerAlert(boolean dinnerAlert) {
        editor.putBoolean("DinnerAlert", dinnerAlert);
        editor.commit();
    }

    public boolean isDinnerAlert() {
        return preference.getBoolean("DinnerAlert", false);
    }

    public void setLunchLastAlert(String string) {
        editor.putString("LunchLastAlert", string);
        editor.commit();
    }

    /**
     * Defaults to "0" only while the key has never been written. After clearLunchLastAlert it
     * returns an empty string instead, so two different values can mean no alert yet.
     */
    public String getLunchLastAlert() {
        return preference.getString("LunchLastAlert", "0");
    }

    public void clearLunchLastAlert() {
        editor.putString("LunchLastAlert", "");
        editor.commit();
    }

    /**
     * Writes under "LastVersions", the same key that getLastVersions and clearLastVersions use.
     */
    public void setLastVersionst(String string) {
        editor.putString("LastVersions", string);
        editor.commit();
    }

    public String getLastVersions() {
        return preference.getString("LastVersions", "");
    }

    public void clearLastVersions() {
        setLastVersionst("");
    }

    public void setAlarmCount(int count) {
        editor.putInt("AlarmCount", count);
        editor.commit();
    }

    public int getAlarmCount() {
        return preference.getInt("AlarmCount", 0);
    }

    /**
     * Writing 0 makes the count indistinguishable from one never set, because getAlarmCount also
     * defaults to 0.
     */
    public void clearAlarmCount() {
        setAlarmCount(0);
    }
    
    public String getRepeatTime() {
        return preference.getString("RepeatTime", "");
    }
    
    public void setRepeatTime(String week) {
        editor.putString("RepeatTime", week);
        editor.commit();
    }

    public void setAlarmUri(String uri) {
        editor.putString("AlarmUri", uri);
        editor.commit();
    }

    public String getAlarmUri() {
        return preference.getString("AlarmUri", "");
    }

    public void setVibrateSwitch(boolean vibrateSwitch) {
        editor.putBoolean("VibrateSwitch", vibrateSwitch);
        editor.commit();
    }

    public boolean isVibrateSwitch() {
        return preference.getBoolean("VibrateSwitch", false);
    }

    /**
     * Latitude and longitude are narrowed from double to float, which keeps only about seven
     * significant digits. All four keys go in one commit. location must not be null.
     */
    public void setLocation(MLocation location) {
        editor.putString("address", location.getAddress());
        editor.putInt("type", location.getType());
        editor.putFloat("lat", (float) location.getLatitude());
        editor.putFloat("lng", (float) location.getLongitude());
        editor.commit();
    }

    /**
     * Rebuilds the location only when all four parts look set. An empty address, type 0, or a
     * latitude or longitude of exactly 0.0 returns null. Before any setLocation every getter falls
     * back to these defaults, so the result is null. The stored floats are widened back to double
     * here.
     */
    public MLocation getLocation() {
        String address = getAddress();
        int type = getLocationType();
        double lat = getLat();
        double lng = getLng();
        if(StringUtils.isEmpty(address) || type == 0 || lat == 0.0 || lng == 0.0) {
            return null;
        } else {
            return new MLocation(address, lat, lng, type);
        }
    }

    private String getAddress() {
        return preference.getString("address", "");
    }

    private int getLocationType() {
        return preference.getInt("type", 0);
    }

    private float getLat() {
        return preference.getFloat("lat", 0);
    }

    private float getLng() {
        return preference.getFloat("lng", 0);
    }

    public void setLocationTag(List<MLocationTag> tags) {
        Gson gson = new Gson();
        String str = gson.toJson(tags,new TypeToken<List<MLocationTag>>() {}.getType());
        editor.putString("LocationTag", str);
        editor.commit();
    }

    /**
     * With nothing stored, the empty default goes to Gson, which returns null rather than an empty
     * list. The other list getters below behave the same way.
     */
    public List<MLocationTag> getLocationTag() {
        Gson gson = new Gson();
        String str = preference.getString("LocationTag", "");
        return gson.fromJson(str, new TypeToken<List<MLocationTag>>() {}.getType());
    }

    public List<RestaurantCategoryList> getRestaurantCategory() {
        Gson gson = new Gson();
        String str = preference.getString("RestaurantCategory", "");
        return gson.fromJson(str, new TypeToken<List<RestaurantCategoryList>>() {}.getType());
    }

    public void setRestaurantCategory(List<RestaurantCategoryList> restaurantCategoryLists) {
        Gson gson = new Gson();
        String str = gson.toJson(restaurantCategoryLists,new TypeToken<List<RestaurantCategoryList>>() {}.getType());
        editor.putString("RestaurantCategory", str);
        editor.commit();
    }

    public List<DishesCategoryList> getDishesCategory() {
        Gson gson = new Gson();
        String str = preference.getString("DishesCategory", "");
        return gson.fromJson(str, new TypeToken<List<DishesCategoryList>>() {}.getType());
    }

    public void setDishesCategory(List<DishesCategoryList> dishesCategoryLists) {
        Gson gson = new Gson();
        String str = gson.toJson(dishesCategoryLists,new TypeToken<List<DishesCategoryList>>() {}.getType());
        editor.putString("DishesCategory", str);
        editor.commit();
    }

    public List<AdListV2> getAdListV2() {
        Gson gson = new Gson();
        String str = preference.getString("AdListV2", "");
        return gson.fromJson(str, new TypeToken<List<AdListV2>>() {}.getType());
    }

    public void setAdListV2(List<AdListV2> adLists) {
        Gson gson = new Gson();
        String str = gson.toJson(adLists,new TypeToken<List<AdListV2>>() {}.getType());
        editor.putString("AdListV2", str);
        editor.commit();
    }

    /**
     * Returns true until closeDishesWhatsnew stores false. Nothing in this class sets it back to
     * true.
     */
    public boolean showDishesWhatsnew(){
        return preference.getBoolean("dishesWhatsnew_301",true);
    }

    public void closeDishesWhatsnew(){
        editor.putBoolean("dishesWhatsnew_301",false);
        editor.commit();
    }

    /**
     * The same one-way flag as the dishes hint, kept under its own key.
     */
    public boolean showRestaurantWhatsnew(){
        return preference.getBoolean("restaurantWhatsnew_301",true);
    }

    public void closeRestaurantWhatsnew(){
        editor.putBoolean("restaurantWhatsnew_301",false);
        editor.commit();
    }


}
