/*
 * Robolectric tests for self-triage after a remote-consult booking, run against the StubServer.
 * The booking helper signs nothing in itself: it links the signed-in patient to doctor 9102, books
 * tomorrow's last slot on the request screen and returns the confirmation Intent;
 * openComplaintSearch adds sign-up and waits for the complaint list. From there tests pick
 * complaints by visible text, answer question cards, type a reason and check the visit JSON kept
 * in Store, or cover search, sorting, category and own-complaint cases. waitUntil and texts
 * advance the main looper and read visible labels; activities started by a screen are read from
 * its shadow and built by hand, and results are handed back with receiveResult.
 */
package com.torvovel.esharapp.activity.selfTriaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ActivityMyDoctor;
import com.torvovel.esharapp.activity.DoctorSteps;
import com.torvovel.esharapp.activity.ProceedAfterAppointmentActivity;
import com.torvovel.esharapp.activity.RequestAppointmentActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.commonuiforall.RecordSheet;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.DoctorsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Robotic self-triage after booking a remote consult, for a patient who signed
 * up on this phone: the booking
 * confirmation as the appointment screen opens it, the complaint picked from the server's list,
 * its questions answered on the cards, the reason typed and the visit saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TriageTest {
    /**
     * The Robolectric application, shared for session, system services and started-activity
     * checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PatientEntity patient;
    /**
     * Computed once per test instance, so the date booked and the date asserted later are the same
     * value.
     */
    private final LocalDate tomorrow = LocalDate.now().plusDays(1);

    @Before
    public void start() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        com.torvovel.esharapp.activity.ScreenSteps.forgetDatabase();
    }

    static void waitUntil(BooleanSupplier done) {
        // Up to 200 rounds, each advancing the looper 100 ms and sleeping 20 ms so background
        // threads can post back; fails with "timed out" if the condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static List<String> texts(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, unlike a plain visibility check, so
        // texts in hidden groups are skipped.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The signed-in patient books a remote consult with the clinic's doctor (no fee) on the booking
     * screen, tomorrow at its last slot; the confirmation that screen opens.
     */
    private Intent booking() {
        // The patient id comes from the session written at sign-up, so a patient must be signed in
        // before booking is called.
        String me = new SessionManager(app).getUserDetails().get(SessionManager.PT_ID);
        DoctorsEndpoints.clinicAddsPatient(Integer.parseInt(me), 9102);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        // After the refresh and service run, doctor 9102 is known locally, which the request
        // screen needs to load the doctor's name.
        DoctorSteps.runStartedServices();
        RequestAppointmentActivity request = Robolectric.buildActivity(RequestAppointmentActivity.class,
                new Intent(app, RequestAppointmentActivity.class).putExtra("mDocID", 9102)).setup().get();
        // The doctor's name text turning non-empty marks the doctor loaded, before any option is
        // tapped.
        waitUntil(() -> ((TextView) request.findViewById(R.id.dr_name_txt)).length() > 0);
        request.findViewById(R.id.remote).performClick();
        request.findViewById(R.id.showDobLblForAppt).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months are 1-based and the picker's are 0-based: a tomorrow in March goes in
        // as month 2.
        date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The slot picker is opened only once the date dialog is gone, so the slots shown are
        // tomorrow's.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        request.findViewById(R.id.showTimePicker).performClick();
        RecyclerView slots = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_time_slot);
        // A RecyclerView creates no view holders until measured and laid out; without this the
        // holder lookup for the last slot would be null.
        slots.measure(0, 0);
        slots.layout(0, 0, 1080, 1920);
        // The last slot is the 06:00 PM to 06:30 PM one named in the booking message checked
        // later.
        slots.findViewHolderForAdapterPosition(slots.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.rv_parent).performClick();
        request.findViewById(R.id.enter_message_txt).performClick();
        // The confirmation screen's Intent is taken from the request screen's shadow rather than
        // started.
        return shadowOf(request).getNextStartedActivity();
    }

    @Test
    public void complaintAnsweredAndReasonGivenSavesTheConsultVisit() {
        // a patient who signed up on this phone books for themself
        com.torvovel.esharapp.activity.PatientSignUp.registerNewPatient("9822107011", "Ravi Verma");
        android.database.sqlite.SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        String me = new SessionManager(app).getUserDetails().get(SessionManager.PT_ID);
        // The local DB row is read so the saved visit's torvovelID and patientID can be matched
        // against it.
        patient = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(me, db));
        Activity confirm = Robolectric.buildActivity(ProceedAfterAppointmentActivity.class, booking()).setup().get();
        assertEquals("Dr. Arjun Patil", ((TextView) confirm.findViewById(R.id.tv_doctor_name)).getText().toString());
        confirm.findViewById(R.id.btnProceed).performClick();
        Intent searchIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(TriageComplaintSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        TriageComplaintSearchActivity search = Robolectric.buildActivity(TriageComplaintSearchActivity.class, searchIntent).setup().get();
        ListView complaints = search.findViewById(R.id.complaintList);
        waitUntil(() -> complaints.getAdapter() != null && complaints.getAdapter().getCount() > 0);
        List<String> offered = texts(complaints, new ArrayList<>());
        assertTrue(offered.toString(), offered.containsAll(List.of("Fever", "Cough", "Other")));
        // The divide by 2 turns a text index into a row index, which assumes each complaint row
        // shows two visible texts.
        shadowOf(complaints).performItemClick(offered.indexOf("Fever") / 2);
        search.findViewById(R.id.txt_next).performClick();
        // peek leaves the Intent in place so the next line can take it.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent cardsIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(SwipeCardLayout.class.getName(), cardsIntent.getComponent().getClassName());

        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, cardsIntent).setup().get();
        answer(cards, "How long have you had the fever?", "More than 3 days");
        // the answer leads past the temperature question to the one it names
        answer(cards, "Do you have chills or body ache?", "Yes");
        cards.findViewById(R.id.tv_next).performClick();
        Intent reasonIntent = shadowOf(cards).getNextStartedActivity();
        assertEquals(TriageAppointmentActivity.class.getName(), reasonIntent.getComponent().getClassName());
        // The cards pass their answers on as the "triagingCardData" string extra.
        assertTrue(reasonIntent.getStringExtra("triagingCardData").contains("More than 3 days"));

        // the patient allows the location, and the phone knows where it was last
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location last = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        last.setLatitude(25.61);
        last.setLongitude(85.14);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, last);
        Activity reason = Robolectric.buildActivity(TriageAppointmentActivity.class, reasonIntent).setup().get();
        ((EditText) reason.findViewById(R.id.et_editText)).setText("ab");
        reason.findViewById(R.id.txt_next).performClick();
        assertEquals("Please enter reason more than 2 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_editText)).setText("Fever for four days");
        reason.findViewById(R.id.txt_next).performClick();
        waitUntil(() -> Store.all("visits").stream().anyMatch(v -> v.toString().contains("Fever for four days")));
        JsonObject visit = Store.all("visits").stream().filter(v -> v.toString().contains("Fever for four days")).findFirst().get();
        JsonObject details = visit.getAsJsonObject("patientVisitDetails");
        // The first referToDetails entry is the booked doctor, sent as a tele-advice appointment
        // for tomorrow.
        JsonObject doctor = details.getAsJsonArray("referToDetails").get(0).getAsJsonObject();
        assertEquals(9102, doctor.get("apptDocId").getAsInt());
        assertEquals("Tele Advice", doctor.get("apptStatusName").getAsString());
        assertEquals(tomorrow.toString(), details.get("apptDate").getAsString());
        assertEquals(patient.getTorvovelID().intValue(), visit.get("torvovelID").getAsInt());
        assertEquals(patient.getPatientID().intValue(), details.get("patientID").getAsInt());
        // the visit is sent from where the phone last was
        assertEquals(25.61, details.get("latitude").getAsDouble(), 1e-9);
        // The confirmation dialog is matched by its "Appointment" title, since other dialogs may
        // be latest while the save runs.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Appointment".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("Your appointment is booked for " + tomorrow + " from 06:00 PM to 06:30 PM.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the OK click's work so the home Intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(reason).getNextStartedActivity();
        Activity landing = Robolectric.buildActivity(LandingScreen.class, home).setup().get();
        // The landing screen shows the signed-up patient's name as the family name.
        assertEquals("Ravi Verma", ((TextView) landing.findViewById(R.id.tv_familyName)).getText().toString());
    }

    /** Search with no match, then a complaint of the patient's own ("Other") that the clinic has no questions for. */
    @Test
    public void unmatchedSearchAndOwnComplaintWithoutQuestions() {
        TriageComplaintSearchActivity search = openComplaintSearch("9822107012", "Ravi Kumar");
        ListView complaints = search.findViewById(R.id.complaintList);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("toothache");
        // nothing matches: only the row for a complaint of one's own is left
        assertEquals(1, complaints.getAdapter().getCount());
        assertEquals("Other", ((KnComplaintContract) complaints.getAdapter().getItem(0)).getComplaintText());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> offered = texts(complaints, new ArrayList<>());
        shadowOf(complaints).performItemClick(offered.indexOf("Other") / 2);
        android.app.Dialog other = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Saving the own-complaint dialog with no text is refused with a toast and the dialog
        // stays usable.
        other.findViewById(R.id.save_btn).performClick();
        assertEquals("Please enter some value before you save", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.notesText)).setText("Ear ache");
        other.findViewById(R.id.save_btn).performClick();
        search.findViewById(R.id.txt_next).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent cardsIntent = shadowOf(search).getNextStartedActivity();
        // The typed text replaces "Other" as the complaint handed to the cards.
        assertEquals("Ear ache", ((List<KnComplaintContract>) cardsIntent.getSerializableExtra("SelectedComplaint")).get(0).getComplaintText());
        Robolectric.buildActivity(SwipeCardLayout.class, cardsIntent).setup();
        // The clinic has no questions for the typed complaint, so the cards screen only shows a
        // toast.
        assertEquals("No questions found for this complaint.", ShadowToast.getTextOfLatestToast());
    }

    /** With the list sorted A-Z, the complaint picked first does not mark another as already asked. */
    @Test
    public void sortedListPickLeavesTheOtherComplaintsQuestionsToFetch() {
        TriageComplaintSearchActivity search = openComplaintSearch("9822107013", "Ravi Shah");
        ListView complaints = search.findViewById(R.id.complaintList);
        // img_sort orders the list A-Z; idling lets the new order be drawn before rows are located
        // by text.
        search.findViewById(R.id.img_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(complaints).performItemClick(texts(complaints, new ArrayList<>()).indexOf("Fever") / 2);
        search.findViewById(R.id.txt_next).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // The cards screen's return is faked with RESULT_OK and "onBackValue" true, leaving the
        // search screen as if the user came back from the cards.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("onBackValue", true));

        shadowOf(complaints).performItemClick(texts(complaints, new ArrayList<>()).indexOf("Cough") / 2);
        // Cough's own question must appear, so picking Fever first under the sorted order did not
        // mark Cough as already asked.
        assertTrue(texts(questionCards(search).findViewById(R.id.view_pager), new ArrayList<>()).contains("Is the cough dry or with phlegm?"));
    }

    /** A category picked on the sheet stays picked when the list is refreshed from the server. */
    @Test
    public void refreshKeepsTheCategoryPicked() {
        TriageComplaintSearchActivity search = openComplaintSearch("9822107014", "Ravi Rao");
        ListView complaints = search.findViewById(R.id.complaintList);
        search.findViewById(R.id.rl_category).performClick();
        // The category view is tapped twice before the category sheet's list is read.
        search.findViewById(R.id.rl_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lv_patient);
        // The index is used as the row as it stands, so each category row contributes one visible
        // text.
        shadowOf(categories).performItemClick(texts(categories, new ArrayList<>()).indexOf("General"));
        // The adapter is kept so the wait below can see the refresh set a new one.
        Object shown = complaints.getAdapter();
        search.findViewById(R.id.refreshBal).performClick();
        waitUntil(() -> complaints.getAdapter() != shown);
        List<String> offered = texts(complaints, new ArrayList<>());
        // Both complaints still show after the refresh, which means the picked category was kept.
        assertTrue(offered.toString(), offered.containsAll(List.of("Fever", "Cough")));
    }

    /** A complaint of one's own that the clinic knows by that name gets the clinic's questions. */
    @Test
    public void ownComplaintTheClinicKnowsGetsItsQuestions() {
        TriageComplaintSearchActivity search = openComplaintSearch("9822107015", "Ravi Nair");
        ListView complaints = search.findViewById(R.id.complaintList);
        shadowOf(complaints).performItemClick(texts(complaints, new ArrayList<>()).indexOf("Other") / 2);
        android.app.Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.notesText)).setText("Fever");
        other.findViewById(R.id.save_btn).performClick();
        // questionCards goes on to the cards; Fever's first question must be on them.
        assertTrue(texts(questionCards(search).findViewById(R.id.view_pager), new ArrayList<>()).contains("How long have you had the fever?"));
    }

    /**
     * Tele-advice doctor for an answered triage. Nothing in the app opens the
     * screen: it gets the extras its code reads (checkInType, the chosen complaint and the answered
     * cards as SwipeCardLayout hands them on).
     */
    @Test
    public void teleAdviceDoctorGetsTheVisitBuiltFromTheAnswersAndItsPdf() throws Exception {
        PatientEntity member = RecordSheet.child(62, "Ravi", "M", "1990-04-02");
        // PT_EVOLKOID set to the member's torvovelID is what the visit's torvovelID is checked
        // against below.
        new SessionManager(app).saveToPref(SessionManager.PT_EVOLKOID, String.valueOf(member.getTorvovelID()));
        KnComplaintContract fever = new KnComplaintContract();
        fever.setComplaintText("Fever");
        fever.setComplaintId(1);
        fever.setServerComplaintId(101);
        fever.setSpecialityId(1);
        fever.setCategoryName("General");
        fever.setPrintVisit((short) 1);
        // the first question's card as the stand-in serves it, answered
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/triage-complaints.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject card = JsonParser.parseString(data.getAsJsonArray("questionnaire").get(0).getAsJsonObject()
                .get("questionOptionsXml").getAsString()).getAsJsonObject();
        // Option 1 is marked selected and the card's value set to its text, as an answered card is
        // handed on.
        card.getAsJsonArray("optionValue").get(1).getAsJsonObject().addProperty("optionSelected", true);
        card.addProperty("value", "More than 3 days");
        card.addProperty("selected", true);
        JsonArray cards = new JsonArray();
        cards.add(card);
        // The Intent carries checkInType 2, the complaint list and the one answered card as a JSON
        // array string.
        Intent intent = new Intent(app, SelectDoctorActivity.class).putExtra("checkInType", 2)
                .putExtra("SelectedComplaint", new ArrayList<>(List.of(fever))).putExtra("triagingCardData", cards.toString());

        Activity select = Robolectric.buildActivity(SelectDoctorActivity.class, intent).setup().get();
        GridView doctors = select.findViewById(R.id.grid_view);
        waitUntil(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0);
        assertEquals(2, doctors.getAdapter().getCount());
        // Send stays hidden until a doctor is picked; the second of the two is picked and its name
        // goes onto the button.
        assertEquals(View.GONE, select.findViewById(R.id.saveSelectionButton).getVisibility());
        shadowOf(doctors).performItemClick(1);
        Button send = select.findViewById(R.id.saveSelectionButton);
        assertEquals("Send\nTo Dr Arjun Sen", send.getText().toString());
        send.performClick();

        // The visit is found by the doctor's name, which the saved JSON carries.
        waitUntil(() -> Store.all("visits").stream().anyMatch(v -> v.toString().contains("Dr Arjun Sen")));
        JsonObject visit = Store.all("visits").stream().filter(v -> v.toString().contains("Dr Arjun Sen")).findFirst().get();
        assertEquals(1, visit.get("specialityId").getAsInt());
        JsonObject details = visit.getAsJsonObject("patientVisitDetails");
        assertTrue(details.toString(), details.get("historyObject").getAsString().contains("More than 3 days"));
        assertEquals(member.getTorvovelID().intValue(), visit.get("torvovelID").getAsInt());
        String emr = details.get("tmoTabularDataXml").getAsString();
        // The answer is put into an HPI section of the EMR XML as CDATA, and into the history
        // text.
        assertTrue(emr, emr.startsWith("<emrSection><HPI>") && emr.contains("<value><![CDATA[More than 3 days]]></value>"));
        assertEquals("Fever", details.getAsJsonArray("complaintObject").get(0).getAsJsonObject().get("text").getAsString());

        // The end option is on the dialog shown after the save; clicking it starts the PDF viewer
        // Intent.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_end) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_end).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The PDF bytes are read through the content URI and decoded byte-for-byte to find the
        // complaint line.
        assertTrue(new String(app.getContentResolver().openInputStream(viewer.getData()).readAllBytes(), StandardCharsets.ISO_8859_1).contains("(Complaint: Fever)"));
    }

    /** A new patient confirms the booking and gets the complaint list, loaded from the server. */
    private TriageComplaintSearchActivity openComplaintSearch(String mobile, String name) {
        // Each caller passes its own mobile number, so the sign-ups in different tests do not
        // clash.
        com.torvovel.esharapp.activity.PatientSignUp.registerNewPatient(mobile, name);
        Activity confirm = Robolectric.buildActivity(ProceedAfterAppointmentActivity.class, booking()).setup().get();
        confirm.findViewById(R.id.btnProceed).performClick();
        TriageComplaintSearchActivity search = Robolectric.buildActivity(TriageComplaintSearchActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        ListView complaints = search.findViewById(R.id.complaintList);
        // Returned only when the server's complaints are in the adapter, so callers can find rows
        // by text at once.
        waitUntil(() -> complaints.getAdapter() != null && complaints.getAdapter().getCount() > 0);
        return search;
    }

    /** Next on the complaint list, then the question cards it opens. */
    private static SwipeCardLayout questionCards(TriageComplaintSearchActivity search) {
        search.findViewById(R.id.txt_next).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Idling after setup lets the ViewPager create its card pages before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return cards;
    }

    /** Picks the option on the card showing the question, then goes to the next card. */
    private static void answer(SwipeCardLayout cards, String question, String option) {
        ViewPager pager = cards.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        // Only pages the ViewPager has already created are searched, and the first page showing
        // both the question and an option list is used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ListView options = page.findViewById(R.id.lv_listview);
            if (options != null && texts(page, new ArrayList<>()).contains(question)) {
                int row = 0;
                // Rows are scanned from the top until one shows the option's text.
                while (!texts(options.getChildAt(row), new ArrayList<>()).contains(option)) {
                    row++;
                }
                shadowOf(options).performItemClick(row);
                // Next is pressed right after the pick, and idling lets the next card be built
                // before the following answer call.
                cards.findViewById(R.id.tv_next).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists every visible text in the pager so a wrong branch is easy to see.
        throw new AssertionError("no card asks " + question + ": " + texts(pager, new ArrayList<>()));
    }
}
