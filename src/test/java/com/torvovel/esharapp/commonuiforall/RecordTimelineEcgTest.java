package com.torvovel.esharapp.commonuiforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.LicensedKit;
import com.evdabex.ecg.record.RecordingActivity;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * ECG from the patient's record timeline with a doctor (J6.7, J6.5). Its entry, the sheet's "ECG"
 * row (llECG), is hidden by the screen itself; its handler is run directly, the licence check
 * behind it refuses, and the tests go on from the recording screen behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTimelineEcgTest {
    private static final int PATIENT = 9;
    private final Application app = RuntimeEnvironment.getApplication();
    private OneViewRecordActivity screen;

    @Before
    public void openTimelineAndChooseEcg() throws Exception {
        StubServer.ensureStarted();
        SessionManager session = new SessionManager(app);
        session.saveToPref(SessionManager.DOCTOR_ID, "9");
        session.saveToPref(SessionManager.DOCTOR_ORGID, "20");
        session.saveToPref(SessionManager.DOCTOR_NAME, "Ravi");
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(PATIENT);
        patient.setFirstName("Ravi");
        patient.setTorvovelID(900);
        patient.setAge("30");
        patient.setGender("Male");
        PatientEntity.insertFamilyMember(patient, app, app.getContentResolver());
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        doctor.setApptClinicId(20);
        Intent intent = new Intent(app, OneViewRecordActivity.class)
                .putExtra("doctorDetail", "{\"id\":5}").putExtra("remote_consultation_doc", doctor)
                .putExtra("family_patient", patient);
        screen = Robolectric.buildActivity(OneViewRecordActivity.class, intent).setup().get();

        screen.findViewById(R.id.iv_add_more).performClick();
        View ecg = ShadowDialog.getLatestDialog().findViewById(R.id.llECG);
        assertEquals(View.GONE, ecg.getVisibility());
        ecg.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        LicensedKit.install(app);
    }

    /** The recording screen's result, handed to the timeline as the system would; the review it opens. */
    private Intent recordAndReview() {
        Activity recorder = Robolectric.buildActivity(RecordingActivity.class,
                EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        screen.onActivityResult(101, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("Ravi", review.getStringExtra("patient_name"));
        return review;
    }

    @Test
    public void sentEcgJoinsTheTimelineAsTheDoctorsReport() throws Exception {
        Intent review = recordAndReview();
        RecyclerView timeline = screen.findViewById(R.id.rv_data_containor);
        int shown = timeline.getAdapter().getItemCount();
        Activity detail = Robolectric.buildActivity(EcgDetailActivity.class, review).setup().get();
        detail.findViewById(R.id.tvSendBtn).performClick();
        shadowOf(screen).receiveResult(review, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        try (Cursor row = app.getContentResolver().query(PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(PATIENT)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5, row.getInt(row.getColumnIndex("doctorId")));
            assertEquals(1000, row.getInt(row.getColumnIndex("investigation_id")));
            assertTrue(row.getString(row.getColumnIndex("original_video_id_path")).endsWith(".pdf"));
        }
        assertEquals(shown + 1, timeline.getAdapter().getItemCount());
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(MultimediaIntentService.class.getName()));
    }

    @Test
    public void newReadingOpensTheRecordingScreenAgain() {
        Intent review = recordAndReview();
        Activity detail = Robolectric.buildActivity(EcgDetailActivity.class, review).setup().get();
        detail.findViewById(R.id.tvNewReadingBtn).performClick();
        shadowOf(screen).receiveResult(review, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), again.getComponent().getClassName());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
