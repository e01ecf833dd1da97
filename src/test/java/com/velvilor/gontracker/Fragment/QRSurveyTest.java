/*
 * Exercises the QR survey in the smart-city app and in the vehicle app, with Robolectric standing
 * in for the external scanner. scan() checks the SCAN intent the app starts and feeds back a
 * result carrying SCAN_RESULT. smartCity() writes a session into the shared preferences before
 * building SmartCityMainActivity; its qrcode_scanner flag decides whether the drawer's scanner
 * item opens or is refused with a toast. A registered code fills the detail fields and enables
 * Submit. The report path opens a date filter dialog, picks dates through a DialogFragment tagged
 * date_dialog, and collects the rows of the resulting list.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.SmartCityMainActivity;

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
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The QR survey: scanning in both apps (the device's scanner answered as that app would) and the scan report. */
@RunWith(RobolectricTestRunner.class)
public class QRSurveyTest {

    /**
     * Unlike the other test classes no activity is built here; each test builds the one it needs.
     */
    @Before
    public void setUp() {
        AppHarness.useBackend();
    }

    /** The session LoginSmartActivity stores for the smart-city user, then its main screen. */
    private static SmartCityMainActivity smartCity(String qrcodeScanner) {
        // The session must be stored before buildActivity, because setup() runs onCreate, which
        // reads it, straight away.
        AppHarness.prefs().edit()
                .putString("customer_id", "11734")
                .putString("user_name", "surveyor")
                .putString("update_distance", "0")
                .putString("qrcode_scanner", qrcodeScanner)
                .putString("user_login", "2")
                .commit();
        SmartCityMainActivity a = Robolectric.buildActivity(SmartCityMainActivity.class).setup().get();
        // Waiting for QRScannerHomeFragment means the first fragment transaction has been applied
        // before a test taps anything.
        AppHarness.waitFor(() -> shown(a) instanceof QRScannerHomeFragment);
        return a;
    }

    private static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Reads from whichever fragment is shown at the time of the call, so after a fragment change
     * it reads the new one.
     */
    private static String text(Activity a, int id) {
        return text(shown(a).getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void drawer(Activity a, int item) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /** Taps Scan; the scanner app answers the SCAN intent with the code. */
    private static void scan(Activity a, String code) {
        shown(a).getView().findViewById(R.id.btnScanQr).performClick();
        // getNextStartedActivityForResult takes the intent off Robolectric's queue, so each tap
        // must start exactly one scanner request.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", asked.getAction());
        // receiveResult passes RESULT_OK and the code to the activity's result handling for that
        // same intent, as the scanner app would.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** Scans a registered code and waits for its details. */
    private static void scanKnown(Activity a, String code, String ward) {
        scan(a, code);
        // The ward field fills only once the lookup for a code answers; an unregistered code never
        // fills it, so the invalid scan waits on a toast instead.
        AppHarness.waitFor(() -> text(a, R.id.tvQrWardNo).equals(ward));
    }

    private static void submitAndWaitSaved(Activity a) {
        View submit = shown(a).getView().findViewById(R.id.btnSubmitQr);
        // Submit is expected to be enabled by the time a registered code's details are shown.
        assertTrue(submit.isEnabled());
        submit.performClick();
        AppHarness.waitFor(() -> "Scan saved successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smartCityHomeScansShowsAndSubmits() {
        SmartCityMainActivity a = smartCity("1");

        scan(a, "QR-NOT-REGISTERED");
        AppHarness.waitFor(() -> "Invalid QR code".equals(ShadowToast.getTextOfLatestToast()));
        // An unregistered code leaves Submit disabled, so nothing can be sent for it.
        assertFalse(shown(a).getView().findViewById(R.id.btnSubmitQr).isEnabled());

        scanKnown(a, "QR-W12-0001", "Ward 12");
        assertEquals("QR-W12-0001", text(a, R.id.tvQrCode));
        assertEquals("Near water tank", text(a, R.id.tvQrLandmark));
        assertEquals("12 Main Rd, Karol Bagh, New Delhi", text(a, R.id.tvQrAddress));
        submitAndWaitSaved(a);
        // After saving, the ward field is empty again, ready for the next scan.
        assertEquals("", text(a, R.id.tvQrWardNo));
    }

    /** Picks a date in the filter dialog's picker (a DialogFragment under tag "date_dialog"). */
    private static void pickDate(Activity a, TextView field, Calendar day) {
        // The picker comes through the fragment manager, whose transaction runs later, hence the
        // wait for the tag.
        field.performClick();
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentByTag("date_dialog") != null);
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("date_dialog")).getDialog();
        // Takes the first child of the dialog's custom frame, which works only while the picker is
        // the view set on the dialog.
        DatePicker picker = (DatePicker) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        // Calendar months are zero-based like DatePicker's, so the month passes straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date listener, so the field text and any refusal alert
        // are in place when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A negative n moves forward in time: daysAgo(-2) is two days ahead.
     */
    private static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return c;
    }

    private static Dialog openReport(SmartCityMainActivity a) {
        drawer(a, R.id.rfid_report);
        // The report fragment shows its filter dialog when it arrives, so once it is in place that
        // dialog is the latest one.
        AppHarness.waitFor(() -> shown(a) instanceof RFIDReportListFragment);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        return filter;
    }

    @Test
    public void scanReportListsTheRangeWithTheNewScan() {
        SmartCityMainActivity a = smartCity("1");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The nanoTime term makes this run's coordinates differ from earlier runs on the same
        // backend, so the contains check matches the new scan. For example, a remainder of 345
        // gives 28.6477 + 0.0000345.
        here.setLatitude(28.6477 + (System.nanoTime() % 1000) / 1e7);
        here.setLongitude(77.1652);
        // The granted permission and the last known GPS fix give the scan a position, which the
        // report later shows for the Ward 14 row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        scanKnown(a, "QR-W14-0002", "Ward 14");
        submitAndWaitSaved(a);

        Dialog filter = openReport(a);
        // Only the begin date is picked, three days back; the end date keeps the value the dialog
        // preset.
        pickDate(a, filter.findViewById(R.id.tvroutebegindate), daysAgo(3));
        filter.findViewById(R.id.btnroutesubmit).performClick();
        ListView list = shown(a).getView().findViewById(R.id.lvIgnitionreport);
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.assets_name) + " | " + text(row, R.id.total_dist_travel));
            // Each row's time must have the yyyy-MM-dd HH:mm:ss shape, while ward and location
            // text are joined with a bar for the contains checks.
            assertTrue(text(row, R.id.tvDateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        assertTrue(rows.contains("Ward 14 | Location :" + here.getLatitude() + "," + here.getLongitude()));
        // This row carries address text after the same prefix instead of coordinates.
        assertTrue(rows.contains("Ward 12 | Location :41 School Lane, Karol Bagh, New Delhi"));
    }

    @Test
    public void scanReportRefusesFutureShowsEmptyRangeAndCancels() {
        SmartCityMainActivity a = smartCity("1");
        Dialog filter = openReport(a);
        TextView begin = filter.findViewById(R.id.tvroutebegindate);
        TextView end = filter.findViewById(R.id.tvrouteenddate);

        // Kept to show that a refused date leaves the end field unchanged.
        String today = end.getText().toString();
        pickDate(a, end, daysAgo(-2));
        assertEquals("You are not allowed to select future date",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(today, end.getText().toString());

        // A range forty days back is expected to hold no scans, which the app reports with a
        // toast.
        pickDate(a, begin, daysAgo(40));
        pickDate(a, end, daysAgo(40));
        filter.findViewById(R.id.btnroutesubmit).performClick();
        AppHarness.waitFor(() -> "No Reocrd Found".equals(ShadowToast.getTextOfLatestToast()));

        // filter_search shows the same dialog object again; Cancel then closes it and returns to
        // the home fragment.
        shown(a).getView().findViewById(R.id.filter_search).performClick();
        assertTrue(filter.isShowing());
        filter.findViewById(R.id.btnCancel).performClick();
        AppHarness.waitFor(() -> shown(a) instanceof QRScannerHomeFragment);
        assertFalse(filter.isShowing());
    }

    @Test
    public void scanReportSaysTryAgainWhenTheBackendIsDown() {
        SmartCityMainActivity a = smartCity("1");
        Dialog filter = openReport(a);
        StubServer.setDown(true);
        filter.findViewById(R.id.btnroutesubmit).performClick();
        // Taken straight after the click, the latest dialog is the loading dialog; once it closes,
        // the toast is checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> !loading.isShowing());
        assertEquals("Please Try again Later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vehicleAppScannerFollowsTheFlag() {
        AppHarness.signIn("11731", "demo", "1", "1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expiry check refuses (it may arrive during setup) and clears the session: the user logs in again.
        AppHarness.waitFor(a::isFinishing);
        // The drawer is still driven on the first activity even though it has begun finishing.
        AppHarness.signIn("11731", "demo", "1", "1");
        drawer(a, R.id.rfid_tag);
        // For this user the scanner item opens QRCodeScannerFragment in the vehicle app.
        AppHarness.waitFor(() -> shown(a) instanceof QRCodeScannerFragment);
        scanKnown(a, "QR-W14-0001", "Ward 14");
        assertEquals("Bus depot entrance", text(a, R.id.tvQrLandmark));
        submitAndWaitSaved(a);

        AppHarness.signIn("11733", "meena", "0", "0");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shown(b);
        drawer(b, R.id.rfid_tag);
        assertEquals("Please take permision first", ShadowToast.getTextOfLatestToast());
        // Flushing pending transactions before comparing means a replacement queued by the tap
        // would show up; the same fragment must remain.
        b.getFragmentManager().executePendingTransactions();
        assertSame(home, shown(b));
    }

    @Test
    public void smartCityDrawerScannerFollowsTheFlag() {
        SmartCityMainActivity a = smartCity("1");
        Fragment home = shown(a);
        drawer(a, R.id.rfid_tag);
        // The item opens a new QRScannerHomeFragment instance, told apart from the home one by
        // identity.
        AppHarness.waitFor(() -> shown(a) instanceof QRScannerHomeFragment && shown(a) != home);

        // With the flag at 0 the same item is refused; b is a separate activity with its own
        // fragment manager.
        SmartCityMainActivity b = smartCity("0");
        Fragment bHome = shown(b);
        drawer(b, R.id.rfid_tag);
        assertEquals("Please take permision first", ShadowToast.getTextOfLatestToast());
        b.getFragmentManager().executePendingTransactions();
        assertSame(bHome, shown(b));
    }
}
