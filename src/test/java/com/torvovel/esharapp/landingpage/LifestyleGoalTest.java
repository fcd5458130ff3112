/*
 * Robolectric tests that drive the BmiAndTarget wizard one page at a time and check both what each
 * page shows and what the sync service uploads at the end. Each step goes through next(), which
 * asserts Next is clickable, clicks it, then runs idle() so UI work and background threads settle
 * before the new page is read. Pages are always read through page(), the single child of
 * view_container, so ids shared across pages resolve to the visible page. StubServer is started
 * before each test and Store is read afterwards to see what MonitoringDataSyncService posted.
 */
package com.torvovel.esharapp.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientSignUp;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The lifestyle goal wizard (BmiAndTarget) as the home's "Lifestyle goal" tile opens it (no extras:
 * the code then keeps patient id 0): weight and height with their range checks, routine,
 * conditions, the BMI, target weight and calories computed from them, cuisine, food types, and
 * the goal stored and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LifestyleGoalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Started before every test so the upload the wizard's service makes at the end has a
        // server to reach.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Called after each test so the screens of the next test do not carry on with this one's
        // database handle.
        com.torvovel.esharapp.activity.ScreenSteps.forgetDatabase();
    }

    private static void idle() {
        // Ten rounds of 200 ms looper time plus 30 ms real sleep: the looper advance runs posted
        // and delayed UI work, and the real sleep lets background threads finish and post their
        // results back. That comes to 2 s of looper time and about 300 ms of wall time per call.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of letting the test read a page
                // whose work was cut short.
                throw new AssertionError(e);
            }
        }
    }

    private static View page(BmiAndTarget wizard) {
        // The wizard keeps only the current page at index 0 of the container, so every lookup
        // below is scoped to that page.
        return ((ViewGroup) wizard.findViewById(R.id.view_container)).getChildAt(0);
    }

    private static String label(BmiAndTarget wizard) {
        TextView label = page(wizard).findViewById(R.id.tv_label);
        // Pages without a tv_label give "" rather than null, so the failure message built in
        // next() never dereferences a missing view.
        return label == null ? "" : label.getText().toString();
    }

    private static void next(BmiAndTarget wizard) {
        TextView next = wizard.findViewById(R.id.tv_next);
        // The wizard greys Next out, making it unclickable, while the page's input is invalid.
        // Asserting before the click turns a silently ignored click into a failure that names the
        // page.
        assertTrue("Next is greyed out on " + label(wizard), next.isClickable());
        next.performClick();
        idle();
    }

    private static String value(BmiAndTarget wizard, int id) {
        return ((TextView) page(wizard).findViewById(id)).getText().toString();
    }

    /** Picks the first row of a list page when nothing is chosen yet (Next greyed out). */
    private static void pickFirstIfNeeded(BmiAndTarget wizard) {
        ListView list = page(wizard).findViewById(R.id.lv_list);
        // Only list pages have lv_list, and a list that already has a choice keeps Next clickable,
        // so both conditions keep the pick to an empty list page.
        if (list != null && !wizard.findViewById(R.id.tv_next).isClickable()) {
            // Selects row 0 the way a tap does, so the adapter's selection handling runs and Next
            // becomes clickable.
            shadowOf(list).performItemClick(0);
            idle();
        }
    }

    @Test
    public void goalIsComputedFromWeightAndHeightAndSentToTheServer() {
        // Registration gives the wizard a signed-in session to store the goal under.
        PatientSignUp.registerNewPatient("9822006611", "Rita Shah");
        BmiAndTarget wizard = Robolectric.buildActivity(BmiAndTarget.class).setup().get();
        idle();
        // The first Next leaves the opening page; the weight page follows.
        next(wizard);
        assertEquals("Weight", label(wizard));
        EditText weight = page(wizard).findViewById(R.id.et_input);
        // 350 kg is outside the weight range, so Next stays greyed out until an accepted value
        // such as 82 replaces it.
        weight.setText("350");
        assertFalse(wizard.findViewById(R.id.tv_next).isClickable());
        weight.setText("82");
        next(wizard);
        assertEquals("Height", label(wizard));
        ((Spinner) page(wizard).findViewById(R.id.spinner)).setSelection(1);
        idle();
        EditText height = page(wizard).findViewById(R.id.et_input);
        height.setText("20");
        // 20 fails the height range check in this unit, while 176 passes.
        assertFalse(wizard.findViewById(R.id.tv_next).isClickable());
        height.setText("176");
        next(wizard);
        assertEquals("Your Daily Routine", label(wizard));
        // The routine list opens with no choice made, which keeps Next greyed out until
        // pickFirstIfNeeded taps a row.
        assertFalse(wizard.findViewById(R.id.tv_next).isClickable());
        pickFirstIfNeeded(wizard);
        // a row's texts sit in its box (layout_item_1), the ground the adapter paints to contrast them
        View row = ((ListView) page(wizard).findViewById(R.id.lv_list)).getChildAt(0);
        // The row's label must sit directly inside layout_item_1, so moving the texts into another
        // container in the row layout fails this check.
        assertEquals(R.id.layout_item_1, ((View) row.findViewById(R.id.txt_display_label).getParent()).getId());
        next(wizard);
        assertEquals("Your Health Conditions", label(wizard));
        pickFirstIfNeeded(wizard);
        next(wizard);
        assertEquals("Your Target", label(wizard));
        // 82 kg at 1.76 m: BMI 26; the target BMI 24 at 1.76 m is 74 kg
        assertEquals("82", value(wizard, R.id.tv_current_bmi_value));
        assertEquals("26", value(wizard, R.id.tv_target_bmi_value));
        String targetWeight = value(wizard, R.id.tv_target_weight);
        assertEquals("74", targetWeight);
        next(wizard);
        // Only a positive calorie total is required here; the exact number is instead checked
        // below against the uploaded targetCalorie.
        String calories = value(wizard, R.id.tv_total);
        assertTrue(Integer.parseInt(calories) > 0);
        // Goes through the remaining pages, such as cuisine and food types, choosing the first row
        // where nothing is picked, until the button reads Done. contentEquals is used because
        // getText returns a CharSequence, not a String.
        while (!"Done".contentEquals(((TextView) wizard.findViewById(R.id.tv_next)).getText())) {
            pickFirstIfNeeded(wizard);
            next(wizard);
        }
        // On the last page the same field shows the target weight picked earlier.
        assertEquals(targetWeight, value(wizard, R.id.tv_target_bmi_value));
        next(wizard);
        // The final tap stores the goal, shows this toast and finishes the wizard.
        assertEquals("Record added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(wizard.isFinishing());

        // the sync service the wizard starts uploads the stored goal
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MonitoringDataSyncService.class.getName(), upload.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the upload is complete
        // before Store is read.
        Robolectric.buildIntentService(MonitoringDataSyncService.class, upload).create().handleIntent();
        // The first recorded monitoring response holds the goal as its first parameter.
        JsonObject reading = Store.all("monitoring_responses").get(0).getAsJsonObject("ptMonitoringResponse")
                .getAsJsonArray("patientMonitoringParameter").get(0).getAsJsonObject();
        assertEquals("preference", reading.get("itemName").getAsString());
        // target_value is itself a JSON string, so it is parsed a second time to reach the
        // bmiTarget object.
        JsonObject goal = JsonParser.parseString(reading.get("target_value").getAsString()).getAsJsonObject().getAsJsonObject("bmiTarget");
        // A delta of 0 demands exact values; the height goes up as 176 in the same unit it was
        // typed in.
        assertEquals(82.0, goal.get("weight").getAsDouble(), 0);
        assertEquals(176.0, goal.get("height").getAsDouble(), 0);
        assertEquals(26.0, goal.get("currentBMI").getAsDouble(), 0);
        // Compared as strings, so the uploaded target weight and calories must be formatted
        // exactly as the screen shows them.
        assertEquals(targetWeight, goal.get("targetWeight").getAsString());
        assertEquals(calories, goal.get("targetCalorie").getAsString());
    }

    @Test
    public void heightOfSixFeetInCmShowsAsSixFeetZeroInches() {
        // With real spinner selection, setSelection calls the selection listener, so the unit
        // switch below runs the wizard's conversion. The system property is not cleared afterwards
        // and stays set for later tests in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device
        PatientSignUp.registerNewPatient("9822006612", "Anil Rao");
        BmiAndTarget wizard = Robolectric.buildActivity(BmiAndTarget.class).setup().get();
        idle();
        next(wizard);
        ((EditText) page(wizard).findViewById(R.id.et_input)).setText("82");
        next(wizard);
        Spinner unit = page(wizard).findViewById(R.id.spinner);
        unit.setSelection(1);
        idle();
        ((EditText) page(wizard).findViewById(R.id.et_input)).setText("182");
        // Switching back to unit index 0 converts the centimetres just typed into the feet and
        // inch fields.
        unit.setSelection(0);
        idle();
        // 182 cm is 71.65 in, to the nearest inch 72: 6 ft 0 in
        assertEquals("6", value(wizard, R.id.edt_feet));
        assertEquals("0", value(wizard, R.id.edt_inch));
    }
}
