/*
 * Shows the settings menu and starts the activity that matches a tapped row. Row labels come from
 * the MENU_FRAGMENT_LIST string array and are passed with a fixed icon array to
 * SettingFragmentAdapter. ClickListener matches the tapped label against string resources to pick
 * a target class, and checks the network first for some entries. It then routes help to onClick,
 * app lock to navigateToApplock and everything else to goToNextActivity, which adds extras for
 * each target. The "fromPatientList" argument set by the host activity is forwarded only by the
 * help and app-lock paths.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.SettingFragmentAdapter;
import com.torvovel.esharapp.esharactivity.ETMOProfileActivity;
import com.torvovel.esharapp.esharactivity.RechargePrepaidBalance;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

public class SettingFragment extends Fragment {

    private String[] values;
    ListView listView;
    String internetNotAvailable;
    boolean isInternetPresent=false;
    ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        connectionDetector =new ConnectionDetector(getActivity());
        listView=(ListView)v.findViewById(R.id.listView1);

        internetNotAvailable =getResources().getString(R.string.internet_not_available);
        // values is kept in a field because ClickListener reads the tapped label from it by row
        // position.
        values = getResources().getStringArray(R.array.MENU_FRAGMENT_LIST);

        int[] imageId = {
                R.drawable.user,
                R.drawable.icon_notification,
                R.drawable.language_grey,
                R.drawable.icon_about,
                R.drawable.radar_fee,
                R.drawable.icon_lock_outline_grey,
                R.drawable.icon_about,
                R.drawable.icon_contactus
        };
        // Labels and icons go to the adapter as two separate arrays. This file does not tie an
        // icon to a label.
        SettingFragmentAdapter adapter = new SettingFragmentAdapter(getActivity(), values, imageId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ClickListener());
        setHasOptionsMenu(true);

        return v;
    }

    private class ClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Rows follow the order of values, so position indexes straight into it.
            final String value = values[position];
            // Stays null when no label matches or when a network check fails, and then nothing is
            // started.
            Class activityClass = null;

            if (TextUtils.equals(value, getResources().getString(R.string.sharing_code))) {
                activityClass = AccountActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.notification))) {
                activityClass = NotificationSetting.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.contact_us))) {
                activityClass = HelpMessage.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.about))) {
                activityClass = AboutActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.app_lock))) {
                activityClass = AppLockActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.profile))) {
                activityClass = ETMOProfileActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.sharing))) {
                activityClass = SharingActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.monitoring_language))) {
                activityClass = MonitoringLanguageSettingActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.manage_doctor))) {
                // With no network, activityClass stays null and the tap only triggers the click
                // block below.
                if (Helper.isNetAvail(getActivity()))
                    activityClass = ManageDoctorSettingActivity.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.diet_setting))) {
                activityClass = SwipeCardLayout.class;
            } else if (TextUtils.equals(value, getResources().getString(R.string.passcode))) {
                if (Helper.isNetAvail(getActivity()))
                    activityClass = PassCodeActivity.class;
            } else if (value.equals(getResources().getString(R.string.unit_change))) {
                activityClass = ChangeUnitActivity.class;
            } else if (value.equals(getResources().getString(R.string.help_how_to_use))) {
                activityClass = ActivityHelp.class;
            } else if(value.equals(getResources().getString(R.string.payment_history))){
                if (Helper.isNetAvail(getActivity()))
                    activityClass = ActivityPaymentHistory.class;
            }else if(value.equals(getResources().getString(R.string.recharge))){
                activityClass =RechargePrepaidBalance.class;
            }

            if (activityClass != null) {
                // Targets are compared by simple class name, ignoring case. Help and app lock
                // bypass goToNextActivity, so they get no clear-top flags and no per-target
                // extras.
                if (activityClass.getSimpleName().equalsIgnoreCase(HelpMessage.class.getSimpleName())) {
                    onClick();
                }else if(activityClass.getSimpleName().equalsIgnoreCase(AppLockActivity.class.getSimpleName())){
                    navigateToApplock();
                }else{
                    goToNextActivity(activityClass);
                }
            }
            // Block repeated taps for a short while
            listView.setOnItemClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setOnItemClickListener(new ClickListener());
                }
            }, 500);
        }
    }

    /**
     * Repeats the network check for help, so with no connection the tap does nothing.
     */
    public void onClick() {
        if (Helper.isNetAvail(getActivity())) {
            Intent intent = new Intent(getActivity(), HelpMessage.class);
            if(getArguments()!=null) {
                if (getArguments().containsKey("fromPatientList")) {
                    // The extra's key is the argument's value. When SettingScreenActivity supplies
                    // the argument, key and value are both "fromPatientList".
                    intent.putExtra((String) getArguments().get("fromPatientList"), "fromPatientList");
                }
            }
            startActivity(intent);
        }
    }

    private void navigateToApplock(){
        Intent intent = new Intent(getActivity(), AppLockActivity.class);
        if(getArguments()!=null) {
            if (getArguments().containsKey("fromPatientList")) {
                intent.putExtra((String) getArguments().get("fromPatientList"), "fromPatientList");
            }
        }
        startActivity(intent);
    }

    /**
     * Used for every matched target except help and app lock. Each target gets its own extras, or
     * none if it is not listed below.
     */
    private void goToNextActivity(Class className) {
        Intent intent = new Intent(getActivity(), className);
        // With CLEAR_TOP and SINGLE_TOP, if the target already runs in the task, the activities
        // above it are cleared and the existing instance receives the intent instead of a new one
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // PassCode and SwipeCardLayout read the uppercase "SETTING" key from the attached bundle.
        // MonitoringLanguageSettingActivity gets a lowercase "setting" extra put directly on the
        // intent.
        if(className.getSimpleName().equalsIgnoreCase(PassCodeActivity.class.getSimpleName())){
            bundle.putBoolean("SETTING",true);
            intent.putExtras(bundle);
        }else if(className.getSimpleName().equalsIgnoreCase(MonitoringLanguageSettingActivity.class.getSimpleName())){
            intent.putExtra("setting", true);
        }else if(className.getSimpleName().equalsIgnoreCase(SwipeCardLayout.class.getSimpleName())){
            bundle.putBoolean("SETTING",true);
            // The appointment object travels as a Serializable under "remote_consultation_doc".
            bundle.putSerializable("remote_consultation_doc",setAnyDataForDefaultPay());
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    /**
     * Builds a fresh appointment object with fixed clinic, doctor, fee and location values on each
     * call. Only the diet-setting path sends it, to SwipeCardLayout.
     */
    private PtMobAppointmentVO setAnyDataForDefaultPay() {
        PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
        ptMobAppointmentVO.setApptPhysio("Self Monitoring");
        ptMobAppointmentVO.setApptClinic("Torvovel Clinic");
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

    /**
     * Starts About with a plain intent, without the clear-top flags the menu path adds.
     */
    public void openAboutActivity() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
