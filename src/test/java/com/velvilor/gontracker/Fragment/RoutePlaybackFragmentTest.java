/*
 * Robolectric tests drive the route playback screen of MainActivity, opened from its navigation
 * drawer against the test backend. They cover the filter dialog's vehicle list, date and time
 * pickers and refusals, loading and playing a route, pausing and choosing a speed, a failed load,
 * and leaving the screen before its answers arrive. @Before signs in and opens the screen while
 * the activity is only created, then brings the activity to visible. It waits until both the
 * GoogleMap and a filter dialog holding vehicles exist, and it stores the map in a field that
 * every test reads.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** Route playback (drawer route_map_ui_playback): demo's 323 has 175 points today (pages of 100), 325 yesterday. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlaybackFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;

    /** As in LocationOnMapFragmentTest: the screen is opened while MainActivity is only created. */
    @Before
    public void openPlayback() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.route_map_ui_playback, 0);
        // screen() runs the pending transaction, so the fragment is already in the frame before
        // the activity is started below.
        assertTrue(screen() instanceof RoutePlaybackFragment);
        controller.start().postCreate(null).resume().visible();
        // A one-element array lets the callback hand the map back, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] m = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(g -> m[0] = g);
        // Waiting for the filter too means each test begins with the vehicle list already loaded
        // into the dialog.
        AppHarness.waitFor(() -> m[0] != null && filter() != null);
        map = m[0];
    }

    /** Ends a playback still running (onStop stops its timer thread). */
    @After
    public void leave() {
        controller.pause().stop();
    }

    private Fragment screen() {
        // Pending transactions are run first so that a drawer action performed just before is
        // already reflected here.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The filter dialog, once shown and holding the vehicles. */
    private Dialog filter() {
        // Dismissed dialogs stay in the shown list, so isShowing is checked; a count of one, the
        // placeholder alone, means the vehicles have not arrived yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Spinner s = d.findViewById(R.id.spinnerrouteplay);
            if (d.isShowing() && s != null && s.getCount() > 1) {
                return d;
            }
        }
        // Null until a filter with vehicles is showing, which is the state that the wait in
        // @Before polls for.
        return null;
    }

    private TextView filterText(int id) {
        // Throws NullPointerException when no filter dialog with vehicles is showing, so callers
        // use it only while one is open.
        return filter().findViewById(id);
    }

    private String latestAlert() {
        // Reads the newest AlertDialog of any kind, so callers call it straight after the action
        // that should raise the message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps OK on a picker (the dialog hands the click on through the looper). */
    private static void ok(AlertDialog picker) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date or time field of the filter and returns the picker dialog it shows (tag as the code gives). */
    private AlertDialog picker(int field, String tag) {
        filterText(field).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // Both casts assume the tagged fragment is a DialogFragment holding an AlertDialog; an
        // unknown tag yields null and a NullPointerException.
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void pickDate(int field, Calendar day) {
        AlertDialog d = picker(field, "date_dialog");
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the three fields pass
        // through unchanged before OK is tapped.
        find(d.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ok(d);
    }

    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // add rolls the month and year over, so daysFromToday(1) on the last day of a month lands
        // on the first day of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private void choose(int position, String name) {
        Spinner s = filter().findViewById(R.id.spinnerrouteplay);
        // The name check fails fast if the order of the vehicle list changes, before the position
        // is used.
        assertEquals(name, ((IgnitionReportSpinner) s.getItemAtPosition(position)).getVehicleName());
        s.setSelection(position);
        // Idling lets any selection callback that setSelection posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Marker vehicle() {
        for (Marker m : map.getMarkers()) {
            // The moving vehicle marker is told apart from the route start marker only by its icon
            // resource.
            if (m.getIconResourceId() == R.drawable.ic_harvester) {
                return m;
            }
        }
        return null;
    }

    /** Lets the looper run for a while of real time (the playback timer is a thread that sleeps). */
    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Polling waitFor, rather than sleeping, keeps the looper turning while the time passes.
        AppHarness.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Waits for the start marker of a freshly loaded route and checks it is all the map shows. */
    private void assertStartsAt(double lat, double lng, String address) {
        // Exactly one marker with the start icon means the previous route's markers are gone and
        // the new start is drawn.
        AppHarness.waitFor(() -> map.getMarkers().size() == 1
                && map.getMarkers().get(0).getIconResourceId() == R.drawable.route_start);
        Marker start = map.getMarkers().get(0);
        assertEquals(new LatLng(lat, lng), start.getPosition());
        assertEquals("Start Location :" + address, start.getTitle());
        assertTrue(start.isInfoWindowShown());
        // No polylines and the Play button showing prove that the route is loaded but not yet
        // playing.
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(shown(R.id.mapplay));
        assertFalse(shown(R.id.mapplay_stop));
    }

    @Test
    public void filterListsVehiclesRefusesNoneAndCancelGoesHome() {
        Spinner vehicles = filter().findViewById(R.id.spinnerrouteplay);
        // Seven entries: the "Choose Vehicle" placeholder at position 0 and the vehicles after it.
        assertEquals(7, vehicles.getCount());
        assertEquals("Choose Vehicle", ((IgnitionReportSpinner) vehicles.getItemAtPosition(0)).getVehicleName());
        // By default the range is the whole current day, with the date formatted in the device's
        // default locale.
        String today = new SimpleDateFormat("MMM dd, yyyy").format(new Date());
        assertEquals(today, filterText(R.id.tvroutebegindate).getText().toString());
        assertEquals(today, filterText(R.id.tvrouteenddate).getText().toString());
        assertEquals("12:00AM", filterText(R.id.tvroutebegintime).getText().toString());
        assertEquals("11:59PM", filterText(R.id.tvrouteendtime).getText().toString());

        Dialog dialog = filter();
        // Submitting with the placeholder still selected raises an alert and leaves the filter
        // open.
        dialog.findViewById(R.id.btnroutesubmit).performClick();
        assertEquals("Please select a vehicle first", latestAlert());
        assertTrue(dialog.isShowing());

        // Cancel both closes the filter and replaces the screen with HomeNewFragment.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen() instanceof HomeNewFragment);
    }

    @Test
    public void pickersRefuseAFutureDateAndWriteTheChosenDateAndTime() {
        String today = filterText(R.id.tvroutebegindate).getText().toString();
        // A date one day ahead is refused with an alert, and the begin field keeps its earlier
        // text.
        pickDate(R.id.tvroutebegindate, daysFromToday(1));
        assertEquals("You are not allowed to select future date", latestAlert());
        assertEquals(today, filterText(R.id.tvroutebegindate).getText().toString());

        // Two days back is accepted, and the end field shows it in the same format as the default.
        pickDate(R.id.tvrouteenddate, daysFromToday(-2));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(daysFromToday(-2).getTime()),
                filterText(R.id.tvrouteenddate).getText().toString());

        AlertDialog time = picker(R.id.tvroutebegintime, "time_dialog");
        TimePicker clock = find(time.getWindow().getDecorView(), TimePicker.class);
        clock.setHour(14);
        clock.setMinute(30);
        ok(time);
        // The begin time is written as a 24-hour hour and minute plus a seconds part, which the
        // regex accepts as any two digits.
        assertTrue(filterText(R.id.tvroutebegintime).getText().toString().matches("14:30:\\d\\d"));
    }

    @Test
    public void submitPlaysTheRoutePageByPageAndANewSearchStartsAfresh() {
        choose(1, "Swift DL01");
        filter().findViewById(R.id.btnroutesubmit).performClick();
        assertStartsAt(28.6139, 77.209, "Connaught Place, New Delhi");

        // Play swaps itself for the Stop button, and four_ax selects a speed that shows as
        // four_ax_active.
        click(R.id.mapplay);
        assertTrue(shown(R.id.mapplay_stop));
        click(R.id.four_ax);
        assertTrue(shown(R.id.four_ax_active));
        AppHarness.waitFor(() -> map.getPolylines().size() >= 3);
        Marker car = vehicle();
        // Each segment is a two-point line, and the vehicle marker sits at the end point of the
        // newest segment.
        List<LatLng> trail = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        assertEquals(trail.get(1), car.getPosition());
        assertTrue(text(R.id.current_location).endsWith("New Delhi"));
        assertTrue(text(R.id.current_speed).matches("Speed : \\d+ km/h"));

        // Stop pauses where it is; Play goes on from there at the chosen speed
        click(R.id.mapplay_stop);
        assertTrue(shown(R.id.mapplay));
        runFor(300); // a tick posted before the stop may still land
        // Nothing is drawn and the marker does not move over the next 700 ms, which proves that
        // Stop paused the playback.
        int drawn = map.getPolylines().size();
        LatLng at = vehicle().getPosition();
        runFor(700);
        assertEquals(drawn, map.getPolylines().size());
        assertEquals(at, vehicle().getPosition());
        click(R.id.mapplay);
        // Play resumes at the speed chosen before the pause, since four_ax_active is still shown.
        assertTrue(shown(R.id.four_ax_active));
        AppHarness.waitFor(() -> text(R.id.current_location).equals("Cyber City, Gurugram"));
        // points 100-174 come from the next page, fetched when playback reaches point 99
        AppHarness.waitFor(() -> text(R.id.current_location).equals("Mandi House, New Delhi"));
        assertTrue(shown(R.id.mapplay_stop));
        // the trail is unbroken, across the pages' seam too (steps that stay put draw nothing)
        List<Polyline> segments = map.getPolylines();
        // Each segment starts where the previous one ended, so a gap anywhere in the trail fails
        // the loop.
        for (int i = 1; i < segments.size(); i++) {
            assertEquals(segments.get(i - 1).getPoints().get(1), segments.get(i).getPoints().get(0));
        }

        // a new search while playing: 325's day yesterday, from its first page, not played until Play
        click(R.id.filter_search);
        // Vehicle 3 and yesterday, for both dates, are chosen while the earlier route is still
        // playing; the extra idle flushes the picker callbacks before submit.
        choose(3, "Harvester HR1");
        pickDate(R.id.tvroutebegindate, daysFromToday(-1));
        pickDate(R.id.tvrouteenddate, daysFromToday(-1));
        shadowOf(Looper.getMainLooper()).idle();
        filter().findViewById(R.id.btnroutesubmit).performClick();
        assertStartsAt(29.6857, 76.9905, "Farm gate, Karnal");
        // 700 ms later there is still no trail: the new route waits for Play instead of carrying
        // on from the old playback.
        runFor(700);
        assertTrue(map.getPolylines().isEmpty());

        click(R.id.mapplay);
        assertTrue(shown(R.id.one_ax_active));
        // A fresh search resets the speed to one_ax, and the fragment's timersleep field then
        // holds "300".
        assertEquals("300", ((RoutePlaybackFragment) screen()).timersleep);
        AppHarness.waitFor(() -> !map.getPolylines().isEmpty());
        // 325 first drives due east from the farm gate
        assertEquals(new LatLng(29.6857, 76.9905), map.getPolylines().get(0).getPoints().get(0));
        assertEquals(29.69, vehicle().getPosition().latitude, 0.03); // on 325's route near Karnal
    }

    @Test
    public void aFailedLoadHidesItsDialogAndSaysTryAgain() {
        // the route request fails
        choose(1, "Swift DL01");
        // From here on, backend requests fail, so both the route load and the later vehicle list
        // end in the failure toast.
        StubServer.setDown(true);
        filter().findViewById(R.id.btnroutesubmit).performClick();
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()));
        // The newest dialog, the one shown for the load, is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // opened again, its vehicle list fails; map type before the map is ready and the filter icon do nothing
        int toasts = ShadowToast.shownToastCount();
        // The drawer opens the screen again while the backend is still down, and screen() runs the
        // transaction.
        activity.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.route_map_ui_playback, 0);
        screen();
        // Map type is tapped before any map is ready; the type asserted at the end shows that the
        // tap changed nothing.
        click(R.id.maptype);
        AppHarness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Please Try again Later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no vehicle list loaded, the filter icon shows no dialog.
        click(R.id.filter_search);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, LiveStatusFragmentTest.map(activity.getWindow().getDecorView()).getMapType());
    }

    @Test
    public void aScreenLeftBeforeItsAnswersStopsQuietly() {
        // AsyncTask work goes to a paused executor, so no request answers until runAll below.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        // a search for Container 12 (no points today) left at once
        choose(5, "Container 12");
        filter().findViewById(R.id.btnroutesubmit).performClick();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.change_password, 0);
        screen();
        // opened again and left before its vehicle list answers
        HomeNewFragmentTest.signInAgainAfterExpiryCheck();
        nav.getMenu().performIdentifierAction(R.id.route_map_ui_playback, 0);
        screen();
        shadowOf(Looper.getMainLooper()).idle();
        nav.getMenu().performIdentifierAction(R.id.change_password, 0);
        screen();
        // The queued answers now run, and their results reach the looper after both playback
        // screens are gone; the test then requires that the change password screen stays and that
        // no progress dialog is left showing.
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof ChangePasswordFragment);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }
}
