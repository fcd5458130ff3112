/*
 * Drives the HealthRADAR enrolment screens in Robolectric from duration to payment and checks
 * which condition and parameters reach DoctorPaymentActivity. Each test builds a screen from an
 * Intent and clicks rows of its RecyclerView after laying the list out by hand. The next screen is
 * then built from the Intent the previous one started, since Robolectric records started
 * activities rather than launching them. Lists that fill asynchronously are awaited with waitFor,
 * which pumps the main looper until a condition holds. Every test runs between setUp's server
 * start and sign-in and closeDatabase's MonitoringSteps call.
 */
package com.torvovel.esharapp.newdashboardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.activity.MonitoringSteps;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** HealthRADAR enrolment: duration, the condition from the server's list, its parameters, then payment. */
@RunWith(RobolectricTestRunner.class)
public class HealthRadarEnrolmentTest {
    /**
     * The Robolectric application context, used as the Context for every Intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so the server is up before any screen that loads a list is
        // built.
        StubServer.ensureStarted();
        MonitoringSteps.signIn(app);
    }

    @After
    public void closeDatabase() {
        // Runs after every test, pairing with the sign-in done in setUp.
        MonitoringSteps.forgetDatabase();
    }

    @Test
    public void chosenConditionsParametersGoToThePayment() {
        // The doctor and the patient travel as Intent extras from the duration screen onward.
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        doctor.setApptPhysio("Dr Rao");
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(35);
        patient.setFirstName("Lata");
        // setup() drives the activity through create, start and resume, so its views and adapter
        // exist before any lookup.
        DurationActivity duration = Robolectric.buildActivity(DurationActivity.class, new Intent(app, DurationActivity.class)
                .putExtra("remote_consultation_doc", doctor).putExtra("family_patient", patient)).setup().get();
        RecyclerView weeks = duration.findViewById(R.id.recycler_duration);
        // Robolectric does not lay views out on its own; without this,
        // findViewHolderForAdapterPosition returns null and the click below throws.
        layout(weeks);
        // Picks the duration row at adapter position 1; the choice travels on as the
        // radar_duration extra checked below.
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hour_radio_group).performClick();
        duration.findViewById(R.id.txt_next).performClick();
        // getNextStartedActivity removes the Intent from Robolectric's queue, so it is read once
        // and passed on to build the condition list screen.
        Intent listIntent = shadowOf(duration).getNextStartedActivity();
        assertTrue(listIntent.hasExtra("radar_duration"));

        HealthRADARComplaintListActivity conditions = Robolectric.buildActivity(HealthRADARComplaintListActivity.class, listIntent).setup().get();
        RecyclerView list = conditions.findViewById(R.id.rvListData);
        // The list fills asynchronously and its adapter may still be null, so both are checked;
        // three is the number of conditions the test expects from the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Before any category is picked, the spinner reads ALL.
        assertEquals("ALL", ((TextView) conditions.findViewById(R.id.categorySpinner)).getText().toString());
        layout(list);
        View fever = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fever", MonitoringSteps.text(fever, R.id.txt_display_label));
        // Clicking the row's rl_parent selects Fever; Next then starts payment only after further
        // asynchronous work, hence the wait below.
        fever.findViewById(R.id.rl_parent).performClick();
        conditions.findViewById(R.id.txt_next).performClick();

        // peekNextStartedActivity leaves the Intent queued, so waiting does not consume it before
        // getNextStartedActivity reads it.
        waitFor(() -> shadowOf(conditions).peekNextStartedActivity() != null);
        Intent payment = shadowOf(conditions).getNextStartedActivity();
        assertEquals(DoctorPaymentActivity.class.getName(), payment.getComponent().getClassName());
        List<String> items = new ArrayList<>();
        // The enrollment extra is a List of the chosen condition's parameters; each item becomes a
        // Gson JSON tree so its itemName can be read without relying on the item's class.
        for (Object item : (List<?>) payment.getSerializableExtra("health_radar_enrollment")) {
            items.add(new com.google.gson.Gson().toJsonTree(item).getAsJsonObject().get("itemName").getAsString());
        }
        // Fever's parameters in list order, Temperature before Pulse.
        assertEquals(List.of("Temperature", "Pulse"), items);
        assertEquals("Fever", ((HealthRADARComplaints) payment.getSerializableExtra("health_radar_complaint")).getComplaintText());
    }

    /**
     * Selects Fever, switches the category to Cardiology, and checks that the new list's first
     * condition, Hypertension, is sent to payment instead of the earlier Fever.
     */
    @Test
    public void conditionShownSelectedAfterChangingCategoryIsEnrolled() {
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        DurationActivity duration = Robolectric.buildActivity(DurationActivity.class, new Intent(app, DurationActivity.class)
                .putExtra("remote_consultation_doc", doctor).putExtra("family_patient", new PatientEntity())).setup().get();
        RecyclerView weeks = duration.findViewById(R.id.recycler_duration);
        layout(weeks);
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hour_radio_group).performClick();
        duration.findViewById(R.id.txt_next).performClick();
        HealthRADARComplaintListActivity conditions = Robolectric.buildActivity(HealthRADARComplaintListActivity.class,
                shadowOf(duration).getNextStartedActivity()).setup().get();
        RecyclerView list = conditions.findViewById(R.id.rvListData);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_parent).performClick(); // Fever

        // another category: its first condition is shown selected and Next stays on
        conditions.findViewById(R.id.categorySpinner).performClick();
        // The spinner opens a dialog that lists categories in rv_dob; getLatestDialog returns the
        // one just shown, and the assertion checks that position 1 is Cardiology.
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dob);
        layout(categories);
        View cardiology = categories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cardiology", MonitoringSteps.text(cardiology, R.id.tv_date));
        cardiology.findViewById(R.id.dateLl).performClick();
        // The category change refilled the adapter, so the list is laid out again before its first
        // row is read.
        layout(list);
        assertEquals("Hypertension", MonitoringSteps.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_display_label));
        // Next stays enabled because the new category's first condition counts as selected
        // although it was never clicked.
        assertTrue(conditions.findViewById(R.id.txt_next).isEnabled());
        conditions.findViewById(R.id.txt_next).performClick();

        waitFor(() -> shadowOf(conditions).peekNextStartedActivity() != null);
        Intent payment = shadowOf(conditions).getNextStartedActivity();
        assertEquals("Hypertension", ((HealthRADARComplaints) payment.getSerializableExtra("health_radar_complaint")).getComplaintText());
    }

    /**
     * Opens MonitoringParameterActivity directly with a Hypertension condition, skipping the
     * duration and list screens, and unticks the second of its two parameters before enrolling.
     */
    @Test
    public void conditionParametersCanBeUntickedBeforeEnrolling() {
        HealthRADARComplaints hypertension = new HealthRADARComplaints();
        hypertension.setComplaintText("Hypertension");
        hypertension.setComplaintAreaName("Cardiology");
        hypertension.setSequenceOrder(502);
        Intent intent = new Intent(app, com.torvovel.esharapp.activities.MonitoringParameterActivity.class)
                .putExtra("health_radar_complaint", hypertension).putExtra("remote_consultation_doc", new PtMobAppointmentVO());
        android.app.Activity screen = Robolectric.buildActivity(com.torvovel.esharapp.activities.MonitoringParameterActivity.class, intent).setup().get();
        RecyclerView params = screen.findViewById(R.id.rvMonitoringParamList);
        // Two parameters are expected for this condition, with Blood Pressure first.
        waitFor(() -> params.getAdapter() != null && params.getAdapter().getItemCount() == 2);
        layout(params);
        assertEquals("Blood Pressure", MonitoringSteps.text(params.findViewHolderForAdapterPosition(0).itemView, R.id.tvComplaintName));
        params.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivSelectIcon).performClick(); // Weight off
        screen.findViewById(R.id.tvEnrollBtn).performClick();

        // The Intent is read without waitFor, so the Enrol click must start the payment screen
        // before it returns.
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorPaymentActivity.class.getName(), payment.getComponent().getClassName());
        List<String> items = new ArrayList<>();
        for (Object item : (List<?>) payment.getSerializableExtra("health_radar_enrollment")) {
            items.add(new com.google.gson.Gson().toJsonTree(item).getAsJsonObject().get("itemName").getAsString());
        }
        // Only the parameter still ticked reaches payment.
        assertEquals(List.of("Blood Pressure"), items);
    }

    /**
     * Measures with EXACTLY specs and lays the list out at 480 by 800 pixels, so the RecyclerView
     * binds view holders for the rows the tests read.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls up to 200 times. Each round advances the main looper by 100 ms, running tasks that
        // have come due, then sleeps 20 ms of real time so other threads can deliver. The limit is
        // 20 s of looper time and about 4 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
