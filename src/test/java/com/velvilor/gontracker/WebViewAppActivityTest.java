/*
 * Robolectric tests for WebViewAppActivity, the portal page opened from MainActivity's drawer.
 * While the portal address loads, the WebView stays hidden behind a progress dialog. The page
 * appears once the WebViewClient reports it finished. Back closes the activity without starting
 * another screen. When offline, the activity loads nothing and shows a No Network Connection
 * dialog.
 */
package com.velvilor.gontracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewAppActivityTest {

    /**
     * The exact URL the activity is expected to load; a change to the portal address must be
     * mirrored here.
     */
    private static final String PORTAL = "https://203.0.113.10/vts/mo_test_old/login.php";

    @Before
    public void setUp() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
    }

    @Test
    public void drawerOpensThePortalWhichShowsProgressUntilThePageFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.web_portal, 0);
        // The expiry check's LoginActivity may be among the started activities too.
        Intent started;
        // Skips other started activities until the portal's. If none was started,
        // getNextStartedActivity returns null and the test fails there.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(WebViewAppActivity.class.getName()));

        // Built from the drawer's own intent, so any extras it carries reach the portal as they
        // would on a device.
        WebViewAppActivity portal = Robolectric.buildActivity(WebViewAppActivity.class, started).setup().get();
        WebView web = portal.findViewById(R.id.webView);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PORTAL, shadowOf(web).getLastLoadedUrl());
        assertTrue(progress.isShowing());
        assertEquals(View.GONE, web.getVisibility());

        // Robolectric's WebView loads no page, so the test calls the activity's client callback
        // itself to end the load.
        shadowOf(web).getWebViewClient().onPageFinished(web, PORTAL);
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void backClosesThePortal() {
        // Built without the drawer's intent; Back must simply finish it and start nothing.
        WebViewAppActivity portal = Robolectric.buildActivity(WebViewAppActivity.class).setup().get();
        portal.onBackPressed();
        assertTrue(portal.isFinishing());
        assertNull(shadowOf(portal).getNextStartedActivity());
    }

    @Test
    public void offlineSaysNoNetworkAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the tests model being offline; it is set before the
        // activity is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewAppActivity portal = Robolectric.buildActivity(WebViewAppActivity.class).setup().get();
        assertNull(shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("No Network Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
