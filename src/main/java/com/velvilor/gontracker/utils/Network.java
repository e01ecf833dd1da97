/*
 * Reports whether any network is active by asking Android's ConnectivityManager for the active
 * network info; a null context returns false without touching the system service.
 */
package com.velvilor.gontracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    public static boolean isNetworkAvailable(Context cnxt) {
        if (cnxt == null)
            return false;

        ConnectivityManager cm =
                (ConnectivityManager) cnxt.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }
}
