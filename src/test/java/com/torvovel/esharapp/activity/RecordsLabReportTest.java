/*
 * Robolectric tests that drive the Lab tab of a doctor's records against the stub server. Each
 * test registers its own patient under a different phone number and seeds lab results through
 * RecordsEndpoints. It then opens the tab, runs by hand the fetch service the tab started, and
 * clicks the single order in the date list. The first test checks the investigations, the
 * impression, and the file click both offline and online. The second checks a test name repeated
 * after a row with no value, and the third follows a two-image order through the grid and the
 * pager to the saved original.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.FetchLabReportFirstTimeService;
import com.torvovel.esharapp.utils.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubserver.RecordsEndpoints;
import stubserver.StubServer;

/**
 * Lab reports, the Lab tab of a doctor's records: the lab's result reaches the phone
 * through the first-time fetch the screen starts, the order is listed by date, its investigations and impression show, and its
 * file is named by the server and handed to the download manager (offline: refused). An order's several images open
 * as a group and in the image pager, which fetches the original from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsLabReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before each test so every endpoint seeded below has a server to answer.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Runs after each test so the next test does not reuse this test's database.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void labResultIsListedWithItsInvestigationsAndItsFileIsDownloaded() {
        // The returned id keys every record seeded below and the records screen opened for this
        // patient.
        int patient = RecordsSteps.registerPatient("9822007101", "Leela Nair");
        // One investigation and one pathologist impression, so each of the screen's two lists gets
        // a single entry to assert on.
        JsonObject lab = labResult(301, "<report><investigation><test_name>Hemoglobin</test_name><observed_value>13.5</observed_value>"
                + "<unit_of_measurement>g/dl</unit_of_measurement></investigation>"
                + "<pathologist_impression>Within normal limits</pathologist_impression></report>");
        // The file name given here is what the download URL must end with later.
        RecordsEndpoints.addLabResult(patient, lab, "cbc_301.pdf", "%PDF-1.4 lab".getBytes(StandardCharsets.US_ASCII));

        // Opening tab 1 only starts the first-time fetch, because Robolectric records started
        // services without running them, so the order is not listed yet.
        LabReportActivity screen = (LabReportActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, 9101), 1);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchLabReportFirstTimeService.class.getName(), fetch.getComponent().getClassName());
        // Running the captured intent here lets the fetched order reach the data the date list
        // reads.
        RecordsSteps.runService(FetchLabReportFirstTimeService.class, fetch);

        ListView orders = screen.findViewById(R.id.lv_date);
        // waitFor keeps polling while the lambda returns null, so this waits until the fetch has
        // been written and exactly one order is listed.
        ScreenSteps.waitFor(() -> orders.getCount() == 1 ? true : null);
        // Clicking the only order, at position 0, shows its investigations and impression.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));
        RecyclerView investigations = RecordsSteps.laidOut((RecyclerView) screen.findViewById(R.id.rv_lab_report));
        assertTrue("the report is on screen", investigations.isShown());
        String shown = RecordsSteps.shownTexts(investigations);
        assertTrue(shown, shown.contains("Hemoglobin") && shown.contains("13.5"));
        assertTrue(RecordsSteps.texts((ListView) screen.findViewById(R.id.lv_pathologist_impressions)).contains("Within normal limits"));

        RecyclerView files = screen.findViewById(R.id.cardView);
        // Measured and laid out by hand with a 1000 by 300 box so the adapter binds its first row
        // and getChildAt(0) has a view to return.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 300);
        View file = files.getChildAt(0).findViewById(R.id.imgIcon);
        assertEquals(View.VISIBLE, file.getVisibility());
        // The current network is kept so it can be restored after the offline click.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the click must take the offline branch and show the toast instead
        // of queuing a download.
        shadowOf(network).setActiveNetworkInfo(null);
        file.performClick();
        assertEquals(app.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        // With the network restored, the same click queues a request with the download manager.
        shadowOf(network).setActiveNetworkInfo(online);
        file.performClick();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The last queued request is taken, and waitFor covers a request queued after the click
        // returns.
        ShadowDownloadManager.ShadowRequest request = ScreenSteps.waitFor(() -> downloads.getRequestCount() > 0
                ? shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)) : null);
        assertEquals("https://lab.example/flex/images/cbc_301.pdf", request.getUri().toString());
    }

    @Test
    public void testRepeatedAfterARowWithoutAValueIsListed() {
        int patient = RecordsSteps.registerPatient("9822007103", "Asha Menon");
        // The first row has a test name but no observed value, and the second repeats the name
        // with 13.5. The assertion below needs that value on screen, so the repeat must not be
        // dropped in favour of the valueless row.
        JsonObject lab = labResult(303, "<report><investigation><test_name>Hemoglobin</test_name></investigation>"
                + "<investigation><test_name>Hemoglobin</test_name><observed_value>13.5</observed_value></investigation></report>");
        RecordsEndpoints.addLabResult(patient, lab, "cbc_303.pdf", "%PDF-1.4 lab".getBytes(StandardCharsets.US_ASCII));

        LabReportActivity screen = (LabReportActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, 9101), 1);
        // Runs the fetch the tab started, without the class check the first test makes.
        RecordsSteps.runService(FetchLabReportFirstTimeService.class, shadowOf(app).getNextStartedService());
        ListView orders = screen.findViewById(R.id.lv_date);
        ScreenSteps.waitFor(() -> orders.getCount() == 1 ? true : null);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));
        String shown = RecordsSteps.shownTexts(RecordsSteps.laidOut((RecyclerView) screen.findViewById(R.id.rv_lab_report)));
        assertTrue(shown, shown.contains("13.5"));
    }

    /** A lab result that doctor 9101's clinic 611 got from City Lab, with the report given. */
    private static JsonObject labResult(int order, String resultXml) {
        // Only the order id and the report differ between callers; doctor 9101 is the doctor whose
        // records the tests open.
        JsonObject lab = new JsonObject();
        lab.addProperty("ptLabOrderId", order);
        lab.addProperty("doctorId", 9101);
        lab.addProperty("clinicId", 611);
        lab.addProperty("labName", "City Lab");
        lab.addProperty("resultCreationDatetime", "10-Dec-2026 10:30");
        lab.addProperty("resultXml", resultXml);
        return lab;
    }

    @Test
    public void labOrdersImagesOpenAsAGroupAndTheirOriginalIsFetched() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007102", "Farah Khan");
        byte[][] scans = {"first scan".getBytes(StandardCharsets.US_ASCII), "second scan".getBytes(StandardCharsets.US_ASCII)};
        // Both results share order 302 and differ only in file name and bytes, so they must appear
        // as one order carrying two images.
        for (int i = 0; i < 2; i++) {
            JsonObject lab = new JsonObject();
            lab.addProperty("ptLabOrderId", 302);
            lab.addProperty("doctorId", 9101);
            lab.addProperty("clinicId", 611);
            lab.addProperty("labName", "City Lab");
            lab.addProperty("resultCreationDatetime", "10-Dec-2026 11:00");
            lab.addProperty("resultXml", "<report><investigation><test_name>X-Ray</test_name><observed_value>seen</observed_value></investigation></report>");
            // File names end in the loop index, so the second image's original can be recognised
            // by scan_302_1.
            RecordsEndpoints.addLabResult(patient, lab, "scan_302_" + i + ".jpg", scans[i]);
        }
        LabReportActivity screen = (LabReportActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, 9101), 1);
        RecordsSteps.runService(FetchLabReportFirstTimeService.class, shadowOf(app).getNextStartedService());
        ListView orders = screen.findViewById(R.id.lv_date);
        ScreenSteps.waitFor(() -> orders.getCount() == 1 ? true : null);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));

        RecyclerView files = RecordsSteps.laidOut((RecyclerView) screen.findViewById(R.id.cardView));
        // The two images make a single row, since an order's files are grouped rather than listed
        // one per image.
        assertEquals(1, files.getChildCount());
        files.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        // The grid screen started by the click is built by hand from the intent ScreenSteps.next
        // returns.
        LabReportMultiMediaImages group = Robolectric.buildActivity(LabReportMultiMediaImages.class,
                ScreenSteps.next(LabReportMultiMediaImages.class)).setup().get();
        GridView grid = group.findViewById(R.id.gv_images);
        assertEquals(2, grid.getCount());
        // Position 1 is the second image, so the pager opens on it and its original must be the
        // second scan.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ViewPagerForLabReport pager = Robolectric.buildActivity(ViewPagerForLabReport.class,
                ScreenSteps.next(ViewPagerForLabReport.class)).setup().get();
        // the page on screen shows the thumbnail with a download button
        ViewGroup pages = RecordsSteps.laidOut((ViewGroup) pager.findViewById(R.id.pager));
        View shown = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset; the
        // loop keeps the last such child.
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown = pages.getChildAt(i).getLeft() == pages.getScrollX() ? pages.getChildAt(i) : shown;
        }
        TextView download = RecordsSteps.firstChild(shown, TextView.class);
        assertEquals(pager.getString(R.string.download), download.getText().toString());
        download.performClick();
        File folder = Helper.setPath(3);
        // The original is looked for in the folder Helper.setPath(3) returns; listFiles gives null
        // while that folder is missing, which keeps the wait going.
        File original = ScreenSteps.waitFor(() -> {
            File[] saved = folder.listFiles((dir, name) -> name.startsWith("original_"));
            return saved != null && saved.length > 0 ? saved[0] : null;
        });
        assertTrue(original.getName(), original.getName().contains("scan_302_1"));
        // The bytes must equal the second seeded scan, which shows the pager fetched the clicked
        // image's original and not the first one.
        assertArrayEquals(scans[1], java.nio.file.Files.readAllBytes(original.toPath()));
    }
}
