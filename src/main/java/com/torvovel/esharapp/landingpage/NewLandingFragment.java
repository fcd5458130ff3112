/*
 * Drives the patient landing screen: a status message row, an unread badge, and a hidden shortcut
 * ("boom") menu that the start text opens or closes. On a first visit, when no target preference
 * is stored locally and the per-patient preference is 0, a chain of AsyncTasks downloads data. The
 * chain runs FetchDataFromServer, then FetchPreferenceDataFromServer, then FetchCuisineData if no
 * cuisine is stored, then syncMonitoringDataAsync, then syncLabResult. Each task starts the next
 * one from its onPostExecute, so they run one after another, and the last one closes the dialog
 * and refreshes the message. displayMessage chooses a message key from local database state, and
 * the rl_message click handler routes by that same key. The int field visibility (1 open, 0
 * closed) is shared by the click handlers, the options menu and onBackPressed.
 */
package com.torvovel.esharapp.landingpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activities.WorkOutActivity;
import com.torvovel.esharapp.activity.ActivityAddDoctorForWebCheckIn;
import com.torvovel.esharapp.activity.ActivityMyDoctor;
import com.torvovel.esharapp.activity.HelpMessage;
import com.torvovel.esharapp.activity.LabReportActivity;
import com.torvovel.esharapp.activity.NotificationActivity;
import com.torvovel.esharapp.activity.PatientLandingTabActivity;
import com.torvovel.esharapp.activity.RequestAppointmentActivity;
import com.torvovel.esharapp.activity.SettingScreenActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.entity.DoctorPatientSelfMonitoring;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.PtMonitoringResponse;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.AddMealActivity;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.newdashboardui.Dashboard;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.ButtonListner;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the landing UI and the first-run download chain; everything except the AsyncTask bodies
 * runs on the main thread.
 */
public class NewLandingFragment extends Fragment implements View.OnClickListener {
    /**
     * Intent extra keys written by gotoMonitoringChat, gotoOtherActivity and gotoChat; receivers
     * must read these same strings.
     */
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    /**
     * Built in onCreateView with the arguments (activity, 1, ""); used for the target check,
     * preference and cuisine inserts, and the cuisine presence check.
     */
    FoodPreferenceInterfaceImpl foodPreferenceInterface;

    /**
     * Re-read from the local store before each decision that depends on it, because screens opened
     * from here can add a target meanwhile; FetchDataFromServer also writes it from its background
     * thread.
     */
    private boolean isTargetValueExist = false;
    private boolean isHealthMonitorShow;
    /**
     * Static, so it holds the arguments of whichever instance ran onCreateView last.
     */
    public static Bundle bundleData;
    private int height;
    private int width;
    private DbHelper db;
    private GlobalClass globalVariable;
    private LinearLayout lv_layout_diet, layout_activity, layout_monitor;
    private RelativeLayout rl_monitor;
    TextView tv_start, tv_notification;
    private RelativeLayout rl_my_doctor;
    private RelativeLayout rl_online_consult;
    /**
     * Set in onAttach; used as the Context for intents, the connection check and the background
     * tasks' inserts.
     */
    private Activity mActivity;
    private HashMap<String, String> user;
    SessionManager session;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout boom_item_container;
    private RelativeLayout rl_health_dashboard;
    private RelativeLayout rl_lab;
    private RelativeLayout rl_opd_checkin;
    private TextView tv_chat_batch, tv_lab_batch;
    private TextView tv_badge;
    private TextView tv_help;
    private RelativeLayout rl_lifestyle_goal;
    private Menu optionsMenu;
    /**
     * Both animations are loaded in onCreateView and played by showHideBoomMenu on
     * boom_item_container.
     */
    Animation animFadeIn;
    Animation animFadeOut;
    RelativeLayout rl_message;
    int messageDisplayIndex = 1000;// key into ConstantDef.statusOptionMapLandingPage for the landing message
    /**
     * Created only on the first-run branch of onCreateView, so it stays null when no download
     * chain is started.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by syncLabResult from its background thread once local lab reports are found.
     */
    boolean isLabResultDataExist;
    boolean isLabResultUnreadDataExist;
    /**
     * Written only by syncLabResult; displayMessage and showStartPopupView declare locals with the
     * same name, which hide this field inside those methods.
     */
    int unreadCount = 0;

    /**
     * Reads the fragment arguments and the session user, starts the first-run download when
     * needed, binds every clickable view and loads the fade animations. The user map must hold
     * PtID, and PtTorvovelID when the download starts, as integer strings, because
     * Integer.parseInt throws NumberFormatException on anything else. getArguments() must not
     * return null here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No inflater means no view can be built, so the fragment returns no view.
        if (inflater == null) {
            return null;
        }
        bundleData = getArguments();
        // Missing key defaults to false.
        isHealthMonitorShow = bundleData.getBoolean("HEALTH_RADAR_REMINDER", false);

        session = new SessionManager(getActivity().getApplicationContext());
        user = session.getUserDetails();
        // The cast requires the application object to be a GlobalClass, otherwise a
        // ClassCastException is thrown here.
        globalVariable = ((GlobalClass) getActivity().getApplicationContext());
        db = DbHelper.getInstance(getActivity());

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_new_landing, container, false);
        tv_start = (TextView) mView.findViewById(R.id.tv_start);
        tv_notification = (TextView) mView.findViewById(R.id.tv_notification);
        rl_message = (RelativeLayout) mView.findViewById(R.id.rl_message);
        tv_start.setOnClickListener(this);

        foodPreferenceInterface = new FoodPreferenceInterfaceImpl(getActivity(), 1, "");
        rl_monitor = (RelativeLayout) mView.findViewById(R.id.rl_monitor);
        rl_monitor.setOnClickListener(this);
        // rl_message goes through CommonClickListener and its 2-second lockout, while rl_monitor
        // and tv_start use the fragment's own onClick.
        rl_message.setOnClickListener(new CommonClickListener());
        // First read of the target flag; together with the stored preference below, it decides
        // whether the download chain runs.
        isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
        // The per-patient preference is a once-only flag for the first-run download. It is written
        // before the downloads start, so later visits skip them even if a download fails, as long
        // as PtTorvovelID is not 0.
        int dataSynced = CommanStoredPreferences.getSentenceIntPref(getActivity(), user.get("PtID"));
        // Both must hold: for example, with no local target and a stored value of 0 the chain
        // starts, but a stored non-zero value skips it even if the target is still missing.
        if (!isTargetValueExist && dataSynced == 0) {
            CommanStoredPreferences.setSentenceIntPref(getActivity(), user.get("PtID"), Integer.parseInt(user.get("PtTorvovelID")));
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("In Progress...");
            // The dialog is closed at the end of the chain, in syncLabResult.onPostExecute, or
            // when the view is destroyed.
            // Touching outside it does not dismiss it.
            progressDialog.show();
            // Starts the first task; the rest of the chain is started by each task's
            // onPostExecute.
            new FetchDataFromServer().execute();
        }

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        boom_item_container = (RelativeLayout) mView.findViewById(R.id.boom_item_containor);
        rl_health_dashboard = (RelativeLayout) mView.findViewById(R.id.rl_health_dashboard);
        rl_my_doctor = (RelativeLayout) mView.findViewById(R.id.rl_my_doctor);
        rl_lifestyle_goal = (RelativeLayout) mView.findViewById(R.id.rl_lifestyle_goal);
        rl_lab = (RelativeLayout) mView.findViewById(R.id.rl_lab);
        rl_opd_checkin = (RelativeLayout) mView.findViewById(R.id.rl_opd_checkin);
        rl_online_consult = (RelativeLayout) mView.findViewById(R.id.rl_online_consult);
        layout_monitor = (LinearLayout) mView.findViewById(R.id.layout_monitor);
        lv_layout_diet = (LinearLayout) mView.findViewById(R.id.lv_layout_diet);
        layout_activity = (LinearLayout) mView.findViewById(R.id.layout_activity);
        tv_chat_batch = (TextView) mView.findViewById(R.id.tv_chat_batch);
        tv_lab_batch = (TextView) mView.findViewById(R.id.tv_lab_batch);
        tv_badge = (TextView) mView.findViewById(R.id.tv_badge);
        tv_help = (TextView) mView.findViewById(R.id.tv_help);
        // The lab badge stays hidden until showStartPopupView finds unread lab reports.
        tv_lab_batch.setVisibility(View.INVISIBLE);
        // Each view gets its own CommonClickListener instance, and the listener chooses its action
        // by view id, so a view id must match a case below to do anything.
        boom_item_container.setOnClickListener(new CommonClickListener());
        rl_health_dashboard.setOnClickListener(new CommonClickListener());
        rl_my_doctor.setOnClickListener(new CommonClickListener());
        rl_lifestyle_goal.setOnClickListener(new CommonClickListener());
        rl_lab.setOnClickListener(new CommonClickListener());
        rl_opd_checkin.setOnClickListener(new CommonClickListener());
        // Hidden at start; its click case in CommonClickListener only runs if something makes the
        // view visible again.
        rl_opd_checkin.setVisibility(View.GONE);
        rl_online_consult.setOnClickListener(new CommonClickListener());
        // Hidden like rl_opd_checkin above.
        rl_online_consult.setVisibility(View.GONE);
        layout_monitor.setOnClickListener(new CommonClickListener());
        lv_layout_diet.setOnClickListener(new CommonClickListener());
        layout_activity.setOnClickListener(new CommonClickListener());
        tv_help.setOnClickListener(new CommonClickListener());
        //Calculate Width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's size in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        //Calcualte Height
        height = displayMetrics.heightPixels;
        //Loading Animation

        animFadeIn = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);

        animFadeOut = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_out);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes the first-run dialog when the view goes away, so the dialog window does not outlive
     * the view; syncLabResult checks isShowing before it dismisses.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Keeps the host activity for later intents; only a PatientLandingTabActivity host is stored
     * as the BoomViewListener, so with any other host the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        if (activity instanceof PatientLandingTabActivity) {
            boomViewListener = (BoomViewListener) activity;
        }
    }

    /**
     * Handles the views bound to the fragment itself: rl_monitor has no action, and tv_start
     * either opens the target setup or toggles the shortcut menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_monitor:
                break;
            case R.id.tv_start:
                showStartPopupView();
                break;

        }
    }

    /**
     * Lets the host know when the shortcut menu is shown (true) or hidden (false).
     */
    public interface BoomViewListener {
        public void viewShown(boolean isVisible);
    }


    /**
     * Builds a new fixed ChatEntity on each call, with only the patient id taken from the session.
     * It registers the entity through Helper.setDoctorForSelfMonitorReminder before returning it.
     * Every navigation path in this fragment passes this entity as its doctor.
     */
    public ChatEntity getDefaultDoctor() {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setId(1);
        chatEntity.setName("Self Monitoring");
        chatEntity.setAddress("123, Any address");
        chatEntity.setUserName("aaaaa");
        chatEntity.setUserPassword("aaaaa");
        chatEntity.setMobile("000000000");
        chatEntity.setSpecialityName("Self-care");
        chatEntity.setDegree("Self-care");
        chatEntity.setImageBmpFormat(null);
        chatEntity.setClinicId(2010);
        chatEntity.setPatientId(Integer.parseInt(user.get("PtID")));
        chatEntity.setStatus(1);
        chatEntity.setPatientName(null);
        chatEntity.setPatientOnRadarServerId(1);
        chatEntity.setMessagesOnServerStatus(null);
        chatEntity.setRequestedByUserName(null);
        chatEntity.setCount(0);
        chatEntity.setRequestedDateTime(0L);
        chatEntity.setApprovedDateTime(0L);

        chatEntity.setDisclaimerStatus(0);
        chatEntity.setPaymentDone(0);
        chatEntity.setCountryName("India");
        Helper.setDoctorForSelfMonitorReminder(chatEntity, getActivity());
        return chatEntity;
    }

    /**
     * Copies the doctor's display fields into a ChatScreenEntity, records clinic and doctor names
     * in GlobalClass for later screens, and opens Dashboard. setMainTabValue travels as
     * "set_inner_tab", and DIET_MONITORING_SETTING is always false on this path.
     */
    private void gotoMonitoringChat(ChatEntity doctor, int setMainTabValue) {

        ChatScreenEntity model = new ChatScreenEntity();
        model.setImageBmpFormat(doctor.getImageBmpFormat());
        model.setId(doctor.getId());
        model.setName(doctor.getName());
        model.setTitle(doctor.getTitle());
        model.setAddress(doctor.getAddress());
        model.setSpecialityName(doctor.getSpecialityName());
        model.setUsername(doctor.getUserName());
        globalVariable.setApptClinic(doctor.getRadarClinicName());
        globalVariable.setApptPhysio(doctor.getName());

        Intent intent = new Intent();
        intent.putExtra(KEY_DOCTOR_ID, doctor.getId());
        intent.putExtra(KEY_CLINIC_ID, doctor.getClinicId());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SelectedDoctorsName", model.getName());
        mBundle.putSerializable("SelectedDoctorsTitle", model.getTitle());
        mBundle.putSerializable("SelectedDoctorsAddress", model.getAddress());
        mBundle.putSerializable("SelectedDoctorsSpeciality", model.getSpecialityName());
        mBundle.putSerializable("SelectedDoctorsUsername", model.getUsername());
        mBundle.putSerializable("SelectedDoctorsPassword", model.getPassword());
        mBundle.putSerializable("SelectedDoctorsId", model.getId());
        mBundle.putInt("SelectedDoctorDisclaimer", doctor.getDisclaimerStatus());
        mBundle.putInt("PatientOnSqlServerId", doctor.getPatientOnRadarServerId());
        mBundle.putInt("set_inner_tab", setMainTabValue);
        mBundle.putInt("radar_status", doctor.getStatus());
        mBundle.putInt("clinic_id", doctor.getClinicId());
        mBundle.putString("country_name", doctor.getCountryName());
        mBundle.putBoolean("DIET_MONITORING_SETTING", false);
        intent.putExtras(mBundle);
        intent.setClass(mActivity, Dashboard.class);
        startActivity(intent);
        // overridePendingTransition only affects the transition started by the startActivity call
        // just before it, so the two calls must stay in this order.
        getActivity().overridePendingTransition(android.R.anim.fade_in,
                R.anim.fadeout);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates chat_menu and hides its first item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.chat_menu, menu);
        // getItem(0) assumes chat_menu has at least one item; otherwise an
        // IndexOutOfBoundsException is thrown.
        menu.getItem(0).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem mItem) {
        super.onOptionsItemSelected(mItem);
        switch (mItem.getItemId()) {
            case R.id.img_notification:
                startActivity(new Intent(getActivity().getApplicationContext(), NotificationActivity.class));
                ButtonListner.appLockListener(mItem);
                break;
            case R.id.item_more:
                if (visibility == 1) {
                    closeBoomMenu();
                } else {
                    startActivity(new Intent(getActivity(), SettingScreenActivity.class));
                    // Disables the item for 2000 ms so that repeated taps cannot open settings
                    // several times.
                    mItem.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mItem.setEnabled(true);
                        }
                    }, 2000);
                }
                break;
        }
        return true;
    }

    /**
     * Set in onAttach; null unless the host is a PatientLandingTabActivity.
     */
    BoomViewListener boomViewListener;

    /**
     * Resets the key to 1000 before recomputing, so a key left from an earlier visit cannot
     * survive when no branch in displayMessage matches.
     */
    @Override
    public void onResume() {
        messageDisplayIndex = 1000;
        displayMessage();
        super.onResume();
    }

    /**
     * Chooses the landing message key from local state, lets unread lab reports override it, then
     * shows the combined unread badge. The first matching condition in the chain wins. If none
     * matches, messageDisplayIndex keeps its previous value: 1000 after onResume, or whatever was
     * last set when called from syncLabResult.
     */
    public void displayMessage() {
        isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
        if (!isTargetValueExist) {
            messageDisplayIndex = 1000;
        } else if (!RadarPatientEntity.isDataExistInRadarDB(db.getReadableDatabase())) {
            messageDisplayIndex = 1001;
        } else if (RadarPatientEntity.isHealthMonitorExist(db.getReadableDatabase(), user.get("PtID")) == 0) {
            messageDisplayIndex = 1002;
        } else if (RadarPatientEntity.isRadarActivated(db.getReadableDatabase(), user.get("PtID")) != 0) {
            messageDisplayIndex = 1003;
        } else if (RadarPatientEntity.isPaymentDone(db.getReadableDatabase(), user.get("PtID")) > 0 && !TextUtils.isEmpty(PtMonitoringResponse.getLastAddedDataTime(db.getReadableDatabase(), user.get("PtID"), "self_monitor"))) {
            messageDisplayIndex = 1005;
        } else if (DoctorPatientSelfMonitoring.isHealthMonitorExist(db.getReadableDatabase(), user.get("PtID")) > 0 && DoctorPatientSelfMonitoring.getRadarExpiredStatus(db.getReadableDatabase(), user.get("PtID")) == 0) {
            messageDisplayIndex = 1006;
        } else if (RadarPatientEntity.getUnreadChatCount(db.getReadableDatabase(), user.get("PtID")) > 0) {
            messageDisplayIndex = 1007;
        } else if (RadarPatientEntity.isPaymentDone(db.getReadableDatabase(), user.get("PtID")) > 0 && TextUtils.isEmpty(PtMonitoringResponse.getLastAddedDataTime(db.getReadableDatabase(), user.get("PtID"), "self_monitor"))) {
            messageDisplayIndex = 1008;
        }


        String message;
        // Only the 1005 entry is used as a String.format template, filled with the last
        // self_monitor time; every other key's text is shown as stored.
        if (messageDisplayIndex == 1005) {
            message = String.format(ConstantDef.statusOptionMapLandingPage.get(messageDisplayIndex), String.valueOf(PtMonitoringResponse.getLastAddedDataTime(db.getReadableDatabase(), user.get("PtID"), "self_monitor")));
        } else {
            message = ConstantDef.statusOptionMapLandingPage.get(messageDisplayIndex);
        }
        // The returned int acts both as a flag (> 0) and as a count added to the badge.
        int labReportStatus = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
        if (labReportStatus > 0) {
            // Overrides the key chosen above, so unread lab reports take precedence in the message
            // and in the rl_message routing.
            messageDisplayIndex = 1004;
            message = ConstantDef.statusOptionMapLandingPage.get(messageDisplayIndex);
        }
        int unreadChatCount = RadarPatientEntity.getUnreadToatalChatCount(db.getReadableDatabase(), user.get("PtID"));
        // Example: 2 unread lab reports and 3 unread chats show "5"; 0 and 0 hide the badge.
        int unreadCount = labReportStatus + unreadChatCount;
        if (unreadCount > 0) {
            tv_badge.setText(unreadCount + "");
            tv_badge.setVisibility(View.VISIBLE);
        } else {
            tv_badge.setVisibility(View.GONE);
        }

        tv_notification.setText(message);
    }

    /**
     * Shortcut menu state: 1 open, 0 closed; the click handlers set it before calling
     * showHideBoomMenu.
     */
    int visibility = 0;


    /**
     * 0 notifies the host and fades the container out, 1 notifies the host and fades it in; any
     * other value does nothing.
     */
    public void showHideBoomMenu(int visibility) {
        if (visibility == 0) {
            boomViewListener.viewShown(false);
            boom_item_container.startAnimation(animFadeOut);
            boom_item_container.setVisibility(View.GONE);
        } else if (visibility == 1) {
            if (boomViewListener != null) {
                boomViewListener.viewShown(true);
            }
            boom_item_container.setVisibility(View.VISIBLE);
            boom_item_container.startAnimation(animFadeIn);
        }
    }

    /**
     * Opens a screen chosen by setMainTabValue: 1 opens SwipeCardLayout, 2 opens WorkOutActivity
     * with RedirectedClass 3, and 3 opens AddMealActivity with RedirectedClass 2. In every case
     * the same doctor Bundle as gotoMonitoringChat is attached.
     */
    private void gotoOtherActivity(final ChatEntity doctor, int setMainTabValue) {
        ChatScreenEntity model = new ChatScreenEntity();
        model.setImageBmpFormat(doctor.getImageBmpFormat());
        model.setId(doctor.getId());
        model.setName(doctor.getName());
        model.setTitle(doctor.getTitle());
        model.setAddress(doctor.getAddress());
        model.setSpecialityName(doctor.getSpecialityName());
        model.setUsername(doctor.getUserName());
        globalVariable.setApptClinic(doctor.getRadarClinicName());
        globalVariable.setApptPhysio(doctor.getName());

        Intent intent = new Intent();
        intent.putExtra(KEY_DOCTOR_ID, doctor.getId());
        intent.putExtra(KEY_CLINIC_ID, doctor.getClinicId());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SelectedDoctorsName", model.getName());
        mBundle.putSerializable("SelectedDoctorsTitle", model.getTitle());
        mBundle.putSerializable("SelectedDoctorsAddress", model.getAddress());
        mBundle.putSerializable("SelectedDoctorsSpeciality", model.getSpecialityName());
        mBundle.putSerializable("SelectedDoctorsUsername", model.getUsername());
        mBundle.putSerializable("SelectedDoctorsPassword", model.getPassword());
        mBundle.putSerializable("SelectedDoctorsId", model.getId());
        mBundle.putInt("SelectedDoctorDisclaimer", doctor.getDisclaimerStatus());
        mBundle.putInt("PatientOnSqlServerId", doctor.getPatientOnRadarServerId());
        mBundle.putInt("set_inner_tab", setMainTabValue);
        mBundle.putInt("radar_status", doctor.getStatus());
        mBundle.putInt("clinic_id", doctor.getClinicId());
        mBundle.putString("country_name", doctor.getCountryName());
        if (setMainTabValue == 1) {
            intent.setClass(mActivity, SwipeCardLayout.class);
        }

        if (setMainTabValue == 2) {
            mBundle.putInt("RedirectedClass", 3);
            intent.setClass(mActivity, WorkOutActivity.class);
        }

        if (setMainTabValue == 3) {
            mBundle.putInt("RedirectedClass", 2);
            // The intent is replaced here, so the KEY_DOCTOR_ID and KEY_CLINIC_ID extras set
            // earlier are not carried; the Bundle still holds clinic_id and the doctor id.
            intent = new Intent(mActivity, AddMealActivity.class);
        }

        intent.putExtras(mBundle);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in,
                R.anim.fadeout);
    }

    /**
     * Records clinic and doctor names in GlobalClass and opens LabReportActivity with only the
     * doctor id and clinic id extras. Without connectivity it shows a toast and does not navigate.
     */
    private void gotoChat(final ChatEntity doctor) {
        ChatScreenEntity model = new ChatScreenEntity();
        model.setImageBmpFormat(doctor.getImageBmpFormat());
        model.setId(doctor.getId());
        model.setName(doctor.getName());
        model.setTitle(doctor.getTitle());
        model.setAddress(doctor.getAddress());
        model.setSpecialityName(doctor.getSpecialityName());
        model.setUsername(doctor.getUserName());
        globalVariable.setApptClinic(doctor.getRadarClinicName());
        globalVariable.setApptPhysio(doctor.getName());
        Intent intent = new Intent();
        intent.putExtra(KEY_DOCTOR_ID, doctor.getId());
        intent.putExtra(KEY_CLINIC_ID, doctor.getClinicId());
        intent.setClass(mActivity, LabReportActivity.class);
        boolean isInternetPresent = new ConnectionDetector(mActivity)
                .isConnectingToInternet();
        if (isInternetPresent) {

            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in,
                    R.anim.fadeout);
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the chat badge, then either sends the patient to target setup or toggles the
     * shortcut menu. Example: 0 lab reports and no target opens BmiAndTarget with RedirectedClass
     * 0; any lab report, or a stored target, toggles visibility from 0 to 1 or from 1 to 0.
     */
    private void showStartPopupView() {
        int labReportStatus = LabResultEntity.isLabReportExist(user.get("PtID"), db.getReadableDatabase());
        int labreportReadStatus = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
        isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
        int unreadCount = RadarPatientEntity.getUnreadToatalChatCount(db.getReadableDatabase(), user.get("PtID"));
        if (unreadCount > 0) {
            tv_chat_batch.setVisibility(View.VISIBLE);
            tv_chat_batch.setText(unreadCount + "");
        } else {
            tv_chat_batch.setVisibility(View.GONE);
            tv_chat_batch.setText("");
        }
        // Both conditions are needed for the redirect; either lab reports or a target is enough to
        // use the menu.
        if (labReportStatus <= 0 && !isTargetValueExist) {
            Bundle bundle = new Bundle();
            bundle.putInt("RedirectedClass", 0);
            Intent intent = new Intent(getActivity(), BmiAndTarget.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (visibility == 1) {
                visibility = 0;
            } else {
                visibility = 1;
            }
            // The lab badge is refreshed only when the menu is toggled, not on the redirect path.
            if (labreportReadStatus > 0) {
                tv_lab_batch.setVisibility(View.VISIBLE);
                tv_lab_batch.setText(labreportReadStatus + "");
            } else {
                tv_lab_batch.setVisibility(View.GONE);
                tv_lab_batch.setText("");
            }
            showHideBoomMenu(visibility);
        }
    }

    /**
     * Not a Fragment callback, so the host must call it. It closes an open menu first, and only a
     * back press with the menu closed goes to Helper.doubleTapExit.
     */
    public void onBackPressed() {
        if (visibility == 1) {
            visibility = 0;
            showHideBoomMenu(visibility);
        } else {
            Helper.doubleTapExit(getActivity());
        }
    }

    /**
     * Does nothing when the menu is already closed.
     */
    public void closeBoomMenu() {
        if (visibility == 1) {
            visibility = 0;
            showHideBoomMenu(visibility);
        }
    }

    /**
     * Second step of the chain: it requests the "preference" record and stores at most the first
     * entry of the Diet array. Its onPostExecute chooses whether cuisines are fetched before the
     * monitoring sync.
     */
    class FetchPreferenceDataFromServer extends AsyncTask<String, String, String> {

        Intent mIntent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseData = "";
            JSONObject mJsonobject = new JSONObject();
            try {
                // patientId is sent as a string here, while FetchDataFromServer sends it as an
                // int.
                mJsonobject.put("patientId", user.get("PtID"));
                mJsonobject.put("remarks", "preference");
                mJsonobject.put("syncDateTime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts the JSON body and returns the response text; an empty response skips parsing
            // and nothing is stored.
            responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchDietOrMealPreference", mJsonobject.toString());

            System.out.println(responseData);
            if (!TextUtils.isEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A response without a Diet array throws JSONException, which is caught, so
                    // nothing is stored and the chain still goes on.
                    JSONArray jsonArray = jsonObject.getJSONArray("Diet");
                    Gson gson = new Gson();
                    if (jsonArray.length() > 0) {
                        JSONObject json = jsonArray.getJSONObject(0);
                        EntityForMealPreference entityForMealPreference = gson.fromJson(json.toString(), EntityForMealPreference.class);
                        foodPreferenceInterface.insertPreferenceData(entityForMealPreference);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(String responseData) {
            // Runs on the main thread. Both branches lead to syncMonitoringDataAsync, so the chain
            // continues whether or not the preference download worked.
            if (!foodPreferenceInterface.isCuisineExist()) {
                new FetchCuisineData().execute();
            } else {
                new syncMonitoringDataAsync().execute();
            }


            super.onPostExecute(responseData);
        }
    }

    /**
     * Optional step, run only when no cuisine is stored locally. It expects a top-level JSON array
     * and inserts each element in order.
     */
    class FetchCuisineData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/getCuisines", "");

            if (!TextUtils.isEmpty(responseData) && responseData != null) {
                Gson gson = new Gson();

                try {
                    // If an element fails to parse, the loop stops there; elements inserted before
                    // it stay stored.
                    JSONArray jsonArray = new JSONArray(responseData);
                    for (int count = 0; count < jsonArray.length(); count++) {
                        JSONObject json = jsonArray.getJSONObject(count);
                        CuisineEntity cuisineEntity = gson.fromJson(json.toString(), CuisineEntity.class);
                        foodPreferenceInterface.insertCuisineData(cuisineEntity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(String responseData) {
            // Always continues the chain, even after an empty or failed response.
            new syncMonitoringDataAsync().execute();


            super.onPostExecute(responseData);
        }
    }

    /**
     * First step of the chain: it requests the "target" record with syncDateTime 0 and inserts
     * every Diet entry. For example, a Diet array with 2 entries stores both and sets
     * isTargetValueExist to true.
     */
    class FetchDataFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseData = "";
            Gson gson = new Gson();
            JSONObject mJsonobject = new JSONObject();
            try {
                mJsonobject.put("patientId", Integer.parseInt(user.get("PtID")));
                mJsonobject.put("remarks", "target");
                mJsonobject.put("syncDateTime", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchDietOrMealPreference", mJsonobject.toString());
            if (!TextUtils.isEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONArray jsonArray = jsonObject.getJSONArray("Diet");
                    for (int count = 0; count < jsonArray.length(); count++) {
                        JSONObject json = jsonArray.getJSONObject(count);
                        EntityForMealPreference entityForMealPreference = gson.fromJson(json.toString(), EntityForMealPreference.class);
                        foodPreferenceInterface.insertPreferenceData(entityForMealPreference);
                    }
                    // Set to true after any parse without error, even if the Diet array was empty;
                    // a JSONException leaves the field unchanged.
                    isTargetValueExist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty response marks the target as absent.
                isTargetValueExist = false;
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(String responseData) {
            super.onPostExecute(responseData);
            // Starts the next step whatever the outcome here.
            new FetchPreferenceDataFromServer().execute();


        }
    }



    /**
     * Fourth step: it sends the request built by DrPtSelfMonitoringInterfaceImpl for "first_time",
     * stores the returned monitoring list and saves the server's sync time under
     * "dr_pt_self_monitoring".
     */
    private class syncMonitoringDataAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(mActivity);
            String jsonArray = drPtSelfMonitoringInterface.requestDataForDrPtSelfMonitoring(Integer.parseInt(user.get("PtID")), "first_time");
            long syncDate = 0;
            syncDate = db.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("PtID")), "dr_pt_self_monitoring");
            Gson gson = new Gson();
            ArrayList<MonitoringEntity> doctorPatientSelfMonitoringList = new ArrayList<>();

            String responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchDrPtSelfMonitoring", jsonArray);
            if (!TextUtils.isEmpty(responseData)) {
                // Catching RuntimeException covers Gson parse errors and a missing field; in
                // either case the sync time is not updated.
                try {
                JsonObject jsonObject = new JsonParser().parse(responseData).getAsJsonObject();
                long last_synchronized_time_from_server = jsonObject.get("last_synchronized_time_from_server").getAsLong();
                JsonArray array = jsonObject.getAsJsonArray("fetchDrPtSelfMonitoring");
                doctorPatientSelfMonitoringList = gson.fromJson(array, drPtSelfMonitoringInterface.typeMonitoringEntity);
                drPtSelfMonitoringInterface.addMultipleDataData(doctorPatientSelfMonitoringList);
                // Updated only after the rows are added, so the stored sync time is never ahead of
                // the stored data when the insert throws.
                db.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(user.get("PtID")), last_synchronized_time_from_server, "dr_pt_self_monitoring");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            return responseData;
        }


        @Override
        protected void onPostExecute(String responseData) {
            // Always runs the lab sync next, so the progress dialog is closed even when this step
            // fails.
            new syncLabResult().execute();

            super.onPostExecute(responseData);
        }


    }

    /**
     * Last step: it fetches lab results changed since the stored sync time, inserts them, reloads
     * the local lab state and, in onPostExecute, closes the dialog and refreshes the message.
     */
    private class syncLabResult extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            long syncDate = 0;
            syncDate = db.getLabReportLastSyncDateTime(user.get("PtID"));
            if (syncDate > 0) {
                // Steps back 5 minutes (300000 ms) so the next request overlaps the last one; for
                // example, a stored time of 1000000 is sent as 700000. A value of 0 is sent
                // unchanged.
                syncDate = syncDate - (5 * 60 * 1000);
            }
            JsonObject mJsonobject = new JsonObject();
            mJsonobject.addProperty("patient_id", user.get("PtID"));
            mJsonobject.addProperty("doctor_id", 0);
            mJsonobject.addProperty("last_synchronized_time_from_server", syncDate);
            mJsonobject.addProperty("request_from", 1);


            String responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchLabResult", mJsonobject.toString());
            Gson gson = new Gson();
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(responseData) && responseData.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonArray = jsonObject.getJSONArray("labResultAndPDF");
                    long last_synchronized_time_from_server = jsonObject.getLong("last_synchronized_time_from_server");
                    boolean isdoctorfound = false;
                    // Each row is inserted with the server's sync time; isdoctorfound only records
                    // whether any row's doctor and clinic pair already exists locally.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        LabResultEntity data = gson.fromJson(json.toString(), LabResultEntity.class);
                        boolean isdoctorDataExist = db.isDoctorExists(data.getDoctorId(), data.getClinicId());
                        if (isdoctorDataExist && !isdoctorfound) {
                            isdoctorfound = true;


                        }
                        Helper.insertDataInLabReport(data, last_synchronized_time_from_server, mActivity.getContentResolver(), mActivity);
                    }

                    // Helper.getRadarDoctors runs at most once per sync, after all rows are
                    // inserted.
                    if (isdoctorfound) {
                        Helper.getRadarDoctors(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Runs whether or not the download worked, so these fields always reflect the local
            // database.
            int status = LabResultEntity.isLabReportExist(user.get("PtID"), db.getReadableDatabase());
            if (status > 0) {
                isLabResultDataExist = true;
                int statusForUnread = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
                if (statusForUnread > 0) {
                    isLabResultUnreadDataExist = true;
                    // Repeats the unread query above, and the field receives that count.
                    unreadCount = LabResultEntity.isLabReportUnreadExist(user.get("PtID"), db.getReadableDatabase());
                }

            }

            return responseData;
        }


        @Override
        protected void onPostExecute(String responseData) {
            // progressDialog is non-null here because the chain is only started from the
            // onCreateView branch that creates it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Shows the message and badge computed from the newly synced data.
            displayMessage();
            super.onPostExecute(responseData);
        }
    }

    /**
     * Shared handler for the menu items, help and message row. It removes itself from the clicked
     * view and puts a new instance back 2000 ms later, so further taps on that view within 2
     * seconds are ignored. Most cases close the menu before navigating.
     */
    private class CommonClickListener implements OnClickListener {
        @Override
        public void onClick(final View view) {
            view.setOnClickListener(null);
            switch (view.getId()) {
                // Tapping the container outside its items closes the menu.
                case R.id.boom_item_containor:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    break;
                case R.id.rl_health_dashboard:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    gotoMonitoringChat(getDefaultDoctor(), 0);
                    break;
                case R.id.rl_my_doctor:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    // The "activate_card_flow" preference is set to 1000 here and to 1003 by the
                    // 1003 message route, before ActivityMyDoctor opens.
                    CommanStoredPreferences.setSentenceIntPref(getActivity(), "activate_card_flow", 1000);
                    Intent intent = new Intent(mActivity, ActivityMyDoctor.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            R.anim.fadeout);
                    break;
                case R.id.rl_lifestyle_goal:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    Bundle bundle_goal = new Bundle();
                    bundle_goal.putInt("RedirectedClass", 0);
                    bundle_goal.putBoolean("DIET_MONITORING_SETTING", true);
                    Intent intent_goal = new Intent(mActivity, BmiAndTarget.class);
                    intent_goal.putExtras(bundle_goal);
                    startActivity(intent_goal);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            R.anim.fadeout);
                    break;
                case R.id.rl_lab:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    gotoChat(getDefaultDoctor());
                    break;
                case R.id.rl_opd_checkin:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    Intent mIntes = new Intent(getActivity(), ActivityAddDoctorForWebCheckIn.class);
                    mIntes.putExtra("backstatus", true);
                    mIntes.putExtra("cn", NewLandingFragment.class.getName());
                    mIntes.putExtra("forTriaging", true);
                    startActivity(mIntes);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            R.anim.fadeout);
                    break;
                case R.id.rl_online_consult:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    startActivity(new Intent(getActivity(), RequestAppointmentActivity.class));
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            R.anim.fadeout);

                    break;
                // Monitor, activity and diet follow one pattern: without a target they open
                // BmiAndTarget with RedirectedClass 1, 1 and 2 and DIET_MONITORING_SETTING true;
                // with a target they call gotoOtherActivity with 1, 2 and 3.
                case R.id.layout_monitor:
                    visibility = 0;
                    isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
                    if (!isTargetValueExist) {
                        showHideBoomMenu(visibility);
                        Bundle bundle_monitor = new Bundle();
                        bundle_monitor.putInt("RedirectedClass", 1);
                        bundle_monitor.putBoolean("DIET_MONITORING_SETTING", true);
                        Intent intent_monitor = new Intent(mActivity, BmiAndTarget.class);
                        intent_monitor.putExtras(bundle_monitor);
                        startActivity(intent_monitor);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                R.anim.fadeout);
                    } else {
                        showHideBoomMenu(visibility);
                        gotoOtherActivity(getDefaultDoctor(), 1);
                    }
                    break;
                case R.id.layout_activity:
                    visibility = 0;
                    isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
                    if (!isTargetValueExist) {
                        showHideBoomMenu(visibility);
                        Bundle bundle_activity = new Bundle();
                        bundle_activity.putInt("RedirectedClass", 1);
                        bundle_activity.putBoolean("DIET_MONITORING_SETTING", true);
                        Intent intent_activity = new Intent(mActivity, BmiAndTarget.class);
                        intent_activity.putExtras(bundle_activity);
                        startActivity(intent_activity);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                R.anim.fadeout);
                    } else {
                        showHideBoomMenu(visibility);
                        gotoOtherActivity(getDefaultDoctor(), 2);
                    }
                    break;
                case R.id.lv_layout_diet:
                    visibility = 0;
                    isTargetValueExist = foodPreferenceInterface.isDataExist(Integer.parseInt(user.get("PtID")), 1, "target");
                    if (!isTargetValueExist) {
                        showHideBoomMenu(visibility);
                        Bundle bundle_diet = new Bundle();
                        bundle_diet.putInt("RedirectedClass", 2);
                        bundle_diet.putBoolean("DIET_MONITORING_SETTING", true);
                        Intent intent_diet = new Intent(mActivity, BmiAndTarget.class);
                        intent_diet.putExtras(bundle_diet);
                        startActivity(intent_diet);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                R.anim.fadeout);
                    } else {
                        showHideBoomMenu(visibility);
                        gotoOtherActivity(getDefaultDoctor(), 3);
                    }
                    break;
                case R.id.tv_help:
                    visibility = 0;
                    showHideBoomMenu(visibility);
                    Intent mintent = new Intent(mActivity, HelpMessage.class);
                    startActivity(mintent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            R.anim.fadeout);
                    break;
                // Routes by the key last chosen by displayMessage and leaves the menu state alone.
                // 1000 opens target setup, 1001 to 1003 and 1006 or 1007 open ActivityMyDoctor,
                // 1004 opens lab reports, 1005 opens Dashboard and 1008 opens SwipeCardLayout; any
                // other key does nothing.
                case R.id.rl_message:
                    if (messageDisplayIndex == 1000) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("RedirectedClass", 1);
                        Intent intent_activity = new Intent(getActivity(), BmiAndTarget.class);
                        intent_activity.putExtras(bundle);
                        startActivity(intent_activity);
                    } else if (messageDisplayIndex == 1001 || messageDisplayIndex == 1002 || messageDisplayIndex == 1003 || messageDisplayIndex == 1006 || messageDisplayIndex == 1007) {


                        if (messageDisplayIndex == 1003) {
                            CommanStoredPreferences.setSentenceIntPref(getActivity(), "activate_card_flow", 1003);
                        }
                        // Reuses the intent variable declared in the rl_my_doctor case, which is
                        // in scope across the whole switch block; renaming or moving that
                        // declaration stops this line from compiling.
                        intent = new Intent(mActivity, ActivityMyDoctor.class);
                        startActivity(intent);

                    } else if (messageDisplayIndex == 1004) {
                        gotoChat(getDefaultDoctor());
                    } else if (messageDisplayIndex == 1005) {
                        gotoMonitoringChat(getDefaultDoctor(), 0);
                    } else if (messageDisplayIndex == 1008) {
                        gotoOtherActivity(getDefaultDoctor(), 1);
                    }
                    break;
            }
            // onClick runs on the main thread, so new Handler() posts the re-attach to the main
            // looper after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new CommonClickListener());
                }
            }, 2000);
        }
    }
}
