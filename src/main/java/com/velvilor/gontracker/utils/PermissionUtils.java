/*
 * Groups runtime permissions into arrays and checks them. checkPermissions stops at the first
 * permission that is not granted.
 */
package com.velvilor.gontracker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static final String[] PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };

    /**
     * Fine and coarse location together; checkPermissions returns true only when both are granted.
     */
    public static final String[] PERMISSIONS_ACCOUNT = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * True only when every permission in the list is granted to the app.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array skips the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
