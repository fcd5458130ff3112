/*
 * Follows a patient from being put on HealthRADAR by a doctor's clinic to seeing that doctor's ECG
 * monitoring item on a card in the pager opened from the daily popup. The server side is arranged
 * through the endpoint helpers. A push sync and the services it starts bring the change into the
 * local database. The monitoring-doctors screen activates the period, and
 * DrPtSelfMonitoringFirstTimeService downloads the assigned item before the popup is built.
 * HostSyncManager is installed as a shadow, and its adapter is forgotten after the test along with
 * the database.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.family.MonitoringDoctors;
import com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.DoctorsEndpoints;
import stubserver.MonitoringEndpoints;
import stubserver.StubServer;
import stubserver.SyncEndpoints;

/**
 * The ECG card as a patient reaches it: an ECG item in the plan of the doctor the patient is
 * on HealthRADAR with, the daily popup's "Enter" and the card pager it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class EcgCardRouteTest {
    /**
     * One doctor id is used for the clinic link, the HealthRADAR period, the health card and the
     * monitoring item, so all of them point at the same doctor.
     */
    private static final int DOCTOR = 9101;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void dailyPopupOpensTheCardsWithTheEcgCardOfTheDoctorsPlan() {
        int patient = SignedInPatient.register("9822107001", "Nita Joshi");
        // The clinic links and enrols the patient on the server. The push sync tells the app, and
        // running the services it started pulls the change into the local database.
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        SyncEndpoints.clinicPutsPatientOnHealthRadar(patient, DOCTOR, "12/31/2030");
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        PatientEntity me = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase());
        // activated with the health card the clinic issued (as in the monitoring doctors screen)
        SyncEndpoints.clinicIssuesHealthCard(patient, DOCTOR);
        // The monitoring-doctors screen receives the synced patient entity as its family_patient
        // extra.
        MonitoringDoctors doctors = Robolectric.buildActivity(MonitoringDoctors.class,
                new Intent(app, MonitoringDoctors.class).putExtra("family_patient", me)).setup().get();
        RecyclerView list = doctors.findViewById(R.id.monitoringDocRv);
        // waitFor retries activateButton until both the doctor list and that doctor's period list
        // have laid-out rows.
        waitFor(() -> activateButton(list)).performClick();
        // ProgressDialog extends AlertDialog, so progress dialogs shown during activation are
        // skipped until the answering alert appears.
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && !(latest instanceof android.app.ProgressDialog) ? latest : null;
        });

        // The monitoring item as the server hands it out: an ECG control named "Heart rhythm"
        // under Vitals, for the same doctor as above.
        JsonObject rhythm = new JsonObject();
        rhythm.addProperty("itemName", "Heart rhythm");
        rhythm.addProperty("uiControl", "ECG");
        rhythm.addProperty("categoryName", "Vitals");
        rhythm.addProperty("xmlLocation", "Vitals");
        rhythm.addProperty("questionId", 21);
        rhythm.addProperty("frequency", "0");
        rhythm.addProperty("doctorId", DOCTOR);
        rhythm.addProperty("radarEndDateUtc", 1924905600000L); // 31 Dec 2030
        MonitoringEndpoints.assignMonitoringItem(patient, rhythm);
        // handleIntent runs the first-time monitoring download synchronously, so the item is
        // stored before the popup reads its list.
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", me)).create().handleIntent();

        PopupAlarm popup = Robolectric.buildActivity(PopupAlarm.class).setup().get();
        // performItemClick fires the list's item listener for position 1, just as a tap would.
        shadowOf((ListView) popup.findViewById(R.id.lv_listview)).performItemClick(1);
        popup.findViewById(R.id.btn_enter_detail).performClick();
        // The popup's Enter button starts the card screen, and the intent it started is used to
        // build that screen.
        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, shadowOf(popup).getNextStartedActivity()).setup().get();
        ViewPager pager = cards.findViewById(R.id.view_pager);
        boolean ecgCard = false;
        // The pager holds only a few pages as children at a time, so pages are visited one by one;
        // the loop stops at the first page that shows the card.
        for (int page = 0; page < pager.getAdapter().getCount() && !ecgCard; page++) {
            pager.setCurrentItem(page);
            // 300 ms of main-looper time lets the page change settle and the new page's views
            // attach.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int i = 0; i < pager.getChildCount(); i++) {
                View card = pager.getChildAt(i);
                TextView name = card.findViewById(R.id.tv_item_name);
                // A card counts only if it has the ECG view and its item name reads "Heart
                // rhythm", so an ECG card for another item does not satisfy the test.
                ecgCard |= card.findViewById(R.id.cv_ecg_1) != null && name != null && "Heart rhythm".contentEquals(name.getText());
            }
        }
        assertTrue("the ECG card of the doctor's item", ecgCard);
    }

    /** The action of the first doctor's newest HealthRADAR period, once the list is laid out. */
    private static TextView activateButton(RecyclerView doctors) {
        // RecyclerView creates no rows until it is measured and laid out; exact 1080×3000 specs
        // give room for the first doctor and its periods.
        doctors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        doctors.layout(0, 0, 1080, 3000);
        // Returning null makes waitFor try again.
        if (doctors.getChildCount() == 0) {
            return null;
        }
        RecyclerView periods = doctors.getChildAt(0).findViewById(R.id.timeSlotsRv);
        // extendTv is the action view of the first doctor's first period, and the test clicks it
        // to activate the period.
        return periods.getChildCount() == 0 ? null : periods.getChildAt(0).findViewById(R.id.extendTv);
    }
}
