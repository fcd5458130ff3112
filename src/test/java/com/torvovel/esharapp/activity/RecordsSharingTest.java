/*
 * Robolectric tests of the sharing screen against the stub server. Records are seeded through
 * RecordsEndpoints or uploaded through a doctor's Images tab, then picked on the sharing screen's
 * tabs. Pressing share starts the doctor picker with the picks as serializable extras. The picker
 * is built by hand from that captured intent, a doctor is chosen, and the share the server stores
 * is looked up by patient in the Store's shares table and checked. Other tests cover pressing
 * share with nothing picked and the fragment counts after the screen is recreated.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.FetchLabReportFirstTimeService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.DateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.RecordsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Sharing records with a doctor: the records picked on the sharing screen's tabs are
 * handed to the doctor picker, which sends them for the chosen doctor (the stand-in keeps the
 * share); with nothing picked, or no doctor chosen, the screens say so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsSharingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void nothingPickedIsRefused() {
        // A patient exists but nothing is picked, so share must toast and start no screen;
        // nextScreen returning null shows no activity was started.
        RecordsSteps.registerPatient("9822007201", "Anil Joshi");
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        sharing.findViewById(R.id.share).performClick();
        assertEquals("Please select some data for sharing", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ScreenSteps.nextScreen());
    }

    /** Turning the phone keeps one of each list on the sharing screen. */
    @Test
    public void turnedScreenKeepsOneOfEachList() {
        RecordsSteps.registerPatient("9822007204", "Ravi Kale");
        // recreate() destroys and rebuilds the activity as turning the phone would. Four fragments
        // and three container children show the restored lists were not added a second time on top
        // of new ones.
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().recreate().get();
        assertEquals(4, sharing.getSupportFragmentManager().getFragments().size());
        assertEquals(3, ((android.view.ViewGroup) sharing.findViewById(R.id.records_container)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownUploadsAreListedOnceOnTheImagesTabAndShared() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007203", "Nisha Pai");
        // two own PDFs, uploaded from a doctor's records: picked, tagged, sent by the timeline's refresh
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, 9101);
        // Tab 2 is the Images tab. Its host activity, not the tab, receives activity results, so
        // those results are delivered through the host's shadow.
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        ShadowActivity host = (ShadowActivity) Shadow.extract(records);
        for (String name : new String[]{"sugar_report.pdf", "lipid_report.pdf"}) {
            // Each PDF is written into the app's external Download folder so a file URI can be
            // returned as the picker's result.
            File report = new File(app.getExternalFilesDir("Download"), name);
            Files.write(report.toPath(), ("%PDF-1.4 " + name).getBytes(StandardCharsets.US_ASCII));
            images.findViewById(R.id.img_upload).performClick();
            images.findViewById(R.id.layout_pdf).performClick();
            // Upload followed by PDF asks for a document, and request code 4 delivers the written
            // file as if it had been chosen.
            host.callOnActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
            // The tag screen started next is built from its intent, and its first tag is chosen.
            ImageTagActivity tag = Robolectric.buildActivity(ImageTagActivity.class, ScreenSteps.next(ImageTagActivity.class)).setup().get();
            ListView tags = tag.findViewById(R.id.listView);
            tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
            // The tag screen's own result code and intent are passed back under request code 3.
            host.callOnActivityResult(3, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        }
        // Refresh on the timeline starts the upload services; they are run by hand, and the test
        // waits until the server holds both PDFs.
        RecordsSteps.timeline(patient, 9101).findViewById(R.id.refreshLl).performClick();
        DoctorSteps.runStartedServices();
        ScreenSteps.waitFor(() -> Store.all("uploaded_pdfs").size() == 2 ? true : null);

        // the sharing screen's Images tab shows each once (in the own uploads' grid); both are picked and each is sent once
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        sharing.findViewById(R.id.txt_images).performClick();
        GridView mine = sharing.findViewById(R.id.self_image_list);
        ScreenSteps.waitFor(() -> mine.isShown() && mine.getCount() == 2 ? true : null);
        GridView clinics = sharing.getSupportFragmentManager().findFragmentByTag("PatientCaseSheetFragment").getView().findViewById(R.id.list);
        // Counting only when the clinics' grid is shown lets a hidden grid pass, while a shown one
        // must be empty so the uploads are not listed twice.
        assertEquals(0, clinics.isShown() ? clinics.getCount() : 0);
        for (int i = 0; i < 2; i++) {
            mine.performItemClick(mine.getAdapter().getView(i, null, mine), i, i);
        }
        sharing.findViewById(R.id.share).performClick();
        Intent picker = ScreenSteps.next(ShareDoctorActivity.class);
        // The picker receives both uploads as one serializable list under the multimedia key.
        assertEquals(2, ((ArrayList<MultiMediaVO>) picker.getSerializableExtra(ConstantDef.MULTIMEDIA_LIST)).size());

        ShareDoctorActivity share = Robolectric.buildActivity(ShareDoctorActivity.class, picker).setup().get();
        // The picker's first ListView holds the doctors and its first Button sends; the first
        // doctor is chosen before sending.
        ListView doctors = RecordsSteps.firstChild(share, ListView.class);
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        RecordsSteps.firstChild(share, Button.class).performClick();
        // Sending finishes the picker, and waiting on isFinishing covers a send that completes
        // after the click returns.
        ScreenSteps.waitFor(() -> share.isFinishing() ? true : null);
        ArrayList<JsonElement> sent = new ArrayList<>();
        shareOf(patient).getAsJsonArray(ConstantDef.MULTIMEDIA_LIST).forEach(sent::add);
        // Each uploaded PDF's id must be removed from the sent list once, and nothing may remain,
        // so every upload is sent exactly once and nothing else is sent.
        for (JsonObject uploaded : Store.all("uploaded_pdfs")) {
            assertTrue(sent.remove(uploaded.get("inestigationResultDataId")));
        }
        assertTrue(sent.isEmpty());
    }

    /** The share the stand-in keeps for the patient. */
    private static JsonObject shareOf(int patient) {
        // patientID is compared as a string, so the stored id matches whether it is kept as a
        // number or as text. The first match is returned, and no match fails the test.
        for (JsonObject share : Store.all("shares")) {
            if (share.get("patientID").getAsString().equals(String.valueOf(patient))) {
                return share;
            }
        }
        throw new AssertionError("no share of " + patient);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedVisitAndLabReportAreSharedWithTheChosenDoctor() {
        int patient = RecordsSteps.registerPatient("9822007202", "Uma Rao");
        JsonObject visit = new JsonObject();
        visit.addProperty("doctorID", 9101);
        visit.addProperty("clinicID", 611);
        visit.addProperty("doctorName", "Dr. Meera Iyer");
        visit.addProperty("visitType", "nolegacy");
        visit.addProperty("remark", "ptvisit");
        visit.addProperty("dateOfVisit", "09.Dec.2026 10:00");
        RecordsSteps.pads(visit, "Cough");
        // The returned visit id is what the stored share's visit list must hold.
        int visitId = RecordsEndpoints.addVisit(patient, visit);
        RecordsSteps.doctorsOnThePhone(patient, 9101);
        JsonObject lab = new JsonObject();
        lab.addProperty("ptLabOrderId", 411);
        lab.addProperty("doctorId", 501);
        lab.addProperty("clinicId", 20);
        lab.addProperty("labName", "City Lab");
        lab.addProperty("resultCreationDatetime", "11-Dec-2026 09:00");
        lab.addProperty("resultXml", "<report><investigation><test_name>Urea</test_name><observed_value>30</observed_value></investigation></report>");
        // Seeded with no file name or bytes, so the order is picked and shared by its order id,
        // 411, alone.
        RecordsEndpoints.addLabResult(patient, lab, null, null);

        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        // Opening the sharing screen starts several services. The loop drains the started-service
        // queue until it returns null and runs only the lab fetch.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(FetchLabReportFirstTimeService.class.getName())) {
                RecordsSteps.runService(FetchLabReportFirstTimeService.class, service);
            }
        }
        // the visits tab (all doctors' visits): the visit is picked
        ListView visits = sharing.getSupportFragmentManager().findFragmentByTag("RecordsFragment").getView().findViewById(R.id.gridforVisits);
        ScreenSteps.waitFor(() -> visits.getCount() == 1 ? true : null);
        // the list reloads (and drops its picks) while the fetches started on open still write: let them finish
        long settled = System.currentTimeMillis() + 3000;
        ScreenSteps.waitFor(() -> System.currentTimeMillis() > settled ? true : null);
        visits.performItemClick(visits.getAdapter().getView(0, null, visits), 0, visits.getItemIdAtPosition(0));

        sharing.findViewById(R.id.txt_lab).performClick();
        // The Lab tab's fragment must list the fetched order, visibly and as one row, before it is
        // picked.
        ListView orders = sharing.getSupportFragmentManager().findFragmentByTag("LabReportFragment").getView().findViewById(R.id.lv_date);
        ScreenSteps.waitFor(() -> orders.getCount() == 1 ? true : null);
        assertEquals(View.VISIBLE, orders.getVisibility());
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));

        sharing.findViewById(R.id.share).performClick();
        Intent picker = ScreenSteps.next(ShareDoctorActivity.class);
        // The picked order arrives under labreport_list and the picked visit under the visit key,
        // one of each.
        ArrayList<DateModel> picked = (ArrayList<DateModel>) picker.getSerializableExtra("labreport_list");
        assertEquals(1, picked.size());
        assertEquals(Integer.valueOf(411), picked.get(0).getPtLabOrderId());
        assertEquals(1, ((ArrayList<?>) picker.getSerializableExtra(ConstantDef.VISIT_LIST)).size());

        ShareDoctorActivity share = Robolectric.buildActivity(ShareDoctorActivity.class, picker).setup().get();
        ListView doctors = RecordsSteps.firstChild(share, ListView.class);
        // Only one doctor is offered. Sending before choosing must toast, so the same button is
        // pressed again after the doctor is chosen.
        assertEquals(1, doctors.getCount());
        RecordsSteps.firstChild(share, Button.class).performClick();
        assertEquals("Please select a doctor", ShadowToast.getTextOfLatestToast());
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        RecordsSteps.firstChild(share, Button.class).performClick();
        ScreenSteps.waitFor(() -> share.isFinishing() ? true : null);
        // The picker ends with RESULT_OK, and the stored share names doctor 9101 with order 411
        // and the seeded visit's id.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        JsonObject stored = shareOf(patient);
        assertEquals(9101, stored.get("doctorID").getAsInt());
        assertEquals(411, stored.getAsJsonArray("labReportList").get(0).getAsInt());
        assertEquals(visitId, stored.getAsJsonArray(ConstantDef.VISIT_LIST).get(0).getAsInt());
    }
}
