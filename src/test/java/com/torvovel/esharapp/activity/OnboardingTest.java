/*
 * Drives the patient sign-up flows on Robolectric against the StubServer: number entry, SMS code
 * check, the prefilled profile, licence acceptance, and username login after a number was verified
 * but left. Server-side records are seeded by posting JSON through Helper.createHTTPConnection or
 * the OperatorEndpoints helpers. Each test steps through the screens with the PatientSignUp,
 * PatientSteps and ScreenSteps helpers. It then checks three things: the record kept in the server
 * Store, the phone's local patient table, and the session. The server must be started before each
 * test and the database dropped after it, so that tests do not see each other's patients.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.nextScreen;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.AppHost;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.service.PatientListServices;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.OperatorEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Mobile number verification with the code the stand-in server sends by SMS, registration of a
 * new patient through the licence screen, and the profile a registered number gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so each test can post to the server and read its Store without
        // starting it.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Runs after every test, so the next test's patient-table reads do not find rows left by
        // this one.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void newPatientRegistersAndIsSignedInOnThisPhone() {
        // registerNewPatient takes the 10-digit number without its country code; throughIntro
        // returns the Intent of the screen opened after the intro, which must be the loading
        // screen.
        Intent home = PatientSignUp.throughIntro(PatientSignUp.registerNewPatient("9822001122", "Asha Rao"));
        assertEquals(LoadingScreenActivity.class.getName(), home.getComponent().getClassName());

        // The server stores the number with its "+91" prefix, so a lookup by the typed
        // "9822001122" would find nothing.
        JsonObject stored = patientWithPhone("+919822001122");
        assertEquals("Asha Rao", stored.get("firstName").getAsString());
        assertEquals("Pune", stored.get("city").getAsString());
        assertEquals("411001", stored.get("pinCode").getAsString());
        assertEquals("eShar", stored.get("registrationSource").getAsString());
        // Any non-empty status counts, so the check does not depend on how the server records
        // acceptance.
        assertTrue(stored.get("licenseAgreementStatus").getAsString().length() > 0);
        // isLoggedIn reports 1 for a signed-in session, not a boolean.
        assertEquals(1, new SessionManager(app).isLoggedIn());
        assertSignedInOnThisPhone(stored);

        // a screen that reads the signed-in user's clinic opens on it
        Robolectric.buildActivity(RegistrationActivity.class).setup();

        // home → All patients lists the user; the user's home → Settings → Passcode opens the family screen
        LandingScreen landing = PatientSteps.openFromAllPatients(PatientSteps.throughSplash(home), "Asha Rao");
        // Checked before Settings is opened, while the landing screen still shows the family list
        // reached through its tile.
        assertOwnNameOpaqueOnFamilyList(landing, "Asha Rao");
        PassCodeActivity passcode = Robolectric.buildActivity(PassCodeActivity.class, PatientSteps.tapLandingSetting(landing, app.getString(R.string.passcode))).setup().get();
        // Shifting the ARGB colour right by 24 bits leaves only the alpha byte: 0xFF333333 gives
        // 0xFF (opaque), while 0x80333333 gives 0x80, which would fail the check.
        assertEquals("passcode initial opaque", 0xFF, ((TextView) passcode.findViewById(R.id.tvNameInitial)).getCurrentTextColor() >>> 24);
    }

    @Test
    public void patientTheClinicRegisteredSignsInByNumberAndItsNameShowsOnTheFamilyList() {
        // what the clinic's registration form posted for the patient
        PatientEntity atClinic = new PatientEntity("Hema Joshi", "F", "+919822004468", "20/06/1979", "", "3 Park Lane", "", "Pune", null, "");
        // Clinic 3042 matches the clinic given to the operator account on the next line, which
        // becomes the patient's registered_by.
        atClinic.setClinicID(3042);
        atClinic.setRegistered_by(OperatorEndpoints.addOperatorAccount("ida.op", "pw", "Ida Operator", "", "9811100111", 3042, "Bay Clinic"));
        JsonObject list = new JsonObject();
        list.add("patientList", new Gson().toJsonTree(Collections.singletonList(atClinic)));
        // Posts the patient list straight to the server, the way the clinic's form would, so the
        // number is already registered before the phone verifies it.
        Helper.createHTTPConnection("https://server.example/RestEasy/PatientWebService/registerPatientDirectlyFromTmoRoboticLogin", list.toString());
        // verify(..., false) returns the Intent of the profile screen; REGISTER is tapped at once
        // without editing the prefilled fields.
        Robolectric.buildActivity(PatientRegistrationActivity.class, PatientSignUp.verify("9822004468", false)).setup().get().findViewById(R.id.btn_accept).performClick();
        StartActivity home = PatientSteps.throughSplash(PatientSignUp.throughIntro(PatientSignUp.accept()));
        assertOwnNameOpaqueOnFamilyList(PatientSteps.openFromAllPatients(home, "Hema Joshi"), "Hema Joshi");
    }

    @Test
    public void registeredNumberOnANewInstallGetsBackInByPhoneAndKeepsItsProfile() throws Exception {
        // registered earlier from another phone: what that phone's registration form posted
        PatientEntity earlier = new PatientEntity("Ravi Kumar", "M", "+919822004455", "12/02/1985", "", "4 Lake View", "", "Nashik", null, "ravi@mail.example");
        earlier.setState("Maharashtra");
        earlier.setCountry("India");
        earlier.setPinCode("422001");
        registeredElsewhere(earlier);

        // Verifying a number the server already knows opens the profile form filled from the
        // server record.
        PatientRegistrationActivity profile = Robolectric.buildActivity(PatientRegistrationActivity.class,
                PatientSignUp.verify("9822004455", false)).setup().get();
        assertEquals("Name *", text(profile, R.id.nameLbl));
        assertEquals("Ravi Kumar", text(profile, R.id.ptNameTxt));
        // The stored "12/02/1985" is shown reformatted as day, three-letter month and year:
        // "12-Feb-1985".
        assertEquals("12-Feb-1985", text(profile, R.id.edt_dob));
        assertEquals("ravi@mail.example", text(profile, R.id.emailTxt));
        assertEquals("Nashik", text(profile, R.id.ptCityTxt));
        assertEquals("Maharashtra", text(profile, R.id.et_state));
        assertEquals("4 Lake View", text(profile, R.id.ptAddressTxt));
        // The stored gender code "M" is shown as the word "Male".
        assertEquals("Male", text(profile, R.id.tv_gender));
        assertEquals("422001", text(profile, R.id.et_zipcode));
        // the "confirm mobile" label shows only with its field
        assertEquals(profile.findViewById(R.id.reconfirmCellPhoneTxt).getVisibility(), profile.findViewById(R.id.reconfirmPhoneLbl).getVisibility());
        // not signed in before REGISTER and the licence: the app opened again asks for the code again
        assertEquals(PatientVerificationActivity.class, AppHost.launch(3000).getClass());
        profile.findViewById(R.id.btn_accept).performClick();
        Intent home = PatientSignUp.throughIntro(PatientSignUp.accept());
        assertEquals(LoadingScreenActivity.class.getName(), home.getComponent().getClassName());

        // The record is read again after acceptance: the licence status must now be set and the
        // pin code posted earlier kept.
        JsonObject stored = patientWithPhone("+919822004455");
        assertTrue(stored.get("licenseAgreementStatus").getAsString().length() > 0);
        assertEquals("422001", stored.get("pinCode").getAsString());
        assertSignedInOnThisPhone(stored);
        PatientSteps.openFromAllPatients(PatientSteps.throughSplash(home), "Ravi Kumar");

        // the splash's download of the user's patient list runs on the signed-in user
        Robolectric.buildIntentService(PatientListServices.class, new Intent(app, PatientListServices.class)).create().startCommand(0, 1);
    }

    @Test
    public void secondRegisteredNumberVerifiedOnTheSameInstallSignsInItsOwnPatient() throws Exception {
        registeredElsewhere(new PatientEntity("Ravi Kumar", "M", "+919822004461", "12/02/1985", "", "4 Lake View", "", "Nashik", null, "ravi@mail.example"));
        registeredElsewhere(new PatientEntity("Sunil Rao", "M", "+919822004462", "3/07/1979", "", "9 Hill Road", "", "Pune", null, "sunil@mail.example"));
        // The first number is verified but neither registered nor accepted, leaving half-finished
        // sign-up state behind.
        PatientSignUp.verify("9822004461", false);
        // left before the licence; opened again, another registered number is verified and accepted
        assertEquals(PatientVerificationActivity.class, AppHost.launch(3000).getClass());
        Robolectric.buildActivity(PatientRegistrationActivity.class, PatientSignUp.verify("9822004462", false)).setup().get().findViewById(R.id.btn_accept).performClick();
        PatientSignUp.throughIntro(PatientSignUp.accept());
        // Only the second, accepted number must end up as the signed-in user on this phone.
        assertSignedInOnThisPhone(patientWithPhone("+919822004462"));
        // goHome opens the patient home; its header must carry the second patient's name.
        assertEquals("Sunil Rao", text(PatientHomeTabsTest.goHome(), R.id.tv_user_name));
    }

    @Test
    public void numberVerifiedAndLeftBeforeTheLicenceLeavesNoPatientBehindWhenAnotherSignsUp() {
        registeredElsewhere(new PatientEntity("Ravi Kumar", "M", "+919822004463", "12/02/1985", "", "4 Lake View", "", "Nashik", null, "ravi@mail.example"));
        // Verified and left before the licence, so its patient must not remain once another number
        // signs up.
        PatientSignUp.verify("9822004463", false);
        PatientSignUp.registerNewPatient("9822004464", "Nisha Rao");
        assertSignedInOnThisPhone(patientWithPhone("+919822004464"));
        // Exactly one row in the local patient table: the new patient, with none left from the
        // number verified earlier.
        assertEquals(1, PatientEntity.getPatientData(DbHelper.getInstance(app).getReadableDatabase()).size());
    }

    @Test
    public void userNameLoginAfterANumberVerifiedAndLeftLeavesOnlyItsOwnPatient() throws Exception {
        registeredElsewhere(new PatientEntity("Revathi Iyer", "F", "+919822004465", "8/11/1988", "", "2 Temple Road", "", "Chennai", null, "revathi@mail.example"));
        registeredElsewhere(new PatientEntity("Lokesh Kumar", "M", "+919822004466", "14/04/1982", "", "7 Lake Road", "", "Mysore", null, "lokesh@mail.example"));
        // The welcome SMS sent to the second number on registration carries its login name and
        // password.
        String welcome = Store.messagesTo("+919822004466").get(0);
        // Each replaceAll keeps only the captured group of a one-line message: "x User name: 123,
        // password: ab1, y" yields "123" and "ab1". If the pattern does not match, or the message
        // has a line break ('.' stops at newlines), the text is returned unchanged.
        userNameLoginAfterVerifiedAndLeft("9822004465", welcome.replaceAll(".*User name: (\\d+),.*", "$1"), welcome.replaceAll(".*password: (\\w+),.*", "$1"));
        List<String> patients = new ArrayList<>();
        // Collects the first names of every local patient row, so any leftover row from the first
        // number shows up in the list.
        for (PatientEntity p : PatientEntity.getPatientData(DbHelper.getInstance(app).getReadableDatabase())) {
            patients.add(p.getFirstName());
        }
        assertEquals(Collections.singletonList("Lokesh Kumar"), patients);
    }

    @Test
    public void operatorsUserNameLoginAfterANumberVerifiedAndLeftListsOnlyTheClinicsPatients() throws Exception {
        registeredElsewhere(new PatientEntity("Revathi Iyer", "F", "+919822004467", "8/11/1988", "", "2 Temple Road", "", "Chennai", null, "revathi@mail.example"));
        int id = OperatorEndpoints.addOperatorAccount("ela.op", "pw", "Ela Operator", "", "9811100101", 3041, "Bay Clinic");
        OperatorEndpoints.addClinicPatient(3041, id, "Kamla Devi", "F", "52", "9811100102", "Patna");
        StartActivity home = PatientSteps.throughSplash(userNameLoginAfterVerifiedAndLeft("9822004467", "ela.op", "pw"));
        home.findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = Robolectric.buildActivity(PatientListActivity.class, ScreenSteps.next(PatientListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        // The lambdas return null for "not yet" and a value once the condition holds; here the
        // empty-state view must show before the pull, since nothing is downloaded yet.
        waitFor(() -> list.findViewById(R.id.textNoRecords).getVisibility() == View.VISIBLE ? true : null);
        // Pulling the swipe layout triggers the download of the clinic's patients.
        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> PatientSteps.row(rows, "Kamla Devi"));
        // The clinic patient appearing first proves the list was loaded, so a null here means the
        // earlier number is absent, not that loading was still pending.
        assertNull("the number verified earlier is listed", PatientSteps.row(rows, "Revathi Iyer"));
    }

    @Test
    @Config(shadows = PlaceOfFix.class)
    public void countryPickedOnTheSignUpFormStaysWhenTheLocationMoves() {
        // PlaceOfFix, installed as a shadow by @Config, turns GPS on and supplies the Address that
        // lookups return.
        LocationManager locations = PlaceOfFix.gpsOn(app);
        shadowOf(locations).simulateLocation(PlaceOfFix.fix(25.61, System.currentTimeMillis()));
        // A locale Address with only a country name, so the form can fill nothing but the country
        // from the location.
        PlaceOfFix.place = new Address(Locale.getDefault());
        PlaceOfFix.place.setCountryName("India");
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class, PatientSignUp.verify("9822003355", true)).setup().get();
        // The country comes from the location before the user picks one.
        assertEquals("India", text(form, R.id.et_country));

        form.findViewById(R.id.et_country).performClick();
        Intent pick = next(SearchCountryActivity.class);
        SearchCountryActivity countries = Robolectric.buildActivity(SearchCountryActivity.class, pick).setup().get();
        type(countries, R.id.searchCountry, "Nepal");
        OperatorSteps.tapRow((ListView) countries.findViewById(R.id.lv_country_list), "Nepal");
        // Hands the country screen's result back to the form the way the framework would, as if
        // the picked country returned to it.
        shadowOf(form).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // the phone moves on while the form is open
        shadowOf(locations).simulateLocation(PlaceOfFix.fix(25.70, System.currentTimeMillis() + 120_000));
        // Runs the queued main-thread work so the form handles the new location before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nepal", text(form, R.id.et_country));
    }

    @Test
    public void emptyMobileNumberIsRefused() {
        MobileVerificationActivity screen = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        screen.findViewById(R.id.validateBtn).performClick();
        // Tapping validate with nothing typed shows the 10-digit message.
        assertEquals("Please enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        // nextScreen returns null: no screen was started.
        assertEquals(null, nextScreen());
    }

    @Test
    public void wrongVerificationCodeIsRefused() {
        Intent codeScreen = PatientSignUp.requestCode("9822003344");
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        String sent = PatientSignUp.lastCode("+919822003344");
        // Picks whichever of two six-digit codes differs from the one sent, so the typed code is
        // always wrong whatever the server generated.
        type(screen, R.id.etVerificationCode, sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btnVerify).performClick();
        // The refusal toast may come only after the server check returns, so it is awaited instead
        // of read at once.
        waitFor(() -> screen.getString(R.string.p1_wrong_code).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, nextScreen());
    }

    /**
     * The phone's own record of its user, as the app keeps it: the first row of the patient table,
     * the "profilePtId" preference, and the user and clinic ids of the session.
     */
    private void assertSignedInOnThisPhone(JsonObject stored) {
        String id = stored.get("patientID").getAsString();
        // The account holder is expected to be the first row of the local patient table, matched
        // to the server record by name and patient ID.
        PatientEntity first = PatientEntity.getPatientData(DbHelper.getInstance(app).getReadableDatabase()).get(0);
        assertEquals(stored.get("firstName").getAsString(), first.getFirstName());
        assertEquals(id, String.valueOf(first.getPatientID()));
        assertEquals(id, CommanStoredPreferences.getSentenceStringPref(app, "profilePtId"));
        // For a patient's own sign-in the session keeps the patient's ID under "doctorID" and "0"
        // as the organisation.
        assertEquals(id, new SessionManager(app).getLoginUserDetails().get("doctorID"));
        assertEquals("0", new SessionManager(app).getLoginUserDetails().get("doctorOrgId"));
    }

    /** The patient home's HealthRADAR tile → the family list: the account holder's row shows its name in an opaque colour. */
    private static void assertOwnNameOpaqueOnFamilyList(LandingScreen landing, String name) {
        // nameOnFamilyList opens the family list from the landing screen and returns the TextView
        // of the row with that name.
        TextView shown = PatientSteps.nameOnFamilyList(landing, name);
        assertEquals(name, shown.getText().toString());
        assertEquals("account holder's name opaque", 0xFF, shown.getCurrentTextColor() >>> 24);
    }

    /** The number verified and left before the licence; opened again, the number screen's "Sign in with user name"; returns the splash. */
    private static Intent userNameLoginAfterVerifiedAndLeft(String number, String username, String password) throws Exception {
        // Verifies the number and leaves before REGISTER and the licence; the relaunch must then
        // come back to the code screen.
        PatientSignUp.verify(number, false);
        assertEquals(PatientVerificationActivity.class, AppHost.launch(3000).getClass());
        // A fresh number-entry screen must offer the username login; isShown also requires every
        // ancestor to be visible.
        View signIn = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get().findViewById(R.id.tvSignWithUsername);
        assertTrue(signIn.isShown());
        signIn.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ScreenSteps.next(LoginActivity.class)).setup().get();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.tvLoginBtn).performClick();
        // After login the app must go to the loading screen; its Intent is returned for the caller
        // to continue through the splash.
        return ScreenSteps.next(LoadingScreenActivity.class);
    }

    /** Registered earlier from another phone: what that phone's registration form posted. */
    private static void registeredElsewhere(PatientEntity patient) {
        // Wraps the one patient in a "patientList" array, the shape both registration endpoints
        // here are posted.
        JsonObject list = new JsonObject();
        list.add("patientList", new Gson().toJsonTree(Collections.singletonList(patient)));
        Helper.createHTTPConnection("https://api.portal.example/RestEasy/PatientRadarWebService/doPatientRegistration", list.toString());
    }

    private static JsonObject patientWithPhone(String phone) {
        for (JsonObject p : Store.all("patients")) {
            // Returns the first Store record whose mobileNo1 equals the full number with country
            // code; every stored patient must carry mobileNo1, and null is returned when none
            // matches.
            if (phone.equals(p.get("mobileNo1").getAsString())) {
                return p;
            }
        }
        return null;
    }
}
