package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConstantDef;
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
import stubserver.StubServer;

/**
 * A doctor's records tabs (J2.30) → Visits (J2.31) and its prescription PDF (J2.32): the visit the
 * clinic recorded reaches the phone through the visit sync the doctor list starts; the tab (my
 * doctors → the doctor's hub → Records) lists it with its case summary, and the
 * menu button fetches the PDF the server builds from that visit and saves it.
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

    private static PatientRecordsActivity visitsTab(int patient) {
        return (PatientRecordsActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 0);
    }

    @Test
    public void clinicVisitIsListedWithItsSummaryAndItsPrescriptionPdfOpens() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007001", "Kiran Shah");
        JsonObject visit = new JsonObject();
        visit.addProperty("doctorID", DOCTOR);
        visit.addProperty("clinicID", 611);
        visit.addProperty("doctorName", "Dr. Meera Iyer");
        visit.addProperty("clinicName", "Hill Clinic");
        visit.addProperty("visitType", "nolegacy");
        visit.addProperty("dateOfVisit", "12.Dec.2026 10:30");
        visit.addProperty("rxPad", rxPad("Viral fever"));
        visit.addProperty("docPad", pad("doctorImpression", "history", "Fever for 3 days", "history", "historyNotes",
                "exam", "examNotes", "stage", "stageNotes", "testresult", "testresultnotes"));
        visit.addProperty("planPad", pad("planNotesPad", "planNotes", "Rest and fluids", "planNotes"));
        int visitId = RecordsEndpoints.addVisit(patient, visit);

        PatientRecordsActivity tab = visitsTab(patient);
        ScreenSteps.waitFor(() -> ((ListView) tab.findViewById(R.id.gridforVisits)).getCount() == 1 ? true : null);
        ListView summary = tab.findViewById(R.id.gridforcasesummary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertTrue(RecordsSteps.texts(summary).contains("Viral fever"));

        // the tab's own handler of the saved file is empty (first commit): the PDF is saved, not opened here
        menuButton(tab).performClick();
        File pdf = new File(app.getExternalFilesDir(null), ConstantDef.RX_PDF_LOCATION + "/RX_" + torvovelId() + "_" + visitId + ".pdf");
        ScreenSteps.waitFor(() -> pdf.length() > 0 ? true : null);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Dr. Meera Iyer") && text.contains("Visit " + visitId) && text.contains("Viral fever"));
        }
    }

    @Test
    public void offlinePdfTapSaysNotConnected() {
        PatientRecordsActivity tab = visitsTab(RecordsSteps.registerPatient("9822007002", "Ravi Kumar"));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menuButton(tab).performClick();
        assertEquals("you are not connected to internet!!!", ScreenSteps.waitFor(ShadowToast::getTextOfLatestToast));
    }

    /** A prescription pad as the clinic's software writes it: every section, only the diagnosis filled in. */
    private static String rxPad(String diagnosis) {
        return pad("rxpad", "diagnosis", diagnosis, "admissionnotes", "caseOf", "complaint", "dateofadmission",
                "dateofdischarge", "diagnosis", "diet", "followUp", "followUpNotes", "followUpStatus", "immunizationNotes",
                "instruction", "investgation", "ipd", "management", "medicine", "mlc", "mrn", "orthotics", "phyExercise",
                "procedure", "pwReferral", "receptionnotes", "resultNotes", "room", "selfMonitoring", "surgery", "teamNotes",
                "treatmentNotes");
    }

    /** A pad with the given sections, each with its text (filled for one of them) and notes. */
    private static String pad(String root, String filled, String text, String... sections) {
        StringBuilder pad = new StringBuilder("<" + root + ">");
        for (String section : sections) {
            pad.append('<').append(section).append("><text>").append(section.equals(filled) ? text : "")
                    .append("</text><additionalNotes></additionalNotes></").append(section).append('>');
        }
        return pad.append("</").append(root).append('>').toString();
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
