package com.torvovel.esharapp.newlandingpage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.MyDoctorAdapter;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMyDoctors extends Fragment {

    fragmentInterface fragmentInterfaceCallBack;
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_CLINIC_ID = "clinic_id";
    LinearLayout parent_id;
    private RecyclerView recycler_view_list_doctor;
    TextView tv_my_doctor_label;
    Activity activity;
    private RelativeLayout rl_monitor,my_doctor_visible;
    LinearLayoutManager MyLayoutManager;
    private List<ChatEntity> doctorList;
    ConnectionDetector mConnectionDetector;
    private DbHelper db;
    ArrayList<PtMobAppointmentVO> ptMobAppointmentVOS;
    private FragmentMyDoctorsAdapter fragmentMyDoctorsAdapter;

    private PatientEntity patientEntity;
    SessionManager session;
    private ContentResolver mContentResolver;
    private GlobalClass globalVariable;
    private MyDoctorAdapter myDoctorAdapter = null;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private LinearLayout rl_data_containor2;
    private HashMap<String, String> logginedUser;
    private int paymentTabPosition = 4;
    private int labTabPosition = 10;
    private AccountManager mAccountManager;
    public static Bundle bundleData;
    int patient_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Ties the callback to the host only once per instance. The host must implement
        // fragmentInterface, or the cast throws ClassCastException.
        if (fragmentInterfaceCallBack == null) {
            fragmentInterfaceCallBack = (fragmentInterface) context;
            fragmentInterfaceCallBack.callback(this);
        }

        // The context must be an Activity. The receivers are registered on it and unregistered
        // from it in onDetach.
        activity = (Activity) context;

        IntentFilter bat = new IntentFilter();
        bat.addAction("com.torvovel.patientApp.LoadNotificationCount.CUSTOM_INTENT");
        // Not exported, so only broadcasts sent from inside this app reach these receivers. Each
        // registration here must be matched by the unregisterReceiver call in onDetach.
        ContextCompat.registerReceiver(activity, fetchDoctorNotification, bat, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT");
        ContextCompat.registerReceiver(activity, freshDoctorList, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filter = new IntentFilter();
        filter.addAction("remove_family_member");
        ContextCompat.registerReceiver(activity, removeFamilyMemberBroadcastListener, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private BroadcastReceiver removeFamilyMemberBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("BROADCAST_ACTION_FOR_FAMILY_MEMBER_REMOVE");
            // Rebuilds the whole list and adapter. It needs db and logginedUser, which are set in
            // onCreateView.
            getListOfAllFamilyDoctors();
        }
    };

    @Override
    public void onDetach() {
        // All three receivers registered in onAttach are removed here. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(fetchDoctorNotification);
        activity.unregisterReceiver(freshDoctorList);
        activity.unregisterReceiver(removeFamilyMemberBroadcastListener);
        super.onDetach();
    }
    private BroadcastReceiver fetchDoctorNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The host badge is refreshed even when the extras carry no doctor and patient ids.
            if (fragmentInterfaceCallBack != null)
                fragmentInterfaceCallBack.setNotificationBatch();

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(KEY_DOCTOR_ID) && bundle.containsKey("patientId")) {
                    if (bundle.get(KEY_DOCTOR_ID) != null && bundle.get("patientId") != null) {
                        int doctor_id = bundle.getInt(KEY_DOCTOR_ID);
                        int id = bundle.getInt("patientId");
                        // Null until onCreateView runs, so broadcasts that arrive earlier are
                        // ignored.
                        if (ptMobAppointmentVOS != null) {
                            /*
                             * Look for the doctor and patient pair in the current list (the last item is the "add doctor" entry).
                             * If it is missing, load the doctor from the database and add it to the list.
                             */

                            int position = 0;
                            // The last entry is always the "Add doctor" placeholder appended in
                            // getListOfAllFamilyDoctors, so size() - 1 is the number of real
                            // doctors. A list holding only the placeholder is left alone: nothing
                            // is inserted and no count is set.
                            if (ptMobAppointmentVOS.size() - 1 > 0) {
                                boolean isExists = false;
                                // Stops before the last index so the placeholder is never matched.
                                // If nothing matches, the loop leaves position at size() - 1,
                                // which is the placeholder.
                                for (position = 0; position < ptMobAppointmentVOS.size() - 1; position++) {
                                    if ((ptMobAppointmentVOS.get(position).getApptDocId() == doctor_id) && (ptMobAppointmentVOS.get(position).getPatientId() == id)) {
                                        isExists = true;
                                        break;
                                    }
                                }
                                // Resetting to -1 keeps a missed lookup from writing the unread
                                // count onto the placeholder row.
                                if (!isExists) {
                                    position = -1;
                                }

                                if (position == -1) {
                                    PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctor_id, id, db.getReadableDatabase());
                                    // Inserting at size() - 1 keeps the placeholder last. Example:
                                    // 3 doctors plus the placeholder is size 4. The new doctor
                                    // goes to index 3 and the placeholder moves to 4, hence
                                    // notifyItemInserted(3) and notifyItemChanged(4).
                                    ptMobAppointmentVOS.add(ptMobAppointmentVOS.size() - 1, ptMobAppointmentVO);
                                    if (fragmentMyDoctorsAdapter != null) {
                                        fragmentMyDoctorsAdapter.notifyItemInserted(ptMobAppointmentVOS.size() - 2);
                                        fragmentMyDoctorsAdapter.notifyItemChanged(ptMobAppointmentVOS.size() - 1);
                                        // Points position at the new row so the unread count below
                                        // lands on it. Without an adapter, position stays -1 and
                                        // the new row gets no count here.
                                        position = ptMobAppointmentVOS.size() - 2;

                                        Bundle b = getArguments();
                                        // Opens the chat only when the fragment was started with a
                                        // "moveToClass" argument and the adapter already exists.
                                        if (b != null && b.containsKey("moveToClass"))
                                            gotoChat(ptMobAppointmentVO);
                                    }
                                }

                                // Get the notification count based on patient and doctor id
                                int count = ChatMessages.getPriscriptionUnreadCountForDoctor(id, doctor_id, db.getReadableDatabase());
                                // Bounds check, since position may still be -1 here.
                                if (position >= 0 && position <= ptMobAppointmentVOS.size() - 1) {
                                    ptMobAppointmentVOS.get(position).setCount(count);
                                    if (fragmentMyDoctorsAdapter != null) {
                                        fragmentMyDoctorsAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver freshDoctorList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras!=null)
            {
                if (extras.containsKey(KEY_DOCTOR_ID) && extras.containsKey("patientId"))
                {
                    int doctor_id = extras.getInt(KEY_DOCTOR_ID);
                    int patient_id = extras.getInt("patientId");
                    if (ptMobAppointmentVOS != null) {
                        if(ptMobAppointmentVOS.size() > 0)
                        {
                            int position =0;
                            // Unlike fetchDoctorNotification, this search also checks the last
                            // index, the placeholder (no doctor id, so it never matches). A miss
                            // ends with position == size().
                            for(position =0; position < ptMobAppointmentVOS.size(); position++)
                            {
                                if(Integer.valueOf(doctor_id).equals(ptMobAppointmentVOS.get(position).getApptDocId()) && ptMobAppointmentVOS.get(position).getPatientId() == patient_id)
                                    break;
                            }
                            if (position == ptMobAppointmentVOS.size())
                                position = -1;
                            // Read before the branch because both the insert and the replace use
                            // it.
                            PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctor_id, patient_id, db.getReadableDatabase());
                            // A hidden doctor comes back from the lookup empty (no doctor id) and
                            // is not added.
                            if (position == -1 && ptMobAppointmentVO.getApptDocId() != null) {
                                // Same placement rule as above: a new doctor goes just before the
                                // placeholder, which stays last.
                                ptMobAppointmentVOS.add(ptMobAppointmentVOS.size() - 1, ptMobAppointmentVO);
                                if (fragmentMyDoctorsAdapter != null) {
                                    fragmentMyDoctorsAdapter.notifyItemInserted(ptMobAppointmentVOS.size() - 2);
                                    fragmentMyDoctorsAdapter.notifyItemChanged(ptMobAppointmentVOS.size() - 1);
                                }
                            } else if (position >= 0 && ptMobAppointmentVO.getApptDocId() != null)
                            {
                                ptMobAppointmentVOS.set(position, ptMobAppointmentVO);

                                if (fragmentMyDoctorsAdapter != null) {
                                    fragmentMyDoctorsAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public FragmentMyDoctors() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_doctors, container, false);
        doctorList = new ArrayList<>();
        ptMobAppointmentVOS = new ArrayList<>();
        globalVariable = (GlobalClass)activity.getApplicationContext();
        mConnectionDetector = new ConnectionDetector(activity.getApplicationContext());
        mContentResolver = activity.getContentResolver();
        // db and the session must be ready before getPatientDataFromBack and
        // getListOfAllFamilyDoctors, which both read from them.
        db = DbHelper.getInstance(activity.getApplicationContext());
        session = new SessionManager(activity.getApplicationContext());
        logginedUser = session.getLoginUserDetails();

        // Read the patient and doctor info from the arguments bundle
        getPatientDataFromBack();

        //Update radar flag if doctor is expired
        RadarPatientEntity.updateDataForRadarExpiration(db.getWritableDatabase());
        parent_id = view.findViewById(R.id.parent_id);
        tv_my_doctor_label = view.findViewById(R.id.tv_my_doctor_label);
        rl_monitor = view.findViewById(R.id.rl_monitor);
        my_doctor_visible = view.findViewById(R.id.my_doctor_visible);
        rl_monitor.setOnClickListener(new clickListener());
        my_doctor_visible.setOnClickListener(new clickListener());
        recycler_view_list_doctor = view.findViewById(R.id.recycler_view_list_doctor);
        mPullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        getListOfAllFamilyDoctors();
        return view;
    }

    /**
     * Retrieve the patient global data
     */
    private void getPatientDataFromBack() {
        //Get Bundle Data Entries to get the patient data
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            if(bundle.containsKey("family_patient"))
            {
                patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
                if(patientEntity != null)
                patient_id = patientEntity.getPatientID();
            }
        }
        if(bundle != null && bundle.containsKey(KEY_DOCTOR_ID) && bundle.containsKey("patientId")
                && CommanStoredPreferences.checkForPreferences(getActivity(), "moveToClass"))
        {
            // Clearing the preference before navigating makes the jump to chat happen once per
            // time the preference is set.
            CommanStoredPreferences.clearSentencePrefs(getActivity(), "moveToClass");
            int doctor_id = bundle.getInt(KEY_DOCTOR_ID);
            // Overrides any patient_id taken from "family_patient", so the later lookup and the
            // list use this patient.
            patient_id = bundle.getInt("patientId");

            PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctor_id, patient_id, db.getReadableDatabase());
            gotoChat(ptMobAppointmentVO);
        }
        // Without "family_patient", the patient is loaded from the database by patient_id.
        // patient_id is 0 when the arguments give no id.
        if (patientEntity == null) {
            patientEntity = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient_id), db.getReadableDatabase()));
        }
    }

    private void getListOfAllFamilyDoctors(){
        // A fresh list instance is created each time, and setRecyclerViewAdapterFamilyDoctors
        // builds a new adapter around it. Receivers always work on the current pair.
        ptMobAppointmentVOS = new ArrayList<>();
        ptMobAppointmentVOS.addAll(RadarPatientEntity.getAllFamilyDoctorList(patient_id, db.getReadableDatabase(), logginedUser.get("doctorID")));
        PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
        // The list was just created, so it is never null here. Only its size decides the
        // placeholder label.
        if(ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
            ptMobAppointmentVO.setApptPhysio("Add another doctor");
            // Only the default doctor (id 1) is in the list
            if(ptMobAppointmentVOS.size() == 1 && ptMobAppointmentVOS.get(0).getApptDocId() == 1)
                ptMobAppointmentVO.setApptPhysio("Add doctor");
        }
        else
        {
            ptMobAppointmentVO.setApptPhysio("Add doctor");
        }
        // The placeholder is appended last. Inserts elsewhere rely on it staying at the end.
        ptMobAppointmentVOS.add(ptMobAppointmentVO);
        setRecyclerViewAdapterFamilyDoctors();
    }

    private void setRecyclerViewAdapterFamilyDoctors(){
        fragmentMyDoctorsAdapter = new FragmentMyDoctorsAdapter(activity, ptMobAppointmentVOS) {
            @Override
            public void goToAddDoctorForFamily() {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), DoctorSearchForFamily.class);
                bundle.putSerializable("family_patient", patientEntity);

                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 9 identifies the add-doctor-for-family result.
                startActivityForResult(intent, 9);
            }

            @Override
            public void goToOneViewRecordScreen(PtMobAppointmentVO data,int position) {
                gotoChat(data);
            }

            @Override
            public void getTotalNotification(PtMobAppointmentVO model, View view, int position) {
                int count = ChatMessages.getPriscriptionUnreadCountForDoctor(model.getPatientId(), model.getApptDocId(), db.getReadableDatabase());
                TextView textView =(TextView) view;
                // The count is stored on the model only when it is positive. A zero count just
                // hides the badge.
                if (count > 0){
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(count));
                    model.setCount(count);
                }else textView.setVisibility(View.GONE);
            }

            @Override
            public void removeDoctor(PtMobAppointmentVO model, int position) {
                // The default doctor (id 1) cannot be removed
                if(model.getApptDocId() != 1) {
                    showAlert(model, position);
                }
            }


        };
        MyLayoutManager = new LinearLayoutManager(getContext());
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Always has at least the placeholder, so in practice this depends only on the
        // RecyclerView being present.
        Boolean doctorListAvailable = ((ptMobAppointmentVOS.size() > 0) & (recycler_view_list_doctor != null));
        if (doctorListAvailable)
            recycler_view_list_doctor.setAdapter(fragmentMyDoctorsAdapter);
        else  rl_monitor.setVisibility(View.GONE);
        recycler_view_list_doctor.setLayoutManager(MyLayoutManager);

    }


    private void gotoChat(PtMobAppointmentVO model){
        ChatScreenEntity chatScreenEntity = new ChatScreenEntity();
        chatScreenEntity.setId(model.getApptDocId());
        chatScreenEntity.setName(model.getApptPhysio());
        chatScreenEntity.setAddress(model.getDrAddress());
        chatScreenEntity.setSpecialityName(model.getDrSpecialty());
        chatScreenEntity.setClinicName(model.getApptClinic());

        PatientEntity patientEntity = new PatientEntity();
        patientEntity.setPatientID(model.getPatientId());
        patientEntity.setFirstName(model.getPatientName());
        patientEntity.setDateofBirth(model.getDob());
        patientEntity.setAge(model.getAge());
        patientEntity.setTorvovelID(model.getTorvovelId());
        // Long.parseLong throws NumberFormatException when the amount is null or not numeric, and
        // the chat screen is then not opened.
        patientEntity.setRegisteredOn(Long.parseLong(model.getAmount()));

        Intent intent = new Intent();
        Gson gson = new Gson();

        // Drop image data before the entities are passed through the intent
        chatScreenEntity.setImageBmpFormat(null);
        // The list entry itself loses its image too, because model is the same object the adapter
        // holds. It is also sent serialized as "remote_consultation_doc" below.
        model.setImageBmpFormat(null);

        chatScreenEntity.setClinicId(model.getApptClinicId());
        String jsonDoctorDetail = gson.toJson(chatScreenEntity);
        Bundle bundle = new Bundle();
        bundle.putString("doctorDetail", jsonDoctorDetail);
        // "mDocID" carries the clinic id, the same value as KEY_CLINIC_ID.
        bundle.putInt("mDocID", model.getApptClinicId());
        bundle.putString("className", FragmentMyDoctors.class.getSimpleName());
        bundle.putInt(KEY_DOCTOR_ID,   model.getApptDocId());
        bundle.putInt(KEY_CLINIC_ID,   model.getApptClinicId());
        bundle.putInt("in_person", model.getInPersonAppointment());
        bundle.putInt("remote_consult", model.getRemoteConsultationFlag());
        bundle.putSerializable("remote_consultation_doc", model);
        bundle.putSerializable("family_patient", patientEntity);

        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(activity,OneViewRecordActivity.class);
        startActivity(intent);

    }

    private void showSharingAlert(final Intent intent, String packageName) {
        new AlertDialog.Builder(activity)
                .setMessage("Sharing image to " + packageName)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void pullToRefresh(){
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isConnected(conMgr)) {
            // The spinner is shown before the FetchRadarDoctors service starts and is cleared
            // after a fixed 5000 ms, whatever the service result.
            setPullToRefreshValue(true);
            try
            {
                Bundle bundle = new Bundle();
                bundle.putInt("patientId", patient_id);
                Intent intent =new Intent(activity, FetchRadarDoctors.class);
                intent.putExtras(bundle);
                activity.startService(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The Handler is bound to the calling thread's looper, which is the main thread for a
            // refresh gesture.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPullToRefreshValue(false);
                }
            }, 5000);
        }else {
            setPullToRefreshValue(false);
            Toast.makeText(activity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void setPullToRefreshValue(Boolean refreshTrueOrFalse){

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(refreshTrueOrFalse);
        }
    }

    private void showAlert(PtMobAppointmentVO model, int position) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setMessage("Do you want to remove " + model.getApptPhysio()+"?");
        alertDialogBuilder.setTitle("Alert!");

        // set dialog message
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",(dialog, id) -> {
            dialog.cancel();
            // The database row is deleted before the list changes. The item at position must still
            // be this model when the dialog is confirmed.
            RadarPatientEntity.removeDoctorsOnRadarFromDb(model.getPatientId(), model.getApptDocId(), model.getApptClinicId(),1, 1, DbHelper.getInstance(getActivity()).getWritableDatabase());
            ptMobAppointmentVOS.remove(position);
            fragmentMyDoctorsAdapter.notifyItemRemoved(position);
            // Rebinds the rows from position onward so their stored positions match the shortened
            // list.
            fragmentMyDoctorsAdapter.notifyItemRangeChanged(position,ptMobAppointmentVOS.size());
            syncResponseData();

            // The host badge is refreshed only if the removed doctor still has unread chat
            // messages.
            if (ChatMessages.getUnreadChatCount(model.getPatientId(), model.getApptDocId(), db.getReadableDatabase()) > 0) {
                if (fragmentInterfaceCallBack != null)
                    fragmentInterfaceCallBack.setNotificationBatch();
            }
        });

        alertDialogBuilder.setNegativeButton("No", (dialog, id) -> dialog.cancel());

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private void syncResponseData() {
        // The flag is set before the sync is requested.
        CommanStoredPreferences.setSentenceBooleanPref(getActivity(), "drRemoveFromRadar", true);
        // Read before the asynchronous account callback and captured by it.
        String registrationID = DbHelper.getInstance(getActivity()).getDeviceRegistrationID(patient_id);
        mAccountManager = (AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
        // May show the account chooser or login for the sync account type, using the activity.
        // Failures in the callback are printed and the sync is skipped.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, getActivity(), null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle bnd = future.getResult();
                            String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                            Bundle optionBundle = new Bundle();
                            // Forced, non-expedited sync. The "module" extra names the removal so
                            // the sync side can handle it.
                            optionBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            optionBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            optionBundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
                            optionBundle.putString("module", "drRemoveFromRadar");
                            optionBundle.putString("regId", registrationID);
                            ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", optionBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);

    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_doctor_visible:
                // Both views open the hospital search with request code 100.
                case R.id.rl_monitor:
                    Intent intent = new Intent(activity, HospitalSearchForOnlineConsultation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null)
        {
            // Assumes the host layout has tv_title, roundedimage and myCardView. Only the activity
            // is null-checked, not the views.
            TextView tvName =  getActivity().findViewById(R.id.tv_title);
            ImageView roundedImageView = (ImageView) getActivity().findViewById(R.id.roundedimage);
            CardView myCardView=(CardView)getActivity().findViewById(R.id.myCardView);
            tvName.setText(getActivity().getResources().getString(R.string.my_records));
            roundedImageView.setVisibility(View.GONE);
            myCardView.setVisibility(View.GONE);
        }
    }

    // Inserts the doctor on the radar, or updates it if it already exists
    private void insertInToDatabase(DoctorEntity doctor){

        // Acts as an upsert keyed by doctor id, clinic id and patient id.
        if(!RadarPatientEntity.isDoctorExists(Integer.valueOf(doctor.getDoctorId()), doctor.getClinicId(), doctor.getPatientId(), db.getReadableDatabase()))
            RadarPatientEntity.insertDoctorsOnRadar(doctor,mContentResolver);
        else
            RadarPatientEntity.updateDoctorsOnRadar(doctor,mContentResolver);

    }


    /**
     * Following method will provide the default doctor detail
     */
    private DoctorEntity defaultDoctorDetail(){
        DoctorEntity defaultDoctor = new DoctorEntity();
        // patientEntity must already be set, as getPatientDataFromBack does.
        defaultDoctor.setPatientId(patientEntity.getPatientID());
        defaultDoctor.setClinicId(2010);
        defaultDoctor.getDoctorId(1);
        defaultDoctor.setDoctorName(activity.getResources().getString(R.string.default_doctor_name));
        defaultDoctor.setRadarStatus((short)1);
        defaultDoctor.setRadarrequestedByUserName("");
        defaultDoctor.setRadarapprovedByUserName("");
        defaultDoctor.setRadarRequestedDateTime(0L);
        defaultDoctor.setRadarapprovedDateTime(0L);
        defaultDoctor.setPatientOnRadarId(1);
        defaultDoctor.setClinicName("");
        defaultDoctor.setClinicOrgName("");
        defaultDoctor.setClinicOrgId(2010);
        defaultDoctor.setPaymentDone(0);
        defaultDoctor.setSubscriptionEndDateTimeUTC(0L);
        defaultDoctor.setSubscriptionEndDateTimeString("");
        defaultDoctor.setDoctorDegree(activity.getResources().getString(R.string.default_doctor_name));
        defaultDoctor.setSpecialityName(activity.getResources().getString(R.string.default_doctor_name));
        defaultDoctor.setSpecialityNameToDisplay(activity.getResources().getString(R.string.default_doctor_name));
        defaultDoctor.setDoctorAddress("123, Any address");
        defaultDoctor.setDoctorCity("LUCKNOW");
        defaultDoctor.setDoctorState("UTTAR PRADESH");
        defaultDoctor.setDoctorCountry("India");
        defaultDoctor.setEmailID("test.doctor@mail.example");
        defaultDoctor.setGender("Male");
        defaultDoctor.setMobileNo("000000000");
        defaultDoctor.setDateofBirth("");
        defaultDoctor.setDoctorImageFormat(null);
        defaultDoctor.setDoctorUserName("aaaaa");
        defaultDoctor.setDoctorPassword("aaaaa");

        return defaultDoctor;

    }
    /**
     * Hosts must implement this. callback receives the fragment once on attach.
     * setNotificationBatch is called on notification broadcasts and after removing a doctor with
     * unread chats.
     */
    public interface fragmentInterface {
        public void callback(Fragment fragment);
        public void setNotificationBatch();
    }
}
