package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.FetchLabReportFirstTimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.nio.charset.StandardCharsets;

import stubserver.RecordsEndpoints;
import stubserver.StubServer;

/**
 * Lab reports (J1.20), the Lab tab of a doctor's records: the lab's result reaches the phone
 * through the first-time fetch the screen starts, the order is listed by date, its investigations and impression show, and its
 * file is named by the server and handed to the download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsLabReportTest {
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
    public void labResultIsListedWithItsInvestigationsAndItsFileIsDownloaded() {
        int patient = RecordsSteps.registerPatient("9822007101", "Leela Nair");
        JsonObject lab = new JsonObject();
        lab.addProperty("ptLabOrderId", 301);
        lab.addProperty("doctorId", 9101);
        lab.addProperty("clinicId", 611);
        lab.addProperty("labName", "City Lab");
        lab.addProperty("resultCreationDatetime", "10-Dec-2026 10:30");
        lab.addProperty("resultXml", "<report><investigation><test_name>Hemoglobin</test_name><observed_value>13.5</observed_value>"
                + "<unit_of_measurement>g/dl</unit_of_measurement></investigation>"
                + "<pathologist_impression>Within normal limits</pathologist_impression></report>");
        RecordsEndpoints.addLabResult(patient, lab, "cbc_301.pdf", "%PDF-1.4 lab".getBytes(StandardCharsets.US_ASCII));

        LabReportActivity screen = (LabReportActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, 9101), 1);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchLabReportFirstTimeService.class.getName(), fetch.getComponent().getClassName());
        RecordsSteps.runService(FetchLabReportFirstTimeService.class, fetch);

        ListView orders = screen.findViewById(R.id.lv_date);
        ScreenSteps.waitFor(() -> orders.getCount() == 1 ? true : null);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));
        ListView investigations = screen.findViewById(R.id.lv_lab_report);
        String shown = RecordsSteps.texts(investigations);
        assertTrue(shown, shown.contains("Hemoglobin") && shown.contains("13.5"));

        RecyclerView files = screen.findViewById(R.id.cardView);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 300);
        View file = files.getChildAt(0).findViewById(R.id.imgIcon);
        assertEquals(View.VISIBLE, file.getVisibility());
        file.performClick();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        ShadowDownloadManager.ShadowRequest request = ScreenSteps.waitFor(() -> downloads.getRequestCount() > 0
                ? shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)) : null);
        assertEquals("https://lab.example/flex/images/cbc_301.pdf", request.getUri().toString());
    }
}
