package com.torvovel.esharapp.commonuiforall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientSignUp;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.Supplier;

import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/**
 * Steps to a family member's record timeline with a doctor (OneViewRecordActivity, as the doctor
 * lists open it) and from its "+" sheet to one of the sheet's screens.
 */
public final class RecordSheet {
    private static int signUps;

    private RecordSheet() {
    }

    /**
     * A parent signs up on the phone, unless one is signed in already (a mobile number of its own:
     * 98234, the number given, a count of the calls), and adds the child on the family screen:
     * name, gender, birth date (yyyy-MM-dd) picked in its sheets. Returns the member as the
     * app stored it, with the ids the server gave.
     */
    public static PatientEntity child(int number, String name, String gender, String dob) {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.ensureStarted();
        if (PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase()) == null) {
            PatientSignUp.registerNewPatient(String.format("98234%03d%02d", number % 1000, signUps++), "Parent of " + name);
        }
        FamilyListActivity family = Robolectric.buildActivity(FamilyListActivity.class,
                new Intent(app, FamilyListActivity.class).putExtra("isFromHomeScreen", true)).setup().get();
        RecyclerView members = family.findViewById(R.id.rv_family_list);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0 ? true : null);
        View addNew = laidOut(members).getChildAt(members.getChildCount() - 1).findViewById(R.id.cv_add_new);
        assertEquals(View.VISIBLE, addNew.getVisibility());
        addNew.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_patient_name)).setText(name);
        form.findViewById("F".equals(gender) ? R.id.tv_gender_female : R.id.tv_gender_male).performClick();
        LocalDate born = LocalDate.parse(dob);
        pick(form, R.id.tv_dob_yyyy, String.valueOf(born.getYear()));
        pick(form, R.id.tv_dob_mm, null, born.getMonthValue() - 1);
        pick(form, R.id.tv_dob_dd, String.valueOf(born.getDayOfMonth()));
        // the save button takes taps again 2 s after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.tv_save).performClick();
        return waitFor(() -> {
            for (PatientEntity p : PatientEntity.getPatientData(DbHelper.getInstance(app).getReadableDatabase())) {
                if (name.equals(p.getFirstName()) && p.getPatientID() != null && p.getPatientID() > 0) {
                    return p;
                }
            }
            return null;
        });
    }

    /**
     * The clinic puts the patient on doctor 9101's list; the app's doctor fetch (Helper.getRadarDoctors)
     * brings the doctor; the timeline opens as the family's doctor list opens it (from the stored
     * doctor); taps "+" then the sheet's row. Returns the screen it starts.
     */
    public static Intent open(PatientEntity patient, int row) {
        Application app = RuntimeEnvironment.getApplication();
        DoctorsEndpoints.clinicAddsPatient(patient.getPatientID(), 9101);
        Helper.getRadarDoctors(app);
        Intent fetch = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(FetchRadarDoctors.class, fetch).create().handleIntent();
        PtMobAppointmentVO doctor = RadarPatientEntity.getAllFamilyDoctorList(patient.getPatientID(),
                DbHelper.getInstance(app).getReadableDatabase(), "0").get(0);
        Intent intent = new Intent(app, OneViewRecordActivity.class)
                .putExtra("doctorDetail", "{\"id\":" + doctor.getApptDocId() + "}").putExtra("remote_consultation_doc", doctor)
                .putExtra("family_patient", patient);
        Activity screen = Robolectric.buildActivity(OneViewRecordActivity.class, intent).setup().get();
        screen.findViewById(R.id.iv_add_more).performClick();
        View entry = ShadowDialog.getLatestDialog().findViewById(row);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens a birth-date part's sheet and taps the cell showing the label. */
    private static void pick(Dialog form, int part, String label) {
        pick(form, part, label, -1);
    }

    /** Opens a birth-date part's sheet and taps the cell showing the label, or the cell at the index. */
    private static void pick(Dialog form, int part, String label, int index) {
        form.findViewById(part).performClick();
        RecyclerView cells = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dob));
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder cell = cells.findViewHolderForAdapterPosition(i);
            if (cell != null && (i == index || label != null
                    && label.equals(((TextView) cell.itemView.findViewById(R.id.tv_date)).getText().toString()))) {
                cell.itemView.findViewById(R.id.dateLl).performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private static <T extends View> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Runs the main looper until the supplier gives a value (the server calls run on real threads). */
    private static <T> T waitFor(Supplier<T> result) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = result.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing happened");
    }
}
