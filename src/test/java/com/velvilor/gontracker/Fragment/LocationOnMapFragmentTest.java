/*
 * Robolectric tests of LocationOnMapFragment, opened from MainActivity's drawer or from the
 * dashboard's Map tab, with demo's six seed vehicles. Each test builds MainActivity only as far as
 * create and keeps the controller for the remaining lifecycle steps. openMap picks the drawer
 * item, finishes the lifecycle so the MapView is ready, and waits for both backend answers: six
 * markers and seven spinner entries. Other tests call showMap directly with hand-made rows, hold
 * the screen's requests on a paused executor, or walk the tabs. screen() runs pending transactions
 * first, so each check sees the fragment that was just committed.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.LocationMachineSpinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Vehicles on the map (drawer LocationOnmap, dashboard's Map tab): demo's six vehicles of the seed. */
@RunWith(RobolectricTestRunner.class)
public class LocationOnMapFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * MainActivity is only created: the dashboard's expiry check is then on its way, and the screen is opened
     * before any later lifecycle step lets its refusal in.
     */
    @Before
    public void signIn() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
    }

    /**
     * Menu actions commit fragments asynchronously; running pending transactions first makes the
     * lookup see the new screen.
     */
    private Fragment screen() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the drawer's map screen and waits for both lists: the markers and the spinner's entries. */
    private GoogleMap openMap() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.LocationOnmap, 0);
        assertTrue(screen() instanceof LocationOnMapFragment);
        // The remaining lifecycle steps run only after the screen is in the frame, so the MapView
        // gets its map while this fragment is shown.
        controller.start().postCreate(null).resume().visible();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        Spinner spinner = activity.findViewById(R.id.spinnerrouteplay);
        // The count is 7, not 6, because item 0 of the spinner is the "Choose Vehicle" entry ahead
        // of the six vehicles.
        AppHarness.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 6 && spinner.getCount() == 7);
        return map[0];
    }

    /**
     * Both coordinates must match exactly; if no marker matches, the error reports how many
     * markers there were.
     */
    private static Marker markerAt(GoogleMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + lat + "," + lng + " among " + map.getMarkers().size());
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void eachVehicleHasItsMarkerIconAndInfoWindow() {
        GoogleMap map = openMap();
        // icon by event then type: car 7 running -> green car; bike, bus, harvester -> their own icon;
        // other type (container 122) with "Ignition Off" -> blue truck
        assertEquals(R.drawable.bike, markerAt(map, 28.6562, 77.241).getIconResourceId());
        assertEquals(R.drawable.tractor, markerAt(map, 29.69, 76.995).getIconResourceId());
        assertEquals(R.drawable.mini_bus, markerAt(map, 28.61, 77.31).getIconResourceId());
        assertEquals(R.drawable.truck_blue, markerAt(map, 28.52, 77.28).getIconResourceId());
        assertEquals(R.drawable.tractor, markerAt(map, 29.702, 77.003).getIconResourceId());
        Marker car = markerAt(map, 28.7041, 77.1025);
        assertEquals(R.drawable.car_green, car.getIconResourceId());

        // showInfoWindow makes the map build the marker's info window view, which getInfoWindow
        // then returns.
        car.showInfoWindow();
        View window = map.getInfoWindow();
        assertNotNull(window);
        assertEquals("Swift DL01", text(window, R.id.tvmVehicleName));
        assertEquals("Rohini, Delhi", text(window, R.id.tvmCurrentLocation));
        // The adapter adds the units: "42 km/h" for speed and "72.92 km" for distance.
        assertEquals("42 km/h", text(window, R.id.tvmCurrentSpeed));
        assertEquals("72.92 km", text(window, R.id.tvmDistance));
        // The time is a date plus a 12-hour clock with AM or PM, so only its form is checked.
        assertTrue(text(window, R.id.tvmCurrenttime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d (AM|PM)"));
        // Tapping the status icon inside the info window closes that window.
        window.findViewById(R.id.ivlocstatus).performClick();
        assertFalse(car.isInfoWindowShown());

        View mapType = activity.findViewById(R.id.maptype);
        // Each click toggles the type, first to HYBRID and then back to NORMAL.
        mapType.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        mapType.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void spinnerShowsTheChosenVehicleAndChooseVehicleAllAgain() {
        GoogleMap map = openMap();
        Spinner spinner = activity.findViewById(R.id.spinnerrouteplay);
        // Item 0 is the placeholder; vehicles start at 1, and Harvester HR1 is item 3.
        assertEquals("Choose Vehicle", ((LocationMachineSpinner) spinner.getItemAtPosition(0)).getVehicleName());
        assertEquals("Harvester HR1", ((LocationMachineSpinner) spinner.getItemAtPosition(3)).getVehicleName());

        spinner.setSelection(3); // its box id alone: not "Harvester HR12" too
        // Selecting one vehicle leaves only its marker and centres the camera on it at zoom 15.
        AppHarness.waitFor(() -> map.getMarkers().size() == 1);
        markerAt(map, 29.69, 76.995);
        assertEquals(new LatLng(29.69, 76.995), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        // The placeholder brings back all six markers.
        spinner.setSelection(0);
        AppHarness.waitFor(() -> map.getMarkers().size() == 6);
    }

    /** A vehicle_list row as the backend sends it. */
    private static JSONObject row(String lat, String lng, String type, String event) throws JSONException {
        // Name, speed, address and date are fixed, so only the position, type and event vary
        // between rows.
        return new JSONObject().put("assets_name", "Van").put("lati", lat).put("longi", lng).put("assets_type_id", type)
                .put("speed", "0").put("current_event", event).put("address", "Delhi").put("add_date", "2024-01-01 10:00:00");
    }

    @Test
    public void mapTypeBeforeTheMapIsReadyDoesNothing() {
        activity.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.LocationOnmap, 0);
        assertTrue(screen() instanceof LocationOnMapFragment);
        // The click lands before the lifecycle has made the map ready; the map's type afterwards
        // shows it was ignored.
        activity.findViewById(R.id.maptype).performClick();
        controller.start().postCreate(null).resume().visible();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, LiveStatusFragmentTest.map(activity.getWindow().getDecorView()).getMapType());
    }

    @Test
    public void rowsWithoutAPositionOrStatusTakeNothingFromOtherRows() throws JSONException {
        GoogleMap map = openMap();
        // Calling showMap directly replaces the current markers; the assertions after each call
        // count only that call's rows.
        LocationOnMapFragment screen = (LocationOnMapFragment) screen();
        // a zero longitude: the marker is placed, the bounds lists stay paired
        screen.showMap(new JSONArray().put(row("28.5", "0", "7", "Ignition Off")));
        assertEquals(R.drawable.car_blue, markerAt(map, 28.5, 0).getIconResourceId());
        // no latitude, or not a number: no marker, not one at another row's latitude
        screen.showMap(new JSONArray().put(row("", "77.1", "7", "Ignition On")).put(row("abc", "77.2", "7", "Ignition On")));
        // No markers at all, so the 28.5, 0 marker from the previous call was also removed.
        assertEquals(0, map.getMarkers().size());
        // no type, no event: the icon is the default's, not the last row's
        screen.showMap(new JSONArray().put(row("28.6", "77.1", "", "Ignition On")).put(row("28.7", "77.2", "7", "null")));
        // A blank type with Ignition On gives the default green truck, and a car with a "null"
        // event gives the red car.
        assertEquals(R.drawable.truck_green, markerAt(map, 28.6, 77.1).getIconResourceId());
        assertEquals(R.drawable.car_red, markerAt(map, 28.7, 77.2).getIconResourceId());
    }

    @Test
    public void aScreenLeftBeforeItsListsAnswerStopsQuietly() {
        // The paused executor holds every AsyncTask until runAll, so the screen's requests can be
        // made to answer after it is gone.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.LocationOnmap, 0);
        assertTrue(screen() instanceof LocationOnMapFragment);
        controller.start().postCreate(null).resume().visible(); // the map is ready, its two requests wait
        // The screen is left for Change password while both of its requests are still held.
        nav.getMenu().performIdentifierAction(R.id.change_password, 0);
        assertTrue(screen() instanceof ChangePasswordFragment);
        // The held requests are run and the looper is idled so their results are delivered. The
        // frame must still show ChangePasswordFragment, and the late results must throw nothing.
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof ChangePasswordFragment);
    }

    @Test
    public void dashboardMapTabOpensTheMapAndItsTabsOpenLiveAndHome() {
        // The dashboard is already in the frame after create alone, once screen() has run its
        // pending transaction.
        assertTrue(screen() instanceof HomeNewFragment);
        activity.findViewById(R.id.tab_map_view).performClick();
        assertTrue(screen() instanceof LocationOnMapFragment);

        activity.findViewById(R.id.tab_live_view).performClick();
        assertTrue(screen() instanceof LiveStatusFragment);
        // Popping the Live tab returns to the map screen, so the tab pushed the map onto the back
        // stack.
        activity.getFragmentManager().popBackStackImmediate();
        assertTrue(screen() instanceof LocationOnMapFragment);
        activity.findViewById(R.id.tab_home_dashboard).performClick();
        assertTrue(screen() instanceof HomeNewFragment);
    }
}
