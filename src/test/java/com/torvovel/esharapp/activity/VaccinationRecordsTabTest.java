/*
 * Follows a signed-up patient into a doctor's records, covering the vaccination tab and the growth
 * chart, against the stub server. The first test opens vaccinations from the record timeline,
 * which brings the clinic's schedule to the phone. It then records doses on the server for the
 * patient and for a child, and checks the due and done lists, the done detail table and the
 * printed chart. The second test saves a height and a weight and waits for the visit upload.
 * Screens are built with Robolectric from the intents the app starts, and each waitFor lambda
 * returns null to keep waiting.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.immunization.ImmunizationNewActivity;
import com.torvovel.esharapp.activity.immunization.VaccinationActivity;
import com.torvovel.esharapp.activity.immunization.VaccinationDetailActivity;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.commonuiforall.RecordSheet;
import com.torvovel.esharapp.entity.PatientEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.ImmunizationEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Vaccinations of a doctor's records and the growth chart, on the app's route for a patient who signed up: my
 * doctors → refresh → the doctor's hub → Records → Vaccination tab. The clinic's schedule reached
 * the phone when the patient opened the vaccinations from the record timeline; a dose the clinic
 * recorded comes from the server and is listed as done; the chart is printed by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccinationRecordsTabTest {
    private static final int DOCTOR = 9101;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void clinicsDoseIsListedAsDoneAndTheChartIsPrinted() throws Exception {
        int patient = RecordsSteps.registerPatient("9822107001", "Asha Rao");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        // The add-more button opens a dialog, and its immunization item starts the vaccinations
        // screen that next hands over.
        timeline.findViewById(R.id.iv_add_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_immunization).performClick();
        ImmunizationNewActivity vaccinations = Robolectric.buildActivity(ImmunizationNewActivity.class,
                ScreenSteps.next(ImmunizationNewActivity.class)).setup().get();
        // Seeing "MMR 1" in the chart container means the clinic's schedule is on the phone. The
        // tab read further down depends on that schedule.
        ScreenSteps.waitFor(() -> RecordsSteps.texts((android.view.View) vaccinations.findViewById(R.id.immunization_chart_container)).contains("MMR 1") ? true : null);

        // A dose given 30 days ago, recorded at age "30Y" with status Given.
        JsonObject mmr = new JsonObject();
        mmr.addProperty("dose", "MMR 1");
        mmr.addProperty("status", "Given");
        mmr.addProperty("administeredDateUTC", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
        mmr.addProperty("ptExactAge", "30Y");
        mmr.addProperty("dateUTC", System.currentTimeMillis());
        mmr.addProperty("intStatus", 1);
        // The dose is recorded only on the server; the phone first sees it when the records tab
        // loads.
        ImmunizationEndpoints.recordDose(patient, mmr);
        // Tab index 3 of the doctor's records is the vaccination tab, and it is cast to
        // VaccinationActivity.
        VaccinationActivity tab = (VaccinationActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 3);
        ScreenSteps.waitFor(() -> RecordsSteps.texts(tab.getWindow().getDecorView()).length() > 0 ? true : null);

        // The parent has nothing due, so tapping due only shows a toast and starts no screen.
        tab.findViewById(R.id.txt_vaccination_due).performClick();
        assertEquals("No Vaccination Due data available", ShadowToast.getTextOfLatestToast());
        // The done tap is repeated inside the wait until it starts a screen, because the list may
        // not be loaded at the first tap. The started intent is kept for the detail screen further
        // down.
        Intent done = ScreenSteps.waitFor(() -> {
            tab.findViewById(R.id.txt_vaccination_done).performClick();
            return ScreenSteps.nextScreen();
        });
        assertEquals("Vaccination Done", done.getStringExtra("header"));

        // the family's baby: the clinic recorded her BCG; her vaccinations show it, and her MMR 1 (not her parent's) as due
        PatientEntity child = RecordSheet.child(7001, "Mira", "F", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(32)));
        // BCG was given 31 days ago to a child born 32 days ago, so she was one day old, which
        // matches ptExactAge "1D".
        JsonObject bcg = new JsonObject();
        bcg.addProperty("dose", "BCG");
        bcg.addProperty("status", "Given");
        bcg.addProperty("administeredDateUTC", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        bcg.addProperty("dateUTC", System.currentTimeMillis());
        bcg.addProperty("ptExactAge", "1D");
        bcg.addProperty("intStatus", 1);
        // The dose is recorded under the child's id, so it must not show among the parent's doses.
        ImmunizationEndpoints.recordDose(child.getPatientID(), bcg);
        ImmunizationNewActivity hers = Robolectric.buildActivity(ImmunizationNewActivity.class,
                RecordSheet.open(child, R.id.lv_immunization)).setup().get();
        String shown = ScreenSteps.waitFor(() -> {
            android.view.ViewGroup list = hers.findViewById(R.id.vaccineListView);
            if (list == null) {
                return null; // the list's fragment is not attached yet
            }
            // laidOut makes the list's rows exist, and texts then gathers their text so the wait
            // can search it.
            String t = RecordsSteps.texts(RecordsSteps.laidOut(list));
            return t.contains("At Age : 1D") ? t : null;
        });
        // Her list must show MMR 1, still due for her, but not the parent's "30Y" dose. The
        // collected text serves as the failure message.
        assertTrue(shown, shown.contains("MMR 1") && !shown.contains("At Age : 30Y"));

        // Built from the done intent captured earlier, so its table is the parent's: MMR 1, and no
        // BCG.
        Activity detail = Robolectric.buildActivity(VaccinationDetailActivity.class, done).setup().get();
        String parents = RecordsSteps.texts((android.view.View) detail.findViewById(R.id.table));
        assertTrue(parents, parents.contains("MMR 1") && !parents.contains("BCG"));

        tab.findViewById(R.id.txt_print_vaccination_chart).performClick();
        Intent viewer = ScreenSteps.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The PDF bytes are read through the content resolver as ISO-8859-1, which maps each byte
        // to one char, so the literal "(MMR 1: Given on " can be searched in the raw file.
        String pdf = new String(app.getContentResolver().openInputStream(viewer.getData()).readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.contains("(MMR 1: Given on "));
    }

    /** The growth chart from the same timeline for the signed-up patient: a reading is kept and uploaded on leaving. */
    @Test
    public void growthChartKeepsAReadingOfTheSignedUpPatient() {
        int patient = RecordsSteps.registerPatient("9822107002", "Kiran Rao");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        timeline.findViewById(R.id.iv_add_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_growth_chart).performClick();
        ActivityController<GrowthChartActivity> growth = Robolectric.buildActivity(GrowthChartActivity.class,
                ScreenSteps.next(GrowthChartActivity.class)).setup();
        // The add icon opens a popup where height 164 and weight 58 are typed and saved.
        growth.get().findViewById(R.id.addIcon).performClick();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) popup.findViewById(R.id.edt_height)).setText("164");
        ((android.widget.EditText) popup.findViewById(R.id.edt_weight)).setText("58");
        popup.findViewById(R.id.txt_save).performClick();
        // Leaving the screen (pause, then stop) triggers the upload. The wait takes the first
        // stored visit that contains both "164" and "Vitals by patient".
        growth.pause().stop();
        JsonObject visit = ScreenSteps.waitFor(() -> Store.all("visits").stream()
                .filter(v -> v.toString().contains("164") && v.toString().contains("Vitals by patient")).findFirst().orElse(null));
        // The uploaded visit must belong to the signed-up patient's id.
        assertEquals(patient, visit.getAsJsonObject("patientVisitDetails").get("patientID").getAsInt());
    }
}
