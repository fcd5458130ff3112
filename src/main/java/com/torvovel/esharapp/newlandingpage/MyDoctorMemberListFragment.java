/*
 * Shows the current patient's family doctors as a list, loaded through a cursor loader on the
 * doctor-list content URI. Each finished load rebuilds ptMobAppointmentVOS with one extra
 * add-doctor row at the end and installs a new adapter over it. Broadcast receivers registered in
 * onAttach and unregistered in onDetach edit that same list in place: one updates unread counts or
 * inserts a missing doctor, and another replaces or inserts a refreshed doctor row. Tapping a row
 * opens OneViewRecordActivity through gotoChat. Removing a doctor deletes it from the local
 * database, drops the row and asks the sync adapter to push the removal. Pull-to-refresh starts
 * the FetchRadarDoctors service.
 */
package com.torvovel.esharapp.newlandingpage;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.MyDoctorAdapter;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.family.FamilyListActivity;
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

/**
 * As LoaderCallbacks<Cursor> the fragment supplies its own loader with id 11 and turns each
 * non-empty cursor into list rows in onLoadFinished.
 */
public class MyDoctorMemberListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private RecyclerView recycler_view_list_doctor;
    private MyDoctorAdapter myDoctorAdapter = null;
    Activity activity;
    private List<ChatEntity> doctorList;
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    private int paymentTabPosition = 4;
    private int labTabPosition = 10;
    private GlobalClass globalVariable;
    ConnectionDetector mConnectionDetector;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private LoaderManager loadermanager;
    // Instance of Sqlite DB Helper class.
    private DbHelper db;
    /**
     * Doctor rows shown by the list, whose last element is always the add-doctor entry appended
     * after each load. The receivers insert new doctors at size() - 1 so that entry stays last,
     * and then notify fragmentMyDoctorsAdapter, which was built from this list. It stays null
     * until onCreateView, and the receivers test for that null before touching db, which is also
     * unset until then.
     */
    ArrayList<PtMobAppointmentVO> ptMobAppointmentVOS;
    /**
     * Replaced with a new instance on every load, so the receivers and showAlert always notify the
     * adapter that currently backs the list.
     */
    private FragmentMyDoctorsAdapter fragmentMyDoctorsAdapter;
    private RelativeLayout rl_monitor;
    private RelativeLayout my_doctor_visible;
    private android.accounts.AccountManager mAccountManager;
    TextView tv_my_doctor_label;
    private HashMap<String, String> user;
    SessionManager session;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is registered only once, and the cast needs the host context to implement
        // fragmentInterface, otherwise a ClassCastException is thrown here. callback hands the
        // host this fragment.
        if (fragmentInterfaceCallBack == null) {
            fragmentInterfaceCallBack = (fragmentInterface) context;
            fragmentInterfaceCallBack.callback(this);
        }
        // The activity is kept for the receivers, dialogs and intents below, and every receiver is
        // registered on it so onDetach can unregister the same three.
        activity = (Activity) context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvovel.patientApp.LoadNotificationCount.CUSTOM_INTENT");
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app.
        // This one listens for the notification-count action handled by fetchDoctorNotification.
        ContextCompat.registerReceiver(activity, fetchDoctorNotification, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterDoctor = new IntentFilter();
        intentFilterDoctor.addAction("com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT");
        // Delivers the refresh action to freshDoctorList, which replaces or inserts a single
        // doctor row.
        ContextCompat.registerReceiver(activity, freshDoctorList, intentFilterDoctor, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter removeFamilyMemberFilterDoctor = new IntentFilter();
        removeFamilyMemberFilterDoctor.addAction("remove_family_member");
        // Listens for the family-member removal action, but its receiver only logs the event.
        ContextCompat.registerReceiver(activity, removeFamilyMemberBroadcastListener, removeFamilyMemberFilterDoctor, ContextCompat.RECEIVER_NOT_EXPORTED);


    }

    @Override
    public void onDetach() {
        // Unregisters exactly the three receivers registered in onAttach. Unregistering a receiver
        // that was never registered would throw, so the two methods must stay paired.
        activity.unregisterReceiver(fetchDoctorNotification);
        activity.unregisterReceiver(freshDoctorList);
        activity.unregisterReceiver(removeFamilyMemberBroadcastListener);
        super.onDetach();
    }

    private BroadcastReceiver removeFamilyMemberBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("BROADCAST_ACTION_FOR_FAMILY_MEMBER_REMOVE");
        }
    };


    /**
     * Handles a new-notification broadcast. It first lets the host refresh its badge, then, when
     * the extras name a doctor and a patient, brings that doctor's row and unread count up to
     * date.
     */
    private BroadcastReceiver fetchDoctorNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentInterfaceCallBack != null) {
                fragmentInterfaceCallBack.setNotificationBatch();
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Both keys must be present and non-null. getInt still returns 0 if a key holds
                // something other than an int.
                if (extras.containsKey("doctor_id") && extras.containsKey("patientId")) {
                    if (extras.get("doctor_id") != null && extras.get("patientId") != null) {
                        int doctorId, patientId;
                        doctorId = extras.getInt("doctor_id");
                        patientId = extras.getInt("patientId");
                        int indexVal = -1;
                        // Needs at least one doctor row besides the trailing add-doctor entry;
                        // size 1, which is only that entry, skips the whole update. The loop stops
                        // at size() - 1 so that entry is never matched.
                        if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() - 1 > 0) {
                            for (int i = 0; i < ptMobAppointmentVOS.size() - 1; i++) {
                                if (ptMobAppointmentVOS.get(i).getApptDocId() == doctorId && ptMobAppointmentVOS.get(i).getPatientId() == patientId) {
                                    indexVal = i;
                                    break;
                                }
                            }
                            // If the pair is not yet in the list, the doctor is read from the
                            // database and inserted just before the add-doctor entry. For example,
                            // with two doctors plus the entry (size 3), it goes in at index 2,
                            // size becomes 4, the new row sits at 2 (size - 2) and the entry moves
                            // to 3 (size - 1), which is why those two positions are notified.
                            if (indexVal == -1) {
                                PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctorId, patientId, db.getReadableDatabase());
                                ptMobAppointmentVOS.add(ptMobAppointmentVOS.size() - 1, ptMobAppointmentVO);
                                if (fragmentMyDoctorsAdapter != null) {
                                    fragmentMyDoctorsAdapter.notifyItemInserted(ptMobAppointmentVOS.size() - 2);
                                    fragmentMyDoctorsAdapter.notifyItemChanged(ptMobAppointmentVOS.size() - 1);
                                    // indexVal is set to the inserted row only when an adapter
                                    // exists. With no adapter it stays -1 and the count update
                                    // below is skipped.
                                    indexVal = ptMobAppointmentVOS.size() - 2;
                                    // Opens the chat straight away for the new doctor when the
                                    // fragment arguments contain moveToClass.
                                    Bundle mBundle = getArguments();
                                    if (mBundle != null && mBundle.containsKey("moveToClass")) {
                                        gotoChat(ptMobAppointmentVO);
                                    }
                                }

                            }
                            // The unread prescription count is read fresh from the database for
                            // this patient and doctor, stored on the matching row and redrawn with
                            // notifyItemChanged.
                            int unreadMessages = ChatMessages.getPriscriptionUnreadCountForDoctor(patientId, doctorId, db.getReadableDatabase());
                            // This range check also rejects -1, so nothing is written when no row
                            // was found or inserted.
                            if (indexVal >= 0 && indexVal <= ptMobAppointmentVOS.size() - 1) {
                                PtMobAppointmentVO ptMobAppointmentVO = ptMobAppointmentVOS.get(indexVal);
                                ptMobAppointmentVO.setCount(unreadMessages);
                                ptMobAppointmentVOS.set(indexVal, ptMobAppointmentVO);
                                if (fragmentMyDoctorsAdapter != null) {
                                    fragmentMyDoctorsAdapter.notifyItemChanged(indexVal);
                                }

                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles a refresh broadcast for one doctor and patient pair. It reloads that doctor from the
     * database and either replaces the existing row or inserts a new one before the add-doctor
     * entry.
     */
    private BroadcastReceiver freshDoctorList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("doctor_id") && extras.containsKey("patientId")) {
                    int doctorId, patientId;
                    doctorId = extras.getInt("doctor_id");
                    patientId = extras.getInt("patientId");
                    int indexVal = -1;
                    // Unlike the notification receiver, this loop scans every element, the
                    // add-doctor entry included, and needs only a non-empty list.
                    if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
                        for (int i = 0; i < ptMobAppointmentVOS.size(); i++) {
                            if (ptMobAppointmentVOS.get(i).getApptDocId() == doctorId && ptMobAppointmentVOS.get(i).getPatientId() == patientId) {
                                indexVal = i;
                                break;
                            }
                        }
                        PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctorId, patientId, db.getReadableDatabase());

                        if (indexVal == -1) {
                            // The row is inserted at size() - 1 to keep the add-doctor entry last.
                            // The notified positions follow the same arithmetic as in the
                            // notification receiver.
                            ptMobAppointmentVOS.add(ptMobAppointmentVOS.size() - 1, ptMobAppointmentVO);
                            if (fragmentMyDoctorsAdapter != null) {
                                fragmentMyDoctorsAdapter.notifyItemInserted(ptMobAppointmentVOS.size() - 2);
                                fragmentMyDoctorsAdapter.notifyItemChanged(ptMobAppointmentVOS.size() - 1);
                            }
                        } else if (indexVal >= 0 && ptMobAppointmentVO.getApptDocId() != null) {
                            ptMobAppointmentVOS.set(indexVal, ptMobAppointmentVO);
                            if (fragmentMyDoctorsAdapter != null) {
                                fragmentMyDoctorsAdapter.notifyItemChanged(indexVal);
                            }
                        }
                    }
                }
            }
        }
    };
    LinearLayoutManager MyLayoutManager;
    fragmentInterface fragmentInterfaceCallBack;
    LinearLayout parent_id;
    public static Bundle bundleData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_doctors, container, false);
        doctorList = new ArrayList<>();
        // The list starts empty, so broadcasts arriving before the first load find no rows and
        // change nothing.
        ptMobAppointmentVOS = new ArrayList<>();
        // Casting the application context requires the application class to be GlobalClass.
        globalVariable = (GlobalClass) activity.getApplicationContext();
        mConnectionDetector = new ConnectionDetector(activity.getApplicationContext());
        db = DbHelper.getInstance(activity.getApplicationContext());
        //Get User's Info from Session Manager.
        session = new SessionManager(activity.getApplicationContext());
        user = session.getUserDetails();
        // A doctor chat is opened directly only when the arguments name a doctor and a patient and
        // the moveToClass preference is set. The preference is cleared before opening, so the jump
        // happens once and a later onCreateView does not repeat it.
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("doctor_id") && mBundle.containsKey("patientId")) {
                if (CommanStoredPreferences.checkForPreferences(getActivity(), "moveToClass")) {
                    CommanStoredPreferences.clearSentencePrefs(getActivity(), "moveToClass");
                    PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(mBundle.getInt("doctor_id"), mBundle.getInt("patientId"), db.getReadableDatabase());
                    gotoChat(ptMobAppointmentVO);
                }
            }
        }
        //Update radar doctor data for expiration
        RadarPatientEntity.updateDataForRadarExpiration(db.getWritableDatabase());
        parent_id = (LinearLayout) rootView.findViewById(R.id.parent_id);
        tv_my_doctor_label = (TextView) rootView.findViewById(R.id.tv_my_doctor_label);
        rl_monitor = rootView.findViewById(R.id.rl_monitor);
        my_doctor_visible = rootView.findViewById(R.id.my_doctor_visible);
        // Both views share one listener class, which opens the hospital search screen.
        rl_monitor.setOnClickListener(new clickListener());
        my_doctor_visible.setOnClickListener(new clickListener());

        //set recycler view
        recycler_view_list_doctor = (RecyclerView) rootView.findViewById(R.id.recycler_view_list_doctor);
        mPullToRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // A swipe starts a network refresh. The spinner is cleared by pullToRefresh itself, not by
        // the loader.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        // This is the fragment's loader manager, so id 11 is scoped to this fragment and ends
        // with it. restartLoader discards a running load with that id, and results arrive in
        // onLoadFinished.
        loadermanager = LoaderManager.getInstance(this);
        loadermanager.restartLoader(11, null, this);
        return rootView;
    }


    /**
     * Loads all family doctors from the database and appends the add-doctor entry.
     */
    private void getListOfAllFamilyDoctors() {
        // Builds the same list shape as onLoadFinished, but from a direct database read: the
        // family doctors followed by one add-doctor entry, and then a new adapter.
        ptMobAppointmentVOS = new ArrayList<>();
        ptMobAppointmentVOS.addAll(RadarPatientEntity.getAllFamilyDoctor(db.getReadableDatabase()));
        PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
        if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
            ptMobAppointmentVO.setApptPhysio("Add another doctor");
            // Doctor id 1 is treated as not being a real added doctor. A single row with id 1
            // gives the label "Add doctor", while a single row with any other id gives "Add
            // another doctor".
            if (ptMobAppointmentVOS.size() == 1 && ptMobAppointmentVOS.get(0).getApptDocId() == 1) {
                ptMobAppointmentVO.setApptPhysio("Add doctor");
            }
        } else {
            ptMobAppointmentVO.setApptPhysio("Add doctor");
        }
        ptMobAppointmentVOS.add(ptMobAppointmentVO);
        System.out.println("ptMobAppointmentVO====" + ptMobAppointmentVOS.size());

        setRecyclerViewAdapterFamilyDoctors();
    }


    /**
     * Creates a new adapter over ptMobAppointmentVOS and wires its four callbacks to this
     * fragment: add doctor, open chat, unread badge and remove. A new vertical layout manager is
     * set each time as well.
     */
    private void setRecyclerViewAdapterFamilyDoctors() {
        System.out.println("ptMobAppointmentVO====" + ptMobAppointmentVOS.size());
        fragmentMyDoctorsAdapter = new FragmentMyDoctorsAdapter(activity, ptMobAppointmentVOS) {
            @Override
            public void goToAddDoctorForFamily() {
                Intent mIntent = new Intent(getActivity(), FamilyListActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(mIntent);
            }

            @Override
            public void goToOneViewRecordScreen(PtMobAppointmentVO ptMobAppointmentVO, int position) {
                gotoChat(ptMobAppointmentVO);
            }

            @Override
            public void getTotalNotification(PtMobAppointmentVO ptMobAppointmentVO , View view, int position) {
                // The badge count is read from the database each time the row is bound. A positive
                // count shows the badge and is stored on the row, while zero hides it and leaves
                // the stored count unchanged.
                int priscriptionUnreadCountForDoctor = ChatMessages.getPriscriptionUnreadCountForDoctor(ptMobAppointmentVO.getPatientId(), ptMobAppointmentVO.getApptDocId(), db.getReadableDatabase());
               TextView totalNotification=(TextView)view;
                if (priscriptionUnreadCountForDoctor > 0){
                    totalNotification.setVisibility(View.VISIBLE);
                    totalNotification.setText(String.valueOf(priscriptionUnreadCountForDoctor));
                    ptMobAppointmentVO.setCount(priscriptionUnreadCountForDoctor);
                }
                else {
                    totalNotification.setVisibility(View.GONE);
                }

            }

            @Override
            public void removeDoctor(PtMobAppointmentVO ptMobAppointmentVO, int adapterPosition) {
                // Rows with doctor id 1 cannot be removed; every other row first goes through the
                // confirmation dialog.
                if (ptMobAppointmentVO.getApptDocId() != 1) {
                    showAlert(ptMobAppointmentVO, adapterPosition);
                }
            }
        };
        MyLayoutManager = new LinearLayoutManager(getContext());
        MyLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Both callers append the add-doctor entry before calling, so the size test passes and the
        // else branch is reached only when the recycler view is missing.
        boolean showlist = ptMobAppointmentVOS.size() > 0 & recycler_view_list_doctor != null;
        if (showlist) {
            recycler_view_list_doctor.setAdapter(fragmentMyDoctorsAdapter);
        } else {
            rl_monitor.setVisibility(View.GONE);
        }
        recycler_view_list_doctor.setLayoutManager(MyLayoutManager);
    }


    /**
     * Packs the chosen doctor and its patient into a bundle for OneViewRecordActivity. The doctor
     * goes as Gson JSON plus the whole row as a Serializable extra, and the patient as a
     * PatientEntity.
     */
    private void gotoChat(PtMobAppointmentVO ptMobAppointmentVO) {
        ChatScreenEntity chatScreenEntity = new ChatScreenEntity();
        chatScreenEntity.setId(ptMobAppointmentVO.getApptDocId());
        chatScreenEntity.setName(ptMobAppointmentVO.getApptPhysio());
        chatScreenEntity.setAddress(ptMobAppointmentVO.getDrAddress());
        chatScreenEntity.setSpecialityName(ptMobAppointmentVO.getDrSpecialty());
        chatScreenEntity.setClinicName(ptMobAppointmentVO.getApptClinic());
        PatientEntity patientRegistrationVo = new PatientEntity();
        patientRegistrationVo.setPatientID(ptMobAppointmentVO.getPatientId());
        patientRegistrationVo.setFirstName(ptMobAppointmentVO.getPatientName());
        patientRegistrationVo.setDateofBirth(ptMobAppointmentVO.getDob());
        patientRegistrationVo.setAge(ptMobAppointmentVO.getAge());
        patientRegistrationVo.setTorvovelID(ptMobAppointmentVO.getTorvovelId());
        // getAmount() must hold a value Long.parseLong accepts; otherwise a NumberFormatException
        // is thrown before the activity is started.
        patientRegistrationVo.setRegisteredOn(Long.parseLong(ptMobAppointmentVO.getAmount()));

        Intent mIntent = new Intent();
        Gson gson = new Gson();
        // Both bitmap fields are cleared before serialising, which keeps image data out of the
        // JSON string and the serialised extra. The clearing changes the list row itself, not a
        // copy made for this call.
        chatScreenEntity.setImageBmpFormat(null);
        ptMobAppointmentVO.setImageBmpFormat(null);
        chatScreenEntity.setClinicId(ptMobAppointmentVO.getApptClinicId());
        String doctorDetail = gson.toJson(chatScreenEntity);
        Bundle bundle = new Bundle();
        bundle.putString("doctorDetail", doctorDetail);
        bundle.putInt("mDocID", ptMobAppointmentVO.getApptClinicId());
        bundle.putString("className", MyDoctorMemberListFragment.class.getSimpleName());
        bundle.putInt(MyDoctorMemberListFragment.KEY_DOCTOR_ID, ptMobAppointmentVO.getApptDocId());
        bundle.putInt(MyDoctorMemberListFragment.KEY_CLINIC_ID, ptMobAppointmentVO.getApptClinicId());
        bundle.putInt("in_person", ptMobAppointmentVO.getInPersonAppointment());
        bundle.putInt("remote_consult", ptMobAppointmentVO.getRemoteConsultationFlag());
        bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
        bundle.putSerializable("family_patient", patientRegistrationVo);
        mIntent.putExtras(bundle);
        // SINGLE_TOP reuses OneViewRecordActivity if it is already on top instead of starting a
        // second one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.setClass(activity, OneViewRecordActivity.class);
        startActivity(mIntent);

    }

    /**
     * Asks for confirmation before starting the given share intent. "No" only dismisses the
     * dialog.
     */
    private void showSharingAlert(final Intent intent, String shareSelect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Sharing image to " + shareSelect).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The columns come from the doctor-on-radar and patient tables through their prefix
        // helpers. The last element is a raw SQL fragment with two columns: a subquery giving the
        // latest visit time for each patient and doctor pair as msg_time, and the patient name
        // colour.
        String[] projection = {
                RadarPatientEntity.addPrefix(KEY_DOCTOR_NAME),
                RadarPatientEntity.addPrefix(KEY_DOCTOR_ID),
                RadarPatientEntity.addPrefix("patient_id"), RadarPatientEntity.addPrefix("clinic_id"),
                PatientEntity.setPrfix("first_name"),
                PatientEntity.setPrfix("registration_date"),
                RadarPatientEntity.addPrefix("doctor_degree"),
                RadarPatientEntity.addPrefix("doctor_speciality"),
                RadarPatientEntity.addPrefix("doctor_address"),
                RadarPatientEntity.addPrefix("doctor_city"),
                RadarPatientEntity.addPrefix("doctor_state"),
                RadarPatientEntity.addPrefix("doctor_image"),
                RadarPatientEntity.addPrefix("doctor_country"),
                RadarPatientEntity.addPrefix("doctor_email"),
                RadarPatientEntity.addPrefix("doctor_speciality_todisplay"),
                RadarPatientEntity.addPrefix("remoteConsultationFlag"),
                RadarPatientEntity.addPrefix("inPersonAppointment"),
                RadarPatientEntity.addPrefix("remoteConsultationPayment"),
                RadarPatientEntity.addPrefix("clinicOrgId"),
                RadarPatientEntity.addPrefix("askForTriaging"),
                PatientEntity.setPrfix("age"),
                PatientEntity.setPrfix("user_dob"),
                PatientEntity.setPrfix("torvovel_id"),
                RadarPatientEntity.addPrefix("radarClinicName"),
                RadarPatientEntity.addPrefix("patient_on_radar_sqlserver_id"), "(" + "SELECT max(torvovel_visited_on_utc) from pt_visit where patient_id = " + PatientEntity.setPrfix("patient_id") + " and doctor_id = " + RadarPatientEntity.addPrefix("doctor_id") + ") as msg_time" + ", " + PatientEntity.setPrfix("patient_name_color")

        };

        // Leaves out doctors marked hidden and patients marked removed. Both are compared with !=
        // 1, so any other value, including 0, keeps the row.
        String selection = RadarPatientEntity.addPrefix("hideDoctorStatus") + " !=1 AND " + PatientEntity.setPrfix("remove_flag") + " !=1 ";
        // Most recently visited pairs come first and ties are ordered by doctor name. In SQLite,
        // NULL sorts last under DESC, so pairs without any visit follow all pairs with one.
        String sortOrder = "msg_time DESC" + ", " + RadarPatientEntity.addPrefix(KEY_DOCTOR_NAME) + " ASC";


        // The load runs off the main thread, and the finished cursor is delivered to
        // onLoadFinished.
        return new CursorLoader(activity, PatientEntityContentProvider.DOCTOR_LIST_URI, projection, selection, null, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor cursor) {
        // An empty or null cursor leaves the current list and adapter as they are, so the
        // add-doctor entry only appears once at least one doctor row loads.
        if (cursor != null && cursor.getCount() > 0) {
            ptMobAppointmentVOS = new ArrayList<>();
            ptMobAppointmentVOS.addAll(RadarPatientEntity.getAllFamilyDoctorNew(cursor));
            PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
            if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
                ptMobAppointmentVO.setApptPhysio("Add another doctor");
                if (ptMobAppointmentVOS.size() == 1 && ptMobAppointmentVOS.get(0).getApptDocId() == 1) {
                    ptMobAppointmentVO.setApptPhysio("Add doctor");
                }
            } else {
                ptMobAppointmentVO.setApptPhysio("Add doctor");
            }
            ptMobAppointmentVOS.add(ptMobAppointmentVO);
            System.out.println("ptMobAppointmentVO====" + ptMobAppointmentVOS.size());

            setRecyclerViewAdapterFamilyDoctors();

        }
    }

    /**
     * This method is used to refresh the List
     */
    private void pullToRefresh() {

        // Without a connection the spinner is stopped and a toast is shown; the service is started
        // only when Helper reports a connection.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = Helper.isConnected(cm);
        if (isConnected) {
            setPullToRefreshValue(true);
            try {
                Intent intent = new Intent(activity, FetchRadarDoctors.class);
                activity.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner is switched off after a fixed 5000 ms, however long the service actually
            // runs.
            final Handler handlerTimer = new Handler();
            handlerTimer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setPullToRefreshValue(false);
                }
            }, 5000);
        } else {
            setPullToRefreshValue(false);
            Toast.makeText(activity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null check allows this public method to be called before onCreateView has found the
     * swipe layout.
     */
    public void setPullToRefreshValue(Boolean b) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(b);
        }
    }

    /**
     * Contract the host activity must implement. callback receives this fragment once during
     * onAttach, and setNotificationBatch runs on every notification broadcast.
     */
    public interface fragmentInterface {
        public void callback(Fragment fragment);
        public void setNotificationBatch();
    }



    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The rl_monitor and my_doctor_visible views lead to the same screen, so their cases
            // fall through to one branch.
            switch (v.getId()) {

                case R.id.my_doctor_visible:
                case R.id.rl_monitor:
                    Intent mIntent = new Intent(activity, HospitalSearchForOnlineConsultation.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started for a result with request code 100, so the result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(mIntent, 100);
                    break;
            }

        }
    }


    /**
     * Confirms removal of one doctor row. The dialog cannot be cancelled by back or outside taps,
     * so only Yes or No closes it.
     */
    private void showAlert(PtMobAppointmentVO ptMobAppointmentVO, int adapterPosition) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to remove " + ptMobAppointmentVO.getApptPhysio() + "?");
        builder.setTitle("Alert!");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.cancel();

            System.out.println("patientid===" + ptMobAppointmentVO.getPatientId());
            System.out.println("getRemoveFlag===" + ptMobAppointmentVO.getApptDocId());
            System.out.println("getRemoveFlag===" + ptMobAppointmentVO.getApptClinicId());

            // The removal is written to the local database first. The two 1 arguments are passed
            // as given, before the list and adapter are changed.
            RadarPatientEntity.removeDoctorsOnRadarFromDb(ptMobAppointmentVO.getPatientId(), ptMobAppointmentVO.getApptDocId(),
                    ptMobAppointmentVO.getApptClinicId(), 1, 1, DbHelper.getInstance(getActivity()).getWritableDatabase());
            // adapterPosition must still index the row shown in the dialog. The adapter is then
            // told the row is gone and that the rows from that position onward have changed.
            ptMobAppointmentVOS.remove(adapterPosition);
            fragmentMyDoctorsAdapter.notifyItemRemoved(adapterPosition);
            fragmentMyDoctorsAdapter.notifyItemRangeChanged(adapterPosition, ptMobAppointmentVOS.size());
            // The server learns of the removal only through this sync request, after the local
            // delete.
            syncResponseData();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void syncResponseData() {
        // The sync adapter runs the module only while this flag, named after it, is raised.
        CommanStoredPreferences.setSentenceBooleanPref(getActivity(), "drRemoveFromRadar", true);
        // The user's PtID from the session must be a numeric string, because Integer.parseInt
        // throws otherwise. It selects the device registration id sent with the sync.
        String registrationid = DbHelper.getInstance(getActivity()).getDeviceRegistrationID(Integer.parseInt(user.get("PtID")));
        mAccountManager = (android.accounts.AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
        // Asks AccountManager for an auth token of the app's sync account type. The result arrives
        // in the callback, which is where the sync is actually requested.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access",
                null, getActivity(), null, null, new android.accounts.AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(android.accounts.AccountManagerFuture<Bundle> future) {
                        Bundle bundle = null;
                        try {
                            // getResult can throw if the account request failed or was cancelled.
                            // Any exception is only printed, so no sync is requested in that case.
                            bundle = future.getResult();
                            String accountName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                            Bundle settingsBundle = new Bundle();
                            settingsBundle.putBoolean(
                                    ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            settingsBundle.putBoolean(
                                    ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            settingsBundle.putBoolean(
                                    ContentResolver.SYNC_EXTRAS_FORCE, true);
                            // The module and regId extras tell the sync adapter which job to run
                            // and for which device. SYNC_EXTRAS_FORCE is set to true, and
                            // expedited and do-not-retry stay false.
                            settingsBundle.putString("module", "drRemoveFromRadar");
                            settingsBundle.putString("regId", registrationid);
                            ContentResolver.requestSync(
                                    account,
                                    "com.torvovel.esharapp.data.provider",
                                    settingsBundle);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                }, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the host's action-bar title and hides its profile image and card each time the
        // fragment resumes. These views belong to the host layout, and a missing tv_title,
        // roundedimage or myCardView id would throw here.
        if (getActivity() != null) {
            TextView tvActionBar = (TextView) getActivity().findViewById(R.id.tv_title);
            ImageView mprofileImageOnActionBar = (ImageView) getActivity().findViewById(R.id.roundedimage);
            CardView mcardViewProfileImage = (CardView) getActivity().findViewById(R.id.myCardView);
            tvActionBar.setText(getActivity().getResources().getString(R.string.my_records));
            mprofileImageOnActionBar.setVisibility(View.GONE);
            mcardViewProfileImage.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to release here, since no field keeps the cursor and the rows built from it stay in
     * ptMobAppointmentVOS.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
