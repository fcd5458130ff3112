/*
 * Robolectric tests for a child's vaccinations opened from the record timeline sheet, with the
 * clinic schedule and dose records held by the StubServer. @Before builds a child born 32 days
 * ago, opens the vaccination screen through RecordSheet and keeps it in the screen field for every
 * test. The shared helpers texts, settle and waitUntil collect visible texts and advance the main
 * looper while giving background work real time to finish; the dose tests open a dose screen from
 * either the vaccine tab, the age tab or the old schedule activity, save it, and check the
 * "immunizations" entry stored under the child's id plus "/BCG". One test opens the chart PDF
 * through the ACTION_VIEW Intent and reads its bytes.
 */
package com.torvovel.esharapp.activity.immunization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.RecordSheet;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** A child's vaccinations from the record timeline's "+" sheet: the clinic's schedule from the server, due and overdue doses by age. */
@RunWith(RobolectricTestRunner.class)
public class ImmunizationTest {
    private PatientEntity child;
    private ImmunizationNewActivity screen;

    @Before
    public void openVaccinations() {
        StubServer.ensureStarted();
        // The birth date is 32 days before now, formatted yyyy-MM-dd, so six-week doses fall 10
        // days ahead.
        String dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(32));
        child = RecordSheet.child(51, "Mira", "F", dob);
        Intent intent = RecordSheet.open(child, R.id.lv_immunization);
        // Proves the "+" sheet's vaccination item leads to the new vaccination screen before the
        // screen is built from that Intent.
        assertEquals(ImmunizationNewActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ImmunizationNewActivity.class, intent).setup().get();
    }

    @After
    public void closeDatabase() {
        com.torvovel.esharapp.activity.ScreenSteps.forgetDatabase();
    }

    /**
     * Depth-first: a visible TextView (which includes EditText and Button) adds its text and is
     * not descended further; otherwise only ViewGroups are walked. A hidden group is still walked,
     * so visibility is judged per TextView, not by its ancestors.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * 40 rounds advance the looper 4 seconds of scheduled time and sleep at least 1.2 seconds of
     * real time.
     */
    static void settle() {
        settle(40);
    }

    static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Advancing the looper's clock runs posted and delayed main-thread work; the short
            // real sleep lets background threads, such as server calls, finish and post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        // At most 200 single rounds, about 20 seconds of looper time; the final check fails with
        // "timed out" if the condition never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private List<String> shown() {
        settle();
        // Only the chart container is read, so texts elsewhere on the screen do not count.
        return texts(screen.findViewById(R.id.immunization_chart_container), new ArrayList<>());
    }

    @Test
    public void scheduleFromTheServerShowsTheDosesByAge() {
        List<String> shown = shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("Birth", "BCG", "6 Weeks", "DTP 1", "9 Months", "MMR 1")));
        // born 32 days ago: the 6-week doses are due in 10 days
        assertTrue(shown.toString(), shown.contains("Due in 10 days"));
    }

    /** Vaccine tab: a dose recorded on its own screen is sent to the server and shown back as given. */
    @Test
    public void recordedDoseIsStoredOnTheServerAndShownAsGiven() {
        settle();
        screen.findViewById(R.id.tv_immunization_vaccine).performClick();
        settle();
        RecyclerView vaccines = screen.findViewById(R.id.vaccineListView);
        // The first vaccine row opens a dialog whose list holds that vaccine's doses; its first
        // dose is BCG, judging by the Store key checked below.
        vaccines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llVaccineList).performClick();
        ListView doses = ShadowDialog.getLatestDialog().findViewById(R.id.scheduleListView);
        shadowOf(doses).performItemClick(0);
        // Robolectric does not start activities, so the Intent is read from the shadow and the
        // dose screen is built from it.
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImmunizationScheduleNewActivity.class.getName(), record.getComponent().getClassName());

        Activity dose = Robolectric.buildActivity(ImmunizationScheduleNewActivity.class, record).setup().get();
        // the form opens on the dose's due date; cleared, the date is asked for
        dose.findViewById(R.id.dateTimecrossBtn).performClick();
        dose.findViewById(R.id.saveSelectionButton).performClick();
        assertEquals("Please select vaccination Date", ShadowToast.getTextOfLatestToast());
        dose.findViewById(R.id.dateTimeBtn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // DatePickerDialog months are 0-based, as Calendar.MONTH is, so today's fields pass
        // through unchanged.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One round lets the dialog's date callback fill the form before the lot number is typed.
        settle(1);
        ((EditText) dose.findViewById(R.id.lotText)).setText("L-77");
        dose.findViewById(R.id.button1).performClick();
        dose.findViewById(R.id.saveSelectionButton).performClick();
        // The dose screen finishes once its save is done, which is when the Store entry can be
        // read.
        waitUntil(dose::isFinishing);

        JsonObject stored = Store.get("immunizations", child.getPatientID() + "/BCG");
        assertEquals("L-77", stored.get("lotNo").getAsString());
        assertEquals("Given", stored.get("status").getAsString());
        // After the save, switching back to the schedule tab must show an "At Age" line for the
        // given dose.
        screen.findViewById(R.id.tv_immunization_schedule).performClick();
        List<String> shown = shown();
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("At Age")));
    }

    /** The download icon opens the child's vaccination chart PDF itself, not its folder. */
    @Test
    public void downloadIconOpensTheChartPdf() throws Exception {
        settle();
        screen.findViewById(R.id.generatePdf).performClick();
        Intent viewer = null;
        // Polls up to 200 single rounds for the Intent that the PDF step starts.
        for (int i = 0; i < 200 && viewer == null; i++) {
            settle(1);
            viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // the viewer app gets a content URI of the app's own files that it is let read, not a file URI
        assertEquals("content", viewer.getData().getScheme());
        assertTrue(viewer.toString(), (viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 maps every byte to one char, so the binary PDF decodes without loss and its
        // plain text can be searched.
        String text = new String(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(viewer.getData()).readAllBytes(),
                java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("Vaccination chart - patient " + child.getPatientID()));
    }

    /** Vaccine tab: an expiry date picked and then cleared with its cross is not sent with the dose. */
    @Test
    public void clearedExpiryDateIsNotStored() {
        settle();
        screen.findViewById(R.id.tv_immunization_vaccine).performClick();
        settle();
        RecyclerView vaccines = screen.findViewById(R.id.vaccineListView);
        vaccines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llVaccineList).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.scheduleListView)).performItemClick(0);
        Activity dose = Robolectric.buildActivity(ImmunizationScheduleNewActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The date picker's OK is pressed without changing its date, just to get some expiry into
        // the form.
        dose.findViewById(R.id.expirydateBtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        // A non-empty expiry text proves the date was set before the cross clears it.
        assertTrue(((TextView) dose.findViewById(R.id.expirydateText)).getText().length() > 0);
        dose.findViewById(R.id.expirydatecrossBtn).performClick();
        ((EditText) dose.findViewById(R.id.lotText)).setText("L-78");
        dose.findViewById(R.id.saveSelectionButton).performClick();
        waitUntil(dose::isFinishing);

        JsonObject stored = Store.get("immunizations", child.getPatientID() + "/BCG");
        assertEquals("L-78", stored.get("lotNo").getAsString());
        // Either no field or a JSON null passes: the cleared expiry must not reach the server as a
        // value.
        assertTrue(stored.toString(), !stored.has("expDateUTC") || stored.get("expDateUTC").isJsonNull());
    }

    /** The view showing the text, inside the view given. */
    private static View showing(View v, String text) {
        // contentEquals compares the CharSequence text directly, so spans or other CharSequence
        // types still match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test in the loop condition stops the walk at leaves; the first match in
        // depth-first order wins and null means no view shows the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = showing(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Age tab: a dose tapped opens its dose screen; saved there, it is the child's dose on the server and shown as given at her age. */
    @Test
    public void ageTabDoseTapOpensTheDoseScreenAndItIsSaved() {
        settle();
        // The BCG label's parent is the clickable row, so the click goes to schedule_layout rather
        // than the label.
        View bcg = (View) showing(screen.findViewById(R.id.immunization_chart_container), "BCG").getParent();
        assertEquals(R.id.schedule_layout, bcg.getId());
        bcg.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImmunizationScheduleActivity.class.getName(), edit.getComponent().getClassName());

        Activity dose = Robolectric.buildActivity(ImmunizationScheduleActivity.class, edit).setup().get();
        // This dose screen asks for a date and then a time; each dialog's OK is pressed and a
        // round run so the next dialog appears.
        dose.findViewById(R.id.dateTimeBtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        ((android.widget.Switch) dose.findViewById(R.id.statustoggleButton)).setChecked(true);
        ((EditText) dose.findViewById(R.id.lotText)).setText("L-81");
        dose.findViewById(R.id.saveSelectionButton).performClick();
        // Robolectric does not pass results between activities, so the dose screen's result code
        // and Intent are given to the vaccination screen by hand.
        shadowOf(screen).receiveResult(edit, shadowOf(dose).getResultCode(), shadowOf(dose).getResultIntent());

        waitUntil(() -> Store.get("immunizations", child.getPatientID() + "/BCG") != null);
        assertEquals("L-81", Store.get("immunizations", child.getPatientID() + "/BCG").get("lotNo").getAsString());
        // given today, at her age (born 32 days ago)
        assertTrue(shown().contains("At Age : 1M"));
    }

    /**
     * The old schedule (nothing in the app opens it, it was meant as a tab of a records
     * screen, which sets the patient globals from the session as below): the clinic's schedule
     * with the age group open; a dose edited on its own screen is stored and sent to the server.
     */
    @Test
    public void oldScheduleEditsADoseAndSendsIt() {
        settle();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveToPref(SessionManager.PT_ID, String.valueOf(child.getPatientID()));
        // PT_ID and PT_DOB go into the session for the old screen to read; the birth date is
        // converted between the two patterns passed to getFormattedDate.
        session.saveToPref(SessionManager.PT_DOB, com.torvovel.esharapp.utils.Helper.getFormattedDate(child.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd"));
        GlobalConfig.currentPatientID = child.getPatientID();
        GlobalConfig.patientName = "Mira";
        GlobalConfig.torvovelID = child.getTorvovelID();
        ImmunizationActivity old = Robolectric.buildActivity(ImmunizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImmunizationActivity.class)).setup().get();
        android.widget.ExpandableListView schedule = old.findViewById(R.id.scheduleExpandableListView);
        // Three age groups are expected from the clinic schedule, with BCG as the first child of
        // group 0.
        assertEquals(3, schedule.getExpandableListAdapter().getGroupCount());
        ImmunizationVO bcg = (ImmunizationVO) schedule.getExpandableListAdapter().getChild(0, 0);
        assertEquals("BCG", bcg.getDose());

        // the dose screen as openImmunizationScheduleActivity opens it
        Intent edit = EMRcommonCodeUtils.onButtonsClickAction(null, old, ImmunizationScheduleActivity.class,
                "SelectedVaccination", new ArrayList<Object>(List.of(bcg, 0, 0)));
        // Clearing the prefilled date and saving must be refused with a toast before a real date
        // and time are picked.
        Activity dose = Robolectric.buildActivity(ImmunizationScheduleActivity.class, edit).setup().get();
        dose.findViewById(R.id.dateTimecrossBtn).performClick();
        dose.findViewById(R.id.saveSelectionButton).performClick();
        assertEquals("Please select vaccination Date", ShadowToast.getTextOfLatestToast());
        dose.findViewById(R.id.dateTimeBtn).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        assertTrue(((TextView) dose.findViewById(R.id.dateTimeText)).getText().length() > 0);
        ((android.widget.Switch) dose.findViewById(R.id.statustoggleButton)).setChecked(true);
        dose.findViewById(R.id.saveSelectionButton).performClick();
        // The result is delivered by hand with request code 31 and RESULT_OK, which the old screen
        // must accept as a saved dose.
        old.onActivityResult(31, Activity.RESULT_OK, shadowOf(dose).getResultIntent());

        // The local list shows Given straight away; the server copy is then polled separately.
        assertEquals("Given", ((ImmunizationVO) schedule.getExpandableListAdapter().getChild(0, 0)).getStatus());
        waitUntil(() -> Store.get("immunizations", child.getPatientID() + "/BCG") != null);
        assertEquals("Given", Store.get("immunizations", child.getPatientID() + "/BCG").get("status").getAsString());
    }
}
