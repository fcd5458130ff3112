package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.RecordsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A doctor's records tabs → Visits and its prescription PDF: the visit the
 * clinic recorded reaches the phone through the visit sync the doctor list starts; the tab (my
 * doctors → the doctor's hub → Records) lists it with its case summary, and the
 * menu button fetches the PDF the server builds from that visit, saves it and opens it; the doctor's record
 * timeline shows the visit's card (its diagnosis, history and notes shown), whose Print opens that PDF, and keeps it after its refresh; beside a note the patient sends, each card's MENU keeps its own tint. A prescription snapshot the
 * clinic took shows as the visit's picture; its download fetches the original. A visit the clinic
 * recorded without a remark shows on the timeline too.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsVisitsTest {
    private static final int DOCTOR = 9101;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** Opens the patient's Visits tab and waits until its one visit is listed. */
    private static PatientRecordsActivity visitsTabWithOneVisit(int patient) {
        PatientRecordsActivity tab = visitsTab(patient);
        ScreenSteps.waitFor(() -> ((ListView) tab.findViewById(R.id.gridforVisits)).getCount() == 1 ? true : null);
        return tab;
    }

    private static PatientRecordsActivity visitsTab(int patient) {
        return (PatientRecordsActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 0);
    }

    @Test
    public void clinicVisitIsListedWithItsSummaryAndItsPrescriptionPdfOpens() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007001", "Kiran Shah");
        JsonObject visit = clinicVisit("12.Dec.2026 10:30", "Viral fever");
        visit.addProperty("remark", "ptvisit");
        int visitId = RecordsEndpoints.addVisit(patient, visit);

        PatientRecordsActivity tab = visitsTabWithOneVisit(patient);
        ListView summary = tab.findViewById(R.id.gridforcasesummary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertTrue(RecordsSteps.texts(summary).contains("Viral fever"));

        // the PDF is saved and opened in a PDF viewer
        menuButton(tab).performClick();
        File pdf = new File(app.getExternalFilesDir(null), ConstantDef.RX_PDF_LOCATION + "/RX_" + torvovelId() + "_" + visitId + ".pdf");
        Intent opened = ScreenSteps.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(FileProvider.getUriForFile(app, Helper.FILE_PROVIDER_AUTHORITY, pdf), opened.getData());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Dr. Meera Iyer") && text.contains("Visit " + visitId) && text.contains("Viral fever"));
        }

        // the doctor's timeline shows the visit as a card; its menu's Print opens that PDF
        RecordsSteps.leaveTheDoctor();
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        View card = visitCard(timeline, "Viral fever");
        String shown = RecordsSteps.shownTexts(card);
        assertTrue(shown, shown.contains("Viral fever") && shown.contains("Fever for 3 days") && shown.contains("Rest and fluids"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_drop_down).getVisibility());
        card.findViewById(R.id.iv_drop_down).performClick();
        View print = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_doctor_remove);
        assertEquals("Print", ((TextView) print.findViewById(R.id.remove)).getText().toString());
        print.performClick();
        Intent viewer = ScreenSteps.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(FileProvider.getUriForFile(app, Helper.FILE_PROVIDER_AUTHORITY, pdf), viewer.getData());

        // the timeline's refresh syncs the visit again; the timeline opened again still shows its card
        timeline.findViewById(R.id.refreshLl).performClick();
        DoctorSteps.runStartedServices();
        OneViewRecordActivity again = RecordsSteps.timeline(patient, DOCTOR);
        visitCard(again, "Viral fever");

        // the patient sends the doctor a note; on the timeline opened again the note's card and the
        // visit's card each keep their own MENU tint (white on the note's card, slate on the visit's)
        ((EditText) again.findViewById(R.id.et_txt)).setText("Feeling better today");
        again.findViewById(R.id.iv_send).performClick();
        ScreenSteps.waitFor(() -> Store.all("visits").stream().anyMatch(v -> v.toString().contains("Feeling better today")) ? true : null);
        OneViewRecordActivity withNote = RecordsSteps.timeline(patient, DOCTOR);
        assertEquals("note card's MENU", menuTint(R.color.white), menuTint(visitCard(withNote, "Feeling better today")));
        assertEquals("visit card's MENU", menuTint(R.color.new_filter_icon_color), menuTint(visitCard(withNote, "Viral fever")));
    }

    @Test
    public void clinicVisitWithoutRemarkShowsOnTheTimeline() {
        int patient = RecordsSteps.registerPatient("9822007004", "Leela Nair");
        RecordsEndpoints.addVisit(patient, clinicVisit("10.Dec.2026 09:15", "Migraine"));

        PatientRecordsActivity tab = visitsTabWithOneVisit(patient);
        RecordsSteps.leaveTheDoctor();
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        String shown = RecordsSteps.shownTexts(visitCard(timeline, "Migraine"));
        assertTrue(shown, shown.contains("Migraine"));
    }

    @Test
    public void shortDiagnosisShowsInTheCaseSummary() {
        int patient = RecordsSteps.registerPatient("9822007005", "Asha Rao");
        RecordsEndpoints.addVisit(patient, clinicVisit("09.Dec.2026 11:00", "HT"));

        PatientRecordsActivity tab = visitsTabWithOneVisit(patient);
        String summary = RecordsSteps.texts((ListView) tab.findViewById(R.id.gridforcasesummary));
        assertTrue(summary, summary.contains("HT"));
    }

    @Test
    public void visitWithoutDoctorsImpressionShowsItsCaseSummary() {
        int patient = RecordsSteps.registerPatient("9822007006", "Meena Das");
        JsonObject visit = clinicVisit("08.Dec.2026 16:20", "Sinusitis");
        visit.remove("docPad");
        RecordsEndpoints.addVisit(patient, visit);

        PatientRecordsActivity tab = visitsTabWithOneVisit(patient);
        String summary = RecordsSteps.texts((ListView) tab.findViewById(R.id.gridforcasesummary));
        assertTrue(summary, summary.contains("Sinusitis"));
    }

    /** A visit the doctor recorded at Hill Clinic, with its pads for the diagnosis. */
    private static JsonObject clinicVisit(String dateOfVisit, String diagnosis) {
        JsonObject visit = new JsonObject();
        visit.addProperty("doctorID", DOCTOR);
        visit.addProperty("clinicID", 611);
        visit.addProperty("doctorName", "Dr. Meera Iyer");
        visit.addProperty("clinicName", "Hill Clinic");
        visit.addProperty("visitType", "nolegacy");
        visit.addProperty("dateOfVisit", dateOfVisit);
        RecordsSteps.pads(visit, diagnosis);
        return visit;
    }

    /** The tint a card's MENU is drawn with, and the tint of a colour. */
    private static String menuTint(View card) {
        PorterDuffColorFilter filter = (PorterDuffColorFilter) ((ImageView) card.findViewById(R.id.iv_drop_down)).getDrawable().getColorFilter();
        return filter.getMode() + " #" + Integer.toHexString(filter.getColor());
    }

    private String menuTint(int color) {
        return PorterDuff.Mode.SRC_ATOP + " #" + Integer.toHexString(app.getColor(color));
    }

    /** The timeline's card that shows the text (waited for). */
    private static View visitCard(OneViewRecordActivity timeline, String text) {
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        return ScreenSteps.waitFor(() -> {
            for (int i = 0; rows.getAdapter() != null && i < RecordsSteps.laidOut(rows).getChildCount(); i++) {
                if (RecordsSteps.texts(rows.getChildAt(i)).contains(text)) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
    }

    @Test
    public void prescriptionSnapshotIsShownAndItsOriginalOpensFullScreen() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007003", "Hari Menon");
        JsonObject visit = new JsonObject();
        visit.addProperty("doctorID", DOCTOR);
        visit.addProperty("clinicID", 611);
        visit.addProperty("doctorName", "Dr. Meera Iyer");
        visit.addProperty("visitType", "nolegacy");
        visit.addProperty("remark", "rx_snapshot");
        visit.addProperty("dateOfVisit", "11.Dec.2026 17:45");
        RecordsSteps.pads(visit, "Sprain");
        int visitId = RecordsEndpoints.addVisit(patient, visit);
        byte[] snapshot = "rx snapshot picture".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        RecordsEndpoints.addVisitImage(patient, visitId, DOCTOR, "rx_" + visitId + ".jpg", snapshot);

        PatientRecordsActivity tab = visitsTab(patient);
        View download = tab.findViewById(R.id.tv_rx_snapshot_download);
        ScreenSteps.waitFor(() -> tab.findViewById(R.id.rv_rx_snapshot).isShown() && download.isShown() ? true : null);
        download.performClick();
        DoctorSteps.runStartedServices();
        File original = Helper.getPath("original_rx_" + visitId + ".jpg", 0);
        assertArrayEquals(snapshot, java.nio.file.Files.readAllBytes(original.toPath()));
        View zoom = tab.findViewById(R.id.iv_rx_snapshot_zoom);
        ScreenSteps.waitFor(() -> zoom.isShown() ? true : null);
        zoom.performClick();
        assertEquals(original.getAbsolutePath(), ScreenSteps.next(ShowFullImageActivity.class).getStringExtra("imagePath"));
    }

    @Test
    public void offlinePdfTapSaysNotConnected() {
        PatientRecordsActivity tab = visitsTab(RecordsSteps.registerPatient("9822007002", "Ravi Kumar"));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menuButton(tab).performClick();
        assertEquals("you are not connected to internet!!!", ScreenSteps.waitFor(ShadowToast::getTextOfLatestToast));
    }

    /** The floating menu's own button (the menu opens on its tap). */
    private static View menuButton(PatientRecordsActivity tab) {
        ViewGroup menu = tab.findViewById(R.id.material_design_android_floating_action_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = menu.getChildCount() - 1; i >= 0; i--) {
            if (menu.getChildAt(i) instanceof FloatingActionButton) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu button");
    }

    private int torvovelId() {
        return Integer.parseInt(new SessionManager(app).getUserDetails().get(SessionManager.PT_EVOLKOID));
    }
}
