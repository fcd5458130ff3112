package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.family.MonitoringDoctors;
import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.DoctorsEndpoints;
import stubserver.MonitoringEndpoints;
import stubserver.SyncEndpoints;

/** Steps the monitoring, diet and workout tests share (also from outside this package). */
public final class MonitoringSteps {

    private MonitoringSteps() {
    }

    public static void forgetDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** The session a signed-in user has (the screens read the login's doctorID/doctorName). */
    public static void signIn(Context context) {
        new SessionManager(context).saveToPref(SessionManager.DOCTOR_ID, "7");
        new SessionManager(context).saveToPref(SessionManager.DOCTOR_NAME, "Asha");
    }

    /** The text a view shows in its child with the given id. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /**
     * A new patient whom the clinic put on HealthRADAR with doctor 9101, activated with the health
     * card the clinic issued (nothing in the app opens the monitoring doctors: started with the
     * extras its code reads), and that doctor's plan on the server holding the item. Needs the
     * HostSyncManager shadow. Returns the patient id.
     */
    public static int onHealthRadarWithPlan(String number, String name, JsonObject item) {
        Application app = RuntimeEnvironment.getApplication();
        int patient = SignedInPatient.register(number, name);
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        SyncEndpoints.clinicPutsPatientOnHealthRadar(patient, 9101, "12/31/2030");
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        PatientEntity me = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase());
        SyncEndpoints.clinicIssuesHealthCard(patient, 9101);
        MonitoringDoctors doctors = Robolectric.buildActivity(MonitoringDoctors.class,
                new Intent(app, MonitoringDoctors.class).putExtra("family_patient", me)).setup().get();
        RecyclerView list = doctors.findViewById(R.id.monitoringDocRv);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 3000);
            RecyclerView periods = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.timeSlotsRv);
            return periods == null || periods.getChildCount() == 0 ? null : (View) periods.getChildAt(0).findViewById(R.id.extendTv);
        }).performClick();
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && !(latest instanceof ProgressDialog) ? latest : null;
        });
        item.addProperty("doctorId", 9101);
        item.addProperty("radarEndDateUtc", 1924905600000L); // 31 Dec 2030
        MonitoringEndpoints.assignMonitoringItem(patient, item);
        return patient;
    }

    /**
     * The tab home (its first visit synced), its HealthRADAR tab: taps the item's card, then the
     * detail's add button; returns the intent of the screen the add starts, checked to be the expected one.
     */
    public static Intent addOnHealthRadarCard(String itemName, Class<? extends android.app.Activity> expected) {
        PatientLandingTabActivity home = PatientHomeTabsTest.goHome();
        PatientHomeTabsTest.firstVisitSynced();
        home.bottom_navigation.setSelectedItemId(R.id.action_favorites);
        RecyclerView cards = waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.health_radar_container).getView().findViewById(R.id.rv_dashboard));
        View card = waitFor(() -> {
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 8000);
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && title.isShown() && itemName.contentEquals(title.getText())) {
                    return cards.getChildAt(i).findViewById(R.id.rl_parent_view);
                }
            }
            return null;
        });
        card.performClick();
        com.torvovel.esharapp.newdashboardui.DashboardDetailActivity detail = Robolectric.buildActivity(com.torvovel.esharapp.newdashboardui.DashboardDetailActivity.class,
                ScreenSteps.next(com.torvovel.esharapp.newdashboardui.DashboardDetailActivity.class)).setup().get();
        detail.findViewById(R.id.iv_add_new_data).performClick();
        return ScreenSteps.next(expected);
    }

    /** Runs the main looper until the supplier gives a value (the network calls run on real threads). */
    public static <T> T waitFor(java.util.function.Supplier<T> result) {
        return ScreenSteps.waitFor(result);
    }
}
