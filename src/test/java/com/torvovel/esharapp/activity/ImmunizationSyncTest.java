/*
 * A Robolectric test that records a dose for a child on the StubServer, triggers the sync
 * adapter's immunization module through a push, and checks both the pt_immunization table and the
 * vaccinations screen that stayed open. HostSyncManager is installed as a shadow, and its adapter
 * is forgotten after the test along with the database. The texts helper collects visible strings
 * so the test can poll the schedule until a given label appears.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.immunization.ImmunizationNewActivity;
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
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.ImmunizationEndpoints;
import stubserver.StubServer;

/**
 * The sync adapter's immunization module, asked for by a push: the doses a clinic recorded
 * are stored on the phone and the open vaccinations screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class ImmunizationSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        // The adapter is forgotten as well as the database, so no sync state carries into the next
        // test.
        HostSyncManager.forgetAdapter();
    }

    /**
     * Walks the views depth first, appending the text of each shown TextView and descending into
     * groups. Hidden TextViews are skipped, so labels that are not shown do not count.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void pushedSyncStoresTheClinicsDoseAndTheOpenScreenShowsIt() {
        SignedInPatient.register("9822102087", "Asha Rao");
        // The child is 32 days old, so a dose given 31 days ago falls one day after birth, which
        // matches the ptExactAge of 1D.
        String dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(32));
        PatientEntity child = RecordSheet.child(8801, "Mira", "F", dob);
        Intent intent = RecordSheet.open(child, R.id.lv_immunization);
        ImmunizationNewActivity screen = Robolectric.buildActivity(ImmunizationNewActivity.class, intent).setup().get();
        View schedule = screen.findViewById(R.id.immunization_chart_container);
        // At first the schedule lists OPV 0 with no age line, which shows that the age text seen
        // later comes from the sync.
        ScreenSteps.waitFor(() -> texts(schedule, new ArrayList<>()).contains("OPV 0") ? true : null);
        assertTrue(texts(schedule, new ArrayList<>()).stream().noneMatch(t -> t.startsWith("At Age")));

        JsonObject opv = new JsonObject();
        opv.addProperty("dose", "OPV 0");
        opv.addProperty("status", "Given");
        opv.addProperty("administeredDateUTC", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        opv.addProperty("dateUTC", System.currentTimeMillis());
        opv.addProperty("ptExactAge", "1D");
        opv.addProperty("intStatus", 1);
        // The dose is put on the server first, then the push asks for the immunizationModule.
        ImmunizationEndpoints.recordDose(child.getPatientID(), opv);
        BackgroundSyncTest.pushSync(child.getPatientID(), "immunizationModule");

        // The row is read directly after pushSync returns, so the sync is expected to have
        // finished by then.
        try (android.database.Cursor row = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT _status FROM pt_immunization WHERE _dose = 'OPV 0' AND int_status = 1", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Given", row.getString(0));
        }
        // The open screen picks up the new dose without being rebuilt, and shows it as At Age :
        // 1D.
        ScreenSteps.waitFor(() -> texts(schedule, new ArrayList<>()).contains("At Age : 1D") ? true : null);
    }
}
