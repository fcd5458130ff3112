package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import stubserver.Store;

/**
 * A patient signs up on this phone as a new user does: mobile number, the code the stand-in server
 * sends by SMS, the registration form and the licence's ACCEPT. Other screen tests use it to get a
 * signed-in patient through the app's own flow.
 */
public final class PatientSignUp {

    private PatientSignUp() {
    }

    /**
     * Registers a new patient with a 10-digit Indian mobile number; returns the intent of the screen
     * the licence's ACCEPT opens.
     */
    public static Intent registerNewPatient(String number, String name) {
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class, verify(number, true)).setup().get();
        type(form, R.id.ptNameTxt, name);
        form.findViewById(R.id.tv_gender).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_female, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.emailTxt, "asha@mail.example");
        type(form, R.id.ptAddressTxt, "12 Hill Road");
        type(form, R.id.ptCityTxt, "Pune");
        type(form, R.id.et_state, "Maharashtra");
        type(form, R.id.et_zipcode, "411001");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();
        return accept();
    }

    /** ACCEPT on the licence screen the last screen opened; returns the intent of the screen it opens. */
    public static Intent accept() {
        Intent licence = next(AcceptLicenseAgreementActivity.class);
        AcceptLicenseAgreementActivity screen = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class, licence).setup().get();
        screen.findViewById(R.id.txt_accept).performClick();
        return ScreenSteps.waitFor(ScreenSteps::nextScreen);
    }

    /** Goes through the intro pages the licence's ACCEPT opens; returns the intent of the screen their last NEXT opens. */
    public static Intent throughIntro(Intent intro) {
        assertEquals(StartUpAtLogin.class.getName(), intro.getComponent().getClassName());
        StartUpAtLogin pages = Robolectric.buildActivity(StartUpAtLogin.class, intro).setup().get();
        for (int page = 0; page < 5; page++) {
            pages.findViewById(R.id.rv_nextBtn).performClick();
        }
        return ScreenSteps.waitFor(ScreenSteps::nextScreen);
    }

    /** Enters the number on the mobile screen; returns the intent of the code screen it opens. */
    public static Intent requestCode(String number) {
        MobileVerificationActivity mobile = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(mobile, R.id.phoneTxt, number);
        mobile.findViewById(R.id.validateBtn).performClick();
        return next(PatientVerificationActivity.class);
    }

    /** Verifies the number with the code from the SMS; returns the intent of the registration screen. */
    public static Intent verify(String number, boolean isNew) {
        Intent codeScreen = requestCode(number);
        assertEquals(isNew, codeScreen.hasExtra("COUNTRY_LIST"));
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        type(screen, R.id.etVerificationCode, lastCode("+91" + number));
        screen.findViewById(R.id.btnVerify).performClick();
        return next(PatientRegistrationActivity.class);
    }

    /** The code of the last SMS the stand-in server recorded for the number. */
    public static String lastCode(String phone) {
        List<String> sms = Store.messagesTo(phone);
        String last = sms.get(sms.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }
}
