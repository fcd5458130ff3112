/*
 * Robolectric tests for logging in with a user name and password against accounts created through
 * OnboardingEndpoints. They cover an operator registering a patient that the patient list service
 * then downloads, and a patient using the credentials from the registration welcome message. They
 * also cover setting, failing and recovering the app lock PIN. Each test creates its own accounts
 * and data on the StubServer and clears the database afterwards. Screens are chained by building
 * each next activity from the intent the previous one started, read through ScreenSteps.next or
 * nextScreen. PatientSteps covers the walks through the splash, settings and the All patients
 * list.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.nextScreen;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.OnboardingEndpoints;
import stubserver.OperatorEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Login with user name and password (accounts made on the stand-in server), an operator's new
 * patient, and the app lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndAppLockTest {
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
    public void operatorLogsInAndGoesToTheSplash() {
        // The returned account ID is the value the login must store as doctorID.
        int id = OnboardingEndpoints.addOperatorAccount("ravi.op", "s3cret", "Ravi Operator", "ravi@mail.example", 2011, "Village Clinic");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "ravi.op");
        type(login, R.id.etPassword, "s3cret");
        login.findViewById(R.id.tvLoginBtn).performClick();
        // The login completes asynchronously, so the next started intent is polled rather than
        // read once.
        Intent next = waitFor(ScreenSteps::nextScreen);
        assertEquals(LoadingScreenActivity.class.getName(), next.getComponent().getClassName());
        // The session keeps the ID as a string, so it is compared with String.valueOf.
        assertEquals(String.valueOf(id), new SessionManager(app).getLoginUserDetails().get("doctorID"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        OnboardingEndpoints.addOperatorAccount("mira.op", "right", "Mira Operator", "", 2011, "Village Clinic");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "mira.op");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.tvLoginBtn).performClick();
        String tryAgain = login.getString(R.string.try_again);
        // First the try-again toast is awaited; then nextScreen returning null shows that no
        // screen was started.
        waitFor(() -> tryAgain.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, nextScreen());
    }

    @Test
    public void operatorRegistersAPatientWhomTheSplashDownloads() {
        int id = OnboardingEndpoints.addOperatorAccount("sita.op", "pw", "Sita Operator", "", 2012, "Hill Clinic");
        // registered at the clinic before this phone's login
        OperatorEndpoints.addClinicPatient(2012, id, "Hari Lal", "M", "60", "9822005577", "Nashik");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "sita.op");
        type(login, R.id.etPassword, "pw");
        login.findViewById(R.id.tvLoginBtn).performClick();
        next(LoadingScreenActivity.class);

        // The registration form is built directly, not from an intent, once the login has reached
        // the splash.
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(form, R.id.ptNameTxt, "Gopal Das");
        form.findViewById(R.id.male).performClick();
        form.findViewById(R.id.edt_age).requestFocus();
        type(form, R.id.edt_age, "40");
        type(form, R.id.etMobileNumber, "9822005566");
        type(form, R.id.ptCityTxt, "Nashik");
        type(form, R.id.et_state, "Maharashtra");
        form.findViewById(R.id.btn_accept).performClick();
        // Accepting the form leads to the family doctor search screen.
        next(com.torvovel.esharapp.family.DoctorSearchForFamily.class);

        Intent download = new Intent(app, PatientListServices.class);
        // The intent service is created and its command run by hand with start ID 1, so the
        // download happens within the test.
        Robolectric.buildIntentService(PatientListServices.class, download).create().startCommand(0, 1);
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        // Polls the local patients until the new name appears; any other downloaded patient, such
        // as the clinic's earlier one, is skipped.
        PatientEntity stored = waitFor(() -> {
            for (PatientEntity p : PatientEntity.getPatientData(db)) {
                if ("Gopal Das".equals(p.getFirstName())) {
                    return p;
                }
            }
            return null;
        });
        // The stored doctor ID must equal the ID that addOperatorAccount returned.
        assertEquals(Integer.valueOf(id), stored.getDoctorID());
        // All patients lists the downloaded patient and opens its home
        PatientSteps.openFromAllPatients(Robolectric.buildActivity(StartActivity.class).setup().get(), "Gopal Das");
    }

    @Test
    public void patientLogsInWithTheWelcomeSmsLoginOnTheirOwnClinic() {
        // registered earlier from another phone: what that phone's registration form posted
        PatientEntity earlier = new PatientEntity("Lata Joshi", "F", "+919822006677", "03/03/1975", "", "9 Temple Street", "", "Satara", null, "");
        // Posts the JSON shape that the other phone's form sent: a patientList array holding one
        // patient.
        JsonObject list = new JsonObject();
        list.add("patientList", new Gson().toJsonTree(Collections.singletonList(earlier)));
        Helper.createHTTPConnection("https://api.portal.example/RestEasy/PatientRadarWebService/doPatientRegistration", list.toString());
        String welcome = Store.messagesTo("+919822006677").get(0);
        // Each replaceAll matches the whole message and keeps only the captured group. The user
        // name is the digits after "User name: " up to a comma, and the password is the word
        // characters after "password: ".
        String userName = welcome.replaceAll(".*User name: (\\d+),.*", "$1");
        String password = welcome.replaceAll(".*password: (\\w+),.*", "$1");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, userName);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.tvLoginBtn).performClick();
        Intent splash = next(LoadingScreenActivity.class);
        // a patient belongs to no clinic: the screens that read the clinic of the login take a number
        assertEquals("0", new SessionManager(app).getLoginUserDetails().get("doctorOrgId"));

        // the session of a sign-up by phone: settings → App lock → home icon opens the tab home on the patient
        StartActivity home = PatientSteps.throughSplash(splash);
        home.findViewById(R.id.ll_settings).performClick();
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class, next(SettingScreenActivity.class)).setup().get();
        // The app lock row of the settings list is tapped by its visible text, and the intent it
        // starts builds the lock screen.
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, PatientSteps.tapSetting(settings, settings.getString(R.string.app_lock))).setup().get();
        lock.findViewById(R.id.icon_home).performClick();
        PatientLandingTabActivity tabs = Robolectric.buildActivity(PatientLandingTabActivity.class, next(PatientLandingTabActivity.class)).setup().get();
        assertEquals("Lata Joshi", ((TextView) tabs.findViewById(R.id.tv_user_name)).getText().toString());
        // and All patients lists the patient, whose home → Settings → Passcode opens the family screen
        LandingScreen landing = PatientSteps.openFromAllPatients(home, "Lata Joshi");
        // Only that the passcode screen builds is checked.
        Robolectric.buildActivity(PassCodeActivity.class, PatientSteps.tapLandingSetting(landing, app.getString(R.string.passcode))).setup();
    }

    @Test
    public void pinLocksTheAppAndForgotSendsItToTheUsersEmail() {
        int id = OnboardingEndpoints.addOperatorAccount("lena.op", "pw", "Lena Operator", "lena@mail.example", 2011, "Village Clinic");
        // The session's doctor ID ties the lock to this account, whose e-mail receives the
        // forgotten code.
        new SessionManager(app).saveToPref(SessionManager.DOCTOR_ID, String.valueOf(id));
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        // The same four digits are typed into the lock fields and then into the confirm fields.
        pin(lock, "1234", R.id.lock_pass1, R.id.lock_pass2, R.id.lock_pass3, R.id.lock_pass4);
        pin(lock, "1234", R.id.confirm_pass1, R.id.confirm_pass2, R.id.confirm_pass3, R.id.confirm_pass4);
        lock.findViewById(R.id.btnLock).performClick();
        assertTrue(CommanStoredPreferences.getSentenceBooleanPref(app, "isLock"));
        // After locking, the unlock layout is shown on the same activity.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.unlock_app_layout).getVisibility());

        // A wrong code shows a toast and leaves the screen open.
        pin(lock, "9999", R.id.unlock_pass1, R.id.unlock_pass2, R.id.unlock_pass3, R.id.unlock_pass4);
        assertEquals("Unlock code incorrect!", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.forgotBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView alert = lock.findViewById(R.id.forgotBtnAlert);
        waitFor(() -> alert.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Security code sent to your registered email account", alert.getText().toString());
        List<String> mails = Store.messagesTo("lena@mail.example");
        // Only the last mail to the address is checked, and it must end with the PIN set above.
        assertTrue(mails.get(mails.size() - 1).endsWith(": 1234"));

        pin(lock, "1234", R.id.unlock_pass1, R.id.unlock_pass2, R.id.unlock_pass3, R.id.unlock_pass4);
        // The right code finishes the lock screen and clears the isLock preference.
        assertTrue(lock.isFinishing());
        assertFalse(CommanStoredPreferences.getSentenceBooleanPref(app, "isLock"));
    }

    /**
     * Types one character of digits into each field in turn, so digits must be at least as long as
     * ids. It then idles the main looper so work posted by the typing runs before the caller
     * checks.
     */
    private static void pin(Activity activity, String digits, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], digits.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
