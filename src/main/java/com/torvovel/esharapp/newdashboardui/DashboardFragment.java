/*
 * The patient is fixed in onCreateView, and every onResume rebuilds the cards from the local
 * database, so returning from another screen shows fresh data. The adapter is an anonymous
 * subclass whose callbacks send taps to openItem, openDoctorSearch, openPayment and zoomImage.
 * Each of these forwards the same patient in the family_patient extra. Position 0 holds the
 * doctors header built in loadDashboard, and the monitored items follow it.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.activity.ShowFullImagePagerActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.profile_builder.ProfileBuilderDetailActivity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The HealthRADAR dashboard: a header card with the patient's HealthRADAR doctors followed by
 * one card per monitored item (latest value, target, alert). Shown by Dashboard (patient in the
 * extra family_patient) and by the landing tabs (the primary patient). A card opens the item's
 * detail screen, the doctor header opens the doctor search in HealthRADAR mode, and an
 * Activate/Extend/Renew tap on a doctor opens the HealthRADAR payment.
 */
public class DashboardFragment extends Fragment {

    /**
     * Null when neither the argument nor the database gives a patient; it is then forwarded as
     * null in the extras.
     */
    private PatientEntity patientEntity;
    /**
     * Stays 0 when no patient was found, and loadDashboard then queries with 0.
     */
    private int patientId;
    private DbHelper dbHelper;
    private DashboardAdapter dashboardAdapter;
    /**
     * Created once and handed to the adapter; loadDashboard refills this same list in place.
     */
    private final ArrayList<MonitoringEntity> dashboardData = new ArrayList<>();

    /**
     * Lets a host activity get a reference to this fragment as soon as it attaches.
     */
    public interface DashboardFragmentInterface {
        void dashboardFragmentCallback(Fragment fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both hooks are optional: a host that implements neither interface gets no callbacks.
        if (context instanceof DashboardFragmentInterface) {
            ((DashboardFragmentInterface) context).dashboardFragmentCallback(this);
        }
        if (context instanceof Dashboard) {
            ((Dashboard) context).setCallBack(new Dashboard.dashBoardBackButton() {
                @Override
                public void onDashBoardBackButtonClick() {
                    // Under Dashboard, the back button closes the whole host activity.
                    getActivity().finish();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        dbHelper = DbHelper.getInstance(getActivity());
        Bundle bundle = getArguments();
        // An explicitly passed family member takes precedence over the primary patient.
        if (bundle != null && bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
        } else {
            patientEntity = PatientEntity.getPrimaryPatientData(dbHelper.getReadableDatabase());
        }
        if (patientEntity != null) {
            patientId = patientEntity.getPatientID();
        }

        RecyclerView rv_dashboard = view.findViewById(R.id.rv_dashboard);
        rv_dashboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before any data exists; the list stays empty until onResume calls loadDashboard.
        dashboardAdapter = new DashboardAdapter(getActivity(), dashboardData) {
            @Override
            public void onClickItem(MonitoringEntity drPtSelfMonitoring, int position, View v) {
                openItem(drPtSelfMonitoring);
            }

            @Override
            public void navigateZoomImage(String imagePath, MultiMediaVO multiMediaVO, boolean isDownloadRequired, int position) {
                zoomImage(imagePath, multiMediaVO, isDownloadRequired, position);
            }

            @Override
            public void setTargetData(MonitoringEntity drPtSelfMonitoring, int position, TextView tv_target_value) {
                // TextUtils.isEmpty treats null and "" alike, so either one hides the line; a
                // target of "120" shows as "Target 120".
                if (TextUtils.isEmpty(drPtSelfMonitoring.getTarget_value())) {
                    tv_target_value.setVisibility(View.GONE);
                } else {
                    tv_target_value.setVisibility(View.VISIBLE);
                    tv_target_value.setText("Target " + drPtSelfMonitoring.getTarget_value());
                }
            }

            @Override
            public void navigateAddDoctor() {
                // Adding a doctor and searching for one open the same screen.
                openDoctorSearch();
            }

            @Override
            public void navigateToDoctorSearch() {
                openDoctorSearch();
            }

            @Override
            public void makePayment(int position, PtMobAppointmentVO item) {
                openPayment(item);
            }
        };
        rv_dashboard.setAdapter(dashboardAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed here rather than in onCreateView so the cards are re-read each time the fragment
        // returns to the front.
        loadDashboard();
    }

    /**
     * The doctors header (the "Self Monitoring" entry plus each paid HealthRADAR doctor, so a
     * count of 1 means no doctor yet) and then the patient's monitored items.
     */
    private void loadDashboard() {
        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(getActivity(), patientId);
        MonitoringEntity doctorsHeader = new MonitoringEntity();
        // Keeps getItemName on the header card non-null.
        doctorsHeader.setItemName("");
        // Only the size of this list is kept; the header's own entries come from the HealthRADAR
        // doctors list set next.
        doctorsHeader.setDoctorCount(monitoringInterface.getDoctorsListForRadar(patientId).size());
        doctorsHeader.setMonitoringEntityArrayList(RadarPatientEntity.getHealthRadarDoctorsList(patientId, dbHelper.getReadableDatabase()));
        // Cleared just before the refill, so repeated resumes never duplicate cards.
        dashboardData.clear();
        dashboardData.add(doctorsHeader);
        dashboardData.addAll(monitoringInterface.getDashboardData(patientId));
        dashboardAdapter.notifyDataSetChanged();
    }

    private void openItem(MonitoringEntity monitoringEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_patient", patientEntity);
        Intent intent;
        // The match on the item name ignores case: "Health Baseline" goes to the profile builder
        // with backStatus, and any other name goes to the detail screen keyed by item_name.
        if (monitoringEntity.getItemName().equalsIgnoreCase("Health Baseline")) {
            bundle.putBoolean("backStatus", true);
            intent = new Intent(getActivity(), ProfileBuilderDetailActivity.class);
        } else {
            bundle.putString("item_name", monitoringEntity.getItemName());
            intent = new Intent(getActivity(), DashboardDetailActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openDoctorSearch() {
        Intent intent = new Intent(getActivity(), DoctorSearchForFamily.class);
        intent.putExtra("family_patient", patientEntity);
        intent.putExtra("isHealthRADAR", true);
        startActivity(intent);
    }

    /**
     * The VO passed in is changed in place, not copied.
     */
    private void openPayment(PtMobAppointmentVO item) {
        // The doctor's picture stays out of the extras.
        item.setImageBmpFormat(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote_consultation_doc", item);
        bundle.putSerializable("family_patient", patientEntity);
        bundle.putBoolean("paynow", true);
        bundle.putBoolean("isHealthRADAR", true);
        bundle.putBoolean("isActivateHealthRADAR", false);
        Intent intent = new Intent(getActivity(), DoctorPaymentActivity.class);
        intent.putExtras(bundle);
        // Request code 1001; this class does not override onActivityResult, and the list is
        // reloaded by onResume instead.
        startActivityForResult(intent, 1001);
    }

    /**
     * A stored ECG PDF (investigation 1000) opens in a PDF viewer when its file is on the device;
     * anything else opens in the full-screen image pager.
     */
    private void zoomImage(String imagePath, MultiMediaVO multiMediaVO, boolean isDownloadRequired, int position) {
        // Falls through to the image pager when the file is absent or getPath throws IOException.
        if (multiMediaVO.getInvestigationID() == 1000) {
            try {
                File file = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                if (file.exists()) {
                    Helper.viewPDF(getActivity(), file.getAbsolutePath());
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<MultiMediaVO> arrayList = new ArrayList<>();
        // The thumbnail bytes are cleared on the caller's object before it goes into the extras,
        // so they are not carried in the intent.
        multiMediaVO.setThumbNailImageInByteFormat(null);
        arrayList.add(multiMediaVO);
        Intent fullImageIntent = new Intent(getActivity(), ShowFullImagePagerActivity.class);
        fullImageIntent.putExtra("imagePath", imagePath);
        fullImageIntent.putExtra("imageArray", arrayList);
        // The list holds only this item, so the pager starts at index 0.
        fullImageIntent.putExtra("imageArrayIndex", 0);
        fullImageIntent.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);
        fullImageIntent.putExtra("downLoadFlag", isDownloadRequired);
        // Sent as text, so position 3 becomes "3".
        fullImageIntent.putExtra("parentPosition", String.valueOf(position));
        startActivityForResult(fullImageIntent, ConstantDef.ZOOMIMAGE);
    }
}
