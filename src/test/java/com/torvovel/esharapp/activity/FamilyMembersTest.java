/*
 * Drives the family list screen under Robolectric against the stub server: each test signs up a
 * patient with its own phone number, opens the family list, and checks adding a member through the
 * form dialog, removing one by long press, or tapping a blank day cell in the birth-date sheet.
 * Rows are reached through tile, which lays the RecyclerView out so its children exist and then
 * matches them by text. Birth dates are filled through pick, which opens each date part's sheet
 * dialog and taps a cell by adapter position. The server is started before each test and the
 * database is dropped after it.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.Store;
import stubserver.StubServer;

/** Family members: the list (home → HealthRADAR tile) with its "Add New" tile, adding a member (name, gender, date of birth). */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    @Before
    public void startServer() {
        // Called before every test, so each test can rely on the server answering whatever order
        // JUnit runs them in.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void memberAddedWithNameGenderAndBirthDateIsRegisteredAndListed() {
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100051", "Leela Nair");
        FamilyListActivity family = PatientSteps.openFamilyList(landing);
        RecyclerView members = family.findViewById(R.id.rv_family_list);
        // Polls until the Add New tile is laid out, which shows the list has been filled.
        View addNew = waitFor(() -> tile(members, "Add New"));
        // Before anything is added the adapter holds two items; the last assertion expects three
        // once one member is saved.
        assertEquals(2, members.getAdapter().getItemCount());
        addNew.findViewById(R.id.cv_add_new).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Saving the blank form first checks the name validation, before any field is filled.
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_patient_name)).setText("Meera Nair");
        form.findViewById(R.id.tv_gender_female).performClick();
        pick(form, R.id.tv_dob_yyyy, 14);   // fifteen years back
        // Month cells count from January at 0, so cell 2 is March, as the assertion below
        // confirms.
        pick(form, R.id.tv_dob_mm, 2);      // March
        pick(form, R.id.tv_dob_dd, 10);
        assertEquals("Mar", ((TextView) form.findViewById(R.id.tv_dob_mm)).getText().toString());
        // the save button takes taps again 2 s after the last one
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        form.findViewById(R.id.tv_save).performClick();

        View meera = waitFor(() -> tile(members, "Meera Nair"));
        // no picture stored: the initial takes the picture's place in the row
        TextView initial = meera.findViewById(R.id.tv_family_name);
        assertTrue("member's initial shown", initial.isShown());
        // The initial's parent is the picture container, so the letter sits where a photo would
        // be.
        assertEquals(R.id.rlProfileImg, ((View) initial.getParent()).getId());
        assertEquals("M", initial.getText().toString());
        // Scans every stored patient for the new name, and the last match wins; if none matches,
        // stored stays null and reading its gender below throws instead of failing an assertion.
        JsonObject stored = null;
        for (JsonObject p : Store.all("patients")) {
            if ("Meera Nair".equals(p.get("firstName").getAsString())) {
                stored = p;
            }
        }
        assertEquals("F", stored.get("gender").getAsString());
        // Three items: the two seen before the save plus the new member.
        assertEquals(3, members.getAdapter().getItemCount());
    }

    @Test
    public void confirmedRemovalTakesOutOnlyThatMember() throws InterruptedException {
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100052", "Ravi Menon");
        FamilyListActivity family = PatientSteps.openFamilyList(landing);
        RecyclerView members = family.findViewById(R.id.rv_family_list);
        addMember(members, "Asha Menon");
        addMember(members, "Dev Menon");

        // The long press goes to the row's container view, which raises the confirmation dialog
        // whose positive button removes the member.
        tile(members, "Asha Menon").findViewById(R.id.rl_radar_containor).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper, which includes sending the
        // first removal broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // the tap and then the server's answer each announce the removal; the list is read as the answer left it
        for (int i = 0; i < 250 && removalsAnnounced(family) < 2; i++) {
            // Polls every 20 ms for up to 250 rounds, about 5 s, until both broadcasts are seen;
            // the further 200 ms gives the list time to change after the second one before it is
            // read.
            Thread.sleep(20);
        }
        Thread.sleep(200);
        // Exactly two removals are expected, so a third broadcast fails the test as well.
        assertEquals(2, removalsAnnounced(family));
        assertNull(tile(members, "Asha Menon"));
        assertNotNull(tile(members, "Dev Menon"));
    }

    @Test
    public void blankCellOfTheMonthBeforeOrAfterPicksNoBirthDay() {
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100053", "Kavya Iyer");
        FamilyListActivity family = PatientSteps.openFamilyList(landing);
        RecyclerView members = family.findViewById(R.id.rv_family_list);
        waitFor(() -> tile(members, "Add New")).findViewById(R.id.cv_add_new).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        pick(form, R.id.tv_dob_yyyy, 14);
        pick(form, R.id.tv_dob_mm, 2);
        // the day sheet's rows start on Sunday: February's last days lead March unless the 1st is a Sunday, then April's first days follow
        Calendar march = Calendar.getInstance();
        // Sets March 1st of the current year minus 14 to learn which weekday the month starts on.
        march.set(march.get(Calendar.YEAR) - 14, Calendar.MARCH, 1);
        // Position 0 is a leading February cell unless March begins on a Sunday; then positions 0
        // to 30 are March's 31 days and position 31 is the first trailing April cell. For example,
        // if the 1st is a Wednesday, positions 0 to 2 are blank and 0 is tapped.
        int blank = march.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 31 : 0;
        pick(form, R.id.tv_dob_dd, blank);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cells = sheet.findViewById(R.id.rv_dob);
        // The tapped cell shows no text, the form's day field stays empty and the sheet stays
        // open, so a blank cell selects nothing.
        assertEquals("", ((TextView) cells.findViewHolderForAdapterPosition(blank).itemView.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.tv_dob_dd)).getText().toString());
        assertTrue(sheet.isShowing());
    }

    /** The list's "Add New" tile → the form, filled with a name, gender and birth date, saved; waits for the new row. */
    private static void addMember(RecyclerView members, String name) {
        waitFor(() -> tile(members, "Add New")).findViewById(R.id.cv_add_new).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_patient_name)).setText(name);
        form.findViewById(R.id.tv_gender_male).performClick();
        pick(form, R.id.tv_dob_yyyy, 14);
        pick(form, R.id.tv_dob_mm, 2);
        pick(form, R.id.tv_dob_dd, 10);
        form.findViewById(R.id.tv_save).performClick();
        waitFor(() -> tile(members, name));
    }

    /**
     * Robolectric's application shadow records every broadcast intent sent, so the count adds up
     * over the whole test instead of resetting after each removal.
     */
    private static long removalsAnnounced(FamilyListActivity family) {
        return shadowOf(family.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "remove_family_member".equals(i.getAction())).count();
    }

    /** Opens a birth-date part's sheet and taps its cell. */
    private static void pick(Dialog form, int part, int cell) {
        // Each date part opens its own sheet dialog, so the newest dialog is the sheet just
        // opened.
        form.findViewById(part).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cells = sheet.findViewById(R.id.rv_dob);
        // Measuring with zero specs (unspecified) and laying out to a fixed box makes the
        // RecyclerView create view holders; a position that falls outside that box has no holder
        // and the lookup returns null.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1920);
        cells.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.dateLl).performClick();
    }

    /**
     * Lays the list out to exact bounds and scans only the rows that are attached after layout.
     * Add New matches by its visible add card, and any other name matches the row's patient-name
     * text; null means no laid-out row matches.
     */
    private static View tile(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals("Add New") ? child.findViewById(R.id.cv_add_new).getVisibility() == View.VISIBLE
                    : name.equals(((TextView) child.findViewById(R.id.tv_patient_name)).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
