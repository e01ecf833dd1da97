/*
 * Holds server endpoint addresses and shared key strings. API_ONE_URL comes from ServerUtils when
 * the class initializes, and each endpoint below is joined onto it at that time, in declaration
 * order.
 */
package com.velvilor.gontracker.utils;

import android.os.Build;

public class Constants {

    /**
     * This field is not final, but the endpoint constants copy its value during class
     * initialization. Assigning it later changes only direct reads of API_ONE_URL, not the
     * endpoint strings. It has to stay declared above them.
     */
    public static  String API_ONE_URL = ServerUtils.getServerBaseUrl();

    /**
     * Platform SDK level, read once when the class loads.
     */
    public static final int DEVICE_SDK_INT = android.os.Build.VERSION.SDK_INT;
    public static final String API_TWO_URL = "http://203.0.113.10/";

    public static final String API_TWO_NEW_URL = "http://203.0.113.11/";


    public static final boolean DEBUG = false;
    public static final int NewCustomer = Integer.parseInt("13000");
    public static final String FRAGMENT_TAG = "fragment_tag";
    public static final String BILL_ARRAY = "bil_array";
    public static final String RETURN_MODE = "return_mode";
    public static final String PHONE_CALL = "tel:";
    public static final String NOTIFICATION_KEY = "notification_key";
    public static final String OPEN_DRAWER_FIRST_TIME = "open_drawer";
    public static final String MESSAGE_ID = "message_ID";
    public static final String CONTENT = "content";
    public static final String MAP_KEY = "key";
    public static final String MOD = "mod";

    /**
     * Paths are relative to API_ONE_URL. The two type-list endpoints carry a fixed status=true
     * query, while the others take their parameters from the caller.
     */
    public static final String FASTTAG_QUERY_INSERT =
            API_ONE_URL + "vts/mo_test_old/mobapi/fasttag_user_list_api.php";

    public static final String INSURANCE_QUERY_INSERT =
            API_ONE_URL + "vts/mo_test_old/mobapi/insurance_request_details.php";

    public static final String CHECK_USER_VALIDITY =
            API_ONE_URL + "vts/mo_test_old/mobapi/check_expire_user_api.php";

    public static final String UPDATE_DISTANCE_API =
            API_ONE_URL + "vts/mo_test_old/mobapi/update_distance_travel.php";

    public static final String QR_GET_ALL_DETAILS =
            API_ONE_URL + "vts/mo_test_old/mobapi/fetch_qr_data.php";

    public static final String QR_SEND_ALL_USER_DETAILS =
            API_ONE_URL + "vts/mo_test_old/mobapi/qr_report_insert.php";

    public static final String ANTITHEFT_MESSAGE_API =
            API_ONE_URL + "vts/mo_test_old/mobapi/chat_insert_antitheft.php";


    public static final String FASTTAG_VEHICLE_TYPE_LIST_API =
            API_ONE_URL + "vts/mo_test_old/mobapi/fastta_type_list_api.php?status=true";

    public static final String INSURANCE_VEHICLE_TYPE_LIST_API =
            API_ONE_URL + "vts/mo_test_old/mobapi/insurance_type_list_api.php?status=true";


}
