package com.velvilor.gontracker.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velvilor.gontracker.interfaces.ServiceCallInterface;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs an absolute URL and reports to the callback on the UI thread with a Bundle holding
 * "MESSAGE" ("OK_SUCCESS" when the body was read, otherwise the error text) and "RESPONSE" (the
 * body, empty on error). With showProgress a "Loading data..." dialog is shown meanwhile.
 * The request code and the execute argument are not used.
 */
public class ServiceCalls extends AsyncTask<Integer, Void, Bundle> {

    private static final String LOG_TAG = "ServiceCalls";

    private final Activity activity;
    private final ServiceCallInterface callback;
    private final String url;
    private final boolean showProgress;
    private ProgressDialog pDialog;

    public ServiceCalls(Activity activity, ServiceCallInterface callback, String url, int requestCode,
                        boolean showProgress) {
        this.activity = activity;
        this.callback = callback;
        this.url = url;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    @Override
    protected Bundle doInBackground(Integer... params) {
        Bundle bundle = new Bundle();
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                result.append(buff, 0, read);
            }
            in.close();
            bundle.putString("MESSAGE", "OK_SUCCESS");
            bundle.putString("RESPONSE", result.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to service", e);
            bundle.putString("MESSAGE", "Error connecting to service: " + e);
            bundle.putString("RESPONSE", "");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        callback.onCallComplete(bundle);
    }
}
