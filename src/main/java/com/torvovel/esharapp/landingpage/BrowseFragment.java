/*
 * Shows a browse screen of tappable tiles and a help link, each leading to another screen. Most of
 * them start a new activity by Intent, while the doctor tile swaps in MyDoctorFragment through the
 * host PatientLandingTabActivity. On attach, the fragment casts its context to Activity and to
 * BrowseFragmentInterface, then hands itself to the host through browseFragmentCallback. The host
 * must therefore implement that interface, and for the doctor tile it must also be a
 * PatientLandingTabActivity. Five of the tappable views remove their listener when tapped and get
 * a new one three seconds later, so repeated taps in that window are dropped.
 */
package com.torvovel.esharapp.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ActivityAddDoctorForWebCheckIn;
import com.torvovel.esharapp.activity.HelpMessage;
import com.torvovel.esharapp.activity.LabReportActivity;
import com.torvovel.esharapp.activity.PatientLandingTabActivity;
import com.torvovel.esharapp.activity.RequestAppointmentActivity;
import com.torvovel.esharapp.activity.SettingScreenActivity;

public class BrowseFragment extends Fragment {

    /**
     * The host activity is stored in onAttach. It serves as the Intent source and is cast to
     * PatientLandingTabActivity for the doctor tile.
     */
    Activity activity;

    public RelativeLayout rl_lab, rl_lifestyle_goal, rl_my_doctor, rl_settings, rl_opd_checkin, rl_online_consult;
    public TextView tv_help;
    BrowseFragmentInterface browseFragmentInterface;
    private Boolean exit = false;

    @Override
    public void onAttach(Context context) {
        activity = (Activity) context;
        // The host is registered only while the field is still null. If this same instance is
        // attached again, the callback is not repeated.
        if (browseFragmentInterface == null) {
            browseFragmentInterface = (BrowseFragmentInterface) context;
            // The fragment hands itself to the host right after the cast, before super.onAttach
            // runs.
            browseFragmentInterface.browseFragmentCallback(this);
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_browse, container, false);

        rl_my_doctor = (RelativeLayout) view.findViewById(R.id.rl_my_doctor);
        rl_lifestyle_goal = (RelativeLayout) view.findViewById(R.id.rl_lifestyle_goal);
        rl_lab = (RelativeLayout) view.findViewById(R.id.rl_lab);
        rl_settings = (RelativeLayout) view.findViewById(R.id.rl_settings);
        rl_opd_checkin = (RelativeLayout) view.findViewById(R.id.rl_opd_checkin);
        rl_online_consult = view.findViewById(R.id.rl_online_consult);
        tv_help = (TextView) view.findViewById(R.id.tv_help);

        rl_my_doctor.setOnClickListener(new onClickEvent());
        rl_lifestyle_goal.setOnClickListener(new onClickEvent());
        rl_lab.setOnClickListener(new onClickEvent());
        rl_settings.setOnClickListener(new onClickEvent());
        tv_help.setOnClickListener(new onClickEvent());
        rl_opd_checkin.setOnClickListener(new onClickEvent());
        rl_online_consult.setOnClickListener(new onClickEvent());
        // The online-consult tile gets a listener but is then set to GONE, so it takes no space
        // and cannot be tapped until something makes it visible.
        rl_online_consult.setVisibility(View.GONE);
        return view;
    }

    /**
     * One listener class serves all the tappable views, and onClick dispatches on the id of the
     * view that was clicked.
     */
    private class onClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent i;

            switch (v.getId()) {
                case R.id.rl_my_doctor:
                    // Clearing the listener first makes further taps on this tile do nothing until
                    // the delayed Runnable below installs a fresh onClickEvent 3000 ms later.
                    v.setOnClickListener(null);
                    // The host hides its toolbar, then loads this fragment under the tag "mydoctor
                    // fragment". Both calls need the host to be a PatientLandingTabActivity.
                    MyDoctorFragment myDoctorFragment = new MyDoctorFragment();
                    ((PatientLandingTabActivity) activity).hideToolBar(getContext());
                    ((PatientLandingTabActivity) activity).loadFragmentByTagName(myDoctorFragment, "mydoctor fragment");
                    // A Handler created with no arguments binds to the current thread's Looper.
                    // Since onClick runs on the main thread, the Runnable re-arms the tile there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new onClickEvent());
                        }
                    }, 3000);
                    break;

                case R.id.rl_lab:
                    v.setOnClickListener(null);
                    i = new Intent(activity, LabReportActivity.class);
                    startActivity(i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new onClickEvent());
                        }
                    }, 3000);
                    break;

                case R.id.rl_lifestyle_goal:
                    v.setOnClickListener(null);
                    i = new Intent(activity, BmiAndTarget.class);
                    startActivity(i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new onClickEvent());
                        }
                    }, 3000);
                    break;

                case R.id.rl_settings:
                    v.setOnClickListener(null);
                    i = new Intent(activity, SettingScreenActivity.class);
                    startActivity(i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new onClickEvent());
                        }
                    }, 3000);
                    break;

                case R.id.tv_help:
                    v.setOnClickListener(null);
                    i = new Intent(activity, HelpMessage.class);
                    startActivity(i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setOnClickListener(new onClickEvent());
                        }
                    }, 3000);
                    break;

                case R.id.rl_opd_checkin:
                    // The check-in and online-consult cases leave their listener in place. The
                    // extras give the started activity this fragment's class name under "cn", plus
                    // two flags set to true.
                    Intent searchDoctorIntent = new Intent(getActivity(), ActivityAddDoctorForWebCheckIn.class);
                    searchDoctorIntent.putExtra("backstatus", true);
                    searchDoctorIntent.putExtra("cn", BrowseFragment.class.getName());
                    searchDoctorIntent.putExtra("forTriaging", true);
                    startActivity(searchDoctorIntent);
                    break;


                case R.id.rl_online_consult:
                    Intent searchDoctor = new Intent(getActivity(), RequestAppointmentActivity.class);
                    startActivity(searchDoctor);
                    break;

            }

        }
    }

    /**
     * This is the contract the host activity must implement. onAttach casts the context to it and
     * passes this fragment to browseFragmentCallback.
     */
    public interface BrowseFragmentInterface {
        void browseFragmentCallback(Fragment myFragment);
    }
}
