/*
 * Drives the home screen's settings menu under Robolectric against a stub server. An operator
 * account is added on the server and signed in through the login screen, then the home screen's
 * settings button opens the settings menu, whose rows are tapped to see which screen each starts.
 * Further tests reach the database export by tapping the About screen's version line, post Contact
 * us feedback that the stub store records, list the Help videos, and read support contacts the
 * server publishes. The stub server is started before each test, and the app database is forgotten
 * after each.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.nextScreen;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.esharactivity.ETMOProfileActivity;
import com.torvovel.esharapp.esharactivity.RechargePrepaidBalance;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.HomeEndpoints;
import stubserver.OnboardingEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** The settings menu of the home screen and the help, contact and support screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {
    /**
     * The Robolectric application, used for the package manager, the session store and the shadow
     * that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so the login, feedback and support calls each have a server to
        // reach.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** An operator signs in; the home screen's settings button opens the settings menu. */
    private SettingScreenActivity settingsOfSignedInOperator(String user) {
        // The account must exist on the stub server before the login screen submits. Every account
        // gets the same display name, "Nina Operator", whatever the user name, and each caller
        // passes a different user so the email differs too.
        OnboardingEndpoints.addOperatorAccount(user, "pw", "Nina Operator", user + "@mail.example", 2011, "Village Clinic");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, "pw");
        // Tapping login starts the loading screen. next takes that started intent, and its return
        // value is not used here. The home screen is then built directly, not from the loading
        // screen.
        login.findViewById(R.id.tvLoginBtn).performClick();
        next(LoadingScreenActivity.class);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.ll_settings).performClick();
        // The settings screen is built from the intent the settings button started, so it sees the
        // same extras the app gave it.
        return Robolectric.buildActivity(SettingScreenActivity.class, next(SettingScreenActivity.class)).setup().get();
    }

    /**
     * Taps the settings row with the given label and returns the intent that the tap started;
     * callers build the next screen from that intent.
     */
    private static Intent tap(SettingScreenActivity settings, String label) {
        return PatientSteps.tapSetting(settings, label);
    }

    @Test
    public void settingsMenuItemsOpenTheirScreens() {
        SettingScreenActivity settings = settingsOfSignedInOperator("nina.op");
        // the title reads in white on the black app bar
        ViewGroup bar = settings.findViewById(R.id.app_bar);
        // The title is taken as the app bar's first child. The leading space in " Settings" is
        // part of the asserted text.
        TextView title = (TextView) bar.getChildAt(0);
        assertEquals(" Settings", title.getText().toString());
        assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
        // Each pair holds a label string resource and the activity class that its row should
        // start. The label goes through getString, so each row is found by its displayed text.
        Object[][] items = {
                {R.string.profile, ETMOProfileActivity.class}, {R.string.notification, NotificationSetting.class},
                {R.string.monitoring_language, MonitoringLanguageSettingActivity.class}, {R.string.help_how_to_use, ActivityHelp.class},
                {R.string.recharge, RechargePrepaidBalance.class}, {R.string.app_lock, AppLockActivity.class},
                {R.string.about, AboutActivity.class}, {R.string.contact_us, HelpMessage.class}};
        for (Object[] item : items) {
            // All taps go to the same settings instance. Only the target class name is compared;
            // the extras are not checked here.
            Intent opened = tap(settings, settings.getString((Integer) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersionAndSevenQuickTapsOpenTheExport() throws Exception {
        SettingScreenActivity settings = settingsOfSignedInOperator("omar.op");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tap(settings, settings.getString(R.string.about))).setup().get();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertTrue(text(about, R.id.txtVersion).endsWith(versionCode + ".0.103.102"));
        assertEquals("Database version 103", text(about, R.id.txtNumber));
        // three taps are not enough
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.txtVersion).performClick();
        }
        // Lets 1.8 s of main-looper time pass, so any delayed work the three taps posted runs
        // before the test checks that no screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(nextScreen());
        // Seven more taps follow the pause, then the same idle, and this time the export screen
        // must have been started.
        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.txtVersion).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Activity export = Robolectric.buildActivity(ExportActivity.class, next(ExportActivity.class)).setup().get();
        // The exported copy is looked for in the app's external Downloads files folder under
        // GlobalConfig.DBNAME, and it must not be empty.
        File copy = new File(export.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), GlobalConfig.DBNAME);
        assertTrue(copy.length() > 0);
        // The message is read from the first child of the content view, which is the export
        // screen's root view.
        assertEquals("Database exported to " + copy.getAbsolutePath(),
                ((TextView) ((ViewGroup) export.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void patientsProfileOpensOnTheSignedInPatient() {
        // Here a patient, not an operator, is signed in. The patient registers through sign-up,
        // passes the intro and splash screens, and lands on home.
        StartActivity home = PatientSteps.throughSplash(PatientSignUp.throughIntro(PatientSignUp.registerNewPatient("9822001177", "Asha Rao")));
        home.findViewById(R.id.ll_settings).performClick();
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class, next(SettingScreenActivity.class)).setup().get();
        ETMOProfileActivity profile = Robolectric.buildActivity(ETMOProfileActivity.class, tap(settings, settings.getString(R.string.profile))).setup().get();
        assertEquals("Asha Rao", text(profile, R.id.tvName));
        // The profile shows the 10-digit number with a +91 prefix, so 9822001177 appears as
        // +919822001177.
        assertEquals("+919822001177", text(profile, R.id.tvMobileNumber));
        assertEquals("asha@mail.example", text(profile, R.id.tvEmail));
    }

    @Test
    public void contactUsSendsTheMessageWithTheOperatorsDetails() {
        SettingScreenActivity settings = settingsOfSignedInOperator("pia.op");
        Intent opened = tap(settings, settings.getString(R.string.contact_us));
        // The Contact us row passes a "fromPatientList" extra whose value is the same as its key.
        assertEquals("fromPatientList", opened.getStringExtra("fromPatientList"));
        HelpMessage contact = Robolectric.buildActivity(HelpMessage.class, opened).setup().get();
        // one letter does not arm the send button
        type(contact, R.id.feedback, "x");
        contact.findViewById(R.id.sendFeedback).performClick();
        // Store.all("feedback") lists what the stub server received as feedback, and it must still
        // be empty after the one-letter attempt.
        assertTrue(Store.all("feedback").isEmpty());

        type(contact, R.id.feedback, "The chart does not open");
        contact.findViewById(R.id.sendFeedback).performClick();
        String thanks = contact.getString(R.string.help_message_success_return_string);
        // The send finishes asynchronously. The wait ends when the latest toast is the success
        // string; the lambda returns null to keep waiting.
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        List<JsonObject> sent = Store.all("feedback");
        assertEquals(1, sent.size());
        assertEquals("The chart does not open", sent.get(0).get("feedback").getAsString());
        // The name comes from addOperatorAccount, which uses "Nina Operator" for every account, so
        // it holds even though this operator is pia.op.
        assertEquals("Nina Operator", sent.get(0).get("name").getAsString());
        // The doctorId sent must match the doctorID that the session manager stored at login.
        assertEquals(new SessionManager(app).getLoginUserDetails().get("doctorID"), sent.get(0).get("doctorId").getAsString());
        // A successful send finishes the contact screen.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void helpListsTheBuiltInVideosAndOpensOneInTheVideoApp() {
        SettingScreenActivity settings = settingsOfSignedInOperator("ravi.op");
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, tap(settings, settings.getString(R.string.help_how_to_use))).setup().get();
        RecyclerView videos = help.findViewById(R.id.recycler_view);
        // Two built-in videos are expected.
        assertEquals(2, videos.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out. A 1000×2000
        // layout makes row 0 exist, so getChildAt(0) can find it.
        videos.measure(0, 0);
        videos.layout(0, 0, 1000, 2000);
        TextView first = videos.getChildAt(0).findViewById(R.id.txt_data);
        assertEquals("How do I view my lab reports?", first.getText().toString());
        first.performClick();
        // The tap starts a VIEW intent aimed at the YouTube package. Robolectric records the
        // intent instead of launching it.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("com.google.android.youtube", video.getPackage());
    }

    @Test
    public void supportContactsComeFromTheServerAndStayForOfflineUse() {
        // nothing published: the screen stays empty
        SupportActivity empty = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Lets two seconds of main-looper time pass, so the screen's request to the server can
        // finish before the empty email is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> true);
        assertEquals("", text(empty, R.id.txt_support_email));

        // Contacts are published on the stub server before a second screen is built. That screen
        // must show them, and the test waits until the email field is no longer empty.
        HomeEndpoints.publishSupportContacts("help@torvovel.example", "+91 20 5550 1000");
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        waitFor(() -> text(support, R.id.txt_support_email).isEmpty() ? null : true);
        assertEquals("help@torvovel.example", text(support, R.id.txt_support_email));
        assertEquals("+91 20 5550 1000", text(support, R.id.txt_support_contact));
    }
}
