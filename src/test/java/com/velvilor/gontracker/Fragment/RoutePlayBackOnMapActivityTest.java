package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.RoutePlayBackOnMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Route playback on its own screen (RoutePlayBackOnMapActivity): it loads 323's route of 2019-12-23..25 at start. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlayBackOnMapActivityTest {

    private ActivityController<RoutePlayBackOnMapActivity> controller;
    private RoutePlayBackOnMapActivity a;

    /** Only created: neither the map nor the route is there yet. */
    @Before
    public void open() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
        controller = Robolectric.buildActivity(RoutePlayBackOnMapActivity.class).create();
        a = controller.get();
    }

    /** Ends a playback still running (onStop stops its timer thread). */
    @After
    public void leave() {
        controller.pause().stop();
    }

    private GoogleMap loaded() {
        controller.start().postCreate(null).resume().visible();
        GoogleMap map = LiveStatusFragmentTest.map(a.getWindow().getDecorView());
        AppHarness.waitFor(() -> !map.getPolylines().isEmpty());
        return map;
    }

    private static long played(GoogleMap map) {
        return map.getPolylines().stream().filter(p -> p.getColor() == Color.BLUE).count();
    }

    /** Lets the looper run for a while of real time (the playback timer is a thread that sleeps). */
    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppHarness.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The filter dialog, once shown and holding the vehicles. */
    private static Dialog filter() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Spinner s = d.findViewById(R.id.spinnerrouteplay);
            if (d.isShowing() && s != null && s.getCount() > 1) {
                return d;
            }
        }
        return null;
    }

    private Dialog tapFilter() {
        a.findViewById(R.id.filter_search).performClick();
        AppHarness.waitFor(() -> filter() != null);
        return filter();
    }

    @Test
    public void mapTypeAndPlayBeforeTheRouteThenBothWork() {
        a.findViewById(R.id.maptype).performClick();
        a.findViewById(R.id.mapplay).performClick();
        GoogleMap map = loaded();
        a.findViewById(R.id.maptype).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        a.findViewById(R.id.mapplay).performClick();
        AppHarness.waitFor(() -> played(map) == 2);
    }

    @Test
    public void filterIconListsTheVehiclesAndASearchThatFailsStopsThePlayback() {
        GoogleMap map = loaded();
        a.findViewById(R.id.mapplay).performClick();
        AppHarness.waitFor(() -> played(map) > 0);

        Dialog dialog = tapFilter();
        assertEquals(7, ((Spinner) dialog.findViewById(R.id.spinnerrouteplay)).getCount());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        ((Spinner) tapFilter().findViewById(R.id.spinnerrouteplay)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.setDown(true);
        filter().findViewById(R.id.btnroutesubmit).performClick();
        runFor(300); // a tick posted before the search may still land
        long drawn = played(map);
        runFor(1000);
        assertEquals(drawn, played(map));

        // the vehicle list fails too: its progress dialog goes and the user is told
        a.findViewById(R.id.filter_search).performClick();
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
