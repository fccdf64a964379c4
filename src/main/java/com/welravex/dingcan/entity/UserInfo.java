/*
 * Mutable holder of the current user's profile and account figures, filled one field at a time
 * through setters. Nothing is validated, so a partly filled instance mixes new values with
 * defaults.
 */
package com.welravex.dingcan.entity;

/**
 * The logged-in user's data as last received; a new instance means nobody is logged in.
 */
public class UserInfo {
    private String userName;
    private String userAccount;
    private String email;
    /**
     * Boxed, so a new instance holds null here, and code that unboxes getGender must check first;
     * ImproveProfileRequest also sends 3 for 未选.
     */
    private Integer gender;//1:男，0：女
    private String birthday;
    /**
     * A float cannot hold most decimal fractions exactly, so an amount such as 0.1 is stored as an
     * approximation.
     */
    private float remainingNum;//余额
    private float totalExpendAmount;//消费总额
    private float totalChargeAmount;//充值金额总额
    /**
     * The counts are longs and start at 0 in a new instance, as the float totals do.
     */
    private long favNum;
    private long orderNum;
    private long commentNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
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

    public void setRemainingNum(float remainingNum) {
        this.remainingNum = remainingNum;
    }

    public void setTotalExpendAmount(float totalExpendAmount) {
        this.totalExpendAmount = totalExpendAmount;
    }

    public void setTotalChargeAmount(float totalChargeAmount) {
        this.totalChargeAmount = totalChargeAmount;
    }

    public void setFavNum(long favNum) {
        this.favNum = favNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }
}
