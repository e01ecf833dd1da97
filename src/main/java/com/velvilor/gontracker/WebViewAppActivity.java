package com.velvilor.gontracker;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Network;

public class WebViewAppActivity extends AppCompatActivity {
    private WebView wv1;
    AlertClass alert;

    ProgressDialog pDialogBooking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_webview);

        wv1 = (WebView) findViewById(R.id.webView);
        wv1.setWebViewClient(new MyBrowser());

        if (Network.isNetworkAvailable(WebViewAppActivity.this)) {
            wv1.getSettings().setLoadsImagesAutomatically(true);
            wv1.getSettings().setDomStorageEnabled(true);
            wv1.getSettings().setJavaScriptEnabled(true);

            wv1.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    wv1.setVisibility(View.VISIBLE);
                    pDialogBooking.hide();
                }

            });
            String weburl="https://203.0.113.10/vts/mo_test_old/login.php";

            wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            wv1.loadUrl(weburl);

            // Show webview only when completely loaded
            wv1.setVisibility(View.GONE);
            pDialogBooking = new ProgressDialog(WebViewAppActivity.this);
            pDialogBooking.setMessage("Please wait...");
            pDialogBooking.setCancelable(false);
            pDialogBooking.show();
        } else {
            alert = new AlertClass(WebViewAppActivity.this, "No Network Connection");

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        wv1.setWebViewClient(new MyBrowser());
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
