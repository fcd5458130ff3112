package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.AppHost;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.OperatorEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Family members on the Passcode screen of a patient who registered in the app (the screen opened
 * from the settings): one the patient adds is linked at once, one the clinic registered on the
 * family's number is linked with the PIN the server sends by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyPasscodeTest {
    private static final String PHONE = "+919822007788";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void familyMemberAddedOnThePasscodeScreenIsLinkedWithoutAPin() {
        StartActivity home = PatientSteps.throughSplash(PatientSignUp.throughIntro(PatientSignUp.registerNewPatient(PHONE.substring(3), "Kiran Shah")));
        PassCodeActivity screen = openPasscode(home);
        waitFor(() -> screen.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE ? true : null);

        screen.findViewById(R.id.text_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_name)).setText("Meera Shah");
        add.findViewById(R.id.female).performClick();
        ((EditText) add.findViewById(R.id.edt_dob)).setText("3-Mar-2010 ");
        add.findViewById(R.id.btn_accept).performClick();
        GridView members = screen.findViewById(R.id.gv_patientList);
        waitFor(() -> members.getAdapter().getCount() > 0 ? true : null);
        JsonObject member = Store.get("patients", String.valueOf(((PatientEntity) members.getAdapter().getItem(0)).getPatientID()));
        assertEquals("Meera Shah", member.get("firstName").getAsString());
        String primary = CommanStoredPreferences.getSentenceStringPref(app, "profilePtId");
        assertEquals(primary, member.get("registered_by").getAsString());
        // the member's row shows the check and no VERIFY: no PIN to enter
        View row = waitFor(() -> members.getChildCount() > 0 ? members.getChildAt(0) : null);
        assertTrue(row.findViewById(R.id.check).isShown());
        assertFalse(row.findViewById(R.id.add).isShown());
        assertTrue(PatientEntity.isPatientExist(member.get("patientID").getAsInt(), DbHelper.getInstance(app).getReadableDatabase()));
        assertOpensFromAllPatients(home, "Meera Shah");
        assertNameOpaqueOnFamilyList(home, "Meera Shah");
    }

    @Test
    public void memberTheClinicRegisteredOnTheFamilysNumberIsLinkedWithItsPin() throws Exception {
        String phone = "+919822007789";
        StartActivity home = PatientSteps.throughSplash(PatientSignUp.throughIntro(PatientSignUp.registerNewPatient(phone.substring(3), "Kiran Shah")));
        // the clinic registers the patient's mother on the family's number; her PIN comes by SMS
        int operator = OperatorEndpoints.addOperatorAccount("lake.op", "pw", "Uma Operator", "", "9811200009", 3021, "Lake Clinic");
        String id = String.valueOf(OperatorEndpoints.addClinicPatient(3021, operator, "Lata Shah", "F", "61", phone, "Pune"));
        PassCodeActivity screen = openPasscode(home);
        GridView members = screen.findViewById(R.id.gv_patientList);
        waitFor(() -> members.getAdapter().getCount() > 0 ? true : null);
        // a refresh lists her once still
        View refresh = screen.findViewById(R.id.refresh);
        assertTrue(refresh.isShown());
        refresh.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> loading.isShowing() ? null : true);
        assertEquals(1, members.getAdapter().getCount());
        String pin = lastWord(Store.messagesTo(phone));
        enterPin(screen, members, pin.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Please insert correct pin".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        enterPin(screen, members, pin);
        waitFor(() -> Store.get("patients", id).has("parentId") ? true : null);
        assertEquals(CommanStoredPreferences.getSentenceStringPref(app, "profilePtId"), Store.get("patients", id).get("parentId").getAsString());
        assertOpensFromAllPatients(home, "Lata Shah");
        assertNameOpaqueOnFamilyList(home, "Lata Shah");

        // a new install: the patient signs in by her number from the launcher and gets her linked mother back
        ScreenSteps.newInstall();
        StartUpAtLogin intro = (StartUpAtLogin) AppHost.launch(3000);
        for (int page = 0; page < 5; page++) {
            intro.findViewById(R.id.rv_nextBtn).performClick();
        }
        assertEquals(MobileVerificationActivity.class.getName(), PatientSignUp.accept().getComponent().getClassName());
        Robolectric.buildActivity(PatientRegistrationActivity.class, PatientSignUp.verify(phone.substring(3), false)).setup().get().findViewById(R.id.btn_accept).performClick();
        StartActivity newHome = PatientSteps.throughSplash(PatientSignUp.throughIntro(PatientSignUp.accept()));
        // the patient list download the splash started, run as the system runs a started service
        DoctorSteps.runStartedServices();
        assertOpensFromAllPatients(newHome, "Lata Shah");
        assertNameOpaqueOnFamilyList(newHome, "Lata Shah");
    }

    /** Home → All patients → own home → Settings → Passcode. */
    private PassCodeActivity openPasscode(StartActivity home) {
        return Robolectric.buildActivity(PassCodeActivity.class,
                PatientSteps.tapLandingSetting(PatientSteps.openFromAllPatients(home, "Kiran Shah"), app.getString(R.string.passcode))).setup().get();
    }

    /** The linked member is listed in All patients and opens on its own home. */
    private static void assertOpensFromAllPatients(StartActivity home, String name) {
        assertEquals(name, ((PatientEntity) PatientSteps.openFromAllPatients(home, name).getIntent().getSerializableExtra("family_patient")).getFirstName());
    }

    /** Home → All patients → own home → HealthRADAR tile → the family list: the member's row shows its name in an opaque colour. */
    private static void assertNameOpaqueOnFamilyList(StartActivity home, String name) {
        TextView shown = PatientSteps.nameOnFamilyList(PatientSteps.openFromAllPatients(home, "Kiran Shah"), name);
        assertTrue(shown.isShown());
        assertEquals(name, shown.getText().toString());
        assertEquals(name + "'s name opaque", 0xFF, shown.getCurrentTextColor() >>> 24);
    }

    private static void enterPin(PassCodeActivity screen, GridView members, String pin) {
        // the VERIFY of the member's row shown on the Passcode screen
        View verify = waitFor(() -> members.getChildCount() > 0 ? members.getChildAt(0).findViewById(R.id.add) : null);
        assertTrue("VERIFY is not shown", verify.isShown());
        verify.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.var_1, R.id.var_2, R.id.var_3, R.id.var_4, R.id.var_5, R.id.var_6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.findViewById(R.id.rl_done_container).performClick();
    }

    private static String lastWord(List<String> messages) {
        String last = messages.get(messages.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }
}
