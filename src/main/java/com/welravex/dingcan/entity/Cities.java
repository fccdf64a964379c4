/*
 * Holds one region with its code, display name and parent code, filled through setters that check
 * nothing. Of the four fields, only sCode and sName have getters, so a region can be read back by
 * code and name.
 */
package com.welravex.dingcan.entity;

/**
 * One row of the tCity table: a province, city or district, linked to its parent by sBelongCode.
 */
public class Cities {
    private int iCityId;
    private String sCode;
    private String sName;
    private String sBelongCode;

    public void setiCityId(int iCityId) {
        this.iCityId = iCityId;
    }

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setsBelongCode(String sBelongCode) {
        this.sBelongCode = sBelongCode;
    }
}
