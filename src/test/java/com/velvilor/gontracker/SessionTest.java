/*
 * Robolectric tests that drive the session items of the two main screens' navigation drawers
 * against the stub backend. They cover the dashboard's expiry check ending the session, log-out
 * with its confirmation dialog, the change-password form's local and server checks, and the
 * contact screen's call and mail intents. Each test signs a seed user in through AppHarness, opens
 * MainActivity or SmartCityMainActivity, picks a drawer item through openItem and inspects the
 * fragment placed in frame_container. Where the expiry check would send the user away too soon,
 * openMainBehindExpiryCheck parks a blocking task on AsyncTask's serial queue; releaseNetwork, or
 * tearDown at the latest, opens the latch so the queue drains.
 */
package com.velvilor.gontracker;

import static com.velvilor.gontracker.LoginTest.settle;
import static com.velvilor.gontracker.LoginTest.waitForMessage;
import static com.velvilor.gontracker.LoginTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.Fragment.ChangePasswordFragment;
import com.velvilor.gontracker.Fragment.ContactDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The drawers' session jobs: expiry check, log-out, change password, contact details. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The same preferences the app reads and writes, so tests can check which session keys a
     * log-out or expiry removes and which survive.
     */
    private final SharedPreferences prefs = AppHarness.prefs();

    @Before
    public void setUp() {
        AppHarness.useBackend();
        // The expected dialog, error and toast texts are the English ones; the vehicle log-out
        // test also checks that this key survives the log-out.
        prefs.edit().putString("lang_select", "en").commit();
    }

    /**
     * Count of one: a single countDown frees the parked task. JUnit builds a new instance for each
     * test, so each test gets a fresh latch.
     */
    private final CountDownLatch network = new CountDownLatch(1);

    @After
    public void tearDown() {
        // AsyncTask.SERIAL_EXECUTOR is static and runs one task at a time, so a test that failed
        // before releaseNetwork would leave the parked task blocking every later test's tasks. A
        // countDown on a latch already at zero does nothing, so calling it twice is harmless.
        network.countDown();
    }

    /**
     * Holds the app's background tasks (AsyncTask's serial queue) as a slow network would, so a drawer item
     * opens before the dashboard's expiry check is even sent; releaseNetwork() lets them run in order.
     */
    private MainActivity openMainBehindExpiryCheck() {
        // Queued before the activity opens, so it runs first and every AsyncTask the activity
        // queues afterwards waits behind it on the same serial queue.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets the task end, so the queue moves on instead
                // of staying blocked.
                Thread.currentThread().interrupt();
            }
        });
        return LoginTest.open(MainActivity.class);
    }

    private void releaseNetwork() {
        network.countDown();
    }

    private void signInSmartCity() {
        AppHarness.signIn("11734", "surveyor", "0", "1");
        // Set after signIn; the smart-city log-out test checks this exact value is kept when the
        // log-out is cancelled and gone once it is confirmed.
        prefs.edit().putString("user_login", "2").commit();
    }

    /** Opens a drawer item; its fragment is placed at once, before the dashboard's expiry check answers. */
    private static Fragment openItem(Activity a, int itemId) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Commits the drawer's fragment transaction now, so findFragmentById returns the new
        // fragment rather than the one it replaces.
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static String error(Fragment f, int id) {
        CharSequence e = ((EditText) f.getView().findViewById(id)).getError();
        // Null when the field has no error, so a test can tell an error-free field from one with
        // an error.
        return e == null ? null : e.toString();
    }

    @Test
    public void expiryCheckLogsTheVehicleUserOut() {
        AppHarness.signIn("11731", "demo", "1", "1");
        // No blocking task here, so the expiry check runs at once and the test waits for it to
        // finish MainActivity.
        MainActivity a = LoginTest.open(MainActivity.class);
        AppHarness.waitFor(a::isFinishing);
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The expiry check removes these three session keys; unlike a log-out, it is not expected
        // to touch qrcode_scanner.
        assertFalse(prefs.contains("customer_id"));
        assertFalse(prefs.contains("user_name"));
        assertFalse(prefs.contains("user_login"));
    }

    @Test
    public void vehicleLogoutClearsSessionAndOpensLogin() {
        AppHarness.signIn("11731", "demo", "1", "1");
        MainActivity a = openMainBehindExpiryCheck();
        openItem(a, R.id.customer_Care); // off the dashboard, so only the log-out can open LoginActivity
        openItem(a, R.id.logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        // The network is released only after the log-out is confirmed, so the held expiry check
        // cannot act before the log-out choice is made.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        releaseNetwork();
        Intent next = waitForStart(a);
        settle();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(prefs.contains("qrcode_scanner")); // removed by the log-out only, not by the expiry check
        assertFalse(prefs.contains("customer_id"));
        // The log-out clears session keys but keeps the user's language choice.
        assertEquals("en", prefs.getString("lang_select", ""));
    }

    @Test
    public void smartCityLogoutAsksThenClearsSessionAndOpensSmartLogin() {
        signInSmartCity();
        SmartCityMainActivity a = LoginTest.open(SmartCityMainActivity.class);
        openItem(a, R.id.logout);
        // Cancelling starts nothing and leaves user_login at the value signInSmartCity wrote.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("2", prefs.getString("user_login", ""));

        // The same item opened again; this time the positive button confirms the log-out.
        openItem(a, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = waitForStart(a);
        settle();
        assertEquals(LoginSmartActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.contains("customer_id"));
        assertFalse(prefs.contains("user_login"));
        assertFalse(prefs.contains("qrcode_scanner"));
    }

    @Test
    public void vehicleChangePasswordRefusesBadFormThenChangesIt() throws Exception {
        AppHarness.signIn("11732", "ravi", "1", "1");
        MainActivity a = openMainBehindExpiryCheck();
        Fragment f = openItem(a, R.id.change_password);
        // The fragment is already placed while the expiry check is held; releasing now lets the
        // queued background work run before the form is sent to the server.
        releaseNetwork();
        assertTrue(f instanceof ChangePasswordFragment);
        View send = f.getView().findViewById(R.id.btn_change_password);
        // With all three fields empty, each field gets its own error.
        send.performClick();
        assertEquals("Enter your old password", error(f, R.id.old_password));
        assertEquals("Enter a new password", error(f, R.id.new_password));
        assertEquals("Confirm the new password", error(f, R.id.confirm_password));

        type(f, R.id.old_password, "ravi@123");
        type(f, R.id.new_password, "ravi@456");
        type(f, R.id.confirm_password, "ravi@789");
        // Old and new passwords are filled in but the confirmation differs, so only the
        // confirmation field gets the mismatch error.
        send.performClick();
        assertEquals("Passwords do not match", error(f, R.id.confirm_password));

        type(f, R.id.confirm_password, "ravi@456");
        send.performClick();
        try {
            assertEquals("Password changed successfully", waitForMessage());
            settle();
            // Logging in again with the new password proves the stub server stored the change, not
            // just that a message was shown.
            LoginActivity login = LoginTest.open(LoginActivity.class);
            Intent next = LoginTest.logIn(login, "ravi", "ravi@456");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the seed user keeps its original password for
            // every other test that signs in with it.
            restorePassword("11732", "ravi@456", "ravi@123");
        }
    }

    /** Puts a seed user's password back, as another change on the server would. */
    private static void restorePassword(String userId, String from, String to) throws Exception {
        // Sends the change to the stub server's endpoint directly, without the app. NO_PROXY keeps
        // the loopback request away from any configured proxy.
        URL url = new URL("http://127.0.0.1:" + StubServer.ensureStarted().port()
                + "/vts/mo_test_old/mobapi/change_password.php");
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // A form-encoded body; the passwords are URL-encoded, so characters such as '@' arrive
            // as sent.
            out.write(("user_id=" + userId + "&old_password=" + java.net.URLEncoder.encode(from, "UTF-8")
                    + "&new_password=" + java.net.URLEncoder.encode(to, "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the response makes the request actually run. HttpURLConnection throws on an
        // error status, so a refused restore fails the test.
        c.getInputStream().close();
    }

    @Test
    public void smartCityChangePasswordShowsServersRefusal() {
        signInSmartCity();
        SmartCityMainActivity a = LoginTest.open(SmartCityMainActivity.class);
        Fragment f = openItem(a, R.id.change_password);
        // New password and confirmation match, so the form passes its local checks and the wrong
        // old password reaches the server, whose refusal is shown as the message.
        type(f, R.id.old_password, "wrong");
        type(f, R.id.new_password, "city@456");
        type(f, R.id.confirm_password, "city@456");
        f.getView().findViewById(R.id.btn_change_password).performClick();
        assertEquals("Old password is incorrect", waitForMessage());
        settle();
    }

    @Test
    public void contactDetailsInBothDrawersShowAndStartSupport() {
        AppHarness.signIn("11731", "demo", "1", "1");
        MainActivity main = openMainBehindExpiryCheck();
        Fragment f = openItem(main, R.id.customer_Care);
        releaseNetwork();
        assertTrue(f instanceof ContactDetailsFragment);
        // Checks the vehicle drawer's contact screen first, then the smart-city drawer's, which
        // shows a different phone number and email address.
        checkContact(main, f, "+91 5550000000", "support@helpdesk.example");
        settle();

        signInSmartCity();
        SmartCityMainActivity smart = LoginTest.open(SmartCityMainActivity.class);
        checkContact(smart, openItem(smart, R.id.customer_Care), "+91 5550100100", "support@company.example");
    }

    private static void checkContact(Activity a, Fragment f, String phone, String email) {
        TextView phoneView = f.getView().findViewById(R.id.contact_phone);
        TextView emailView = f.getView().findViewById(R.id.contact_email);
        assertEquals(phone, phoneView.getText().toString());
        assertEquals(email, emailView.getText().toString());

        // With CALL_PHONE denied, tapping the phone number must ask for the permission instead of
        // dialling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        phoneView.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Drops any queued starts so the next started activity read below is the one the granted
        // tap produces.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phoneView.performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's tel: URI is built from the displayed number exactly as shown, spaces
        // and plus sign included.
        assertEquals("tel:" + phone, call.getData().toString());

        emailView.performClick();
        // The started intent carries the mail intent in EXTRA_INTENT; the scheme-specific part of
        // its data is the address alone.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(email, mail.getData().getSchemeSpecificPart());
    }
}
