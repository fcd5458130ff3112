package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the records tests share. */
final class RecordsSteps {

    private RecordsSteps() {
    }

    /** A new patient signed up through the app's own screens; returns the patient id the records screens read. */
    static int registerPatient(String number, String name) {
        PatientSignUp.registerNewPatient(number, name);
        return Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(SessionManager.PT_ID));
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
