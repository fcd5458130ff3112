package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import stubserver.Store;

/** Steps the doctor, appointment and payment tests share (part P5). */
final class DoctorSteps {

    private DoctorSteps() {
    }

    /**
     * A new patient registered through the app's own screens (mobile number, SMS code, profile,
     * licence); returns the patient id the server gave, as the session holds it.
     */
    static int registerPatient(String number, String name, String city) {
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
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_female, 0);
        ((TextView) form.findViewById(R.id.edt_dob)).setText("5-Jan-1990 ");
        type(form, R.id.emailTxt, "patient" + number + "@mail.example");
        type(form, R.id.ptAddressTxt, "12 Hill Road");
        type(form, R.id.ptCityTxt, city);
        type(form, R.id.et_state, "Maharashtra");
        ((TextView) form.findViewById(R.id.et_country)).setText("India");
        form.findViewById(R.id.btn_accept).performClick();
        AcceptLicenseAgreementActivity accept = Robolectric.buildActivity(AcceptLicenseAgreementActivity.class,
                next(AcceptLicenseAgreementActivity.class)).setup().get();
        accept.findViewById(R.id.txt_accept).performClick();
        next(StartUpAtLogin.class);
        return Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(SessionManager.PT_ID));
    }

    /** Pulls the list down as a finger would: the layout's refresh listener runs. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the intent services the app started (as the system would, one after another). */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<?> cls = Class.forName(service.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) cls, service).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
