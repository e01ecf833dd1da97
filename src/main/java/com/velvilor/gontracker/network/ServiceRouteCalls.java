/*
 * Prefixes a relative path with the fixed API base, then acts as ServiceCalls for the GET and
 * callback.
 */
package com.velvilor.gontracker.network;

import android.app.Activity;

import com.velvilor.gontracker.interfaces.ServiceCallInterface;
import com.velvilor.gontracker.utils.Constants;

/**
 * ServiceCalls for a path relative to Constants.API_ONE_URL.
 */
public class ServiceRouteCalls extends ServiceCalls {

    public ServiceRouteCalls(Activity activity, ServiceCallInterface callback, String path, int requestCode,
                             boolean showProgress) {
        // Plain concatenation inserts no separator, so path must fit how the base URL ends.
        super(activity, callback, Constants.API_ONE_URL + path, requestCode, showProgress);
    }
}
