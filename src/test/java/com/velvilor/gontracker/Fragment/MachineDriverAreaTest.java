/*
 * Drives the vehicle app's drawer screens for machine type, driver info and area view against the
 * stub backend. Each test opens a screen through the navigation menu, then reads its list, dialog,
 * toast or map. setUp calls AppHarness.useBackend and builds the main screen for a signed-in user
 * before every test. open() waits until the frame container holds a fragment whose view exists, so
 * later f.getView() lookups do not return null. The failure tests switch the stub server down and
 * up with StubServer.setDown, and several also require the harness's loading indicator to be gone
 * after the message.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.LoginTest;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** Machine type, driver info and area view screens of the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MachineDriverAreaTest {

    /**
     * Built fresh in setUp for each test; the tests that call signIn again keep driving this same
     * activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        AppHarness.useBackend();
        activity = AppHarness.mainScreen("11731", "demo", "1", "1");
    }

    /**
     * Fires the drawer item as a tap would, then waits, because the fragment and its view may not
     * exist yet right after the menu action returns.
     */
    private Fragment open(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppHarness.waitFor(() -> current() != null && current().getView() != null);
        return current();
    }

    /**
     * Null until a fragment has been placed in frame_container, which is why the wait in open()
     * checks for null first.
     */
    private Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 when the spinner or its adapter is not there yet, so a polling condition can call
     * it while the dialog is still being built.
     */
    private static int count(Dialog d, int spinner) {
        Spinner s = d.findViewById(spinner);
        return s == null || s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    @Test
    public void machineTypeIsSetAndListed() {
        Fragment f = open(R.id.machine_type);
        assertEquals("Set Machine Type", activity.getTitle().toString());
        // Waits until both spinners are loaded: 6 entries in spinnerrouteplay and 3 in
        // spinner_machine_type, the numbers the stub backend gives for this user.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && count(ShadowDialog.getLatestDialog(), R.id.spinnerrouteplay) == 6
                && count(ShadowDialog.getLatestDialog(), R.id.spinner_machine_type) == 3);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinnerrouteplay)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spinner_machine_type)).setSelection(1);
        AppHarness.waitFor(() -> true);
        // Position 2 of the vehicle spinner with position 1 of the type spinner is expected to
        // give one row reading Harvester with a cutter bar of 4.2.
        d.findViewById(R.id.btnsave).performClick();

        // The list is looked up on the fragment kept from open(), which stays behind the dialog,
        // so the saved row appears there.
        ListView list = f.getView().findViewById(R.id.machine_type_list);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harvester", text(row, R.id.tvMachineType));
        assertEquals("4.2", text(row, R.id.tvCutterBar));
    }

    @Test
    public void driversAreListedAndOneIsUpdated() {
        Fragment f = open(R.id.driver_info);
        assertEquals("Driver Info", activity.getTitle().toString());
        ListView list = f.getView().findViewById(R.id.lvdriverinfo);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 6);
        // getView(0, null, list) builds the row straight from the adapter, so its text can be read
        // without the ListView having drawn.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Swift DL01", text(first, R.id.tvMachineName));
        assertEquals("Rakesh Singh", text(first, R.id.driver_name));
        assertEquals("2019-11-15", text(first, R.id.tvInstallation_Date));

        // vehicle 326 has no driver yet
        list.getAdapter().getView(3, null, list).findViewById(R.id.tvInstallationDate).performClick();
        // The update dialog is read straight after the click with no wait, so it has to be shown
        // during the click itself.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtusername)).setText("Vikram Rao");
        ((EditText) d.findViewById(R.id.edtmobileno)).setText("9810000004");
        d.findViewById(R.id.btnupdatesubmit).performClick();
        // Success needs both the toast and the dialog closed; row 3 is then rebuilt from the
        // adapter to see the new name and number.
        AppHarness.waitFor(() -> "updated success".equals(ShadowToast.getTextOfLatestToast()) && !d.isShowing());
        View updated = list.getAdapter().getView(3, null, list);
        assertEquals("Vikram Rao", text(updated, R.id.driver_name));
        assertEquals("9810000004", text(updated, R.id.driver_mobile_number));
    }

    /** No vehicles (unknown user), then no network at the load and at Save: a message each time, no crash, no stuck dialog. */
    @Test
    public void machineTypeWithoutVehiclesOrNetworkSaysSo() {
        // Signing in as an unknown user on the same activity makes the machine type load find no
        // vehicles.
        AppHarness.signIn("99999", "nobody", "0", "0");
        open(R.id.machine_type);
        LoginTest.settle();
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());

        AppHarness.signIn("11731", "demo", "1", "1");
        // With the server down the first request, the load itself, fails.
        StubServer.setDown(true);
        open(R.id.machine_type);
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()));

        StubServer.setDown(false);
        // Resetting toasts stops the earlier identical message from satisfying the wait after
        // Save.
        ShadowToast.reset();
        open(R.id.machine_type);
        AppHarness.waitFor(() -> count(ShadowDialog.getLatestDialog(), R.id.spinner_machine_type) == 3);
        // The server goes down only after the dialog has its three types, so it is the Save
        // request that fails.
        StubServer.setDown(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsave).performClick();
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
    }

    /** No network: loading the drivers and updating one each end in a message, not a stuck dialog; the form stays. */
    @Test
    public void driverInfoWithoutNetworkSaysSo() {
        ListView list = open(R.id.driver_info).getView().findViewById(R.id.lvdriverinfo);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 6);
        list.getAdapter().getView(3, null, list).findViewById(R.id.tvInstallationDate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtusername)).setText("Vikram Rao");
        // The list loaded while the server was up; only the update request meets the down server.
        StubServer.setDown(true);
        d.findViewById(R.id.btnupdatesubmit).performClick();
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
        assertTrue(d.isShowing());

        // The server is still down, so this time the driver list load itself fails.
        ShadowToast.reset();
        open(R.id.driver_info);
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
    }

    /** The view made again (as on return from the back stack) lists each driver once. */
    @Test
    public void driverInfoViewMadeAgainListsEachDriverOnce() {
        Fragment f = open(R.id.driver_info);
        AppHarness.waitFor(() -> ((ListView) f.getView().findViewById(R.id.lvdriverinfo)).getAdapter().getCount() == 6);
        // Detach and attach destroy and rebuild the fragment's view while keeping the fragment. A
        // count of 6 rather than 12 shows that reloading on view creation does not append to the
        // old rows.
        activity.getFragmentManager().beginTransaction().detach(f).commit();
        // Forces the detach to run before the attach is committed, so the view is really torn down
        // first.
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().beginTransaction().attach(f).commit();
        // Waiting for the loading indicator to go means the reload has finished before the count
        // is read.
        AppHarness.waitFor(() -> f.getView() != null && !AppHarness.loadingShown());
        assertEquals(6, ((ListView) f.getView().findViewById(R.id.lvdriverinfo)).getAdapter().getCount());
    }

    /** Leaving machine type and driver info before they answer (unknown user: no records) breaks nothing. */
    @Test
    public void leavingBeforeTheListsLoadIsQuiet() {
        AppHarness.signIn("99999", "nobody", "0", "0");
        AppHarness.leaveEachBeforeItLoads(activity, R.id.machine_type, R.id.driver_info, R.id.change_password);
        // No screen left mid-request may leave the loading indicator showing.
        assertFalse(AppHarness.loadingShown());
    }

    private GoogleMap openAreaMap() {
        Fragment f = open(R.id.view_area);
        assertEquals("View Area", activity.getTitle().toString());
        // A one-element array lets the lambda store the map, since a local captured by a lambda
        // must be effectively final.
        GoogleMap[] map = {null};
        // runs after the fragment's own map callback
        ((MapView) f.getView().findViewById(R.id.areamap)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later, so the result is polled for instead of being read at
        // once.
        AppHarness.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void areaViewDrawsTheGeofence() {
        // Both location permissions are granted first; without them the fragment's map callback
        // stops before the area, as the next test shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        GoogleMap map = openAreaMap();
        assertEquals(1, map.getPolygons().size());
        // LatLng equality compares the doubles exactly, so the three corners must arrive unchanged
        // and in this order.
        assertEquals(Arrays.asList(new LatLng(30.72622870524779, 76.76872327923775),
                new LatLng(30.72438414648009, 76.76565483212471), new LatLng(30.722871581954184, 76.77121236920357)),
                map.getPolygons().get(0).getPoints());
    }

    /** Without a location permission the map callback stops before the area. */
    @Test
    public void areaViewWithoutLocationPermissionDrawsNothing() {
        assertTrue(openAreaMap().getPolygons().isEmpty());
    }
}
