/*
 * Robolectric tests for the live-status vehicle list reached from the dashboard's pie chart, and
 * for the live map a list row opens. Setup signs in a seed user and taps the chart's Moving slice.
 * The intent that tap starts is replayed to build LiveStatusActivity directly, and copies of it
 * are altered for other statuses. The tests cover the filtered list, search and refresh, the
 * ignition-cut toast, up and back navigation to MainActivity, and CurrentLocationActivity polling
 * the vehicle every 30 seconds, including after a stop and restart and after starting offline.
 */
package com.velvilor.gontracker.VehicleFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.Fragment.HomeNewFragmentTest;
import com.velvilor.gontracker.Fragment.LiveStatusFragmentTest;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.utils.VehicleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusActivityTest {

    /**
     * Captured once per test by the real chart tap, so the tests open LiveStatusActivity with
     * exactly the extras the dashboard sends.
     */
    private Intent fromSlice;

    @Before
    public void tapMovingSlice() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        fromSlice = movingSlice();
    }

    /** Taps the signed-in user's dashboard pie's "Moving" slice (index 2 of 5 equal slices, clockwise from 3 o'clock). */
    private static Intent movingSlice() {
        // setup() runs create, start and resume, so the dashboard fragment and its chart load as
        // on a device.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PieChart chart = HomeNewFragmentTest.loadedChart(a);
        MPPointF c = chart.getCenterCircleBox();
        // Five equal slices span 360 / 5 = 72 degrees each. Slice 2 starts at 2 × 72 = 144
        // degrees, and 36 more reaches its middle at 180 degrees. Screen y grows downward, so
        // angles run clockwise, and cos = -1, sin ≈ 0 puts the tap left of the centre.
        double angle = Math.toRadians(2 * 72 + 36);
        // 0.7 of the radius keeps the tap inside the slice rather than on its outer edge.
        float x = c.x + (float) Math.cos(angle) * chart.getRadius() * 0.7f;
        float y = c.y + (float) Math.sin(angle) * chart.getRadius() * 0.7f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which the chart treats as
        // selecting that slice.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return started(LiveStatusActivity.class);
    }

    /** The last started activity of that class (other starts, e.g. the expiry check's LoginActivity, skipped). */
    private static Intent started(Class<?> screen) {
        Intent found = null;
        // Each call removes one intent from the application's started-activity queue, so the loop
        // drains it and a later call sees only newer starts. The last match wins, and null comes
        // back when none matched.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        return found;
    }

    private static String name(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text read does not
        // depend on what the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvVehicleName)).getText().toString();
    }

    @Test
    public void sliceListsItsVehiclesWithSearchRefreshUpAndBack() {
        LiveStatusActivity s = Robolectric.buildActivity(LiveStatusActivity.class, fromSlice).setup().get();
        ListView list = s.findViewById(R.id.lvlivestatus);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Swift DL01", name(list, 0));
        assertEquals("Harvester HR12", name(list, 1));

        // 328's GT06 has no cut command known here: no dialog, nothing sent
        list.getAdapter().getView(1, null, list).findViewById(R.id.ignition_alert).performClick();
        assertEquals("Ignition cut is not available for this device", ShadowToast.getTextOfLatestToast());
        // The latest dialog lacks the SMS button, so tapping the alert did not open the
        // ignition-cut dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms));

        // Opened for ALL: every vehicle of the payload; 324 creeps at 3 km/h, idle with its yellow icon
        Intent all = new Intent(fromSlice).putExtra("vehicle_status", VehicleInfo.VehicleStatus.ALL);
        ListView every = Robolectric.buildActivity(LiveStatusActivity.class, all).setup().get().findViewById(R.id.lvlivestatus);
        assertEquals(6, every.getAdapter().getCount());
        ImageView bike = every.getAdapter().getView(1, null, every).findViewById(R.id.vehicle_status);
        assertEquals(R.drawable.bike_yellow, shadowOf(bike.getDrawable()).getCreatedFromResId());

        ((EditText) s.findViewById(R.id.edtlivesearch)).setText("HR12");
        // Waits for the count rather than asserting straight away, because the typed search text
        // need not filter the list at once.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Harvester HR12", name(list, 0));
        // After this menu action, both vehicles of the slice are listed again.
        shadowOf(s).clickMenuItem(1);
        assertEquals(2, list.getAdapter().getCount());

        // Up finishes this screen and starts MainActivity; started() drains the queue to find that
        // start.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());

        // A fresh activity, because the first one is already finishing; Back must also lead to
        // MainActivity.
        LiveStatusActivity back = Robolectric.buildActivity(LiveStatusActivity.class, fromSlice).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());

        // ravi's 401 last reported a second or two ago: Moving, with its green icon
        AppHarness.signIn("11732", "ravi", "1", "1");
        // movingSlice rebuilds the dashboard and taps again, so the list reflects the newly
        // signed-in user's vehicles.
        LiveStatusActivity ravi = Robolectric.buildActivity(LiveStatusActivity.class, movingSlice()).setup().get();
        ListView moving = ravi.findViewById(R.id.lvlivestatus);
        assertEquals(1, moving.getAdapter().getCount());
        assertEquals("Tata Ace 1", name(moving, 0));
        ImageView icon = moving.getAdapter().getView(0, null, moving).findViewById(R.id.vehicle_status);
        assertEquals(R.drawable.truck_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveMapTracksTheVehicleEachPollAndBackReturnsToTheList() {
        LiveStatusActivity s = Robolectric.buildActivity(LiveStatusActivity.class, fromSlice).setup().get();
        ListView list = s.findViewById(R.id.lvlivestatus);
        list.getAdapter().getView(0, null, list).findViewById(R.id.live_map).performClick();
        // Replays the intent the live-map button started, since Robolectric does not launch it by
        // itself.
        ActivityController<CurrentLocationActivity> controller = Robolectric.buildActivity(CurrentLocationActivity.class,
                started(CurrentLocationActivity.class)).setup();
        CurrentLocationActivity c = controller.get();
        // The first fetch fills the vehicle name, so waiting for it ensures the other fields and
        // the marker are set too.
        AppHarness.waitFor(() -> ((TextView) c.findViewById(R.id.vehicle_name)).getText().toString().equals("Swift DL01"));
        assertEquals("Loc :   Rohini, Delhi", ((TextView) c.findViewById(R.id.loc_ads)).getText().toString());
        assertEquals("42", ((TextView) c.findViewById(R.id.vehicle_speed)).getText().toString());
        assertEquals("Ignition On", ((TextView) c.findViewById(R.id.ignition_status)).getText().toString());
        GoogleMap map = LiveStatusFragmentTest.map(c.getWindow().getDecorView());
        LatLng at = new LatLng(28.7041, 77.1025);
        assertEquals(at, map.getMarkers().get(0).getPosition());

        // 31 seconds of main-looper time passes the 30-second poll once. The second position
        // report draws one black polyline from the first.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(ContextCompat.getColor(c, R.color.black), map.getPolylines().get(0).getColor());

        // screen off and on: polling goes on
        controller.pause().stop().restart().start().resume();
        // After the stop and restart, another 31 seconds adds a second polyline, so polling
        // survived the screen going off and on.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> map.getPolylines().size() == 2);

        c.onBackPressed();
        assertTrue(c.isFinishing());
        // Back finishes the map without starting a new LiveStatusActivity, so the list underneath
        // is shown again.
        assertNull(started(LiveStatusActivity.class));
    }

    @Test
    public void liveMapStartedOfflineBeforeItsMapPollsOnceTheNetworkIsBack() {
        LiveStatusActivity s = Robolectric.buildActivity(LiveStatusActivity.class, fromSlice).setup().get();
        ListView list = s.findViewById(R.id.lvlivestatus);
        list.getAdapter().getView(0, null, list).findViewById(R.id.live_map).performClick();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<CurrentLocationActivity> controller = Robolectric.buildActivity(CurrentLocationActivity.class,
                started(CurrentLocationActivity.class)).create();
        CurrentLocationActivity c = controller.get();
        View mapType = c.findViewById(R.id.maptype);
        mapType.performClick(); // the map is not ready yet
        // The rest of the lifecycle, postCreate and visible included, lets the map attach so it
        // can be fetched below.
        controller.start().postCreate(null).resume().visible();
        GoogleMap map = LiveStatusFragmentTest.map(c.getWindow().getDecorView());

        // no fetch has run (no network); the first 30 s end polls once the network is back
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> ((TextView) c.findViewById(R.id.vehicle_name)).getText().toString().equals("Swift DL01"));
        assertEquals(new LatLng(28.7041, 77.1025), map.getMarkers().get(0).getPosition());
        mapType.performClick();
        // One tap on the ready map gives the hybrid type; the earlier tap, made before the map
        // existed, had to pass without failing.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }
}
