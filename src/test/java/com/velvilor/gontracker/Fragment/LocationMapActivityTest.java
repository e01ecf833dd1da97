/*
 * Robolectric tests of LocationMapActivity, which shows one marker per vehicle in a
 * SupportMapFragment. The first test loads ravi's vehicles from the backend. The second turns the
 * network off and hands a built reply to onCallComplete while the activity is only created. Its
 * markers must therefore appear once the map becomes ready later. vehicle() builds each reply row
 * with fixed speed, distance, place and time, so only name, position and status differ.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.LocationMapActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The vehicles-on-map screen (LocationMapActivity): the signed-in user's vehicles from Live-status. */
@RunWith(RobolectricTestRunner.class)
public class LocationMapActivityTest {

    @Before
    public void backend() {
        AppHarness.useBackend();
    }

    /**
     * getMapAsync delivers the map through a callback, so waitFor idles the main looper until the
     * holder is filled.
     */
    private static GoogleMap map(LocationMapActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        AppHarness.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void showsTheSignedInUsersVehicles() {
        AppHarness.signIn("11732", "ravi", "1", "1");
        GoogleMap map = map(Robolectric.buildActivity(LocationMapActivity.class).setup().get());
        // Ravi has two vehicles, so two markers; the second sits at 28.44, 77.06.
        AppHarness.waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(new LatLng(28.44, 77.06), map.getMarkers().get(1).getPosition());
    }

    /** No network, so the reply the service call hands over is given here, before the map is ready. */
    @Test
    public void replyBeforeTheMapAndVehiclesWithoutPositionOrStatus() {
        AppHarness.signIn("11731", "demo", "1", "1");
        // A null active network makes the app's connectivity check see no network, so the reply
        // comes only from this test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only create() has run, so the map is not ready when the reply is handed over on the next
        // lines.
        ActivityController<LocationMapActivity> controller = Robolectric.buildActivity(LocationMapActivity.class).create();
        Bundle reply = new Bundle();
        reply.putString("MESSAGE", "OK_SUCCESS");
        // There are three rows: one moving row with a position, one with a blank latitude and a
        // "null" longitude, and one with a position but an empty status.
        reply.putString("RESPONSE", "["
                + vehicle("Swift DL01", "28.704100", "77.102500", "Machine Moving") + ","
                + vehicle("Pulsar DL02", "", "null", "Machine Stopped") + ","
                + vehicle("Harvester HR1", "29.690000", "76.995000", "") + "]");
        controller.get().onCallComplete(reply);
        controller.start().postCreate(null).resume().visible();

        GoogleMap map = map(controller.get());
        // Two markers: the row without a usable position gets none, and the other rows are
        // unaffected.
        assertEquals(2, map.getMarkers().size());
        Marker moving = map.getMarkers().get(0);
        Marker noStatus = map.getMarkers().get(1);
        // "28.704100" and "77.102500" parse to 28.7041 and 77.1025, so the positions compare
        // equal.
        assertEquals(new LatLng(28.7041, 77.1025), moving.getPosition());
        assertEquals(R.drawable.marker_moving, moving.getIconResourceId());
        assertEquals(new LatLng(29.69, 76.995), noStatus.getPosition());
        // An icon resource id of 0 means no resource icon was set for the empty status.
        assertEquals(0, noStatus.getIconResourceId());
    }

    private static String vehicle(String name, String lat, String lng, String status) {
        return "{\"VehicleName\":\"" + name + "\",\"BBID\":\"1\",\"Latitude\":\"" + lat + "\",\"Longitude\":\"" + lng
                + "\",\"ProgressStatus\":\"" + status + "\",\"Speed\":\"0\",\"Distance\":\"0\",\"Location\":\"Delhi\","
                + "\"DateTime\":\"2024-01-01 10:00:00\"}";
    }
}
