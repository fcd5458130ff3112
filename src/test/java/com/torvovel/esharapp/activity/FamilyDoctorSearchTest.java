/*
 * Walks a family member's doctor search from the landing home. It covers a text search that yields
 * one doctor, the tele-medical officer help dialog with its empty-input check and reply, and a tap
 * on the doctor that leads to the prepaid recharge screen. It also checks that the help dialog
 * survives a recreate and that the location listeners it adds are removed when it is closed with
 * its cross. Each test signs up a new patient through PatientSteps and reaches the search via the
 * consultation tile. The help dialog is always looked up by the fragment tag "dialog".
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.esharactivity.RechargePrepaidBalance;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.newlandingpage.LandingScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** A family member's doctor search in the stand-in's directory and the help request to the tele-medical officer. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorSearchTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void memberFindsTheOrthopaedicSurgeonAndAsksTheOfficerForHelp() {
        // the member's home → Consult a doctor
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100041", "Kamla Devi");
        // The home page is the fragment in fragment_container; the consultation tile must be
        // shown, not just present, before it is tapped.
        View consult = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_consultation);
        assertTrue(consult.isShown());
        consult.performClick();
        // ScreenSteps.next gives the intent the landing started for DoctorSearchForFamily, which
        // is then built into a live activity.
        DoctorSearchForFamily search = Robolectric.buildActivity(DoctorSearchForFamily.class, ScreenSteps.next(DoctorSearchForFamily.class)).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText("Orthopaedic");
        // The search runs when searchTv is tapped, not when the text changes.
        search.findViewById(R.id.searchTv).performClick();
        RecyclerView results = search.findViewById(R.id.rv_data_containor);
        // Each poll measures and lays out the list, since rows exist only after layout. measure(0,
        // 0) passes UNSPECIFIED specs. The wait ends only once a row view exists, not just a
        // filled adapter.
        View row = waitFor(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            return results.getAdapter() != null && results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0 ? results.getChildAt(0) : null;
        });
        // Exactly one doctor matches "Orthopaedic".
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Dr. Sana Khan", ((TextView) row.findViewById(R.id.physioNameTxt)).getText().toString());
        assertTrue(row.findViewById(R.id.physioNameTxt).isShown());
        // The fee is shown with the rupee sign, a space and the amount.
        assertEquals("₹ 800", ((TextView) row.findViewById(R.id.text_frees)).getText().toString());
        assertTrue(row.findViewById(R.id.text_frees).isShown());

        assertTrue(search.findViewById(R.id.menu_etmo).isShown());
        search.findViewById(R.id.menu_etmo).performClick();
        // Waits for both the tagged fragment and its created dialog, because the dialog's views
        // are clicked next.
        DialogFragment help = waitFor(() -> {
            DialogFragment shown = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("dialog");
            return shown != null && shown.getDialog() != null ? shown : null;
        });
        // Submitting with no help type and no message is refused with a toast, and the dialog
        // stays open for the retry below.
        help.getDialog().findViewById(R.id.text_submit).performClick();
        assertEquals("Please select help type or enter your message", ShadowToast.getTextOfLatestToast());
        ((EditText) help.getDialog().findViewById(R.id.text_message)).setText("Need a doctor who speaks Urdu");
        help.getDialog().findViewById(R.id.text_submit).performClick();
        // The latest dialog is accepted only once it shows and has an OK view, which tells the
        // reply apart from other dialogs.
        Dialog answer = waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_ok) != null ? ShadowDialog.getLatestDialog() : null);
        String message = ((TextView) answer.findViewById(R.id.text_message)).getText().toString();
        // Only the prefix is fixed; the request number follows it.
        assertTrue(message, message.startsWith("Your help request no. "));
        answer.findViewById(R.id.text_ok).performClick();

        // the doctor is tapped: an empty prepaid wallet (at or below the server's alert limit) asks for a recharge
        row.performClick();
        // The recharge prompt is recognised by its txt_end view.
        Dialog recharge = waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_end) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals(search.getString(R.string.not_have_enough_balance), ((TextView) recharge.findViewById(R.id.txt_msg)).getText().toString());
        // txt_end leads to RechargePrepaidBalance, which is built from the intent it started.
        recharge.findViewById(R.id.txt_end).performClick();
        RechargePrepaidBalance wallet = Robolectric.buildActivity(RechargePrepaidBalance.class, ScreenSteps.next(RechargePrepaidBalance.class)).setup().get();
        TextView balance = wallet.findViewById(R.id.tvBalance);
        // The balance text is filled in later, so the test waits for it to end in 0 before
        // comparing it exactly.
        waitFor(() -> balance.getText().toString().endsWith("0") ? true : null);
        // The expected text is the Rs string followed by 0.
        assertEquals(wallet.getString(R.string.Rs) + "0", balance.getText().toString());
    }

    @Test
    public void helpRequestStaysOpenAndIsSentAfterThePhoneIsTurned() {
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100042", "Ravi Sen");
        landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_consultation).performClick();
        // The controller is kept so the activity can be recreated; get() returns the current
        // instance after recreate.
        ActivityController<DoctorSearchForFamily> search = Robolectric.buildActivity(DoctorSearchForFamily.class, ScreenSteps.next(DoctorSearchForFamily.class)).setup();
        search.get().findViewById(R.id.menu_etmo).performClick();
        waitFor(() -> helpDialog(search.get()));

        // the phone is turned while the help request is open: the screen and its dialog are rebuilt
        search.recreate();
        // The dialog is looked up on the rebuilt activity, not on the old instance.
        DialogFragment help = waitFor(() -> helpDialog(search.get()));
        assertTrue(help.getDialog().isShowing());
        ((EditText) help.getDialog().findViewById(R.id.text_message)).setText("Need a doctor who speaks Bengali");
        help.getDialog().findViewById(R.id.text_submit).performClick();
        Dialog answer = waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_ok) != null ? ShadowDialog.getLatestDialog() : null);
        String message = ((TextView) answer.findViewById(R.id.text_message)).getText().toString();
        assertTrue(message, message.startsWith("Your help request no. "));
    }

    @Test
    public void helpRequestClosedWithItsCrossStopsFollowingTheLocation() {
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100043", "Meena Rao");
        // gpsOn returns the location manager whose registered update listeners the test compares
        // before and after the dialog.
        LocationManager locations = PlaceOfFix.gpsOn(RuntimeEnvironment.getApplication());
        landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_consultation).performClick();
        DoctorSearchForFamily search = Robolectric.buildActivity(DoctorSearchForFamily.class, ScreenSteps.next(DoctorSearchForFamily.class)).setup().get();
        // The listeners already registered, including the search screen's own, are copied into a
        // set as the baseline.
        Set<LocationListener> beforeHelp = new HashSet<>(shadowOf(locations).getLocationUpdateListeners());

        search.findViewById(R.id.menu_etmo).performClick();
        DialogFragment help = waitFor(() -> helpDialog(search));
        // Opening the help dialog must add at least one location listener.
        assertTrue(beforeHelp.size() < new HashSet<>(shadowOf(locations).getLocationUpdateListeners()).size());
        help.getDialog().findViewById(R.id.icon_clear).performClick();
        // Waits until the help fragment is removed or has no dialog after the cross is tapped.
        waitFor(() -> helpDialog(search) == null ? true : null);

        // the closed help request no longer follows the location; the doctor search keeps its own
        assertEquals(beforeHelp, new HashSet<>(shadowOf(locations).getLocationUpdateListeners()));
    }

    /** The help request dialog the doctor search shows, or null. */
    private static DialogFragment helpDialog(DoctorSearchForFamily search) {
        DialogFragment shown = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("dialog");
        // A fragment whose dialog is not yet created counts as not shown, so callers' waitFor
        // keeps polling.
        return shown != null && shown.getDialog() != null ? shown : null;
    }
}
