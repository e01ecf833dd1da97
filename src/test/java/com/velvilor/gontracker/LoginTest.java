/*
 * Robolectric tests cover LoginActivity, LoginSmartActivity, ForgetPasswordActivity and the slider
 * details screen against the test backend. @Before selects the backend and stores English as the
 * language. Package-visible static helpers open an activity through a full setup, type into
 * fields, and wait for a started activity, a non-progress alert or an idle AsyncTask pool; open()
 * is also used by LauncherRoutingTest. The tests cover server choice, field checks, refusals,
 * stored sessions, failure toasts, language switching, support calls and mail, the slider, and
 * forgotten passwords.
 */
package com.velvilor.gontracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/** The two login screens: server choice, log-in, language, support, slider, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppHarness.useBackend();
        // English is stored first so the string assertions see English text unless a test switches
        // the language.
        AppHarness.prefs().edit().putString("lang_select", "en").commit();
    }

    static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets every background task of the test end and its result reach the screen. */
    public static void settle() {
        // The cast relies on AsyncTask's default THREAD_POOL_EXECUTOR being a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // quiet over three looper turns: a result delivered on one turn may start the next task
        int[] quiet = {0};
        // The counter rises on each poll that finds no active or queued task and drops to 0
        // otherwise; for example, idle, idle, busy, idle, idle, idle returns only on the sixth
        // poll.
        AppHarness.waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) >= 3);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Intent waitForStart(Activity a) {
        // peek waits without consuming the intent, then get removes it so that the next call sees
        // a later start.
        AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The message of the newest AlertDialog that is not a progress dialog, once it shows. */
    static String waitForMessage() {
        AppHarness.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Intent logIn(Activity a, String user, String password) {
        type(a, R.id.user_name_et, user);
        type(a, R.id.password_et, password);
        a.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStart(a);
        // settle lets the tasks still running after the start finish, so they do not spill into
        // the next step.
        settle();
        return next;
    }

    @Test
    public void serverDialogListsServersAndStoresTheTappedOne() {
        for (Class<? extends Activity> cls : List.of(LoginActivity.class, LoginSmartActivity.class)) {
            open(cls);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.recyclerView);
            assertEquals(3, list.getCount()); // header + Server 1 + Server 2
            View row = list.getAdapter().getView(2, null, list);
            assertEquals("Server 2", ((TextView) row.findViewById(R.id.server_name)).getText().toString());
            // Tapping row 2 must store that server's URL in base_url and close the dialog.
            list.performItemClick(row, 2, 2);
            assertEquals("http://203.0.113.20/", AppHarness.prefs().getString("base_url", ""));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void vehicleLoginChecksFieldsShowsRefusalAndOpensMainActivity() {
        LoginActivity a = open(LoginActivity.class);
        // With both fields empty, a single tap sets both errors.
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter User Name", ((EditText) a.findViewById(R.id.user_name_et)).getError().toString());
        assertEquals("Enter Password", ((EditText) a.findViewById(R.id.password_et)).getError().toString());

        type(a, R.id.user_name_et, "meena");
        type(a, R.id.password_et, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        // A refused log-in shows an alert, starts nothing, and puts no password into any request
        // line.
        assertEquals("Invalid username or password", waitForMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNoPasswordInUrls();

        Intent next = logIn(a, "meena", "meena@123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // A successful log-in stores the account's values, and user_login "1" marks a vehicle
        // session.
        assertEquals("11733", AppHarness.prefs().getString("customer_id", ""));
        assertEquals("meena", AppHarness.prefs().getString("user_name", ""));
        assertEquals("0", AppHarness.prefs().getString("update_distance", ""));
        assertEquals("0", AppHarness.prefs().getString("qrcode_scanner", ""));
        assertEquals("1", AppHarness.prefs().getString("user_login", ""));

        // The header of the main screen shows the user name from the stored session.
        MainActivity main = open(MainActivity.class, next);
        TextView header = ((NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("meena", header.getText().toString());
        settle();
    }

    @Test
    public void demoButtonLogsInAsDemo() {
        LoginActivity a = open(LoginActivity.class);
        a.findViewById(R.id.btn_demo_login).performClick();
        Intent next = waitForStart(a);
        settle();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11731", AppHarness.prefs().getString("customer_id", ""));
        assertEquals("demo", AppHarness.prefs().getString("user_name", ""));
    }

    @Test
    public void smartCityLoginOpensSmartCityMain() {
        LoginSmartActivity a = open(LoginSmartActivity.class);
        // The smart-city screen hides the demo button.
        assertEquals(View.GONE, a.findViewById(R.id.btn_demo_login).getVisibility());
        type(a, R.id.user_name_et, "ravi");
        type(a, R.id.password_et, "ravi@123");
        a.findViewById(R.id.btn_login).performClick();
        // The smart-city screen refuses this account with an alert and starts nothing.
        assertEquals("User not allowed for this app", waitForMessage());
        assertNoPasswordInUrls();

        Intent next = logIn(a, "surveyor", "city@123");
        assertEquals(SmartCityMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11734", AppHarness.prefs().getString("customer_id", ""));
        assertEquals("1", AppHarness.prefs().getString("qrcode_scanner", ""));
        // user_login "2" marks a smart-city session, the value LauncherRoutingTest maps to
        // SmartCityMainActivity.
        assertEquals("2", AppHarness.prefs().getString("user_login", ""));
        SmartCityMainActivity main = open(SmartCityMainActivity.class, next);
        TextView header = ((NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("surveyor", header.getText().toString());
    }

    /** The credentials travel in the request body: no request line names a password. */
    private static void assertNoPasswordInUrls() {
        assertFalse(StubServer.requests().isEmpty());
        // The loop reads a copy of the recorded lines, and the line itself is the failure message.
        for (String line : new ArrayList<>(StubServer.requests())) {
            assertFalse(line, line.contains("password"));
        }
    }

    @Test
    public void storedSessionLeavesTheLoginScreenAtOnce() {
        // Each login screen, opened with a stored session, starts its main activity and finishes
        // itself.
        AppHarness.prefs().edit().putString("user_login", "1").commit();
        Activity vehicle = open(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(vehicle).getNextStartedActivity().getComponent().getClassName());
        AppHarness.prefs().edit().putString("user_login", "2").commit();
        Activity smart = open(LoginSmartActivity.class);
        assertEquals(SmartCityMainActivity.class.getName(), shadowOf(smart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vehicle.isFinishing() && smart.isFinishing());
        assertNull(ShadowDialog.getLatestDialog()); // no server dialog on a closing screen
    }

    @Test
    public void failedRequestsHideTheProgressAndSayTryAgain() {
        // With the backend down, both log-ins and the forgotten password request each end in the
        // failure toast.
        StubServer.setDown(true);
        for (Class<? extends Activity> cls : List.of(LoginActivity.class, LoginSmartActivity.class)) {
            Activity a = open(cls);
            type(a, R.id.user_name_et, "meena");
            type(a, R.id.password_et, "meena@123");
            ShadowToast.reset();
            a.findViewById(R.id.btn_login).performClick();
            // checkTryAgain also requires that the newest alert, the progress one, is hidden.
            checkTryAgain();
        }
        ForgetPasswordActivity forgot = open(ForgetPasswordActivity.class);
        type(forgot, R.id.edittext1, "ravi");
        ShadowToast.reset();
        forgot.findViewById(R.id.btnSend).performClick();
        checkTryAgain();
    }

    private static void checkTryAgain() {
        settle();
        assertEquals("Please Try again Later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void languageChoiceReopensTheScreenInThatLanguage() {
        // the titles show that the smart-city screen keeps its own layout once a language is stored
        checkLanguage(LoginActivity.class, "Vehicle Tracking Login", "वाहन ट्रैकिंग लॉगिन");
        checkLanguage(LoginSmartActivity.class, "Smart City Login", "स्मार्ट सिटी लॉगिन");
    }

    private static void checkLanguage(Class<? extends Activity> cls, String english, String hindi) {
        Activity a = open(cls);
        // Choosing Hindi stores "hi", finishes the screen and restarts the same class.
        a.findViewById(R.id.hindi_lang).performClick();
        assertEquals("hi", AppHarness.prefs().getString("lang_select", ""));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        Activity inHindi = open(cls, next);
        // The restarted screen shows the Hindi button label and title; switching back to English
        // restores both.
        assertEquals("लॉगिन", ((TextView) inHindi.findViewById(R.id.btn_login)).getText().toString());
        assertTrue(hasText(inHindi, hindi));

        inHindi.findViewById(R.id.english_lang).performClick();
        assertEquals("en", AppHarness.prefs().getString("lang_select", ""));
        assertTrue(inHindi.isFinishing());
        Activity inEnglish = open(cls, shadowOf(inHindi).getNextStartedActivity());
        assertEquals("Login", ((TextView) inEnglish.findViewById(R.id.btn_login)).getText().toString());
        assertTrue(hasText(inEnglish, english));
    }

    static boolean hasText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void supportCallsOnceAllowedAndMailsTheSupportAddress() {
        checkSupport(LoginActivity.class, "tel:+91 5550000000", "support@helpdesk.example");
        checkSupport(LoginSmartActivity.class, "tel:+91 5550100100", "support@company.example");
    }

    private static void checkSupport(Class<? extends Activity> cls, String tel, String email) {
        Activity a = open(cls);
        // With CALL_PHONE denied, the tap requests the permission, which Robolectric records as a
        // started REQUEST_PERMISSIONS intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.company_contact_id).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same tap places an ACTION_CALL to the screen's own
        // support number.
        a.findViewById(R.id.company_contact_id).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(tel, call.getData().toString());

        a.findViewById(R.id.company_email_id).performClick();
        // The mail tap starts an intent that wraps the SENDTO intent in EXTRA_INTENT, addressed to
        // the screen's support mailbox.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(email, mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void sliderShowsSlidesAndOpensTheTappedSlidesText() {
        LoginActivity a = open(LoginActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Four slides; tapping the first opens DetailsSliderActivity showing that slide's title.
        assertEquals(4, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("GPS Tracking Device", ((TextView) page.findViewById(R.id.slider_title)).getText().toString());
        page.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        DetailsSliderActivity details = open(DetailsSliderActivity.class, next);
        assertEquals("GPS Tracking Device", ((TextView) details.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownUsers() {
        LoginActivity login = open(LoginActivity.class);
        // Forgot password starts ForgetPasswordActivity and finishes the login screen.
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        a.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter User Name", ((EditText) a.findViewById(R.id.edittext1)).getError().toString());

        // An unknown user name gets a toast, not an alert.
        type(a, R.id.edittext1, "nobody");
        a.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals("Please enter correct username", ShadowToast.getTextOfLatestToast());

        type(a, R.id.edittext1, "ravi");
        a.findViewById(R.id.btnSend).performClick();
        assertEquals("Your password has been sent to your registered mobile number.", waitForMessage());
        // OK on the success alert returns to LoginActivity and finishes this screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
