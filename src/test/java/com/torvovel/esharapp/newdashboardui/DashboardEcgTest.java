package com.torvovel.esharapp.newdashboardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.LicensedKit;
import com.evdabex.ecg.record.RecordingActivity;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.service.UploadImageService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** The ECG item of the self-monitoring dashboard: history list (J6.1), licence refusal, send (J6.4). */
@RunWith(RobolectricTestRunner.class)
public class DashboardEcgTest {
    private static final int PATIENT = 7;
    private static final int SENDER = 8;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        new SessionManager(app).saveToPref(SessionManager.DOCTOR_ID, "7");
        new SessionManager(app).saveToPref(SessionManager.DOCTOR_NAME, "Asha");
    }

    private Activity openEcgItem(int patientId) {
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(patientId);
        patient.setFirstName("Asha");
        Intent intent = new Intent(app, DashboardDetailActivity.class)
                .putExtra("item_name", "ECG").putExtra("family_patient", patient);
        Activity screen = Robolectric.buildActivity(DashboardDetailActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void historyListShowsTheStoredEcgReports() throws Exception {
        for (long created : new long[]{1_700_000_000_000L, 1_700_100_000_000L}) {
            File pdf = new File(Helper.setPath(2), "original_" + created + ".pdf");
            Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
            MultiMediaVO vo = new MultiMediaVO(0, 0, "", "", "", "ECG", "Picture", PATIENT, "thumb_" + created + ".pdf",
                    pdf.getName(), created + ".pdf", "jpg", pdf.getAbsolutePath(), 0);
            vo.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
            vo.setDateCreatedOn(created);
            vo.setDoctorID(1);
            vo.setInvestigationID(1000);
            MultiMediaVO.persisitPtInvestigationResultContentResolver(vo, DbHelper.getInstance(app).getWritableDatabase(),
                    false, app.getContentResolver());
        }

        Activity screen = openEcgItem(PATIENT);

        assertEquals("ECG", ((TextView) screen.findViewById(R.id.tv_item_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rv_data_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ll_ecg_view).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().getPath().endsWith("original_1700100000000.pdf"));
    }

    @Test
    public void refusedLicenceClosesTheWaitDialogWithoutRecording() throws Exception {
        StubServer.ensureStarted();
        ContentValues item = new ContentValues();
        item.put("patientId", 0);
        item.put("itemName", "ECG");
        DbHelper.getInstance(app).getWritableDatabase().insert(DrPtSelfMonitoring.TABLE_DR_PT_SELF_MONITOR, null, item);
        Activity screen = openEcgItem(PATIENT);

        screen.findViewById(R.id.iv_add_new_data).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());

        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sentRecordingIsStoredAsPdfAndUploaded() throws Exception {
        StubServer.ensureStarted();
        LicensedKit.install(app);
        Activity screen = openEcgItem(SENDER);

        Activity recorder = Robolectric.buildActivity(RecordingActivity.class,
                EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ((DashboardDetailActivity) screen).onActivityResult(1010, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), review.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(EcgDetailActivity.class, review).setup().get();
        detail.findViewById(R.id.tvSendBtn).performClick();
        shadowOf(screen).receiveResult(review, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> ecgRows() == 1);

        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(MultimediaIntentService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(MultimediaIntentService.class, sync).create().handleIntent();
        for (Intent upload; (upload = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
            Robolectric.buildIntentService(UploadImageService.class, upload).create().handleIntent();
        }

        try (Cursor row = app.getContentResolver().query(PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(SENDER)}, null)) {
            row.moveToFirst();
            JsonObject stored = Store.get("uploaded_pdfs", row.getString(row.getColumnIndex("pt_investigation_id")));
            assertTrue(stored.get("content").getAsString().startsWith("JVBERi0")); // "%PDF-" in Base64
            assertEquals(stored.get("inestigationResultDataId").getAsString(),
                    row.getString(row.getColumnIndex("inestigation_result_data_id")));
        }
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_data_list)).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private int ecgRows() {
        try (Cursor c = app.getContentResolver().query(PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(SENDER)}, null)) {
            return c.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
