/*
 * Covers the clinic operator's screens on Robolectric against the StubServer: the home screen, the
 * patient list and its replies, search, the new-patient forms, and the monitoring language
 * setting. Each test creates an operator account in the server, logs in through OperatorSteps, and
 * seeds patients and doctor links there. Doctor replies are pushed through
 * MyFirebaseMessagingService, and each push is awaited until its message lands in the local chat
 * table. The lists are laid out by hand before rows are read; the location shadow supplies GPS
 * fixes and the Address used by the forms. Date-of-birth sheets are driven by adapter position, so
 * the year, month and day positions are computed from the calendar.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.LocationManager;
import android.widget.Button;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.esharactivity.PatientRegistrationActivity;
import com.torvovel.esharapp.esharactivity.SearchPatientActivity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;
import com.torvovel.esharapp.newlandingpage.LandingScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import stubserver.DoctorsEndpoints;
import stubserver.OperatorEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The clinic operator's home, patient list, patient search, new patient and monitoring language,
 * from the operator's login.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorPatientsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void homeCountsUnreadDoctorRepliesAndShowsTheChosenLanguage() throws Exception {
        int id = OperatorEndpoints.addOperatorAccount("asha.op", "pw", "Asha Operator", "", "9811100001", 3011, "River Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn("asha.op", "pw");
        View badge = home.get().findViewById(R.id.tv_notification_count);
        // A new operator with no replies has the unread badge hidden.
        assertEquals(View.GONE, badge.getVisibility());

        long patient = OperatorEndpoints.addClinicPatient(3011, id, "Kamla Devi", "F", "52", "9811100002", "Patna");
        // Two replies with distinct stanza IDs count as two unread messages; reusing an ID would
        // be stored once.
        doctorReplies(patient, "r1", 41);
        doctorReplies(patient, "r2", 41);
        // Pausing and resuming makes the home screen read the count again; it is not refreshed
        // while resumed.
        home.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", text(home.get(), R.id.tv_notification_count));

        home.get().findViewById(R.id.tvSelectLanguage).performClick();
        MonitoringLanguageSettingActivity language = OperatorSteps.start(next(MonitoringLanguageSettingActivity.class), MonitoringLanguageSettingActivity.class);
        OperatorSteps.tapRow((ListView) language.findViewById(R.id.list_view), "Hindi");
        // Picking a language closes the setting screen at once.
        assertTrue(language.isFinishing());
        home.pause().resume();
        assertEquals("Hindi", text(home.get(), R.id.tvSelectLanguage));
        // After the switch to Hindi the Start label shows its Hindi text on the next resume.
        assertEquals("शुरू करे", text(home.get(), R.id.tvStart));
    }

    @Test
    public void patientListPullsTheOperatorsPatientsShowsRepliesAndOpensAPatient() throws Exception {
        int id = OperatorEndpoints.addOperatorAccount("bina.op", "pw", "Bina Operator", "", "9811100011", 3012, "Lake Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn("bina.op", "pw");
        // registered after this login, by this operator and by another user of the clinic
        long mine = OperatorEndpoints.addClinicPatient(3012, id, "Kamla Devi", "F", "52", "9811100012", "Patna");
        // Same clinic but registered by another account ID, so it must not appear in this
        // operator's list.
        OperatorEndpoints.addClinicPatient(3012, id + 1000, "Ramesh Kumar", "M", "40", "9811100013", "Patna");

        home.get().findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        // Both patients were added after login, so the list first shows empty until it is pulled.
        waitFor(() -> list.findViewById(R.id.textNoRecords).getVisibility() == View.VISIBLE ? true : null);

        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        View kamla = waitFor(() -> row(rows, "Kamla Devi"));
        // Only the patient this operator registered is listed; the other's absence proves
        // filtering by registering user.
        assertNull(row(rows, "Ramesh Kumar"));
        assertEquals(View.GONE, kamla.findViewById(R.id.tv_doctor_replied).getVisibility());

        doctorReplies(mine, "r3", 9101);
        // A newly built list shows the reply flag; the row already shown is not reused.
        PatientListActivity again = OperatorSteps.start(new Intent(app, PatientListActivity.class), PatientListActivity.class);
        RecyclerView rows2 = again.findViewById(R.id.rvPatientList);
        View replied = waitFor(() -> row(rows2, "Kamla Devi"));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.tv_doctor_replied).getVisibility());

        // the reply's doctor is not on the patient's list yet: it is fetched first
        DoctorsEndpoints.clinicAddsPatient((int) mine, 9101);
        replied.findViewById(R.id.tv_doctor_replied).performClick();
        // The first tap finds the reply's doctor missing, shows the wait message and starts the
        // fetch.
        assertEquals("Please wait we are fetching records", ShadowToast.getTextOfLatestToast());
        OperatorSteps.runStarted(FetchRadarDoctors.class);
        // After the fetch has run, the same tap opens the patient's records.
        replied.findViewById(R.id.tv_doctor_replied).performClick();
        Intent records = next(OneViewRecordActivity.class);
        assertEquals("Kamla Devi", ((PatientEntity) records.getSerializableExtra("family_patient")).getFirstName());

        replied.findViewById(R.id.rlProfile).performClick();
        assertEquals("Kamla Devi", ((PatientEntity) next(PatientProfileActivity.class).getSerializableExtra("profileData")).getFirstName());
        replied.findViewById(R.id.cvPatientParent).performClick();
        Intent landing = next(LandingScreen.class);
        assertEquals("Kamla Devi", ((PatientEntity) landing.getSerializableExtra("family_patient")).getFirstName());

        // the opened patient is the session's: its HealthRADAR tile, Settings → Passcode and App lock → home icon open on it
        LandingScreen kamlaHome = Robolectric.buildActivity(LandingScreen.class, landing).setup().get();
        // Opening the patient makes it the session's patient, so its family list draws its name
        // opaque.
        assertOpaqueOnFamilyList(kamlaHome, "Kamla Devi");
        OperatorSteps.start(PatientSteps.tapLandingSetting(kamlaHome, app.getString(R.string.passcode)), PassCodeActivity.class);
        AppLockActivity lock = OperatorSteps.start(PatientSteps.tapLandingSetting(kamlaHome, app.getString(R.string.app_lock)), AppLockActivity.class);
        lock.findViewById(R.id.icon_home).performClick();
        PatientLandingTabActivity tabs = OperatorSteps.start(next(PatientLandingTabActivity.class), PatientLandingTabActivity.class);
        assertEquals("Kamla Devi", text(tabs, R.id.tv_user_name));
    }

    @Test
    public void searchFindsTheClinicsPatientsAndSaysWhenNoneMatches() {
        int id = OperatorEndpoints.addOperatorAccount("chandra.op", "pw", "Chandra Operator", "", "9811100021", 3013, "Hill Clinic");
        OperatorEndpoints.addClinicPatient(3013, id + 1000, "Ramesh Kumar", "M", "40", "9811100022", "Ranchi");
        // Same first name but in clinic 3099, so a search from clinic 3013 must not find it.
        OperatorEndpoints.addClinicPatient(3099, id + 2000, "Ramesh Other", "M", "41", "9811100023", "Ranchi");
        ActivityController<StartActivity> home = OperatorSteps.logIn("chandra.op", "pw");

        home.get().findViewById(R.id.tvStart).performClick();
        SearchPatientActivity search = OperatorSteps.start(next(SearchPatientActivity.class), SearchPatientActivity.class);
        assertEquals("English", text(search, R.id.tvSelectLanguage));
        EditText box = search.findViewById(R.id.et_search_patient);
        // A search with an empty box only shows a message and opens nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_input_msg), ShadowToast.getTextOfLatestToast());
        assertNull(ScreenSteps.nextScreen());
        type(search, R.id.et_search_patient, "ramesh");
        // The search icon appears once text is typed.
        assertEquals(View.VISIBLE, search.findViewById(R.id.imgSearchIcon).getVisibility());
        search.findViewById(R.id.imgSearchIcon).performClick();

        Intent found = next(PatientListActivity.class);
        // The typed text is passed on unchanged, in lower case, to the list.
        assertEquals("ramesh", found.getStringExtra("searchText"));
        PatientListActivity list = OperatorSteps.start(found, PatientListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        waitFor(() -> row(rows, "Ramesh Kumar"));
        // Only the operator's own clinic's patient is listed among the results.
        assertNull(row(rows, "Ramesh Other"));
        assertEquals(list.getString(R.string.search_result), text(list, R.id.textHeader));
        // the found patient, not yet on the phone, opens on its home and is drawn on its family list
        row(rows, "Ramesh Kumar").findViewById(R.id.cvPatientParent).performClick();
        // The searched patient, not yet stored on the phone, still opens its landing screen with
        // its name opaque.
        assertOpaqueOnFamilyList(Robolectric.buildActivity(LandingScreen.class, next(LandingScreen.class)).setup().get(), "Ramesh Kumar");

        type(list, R.id.et_search_patient, "nobody");
        ((EditText) list.findViewById(R.id.et_search_patient)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows the server's not-registered message and then the empty
        // state.
        waitFor(() -> "Patient not registered.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.textNoRecords).getVisibility());

        search.findViewById(R.id.tvSelectLanguage).performClick();
        // The language setting can also be reached from the search screen.
        next(MonitoringLanguageSettingActivity.class);
    }

    @Test
    public void newPatientFromTheListIsStoredListedAndHandedToTheDoctorSearch() throws Exception {
        int id = OperatorEndpoints.addOperatorAccount("dev.op", "pw", "Dev Operator", "", "9811100031", 3014, "Field Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn("dev.op", "pw");
        home.get().findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);

        list.findViewById(R.id.llNewPatient).performClick();
        RegistrationActivity form = OperatorSteps.start(next(RegistrationActivity.class), RegistrationActivity.class);
        type(form, R.id.ptNameTxt, "Gopal Das");
        form.findViewById(R.id.male).performClick();
        // The age field is focused before typing, as a user would tap it.
        form.findViewById(R.id.edt_age).requestFocus();
        type(form, R.id.edt_age, "40");
        type(form, R.id.etMobileNumber, "9811100032");
        type(form, R.id.ptCityTxt, "Nashik");
        type(form, R.id.et_state, "Maharashtra");
        form.findViewById(R.id.btn_accept).performClick();
        Intent doctors = next(DoctorSearchForFamily.class);
        // Saving the form hands the new patient straight to the doctor search.
        PatientEntity handed = (PatientEntity) doctors.getSerializableExtra("family_patient");
        assertEquals("Gopal Das", handed.getFirstName());

        com.google.gson.JsonObject stored = Store.get("patients", String.valueOf(handed.getPatientID()));
        assertEquals("Gopal Das", stored.get("firstName").getAsString());
        // The server record carries the logged-in operator's account ID as its registering user.
        assertEquals(id, stored.get("registered_by").getAsInt());

        PatientListActivity back = OperatorSteps.start(new Intent(app, PatientListActivity.class), PatientListActivity.class);
        RecyclerView rows = back.findViewById(R.id.rvPatientList);
        // A fresh list shows the new patient without a pull, so it was stored on the phone on
        // saving.
        assertFalse(waitFor(() -> row(rows, "Gopal Das")) == null);
    }

    @Test
    @Config(shadows = PlaceOfFix.class)
    public void newPatientFormKeepsTheTypedCityAndStateWhenANewLocationArrives() {
        OperatorEndpoints.addOperatorAccount("lata.op", "pw", "Lata Operator", "", "9811100041", 3015, "Field Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn("lata.op", "pw");
        LocationManager locations = PlaceOfFix.gpsOn(app);
        Address place = new Address(Locale.getDefault());
        place.setLocality("Patna");
        place.setAdminArea("Bihar");
        place.setCountryName("India");
        // The Address the location lookup returns is set before the form opens, so the form can
        // use it as soon as a fix arrives.
        PlaceOfFix.place = place;
        home.get().findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        list.findViewById(R.id.llNewPatient).performClick();
        RegistrationActivity form = OperatorSteps.start(next(RegistrationActivity.class), RegistrationActivity.class);
        type(form, R.id.ptCityTxt, "Nashik");
        type(form, R.id.et_state, "Maharashtra");

        // The fix arrives only after the city and state are typed; idling the looper lets the form
        // handle it.
        shadowOf(locations).simulateLocation(PlaceOfFix.fix(25.61, System.currentTimeMillis()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Nashik", text(form, R.id.ptCityTxt));
        // Typed values win over the location's Patna and Bihar.
        assertEquals("Maharashtra", text(form, R.id.et_state));
    }

    @Test
    @Config(shadows = PlaceOfFix.class)
    public void registerPatientFormTakesTheAddressFromTheLocationAndTheBirthDateFromItsSheets() {
        LocationManager locations = PlaceOfFix.gpsOn(app);
        // The fix and the Address are in place before the form is built, so it fills the address
        // on opening.
        shadowOf(locations).simulateLocation(PlaceOfFix.fix(25.61, System.currentTimeMillis()));
        Address place = new Address(Locale.getDefault());
        place.setLocality("Patna");
        place.setAdminArea("Bihar");
        place.setCountryName("India");
        PlaceOfFix.place = place;

        // nothing in the app opens this form: started as its code expects, without extras
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class).setup().get();
        assertEquals("Patna", text(form, R.id.etCity));
        assertEquals("Bihar", text(form, R.id.et_state));
        assertEquals("India", text(form, R.id.et_country));
        // The code +91 is shown along with India as the country.
        assertEquals("+91", text(form, R.id.tvCountryCode));

        form.findViewById(R.id.tv_dob_mm).performClick();
        // The month sheet stays closed until a year is picked.
        assertEquals("Please select year of birth", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_dob_yyyy).performClick();
        // The year sheet lists years back from the current one, so the offset current year − 1980
        // lands on 1980.
        pickInSheet(Calendar.getInstance().get(Calendar.YEAR) - 1980);
        form.findViewById(R.id.tv_dob_dd).performClick();
        // Likewise the day sheet needs a month first.
        assertEquals("Please select month of birth", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_dob_mm).performClick();
        // Months are indexed from 0, so position 2 is March.
        pickInSheet(2);
        form.findViewById(R.id.tv_dob_dd).performClick();
        Calendar march = Calendar.getInstance();
        march.set(1980, Calendar.MARCH, 1);
        // The day grid starts on Sunday with blank cells first: 1 March 1980 has DAY_OF_WEEK 7
        // (Saturday), so 6 blanks, day 1 at position 6, and 6 + 4 = 10 picks day 5.
        pickInSheet(march.get(Calendar.DAY_OF_WEEK) - 1 + 4);
        assertEquals("1980", text(form, R.id.tv_dob_yyyy));
        // The month shows the first three letters of its name in the default locale.
        assertEquals(new DateFormatSymbols().getMonths()[2].substring(0, 3), text(form, R.id.tv_dob_mm));
        assertEquals("05", text(form, R.id.tv_dob_dd));

        Button accept = form.findViewById(R.id.btn_accept);
        type(form, R.id.etPatientName, "Sunita Rai");
        type(form, R.id.etMobileNumber, "98111000");
        // Eight digits leave REGISTER greyed out; ten digits turn it white.
        assertEquals(app.getColor(android.R.color.darker_gray), accept.getCurrentTextColor());
        type(form, R.id.etMobileNumber, "9811100071");
        assertEquals(app.getColor(android.R.color.white), accept.getCurrentTextColor());
    }

    @Test
    public void registerPatientFormPicksNoDayFromABlankCellOfTheMonthBefore() {
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class).setup().get();
        form.findViewById(R.id.tv_dob_yyyy).performClick();
        pickInSheet(Calendar.getInstance().get(Calendar.YEAR) - 1980);
        form.findViewById(R.id.tv_dob_mm).performClick();
        pickInSheet(2);
        form.findViewById(R.id.tv_dob_dd).performClick();
        // 1 March 1980 was a Saturday: the first six cells, shown blank, are 24 to 29 February
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView cells = sheet.findViewById(R.id.rv_dob);
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 1920);
        // Position 0 is the blank 24 February cell, drawn with empty text.
        assertEquals("", ((TextView) cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date)).getText().toString());
        cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dateLl).performClick();

        assertEquals("", text(form, R.id.tv_dob_dd));
        // Tapping a blank cell leaves the day empty and keeps the sheet open.
        assertTrue(sheet.isShowing());
    }

    /** Taps a cell of the date-of-birth sheet that is showing. */
    private static void pickInSheet(int position) {
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView cells = sheet.findViewById(R.id.rv_dob);
        // Scrolling before layout makes the target position's view be created;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        cells.scrollToPosition(position);
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 1920);
        cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dateLl).performClick();
        // A valid pick closes the sheet, unlike a blank cell.
        assertFalse(sheet.isShowing());
    }

    /** A doctor's chat reply to the patient, as the push service delivers it. */
    private void doctorReplies(long patientId, String stanza, int doctorId) throws Exception {
        JSONObject fcm = new JSONObject();
        fcm.put("selfGeneratedStanzaId", stanza);
        fcm.put("patientId", patientId);
        // With the push naming no referred doctor, the reply belongs to the doctor in doctorId.
        fcm.put("referred_to_doctor_id", 0);
        fcm.put("doctorId", doctorId);
        fcm.put("senderName", "Dr. Rao");
        fcm.put("chattext", "Please come for a check-up");
        Intent push = new Intent(app, MyFirebaseMessagingService.class).putExtra("fcm", fcm.toString());
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The service may store the message after startCommand returns, so this waits until the
        // stanza ID is in the chat table.
        waitFor(() -> ChatMessages.isSelfGeneratedStanzaIdExist(stanza, DbHelper.getInstance(app).getReadableDatabase()) > 0 ? true : null);
    }

    /** The patient's home → HealthRADAR tile → family list: the patient's row draws its name in an opaque colour. */
    private static void assertOpaqueOnFamilyList(LandingScreen home, String name) {
        TextView familyName = PatientSteps.nameOnFamilyList(home, name);
        // The alpha byte must be 0xFF: for example 0xFF222222 >>> 24 is 0xFF.
        assertEquals("family list name opaque", 0xFF, familyName.getCurrentTextColor() >>> 24);
    }

    /** The shown row of the patient list with that name, or null. */
    private static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            // Rows are matched only while the list itself is visible, so a list hidden behind the
            // empty state yields null even if it kept old rows.
            if (rows.getVisibility() == View.VISIBLE && OperatorSteps.shows(r, name)) {
                return r;
            }
        }
        return null;
    }
}
