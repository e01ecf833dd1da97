/*
 * Shows a web login page inside a WebView, keeping the view hidden behind a progress dialog until
 * the page reports it has finished loading. Without a network connection nothing is loaded, and an
 * AlertClass message is shown instead.
 */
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
    private WebView webView;
    AlertClass alert;

    ProgressDialog pDialogBooking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyBrowser());

        if (Network.isNetworkAvailable(WebViewAppActivity.this)) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);

            // This client replaces the MyBrowser set just above. On the online path, page-finished
            // handling comes from here, while link handling falls back to WebViewClient's default.
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    webView.setVisibility(View.VISIBLE);
                    // pDialogBooking is assigned only after loadUrl, but this callback runs on the
                    // main thread after onCreate has returned, so the dialog exists by then.
                    pDialogBooking.hide();
                }

            });
            String weburl="https://203.0.113.10/vts/mo_test_old/login.php";

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(weburl);

            // Show webview only when completely loaded
            webView.setVisibility(View.GONE);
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
        // Back leaves the screen instead of stepping through the WebView's page history.
        super.onBackPressed();
        finish();
        webView.setWebViewClient(new MyBrowser());
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
