package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorsEndpoints;

/** Steps the records tests share. */
final class RecordsSteps {

    private RecordsSteps() {
    }

    /** A new patient signed up through the app's own screens; returns the patient id the records screens read. */
    static int registerPatient(String number, String name) {
        PatientSignUp.registerNewPatient(number, name);
        return Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(SessionManager.PT_ID));
    }

    /**
     * The clinic links the patient to the doctor; then the app's route: my doctors → refresh (the
     * doctor list and its visit sync) → the doctor's hub → its Records tab. Returns the records tabs.
     */
    static RecordsTabLayoutActivity recordsOfTheDoctor(int patient, int doctor) {
        DoctorsEndpoints.clinicAddsPatient(patient, doctor);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        ScreenSteps.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_container).performClick();
        DiseaseDetailScreen hub = Robolectric.buildActivity(DiseaseDetailScreen.class,
                ScreenSteps.next(DiseaseDetailScreen.class)).setup().get();
        hub.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        return (RecordsTabLayoutActivity) hub.getCurrentActivity();
    }

    /** Taps a tab of the records tabs; returns the tab's screen. */
    static android.app.Activity tab(RecordsTabLayoutActivity records, int index) {
        View indicator = records.getTabHost().getTabWidget().getChildTabViewAt(index);
        if (indicator.getVisibility() != View.VISIBLE) {
            throw new AssertionError("tab " + index + " is not shown");
        }
        indicator.performClick();
        return records.getCurrentActivity();
    }

    /** Runs an IntentService with the intent as the system would start it. */
    static void runService(Class<? extends IntentService> service, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), service);
        Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown by a list's rows (as laid out now). */
    static String texts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
