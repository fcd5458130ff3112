package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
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
        ListView list = doctorsOnThePhone(patient, doctor);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_container).performClick();
        hub = Robolectric.buildActivity(DiseaseDetailScreen.class, ScreenSteps.next(DiseaseDetailScreen.class)).setup();
        hub.get().getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        // the hub's tab change reaches the records tabs 10 ms later, as the user looks at them
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return (RecordsTabLayoutActivity) hub.get().getCurrentActivity();
    }

    private static org.robolectric.android.controller.ActivityController<DiseaseDetailScreen> hub;

    /** The user leaves the doctor's hub last opened (back to my doctors): it and its tabs stop. */
    static void leaveTheDoctor() {
        hub.pause().stop();
    }

    /**
     * The clinic links the patient to the doctor; my doctors → refresh brings the doctor (and the
     * visits, through the visit sync the doctor list starts). Returns my doctors' list.
     */
    static ListView doctorsOnThePhone(int patient, int doctor) {
        DoctorsEndpoints.clinicAddsPatient(patient, doctor);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        ScreenSteps.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        return list;
    }

    /**
     * The doctor's record timeline, opened with the extras the doctor lists give it
     * (FragmentMyDoctors.gotoChat), made from the stored doctor and patient.
     */
    static OneViewRecordActivity timeline(int patient, int doctor) {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        PatientEntity me = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), db));
        PtMobAppointmentVO stored = RadarPatientEntity.getAllFamilyDoctorList(patient, db, "0").get(0);
        Intent intent = new Intent(app, OneViewRecordActivity.class).putExtra("doctorDetail", "{\"id\":" + doctor + "}")
                .putExtra("remote_consultation_doc", stored).putExtra("family_patient", me);
        return Robolectric.buildActivity(OneViewRecordActivity.class, intent).setup().get();
    }

    /** The list laid out on a phone-sized screen (its rows become its children). */
    static <T extends ViewGroup> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The first view with this id that the laid-out list shows in its rows, or null. */
    static <T extends View> T shownInRows(ViewGroup list, int id) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            T found = list.getChildAt(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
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
            collect(list.getAdapter().getView(i, null, list), out, false);
        }
        return out.toString();
    }

    /** The first view of a type on a screen (screens built in code, without ids). */
    static <T extends View> T firstChild(android.app.Activity screen, Class<T> type) {
        return firstChild(screen.getWindow().getDecorView(), type);
    }

    /** The first view of a type in a view's tree (breadth first). */
    static <T extends View> T firstChild(View root, Class<T> type) {
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts a view shows. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, false);
        return out.toString();
    }

    /** The texts a view shows on screen (hidden views left out). */
    static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, true);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, shownOnly);
            }
        }
    }

    /** The clinic's pads of a visit (prescription, doctor's impression, plan), with the diagnosis given. */
    static void pads(JsonObject visit, String diagnosis) {
        visit.addProperty("rxPad", rxPad(diagnosis));
        visit.addProperty("docPad", pad("doctorImpression", "history", "Fever for 3 days", "history", "historyNotes",
                "exam", "examNotes", "stage", "stageNotes", "testresult", "testresultnotes"));
        visit.addProperty("planPad", pad("planNotesPad", "planNotes", "Rest and fluids", "planNotes"));
    }

    /** A prescription pad as the clinic's software writes it: every section, only the diagnosis filled in. */
    static String rxPad(String diagnosis) {
        return pad("rxpad", "diagnosis", diagnosis, "admissionnotes", "caseOf", "complaint", "dateofadmission",
                "dateofdischarge", "diagnosis", "diet", "followUp", "followUpNotes", "followUpStatus", "immunizationNotes",
                "instruction", "investgation", "ipd", "management", "medicine", "mlc", "mrn", "orthotics", "phyExercise",
                "procedure", "pwReferral", "receptionnotes", "resultNotes", "room", "selfMonitoring", "surgery", "teamNotes",
                "treatmentNotes");
    }

    /** A pad with the given sections, each with its text (filled for one of them) and notes. */
    static String pad(String root, String filled, String text, String... sections) {
        StringBuilder pad = new StringBuilder("<" + root + ">");
        for (String section : sections) {
            pad.append('<').append(section).append("><text>").append(section.equals(filled) ? text : "")
                    .append("</text><additionalNotes></additionalNotes></").append(section).append('>');
        }
        return pad.append("</").append(root).append('>').toString();
    }
}
