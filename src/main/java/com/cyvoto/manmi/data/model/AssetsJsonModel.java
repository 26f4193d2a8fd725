/*
 * Holds app-wide configuration values as plain fields: four advertising-splash attributes, a
 * splash image, a recharge-button switch, a daily-lottery thumbnail, a daily-task switch, and two
 * lists of share texts. Every field has a getter and a setter, and the five public fields can also
 * be read or assigned directly. The class does no parsing or checking of its own.
 */
package com.cyvoto.manmi.data.model;

import java.util.ArrayList;

public class AssetsJsonModel {

    /**
     * The four ad_splash values are private, so they are reachable only through the accessors
     * below.
     */
    private String ad_splash_title;
    private String ad_splash_detailurl;
    private String ad_splash_dataid;
    private String ad_splash_datatype;
    public String splash;//宣传图
    /**
     * Kept as a String, not a boolean, so callers decide which text counts as enabled.
     */
    private String czEnable;//充值按钮是否启用
    public String dailyLottery;//每日抽奖缩略图的URL地址
    public String dailyManmi;//是否显示每日漫咪任务
    /**
     * Both getters return the held list itself, so changes a caller makes are seen by this model;
     * each list is null until it is set.
     */
    public ArrayList<String> shareTitle;
    public ArrayList<String> shareDesc;

    public String getCzEnable() {
        return czEnable;
    }

    public void setCzEnable(String czEnable) {
        this.czEnable = czEnable;
    }

    public String getDailyLottery() {
        return dailyLottery;
    }

    public void setDailyLottery(String dailyLottery) {
        this.dailyLottery = dailyLottery;
    }

    public String getDailyManmi() {
        return dailyManmi;
    }

    public void setDailyManmi(String dailyManmi) {
        this.dailyManmi = dailyManmi;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public ArrayList<String> getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(ArrayList<String> shareTitle) {
        this.shareTitle = shareTitle;
    }

    public ArrayList<String> getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(ArrayList<String> shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getAd_splash_title() {
        return ad_splash_title;
    }

    public void setAd_splash_title(String ad_splash_title) {
        this.ad_splash_title = ad_splash_title;
    }

    public String getAd_splash_detailurl() {
        return ad_splash_detailurl;
    }

    public void setAd_splash_detailurl(String ad_splash_detailurl) {
        this.ad_splash_detailurl = ad_splash_detailurl;
    }

    public String getAd_splash_dataid() {
        return ad_splash_dataid;
    }

    public void setAd_splash_dataid(String ad_splash_dataid) {
        this.ad_splash_dataid = ad_splash_dataid;
    }

    public String getAd_splash_datatype() {
        return ad_splash_datatype;
    }

    public void setAd_splash_datatype(String ad_splash_datatype) {
        this.ad_splash_datatype = ad_splash_datatype;
    }
}
