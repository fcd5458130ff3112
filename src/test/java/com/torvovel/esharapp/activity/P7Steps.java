package com.torvovel.esharapp.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvovel.esharapp.utils.SessionManager;

/** Steps the monitoring, diet and workout tests share (also from outside this package). */
public final class P7Steps {

    private P7Steps() {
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

    /** Runs the main looper until the supplier gives a value (the network calls run on real threads). */
    public static <T> T waitFor(java.util.function.Supplier<T> result) {
        return ScreenSteps.waitFor(result);
    }
}
