/*
 * Plain mutable holder of app, device and locale values for an ad-config request; all fields start
 * null and are not checked.
 */
package com.transsion.gamead.bean;

public class AdConfigRequest {
    public String app_key;
    public String app_pkg;
    public String app_ver;
    public String android_ver;
    public String country_code;
    public String mcc;
    public String gaid;
    public String channel;
    public String brand;
    public String model;
    public String lang;
    public String version_name;
}
