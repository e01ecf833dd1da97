package com.velvilor.gontracker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.utils.ServerUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/** Test helper: starts the backend stand-in once and points the app at it, as a user's settings would. */
public final class AppHarness {

    private AppHarness() {
    }

    /** base_url for the {BASE} calls (before Constants loads), the JVM proxy and the stand-in's TLS for the fixed
     *  hosts; the backend up with an empty request log. */
    public static void useBackend() {
        StubServer.setDown(false);
        StubServer.requests().clear();
        int port = StubServer.ensureStarted().port();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.tls().getSocketFactory());
        ServerUtils.setServerBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/");
    }

    /** The session a vehicle log-in stores (LoginActivity): seed users of stubs/server/data/user.tsv. */
    public static void signIn(String userId, String userName, String updateDistance, String qrcodeScanner) {
        prefs().edit()
                .putString("customer_id", userId)
                .putString("user_name", userName)
                .putString("update_distance", updateDistance)
                .putString("qrcode_scanner", qrcodeScanner)
                .putString("user_login", "1")
                .commit();
    }

    /** MainActivity started for a seed user, who logs in again once the expiry check's refusal (it may land during
     *  setup) has cleared the session. */
    public static MainActivity mainScreen(String userId, String userName, String updateDistance, String qrcodeScanner) {
        signIn(userId, userName, updateDistance, qrcodeScanner);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        logInAgainAfterExpiryRefusal(userId, userName, updateDistance, qrcodeScanner);
        return a;
    }

    /** The expiry check's refusal clears the session; the user logs in again. */
    public static void logInAgainAfterExpiryRefusal(String userId, String userName, String updateDistance, String qrcodeScanner) {
        waitFor(() -> !prefs().contains("customer_id"));
        signIn(userId, userName, updateDistance, qrcodeScanner);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the drawer items in turn, each screen replaced by the next before its load can answer; then lets every load end. */
    public static void leaveEachBeforeItLoads(Activity a, int... items) {
        for (int item : items) {
            ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            a.getFragmentManager().executePendingTransactions();
        }
        LoginTest.settle();
    }

    /** Whether a loading dialog still shows. */
    public static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }
}
