/*
 * Covers the FASTag and insurance request forms reached from the vehicle app's drawer, against the
 * stub backend. openForm fires a drawer item and waits until the form dialog is showing with its
 * type spinner filled. Tests then type into the four fields, pick a spinner position and press
 * Submit. A successful send shows a toast, closes the form and brings back HomeNewFragment. The
 * refusal tests check field errors or a toast and that the form stays open, and the server-down
 * and leave-early cases check that no loading indicator remains.
 */
package com.velvilor.gontracker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.AppHarness;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** FASTag and insurance requests: the type list fills the form, the form refuses empty fields, a filled form is sent. */
@RunWith(RobolectricTestRunner.class)
public class RequestFormsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        AppHarness.useBackend();
        activity = AppHarness.mainScreen("11731", "demo", "1", "1");
    }

    /** Opens the drawer item and returns its form dialog once the type list has filled its spinner. */
    private Dialog openForm(int item, int types) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The dialog can show before its type list arrives, so the spinner adapter is checked too.
        // The extra entry is the placeholder at position 0: for FASTag, 3 types give 4 entries and
        // positions 1 to 3 are real.
        AppHarness.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Guards against no dialog having been shown yet, so the condition never dereferences
            // null while polling.
            Spinner s = d == null ? null : d.findViewById(R.id.spinnerrouteplay);
            return s != null && d.isShowing() && s.getAdapter() != null && s.getAdapter().getCount() == types + 1;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private void submitAndExpectHome(Dialog form, String message) {
        form.findViewById(R.id.btnroutesubmit).performClick();
        // Success counts only once both the toast and the switch to HomeNewFragment have happened;
        // the form must then be closed.
        AppHarness.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())
                && current() instanceof HomeNewFragment);
        assertFalse(form.isShowing());
    }

    private Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void fastTagRequestIsSent() {
        Dialog form = openForm(R.id.fasttag, 3);
        assertEquals(activity.getString(R.string.fasttag_menu), activity.getTitle().toString());
        type(form, R.id.vehicle_number, "DL01AB1234");
        type(form, R.id.fast_person_name, "Demo User");
        type(form, R.id.mobile_no, "9876543210");
        type(form, R.id.user_email_id, "demo@example.com");
        ((Spinner) form.findViewById(R.id.spinnerrouteplay)).setSelection(1);
        submitAndExpectHome(form, "FASTag request submitted");
    }

    @Test
    public void insuranceRequestIsSentWithoutPreviousPolicy() {
        Dialog form = openForm(R.id.insurace, 2);
        type(form, R.id.vehicle_number, "DL01AB1234");
        type(form, R.id.fast_person_name, "Demo User");
        type(form, R.id.mobile_no, "9876543210");
        type(form, R.id.user_email_id, "demo@example.com");
        ((Spinner) form.findViewById(R.id.spinnerrouteplay)).setSelection(2);
        submitAndExpectHome(form, "Insurance request submitted");
    }

    private static void fill(Dialog form) {
        type(form, R.id.vehicle_number, "DL01AB1234");
        type(form, R.id.fast_person_name, "Demo User");
        type(form, R.id.mobile_no, "9876543210");
        type(form, R.id.user_email_id, "demo@example.com");
    }

    /** A filled form whose type is left on the placeholder is refused; nothing is sent and the form stays. */
    @Test
    public void formsRefuseTheTypePlaceholder() {
        Dialog form = openForm(R.id.fasttag, 3);
        fill(form);
        // No spinner position is set, so the type stays on position 0, the placeholder.
        form.findViewById(R.id.btnroutesubmit).performClick();
        AppHarness.waitFor(() -> true);
        assertEquals("Please choose a vehicle type", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        form = openForm(R.id.insurace, 2);
        fill(form);
        form.findViewById(R.id.btnroutesubmit).performClick();
        AppHarness.waitFor(() -> true);
        assertEquals("Please choose an insurance type", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }

    /** No network: each type list load ends in a message, not a stuck loading dialog. */
    @Test
    public void typeListsWithoutNetworkSaySo() {
        // The server is down before either item opens, so the type list load is what fails;
        // resetting toasts per item keeps the first message from satisfying the second wait.
        StubServer.setDown(true);
        for (int item : new int[]{R.id.fasttag, R.id.insurace}) {
            ShadowToast.reset();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            AppHarness.waitFor(() -> "Please Try again Later".equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.loadingShown());
        }
    }

    /** Leaving both forms before their type lists answer breaks nothing. */
    @Test
    public void leavingBeforeTheTypesLoadIsQuiet() {
        // The same leave-early check as for the machine screens, here over the two request forms.
        AppHarness.leaveEachBeforeItLoads(activity, R.id.fasttag, R.id.insurace, R.id.change_password);
        assertFalse(AppHarness.loadingShown());
    }

    /** Each of the four required fields refuses to be empty; nothing is sent and the form stays. */
    @Test
    public void formsRefuseEmptyRequiredFields() {
        Dialog form = openForm(R.id.fasttag, 3);
        // Submitting with all four fields empty sets an error on every one of them, not only the
        // first.
        form.findViewById(R.id.btnroutesubmit).performClick();
        for (int id : new int[]{R.id.vehicle_number, R.id.fast_person_name, R.id.mobile_no, R.id.user_email_id}) {
            assertTrue(((EditText) form.findViewById(id)).getError() != null);
        }
        assertTrue(form.isShowing());

        form = openForm(R.id.insurace, 2);
        type(form, R.id.vehicle_number, "DL01AB1234");
        type(form, R.id.fast_person_name, "Demo User");
        type(form, R.id.user_email_id, "demo@example.com");
        form.findViewById(R.id.btnroutesubmit).performClick();
        // With only the mobile number missing, just that field gets the 10-digit message and the
        // filled email has none, so each field is checked on its own.
        assertEquals("Please enter 10 digit Mobile Number only",
                ((EditText) form.findViewById(R.id.mobile_no)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.user_email_id)).getError());
        AppHarness.waitFor(() -> true);
        assertTrue(form.isShowing());
        // The frame still holds InsuranceRequestFragment, so no switch to home took place.
        assertTrue(current() instanceof InsuranceRequestFragment);
    }
}
