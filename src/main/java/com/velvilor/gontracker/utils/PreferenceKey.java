/*
 * Gathers the string constants used as preference keys. Whatever writes a setting and whatever
 * reads it back must use the same constant, because the key is the string value and not the Java
 * name. Changing a value leaves anything stored under the old string out of reach.
 */
package com.velvilor.gontracker.utils;

public class PreferenceKey {

    public static final String IS_USER_LOGIN = "is_user_login";
    public static final String IS_ACTIVITY = "is_activity";
    public static final String IS_BAR_SHOWING = "is_bar_showing";
    public static final String USER_NAME = "user_name";
    public static final String USER_UPDATE_DISTANCE = "update_distance";
    public static final String USER_UPDATE_QRCODE_APP = "qrcode_scanner";
    public static final String PASSWORD = "pass_word";
    public static final String SAVE_LOG = "save_log";
    /**
     * The stored key need not echo the constant name: USER_ID is "customer_id".
     */
    public static final String USER_ID = "customer_id";
    public static final String USER_LOGIN = "user_login";
    public static final String MOV_LAT = "mov_lat";
    public static final String MOV_LNG = "mov_lng";
    public static final String USER_LANGUAGE = "lang_select";

    public static final String SELECT_SLICE = "select_slice";

    public static final String ASSETS_ID = "assets_id";
    /**
     * These values must match exactly what readers expect. For instance, cur_dist_New is
     * "distnce", and any change to that string makes it a different key.
     */
    public static final String lat_New = "lat";
    public static final String lng_New = "lng";
    public static final String cur_sped_New = "speed";
    public static final String cur_dist_New = "distnce";
    public static final String curt_time_New = "curtime";
    public static final String staus_New = "staus";
    public static final String ads_New = "addres";
    public static final String cur_vehicl_New = "vehicl_name";
    public static final String CUSTOMER_Key = "custkey";
    public static final String CUSTOMER_TYPE = "customer_type";
    public static final String IS_SUB_USER = "is_sub_user";
    public static final String IS_FUEL_FEATURE_ENABLED = "is_fuel_feature_enabled";
    public static final String ICON_VISIBLE = "icon_visible";
    public static final String ANNOUNCEMENT = "announcement_details";



}
