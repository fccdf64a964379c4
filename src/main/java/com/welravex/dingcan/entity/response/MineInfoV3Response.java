/*
 * Gathers profile data, balance and spending totals, activity counts and several int flags into
 * one response. Every field has a getter and a setter except enableRecharge, which has only a
 * getter. Primitive fields default to 0 until set, while the String fields and the boxed gender
 * default to null.
 */
package com.welravex.dingcan.entity.response;

public class MineInfoV3Response extends BaseResponse {
    private String name;
    private String loginName;
    private String email;
    /**
     * Unlike the int fields, gender is a boxed Integer and can be null, so unboxing a null
     * getGender() into an int throws NullPointerException.
     */
    private Integer gender;
    /**
     * The birthday is kept as a string, and no format is parsed or checked here.
     */
    private String birthday;
    /**
     * The three amounts are floats stored as given, and the setters neither round them nor reject
     * negative values.
     */
    private float remainingNum;
    private float totalExpendAmount;//消费总额
    private float totalChargeAmount;//充值金额总额
    /**
     * These counts are longs, and their setters accept any value, including negative ones.
     */
    private long favNum;
    private long orderNum;
    private long commentNum;
    /**
     * This int flag is stored as given, and nothing here limits it to 0 or 1.
     */
    private int haveNewVersion;
    private String avatarUrl;
    /**
     * With no setter, this flag stays 0 inside this class unless it is assigned by other means.
     */
    private int enableRecharge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public float getRemainingNum() {
        return remainingNum;
    }

    public void setRemainingNum(float remainingNum) {
        this.remainingNum = remainingNum;
    }

    public float getTotalExpendAmount() {
        return totalExpendAmount;
    }

    public void setTotalExpendAmount(float totalExpendAmount) {
        this.totalExpendAmount = totalExpendAmount;
    }

    public float getTotalChargeAmount() {
        return totalChargeAmount;
    }

    public void setTotalChargeAmount(float totalChargeAmount) {
        this.totalChargeAmount = totalChargeAmount;
    }

    public long getFavNum() {
        return favNum;
    }

    public void setFavNum(long favNum) {
        this.favNum = favNum;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public void setHaveNewVersion(int haveNewVersion) {
        this.haveNewVersion = haveNewVersion;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getEnableRecharge() {
        return enableRecharge;
    }
}
