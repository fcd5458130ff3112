/*
 * Lists the logged-in patient's doctors from the local content provider through a CursorLoader and
 * refills a list that the adapter shares. Creating the view first runs the radar expiration update
 * on the writable database and then starts loader 12. Each finished load replaces the list
 * contents and switches between the list and the add-doctor card. The adapter's callbacks send a
 * remove tap to the confirm dialog, a row tap to openDoctor and an add tap to the search screen. A
 * confirmed removal changes the local data and then syncs that one module.
 */
package com.torvovel.esharapp.landingpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.AddDoctorBySearch;
import com.torvovel.esharapp.activity.DiseaseDetailScreen;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.adapter.MyDoctorListAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.activity.ActivityMyDoctor;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "My doctor" page of the patient home (tag "mydoctor fragment"): the patient's doctors that are
 * not hidden, newest message first, as in ActivityMyDoctor. A row opens the doctor's detail tabs
 * (the payment tab opens the payment screen), the add card opens the doctor search, pulling
 * refreshes the list from the server, and the row menu removes a doctor.
 */
public class MyDoctorFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Null when the host does not implement fragmentInterface; it is used only in onAttach.
     */
    private fragmentInterface fragmentInterfaceCallBack;
    /**
     * Host captured in onAttach. Every later Intent, Toast and dialog uses it, so it is valid only
     * while the fragment is attached.
     */
    private Activity activity;
    private ListView mListView;
    private View cv_add_dr;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private MyDoctorListAdapter doctorListAdapter;
    /**
     * Final list shared with the adapter by reference. onLoadFinished must clear and refill this
     * same instance and then notify, because assigning a new list would leave the adapter on the
     * old one.
     */
    private final List<ChatEntity> doctorList = new ArrayList<ChatEntity>();
    /**
     * Session values read in onCreateView; the PtID entry filters the loader query.
     */
    private HashMap<String, String> user;
    /**
     * With the value 4, openDoctor sends tab position 4 to DoctorPaymentActivity and every other
     * position to DiseaseDetailScreen.
     */
    private int paymentTabPosition = 4;

    /**
     * The host is told which fragment is shown.
     */
    public interface fragmentInterface {
        void callback(Fragment fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast comes before the interface check, so any host that is not an Activity fails
        // here.
        activity = (Activity) context;
        if (context instanceof fragmentInterface) {
            fragmentInterfaceCallBack = (fragmentInterface) context;
            // The host learns about this fragment as soon as it attaches, before any view exists.
            fragmentInterfaceCallBack.callback(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_doctor, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.app_bar);
        toolbar.setTitle("My Doctors");
        mListView = (ListView) view.findViewById(R.id.doctor_list);
        cv_add_dr = view.findViewById(R.id.cv_add_dr);
        mPullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Read before initLoader, because onCreateLoader needs the PtID entry.
        user = new SessionManager(activity.getApplicationContext()).getUserDetails();

        doctorListAdapter = new MyDoctorListAdapter(activity, doctorList) {
            public void itemClicked(ChatEntity chatEntity, View v) {
                showRemoveAlert(chatEntity);
            }

            public void goToNextScreen(ChatEntity chatEntity, int position) {
                openDoctor(chatEntity, position);
            }

            @Override
            public void goToAddDoctorScreen() {
                openAddDoctor();
            }
        };
        mListView.setAdapter(doctorListAdapter);
        // The container's own click does the same as the adapter's add callback.
        view.findViewById(R.id.rl_add_doctor_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddDoctor();
            }
        });
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection only a toast appears, and the shown list stays as it was
                // loaded.
                if (new ConnectionDetector(activity).isConnectingToInternet()) {
                    Helper.getRadarDoctors(activity);
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
                // The spinner stops as soon as the branch above returns, whether or not a fetch
                // was made.
                mPullToRefreshLayout.setRefreshing(false);
            }
        });

        // Runs before the loader starts, so the first query sees the rows after the expiration
        // update.
        RadarPatientEntity.updateDataForDoctorRadarExpiration(DbHelper.getInstance(activity).getWritableDatabase());
        // Id 12 names this loader within this fragment's LoaderManager. initLoader reuses an
        // existing loader with that id instead of creating another.
        LoaderManager.getInstance(this).initLoader(12, null, this);
        return view;
    }

    private void openAddDoctor() {
        Intent intent = new Intent(activity, AddDoctorBySearch.class);
        intent.putExtra("backstatus", true);
        intent.putExtra("cn", MyDoctorFragment.class.getName());
        startActivity(intent);
    }

    private void openDoctor(ChatEntity chatEntity, int tab_position) {
        Intent intent = new Intent();
        intent.putExtra("doctor_id", chatEntity.getId());
        intent.putExtra("clinic_id", chatEntity.getClinicId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedDoctorsName", chatEntity.getName());
        bundle.putSerializable("SelectedDoctorsTitle", chatEntity.getTitle());
        bundle.putSerializable("SelectedDoctorsAddress", chatEntity.getAddress());
        bundle.putSerializable("SelectedDoctorsSpeciality", chatEntity.getSpecialityName());
        bundle.putSerializable("SelectedDoctorsUsername", chatEntity.getUserName());
        // The doctor id is sent twice, as the intent extra doctor_id and as the bundle entry
        // SelectedDoctorsId. putExtras below merges the bundle into the same extras.
        bundle.putSerializable("SelectedDoctorsId", chatEntity.getId());
        bundle.putInt("SelectedDoctorDisclaimer", chatEntity.getDisclaimerStatus());
        bundle.putInt("PatientOnSqlServerId", chatEntity.getPatientOnRadarServerId());
        bundle.putInt("set_inner_tab", tab_position);
        bundle.putInt("radar_status", chatEntity.getStatus());
        bundle.putInt("clinic_id", chatEntity.getClinicId());
        bundle.putString("country_name", chatEntity.getCountryName());
        // The payment target also gets paynow set to true; the detail tabs get set_inner_tab only.
        if (tab_position == paymentTabPosition) {
            bundle.putBoolean("paynow", true);
            intent.setClass(activity, DoctorPaymentActivity.class);
        } else {
            intent.setClass(activity, DiseaseDetailScreen.class);
        }
        // The merge writes clinic_id a second time with the same value as the intent extra above.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showRemoveAlert(final ChatEntity chatEntity) {
        new AlertDialog.Builder(activity).setTitle("Remove doctor")
                .setMessage("Are you sure you want to delete the doctor from the list?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local change is made first, and then only the drRemoveFromRadar
                        // module is synced for this patient and doctor.
                        RadarPatientEntity.removeDoctorsOnRadar(chatEntity.getPatientId(),
                                chatEntity.getId(), chatEntity.getClinicId(), 1, 1, activity.getContentResolver());
                        Helper.syncOnlyRequiredModule(activity, "drRemoveFromRadar",
                                chatEntity.getPatientId(), chatEntity.getId());
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps this patient's rows, leaves out doctor_id 1, and keeps rows whose hideDoctorStatus
        // is anything but 1. In SQL, NULL != 1 is not true, so the explicit IS NULL is needed to
        // keep rows where it was never set.
        String selection = RadarPatientEntity.addPrefix("patient_id") + " = ?"
                + " AND " + RadarPatientEntity.addPrefix("doctor_id") + "!=1 AND ("
                + RadarPatientEntity.addPrefix("hideDoctorStatus") + " != 1 or "
                + RadarPatientEntity.addPrefix("hideDoctorStatus") + " IS NULL)";
        // Sorts by the newest msg_time first, then by doctor name A to Z for equal times. PtID is
        // a bound argument, so String.valueOf turns a missing entry into the text "null", which
        // matches no row.
        return new CursorLoader(activity, PatientEntityContentProvider.DOCTOR_LIST_URI, ActivityMyDoctor.projection1,
                selection, new String[]{String.valueOf(user.get("PtID"))},
                RadarPatientEntity.addPrefix("msg_time") + " desc , " + RadarPatientEntity.addPrefix("doctor_name") + " ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Cleared even for a null or empty cursor, so an empty result shows the add card instead
        // of stale rows.
        doctorList.clear();
        if (cursor != null && cursor.getCount() > 0) {
            doctorList.addAll(ChatEntity.getDoctorList(cursor));
        }
        doctorListAdapter.notifyDataSetChanged();
        // Only one of the list and the add card is visible at a time: 3 doctors show the list, 0
        // show the card.
        mListView.setVisibility(doctorList.size() > 0 ? View.VISIBLE : View.GONE);
        cv_add_dr.setVisibility(doctorList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
