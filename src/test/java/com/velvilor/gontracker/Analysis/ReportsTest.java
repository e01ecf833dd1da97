/*
 * Drives MainActivity under Robolectric through the drawer's report items. Each test signs in via
 * AppHarness, opens a report, and waits for its filter dialog to load vehicles. It then submits a
 * vehicle and date range and reads rows straight from the list adapters. The shared field filter
 * is captured by open, so every helper that touches the dialog needs open first.
 * StubServer.setDown toggles failures and is reset within each loop iteration. Dates are computed
 * relative to the device clock, so expectations track the day the test runs.
 */
package com.velvilor.gontracker.Analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

/** The vehicle app's reports, opened from MainActivity's drawer behind the (always refused) expiry check. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The five reports sharing the filter flow. The loop tests walk them in this order, and the
     * vehicles array in eachReportSaysTryAgainWhenItsReportFails pairs with it by index.
     */
    private static final int[] VEHICLE_REPORTS = {R.id.daily_report, R.id.ignition_report, R.id.engine_report,
            R.id.engine_working_report, R.id.thresher_report};

    /**
     * a is replaced on every signIn; filter is set by open and stays pointing at the old dialog
     * until the next open.
     */
    private MainActivity a;
    private Dialog filter;

    /**
     * Runs before every test, so each starts from AppHarness.useBackend's setup.
     */
    @Before
    public void setUp() {
        AppHarness.useBackend();
    }

    @Test
    public void stoppageReportListsTheDaysStopsAndTheIconReopensTheFilter() {
        open("11731", "demo", "1", R.id.daily_report);
        // Index 0 is the Choose Vehicle prompt, so six vehicles follow it.
        assertEquals(7, spinner().getCount());
        assertEquals("Choose Vehicle", spinnerText(0));
        submit("Swift DL01");
        View row = row(R.id.lvDailyreport, 0);
        assertEquals("Swift DL01", text(row, R.id.tvVehicleName));
        // Either state is accepted; the test does not fix the vehicle's ignition.
        assertTrue(text(row, R.id.ignition_status).matches("Ignition O(n|ff)"));
        // The default range is today, so the row's date starts with today's yyyy-MM-dd from the
        // device clock.
        assertTrue(text(row, R.id.tvDateTime).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(text(row, R.id.total_duration_time).matches("\\d+:\\d\\d:\\d\\d"));
        assertFalse(text(row, R.id.tvlocation).isEmpty());
        // The toolbar icon reshows the same dialog instance open captured, which is why
        // filter.isShowing reflects it.
        a.findViewById(R.id.filter_search).performClick();
        assertTrue(filter.isShowing());
    }

    @Test
    public void ignitionReportListsTheDaysEventsAndCancelGoesHome() {
        open("11731", "demo", "1", R.id.ignition_report);
        submit("Swift DL01");
        View row = row(R.id.lvIgnitionreport, 0);
        assertEquals("1.", text(row, R.id.tvSerialNumber));
        assertEquals("Swift DL01", text(row, R.id.tvVehicleName));
        assertTrue(text(row, R.id.ignition_status).matches("Ignition O(n|ff)"));
        assertFalse(text(row, R.id.tvDateTime).isEmpty());
        assertFalse(text(row, R.id.tvlocation).isEmpty());
        a.findViewById(R.id.filter_search).performClick();
        // For this report, cancel also leaves the report and puts HomeNewFragment in
        // frame_container, unlike the thresher report.
        filter.findViewById(R.id.btnCancel).performClick();
        // Runs pending main-looper work so the dismiss and fragment transaction finish before the
        // asserts.
        idle();
        assertFalse(filter.isShowing());
        assertTrue(screen() instanceof HomeNewFragment);
    }

    @Test
    public void overSpeedItemOpensTheOverSpeedReport() {
        open("11731", "demo", "1", R.id.engine_report);
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The item with id engine_report is titled Overspeed Report, and that is the report it
        // opens.
        assertEquals("Overspeed Report", nav.getMenu().findItem(R.id.engine_report).getTitle().toString());
        submit("Swift DL01");
        View row = row(R.id.lvOverspedreport, 0);
        assertEquals("Swift DL01", text(row, R.id.tvVehicleName));
        // Spacing is matched exactly: two spaces after the colon and four before the unit.
        assertTrue(text(row, R.id.tvSpeed).matches("Speed :  \\d+    K.M/h"));
        // Stripping non-digits leaves the speed, e.g. "Speed :  72    K.M/h" gives 72, which must
        // exceed 60.
        assertTrue(Integer.parseInt(text(row, R.id.tvSpeed).replaceAll("\\D", "")) > 60);
        assertFalse(text(row, R.id.tvDateTime).isEmpty());
        assertFalse(text(row, R.id.tvlocation).isEmpty());
    }

    @Test
    public void engineReportListsYesterdaysSessionsWithTheirTimes() {
        open("11731", "demo", "1", R.id.engine_working_report);
        submit("Harvester HR1");
        // no session today: the answer's list is empty
        AppHarness.waitFor(() -> "No Reocrd Found".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.filter_search).performClick();
        // Only the begin date moves back a day, so the range runs from yesterday to today.
        pickDate(R.id.tvroutebegindate, -1);
        submit("Harvester HR1");
        View row = row(R.id.lvIgnitionreport, 0);
        assertEquals("1.", text(row, R.id.tvSerialNumber));
        assertEquals("Harvester HR1", text(row, R.id.tvVehicleName));
        assertEquals("HV-2201", text(row, R.id.txtMachineSerialNumber));
        assertEquals("ON", text(row, R.id.ignition_status));
        assertEquals("Auto", text(row, R.id.txtTriggerType));
        assertEquals("On Duration :   04:15:00", text(row, R.id.duration));
        // Expected times are built from yesterday's date in MMM dd yyyy, the format the row
        // prints.
        String day = new SimpleDateFormat("MMM dd yyyy").format(daysFromToday(-1).getTime());
        assertEquals("On Engine Time  :  " + day + ", 06:00 AM", text(row, R.id.txtOnDurationTime));
        assertEquals("Off Engine Time  :  " + day + ", 10:15 AM", text(row, R.id.txtOffDurationTime));
        assertEquals("Field 7, Karnal", text(row, R.id.tvlocation));
        // the 12-hour times of the dialog go out as 24-hour times
        String url = ((EngineReportFragment) screen()).IgnitionReportPostURL;
        // %20 is the encoded space between date and time, so the range covers 00:00 through 23:59.
        assertTrue(url, url.contains("%2000:00&") && url.endsWith("%2023:59&vehicleid=358740050000325"));
    }

    @Test
    public void thresherReportListsTodaysSessionsAndCancelOnlyClosesTheFilter() {
        open("11731", "demo", "1", R.id.thresher_report);
        submit("Harvester HR12");
        View row = row(R.id.lvIgnitionreport, 0);
        assertEquals("1.", text(row, R.id.tvSerialNumber));
        assertEquals("Harvester HR12", text(row, R.id.tvVehicleName));
        assertEquals("ON", text(row, R.id.ignition_status));
        assertEquals("Manual", text(row, R.id.txtTriggerType));
        assertTrue(text(row, R.id.duration).matches("On Duration :   \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(row, R.id.txtOnDurationTime).startsWith("On Thresher Time  :  "));
        assertTrue(text(row, R.id.txtOffDurationTime).startsWith("Off Thresher Time  :  "));
        assertEquals("Field 3, Karnal", text(row, R.id.tvlocation));
        String url = ((ThreasherReportFragment) screen()).IgnitionReportPostURL;
        assertTrue(url, url.contains("%2000:00&") && url.endsWith("%2023:59&vehicleid=358740050000328"));
        a.findViewById(R.id.filter_search).performClick();
        filter.findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(filter.isShowing());
        // Here cancel only hides the dialog and the thresher report stays on screen.
        assertTrue(screen() instanceof ThreasherReportFragment);
    }

    @Test
    public void distanceReportRefusesNoVehicleAndItsEditChangesTheEditedDaysRow() {
        open("11731", "demo", "1", R.id.km_report);
        // With the placeholder still selected, the submit is refused with an alert.
        filter.findViewById(R.id.btnroutesubmit).performClick();
        assertEquals("Please select a vehicle first", alertMessage());
        pickDate(R.id.tvroutebegindate, -6);
        submit("Swift DL01");
        // Fetching the last row first makes row() wait until all six rows have loaded.
        View last = row(R.id.lvDistanceReport, 5); // days -6, -4 .. -1 and today
        View first = row(R.id.lvDistanceReport, 0);
        assertEquals("Swift DL01", text(first, R.id.assets_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysFromToday(-6).getTime()), text(first, R.id.tvDateTime));
        assertEquals("Total Distance Travel :30.00K.M.", text(first, R.id.total_dist_travel));
        String lastDistance = text(last, R.id.total_dist_travel);
        // Editing the first day must leave the last row's distance unchanged; the second edit puts
        // 30.00 back.
        editDistance(0, "99.5");
        assertEquals(lastDistance, text(row(R.id.lvDistanceReport, 5), R.id.total_dist_travel));
        editDistance(0, "30.00");
    }

    @Test
    public void distanceReportSaysWhenEmptyAndHidesTheEditIconWithoutTheRight() {
        open("11733", "meena", "0", R.id.km_report);
        submit("Field Staff 1");
        // Verbatim match of this report's spelling, which differs from the other reports' toast.
        AppHarness.waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.filter_search).performClick();
        pickDate(R.id.tvroutebegindate, -1);
        submit("Field Staff 1");
        View row = row(R.id.lvDistanceReport, 0);
        assertEquals("Total Distance Travel :14.60K.M.", text(row, R.id.total_dist_travel));
        // User 11733 signs in with "0" as the distance-edit argument, and the edit icon is then
        // GONE.
        assertEquals(View.GONE, row.findViewById(R.id.update_distance_icon).getVisibility());
    }

    @Test
    public void futureDateIsRefusedAndAPastDateTaken() {
        open("11731", "demo", "1", R.id.daily_report);
        String today = dateText(0);
        // A future date raises an alert and the field keeps its previous text.
        pickDate(R.id.tvroutebegindate, 1);
        assertEquals("You are not allowed to select future date", alertMessage());
        assertEquals(today, text(filter, R.id.tvroutebegindate));
        pickDate(R.id.tvroutebegindate, -2);
        assertEquals(dateText(-2), text(filter, R.id.tvroutebegindate));
    }

    @Test
    public void submitWithoutAVehicleIsRefused() {
        open("11731", "demo", "1", R.id.daily_report);
        filter.findViewById(R.id.btnroutesubmit).performClick();
        assertEquals("Please select a vehicle first", alertMessage());
    }

    @Test
    public void overSpeedReportSaysWhenTheRangeHasNoRows() {
        open("11731", "demo", "1", R.id.engine_report);
        submit("Pulsar DL02");
        AppHarness.waitFor(() -> "No Reocrd Found".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter holds no rows at all after an empty answer.
        assertEquals(0, ((ListView) a.findViewById(R.id.lvOverspedreport)).getAdapter().getCount());
    }

    @Test
    public void eachReportSaysTryAgainWhenItsVehicleListFailsAndTheFilterIconDoesNothing() {
        for (int item : VEHICLE_REPORTS) {
            // A fresh sign-in per report gives each iteration a new activity.
            signIn("11731", "demo", "1");
            // Set down before the menu action, so the vehicle-list request is the one that fails.
            StubServer.setDown(true);
            ShadowToast.reset();
            // Remembering the newest dialog lets the wait accept only a ProgressDialog shown after
            // this menu action.
            Dialog before = ShadowDialog.getLatestDialog();
            ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            Dialog loading = ShadowDialog.getLatestDialog();
            AppHarness.waitFor(() -> !loading.isShowing());
            assertEquals("Please Try again Later", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.filter_search).performClick();
            // With no vehicles loaded, the icon opens nothing, so the newest dialog is still the
            // loading dialog.
            assertSame(loading, ShadowDialog.getLatestDialog());
            // Reset inside the loop so the next report starts with the server up.
            StubServer.setDown(false);
        }
    }

    @Test
    public void eachReportSaysTryAgainWhenItsReportFails() {
        // Pairs by index with VEHICLE_REPORTS: the engine working report uses Harvester HR1, the
        // thresher report Harvester HR12.
        String[] vehicles = {"Swift DL01", "Swift DL01", "Swift DL01", "Harvester HR1", "Harvester HR12"};
        for (int i = 0; i < VEHICLE_REPORTS.length; i++) {
            open("11731", "demo", "1", VEHICLE_REPORTS[i]);
            // Set down after open, so the vehicle list loads and only the report request fails.
            StubServer.setDown(true);
            ShadowToast.reset();
            submit(vehicles[i]);
            // The submit has already started the request, so the newest dialog must be its loading
            // dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDialog);
            AppHarness.waitFor(() -> !loading.isShowing());
            assertEquals("Please Try again Later", ShadowToast.getTextOfLatestToast());
            StubServer.setDown(false);
        }
    }

    @Test
    public void aVehicleWithoutANameIsNotListedUnderThePreviousName() {
        for (int item : VEHICLE_REPORTS) {
            open("11735", "olduser", "0", item);
            // User 11735 has a vehicle with no name, which must appear as an empty entry rather
            // than as Tractor T1 again.
            assertEquals(3, spinner().getCount());
            assertEquals("Tractor T1", spinnerText(1));
            assertEquals("", spinnerText(2));
        }
    }

    // ---------------------------------------------------------------- helpers

    private void open(String userId, String userName, String updateDistance, int menuId) {
        signIn(userId, userName, updateDistance);
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(menuId, 0);
        // Waits until the dialog's spinner holds more than the prompt, meaning the vehicle list
        // has arrived.
        AppHarness.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.spinnerrouteplay) != null
                    && ((Spinner) d.findViewById(R.id.spinnerrouteplay)).getCount() > 1;
        });
        filter = ShadowDialog.getLatestDialog();
        // Both dates default to today in MMM dd, yyyy form.
        assertEquals(dateText(0), text(filter, R.id.tvroutebegindate));
        assertEquals(dateText(0), text(filter, R.id.tvrouteenddate));
    }

    private void signIn(String userId, String userName, String updateDistance) {
        // Each call builds a new MainActivity, and the previous a is dropped.
        a = AppHarness.mainScreen(userId, userName, updateDistance, "1");
    }

    private void submit(String vehicle) {
        Spinner s = spinner();
        // Selects each entry whose text matches, so with duplicates the last one wins; no match
        // leaves the current selection.
        for (int i = 0; i < s.getCount(); i++) {
            if (spinnerText(i).equals(vehicle)) {
                s.setSelection(i);
            }
        }
        // Lets the spinner's selection callback run before the submit click reads it.
        idle();
        filter.findViewById(R.id.btnroutesubmit).performClick();
        // A valid submit closes the dialog; refused submits are tested without this helper.
        assertFalse(filter.isShowing());
    }

    private void pickDate(int field, int days) {
        filter.findViewById(field).performClick();
        idle();
        // The date field opens a DialogFragment tagged date_dialog; its DatePicker is found by
        // walking the AlertDialog's views.
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("date_dialog");
        AlertDialog d = (AlertDialog) f.getDialog();
        Calendar c = daysFromToday(days);
        datePicker(d.getWindow().getDecorView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Confirms with OK; idle then lets the date reach the field or the refusal alert appear.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void editDistance(int position, String km) {
        View icon = row(R.id.lvDistanceReport, position).findViewById(R.id.update_distance_icon);
        // The icon is shown only when the sign-in granted the distance-edit right.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.user_name_et)).setText(km);
        d.findViewById(R.id.btn_update_distance).performClick();
        // Waits until the edited row shows the new value, e.g. "Total Distance Travel :99.5K.M.".
        AppHarness.waitFor(() -> text(row(R.id.lvDistanceReport, position), R.id.total_dist_travel)
                .equals("Total Distance Travel :" + km + "K.M."));
    }

    /**
     * Depth-first search; returns the first DatePicker found, or null if the tree has none.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker p = datePicker(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private View row(int listId, int position) {
        ListView lv = a.findViewById(listId);
        // Waits for the adapter to reach the position, then builds the row from the adapter, so
        // rows not laid out on screen work too.
        AppHarness.waitFor(() -> lv.getAdapter().getCount() > position);
        return lv.getAdapter().getView(position, null, lv);
    }

    private Spinner spinner() {
        return filter.findViewById(R.id.spinnerrouteplay);
    }

    private String spinnerText(int i) {
        // Reads the adapter's view, not the selected one, so any index can be inspected.
        return ((TextView) spinner().getAdapter().getView(i, null, spinner())).getText().toString();
    }

    private Fragment screen() {
        // Whatever fragment the drawer or a cancel last put in frame_container.
        return a.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        // The message of the most recent AlertDialog, whichever code showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Month and year roll as needed: day 1 of a month minus one gives the previous month's
        // last day.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static String dateText(int days) {
        // Same pattern as the filter's date fields, so values compare as plain text.
        return new SimpleDateFormat("MMM dd, yyyy").format(daysFromToday(days).getTime());
    }

    private static void idle() {
        // Drains the paused main looper, which otherwise holds posted work until told to run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
