package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;

import android.content.Intent;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import stubserver.Store;

/** A new patient signs up through the app's own screens (mobile code, registration, licence). */
final class SignedInPatient {

    private SignedInPatient() {
    }

    /** Registers a patient with the given 10-digit number; returns the patient id the app signed in with. */
    static int register(String number, String name) {
        MobileVerificationActivity mobile = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(mobile, R.id.phoneTxt, number);
        mobile.findViewById(R.id.validateBtn).performClick();
        Intent codeScreen = next(PatientVerificationActivity.class);
        PatientVerificationActivity verify = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        List<String> sms = Store.messagesTo("+91" + number);
        String last = sms.get(sms.size() - 1);
        type(verify, R.id.etVerificationCode, last.substring(last.lastIndexOf(' ') + 1));
        verify.findViewById(R.id.btnVerify).performClick();

        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class,
                next(PatientRegistrationActivity.class)).setup().get();
        type(form, R.id.ptNameTxt, name);
        form.findViewById(R.id.tv_gender).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_female, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.ptCityTxt, "Pune");
        type(form, R.id.et_state, "Maharashtra");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();

        AcceptLicenseAgreementActivity accept = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class,
                next(AcceptLicenseAgreementActivity.class)).setup().get();
        accept.findViewById(R.id.txt_accept).performClick();
        next(StartUpAtLogin.class);
        return Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getLoginUserDetails().get("doctorID"));
    }
}
