/*
 * Robolectric tests for the settings screen opened from MainActivity's drawer and the three
 * screens its rows open: speed limits, notifications and alerts. Setup opens it and waits for the
 * expiry check to clear the session, and each test then signs in the user it needs. The open, back
 * and rows helpers move between fragments in frame_container and read list rows once the loading
 * dialog has closed. The tests cover list contents, an unknown user, a server that is down, and
 * leaving a screen before its list answers.
 */
package com.velvilor.gontracker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.LoginTest;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.Notification.EmailAlertFragment;
import com.velvilor.gontracker.Notification.NotificationAlertFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.overspeed.OverSpeedChangeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set fresh by setup for each test; every helper reads its fragment manager and views.
     */
    private MainActivity activity;

    @Before
    public void openSettings() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.setting_view, 0);
        // The expiry refusal clears the session; the user logs in again.
        AppHarness.waitFor(() -> screen() instanceof SettingsFragment
                && AppHarness.prefs().getString("customer_id", null) == null);
    }

    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps row k of the settings list and waits for the screen it opens. */
    private Fragment open(int k) {
        ListView settings = activity.findViewById(R.id.settings_list);
        // A null view is enough: the list's listener gets position k and id k.
        settings.performItemClick(null, k, k);
        // Read after the click, while the replace is still pending, so it is the settings fragment
        // and the wait ends once the new screen is placed.
        Fragment before = screen();
        AppHarness.waitFor(() -> screen() != before);
        return screen();
    }

    /** Back to Settings through the back stack (Robolectric's Activity.onBackPressed only finishes). */
    private void back() {
        // popBackStack is asynchronous, hence the wait for the settings fragment to return.
        activity.getFragmentManager().popBackStack();
        AppHarness.waitFor(() -> screen() instanceof SettingsFragment);
    }

    /** Texts of the given views of every row of the list, once its loading dialog is gone. */
    private List<String> rows(int listId, int... ids) {
        // Assumes the latest alert dialog is the screen's loading ProgressDialog; a different kind
        // of dialog would fail the cast.
        AppHarness.waitFor(() -> !((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).isShowing());
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // Joins the views' texts with " | ". For the three speed-limit ids a row reads
                // "name | speed | device"; the first text gets no separator because the builder is
                // still empty.
                text.append(text.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void listsThreeEntriesEachOpeningItsScreen() {
        ListView settings = activity.findViewById(R.id.settings_list);
        assertEquals(3, settings.getAdapter().getCount());
        assertEquals("Speed Limits", settings.getAdapter().getItem(0));
        assertEquals("Notifications", settings.getAdapter().getItem(1));
        assertEquals("Alerts", settings.getAdapter().getItem(2));
        Class<?>[] screens = {OverSpeedChangeFragment.class, NotificationAlertFragment.class, EmailAlertFragment.class};
        // Each row is opened from the settings screen and left through the back stack, so the next
        // row is tapped on the settings list again.
        for (int k = 0; k < 3; k++) {
            assertEquals(screens[k], open(k).getClass());
            back();
        }
    }

    @Test
    public void speedLimitsListTheUsersVehiclesWithTheirMaxSpeed() {
        // Signing in again after setup makes the speed-limits request run for this seed user's
        // vehicles.
        AppHarness.signIn("11732", "ravi", "1", "1");
        open(0);
        assertEquals(Arrays.asList(
                "Tata Ace 1 | Max Speed Limit :  60    K.M/h | Device ID :  358740050000401",
                "Innova 2 | Max Speed Limit :  80    K.M/h | Device ID :  358740050000402"),
                rows(R.id.recyclerView, R.id.tvVehicleName, R.id.tvMaxSpeed, R.id.device_id));
    }

    @Test
    public void notificationsShowTheLastFiveDaysNotifications() {
        AppHarness.signIn("11731", "demo", "1", "1");
        open(1);
        assertEquals(Arrays.asList(
                "Service Due | DL01AB1234 service is due in 200 km",
                "Ignition Off | HR05EF1111 ignition switched off at Farm shed",
                "Ignition On | DL01AB1234 ignition switched on at Connaught Place"),
                rows(R.id.notifyrecyclerView, R.id.TitleMsg, R.id.TextMessage));
    }

    @Test
    public void alertsShowTheLastFiveDaysAlerts() {
        AppHarness.signIn("11731", "demo", "1", "1");
        open(2);
        // The Power Cut alert of eight days ago is out of the window.
        assertEquals(Arrays.asList(
                "Device Disconnected | DL03GH2222 stopped reporting",
                "Over Speed | DL01AB1234 crossed 60 km/h near Airport Road",
                "Geofence Exit | DL02CD5678 left the Old Delhi zone"),
                rows(R.id.notifyrecyclerView, R.id.TitleMsg, R.id.TextMessage));
    }

    /** No network: notifications and alerts each end in a message, not a stuck loading dialog. */
    @Test
    public void withoutNetworkNotificationsAndAlertsSaySo() {
        AppHarness.signIn("11731", "demo", "1", "1");
        // With the stub server down, notifications (row 1) and alerts (row 2) must each end in a
        // toast with the loading dialog gone.
        StubServer.setDown(true);
        for (int k = 1; k <= 2; k++) {
            // Cleared each time round, so the second screen cannot pass on the first screen's
            // toast.
            ShadowToast.reset();
            open(k);
            AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
            back();
        }
    }

    /** Back from speed limits, notifications and alerts before they answer (unknown user: no records) breaks nothing. */
    @Test
    public void leavingBeforeTheListLoadsIsQuiet() {
        AppHarness.signIn("99999", "nobody", "0", "0");
        for (int k = 0; k <= 2; k++) {
            ((ListView) activity.findViewById(R.id.settings_list)).performItemClick(null, k, k);
            activity.getFragmentManager().executePendingTransactions();
            activity.getFragmentManager().popBackStackImmediate();
        }
        LoginTest.settle();
        assertFalse(AppHarness.loadingShown());
    }

    @Test
    public void anUnknownUserGetsNoRecordFound() {
        AppHarness.signIn("99999", "nobody", "0", "0");
        open(0);
        // With no view ids, each row would still add an empty string, so isEmpty holds only when
        // the adapter has no rows.
        assertTrue(rows(R.id.recyclerView).isEmpty());
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        back();
        // Cleared so the alerts screen must show its own No Record Found toast.
        ShadowToast.reset();
        open(2);
        assertTrue(rows(R.id.notifyrecyclerView).isEmpty());
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }
}
