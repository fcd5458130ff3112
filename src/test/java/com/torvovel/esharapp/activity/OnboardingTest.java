package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.nextScreen;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Mobile number verification with the code the stand-in server sends by SMS, registration of a
 * new patient through the licence screen, and the profile a registered number gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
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
    public void newPatientRegistersAndGetsTheProfileBackOnTheNextVerification() {
        Intent registration = verify("9822001122", true);
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class, registration).setup().get();
        type(form, R.id.ptNameTxt, "Asha Rao");
        form.findViewById(R.id.tv_gender).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_female, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.emailTxt, "asha@mail.example");
        type(form, R.id.ptAddressTxt, "12 Hill Road");
        type(form, R.id.ptCityTxt, "Pune");
        type(form, R.id.et_state, "Maharashtra");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();

        Intent licence = next(AcceptLicenseAgreementActivity.class);
        AcceptLicenseAgreementActivity accept = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class, licence).setup().get();
        accept.findViewById(R.id.txt_accept).performClick();
        next(StartUpAtLogin.class);

        JsonObject stored = patientWithPhone("+919822001122");
        assertEquals("Asha Rao", stored.get("firstName").getAsString());
        assertEquals("Pune", stored.get("city").getAsString());
        assertTrue(stored.get("licenseAgreementStatus").getAsString().length() > 0);
        assertEquals(1, new SessionManager(app).isLoggedIn());

        // the same number again: the server knows it, and the app shows what it stored
        PatientRegistrationActivity profile = Robolectric.buildActivity(PatientRegistrationActivity.class,
                verify("9822001122", false)).setup().get();
        assertEquals("Asha Rao", text(profile, R.id.ptNameTxt));
        assertEquals("05-Jan-1990", text(profile, R.id.edt_dob));
        assertEquals("asha@mail.example", text(profile, R.id.emailTxt));
        assertEquals("Pune", text(profile, R.id.ptCityTxt));
        assertEquals("Maharashtra", text(profile, R.id.et_state));
        assertEquals("12 Hill Road", text(profile, R.id.ptAddressTxt));
        assertEquals("Female", text(profile, R.id.tv_gender));
    }

    @Test
    public void emptyMobileNumberIsRefused() {
        MobileVerificationActivity screen = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        screen.findViewById(R.id.validateBtn).performClick();
        assertEquals("Please enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen());
    }

    @Test
    public void wrongVerificationCodeIsRefused() {
        Intent codeScreen = requestCode("9822003344");
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        String sent = lastCode("+919822003344");
        type(screen, R.id.etVerificationCode, sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> screen.getString(R.string.p1_wrong_code).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, nextScreen());
    }

    /** Enters the number on the mobile screen; returns the intent of the code screen it opens. */
    private Intent requestCode(String number) {
        MobileVerificationActivity mobile = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(mobile, R.id.phoneTxt, number);
        mobile.findViewById(R.id.validateBtn).performClick();
        return next(PatientVerificationActivity.class);
    }

    /** Verifies the number with the code from the SMS; returns the intent of the registration screen. */
    private Intent verify(String number, boolean isNew) {
        Intent codeScreen = requestCode(number);
        assertEquals(isNew, codeScreen.hasExtra("COUNTRY_LIST"));
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        type(screen, R.id.etVerificationCode, lastCode("+91" + number));
        screen.findViewById(R.id.btnVerify).performClick();
        return next(PatientRegistrationActivity.class);
    }

    /** The code of the last SMS the stand-in server recorded for the number. */
    private static String lastCode(String phone) {
        List<String> sms = Store.messagesTo(phone);
        String last = sms.get(sms.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    private static JsonObject patientWithPhone(String phone) {
        for (JsonObject p : Store.all("patients")) {
            if (phone.equals(p.get("mobileNo1").getAsString())) {
                return p;
            }
        }
        return null;
    }
}
