package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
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
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import stubserver.Store;

/** Steps the records tests share: a new patient registered through the app's own screens. */
final class RecordsSteps {

    private RecordsSteps() {
    }

    /** Verifies the number, registers the patient and accepts the licence; returns the patient's server id. */
    static int registerPatient(String number, String name) {
        MobileVerificationActivity mobile = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(mobile, R.id.phoneTxt, number);
        mobile.findViewById(R.id.validateBtn).performClick();
        PatientVerificationActivity code = Robolectric.buildActivity(PatientVerificationActivity.class,
                next(PatientVerificationActivity.class)).setup().get();
        List<String> sms = Store.messagesTo("+91" + number);
        String last = sms.get(sms.size() - 1);
        type(code, R.id.etVerificationCode, last.substring(last.lastIndexOf(' ') + 1));
        code.findViewById(R.id.btnVerify).performClick();

        PatientRegistrationActivity form = Robolectric.buildActivity(PatientRegistrationActivity.class,
                next(PatientRegistrationActivity.class)).setup().get();
        type(form, R.id.ptNameTxt, name);
        form.findViewById(R.id.tv_gender).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_male, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.emailTxt, number + "@mail.example");
        type(form, R.id.ptAddressTxt, "4 Lake Road");
        type(form, R.id.ptCityTxt, "Pune");
        type(form, R.id.et_state, "Maharashtra");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();
        Intent licence = next(AcceptLicenseAgreementActivity.class);
        AcceptLicenseAgreementActivity accept = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class, licence).setup().get();
        accept.findViewById(R.id.txt_accept).performClick();
        next(StartUpAtLogin.class);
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
