/*
 * Checks the landing screen an operator reaches by opening a clinic patient. It covers the family
 * home and its tiles, the bottom tabs and ten settings items, and a linked doctor listed under
 * records with its messages counted on the badge. It also checks the badge when a message is
 * already waiting and receiver cleanup on close. openPatient builds the whole path every time: an
 * operator account and clinic patient on the server, a login, the patient list refreshed by a
 * pull, a tap on the patient's row, and the landing built from the intent that tap started. The
 * badge count comes from a pushed message stored in the local chat messages, plus a count-refresh
 * broadcast.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.entity.selfTriaging.DataSyncTimeEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.newlandingpage.FragmentMyDoctors;
import com.torvovel.esharapp.newlandingpage.FragmentSettings;
import com.torvovel.esharapp.newlandingpage.HomeFragmentLatest;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.newlandingpage.MyDoctorsVisitListActivity;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.DoctorsEndpoints;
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
        // Passes doctor 0, so no clinic-doctor link is made.
        return openPatient(operator, phone, patient, 0);
    }

    /** The same, with the patient also linked by the clinic to a doctor (0: none). */
    private LandingScreen openPatient(String operator, String phone, String patient, int doctor) {
        // 3021 is the clinic id shared by the operator account and the patient added below, so the
        // patient shows in that operator's list.
        int id = OperatorEndpoints.addOperatorAccount(operator, "pw", "Uma Operator", "", phone, 3021, "Lake Clinic");
        ActivityController<StartActivity> home = OperatorSteps.logIn(operator, "pw");
        // The patient's phone is 98111 followed by the operator phone from index 5 on, so
        // 9811200001 gives 9811100001 and each test's patient number differs.
        long patientId = OperatorEndpoints.addClinicPatient(3021, id, patient, "F", "52", "98111" + phone.substring(5), "Patna");
        if (doctor != 0) {
            // The server returns a long patient id, but the link call takes an int.
            DoctorsEndpoints.clinicAddsPatient((int) patientId, doctor);
        }
        home.get().findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        // The list first shows its empty state, and the new patient appears only after the
        // pull-to-refresh below.
        waitFor(() -> list.findViewById(R.id.textNoRecords).getVisibility() == View.VISIBLE ? true : null);
        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        // PatientSteps.row returns null until a row with that name is laid out, which keeps
        // waitFor polling.
        View row = waitFor(() -> PatientSteps.row(rows, patient));
        row.findViewById(R.id.cvPatientParent).performClick();
        return Robolectric.buildActivity(LandingScreen.class, next(LandingScreen.class)).setup().get();
    }

    private static Fragment shown(LandingScreen landing) {
        // The landing swaps tab fragments in fragment_container, so this is the fragment of the
        // selected tab.
        return landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void landingShowsThePatientsFamilyHomeAndItsTilesOpenTheirScreens() {
        LandingScreen landing = openPatient("uma.op", "9811200001", "Kamla Devi");
        HomeFragmentLatest home = (HomeFragmentLatest) shown(landing);
        View page = home.getView();
        // The family name is set only after the home fragment has loaded the patient, so it is
        // polled.
        waitFor(() -> "Kamla Devi".equals(((TextView) page.findViewById(R.id.tv_familyName)).getText().toString()) ? true : null);
        // The initial is the first letter of the patient's name.
        assertEquals("K", text(page, R.id.tvNameInitial));
        // the first visit's chain ends with the patients' readings, then fetches the patient's
        // doctors (after the list's own fetch)
        int id = ((PatientEntity) landing.getIntent().getSerializableExtra("family_patient")).getPatientID();
        // A one-element array lets the lambda keep a count across polls.
        int[] fetches = {0};
        waitFor(() -> {
            // Each poll drains every started service, counting only FetchRadarDoctors starts for
            // this patient id; other starts are discarded.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (FetchRadarDoctors.class.getName().equals(started.getComponent().getClassName())
                        && started.getIntExtra("patientId", -1) == id) {
                    fetches[0]++;
                }
            }
            // Fewer than two matching starts returns null, so waitFor keeps draining.
            return fetches[0] >= 2 ? true : null;
        });
        // the header is the home page's own; no unread messages: no badge
        assertEquals(View.GONE, landing.findViewById(R.id.hdrcontainerLl).getVisibility());
        // Visibility is held by the count view's parent, not by the count text itself.
        View badge = (View) landing.findViewById(R.id.nav_view).findViewById(R.id.tv_notification_count).getParent();
        assertEquals(View.GONE, badge.getVisibility());

        // Each tile is checked through the intent it starts and the extras that intent carries.
        page.findViewById(R.id.rlProfile).performClick();
        assertEquals("Kamla Devi", ((PatientEntity) next(PatientProfileActivity.class).getSerializableExtra("profileData")).getFirstName());
        page.findViewById(R.id.rl_radar_containor).performClick();
        assertTrue(next(FamilyListActivity.class).getBooleanExtra("HealthRADAR", false));
        page.findViewById(R.id.rl_consultation).performClick();
        assertEquals("Kamla Devi", ((PatientEntity) next(DoctorSearchForFamily.class).getSerializableExtra("family_patient")).getFirstName());

        // the vaccinated box is kept for the patient
        int patientId = ((PatientEntity) landing.getIntent().getSerializableExtra("family_patient")).getPatientID();
        // isCovidVaccineDone returns 1 once the ticked box has been saved for this patient id.
        page.findViewById(R.id.coivdCheckBox).performClick();
        assertEquals(1, DataSyncTimeEntity.isCovidVaccineDone(patientId, DbHelper.getInstance(app).getReadableDatabase()));
    }

    @Test
    public void bottomTabsOpenTheDoctorsAndTheSettingsWhoseItemsOpenTheirScreens() {
        LandingScreen landing = openPatient("vera.op", "9811200002", "Sita Ram");
        BottomNavigationView tabs = landing.findViewById(R.id.nav_view);
        // setSelectedItemId fires the tab listener, and idling the looper commits the fragment
        // swap.
        tabs.setSelectedItemId(R.id.navigation_my_doctors);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof FragmentMyDoctors);
        // The My Doctors tab is titled with the my_records string.
        assertEquals(landing.getString(R.string.my_records), text(landing, R.id.tv_title));

        tabs.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof FragmentSettings);
        assertEquals("Settings", text(landing, R.id.tv_title));
        ListView items = shown(landing).getView().findViewById(R.id.listView1);
        // The settings rows follow this string array, so each expected label is looked up in it to
        // find its row position.
        String[] labels = landing.getResources().getStringArray(R.array.SETTING_LIST_PATIENT);
        Object[][] expected = {{R.string.profile, PatientProfileActivity.class}, {R.string.notification, NotificationSetting.class},
                {R.string.monitoring_language, MonitoringLanguageSettingActivity.class}, {R.string.passcode, PassCodeActivity.class},
                {R.string.manage_doctor, ManageDoctorSettingActivity.class}, {R.string.unit_change, ChangeUnitActivity.class},
                {R.string.payment_history, ActivityPaymentHistory.class}, {R.string.app_lock, AppLockActivity.class},
                {R.string.about, AboutActivity.class}, {R.string.contact_us, HelpMessage.class}};
        for (Object[] item : expected) {
            // indexOf gives -1 for a label that is missing from the array.
            int row = java.util.Arrays.asList(labels).indexOf(landing.getString((Integer) item[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            shadowOf(items).performItemClick(row);
            // next takes the intent started for that activity class, so each item click is checked
            // against its own screen, in order.
            next((Class<? extends android.app.Activity>) item[1]);
        }

        tabs.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(landing) instanceof HomeFragmentLatest);
    }

    @Test
    public void doctorOfThePatientIsListedOpensItsRecordsAndItsMessageCountsOnTheBadge() {
        LandingScreen landing = openPatient("wanda.op", "9811200003", "Gita Bai", 9101);
        // the landing fetches the patient's doctors; back on the home tab the records tile shows
        DoctorSteps.runStartedServices();
        BottomNavigationView tabs = landing.findViewById(R.id.nav_view);
        // Switching away and back rebuilds the home fragment, which then reads the fetched doctor
        // and shows the records tile.
        tabs.setSelectedItemId(R.id.navigation_settings);
        tabs.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        View page = shown(landing).getView();
        waitFor(() -> page.findViewById(R.id.recordsContLl).getVisibility() == View.VISIBLE ? true : null);
        page.findViewById(R.id.recordsLl).performClick();
        MyDoctorsVisitListActivity doctors = Robolectric.buildActivity(MyDoctorsVisitListActivity.class,
                next(MyDoctorsVisitListActivity.class)).setup().get();
        assertEquals("Gita Bai", text(doctors, R.id.tvPatientName));
        RecyclerView list = doctors.findViewById(R.id.recycler_view_list_doctor);
        // Exact 1080×1920 specs make the list create its rows; the first row is taken once more
        // than one child exists.
        View first = waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 1 ? list.getChildAt(0) : null;
        });
        // The expected name is read from the server's record for doctor 9101 rather than written
        // out here.
        String name = DoctorsEndpoints.doctor("9101").get("doctorName").getAsString();
        assertTrue(((TextView) first.findViewById(R.id.physioNameTxt)).getText().toString().contains(name));
        first.findViewById(R.id.rl_doc_detail).performClick();
        Intent records = next(OneViewRecordActivity.class);
        assertEquals(9101, records.getIntExtra("doctor_id", 0));
        assertEquals("Gita Bai", ((PatientEntity) records.getSerializableExtra("family_patient")).getFirstName());

        // a pushed message of that doctor for the patient: the app's count refresh shows it on the badge
        int gita = ((PatientEntity) landing.getIntent().getSerializableExtra("family_patient")).getPatientID();
        // The push payload as a JSON string naming this patient, doctor 9101 and the chat text,
        // with referred_to_doctor_id 0.
        String alert = "{\"selfGeneratedStanzaId\":\"g-1\",\"patientId\":" + gita + ",\"referred_to_doctor_id\":0,"
                + "\"doctorId\":9101,\"isFromServer\":\"x\",\"chattext\":\"Please send your sugar readings\"}";
        // startCommand delivers the payload through the service's onStartCommand with the fcm
        // extra; the stored message is then polled for.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(app, MyFirebaseMessagingService.class).putExtra("fcm", alert)).create().startCommand(0, 1);
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        waitFor(() -> ChatMessages.getAllCount(gita, db) == 1 ? true : null);
        // The broadcast makes the landing recount for doctor 9101 and this patient, and idling the
        // main looper delivers it.
        new ReceiverAction(app).sendBroadCastReceiverToRefreshThePrescriptionCount(9101, gita);
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = landing.findViewById(R.id.nav_view).findViewById(R.id.tv_notification_count);
        assertEquals(View.VISIBLE, ((View) badge.getParent()).getVisibility());
        assertEquals("1", badge.getText().toString());

        // the landing's "my records" tab lists the same doctor and opens the same records
        tabs.setSelectedItemId(R.id.navigation_my_doctors);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab has its own list view, laid out the same way as the visit list above.
        RecyclerView tabList = shown(landing).getView().findViewById(R.id.recycler_view_list_doctor);
        View row = waitFor(() -> {
            tabList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tabList.layout(0, 0, 1080, 1920);
            return tabList.getChildCount() > 1 ? tabList.getChildAt(0) : null;
        });
        assertTrue(((TextView) row.findViewById(R.id.physioNameTxt)).getText().toString().contains(name));
        row.findViewById(R.id.rl_doc_detail).performClick();
        assertEquals(9101, next(OneViewRecordActivity.class).getIntExtra("doctor_id", 0));
    }

    @Test
    public void patientWithAnUnreadMessageOpensOnALandingWhoseBadgeCountsIt() {
        LandingScreen first = openPatient("yara.op", "9811200006", "Lata Devi", 9101);
        DoctorSteps.runStartedServices();
        int lata = ((PatientEntity) first.getIntent().getSerializableExtra("family_patient")).getPatientID();
        String alert = "{\"selfGeneratedStanzaId\":\"l-1\",\"patientId\":" + lata + ",\"referred_to_doctor_id\":0,"
                + "\"doctorId\":9101,\"isFromServer\":\"x\",\"chattext\":\"How is the cough today?\"}";
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(app, MyFirebaseMessagingService.class).putExtra("fcm", alert)).create().startCommand(0, 1);
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        waitFor(() -> ChatMessages.getAllCount(lata, db) == 1 ? true : null);

        // the operator opens the same patient again: the badge counts the message from the start
        LandingScreen again = Robolectric.buildActivity(LandingScreen.class, first.getIntent()).setup().get();
        TextView badge = again.findViewById(R.id.nav_view).findViewById(R.id.tv_notification_count);
        // Built after the message was stored, the new landing counts it at creation, with no
        // refresh broadcast.
        assertEquals(View.VISIBLE, ((View) badge.getParent()).getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void landingClosedByTheUserNoLongerListensForBadgeRefreshes() {
        LandingScreen landing = openPatient("xena.op", "9811200005", "Rani Devi");
        Intent refresh = new Intent(ConstantDef.PATIENT_NOTIFICATION_BADGING);
        // The receivers for the badge action are counted while the first landing is still
        // registered, as the baseline.
        int listening = shadowOf(app).getReceiversForIntent(refresh).size();
        // A second landing runs its full lifecycle through destroy, and must unregister what it
        // registered, leaving the count unchanged.
        Robolectric.buildActivity(LandingScreen.class, landing.getIntent()).setup().pause().stop().destroy();
        assertEquals(listening, shadowOf(app).getReceiversForIntent(refresh).size());
    }

    /**
     * There are two overloads because a View and an Activity share no supertype that declares
     * findViewById.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
