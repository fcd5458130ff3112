/*
 * Shows the doctors monitoring one family patient, and starts payment or activation for their
 * HealthRADAR slots. On create, it reads the patient from the launching intent, starts a cursor
 * loader over the provider's doctor list filtered to that patient, and reads the logged-in
 * doctor's id and name from the session. Each finished load is parsed into appointment value
 * objects and given to a new MonitoringDoctorsAdapter. The adapter's callbacks either write the
 * show/hide flag to the local database or route a slot click. An Extend or Renew slot opens
 * DoctorPaymentActivity directly, while any other slot first goes through a server activation
 * request whose reply chooses the payment screen, a confirmation dialog or an error alert.
 */
package com.torvovel.esharapp.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.async.GetActivateHealthRADARAsynTask;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.HealthRADARSlotEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the loader callbacks itself, so the initLoader call in initView registers this
 * activity to receive onCreateLoader and onLoadFinished.
 */
public class MonitoringDoctors extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    private RecyclerView monitoringDocRv;
    /**
     * Rows from the latest load. The whole list is replaced on each onLoadFinished, and it is
     * indexed by adapter position when a slot is clicked.
     */
    private ArrayList<PtMobAppointmentVO> monitoringDocList;
    /**
     * Patient passed in under the "family_patient" extra. Its id filters the query and both SQL
     * subqueries, and the object is forwarded to every screen started here.
     */
    private PatientEntity patientEntity;
    private TextView textNoRecords;
    private Activity mActivityRef;
    private DbHelper dbHelper;
    SessionManager session;
    HashMap<String, String> userDoctorDetail;
    /**
     * Id and name of the logged-in doctor, taken from the session and sent with the activation
     * request as its creator.
     */
    private int loginDocId;
    private String loginDocName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring_doctors);
        Helper.changeNotificatonBarColor(MonitoringDoctors.this, Color.BLACK);
        initView();
    }

    private void initView() {
        mActivityRef = this;
        dbHelper = DbHelper.getInstance(mActivityRef);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        // getExtras() is dereferenced directly, so the activity must be launched with extras that
        // carry a "family_patient" PatientEntity.
        patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");

        textNoRecords = findViewById(R.id.textNoRecords);
        monitoringDocRv = findViewById(R.id.monitoringDocRv);
        monitoringDocRv.setLayoutManager(new LinearLayoutManager(mActivityRef));
        // Loader id 1 with no args. patientEntity is assigned above because onCreateLoader reads
        // it to build the projection and selection.
        getSupportLoaderManager().initLoader(1, null, this);

        session = new SessionManager(MonitoringDoctors.this);
        // get user data from session
        userDoctorDetail = session.getLoginUserDetails();
        // Integer.parseInt throws if the session's doctorID entry is missing or not numeric, so
        // this screen needs a logged-in session.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // The last projection entry is raw SQL that adds two computed columns: review_time, the
        // newest undeleted 'monitoring_data_review' chat message from that doctor to this patient,
        // and lastEnteredRecord, the patient's latest pt_health_monitoring update time.
        String[] projection = {
                RadarPatientEntity.addPrefix("doctor_name"),
                RadarPatientEntity.addPrefix("doctor_id"),
                RadarPatientEntity.addPrefix("patient_id"),
                RadarPatientEntity.addPrefix("clinic_id"),
                RadarPatientEntity.addPrefix("doctor_degree"),
                RadarPatientEntity.addPrefix("payment_done"),
                RadarPatientEntity.addPrefix("status"),
                RadarPatientEntity.addPrefix("doctor_speciality"),
                RadarPatientEntity.addPrefix("doctor_address"),
                RadarPatientEntity.addPrefix("doctor_city"),
                RadarPatientEntity.addPrefix("doctor_state"),
                RadarPatientEntity.addPrefix("radarEndDate"),
                RadarPatientEntity.addPrefix("doctor_country"),
                RadarPatientEntity.addPrefix("doctor_email"),
                RadarPatientEntity.addPrefix("doctor_speciality_todisplay"),
                RadarPatientEntity.addPrefix("remoteConsultationFlag"),
                RadarPatientEntity.addPrefix("inPersonAppointment"),
                RadarPatientEntity.addPrefix("remoteConsultationPayment"),
                RadarPatientEntity.addPrefix("clinicOrgId"),
                RadarPatientEntity.addPrefix("radarClinicName"),
                RadarPatientEntity.addPrefix("patient_on_radar_sqlserver_id"),
                RadarPatientEntity.addPrefix("is_show_doctor"),
                RadarPatientEntity.addPrefix("doctor_city"),
                "(SELECT max(message_date_time_utc) from chat_messages_patient WHERE deleted =0 and message_sender_receiver_user_id = patient_on_radar_entity.doctor_id AND patient_id = " + patientEntity.getPatientID() + " and message_type = 'monitoring_data_review') as review_time, (Select updatedDateTimeUTC from pt_health_monitoring where patient_id = " + patientEntity.getPatientID() + " order by updatedDateTimeUTC desc limit 1) as lastEnteredRecord "
        };

        // Keeps only this patient's rows whose doctor_id is not 1, whose hideDoctorStatus is not
        // 1, and whose server id is positive. The patient id is written into the text, so no
        // selection args are passed.
        String selection = RadarPatientEntity.addPrefix("doctor_id") + " !=1 AND " + RadarPatientEntity.addPrefix("hideDoctorStatus") + " !=1 AND " + RadarPatientEntity.addPrefix("patient_id") + " = "
                + patientEntity.getPatientID() + " AND " + RadarPatientEntity.addPrefix("patient_on_radar_sqlserver_id") + " > 0";


        // No sort order is given, so rows arrive in whatever order the provider returns them.
        return new CursorLoader(mActivityRef, PatientEntityContentProvider.DOCTOR_LIST_URI,
                projection,
                selection,
                null,
                null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor yields an empty list, so setDataAdapter clears the old rows,
        // shows the no-records text and configures the header.
        if (data != null && data.getCount() > 0) {
            // The parser receives the cursor and also a readable database handle.
            monitoringDocList = RadarPatientEntity.parseMonitoringDoctorsList(data, dbHelper.getReadableDatabase());
        } else {
            monitoringDocList = new ArrayList<>();
        }
        setDataAdapter();
    }

    private void setDataAdapter() {
        // A new adapter is built on every load instead of updating the old one. Its two callbacks
        // are the only way rows report back to this activity.
        monitoringDocRv.setAdapter(new MonitoringDoctorsAdapter(monitoringDocList) {
            @Override
            public void onShowHideDoctor(boolean isChecked, int position) {
                // The adapter fills the position argument with the row's doctor id, so this call
                // stores the show flag for that doctor id and this patient.
                RadarPatientEntity.updateIsShowHideDoctor(position, patientEntity.getPatientID(), isChecked, dbHelper.getReadableDatabase());
            }

            @Override
            public void onItemClick(HealthRADARSlotEntity healthRADARSlotEntity, int position) {

                // Slot clicks are dropped when Helper reports no network. The position picks the
                // row whose slot list was tapped.
                if (Helper.isNetAvail(mActivityRef))
                    gotoPayment(healthRADARSlotEntity, monitoringDocList.get(position));
            }
        });
        if (monitoringDocList.size() == 0) {
            textNoRecords.setVisibility(View.VISIBLE);
        } else {
            textNoRecords.setVisibility(View.GONE);
        }


        // The header is configured after each load.
        setTitleForFamilyScreen();
    }

    private void gotoPayment(HealthRADARSlotEntity healthRADARSlotEntityNew, PtMobAppointmentVO vo) {

        // Only the types Extend or Renew, in any letter case, go straight to payment. A null type
        // or any other type goes to the activation request instead.
        if (healthRADARSlotEntityNew.getType() != null && (healthRADARSlotEntityNew.getType().equalsIgnoreCase("Extend") || healthRADARSlotEntityNew.getType().equalsIgnoreCase("Renew"))) {

            // The doctor row is read again from the database by doctor and patient id rather than
            // reusing vo. Its image bitmap is set to null before the object is put into the
            // bundle.
            PtMobAppointmentVO appointmentVO = RadarPatientEntity.getDoctorDetailById(vo.getApptDocId(), patientEntity.getPatientID(), dbHelper.getReadableDatabase());
            appointmentVO.setImageBmpFormat(null);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("remote_consultation_doc", appointmentVO);
            bundle.putSerializable("family_patient", patientEntity);
            bundle.putSerializable("HealthRADARSlotEntity", healthRADARSlotEntityNew);
            bundle.putBoolean("paynow", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(mActivityRef, DoctorPaymentActivity.class);
            bundle.putBoolean("isHealthRADAR", true);
            bundle.putBoolean("isActivateHealthRADAR", false);
            intent.putExtras(bundle);
            // Request code 1001 opens payment with paynow and isHealthRADAR true and
            // isActivateHealthRADAR false.
            startActivityForResult(intent, 1001);
        } else {
            goForActivationCode(vo);
        }

    }

    private void goForActivationCode(PtMobAppointmentVO vo) {
        // Nothing is sent while offline.
        if (Helper.isNetAvail(MonitoringDoctors.this)) {

            // The request carries the doctor and patient ids as strings, the row's clinic id and
            // server radar id, get_radar_fee 1, and the logged-in doctor as creator. A
            // JSONException is only printed, and the object is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("doctor_id", String.valueOf(vo.getApptDocId()));
                jsonObject.put("patient_id", String.valueOf(patientEntity.getPatientID()));
                jsonObject.put("clinic_id", vo.getApptClinicId());
                jsonObject.put("pt_radar_id", vo.getPatientOnRadarServerId());
                jsonObject.put("get_radar_fee", 1);
                jsonObject.put("created_by_id", loginDocId);
                jsonObject.put("created_by_name", loginDocName);
                jsonObject.put("requestSource", "ESHARApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The task's reply drives goToNextScreen. A non-empty confirmation with
            // showPaymentDone opens payment. A non-empty confirmation without it shows the active
            // notice. An empty confirmation shows the server message.
            GetActivateHealthRADARAsynTask getPaymentOptions = new GetActivateHealthRADARAsynTask(mActivityRef, jsonObject) {
                @Override
                public void goToNextScreen(boolean showPaymentDone, String activationConfirm, String message) {
                    if (!TextUtils.isEmpty(activationConfirm)) {
                        if (showPaymentDone) {
                            // Starts from this activity's own launch extras, so the keys it was
                            // given are carried along, and then adds the auto-activate payment
                            // flags.
                            Bundle bundle = MonitoringDoctors.this.getIntent().getExtras();
                            bundle.putBoolean("paynow", true);
                            bundle.putBoolean("isActivateHealthRADAR", false);
                            bundle.putBoolean("isAutoActivate", true);
                            bundle.putSerializable("remote_consultation_doc", vo);
                            bundle.putSerializable("family_patient", patientEntity);
                            Intent intent = new Intent(MonitoringDoctors.this, DoctorPaymentActivity.class);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            MonitoringDoctors.this.startActivity(intent);


                        } else {

                            // In this branch showPaymentDone is false. For example, confirmation
                            // "ABC" gives "Confirmation # ABC", two line breaks, and then the
                            // active notice.
                            String alert = String.format("Confirmation # %s \n\n Your HealthRADAR Monitoring is active now.", activationConfirm);
                            showPaymentDoneAlert(MonitoringDoctors.this, alert, showPaymentDone);
                        }

                    } else {
                        showAlertForActivation(message);
                    }
                }
            };
            getPaymentOptions.execute();
        }

    }

    /**
     * Alert with the server's message and a single dismiss button.
     */
    private void showAlertForActivation(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivityRef);
        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();

    }

    /**
     * The text goes into a centred, padded TextView that is used as the dialog body. Back and
     * outside taps cannot close the dialog, so only the OK button does.
     */
    private void showPaymentDoneAlert(Context context, String motive, boolean showPaymentDone) {
        TextView input = new TextView(MonitoringDoctors.this);
        input.setText(motive);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setPadding(10, 10, 10, 10);
        input.setTextSize(16);

        AlertDialog finalDialog = new AlertDialog.Builder(context).setTitle("")
                .setCancelable(false)
                .setView(input)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).create();

        finalDialog.setCancelable(false);
        finalDialog.show();

        Button btn1 = finalDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        LinearLayout.LayoutParams btn1LayoutParams = (LinearLayout.LayoutParams) btn1.getLayoutParams();
        btn1LayoutParams.gravity = Gravity.CENTER;
        btn1.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
        btn1.setLayoutParams(btn1LayoutParams);
    }

    /**
     * Sets up the shared header layout for this screen. The bar becomes black, the title is
     * coloured, and the back arrow and "add doctor" text are shown, while the drawer button, home
     * icon and card are hidden.
     */
    private void setTitleForFamilyScreen() {
        ImageView iv_menu_drawer_btn = findViewById(R.id.roundedimage);
        TextView addDocTv = findViewById(R.id.addDocTv);
        addDocTv.setVisibility(View.VISIBLE);
        ImageView iv_back = findViewById(R.id.iv_action_back);
        iv_back.setVisibility(View.VISIBLE);
        CardView myCardView = findViewById(R.id.myCardView);
        ImageView iv_menu_home_btn = findViewById(R.id.menu_home_icon);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Monitoring Doctors");
        tv_title.setTextColor(getResources().getColor(R.color.radar_stroke_color));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Removes any click handler the shared title view may have.
        tv_title.setOnClickListener(null);
        iv_menu_drawer_btn.setVisibility(View.GONE);
        iv_menu_home_btn.setVisibility(View.GONE);
        myCardView.setVisibility(View.GONE);
        RelativeLayout rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));

        iv_back.setOnClickListener(v -> finish());

        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left_new);
        // Tints the back arrow with the header colour using SRC_ATOP before it is set on the view.
        drawable.setColorFilter(getResources().getColor(R.color.new_header_color), PorterDuff.Mode.SRC_ATOP);
        iv_back.setImageDrawable(drawable);


        // Opens the doctor search for this patient in HealthRADAR mode, with request code 10001.
        addDocTv.setOnClickListener(view -> {
            Intent intent = new Intent(mActivityRef, DoctorSearchForFamily.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("family_patient", patientEntity);
            bundle.putBoolean("isHealthRADAR", true);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 10001);
        });
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
