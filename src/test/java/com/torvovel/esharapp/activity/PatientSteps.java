package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.List;

import stubserver.Store;

/** A new patient registers through the app's own screens (mobile code by SMS, form, licence). */
final class PatientSteps {

    private PatientSteps() {
    }

    static void registerNewPatient(String number, String name) {
        MobileVerificationActivity mobile = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(mobile, R.id.phoneTxt, number);
        mobile.findViewById(R.id.validateBtn).performClick();
        Intent codeScreen = next(PatientVerificationActivity.class);
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, codeScreen).setup().get();
        List<String> sms = Store.messagesTo("+91" + number);
        String last = sms.get(sms.size() - 1);
        type(screen, R.id.etVerificationCode, last.substring(last.lastIndexOf(' ') + 1));
        screen.findViewById(R.id.btnVerify).performClick();
        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class,
                next(PatientRegistrationActivity.class)).setup().get();
        type(form, R.id.ptNameTxt, name);
        form.findViewById(R.id.tv_gender).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_female, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.emailTxt, "patient@mail.example");
        type(form, R.id.ptAddressTxt, "12 Hill Road");
        type(form, R.id.ptCityTxt, "Pune");
        type(form, R.id.et_state, "Maharashtra");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();
        AcceptLicenseAgreementActivity accept = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class,
                next(AcceptLicenseAgreementActivity.class)).setup().get();
        accept.findViewById(R.id.txt_accept).performClick();
        next(StartUpAtLogin.class);
    }

    /** Taps the settings menu row with this label; returns the screen it started. */
    static Intent tapSetting(SettingScreenActivity settings, String label) {
        ListView list = settings.getSupportFragmentManager().findFragmentByTag("Setting").getView().findViewById(R.id.listView1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String[] labels = settings.getResources().getStringArray(R.array.MENU_FRAGMENT_LIST);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(labels[i])) {
                shadowOf(list).performItemClick(i);
                return ScreenSteps.nextScreen();
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}
