/*
 * Draws the patient home screen from local data: the patient's name and picture, a self-monitoring
 * compliance card, an unread lab report and prescription banner, and a doctor status card. Three
 * broadcast receivers, registered on attach, redraw these cards when other code signals new
 * prescriptions, doctor import progress or lab results. When no marker is stored for the patient,
 * a chain of background tasks runs. Each task starts the next from onPostExecute, and the last one
 * dismisses the progress dialog and redraws. Click handling reads state fields that displayMessage
 * sets, so the cards must be drawn before those clicks route as intended.
 */
package com.torvovel.esharapp.landingpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.AppLockActivity;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.activity.LabReportActivity;
import com.torvovel.esharapp.activity.PatientLandingTabActivity;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.activity.RequestAppointmentActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.newdashboardui.DashboardFragment;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement HomeFragmentInterface, and the click handlers cast it to
 * PatientLandingTabActivity. The activity field set in onAttach is used by every later callback,
 * so onAttach has to run before onCreateView, which the fragment lifecycle ensures.
 */
public class HomeFragment extends Fragment {

    /**
     * Created in onCreateView. It supplies the user map that every draw and sync step reads.
     */
    SessionManager session;
    Activity activity;
    private GlobalClass globalVariable;
    HomeFragmentInterface homeFragmentInterface;
    private DbHelper db;
    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    ChatEntity chatEntityDoctorName;
    /**
     * Session values keyed by PtID, PtName and PtTorvovelID. Wherever PtID is passed to
     * Integer.parseInt, it must be a numeric string.
     */
    private HashMap<String, String> user;
    /**
     * Card containers whose visibility doctorNameMessage switches according to the doctor state it
     * finds.
     */
    private RelativeLayout last_review_visible, doctor_visible, doctor_status_card_visible, relative_validity;
    private RelativeLayout llHealthRADAR, rlToolbar, rl_data_containor_home, rl_lab_containor;
    private RelativeLayout doctor_text;
    private RoundedImageView user_image;
    private TextView tv_data, tv_lab_batch, last_review, last_review_date, doctor_text_name, doctor_status_card, count_number_text, last_monitored_date, tv_user_name, doctor_status, tv_validity, validity_date;
    private TextView your_lab_report_is_ready;
    private ImageView drop_arrow_in_home, icon_app_lock, doctor_image, iv_arrow_lab;
    private LinearLayout last_monitored;
    /**
     * The doctor-import dialog owned by fetchDoctorReceiver. Null means no import dialog is
     * showing.
     */
    private ProgressDialog ringProgressDialog;
    /**
     * The sync-chain dialog shown in onCreateView. It is closed by the last task of the chain, by
     * the registered-patient branch, or by onPause.
     */
    ProgressDialog progressDialog;
    private ArrayList<PatientEntity> patientEntities;

    /**
     * This field and the two flags below are written by syncLabResult on its background thread,
     * from the local lab report counts.
     */
    int unreadCount = 0;
    boolean isLabResultUnreadDataExist, isLabResultDataExist;
    /**
     * displayMessage sets messageDisplayIndex to 1004, 1005 or 1009, and the lab banner click
     * reads it. doctorNameMessage sets patientStatus to a value from 1 to 4, and the doctor card
     * click reads it. Until those methods run, the initial values 1000 and 1 apply.
     */
    int messageDisplayIndex = 1000, patientStatus = 1;

    /**
     * Fires on the prescription-count broadcast. Any such signal redraws all three cards from the
     * database.
     */
    private BroadcastReceiver fetchUnReadVisit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            displayMessage();
        }
    };

    /**
     * Tracks doctor-import progress broadcasts and keeps at most one dialog alive through the
     * ringProgressDialog field.
     */
    private BroadcastReceiver fetchDoctorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without a progress extra reads as 105. If no dialog exists, 105 is above
            // -1, so a dialog is created, shown and then dismissed within the same call, and the
            // cards are redrawn.
            Integer progress = bundle.getInt("progress", 105);
            // Only a non-negative progress creates the dialog. A negative value while no dialog is
            // showing does nothing at all.
            if (ringProgressDialog == null) {
                if (progress > -1) {
                    ringProgressDialog = new ProgressDialog(context);
                    ringProgressDialog.setMessage("Importing Doctors.....");
                    ringProgressDialog.show();
                    ringProgressDialog.setCancelable(false);
                    // A null number format hides the numeric counter, so only the message text is
                    // shown.
                    ringProgressDialog.setProgressNumberFormat(null);
                }
            }
            // Each non-negative update resets the message on the dialog, whether it already
            // existed or was just created.
            if (ringProgressDialog != null) {
                if (progress > -1) {
                    ringProgressDialog.setMessage("Importing Doctors.....");
                }
            }

            // 105 is the finishing value: the import dialog closes and the cards are redrawn from
            // the database. The field is cleared, so a later import builds a new dialog.
            if (ringProgressDialog != null && progress == 105) {
                ringProgressDialog.dismiss();
                ringProgressDialog = null;
                displayMessage();
            }

        }
    };


    /**
     * Fires when lab results have been loaded and redraws the cards, including the unread badge.
     */
    private BroadcastReceiver fetchLabResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            displayMessage();
        }
    };

    /**
     * Registers the three receivers on the host activity, each matched to one action. They stay
     * registered until onDetach, so redraws can arrive while the fragment has no view.
     */
    @Override
    public void onAttach(Context context) {

        activity = (Activity) context;

        // The cast throws ClassCastException if the host does not implement HomeFragmentInterface.
        // The callback gives the host this fragment, so it can later call setVisibility,
        // hideDropDown and setRotationDropDown.
        if (homeFragmentInterface == null) {
            homeFragmentInterface = (HomeFragment.HomeFragmentInterface) context;
            homeFragmentInterface.homeFragmentCallback(HomeFragment.this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvovel.patientApp.LoadPriscriptionCount.CUSTOM_INTENT");
        activity.registerReceiver(fetchUnReadVisit, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT");
        activity.registerReceiver(fetchDoctorReceiver, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("com.torvovel.EvMob.LoadLabProgress.CUSTOM_INTENT");
        activity.registerReceiver(fetchLabResultReceiver, filter3);

        super.onAttach(context);
    }

    /**
     * Unregisters the same three receivers registered in onAttach. Unregistering a receiver that
     * is not registered throws IllegalArgumentException, so the two methods must stay paired.
     */
    @Override
    public void onDetach() {
        activity.unregisterReceiver(fetchUnReadVisit);
        activity.unregisterReceiver(fetchDoctorReceiver);
        activity.unregisterReceiver(fetchLabResultReceiver);
        super.onDetach();
    }

    /**
     * Inflates the layout, resolves the session, database and monitoring helper, binds every view,
     * and then may start the first-time sync chain. The cards themselves are filled by onResume,
     * which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        session = new SessionManager(activity.getApplicationContext());
        user = session.getUserDetails();

        // DbHelper is a shared instance on the application context, so the same database object is
        // reused here and in the background tasks.
        db = DbHelper.getInstance(getContext().getApplicationContext());
        globalVariable = (GlobalClass) activity.getApplicationContext();
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(getContext());

        llHealthRADAR = (RelativeLayout) view.findViewById(R.id.llHealthRADAR);
        rl_data_containor_home = (RelativeLayout) view.findViewById(R.id.rl_data_containor_home);
        last_review_visible = (RelativeLayout) view.findViewById(R.id.last_review_visible);
        relative_validity = (RelativeLayout) view.findViewById(R.id.relative_validity);
        rlToolbar = (RelativeLayout) view.findViewById(R.id.rlToolbar);
        rl_lab_containor = (RelativeLayout) view.findViewById(R.id.rl_lab_containor);

        doctor_text = (RelativeLayout) view.findViewById(R.id.doctor_text);
        doctor_visible = (RelativeLayout) view.findViewById(R.id.doctor_visible);
        doctor_status_card_visible = (RelativeLayout) view.findViewById(R.id.doctor_status_card_visible);

        drop_arrow_in_home = (ImageView) view.findViewById(R.id.drop_arrow_in_home);
        doctor_image = (ImageView) view.findViewById(R.id.doctor_image);
        iv_arrow_lab = (ImageView) view.findViewById(R.id.iv_arrow_lab);
        icon_app_lock = (ImageView) view.findViewById(R.id.icon_app_lock);

        user_image = (RoundedImageView) view.findViewById(R.id.user_image);

        tv_data = (TextView) view.findViewById(R.id.tv_data);
        your_lab_report_is_ready = (TextView) view.findViewById(R.id.your_lab_report_is_ready);
        tv_lab_batch = (TextView) view.findViewById(R.id.tv_lab_batch);
        last_review = (TextView) view.findViewById(R.id.last_review);
        last_review_date = (TextView) view.findViewById(R.id.last_review_date);
        doctor_text_name = (TextView) view.findViewById(R.id.doctor_text_name);
        doctor_status_card = (TextView) view.findViewById(R.id.doctor_status_card);
        count_number_text = (TextView) view.findViewById(R.id.count_number_text);
        last_monitored_date = (TextView) view.findViewById(R.id.last_monitored_date);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        doctor_status = (TextView) view.findViewById(R.id.doctor_status);
        tv_validity = (TextView) view.findViewById(R.id.tv_validity);
        validity_date = (TextView) view.findViewById(R.id.validity_date);

        last_monitored = (LinearLayout) view.findViewById(R.id.last_monitored);
        // Stays 0 unless a preference already exists under the patient's PtID key.
        int userSentanceId = 0;
        if (CommanStoredPreferences.checkForPreferences(activity, user.get("PtID"))) {
            userSentanceId = CommanStoredPreferences.getSentenceIntPref(activity, user.get("PtID"));
        }
        // First creation for this patient only. A zero for the PtID key means nothing is stored
        // yet, so PtTorvovelID is written under that key to skip this on later creations. If
        // PtTorvovelID itself parses to 0, the check passes again next time. Both IDs must be
        // numeric strings or Integer.parseInt throws.
        if (userSentanceId == 0 && !TextUtils.isEmpty(user.get("PtID"))) {
            CommanStoredPreferences.setSentenceIntPref(activity, user.get("PtID"), Integer.parseInt(user.get("PtTorvovelID")));
            // The dialog cannot be dismissed by an outside tap, so it stays up until the chain or
            // onPause closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("In Process..");
            progressDialog.show();
            // Starts the chain: monitoring sync first, then, depending on the registration check,
            // lab results, monitoring parameters and diet.
            new syncMonitoringDataAsync().execute();
        }
        // Each view gets its own onClickEvent instance, which it later swaps out for the tap
        // delay.
        llHealthRADAR.setOnClickListener(new onClickEvent());
        rl_data_containor_home.setOnClickListener(new onClickEvent());
        drop_arrow_in_home.setOnClickListener(new onClickEvent());
        icon_app_lock.setOnClickListener(new onClickEvent());
        tv_user_name.setOnClickListener(new onClickEvent());
        user_image.setOnClickListener(new onClickEvent());
        rl_lab_containor.setOnClickListener(new onClickEvent());
        // Only the name and picture are set here. The cards are drawn by displayMessage from
        // onResume.
        profileNameAndImageSet();
        return view;

    }

    /**
     * Sets the name size by length and the drop arrow's current state, then loads the profile
     * picture. For a 17-character name the size is 20sp when the arrow is visible and 22sp
     * otherwise. An 18-character name wraps at 18sp.
     */
    public void profileNameAndImageSet() {
        tv_user_name.setText(user.get("PtName"));

        if (user.get("PtName").length() <= 17) {

            if (drop_arrow_in_home.getVisibility() == View.VISIBLE) {
                tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 20);
            } else {
                tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 22);
            }
        } else {
            tv_user_name.setSingleLine(false);
            tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 18);
        }

        // Looks up a stored picture path for the numeric PtID. An empty result selects the bundled
        // blank avatar.
        String filename = Helper.readFileFromInternalStorage(getContext().getApplicationContext(), Integer.parseInt(user.get("PtID")));
        if (!TextUtils.isEmpty(filename)) {
            Drawable image = Drawable.createFromPath(filename);
            user_image.setImageDrawable(image);
        } else {
            android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_actionbar);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            user_image.setImageDrawable(drawable);
        }
    }

    /**
     * Passes the back press to the host activity.
     */
    public void onBackPressed() {
        super.getActivity().onBackPressed();
    }


    /**
     * The host calls this when it wants the family drop arrow shown. The arrow's visibility also
     * decides the name size and what a name tap does.
     */
    public void setVisibility() {
        drop_arrow_in_home.setVisibility(View.VISIBLE);
    }

    public void hideDropDown() {
        drop_arrow_in_home.setVisibility(View.GONE);
    }

    /**
     * flag is used as a rotation in degrees, so 180 turns the arrow upside down and 0 restores it.
     */
    public void setRotationDropDown(int flag) {
        drop_arrow_in_home.setRotation(flag);
    }

    /**
     * Redraws the three cards in a fixed order: monitoring compliance, the unread lab and
     * prescription banner, then the doctor card. It sets messageDisplayIndex on the way. It does
     * nothing when PtID is empty.
     */
    public void displayMessage() {

        if (TextUtils.isEmpty(user.get("PtID"))) {
            return;
        }
        // A zero result means no monitoring setup exists, so the card shows the start prompt and
        // hides the last-monitored row.
        if (drPtSelfMonitoringInterface.isHealthRadar(Integer.parseInt(user.get("PtID"))) == 0) {
            tv_data.setGravity(Gravity.CENTER);
            tv_data.setText(R.string.start_monitoring);
            last_monitored.setVisibility(View.INVISIBLE);
        } else {
            // Reads the compliance value at index 0 and the last update time in epoch milliseconds
            // at index 1. A null time becomes 0.
            String[] updateTime = drPtSelfMonitoringInterface.upDateTime(Integer.parseInt(user.get("PtID")));
            if (updateTime != null && updateTime.length > 0) {
                String compliance = updateTime[0];
                String time = updateTime[1] == null ? "0" : updateTime[1];
                long tt = Long.parseLong(time);
                SimpleDateFormat ft = new SimpleDateFormat("dd.MMM.yyyy hh:mm aa");
                Date myDate = new Date(tt);
                Date toDay = new Date();
                String value = ft.format(myDate);
                SimpleDateFormat dayFt = new SimpleDateFormat("dd.MMM.yyyy");
                // Compares day-level strings in the default time zone. An update made earlier on
                // the current date shows "Today". One made the day before shows the full pattern,
                // for example 05.Mar.2024 09:15 PM.
                if (dayFt.format(myDate).equalsIgnoreCase(dayFt.format(toDay))) {
                    last_monitored_date.setText("Today");
                } else {
                    last_monitored_date.setText(value);
                }
                String compliancePercentage = "";
                // The compliance string is rounded to a whole percent, so "87.6" becomes 88 and
                // the card reads "88% Compliance".
                if (!TextUtils.isEmpty(compliance)) {
                    float complianceInInt = Float.parseFloat(compliance);
                    compliancePercentage = String.valueOf(Math.round(complianceInInt));

                } else {
                    compliancePercentage = compliance;
                }
                tv_data.setGravity(Gravity.LEFT);
                tv_data.setText(compliancePercentage + "% Compliance");
                last_monitored.setVisibility(View.VISIBLE);

            } else {
                tv_data.setGravity(Gravity.CENTER);
                tv_data.setText(R.string.start_monitoring);
                last_monitored.setVisibility(View.INVISIBLE);
            }
        }

        if (user.get("PtID") != null) {
            // The lab count and the prescription count are both unread counts from local tables.
            // Their sum becomes the badge number.
            int countNumber = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
            int countPerscription = ChatMessages.getPrescriptionUnreadCount(Integer.parseInt(user.get("PtID")), "Prescription", db.getReadableDatabase());
            if (countNumber > 0 || countPerscription > 0) {

                // 1004 means lab reports only. Any unread prescription switches the value to 1009.
                messageDisplayIndex = 1004;
                String summary = ConstantDef.statusOptionMapLandingPage.get(messageDisplayIndex);
                String tempL = "Your ";
                if (countNumber > 0) {
                    tempL = tempL + "Lab Report ";
                }
                if (countPerscription > 0) {
                    messageDisplayIndex = 1009;
                    if (countNumber > 0) {
                        // For example, 2 unread lab reports and 1 prescription give "Your Lab
                        // Report And Prescription are ready.", badge 3 and index 1009.
                        tempL = tempL + "And Prescription are ready.";
                    } else {
                        tempL = tempL + "Prescription is ready.";
                    }
                }
                int total = countNumber + countPerscription;
                your_lab_report_is_ready.setText(tempL);
                rl_lab_containor.setVisibility(View.VISIBLE);
                tv_lab_batch.setText(String.valueOf(total));
                tv_lab_batch.setVisibility(View.VISIBLE);
                iv_arrow_lab.setVisibility(View.GONE);
            } else {
                // With nothing unread, the index becomes 1005 and the whole banner is hidden.
                messageDisplayIndex = 1005;
                your_lab_report_is_ready.setText("Start Remote Consultation");
                your_lab_report_is_ready.setTextColor(Color.WHITE);
                tv_lab_batch.setVisibility(View.GONE);
                iv_arrow_lab.setVisibility(View.GONE);
                rl_lab_containor.setVisibility(View.GONE);
            }
        }

        // Runs last, so patientStatus is set after the other cards have been drawn.
        doctorNameMessage();


    }

    /**
     * Redraws the name, picture and cards on every resume, so returning from any launched screen
     * refreshes them. It then decides whether family members exist.
     */
    @Override
    public void onResume() {
        profileNameAndImageSet();
        displayMessage();
        patientEntities = PatientEntity.getPatientData(db.getReadableDatabase());
        ArrayList<PatientEntity> tempList = new ArrayList<>();
        int mainPt = Integer.parseInt(user.get("PtID"));
        // Keeps the patient records that are not removed and are not the signed-in patient. For
        // example, the main patient plus one family member with removeFlag 0 leaves one entry,
        // which shows the arrow.
        for (PatientEntity entityTemp : patientEntities) {
            if (entityTemp.getRemoveFlag() == 0) {
                if (mainPt != entityTemp.getPatientID()) {
                    tempList.add(entityTemp);
                }
            }

        }
        // This only ever shows the arrow. Hiding it is left to hideDropDown. The name size above
        // was chosen from the arrow state before this check.
        if (tempList.size() >= 1) {
            drop_arrow_in_home.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * The host implements this. homeFragmentCallback hands over the fragment reference.
     * viewFamilyPopup receives the toolbar view, which name and arrow taps pass as the popup
     * anchor.
     */
    public interface HomeFragmentInterface {
        void homeFragmentCallback(Fragment fragment);

        void viewFamilyPopup(View view);
    }

    /**
     * Runs four local queries in order, and the first match wins. A payment status gives state 4
     * with a validity date, an active end date gives 3, an enroll name gives 2, an expired name
     * gives 4 with "Expired", and nothing at all gives 1.
     */
    public void doctorNameMessage() {
        String status = RadarPatientEntity.getPaymentStatus(db.getReadableDatabase(), user.get("PtID"));

        if (!TextUtils.isEmpty(status)) {
            patientStatus = 4;
            // The status has the form name#validity, so "Dr Rao#31 Dec 2024" shows "Dr Rao" with
            // validity "31 Dec 2024". A status with no '#' makes indexOf return -1, and
            // substring(0, -1) then throws StringIndexOutOfBoundsException.
            String doctorName = status.substring(0, status.indexOf("#"));
            String validityName = String.valueOf(status.substring(status.indexOf("#") + 1, status.length()));
            doctor_text_name.setText(doctorName);
            last_review.setVisibility(View.GONE);
            last_review_date.setVisibility(View.GONE);
            doctor_status_card_visible.setVisibility(View.GONE);
            relative_validity.setVisibility(View.VISIBLE);
            doctor_visible.setVisibility(View.VISIBLE);
            doctor_status.setVisibility(View.VISIBLE);
            doctor_status_card.setVisibility(View.GONE);
            last_review_visible.setVisibility(View.GONE);
            tv_validity.setVisibility(View.VISIBLE);
            validity_date.setText(validityName);
        } else {
            chatEntityDoctorName = RadarPatientEntity.getStatusActivate(db.getReadableDatabase(), user.get("PtID"));
            // The end date must be a numeric string for Long.parseLong. Only a value above 0
            // counts as active.
            if (chatEntityDoctorName != null && Long.parseLong(chatEntityDoctorName.getRadarEndDate()) > 0) {
                // patientStatus becomes 3 only here, right after the non-null check, so the click
                // case 3 can read chatEntityDoctorName without a null check.
                patientStatus = 3;
                doctor_text_name.setText(chatEntityDoctorName.getName());
                doctor_status.setText(R.string.activate_with_prepaid_card);
                last_review.setVisibility(View.GONE);
                last_review_date.setVisibility(View.GONE);
                doctor_status_card_visible.setVisibility(View.GONE);
                relative_validity.setVisibility(View.INVISIBLE);
                doctor_visible.setVisibility(View.VISIBLE);
                doctor_status.setVisibility(View.VISIBLE);
                doctor_status_card.setVisibility(View.GONE);
            } else {
                String doctorName = RadarPatientEntity.enroll(db.getReadableDatabase(), user.get("PtID"));
                if (!TextUtils.isEmpty(doctorName)) {
                    patientStatus = 2;
                    doctor_text_name.setText(doctorName);
                    doctor_status.setText(R.string.please_ask_to_your_doctor_for_enroll);
                    doctor_status.setTextColor(activity.getColor(R.color.validity_text_color));
                    last_review.setVisibility(View.GONE);
                    doctor_status_card_visible.setVisibility(View.GONE);
                    last_review_date.setVisibility(View.GONE);
                    relative_validity.setVisibility(View.INVISIBLE);
                    doctor_visible.setVisibility(View.VISIBLE);
                    doctor_status.setVisibility(View.VISIBLE);
                    doctor_status_card.setVisibility(View.GONE);
                } else {
                    String expred = RadarPatientEntity.expired(db.getReadableDatabase(), user.get("PtID"));
                    if (!TextUtils.isEmpty(expred)) {
                        patientStatus = 4;
                        doctor_text_name.setText(expred);
                        last_review.setVisibility(View.GONE);
                        last_review_date.setVisibility(View.GONE);
                        doctor_status_card_visible.setVisibility(View.GONE);
                        relative_validity.setVisibility(View.VISIBLE);
                        doctor_visible.setVisibility(View.VISIBLE);
                        doctor_status.setVisibility(View.VISIBLE);
                        doctor_status_card.setVisibility(View.GONE);
                        last_review_visible.setVisibility(View.GONE);
                        tv_validity.setVisibility(View.VISIBLE);
                        validity_date.setText("Expired");
                    } else {
                        patientStatus = 1;
                        // No doctor is linked, so the add-doctor card replaces the doctor card,
                        // and a tap on the data container opens the hospital search.
                        doctor_status_card.setText(R.string.please_add_your_doctor);
                        doctor_status_card_visible.setVisibility(View.VISIBLE);
                        doctor_visible.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Request code 100 is the hospital search started by the doctor card click in state 1. A
     * successful result switches the host to the doctor fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Fragment fragment = null;
            String fragmentName = "";
            fragment = new MyDoctorFragment();
            fragmentName = "mydoctor fragment";

            ((PatientLandingTabActivity) activity).hideToolBar(getContext());
            ((PatientLandingTabActivity) activity).replaceFragment(fragment, ((PatientLandingTabActivity) activity).fragmentManager, fragmentName);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the sync dialog when the fragment pauses. The later dismissals check isShowing first,
     * so they do nothing once it is closed.
     */
    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Third task in the chain. It asks the server for monitoring parameter records changed since
     * the last stored sync. When nothing has been stored, the value 0 is sent as-is.
     */
    private class fetchDataForMonitoring extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String responseFromHttp = null;
            DbHelper db = DbHelper.getInstance(activity);
            long lastSynctime = db.getLastSyncDateTime(Integer.parseInt(user.get("PtID")), "ptMonitoringResponse");
            long fullDataAccessTime = lastSynctime;
            if (lastSynctime != 0) {
                // Moves the start back by 300000 ms so the fetch overlaps the previous one. For
                // example, a last sync at 1,000,000 ms requests from 700,000 ms.
                fullDataAccessTime = lastSynctime - (/*5 minutes*/ 5 * /*1 minute*/60 * /*1 sec*/1000);
            }
            JsonObject requestObj = new JsonObject();
            requestObj.addProperty("doctorID", 0);
            requestObj.addProperty("selfMonitorDocId", 1);
            requestObj.addProperty("selfMonitorClinicId", 2010);
            requestObj.addProperty("patientID", Integer.parseInt(user.get("PtID")));
            requestObj.addProperty("fullDataAccess", fullDataAccessTime);
            requestObj.addProperty("moduleName", "HealthRADAR");
            responseFromHttp = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail", requestObj.toString());
            // Any parse failure, including a missing ptMonitoringResponse key, is caught here.
            // onPostExecute still runs, so the chain carries on to the diet sync.
            try {
                if (!TextUtils.isEmpty(responseFromHttp)) {
                    Gson json = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonElement mJson = parser.parse(responseFromHttp);
                    JsonObject object = mJson.getAsJsonObject();
                    JsonArray jsonArray = object.get("ptMonitoringResponse").getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        Type typeMonitoringEntity = new TypeToken<ArrayList<MonitoringEntity>>() {
                        }.getType();
                        ArrayList<MonitoringEntity> monitoringEntityArrayList = json.fromJson(jsonArray, typeMonitoringEntity);
                        DrPtSelfMonitoringInterfaceImpl drPt = new DrPtSelfMonitoringInterfaceImpl(activity);
                        // The records are saved and the sync time is recorded only when the
                        // response array is non-empty. An empty reply leaves the last sync time
                        // unchanged.
                        drPt.saveResponseDataForMonitoring(monitoringEntityArrayList, 0);


                        // The stored sync time is the device clock at save time, not a time from
                        // the server.
                        db.updateSyncDateTime(Integer.parseInt(user.get("PtID")), "ptMonitoringResponse", System.currentTimeMillis(), new Timestamp(new Date().getTime()).toString(),
                                0, 0, "", false, false, 0,
                                0, 0, false, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseFromHttp;
        }


        @Override
        protected void onPostExecute(String result) {

            // Starts the diet sync, the last task in the chain.
            SyncDataOnServer syncDataOnServer = new SyncDataOnServer();
            syncDataOnServer.execute();
            super.onPostExecute(result);

        }
    }

    /**
     * Second task in the chain. It fetches lab results newer than the stored lab sync time minus
     * five minutes, stores each one with the server's sync time, and then recounts local reports.
     */
    private class syncLabResult extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String responseFromHttp = null;
            long lastSynctime = db.getLabReportLastSyncDateTime(user.get("PtID"));
            long fullDataAccessTime = lastSynctime;
            // This check uses > 0, so a zero or negative stored time is sent unchanged as the
            // start point.
            if (lastSynctime > 0) {
                fullDataAccessTime = lastSynctime - (/*5 minutes*/ 5 * /*1 minute*/60 * /*1 sec*/1000);
            }
            JsonObject requestObj = new JsonObject();
            requestObj.addProperty("patient_id", user.get("PtID"));
            requestObj.addProperty("doctor_id", 0);
            requestObj.addProperty("last_synchronized_time_from_server", fullDataAccessTime);
            requestObj.addProperty("request_from", 1);

            responseFromHttp = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/fetchLabResult", requestObj.toString());
            Gson json = new Gson();
            long serverSyncTime = 0;
            if (!TextUtils.isEmpty(responseFromHttp) && responseFromHttp.length() > 0) {
                JSONObject mainJson = null;
                JSONArray jArray = null;
                try {
                    mainJson = new JSONObject(responseFromHttp);
                    jArray = mainJson.getJSONArray("labResultAndPDF");
                    serverSyncTime = mainJson.getLong("last_synchronized_time_from_server");
                    LabResultEntity mResult = null;
                    boolean isDoctorExists = false;
                    for (int i = 0; i < jArray.length(); i++) {
                        mResult = json.fromJson(jArray.getJSONObject(i).toString(), LabResultEntity.class);
                        // The flag turns true once any result's doctor and clinic already exist
                        // locally. Doctor data is then fetched once after the loop, not once per
                        // result.
                        if (db.isDoctorExists(mResult.getDoctorId(), mResult.getClinicId()) && !isDoctorExists) {
                            isDoctorExists = true;
                        }
                        // Every result is passed with the same serverSyncTime, read from the
                        // response before the loop.
                        Helper.insertDataInLabReport(mResult, serverSyncTime, activity.getContentResolver(), activity);
                    }
                    if (isDoctorExists) {
                        // call doctor api
                        Helper.getRadarDoctors(getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when the request or parsing failed, so the flags reflect whatever is
            // already stored. The unread count is read only when at least one report exists.
            int intCount = LabResultEntity.isLabReportExist(user.get("PtID"), db.getReadableDatabase());
            if (intCount > 0) {
                isLabResultDataExist = true;
                intCount = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
                if (intCount > 0) {
                    isLabResultUnreadDataExist = true;
                    unreadCount = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
                }
            }
            return responseFromHttp;
        }


        @Override
        protected void onPostExecute(String result) {

            // Moves the chain on to the monitoring parameter fetch.
            fetchDataForMonitoring fetchDataForMonitoring = new fetchDataForMonitoring();
            fetchDataForMonitoring.execute();
            super.onPostExecute(result);

        }
    }


    /**
     * First task in the chain. It builds a "first_time" request for this patient, stores the
     * returned monitoring records, and then decides whether the chain continues.
     */
    private class syncMonitoringDataAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            DrPtSelfMonitoringInterfaceImpl mDrPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(activity, Integer.parseInt(user.get("PtID")));
            String request = mDrPtSelfMonitoringInterfaceImpl.requestDataForDrPtSelfMonitoring(Integer.parseInt(user.get("PtID")), "first_time");
            db.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("PtID")), "dr_pt_self_monitoring");
            Gson mGson = new Gson();
            long serverSyncTime = 0;
            ArrayList<MonitoringEntity> drPtMonitoringArrayList = new ArrayList<>();
            result = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/fetchDrPtSelfMonitoring", request);
            try {
                if (!TextUtils.isEmpty(result)) {
                    JsonParser parser = new JsonParser();
                    JsonElement mJson = parser.parse(result);
                    JsonObject jsonObject = mJson.getAsJsonObject();
                    // A missing key or a non-object reply throws inside the try and is caught,
                    // which leaves the local records unchanged.
                    serverSyncTime = jsonObject.get("last_synchronized_time_from_server").getAsLong();
                    JsonArray monitoringEntityJsonArray = jsonObject.getAsJsonArray("fetchDrPtSelfMonitoring");
                    drPtMonitoringArrayList = mGson.fromJson(monitoringEntityJsonArray, mDrPtSelfMonitoringInterfaceImpl.typeMonitoringEntity);
                    mDrPtSelfMonitoringInterfaceImpl.addMultipleDataData(drPtMonitoringArrayList);
                    // The server's own sync time is recorded only when at least one record
                    // arrived.
                    if (drPtMonitoringArrayList != null && drPtMonitoringArrayList.size() > 0) {
                        db.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(user.get("PtID")), serverSyncTime, "dr_pt_self_monitoring");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // isPatientRegister is false unless that preference exists.
            boolean isPatientRegister = false;
            if (CommanStoredPreferences.checkForPreferences(activity, "isPatientRegister")) {
                isPatientRegister = CommanStoredPreferences.getSentenceBooleanPref(activity, "isPatientRegister");
            }

            int primaryLogin = CommanStoredPreferences.getSentenceIntPref(activity, "primary_login");

            // A registered patient with primary_login equal to 1 ends the chain here with a
            // redraw. Every other case continues to the lab results sync.
            if (isPatientRegister && primaryLogin == 1) {

                // No null check is needed, since progressDialog was assigned before this task was
                // started.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                displayMessage();

            } else {
                syncLabResult syncLabResult = new syncLabResult();
                syncLabResult.execute();
            }
            super.onPostExecute(result);

        }
    }


    /**
     * Last task in the chain. It fetches the diet entries taken since the stored diet sync time,
     * minus the same five-minute overlap used elsewhere. Each entry is stored for this patient,
     * and then the sync time is updated.
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            DbHelper db = DbHelper.getInstance(getContext());
            long lastSyncDateTime = db.getLastSyncDateTime(Integer.parseInt(user.get("PtID")), "ptDietResponse");

            // A zero sync time is left as 0 and not shifted, so the first request asks from 0.
            if (lastSyncDateTime != 0) {
                long tempTime = lastSyncDateTime - (/*5 minutes*/ 5 * /*1 minute*/60 * /*1 sec*/1000);
                lastSyncDateTime = tempTime;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patient_id", Integer.parseInt(user.get("PtID")));
                jsonObject.put("syncDateTime", lastSyncDateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/fetchDietTaken", jsonObject.toString());
            Gson gson = new Gson();
            FoodPreferenceInterfaceImpl mFoodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(activity, 1, "");
            if (!TextUtils.isEmpty(response)) {
                System.out.println(response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // A reply without a Diet array throws JSONException, which skips both the
                    // inserts and the sync-time update.
                    JSONArray diet = mainObj.getJSONArray("Diet");
                    for (int i = 0; i < diet.length(); i++) {
                        JSONObject jsonDietObject = diet.getJSONObject(i);
                        PatientSelectedDiet tempDiet = gson.fromJson(jsonDietObject.toString(), PatientSelectedDiet.class);
                        // Copies the parsed id into the server-id field before the entry is stored
                        // locally.
                        tempDiet.setServerId(tempDiet.getId());
                        mFoodPreferenceInterfaceImpl.insertPatientSelectedMeal(tempDiet, Integer.parseInt(user.get("PtID")), 1);
                    }
                    // Runs after the loop even when the Diet array is empty, so an empty reply
                    // still moves the diet sync time forward to the device clock.
                    db.updateSyncDateTime(Integer.parseInt(user.get("PtID")), "ptDietResponse", System.currentTimeMillis(), new Timestamp(new Date().getTime()).toString(),
                            0, 0, "", false, false, 0,
                            0, 0, false, false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Always returns an empty string. onPostExecute does not use the result.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Clears the chain's dialog unless onPause has already closed it, then draws the
            // freshly synced data.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            displayMessage();
            super.onPostExecute(result);
        }
    }

    /**
     * Routes taps on the home views to other screens. Routing depends on patientStatus,
     * messageDisplayIndex and the drop arrow's visibility at tap time.
     */
    private class onClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With the listener cleared, further taps on this view do nothing until the delayed
            // task installs a new listener.
            v.setOnClickListener(null);
            switch (v.getId()) {

                case R.id.llHealthRADAR:
                    Fragment fragment = new DashboardFragment();
                    String fragmentName = "dashboard fragment";
                    ((PatientLandingTabActivity) activity).hideToolBar(getContext());
                    ((PatientLandingTabActivity) activity).bottom_navigation.getMenu().findItem(R.id.action_favorites).setChecked(true);
                    ((PatientLandingTabActivity) activity).replaceFragment(fragment, ((PatientLandingTabActivity) activity).fragmentManager, fragmentName);
                    break;

                case R.id.rl_data_containor_home:
                    // patientStatus 1 opens the hospital search for a result. States 2 and 4 open
                    // the doctor fragment. State 3 opens payment for the active doctor. Any other
                    // value does nothing.
                    switch (patientStatus) {
                        case 1:
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("classNameFlag", HomeFragment.class.getName());
                            Intent intent1 = new Intent(activity, HospitalSearchForOnlineConsultation.class);
                            intent1.putExtras(bundle1);
                            startActivityForResult(intent1, 100);
                            break;
                        case 2:
                        case 4:
                            fragment = new MyDoctorFragment();
                            fragmentName = "mydoctor fragment";
                            ((PatientLandingTabActivity) activity).hideToolBar(getContext());
                            ((PatientLandingTabActivity) activity).replaceFragment(fragment, ((PatientLandingTabActivity) activity).fragmentManager, fragmentName);
                            break;
                        case 3:
                            // Stores the clinic and doctor name in the application-wide
                            // GlobalClass before opening the payment screen, with paynow set to
                            // true.
                            globalVariable.setApptClinic(chatEntityDoctorName.getRadarClinicName());
                            globalVariable.setApptPhysio(chatEntityDoctorName.getName());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("doctor_id", chatEntityDoctorName.getDoctorId());
                            bundle.putSerializable("SelectedDoctorsName", chatEntityDoctorName.getName());
                            bundle.putSerializable("SelectedDoctorsId", chatEntityDoctorName.getDoctorId());
                            bundle.putInt("PatientOnSqlServerId", chatEntityDoctorName.getPatientOnRadarServerId());
                            bundle.putSerializable("SelectedDoctorsAddress", chatEntityDoctorName.getAddress());
                            bundle.putInt("clinic_id", chatEntityDoctorName.getClinicId());
                            Intent intent = new Intent(activity, DoctorPaymentActivity.class);
                            intent.putExtra("doctor_id", chatEntityDoctorName.getDoctorId());
                            bundle.putBoolean("paynow", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;

                    }

                    break;

                case R.id.tv_user_name:
                    // When the family arrow is showing, a name tap opens the family popup anchored
                    // on the toolbar. Otherwise it opens the profile screen.
                    if (drop_arrow_in_home.getVisibility() == View.VISIBLE) {
                        if (homeFragmentInterface != null) {
                            homeFragmentInterface.viewFamilyPopup(rlToolbar);
                        }
                    } else {
                        Intent intentPatientProfile = new Intent(activity, PatientProfileActivity.class);
                        startActivity(intentPatientProfile);
                    }
                    break;
                case R.id.user_image:
                    Intent intentPatientProfileForImage = new Intent(activity, PatientProfileActivity.class);
                    startActivity(intentPatientProfileForImage);
                    break;

                case R.id.drop_arrow_in_home:
                    if (homeFragmentInterface != null) {
                        homeFragmentInterface.viewFamilyPopup(rlToolbar);
                    }
                    break;

                case R.id.rl_lab_containor:
                    // 1004 opens the lab reports and 1005 opens an appointment request. Any other
                    // value, such as 1009 or the initial 1000, loads the doctor fragment by tag.
                    if (messageDisplayIndex == 1004) {
                        Intent refreshIntent = new Intent(activity, LabReportActivity.class);
                        startActivity(refreshIntent);
                    } else if (messageDisplayIndex == 1005) {
                        startActivity(new Intent(getActivity(), RequestAppointmentActivity.class));
                    } else {
                        fragment = new MyDoctorFragment();
                        fragmentName = "mydoctor fragment";
                        ((PatientLandingTabActivity) activity).hideToolBar(getContext());
                        ((PatientLandingTabActivity) activity).loadFragmentByTagName(fragment, fragmentName);
                    }
                    break;

                case R.id.icon_app_lock:
                    Intent careBookIntent = new Intent(activity, AppLockActivity.class);
                    startActivity(careBookIntent);
                    break;


            }
            // re-enable the click after a short delay to prevent double taps
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new listener instance is attached 3000 ms after the tap, whichever branch
                    // ran above.
                    v.setOnClickListener(new onClickEvent());
                }
            }, 3000);
        }
    }
}
