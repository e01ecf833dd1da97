/*
 * Robolectric tests of the Live status list and of the screens its rows and tabs open: search, map
 * and dashboard tabs, live tracking, sharing and the ignition cut. Before each test, the backend
 * is up and demo is signed in. MainActivity is built through a controller, which is kept for later
 * lifecycle steps. The session is stored again after the expiry refusal, and the drawer's
 * live_status item opens the list, with the test waiting for all six vehicles. Rows come straight
 * from the list's adapter, and started intents are read from Robolectric's record of the activity.
 * The map helper is public and static, and LocationOnMapFragmentTest uses it too.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusFragmentTest {

    /**
     * The controller is kept so that one test can drive pause, stop, restart, start and resume on
     * the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /** Signed in as demo (again, after the expiry check), opens the drawer's Live status; waits for its 6 vehicles. */
    @Before
    public void openLiveList() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // After setup, the dashboard's expiry check clears the session. Waiting for that and
        // storing demo again before the list opens means the list's load runs with demo's session
        // in place.
        HomeNewFragmentTest.signInAgainAfterExpiryCheck();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.live_status, 0);
        // The count condition makes each test start only after the list's load has finished.
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveStatusFragment
                && list().getAdapter().getCount() == 6);
    }

    private ListView list() {
        return a.findViewById(R.id.lvlivestatus);
    }

    /** The row the list's adapter makes for a position (demo's vehicles: 323, 324, 325, ...). */
    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row for the position. Clicking
        // views in that row runs the listeners the adapter set for that vehicle.
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole window, so the method finds views of screens in either fragment
        // manager.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The next started intent with that action (other starts skipped). */
    private Intent started(String action) {
        // getNextStartedActivity removes each intent it returns. If no intent has the action, i
        // becomes null and getAction() throws, which fails the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (!action.equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** The map stand-in of a screen's MapView (its getMapAsync hands out the one map it holds). */
    public static GoogleMap map(View root) {
        // The lambda can only write into an effectively final holder, so a one-slot array takes
        // the map. waitFor then idles the looper until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) root.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        AppHarness.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void listSearchesAnyCaseAndTabsOpenMapAndDashboard() {
        ((EditText) a.findViewById(R.id.edtlivesearch)).setText("PULSAR");
        // The upper-case query matches "Pulsar DL02", so the filter ignores case; exactly one row
        // is left.
        AppHarness.waitFor(() -> list().getAdapter().getCount() == 1);
        assertEquals("Pulsar DL02", text(row(0), R.id.tvVehicleName));

        // Map tab, then Back: the list loads again, once
        a.findViewById(R.id.tab_map_view).performClick();
        // The spinner's adapter is set only once the map screen's vehicle list has arrived, so
        // back happens after that load.
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LocationOnMapFragment
                && ((Spinner) a.findViewById(R.id.spinnerrouteplay)).getAdapter() != null);
        HomeNewFragmentTest.back(a);
        // Back makes the list load again; a ProgressDialog no longer showing marks the end of that
        // reload.
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveStatusFragment
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // The result is 6, not 1 and not 12: the reloaded list shows every vehicle once, with no
        // filter result and no duplicated rows.
        assertEquals(6, list().getAdapter().getCount());

        a.findViewById(R.id.tab_home_dashboard).performClick();
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeNewFragment);
    }

    @Test
    public void liveMapShowsOnlyTheTrackingScreenAndEachPollMovesTheMarker() throws InterruptedException {
        // ravi's 401 is moving: the server has a new point about every second
        AppHarness.signIn("11732", "ravi", "1", "1");
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.live_status, 0);
        AppHarness.waitFor(() -> list().getAdapter().getCount() == 2);
        // The list screen's view is kept to check later that it is hidden while tracking and shown
        // again after back.
        View list = a.getFragmentManager().findFragmentById(R.id.frame_container).getView();
        // The dialogs shown so far are counted, so the final check covers only the dialogs that
        // appear during tracking.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Row 0 is ravi's 401, Tata Ace 1. Its live_map button opens the tracking screen through
        // the support fragment manager.
        row(0).findViewById(R.id.live_map).performClick();
        // the map-type button before the map is ready does nothing
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.maptype).performClick();
        AppHarness.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CurrentLocationFragment
                && text(R.id.vehicle_name).equals("Tata Ace 1"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("28", text(R.id.vehicle_speed));
        assertEquals("Ignition On", text(R.id.ignition_status));
        assertTrue(text(R.id.reported).matches("Reported  \\d+ hours \\d+ minutes  \\d+ seconds  "));
        assertTrue(text(R.id.vehicle_distance).matches("\\d+(\\.\\d+)?"));
        GoogleMap map = map(a.getWindow().getDecorView());
        // The map type is still NORMAL, so the click made before the map was ready had no effect.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        Marker vehicle = map.getMarkers().get(0);
        LatLng from = vehicle.getPosition();
        float heading = vehicle.getRotation();
        assertEquals(R.drawable.truck_green, vehicle.getIconResourceId());
        // a stale heading and icon on the marker: the next poll sets them again
        vehicle.setRotation(0);
        vehicle.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));

        // The real 2.1 s sleep lets the server's point move on, so the next poll returns a new
        // position. Idling 16 s of looper time lets any poll scheduled within that time run.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> map.getPolylines().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The new polyline runs from the old marker position (point 0) to the new one (point 1).
        // The one marker is moved to point 1 rather than a second marker being added.
        LatLng to = map.getPolylines().get(0).getPoints().get(1);
        assertEquals(from, map.getPolylines().get(0).getPoints().get(0));
        assertNotEquals(from, to);
        assertEquals(ContextCompat.getColor(a, R.color.black), map.getPolylines().get(0).getColor());
        assertEquals(1, map.getMarkers().size());
        assertEquals(to, map.getMarkers().get(0).getPosition());
        // The rotation was set to 0 above, so a value within 0.5 degrees of the first heading
        // means the poll set the heading again; the icon is likewise back from man to truck_green.
        assertEquals(heading, vehicle.getRotation(), 0.5f);
        assertEquals(R.drawable.truck_green, vehicle.getIconResourceId());

        // screen off and on: polling goes on
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> map.getPolylines().size() == 2);

        a.onBackPressed();
        AppHarness.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // each poll's loading dialog is let go, not only hidden
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only the dialogs opened after the count taken before tracking are checked, and each must
        // have been dismissed.
        for (Dialog d : shown.subList(dialogs, shown.size())) {
            assertTrue(shadowOf(d).hasBeenDismissed());
        }
    }

    @Test
    public void shareSendsTheMapsLinkOfTheVehicle() {
        // Row 0 is vehicle 323. Share starts a chooser that wraps an ACTION_SEND intent whose text
        // is a maps link with the coordinates to six decimals.
        row(0).findViewById(R.id.share_location).performClick();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://maps.google.com/maps?saddr=28.704100,77.102500", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ignitionButtonCutsBySmsOrServerOnlyWithPermission() {
        // By SMS: vehicle 323 (G19) gets RELAY,0# at its SIM
        row(0).findViewById(R.id.ignition_alert).performClick();
        // The SMS path needs two choices: first SMS as the channel, then the anti-theft-off SMS
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_antitheft_off_sms).performClick();
        // The SMS goes out as ACTION_SENDTO, with the SIM number in the smsto: URI and the command
        // in sms_body.
        Intent sms = started(Intent.ACTION_SENDTO);
        assertEquals("smsto:9000000001", sms.getDataString());
        assertEquals("RELAY,0#", sms.getStringExtra("sms_body"));

        // By the server: 324 (EV02) gets RELAY,1#, and the code's toast
        row(1).findViewById(R.id.ignition_alert).performClick();
        // Choosing the server path opens a second dialog; it is taken before its anti-theft-on
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_server).performClick();
        Dialog onOff = ShadowDialog.getLatestDialog();
        onOff.findViewById(R.id.btn_antitheft_on).performClick();
        // The toast comes once the server request has answered, so the test waits for it on the
        // looper.
        AppHarness.waitFor(() -> "ANTITHEFT Activation in Process to take 1 to 3 Minutes".equals(ShadowToast.getTextOfLatestToast()));

        // Vehicle 325 has no permission
        row(2).findViewById(R.id.ignition_alert).performClick();
        // Vehicle 325 gets an alert dialog instead of the ignition choices.
        ShadowAlertDialog refusal = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Antitheft Permision", refusal.getTitle().toString());
        assertEquals("Please Contact Support Take permission First ?", refusal.getMessage().toString());

        // 328's GT06 has no cut command known here: no dialog, nothing sent
        row(5).findViewById(R.id.ignition_alert).performClick();
        assertEquals("Ignition cut is not available for this device", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still row 2's refusal alert, which has no btn_sms, so no new
        // ignition dialog opened for 328.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms));
    }
}
