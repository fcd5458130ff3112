package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.DataSyncTimeEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.newlandingpage.FragmentMyDoctors;
import com.torvovel.esharapp.newlandingpage.FragmentSettings;
import com.torvovel.esharapp.newlandingpage.HomeFragmentLatest;
import com.torvovel.esharapp.newlandingpage.LandingScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.OperatorEndpoints;
import stubserver.StubServer;

/**
 * The new landing (LandingScreen) of a patient opened from the operator's patient list: header,
 * notification badge, family home (HomeFragmentLatest), my-doctors tab and settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyLandingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** An operator opens one of the clinic's patients from the list of all patients. */
    private LandingScreen openPatient(String operator, String phone, String patient) {
        int id = OperatorEndpoints.addOperatorAccount(operator, "pw", "Uma Operator", "", phone, 3021, "Lake Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn(operator, "pw");
        OperatorEndpoints.addClinicPatient(3021, id, patient, "F", "52", "98111" + phone.substring(5), "Patna");
        home.get().findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        View row = waitFor(() -> row(rows, patient));
        row.findViewById(R.id.cvPatientParent).performClick();
        return Robolectric.buildActivity(LandingScreen.class, next(LandingScreen.class)).setup().get();
    }

    private static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OperatorSteps.shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static Fragment shown(LandingScreen landing) {
        return landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void landingShowsThePatientsFamilyHomeAndItsTilesOpenTheirScreens() {
        LandingScreen landing = openPatient("uma.op", "9811200001", "Kamla Devi");
        HomeFragmentLatest home = (HomeFragmentLatest) shown(landing);
        View page = home.getView();
        waitFor(() -> "Kamla Devi".equals(((TextView) page.findViewById(R.id.tv_familyName)).getText().toString()) ? true : null);
        assertEquals("K", text(page, R.id.tvNameInitial));
        // the header is the home page's own; no unread messages: no badge
        assertEquals(View.GONE, landing.findViewById(R.id.hdrcontainerLl).getVisibility());
        View badge = (View) landing.findViewById(R.id.nav_view).findViewById(R.id.tv_notification_count).getParent();
        assertEquals(View.GONE, badge.getVisibility());

        page.findViewById(R.id.rlProfile).performClick();
        assertEquals("Kamla Devi", ((PatientEntity) next(PatientProfileActivity.class).getSerializableExtra("profileData")).getFirstName());
        page.findViewById(R.id.rl_radar_containor).performClick();
        assertTrue(next(FamilyListActivity.class).getBooleanExtra("HealthRADAR", false));
        page.findViewById(R.id.rl_consultation).performClick();
        assertEquals("Kamla Devi", ((PatientEntity) next(DoctorSearchForFamily.class).getSerializableExtra("family_patient")).getFirstName());

        // the vaccinated box is kept for the patient
        int patientId = ((PatientEntity) landing.getIntent().getSerializableExtra("family_patient")).getPatientID();
        page.findViewById(R.id.coivdCheckBox).performClick();
        assertEquals(1, DataSyncTimeEntity.isCovidVaccineDone(patientId, DbHelper.getInstance(app).getReadableDatabase()));
    }

    @Test
    public void bottomTabsOpenTheDoctorsAndTheSettingsWhoseItemsOpenTheirScreens() {
        LandingScreen landing = openPatient("vera.op", "9811200002", "Sita Ram");
        BottomNavigationView tabs = landing.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_my_doctors);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof FragmentMyDoctors);
        assertEquals(landing.getString(R.string.my_records), text(landing, R.id.tv_title));

        tabs.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof FragmentSettings);
        assertEquals("Settings", text(landing, R.id.tv_title));
        ListView items = shown(landing).getView().findViewById(R.id.listView1);
        String[] labels = landing.getResources().getStringArray(R.array.SETTING_LIST_PATIENT);
        Object[][] expected = {{R.string.profile, PatientProfileActivity.class}, {R.string.notification, NotificationSetting.class},
                {R.string.monitoring_language, MonitoringLanguageSettingActivity.class}, {R.string.passcode, PassCodeActivity.class},
                {R.string.manage_doctor, ManageDoctorSettingActivity.class}, {R.string.unit_change, ChangeUnitActivity.class},
                {R.string.payment_history, ActivityPaymentHistory.class}, {R.string.app_lock, AppLockActivity.class},
                {R.string.about, AboutActivity.class}, {R.string.contact_us, HelpMessage.class}};
        for (Object[] item : expected) {
            int row = java.util.Arrays.asList(labels).indexOf(landing.getString((Integer) item[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            shadowOf(items).performItemClick(row);
            next((Class<? extends android.app.Activity>) item[1]);
        }

        tabs.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof HomeFragmentLatest);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
