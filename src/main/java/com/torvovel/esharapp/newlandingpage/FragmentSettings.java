package com.torvovel.esharapp.newlandingpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.AboutActivity;
import com.torvovel.esharapp.activity.AccountActivity;
import com.torvovel.esharapp.activity.ActivityHelp;
import com.torvovel.esharapp.activity.ActivityPaymentHistory;
import com.torvovel.esharapp.activity.AppLockActivity;
import com.torvovel.esharapp.activity.ChangeUnitActivity;
import com.torvovel.esharapp.activity.HelpMessage;
import com.torvovel.esharapp.activity.ManageDoctorSettingActivity;
import com.torvovel.esharapp.activity.MonitoringLanguageSettingActivity;
import com.torvovel.esharapp.activity.NotificationSetting;
import com.torvovel.esharapp.activity.PassCodeActivity;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.activity.SharingActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.adapter.SettingFragmentAdapter;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

/**
 * Fragment class to show the Settings screen.
 */

public class FragmentSettings extends Fragment {
    ConnectionDetector cd;
    String internetNotAvailable;
    boolean isInternetPresent = false;
    ListView listView;
    SettingFragmentInterface settingFragmentInterface;
    private String[] values;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement SettingFragmentInterface makes this cast throw. The
        // null check keeps the host callback to once per fragment instance, even if it is attached
        // again.
        if (settingFragmentInterface == null) {
            settingFragmentInterface = (SettingFragmentInterface) context;
            settingFragmentInterface.settingFragmentCallback(this);
        }
    }

    /**
     * Method which Creates a Setting variable array and attach them to a list view with an custom Adapter.
     *
     * @param inflater           LayoutInflater object object to Inflate the View
     * @param container          ViewGroup object object to attach a View from
     * @param savedInstanceState Bundle to have state information that helps to recreate an instance of this Fragment
     * @return The View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the inflated layout and not yet attached, so only ids in
        // fragment_settings resolve here.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        cd = new ConnectionDetector(getActivity());

        listView = view.findViewById(R.id.listView1);
        internetNotAvailable = getResources().getString(R.string.internet_not_available);
        values = getResources().getStringArray(R.array.SETTING_LIST_PATIENT);
        // Icons pair with SETTING_LIST_PATIENT by index, so the tenth label gets the tenth icon.
        // Reordering or adding labels in that array needs the same change here.
        int[] drawableResIds = {R.drawable.user, R.drawable.icon_notification, R.drawable.language_grey, R.drawable.passcode, R.drawable.add_doctor_grey,
                R.drawable.icon_about, R.drawable.ic_payment, R.drawable.icon_lock_outline_grey, R.drawable.icon_about, R.drawable.icon_contactus};
        SettingFragmentAdapter adapter = new SettingFragmentAdapter(getActivity(), values, drawableResIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ClickListener());
        setHasOptionsMenu(true);
        return view;
    }


    public void onClick() {
        if (Helper.isNetAvail(getActivity())) {
            Intent intent = new Intent(getActivity(), HelpMessage.class);
            startActivity(intent);
        }
    }

    private void goToNextActivity(Class nextActivityName) {
        Intent intent = new Intent(getActivity(), nextActivityName);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the task stack and clears the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // Target classes are matched by simple name, ignoring case, to decide which extras the
        // screen receives.
        if (nextActivityName.getSimpleName().equalsIgnoreCase(PassCodeActivity.class.getSimpleName())) {
            bundle.putBoolean("SETTING", true);
            intent.putExtras(bundle);
        } else if (nextActivityName.getSimpleName().equalsIgnoreCase(MonitoringLanguageSettingActivity.class.getSimpleName())) {
            // This screen reads its flag under the lowercase key "setting", set directly on the
            // intent. PassCodeActivity and SwipeCardLayout get "SETTING" in a Bundle.
            intent.putExtra("setting", true);
        } else if (nextActivityName.getSimpleName().equalsIgnoreCase(SwipeCardLayout.class.getSimpleName())) {
            bundle.putBoolean("SETTING", true);
            // SwipeCardLayout is given a fixed appointment object under "remote_consultation_doc"
            // rather than one chosen by the user.
            bundle.putSerializable("remote_consultation_doc", setAnyDataForDefaultPay());
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    /**
     * Builds the same hard-coded appointment values on every call; nothing here reads patient or
     * session data.
     */
    private PtMobAppointmentVO setAnyDataForDefaultPay() {
        PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
        ptMobAppointmentVO.setApptPhysio("Self Monitoring");
        ptMobAppointmentVO.setApptClinic("Sample Clinic");
        ptMobAppointmentVO.setApptClinicId(2010);
        ptMobAppointmentVO.setApptDocId(1);
        ptMobAppointmentVO.setClinicOrgId(2010);
        ptMobAppointmentVO.setFess(100);
        ptMobAppointmentVO.setCityName("Lucknow");
        ptMobAppointmentVO.setStateName("UP");
        ptMobAppointmentVO.setCountryName("Lucknow");
        ptMobAppointmentVO.setDrSpecialty("ALL");
        ptMobAppointmentVO.setSpecialityId(1);
        ptMobAppointmentVO.setRemoteConsultationFlag(1);
        ptMobAppointmentVO.setInPersonAppointment(1);
        ptMobAppointmentVO.setRemoteConsultationPayment(1);
        ptMobAppointmentVO.setClinicLocation("Lucknow");
        ptMobAppointmentVO.setAskForTriaging(1);
        return ptMobAppointmentVO;
    }

    public void openAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The title, profile image and card live in the host activity's layout, so they exist only
        // while attached. The null check skips the header update after detach.
        if (getActivity() != null) {
            TextView titleView = getActivity().findViewById(R.id.tv_title);
            ImageView iv_profile_pic = getActivity().findViewById(R.id.roundedimage);
            CardView myCardView = getActivity().findViewById(R.id.myCardView);
            titleView.setText("Settings");
            iv_profile_pic.setVisibility(View.GONE);
            myCardView.setVisibility(View.GONE);
        }
    }

    //implement the AdapterView.OnItemClickListener interface on list-items
    private class ClickListener implements AdapterView.OnItemClickListener {

        //implements the onItemClick() method to specify the Item click action listener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Class nextActivityName = null;
            // Rows are routed by their label text, not by position. Each label in
            // SETTING_LIST_PATIENT must equal one of the string resources below, or the tap opens
            // nothing.
            String valueOfOnClick = values[position];
            if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.sharing_code))) {
                nextActivityName = AccountActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.notification))) {
                nextActivityName = NotificationSetting.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.contact_us))) {
                nextActivityName = HelpMessage.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.about))) {
                nextActivityName = AboutActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.app_lock))) {
                nextActivityName = AppLockActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.profile))) {
                nextActivityName = PatientProfileActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.sharing))) {
                nextActivityName = SharingActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.monitoring_language))) {
                nextActivityName = MonitoringLanguageSettingActivity.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.manage_doctor))) {
                // Manage doctor, passcode and payment history open only when Helper.isNetAvail is
                // true. Otherwise nextActivityName stays null and the tap does nothing here.
                if (Helper.isNetAvail(getActivity())) {
                    nextActivityName = ManageDoctorSettingActivity.class;
                }
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.diet_setting))) {
                nextActivityName = SwipeCardLayout.class;
            } else if (TextUtils.equals(valueOfOnClick, getResources().getString(R.string.passcode))) {
                if (Helper.isNetAvail(getActivity())) {
                    nextActivityName = PassCodeActivity.class;
                }
            } else if (valueOfOnClick.equals(getResources().getString(R.string.unit_change))) {
                nextActivityName = ChangeUnitActivity.class;
            } else if (valueOfOnClick.equals(getResources().getString(R.string.help_how_to_use))) {
                nextActivityName = ActivityHelp.class;
            } else if (valueOfOnClick.equals(getResources().getString(R.string.payment_history))) {
                if (Helper.isNetAvail(getActivity())) {
                    nextActivityName = ActivityPaymentHistory.class;
                }
            }

            if (nextActivityName != null) {
                // Contact us goes through onClick, which also needs the network check. It starts
                // HelpMessage without the CLEAR_TOP and SINGLE_TOP flags.
                if (nextActivityName.getSimpleName().equalsIgnoreCase(HelpMessage.class.getSimpleName())) {
                    onClick();
                } else {
                    goToNextActivity(nextActivityName);
                }
            }

            // ignore further taps for a short while to avoid opening a screen twice
            listView.setOnItemClickListener(null);
            // onItemClick runs on the main thread, so this Handler posts back to it. After 500 ms
            // a fresh ClickListener is installed, and taps in that window are dropped.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setOnItemClickListener(new ClickListener());
                }
            }, 500);
        }
    }


    //interface who is responsible for communication b/w Activity and Fragment
    public interface SettingFragmentInterface {
        void settingFragmentCallback(Fragment fragment);
    }
}
