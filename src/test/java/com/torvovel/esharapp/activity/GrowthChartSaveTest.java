/*
 * Robolectric tests for the growth chart opened from a child's record sheet. Readings are entered
 * through the add popup, and the tests check the chart view, the visit uploaded to the StubServer
 * store and the local pt_vitals rows. Setup creates a child aged 200 days and builds the activity
 * from the intent that RecordSheet.open returns for the growth chart entry. Native graphics mode
 * lets chart pixels be counted. The typeReading helpers are the only input path, and the visit
 * upload is triggered by pausing and stopping the activity.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.RecordSheet;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Growth chart from the record timeline's "+" sheet: readings typed in the popup (one dated in its picker) are drawn at once over the percentile curves and uploaded as a visit on leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthChartSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so the save test can drive the activity through pause and stop after
     * typing.
     */
    private ActivityController<GrowthChartActivity> growth;
    /**
     * The child whose IDs are matched against the uploaded visit and the vitals rows.
     */
    private PatientEntity child;

    @Before
    public void openGrowthChart() {
        StubServer.ensureStarted();
        // The birth date is formatted as yyyy-MM-dd, 200 days before now, so the child is always
        // 200 days old whatever day the test runs.
        String dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(200));
        child = RecordSheet.child(42, "Arun", "M", dob);
        Intent intent = RecordSheet.open(child, R.id.lv_growth_chart);
        // Checks that the growth chart entry opens this activity before building it from that
        // intent.
        assertEquals(GrowthChartActivity.class.getName(), intent.getComponent().getClassName());
        growth = Robolectric.buildActivity(GrowthChartActivity.class, intent).setup();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    private void typeReading(String height, String weight) {
        // A null date leaves the height date field as the popup fills it.
        typeReading(height, weight, null);
    }

    /** Types a reading in the add popup; a height date, when given, is picked in its date picker. */
    private void typeReading(String height, String weight, java.util.Calendar taken) {
        growth.get().findViewById(R.id.addIcon).performClick();
        // The popup is the latest dialog right after the add click. It must be captured before the
        // date picker becomes the latest dialog.
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        if (taken != null) {
            popup.findViewById(R.id.dateTimeHeight).performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar months are zero-based, and DatePickerDialog.updateDate also takes
            // zero-based months, so the values pass through unchanged.
            picker.updateDate(taken.get(java.util.Calendar.YEAR), taken.get(java.util.Calendar.MONTH), taken.get(java.util.Calendar.DAY_OF_MONTH));
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the dismissal puts the date in the field
        }
        ((android.widget.EditText) popup.findViewById(R.id.edt_height)).setText(height);
        ((android.widget.EditText) popup.findViewById(R.id.edt_weight)).setText(weight);
        // Save is clicked on the popup captured earlier, not on whatever dialog is latest.
        popup.findViewById(R.id.txt_save).performClick();
    }

    @Test
    public void savedReadingIsDrawnAndUploadedAsAVisit() {
        ViewGroup chart = growth.get().findViewById(R.id.chart);
        // The chart starts empty, so any child view seen later comes from saved readings.
        assertEquals(0, chart.getChildCount());
        java.util.Calendar atFiveWeeks = java.util.Calendar.getInstance(); // the child is 200 days old
        // 200 days of age minus 165 days leaves 35 days after birth, which is five weeks.
        atFiveWeeks.add(java.util.Calendar.DAY_OF_MONTH, -165);
        typeReading("54", "4.4", atFiveWeeks);
        typeReading("66", "7.5");
        // both heights drawn over the percentile curves (one reading alone draws about half as many red pixels)
        ScreenSteps.waitFor(() -> {
            ViewGroup c = growth.get().findViewById(R.id.chart);
            // More than 400 red pixels is the threshold for two drawn heights. Returning null
            // keeps waitFor polling.
            return c.getChildCount() > 0 && ChartPixels.count(c.getChildAt(0), Color.RED) > 400 ? c : null;
        });

        // Pausing and stopping is what triggers the upload; no button is pressed for the visit.
        growth.pause().stop();
        JsonObject visit = ScreenSteps.waitFor(() -> Store.all("visits").stream()
                .filter(v -> v.has("torvovelID") && v.get("torvovelID").getAsInt() == child.getTorvovelID()).findFirst().orElse(null));
        assertTrue(visit.toString().contains("54") && visit.toString().contains("66"));
        // The server's visit ID is the key that the local vitals rows must carry once the upload
        // has returned.
        long serverId = visit.get("ptvisitId").getAsLong();
        ScreenSteps.waitFor(() -> {
            try (Cursor row = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM pt_vitals WHERE patient_id = ? AND visit_id = ?",
                    new String[]{String.valueOf(child.getPatientID()), String.valueOf(serverId)})) {
                // Two readings of a height and a weight each give the four rows counted here.
                return row.moveToFirst() && row.getInt(0) == 4 ? Boolean.TRUE : null;
            }
        });
    }

    @Test
    public void readingOutOfRangeIsRefused() {
        // Each bad reading is refused with its own toast. A height of 15 is below the 20 cm
        // minimum, an empty weight counts as missing, and a lone dot counts as no height.
        typeReading("15", "7.5");
        assertEquals("Please enter height between 20cm to 300cm.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        typeReading("66", "");
        assertEquals("Please enter weight.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        typeReading(".", "7.5");
        assertEquals("Please enter height.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
