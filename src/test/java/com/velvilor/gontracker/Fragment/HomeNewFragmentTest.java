/*
 * Robolectric tests of the dashboard (HomeNewFragment in MainActivity's frame_container), run
 * against the StubServer backend with a stored seed session. Each test builds MainActivity, waits
 * on the main looper until the pie chart has data, then leaves the dashboard and comes back. On
 * return, the test checks that the slices and the list hold exactly the vehicles of the latest
 * load. The expiry check clears customer_id after start-up, so a test waits for that and stores a
 * session again before it navigates on; that session decides whose vehicles the next load returns.
 * loadedChart, signInAgainAfterExpiryCheck and back are public static and are reused by the other
 * screen tests in this package.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    /**
     * Runs before each test: the backend comes up with an empty request log and the app points at
     * it, then demo (11731) is stored as the session MainActivity reads at setup.
     */
    @Before
    public void setUp() {
        AppHarness.useBackend();
        AppHarness.signIn("11731", "demo", "1", "1");
    }

    /** Waits until the dashboard in frame_container has drawn its pie from the vehicle list; returns its chart. */
    public static PieChart loadedChart(MainActivity a) {
        // The condition needs a HomeNewFragment, its view and chart data. A fragment can sit in
        // the frame before its view is inflated, and getView() then returns null, so the view is
        // checked before chart1 is read.
        AppHarness.waitFor(() -> {
            Fragment f = a.getFragmentManager().findFragmentById(R.id.frame_container);
            return f instanceof HomeNewFragment && f.getView() != null
                    && ((PieChart) f.getView().findViewById(R.id.chart1)).getData() != null;
        });
        return (PieChart) a.findViewById(R.id.chart1);
    }

    /**
     * Reads the entries in index order, so the comparison also checks the slice order: Stop, Idle,
     * Moving, No Data, Inactive, with the chart's own spacing.
     */
    private static List<String> labels(PieChart chart) {
        PieDataSet set = chart.getData().getDataSet();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
        }
        return labels;
    }

    /** Waits for the expiry check's refusal (it clears the session), then stores demo's log-in again. */
    public static void signInAgainAfterExpiryCheck() {
        // getString returns null once the key is removed, so this waits for the refusal to have
        // cleared the session.
        AppHarness.waitFor(() -> AppHarness.prefs().getString("customer_id", null) == null);
        AppHarness.signIn("11731", "demo", "1", "1");
    }

    /** Back as the platform's Activity.onBackPressed does it (Robolectric's shadow of it only finishes). */
    public static void back(MainActivity a) {
        // popBackStackImmediate pops at once, so the previous screen is back in the frame when
        // this returns; it pops only if the current screen was added to the back stack.
        a.getFragmentManager().popBackStackImmediate();
    }

    @Test
    public void pieCountsEachStatusAndBackToItDoesNotRepeatTheRows() {
        // setup() runs create, start, resume and visible, so the dashboard is committed and its
        // load has started.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PieChart chart = loadedChart(a);
        // demo: 325 stopped, 324 idle (3 km/h), 323 and 328 running, 326 out of network, 327 device fault
        List<String> counts = Arrays.asList(" Stop 1", " Idle 1", " Moving 2 ", " No Data 1", " Inactive 1");
        // 1 + 1 + 2 + 1 + 1 = 6, which matches both the centre text and the six list rows.
        assertEquals(counts, labels(chart));
        assertEquals("Total 6", chart.getCenterText().toString());
        ListView demo = a.findViewById(R.id.lvlivestatus);
        assertEquals(6, demo.getAdapter().getCount());
        // Row 1 is vehicle 324, the idle one, so its status icon must be the yellow bike.
        ImageView bike = demo.getAdapter().getView(1, null, demo).findViewById(R.id.vehicle_status);
        assertEquals(R.drawable.bike_yellow, shadowOf(bike.getDrawable()).getCreatedFromResId());

        // The expiry check logs the user out; ravi logs in, opens the Live tab and comes back.
        AppHarness.waitFor(() -> AppHarness.prefs().getString("customer_id", null) == null);
        // Ravi's session replaces the one the refusal cleared, so the dashboard reached by back
        // loads ravi's two vehicles, not demo's six.
        AppHarness.signIn("11732", "ravi", "1", "1");
        a.findViewById(R.id.tab_live_view).performClick();
        AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveStatusFragment);
        // Back pops the Live tab and the dashboard loads again; loadedChart waits for that load's
        // chart.
        back(a);
        chart = loadedChart(a);
        // ravi's 401 last reported a second or two ago: Moving, with its green icon; 402 stopped
        assertEquals(Arrays.asList(" Stop 1", " Idle 0", " Moving 1 ", " No Data 0", " Inactive 0"), labels(chart));
        assertEquals("Total 2", chart.getCenterText().toString());
        ListView list = a.findViewById(R.id.lvlivestatus);
        // Two rows, so the six rows of demo's earlier load were not kept alongside ravi's.
        assertEquals(2, list.getAdapter().getCount());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.vehicle_status);
        assertEquals(R.drawable.truck_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeMapScreenTellsWhenTheServerIsDownAndBackToItDoesNotRepeatTheRows() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedChart(a);
        // The session is stored again before the server goes down, so the later loads run for
        // demo.
        signInAgainAfterExpiryCheck();
        StubServer.setDown(true);
        // commit() is asynchronous; the looper idling inside waitFor runs it and the screen's
        // request, which fails while the server is down.
        a.getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the screen's loading dialog must be closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        StubServer.setDown(false);
        // There are two rounds, because a second return to the dashboard must also show 6 rows and
        // not 12.
        for (int round = 0; round < 2; round++) {
            a.findViewById(R.id.tab_live_view).performClick();
            // The Live list is allowed to finish its own 6-row load before back, so only the
            // dashboard's reload remains to be awaited.
            AppHarness.waitFor(() -> a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveStatusFragment
                    && ((ListView) a.findViewById(R.id.lvlivestatus)).getAdapter().getCount() == 6);
            back(a);
            // A ProgressDialog that is no longer showing marks the end of the dashboard's reload.
            AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(6, ((ListView) a.findViewById(R.id.lvlivestatus)).getAdapter().getCount());
        }
    }
}
