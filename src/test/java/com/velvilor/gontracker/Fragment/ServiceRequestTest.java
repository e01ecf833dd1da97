/*
 * Robolectric tests cover the service request form and the request status list, both opened from
 * MainActivity's drawer against the test backend. @Before signs in through AppHarness.mainScreen.
 * open() performs a drawer item and waits until the frame holds a fragment with a view, and
 * openServiceRequest also waits for both spinners to fill. The complaint test wraps the default
 * ProxySelector to record each URI the app looks up, checks the AddComplaint request, then follows
 * the new complaint into the status list. Other tests cover the failure toasts with the backend
 * down, leaving before answers arrive, and the form's refusals in order.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Service request (complaint) and request status: the lists load, the form's refusals, a complaint is added and listed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        AppHarness.useBackend();
        activity = AppHarness.mainScreen("11731", "demo", "1", "1");
    }

    private Fragment open(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The wait is for the view as well as the fragment, since callers read its children
        // straight away.
        AppHarness.waitFor(() -> current() != null && current().getView() != null);
        return current();
    }

    private Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the service request screen and waits for its six vehicles and three departments. */
    private Fragment openServiceRequest() {
        Fragment f = open(R.id.service_request);
        // Counts include each spinner's placeholder at position 0, so 7 and 4 mean that both lists
        // have loaded.
        AppHarness.waitFor(() -> count(f, R.id.spinnerservicerequest) == 7 && count(f, R.id.spinnerservicerequestdescription) == 4);
        assertEquals("Service Request", activity.getTitle().toString());
        return f;
    }

    private static int count(Fragment f, int spinner) {
        Spinner s = f.getView().findViewById(spinner);
        // A spinner with no adapter yet counts as empty, so the wait can poll before the lists
        // arrive.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private static void choose(Fragment f, int spinner, int position) {
        ((Spinner) f.getView().findViewById(spinner)).setSelection(position);
        AppHarness.waitFor(() -> true);
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void complaintIsAddedByTheUserAndListedInRequestStatus() {
        // CopyOnWriteArrayList because lookups can come from threads other than the test's.
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector previous = ProxySelector.getDefault();
        // Each URI the networking stack asks the default selector about is recorded, then passed
        // to the previous selector so connections proceed unchanged.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                previous.connectFailed(uri, sa, e);
            }
        });
        // nanoTime makes the comment unique, so the row found in the status list later belongs to
        // this run.
        String comment = "Brakes squeal " + System.nanoTime();
        try {
            Fragment f = openServiceRequest();
            choose(f, R.id.spinnerservicerequest, 1);
            choose(f, R.id.spinnerservicerequestdescription, 2);
            ((EditText) f.getView().findViewById(R.id.edtcomment)).setText(comment);
            f.getView().findViewById(R.id.btnsubmit).performClick();
            AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Your Service Request Register Accepted.".equals(latestAlert()));
        } finally {
            // Restored in finally so that a failed wait does not leave the recorder installed for
            // later tests.
            ProxySelector.setDefault(previous);
        }
        // get() fails the test when no AddComplaint request was made; the query must carry
        // belongsto=demo between other parameters, and the scheme must be https.
        URI add = asked.stream().filter(u -> u.getPath().endsWith("/AddComplaint")).findFirst().get();
        assertTrue(add.getRawQuery(), add.getRawQuery().contains("&belongsto=demo&"));
        assertEquals("https", add.getScheme());

        // OK on the success alert returns the app to HomeNewFragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> current() instanceof HomeNewFragment);

        AppHarness.logInAgainAfterExpiryRefusal("11731", "demo", "1", "1");
        Fragment status = open(R.id.request_status);
        assertEquals("Request Status", activity.getTitle().toString());
        ListView list = status.getView().findViewById(R.id.lvrequeststatus);
        // Rows are read only after the list holds more than one entry.
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 1);
        View row = null;
        // Each row is built through the adapter, and the last row whose comment matches is kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (comment.equals(((TextView) v.findViewById(R.id.comments)).getText().toString())) {
                row = v;
            }
        }
        assertNotNull(comment, row);
        assertEquals("Swift DL01", ((TextView) row.findViewById(R.id.tvMachineName)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.tvstatus)).getText().toString());
    }

    private static void expectTryAgain() {
        AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
        // The reset keeps the next call from matching this same toast.
        ShadowToast.reset();
    }

    /** No network: sending a complaint, opening the status list and opening the form each end in a message. */
    @Test
    public void withoutNetworkEachStepSaysSo() {
        Fragment f = openServiceRequest();
        choose(f, R.id.spinnerservicerequest, 1);
        choose(f, R.id.spinnerservicerequestdescription, 2);
        ((EditText) f.getView().findViewById(R.id.edtcomment)).setText("Engine noise");
        // The backend fails from here on, so the submit, the status list and the form's own lists
        // each end in the failure toast.
        StubServer.setDown(true);
        f.getView().findViewById(R.id.btnsubmit).performClick();
        expectTryAgain();
        open(R.id.request_status);
        expectTryAgain();
        open(R.id.service_request);
        expectTryAgain();
    }

    /** Leaving both screens before they answer (unknown user: no records) breaks nothing. */
    @Test
    public void leavingBeforeTheListsLoadIsQuiet() {
        // An unknown user with no records is signed in first, then each screen is opened and left
        // before it loads.
        AppHarness.signIn("99999", "nobody", "0", "0");
        AppHarness.leaveEachBeforeItLoads(activity, R.id.service_request, R.id.request_status, R.id.change_password);
        assertFalse(AppHarness.loadingShown());
    }

    /** Submit refuses an empty comment, then the vehicle placeholder, then the department placeholder. */
    @Test
    public void serviceRequestRefusesMissingCommentVehicleOrDepartment() {
        Fragment f = openServiceRequest();
        EditText comment = f.getView().findViewById(R.id.edtcomment);
        // The empty comment is checked first, as a field error rather than an alert.
        f.getView().findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter User Comment", comment.getError().toString());

        comment.setText("Engine noise");
        f.getView().findViewById(R.id.btnsubmit).performClick();
        // With a comment present, the vehicle placeholder is refused next.
        assertEquals("Please select Machine Type first", latestAlert());

        choose(f, R.id.spinnerservicerequest, 1);
        f.getView().findViewById(R.id.btnsubmit).performClick();
        // With a vehicle chosen, the department placeholder is refused, and the screen stays open.
        assertEquals("Please select Department Type", latestAlert());
        assertTrue(current() instanceof ServiceRequestFragment);
    }
}
