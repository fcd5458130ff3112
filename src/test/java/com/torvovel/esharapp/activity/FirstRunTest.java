/*
 * Robolectric tests that drive the first-run screens one activity at a time. Each test builds an
 * activity, clicks its views, then uses ScreenSteps.next to check which screen was started and
 * what was stored in preferences or the session. The StubServer is ensured before each test, and
 * ScreenSteps.forgetDatabase runs after each one. Screens that start services are checked by
 * reading the next started service from the application's shadow; the service itself is not run.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.AutoUpdateService;
import com.torvovel.esharapp.service.PatientListServices;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The first-run pages, the licence without a patient, the splash, the instructions and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before each test, so any screen built in the test finds the server already up.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // JUnit runs @After methods whether the test passed or failed, so this cleanup also
        // follows failing tests.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void introPagesLeadToTheLicenceWhoseAcceptOpensMobileVerification() {
        StartUpAtLogin intro = Robolectric.buildActivity(StartUpAtLogin.class).setup().get();
        // Four clicks page through the intro; the fifth click, past the last page, is the one
        // expected to start the licence screen.
        for (int page = 0; page < 4; page++) {
            intro.findViewById(R.id.rv_nextBtn).performClick();
        }
        intro.findViewById(R.id.rv_nextBtn).performClick();
        // The licence activity is built from the intent the intro started, so it receives whatever
        // extras the intro put on it.
        AcceptLicenseAgreementActivity licence = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class,
                next(AcceptLicenseAgreementActivity.class)).setup().get();
        licence.findViewById(R.id.txt_accept).performClick();
        next(MobileVerificationActivity.class);
        // Accepting stores 1 as the licence flag, which is read back here through a new
        // SessionManager.
        assertEquals(1, new SessionManager(app).isAcceptLicenseFlag());
    }

    @Test
    public void cancellingTheLicenceGoesBackToTheIntro() {
        AcceptLicenseAgreementActivity licence = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class).setup().get();
        licence.findViewById(R.id.txt_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button of the latest dialog is the one expected to return to the intro.
        next(StartUpAtLogin.class);
    }

    @Test
    public void splashFetchesThePatientListOnceAndOpensTheHomeScreen() {
        Robolectric.buildActivity(LoadingScreenActivity.class).setup();
        // Only the start request is checked here; the patient list service itself is not run.
        assertEquals(PatientListServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Advancing the main looper by four seconds lets the splash's delayed step run before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        next(StartActivity.class);
        // FIRST_TIME_APP must be true once the splash has handed over to the home screen.
        assertTrue(CommanStoredPreferences.getSentenceBooleanPref(app, "FIRST_TIME_APP"));
    }

    @Test
    public void instructionsContinueToTheSplashForARegisteredPatient() {
        // The registered flag is set before the activity is built, because the Continue button is
        // expected to lead to the splash only for a registered patient.
        CommanStoredPreferences.setSentenceBooleanPref(app, "isPatientRegister", true);
        StartupInstructionActivity instructions = Robolectric.buildActivity(StartupInstructionActivity.class).setup().get();
        // Building the screen is enough to store its class name under the "classname" key.
        assertEquals(StartupInstructionActivity.class.getName(), CommanStoredPreferences.getSentenceStringPref(app, "classname"));
        instructions.findViewById(R.id.btnContinue).performClick();
        next(LoadingScreenActivity.class);
    }

    @Test
    public void homeScreenButtonsOpenTheirScreens() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.tvStart).performClick();
        // Each click is followed by next, which consumes that started intent before the next
        // click. The start button's intent also carries a fromPatientList extra whose value equals
        // its key.
        assertEquals("fromPatientList", next(com.torvovel.esharapp.esharactivity.SearchPatientActivity.class).getStringExtra("fromPatientList"));
        home.findViewById(R.id.ll_all_patients).performClick();
        next(com.torvovel.esharapp.esharactivity.PatientListActivity.class);
        home.findViewById(R.id.ll_settings).performClick();
        next(SettingScreenActivity.class);
        home.findViewById(R.id.tvSelectLanguage).performClick();
        next(MonitoringLanguageSettingActivity.class);
    }

    @Test
    public void homeScreenChecksForUpdatesAndOpensTheUpdateScreenForANewerBuild() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        // The first build only checks that the update service is started.
        assertEquals(AutoUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // what its update receiver stores when the check reports a newer build to download
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        String url = "https://files.example/apk/20240601-" + (current + 1) + "/PatientApp.apk";
        CommanStoredPreferences.setSentenceIntPref(app, "latest_app_version", current + 1);
        CommanStoredPreferences.setSentenceStringPref(app, "availableAppVersionUrl", url);
        // The "0" value is the case this test drives to the in-app update screen.
        CommanStoredPreferences.setSentenceStringPref(app, "playStoreUpgrade", "0");
        // A second home screen is built so that it reads the preferences written just above.
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent update = next(AppUpdateActivity.class);
        assertEquals(url, update.getStringExtra("url"));
        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        // Once built, the update screen shows the downloading text and starts a service that
        // carries the same URL under app_download_url.
        assertEquals(screen.getString(R.string.downloading), text(screen, R.id.download_status));
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("app_download_url"));
    }

    @Test
    public void manageSpaceClosesAtOnce() {
        // isFinishing is already true right after setup, so the screen finished itself during
        // creation.
        assertTrue(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get().isFinishing());
    }
}
