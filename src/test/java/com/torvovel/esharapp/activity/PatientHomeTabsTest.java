/*
 * Robolectric tests drive the patient's tabbed home through the app's own screens. Each test
 * registers a patient, walks the home screen, settings, app lock and home icon with goHome, then
 * checks the fragment in health_radar_container and the intents that taps queue, read back with
 * ScreenSteps.next. StubServer is started before every test, and the local database and sync
 * adapter are dropped after each one, so tests share the server but not local state. Helpers lay
 * RecyclerViews out on a fixed tall surface and build real touches, so row views exist and can
 * receive clicks. Each test registers under its own phone number.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.landingpage.BmiAndTarget;
import com.torvovel.esharapp.landingpage.BrowseFragment;
import com.torvovel.esharapp.landingpage.HomeFragment;
import com.torvovel.esharapp.landingpage.MyDoctorFragment;
import com.torvovel.esharapp.newdashboardui.DashboardFragment;
import com.torvovel.esharapp.newdashboardui.HealthRADARComplaintListActivity;
import com.torvovel.esharapp.profile_builder.ProfileBuilderDetailActivity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The patient's tabbed home (PatientLandingTabActivity), reached from the home screen's settings →
 * App lock → home icon: its tabs, the browse tiles, the profile, the periodic sync it registers,
 * the "fragment"/"pdf_file" extras and the "moveToRecord" result.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientHomeTabsTest {
    /**
     * Context for SessionManager, AccountManager and the shadow application that records started
     * activities and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so each test can reach the server whatever order JUnit runs them
        // in.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Runs after every test, so the next test's new patient does not start on the previous
        // patient's local rows or sync adapter.
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    /**
     * The intent that registration returns is not used; goHome starts again from StartActivity.
     */
    private PatientLandingTabActivity openHome(String number) {
        PatientSignUp.registerNewPatient(number, "Leela Nair");
        return goHome();
    }

    /**
     * Static so other tests can reach the tab home for a patient who is already signed in. A click
     * only records an intent, so each step builds the next activity from the intent that next
     * returns.
     */
    static PatientLandingTabActivity goHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.ll_settings).performClick();
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class, next(SettingScreenActivity.class)).setup().get();
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class,
                PatientSteps.tapSetting(settings, settings.getString(R.string.app_lock))).setup().get();
        // The visibility check comes first because performClick would also fire on a hidden icon.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.icon_home).getVisibility());
        lock.findViewById(R.id.icon_home).performClick();
        return Robolectric.buildActivity(PatientLandingTabActivity.class, next(PatientLandingTabActivity.class)).setup().get();
    }

    /** Waits until the tab home's first visit of a patient has done its background sync ("In Process.."). */
    static void firstVisitSynced() {
        // Must be called right after the home opens, while the progress dialog is still the latest
        // dialog; any later dialog would fail the instanceof check.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy instanceof android.app.ProgressDialog);
        // waitFor keeps polling while the supplier returns null, so this returns once the dialog
        // is dismissed.
        waitFor(() -> busy.isShowing() ? null : true);
    }

    /** A list laid out on a tall screen, so that its rows are bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView only creates children for rows that fit its height, so the 8000-pixel
        // height lets getChildAt reach rows far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** A finger's tap on the middle of the view, given to the list it is in. */
    private static void tap(RecyclerView list, View view) {
        // Touch coordinates are relative to the list, so the loop adds each ancestor's left and
        // top offsets. For example, a 200x100 view at left 40 in a row at top 300 gives x = 100 +
        // 40 = 140 and y = 50 + 300 = 350. The view must be inside the list, or the walk runs off
        // the top of the tree and throws.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event at the same point forms a tap, sent
        // through the list so its touch handling sees it, unlike a performClick on the view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch handling posted to the main looper, such as the resulting click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(PatientLandingTabActivity home) {
        // The bottom navigation swaps fragments in this container, so it tells which tab is
        // showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.health_radar_container);
    }

    private static void idle() {
        // Advances the looper clock by four seconds, so posts delayed up to four seconds also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void homeShowsThePatientAndItsTabsAndTilesOpenTheirScreens() {
        PatientLandingTabActivity home = openHome("9822004411");
        firstVisitSynced();
        HomeFragment homeTab = (HomeFragment) shown(home);
        View page = homeTab.getView();
        assertEquals("Leela Nair", ((android.widget.TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        page.findViewById(R.id.user_image).performClick();
        PatientProfileActivity profile = Robolectric.buildActivity(PatientProfileActivity.class, next(PatientProfileActivity.class)).setup().get();
        assertEquals("Leela Nair", ((EditText) profile.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) profile.findViewById(R.id.edt_name)).setText(" ");
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.edt_name)).setText("Leela M Nair");
        profile.findViewById(R.id.btn_save).performClick();
        // A finishing profile means the save was accepted.
        assertTrue(profile.isFinishing());
        assertEquals("Leela M Nair", new SessionManager(app).getUserDetails().get("PtName"));
        // Detaching and re-attaching rebuilds the fragment's view, so it reads the saved name
        // again; without it the old view would still show the old name.
        home.getSupportFragmentManager().beginTransaction().detach(homeTab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(homeTab).commitNow();
        page = homeTab.getView();
        assertEquals("Leela M Nair", ((android.widget.TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        // no doctor yet: the status card leads to the search for online consultation
        page.findViewById(R.id.rl_data_containor_home).performClick();
        next(HospitalSearchForOnlineConsultation.class);

        home.bottom_navigation.setSelectedItemId(R.id.action_favorites);
        assertTrue(shown(home) instanceof DashboardFragment);
        // the default items the first visit gave the patient
        RecyclerView cards = laidOut(shown(home).getView().findViewById(R.id.rv_dashboard));
        List<String> titles = new java.util.ArrayList<>();
        // Starts at 1 because child 0 is the dashboard header, the same view the last test reads
        // as the header.
        for (int i = 1; i < cards.getChildCount(); i++) {
            titles.add(((TextView) cards.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // The list of titles is the failure message, so a miss shows what was there.
        assertTrue(titles.toString(), titles.containsAll(List.of("Physical Activity", "ECG")));
        // the Health Baseline card shows its own line; a finger on it opens the patient's baseline
        TextView baseline = PatientSteps.row(cards, "Health Baseline").findViewById(R.id.tv_covid_title);
        assertTrue("the baseline line is shown", baseline.isShown());
        assertEquals("Health Baseline", baseline.getText().toString());
        // A real touch through the list rather than performClick, so the card reacts as it would
        // to a finger.
        tap(cards, baseline);
        ProfileBuilderDetailActivity profileBuilder = Robolectric.buildActivity(ProfileBuilderDetailActivity.class, next(ProfileBuilderDetailActivity.class)).setup().get();
        assertEquals("Leela M Nair", text(profileBuilder, R.id.tv_title));
        home.bottom_navigation.setSelectedItemId(R.id.action_app);
        assertTrue(shown(home) instanceof BrowseFragment);
        View browse = shown(home).getView();
        // Pairs each browse tile with the activity class it must start; the loop clicks each tile
        // and takes that start with next.
        Object[][] tiles = {{R.id.rl_lifestyle_goal, BmiAndTarget.class}, {R.id.rl_settings, SettingScreenActivity.class},
                {R.id.tv_help, HelpMessage.class}, {R.id.rl_lab, LabReportActivity.class},
                {R.id.rl_opd_checkin, ActivityAddDoctorForWebCheckIn.class}};
        for (Object[] tile : tiles) {
            browse.findViewById((Integer) tile[0]).performClick();
            // Unchecked cast from the table's Object cell.
            next((Class<? extends Activity>) tile[1]);
        }
        // This tile swaps the fragment inside the home instead of starting an activity.
        browse.findViewById(R.id.rl_my_doctor).performClick();
        assertTrue(shown(home) instanceof MyDoctorFragment);
        // Back from the doctor tab returns to the home tab, not out of the activity.
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void homeRegistersThePeriodicSyncOfThePatientsAccount() {
        openHome("9822004412");
        // Gives the home four seconds of looper time to register the account and its sync.
        idle();
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.torvovel.esharapp.services.sync");
        assertEquals(1, accounts.length);
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], "com.torvovel.esharapp.data.provider");
        assertEquals(1, syncs.size());
        // PeriodicSync's period is in seconds, so 300 means every five minutes.
        assertEquals(300L, syncs.get(0).period);
        assertEquals("all", syncs.get(0).extras.getString("module"));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.torvovel.esharapp.data.provider"));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void doctorPageExtraOpensThePdfSharedImagesAreRefusedAndARecordResultOpensTheRecords() throws Exception {
        PatientLandingTabActivity home = openHome("9822004413");
        // The file must really exist, because a path that does not exist brings up the download
        // error toast below.
        File pdf = Helper.getPath("report.pdf", 2); // the app's documents folder
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        // The "fragment" extra picks the doctor tab and "pdf_file" names the document to open.
        Intent withPdf = new Intent(app, PatientLandingTabActivity.class).putExtra("fragment", "mydoctor").putExtra("pdf_file", pdf.getPath());
        PatientLandingTabActivity doctors = Robolectric.buildActivity(PatientLandingTabActivity.class, withPdf).setup().get();
        assertTrue(shown(doctors) instanceof MyDoctorFragment);
        // Pops the viewer that the home started for the PDF.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Same extras with a path that does not exist.
        Intent missing = new Intent(app, PatientLandingTabActivity.class).putExtra("fragment", "mydoctor").putExtra("pdf_file", "/nowhere.pdf");
        Robolectric.buildActivity(PatientLandingTabActivity.class, missing).setup();
        assertEquals("Some problem in Downloading PDF", ShadowToast.getTextOfLatestToast());

        // several shared images are refused
        Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(app, PatientLandingTabActivity.class).setType("image/*");
        PatientLandingTabActivity shared = Robolectric.buildActivity(PatientLandingTabActivity.class, many).setup().get();
        // Only the alert whose message starts with the refusal text is answered; its neutral
        // button then lets the activity finish.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) shown).getMessage()).startsWith("Multiple images cannot be shared")) {
                ((AlertDialog) shown).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shared.isFinishing());

        // the search started from the home card answers with a record to show
        shown(home).getView().findViewById(R.id.rl_data_containor_home).performClick();
        Intent search = next(HospitalSearchForOnlineConsultation.class);
        Intent record = new Intent().putExtra("moveToRecord", true).putExtra("mDocID", 1);
        // Delivers the result to the home as the answer to the search intent; moveToRecord makes
        // it open OneViewRecordActivity with the same mDocID.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, record);
        assertEquals(1, next(OneViewRecordActivity.class).getIntExtra("mDocID", 0));
    }

    @Test
    public void familyPopupSwitchesToAMemberAndRemovesOne() {
        // Only registers here; the family member has to exist before the home opens.
        PatientSignUp.registerNewPatient("9822004414", "Leela Nair");
        // a family member added and verified with the PIN the server sends by SMS
        PassCodeActivity family = Robolectric.buildActivity(PassCodeActivity.class,
                new Intent(app, PassCodeActivity.class).putExtra("SETTING", true)).setup().get();
        // Waits for the empty family view before adding, so the add button is in its ready state.
        waitFor(() -> family.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE ? true : null);
        family.findViewById(R.id.text_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_name)).setText("Meera Nair");
        add.findViewById(R.id.female).performClick();
        ((EditText) add.findViewById(R.id.edt_dob)).setText("3-Mar-2010 ");
        add.findViewById(R.id.btn_accept).performClick();
        GridView members = family.findViewById(R.id.gv_patientList);
        waitFor(() -> members.getAdapter().getCount() > 0 ? true : null);
        // The grid holds only the new member, so item 0 gives its id.
        int memberId = ((PatientEntity) members.getAdapter().getItem(0)).getPatientID();
        List<String> sms = Store.messagesTo("+919822004414");
        // The PIN is the text after the last space of the last SMS to the number; a message ending
        // "is 123456" yields "123456".
        String pin = sms.get(sms.size() - 1).substring(sms.get(sms.size() - 1).lastIndexOf(' ') + 1);
        members.getAdapter().getView(0, null, members).findViewById(R.id.add).performClick();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        // One box per character, so the loop expects a PIN of at least six characters.
        int[] boxes = {R.id.var_1, R.id.var_2, R.id.var_3, R.id.var_4, R.id.var_5, R.id.var_6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) pinDialog.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
        // Lets the boxes' posted work run before Done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        pinDialog.findViewById(R.id.rl_done_container).performClick();
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        // Waits until the member row is stored on the phone, which the home's popup reads.
        waitFor(() -> PatientEntity.isPatientExist(memberId, db) ? true : null);

        PatientLandingTabActivity home = goHome();
        View page = shown(home).getView();
        // The arrow shows because the phone now holds a second patient.
        assertEquals(View.VISIBLE, page.findViewById(R.id.drop_arrow_in_home).getVisibility());
        page.findViewById(R.id.tv_user_name).performClick();
        ListView others = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_patient);
        // The popup lists only the other patients, so it has one row, the member.
        assertEquals(1, others.getAdapter().getCount());
        others.getAdapter().getView(0, null, others).findViewById(R.id.rl_profile_container).performClick();
        idle();
        // Switching writes the member's id to the session, which the home then shows.
        assertEquals(String.valueOf(memberId), new SessionManager(app).getUserDetails().get("PtID"));
        assertEquals("Meera Nair", ((TextView) shown(home).getView().findViewById(R.id.tv_user_name)).getText().toString());

        // the popup now lists the primary user, who cannot be removed; back to her
        shown(home).getView().findViewById(R.id.drop_arrow_in_home).performClick();
        ListView rest = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_patient);
        View primary = rest.getAdapter().getView(0, null, rest);
        assertEquals("Leela Nair", ((TextView) primary.findViewById(R.id.patientName)).getText().toString());
        // The primary user's delete button is hidden, so she cannot be removed.
        assertEquals(View.GONE, primary.findViewById(R.id.rl_delete).getVisibility());
        primary.findViewById(R.id.rl_profile_container).performClick();
        idle();
        assertEquals("Leela Nair", ((TextView) shown(home).getView().findViewById(R.id.tv_user_name)).getText().toString());

        // she removes the member from this phone
        shown(home).getView().findViewById(R.id.drop_arrow_in_home).performClick();
        ListView again = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_patient);
        View member = again.getAdapter().getView(0, null, again);
        // With the primary user back in the session, row 0 is the member, and its delete button
        // shows.
        assertEquals(View.VISIBLE, member.findViewById(R.id.rl_delete).getVisibility());
        member.findViewById(R.id.rl_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Checks every stored patient: only the member carries the remove flag 1, and the row is
        // kept rather than deleted. The first name is the failure message.
        for (PatientEntity p : PatientEntity.getPatientData(db)) {
            assertEquals(p.getFirstName(), p.getPatientID() == memberId ? 1 : 0, p.getRemoveFlag());
        }
        // With the member removed, there is no one to switch to, so the arrow is hidden.
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.drop_arrow_in_home).getVisibility());
    }

    /**
     * HostSyncManager is installed as a shadow for this test only.
     */
    @Test
    @Config(shadows = HostSyncManager.class)
    public void dashboardHeaderNamesTheHealthRadarDoctorWhosePlanTheFirstVisitFetched() {
        JsonObject temperature = new JsonObject();
        temperature.addProperty("itemName", "Temperature");
        temperature.addProperty("categoryName", "Vitals");
        temperature.addProperty("questionId", 11);
        // Returns the patient's id, which the sync push and the order lookup use below.
        int patient = MonitoringSteps.onHealthRadarWithPlan("9822004415", "Leela Nair", temperature);
        PatientLandingTabActivity home = goHome();
        firstVisitSynced();
        // the server's next doctors sync keeps the health card's activation
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        // Runs the services that the pushed sync started, since Robolectric does not run them on
        // its own.
        DoctorSteps.runStartedServices();
        home.bottom_navigation.setSelectedItemId(R.id.action_favorites);
        // Child 0 of the dashboard list is the header with the doctors strip.
        View header = laidOut(shown(home).getView().findViewById(R.id.rv_dashboard)).getChildAt(0);
        // The message line is hidden because a doctor is listed.
        assertEquals(View.GONE, header.findViewById(R.id.msgTV).getVisibility());
        RecyclerView doctors = laidOut(header.findViewById(R.id.doctorsRv));
        assertEquals(1, doctors.getChildCount());
        assertEquals("Dr. Meera Iyer", MonitoringSteps.text(doctors.getChildAt(0), R.id.tvDoctorName));

        // ADD DR → the doctor search → a doctor → a condition → Next: the payment screen names that doctor and lists its fee
        assertTrue(header.findViewById(R.id.ivAddDoc).isShown());
        header.findViewById(R.id.ivAddDoc).performClick();
        DoctorSearchForFamily search = Robolectric.buildActivity(DoctorSearchForFamily.class, next(DoctorSearchForFamily.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("Orthopaedic");
        search.findViewById(R.id.searchTv).performClick();
        RecyclerView results = search.findViewById(R.id.rv_data_containor);
        // Returns the row once the search shows exactly one result.
        View sana = waitFor(() -> laidOut(results).getChildCount() == 1 ? results.getChildAt(0) : null);
        assertEquals("Dr. Sana Khan", MonitoringSteps.text(sana, R.id.physioNameTxt));
        assertTrue(sana.isShown());
        sana.performClick();
        HealthRADARComplaintListActivity conditions = Robolectric.buildActivity(HealthRADARComplaintListActivity.class, next(HealthRADARComplaintListActivity.class)).setup().get();
        RecyclerView list = conditions.findViewById(R.id.rvListData);
        // Returns the first condition's clickable row once the list has any rows.
        View fever = waitFor(() -> laidOut(list).getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.rl_parent) : null);
        assertTrue(fever.isShown());
        fever.performClick();
        assertTrue(conditions.findViewById(R.id.txt_next).isShown());
        conditions.findViewById(R.id.txt_next).performClick();
        DoctorPaymentActivity payment = Robolectric.buildActivity(DoctorPaymentActivity.class, next(DoctorPaymentActivity.class)).setup().get();
        assertEquals("Dr. Sana Khan", text(payment, R.id.doctor_name));
        assertTrue(payment.findViewById(R.id.doctor_name).isShown());
        LinearLayout fees = payment.findViewById(R.id.radar_fee_layout);
        // The fee buttons are added after the fees load, so this waits for the first one.
        waitFor(() -> fees.isShown() && fees.getChildCount() > 0 ? true : null);
        View fee = ((LinearLayout) fees.getChildAt(0)).getChildAt(0);
        // A fee reads as the amount in INR, a line break, then the duration.
        assertEquals("INR 1200\n6 Month", ((TextView) fee).getText().toString());
        // the fee asked for goes to the server for that doctor and this patient
        assertTrue(fee.isShown());
        fee.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The order request goes out through a started service, which has to be run by hand.
        DoctorSteps.runStartedServices();
        // The first order the server holds for this patient carries the chosen doctor and the fee.
        JsonObject order = stubserver.PaymentsEndpoints.ordersOf(String.valueOf(patient)).get(0);
        assertEquals("9103", order.get("doctorID").getAsString());
        assertEquals("1200", order.get("amount").getAsString());
    }
}
