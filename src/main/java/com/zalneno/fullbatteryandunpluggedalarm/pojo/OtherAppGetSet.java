/*
 * Holds the details of one listed app: id, name, package name, store link and icon link, plus a
 * description and a feature graphic that are filled in later.
 */
package com.zalneno.fullbatteryandunpluggedalarm.pojo;

public class OtherAppGetSet {

    private int id;
    private String app_name;
    private String app_desc;
    private String app_package_name;
    private String app_icon_url;
    private String app_short_url;
    private String app_feature_garphic;

    /**
     * Sets five of the seven fields; app_desc and app_feature_garphic stay null until setApp_desc
     * and setbig_icon_url are called. The fourth argument is the short url and the fifth the icon
     * url, so callers must keep that order.
     */
    public OtherAppGetSet(int id, String app_name, String app_packag_name, String app_short_url, String app_icon_url) {
        this.id = id;
        this.app_name = app_name;
        this.app_package_name = app_packag_name;
        this.app_short_url = app_short_url;
        this.app_icon_url = app_icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_packag_name) {
        this.app_package_name = app_packag_name;
    }

    public String getApp_icon_url() {
        return app_icon_url;
    }

    public void setApp_icon_url(String app_icon_url) {
        this.app_icon_url = app_icon_url;
    }

    public String getApp_short_url() {
        return app_short_url;
    }

    public void setApp_short_url(String app_short_url) {
        this.app_short_url = app_short_url;
    }

    /**
     * Reads app_feature_garphic, the same field setbig_icon_url writes.
     */
    public String getbig_icon_url() {
        return app_feature_garphic;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setbig_icon_url(String big_icon_url) {
        this.app_feature_garphic = big_icon_url;
    }
}
