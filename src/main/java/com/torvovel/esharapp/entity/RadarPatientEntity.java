package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.hospital.DoctorSearchModelClass;
import com.torvovel.esharapp.service.MapDoctorWithPatientService;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Row model and data access for patient_on_radar_entity. Each row links one patient to one doctor
 * at a clinic. The static methods take the database or ContentResolver from the caller and never
 * open one themselves, except savedDoctorBasedOnPatientFamily.
 */
public class RadarPatientEntity  implements Serializable {
    public static final String TABLE_PATIENT_ON_RADAR = "patient_on_radar_entity";
    public static final String ID = "_ID";
    public static final String ALIAS_KEY_ID = "_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_PATENT_NAME = "patient_name";
    public static final String KEY_REQUESTED_BY_USER_NAME = "requested_by_user_name";
    public static final String KEY_APPROVED_BY_USER_NAME = "approved_by_user_name";
    public static final String KEY_REQUESTED_DATE_TIME_UTC = "requested_date_time_utc";
    public static final String KEY_APPROVED_DATE_TIME_UTC = "approved_date_time_utc";
    public static final String KEY_CREATED_DATE_TIME_UTC = "created_date_time_utc";
    public static final String KEY_DOCTOR_SQL_LITE_ID = "doctor_sql_lite_id";
    public static final String KEY_PATIENT_SQL_LITE_ID = "patient_sql_lite_id";
    public static final String KEY_PATIENT_ON_RADAR_SQL_SERVER_ID = "patient_on_radar_sqlserver_id";
    public static final String KEY_MESSAGE_ON_SERVER_STATUS = "messages_onserver_status";

    public static final String KEY_EVM_SERVICE_ID = "evm_service_id";
    public static final String KEY_SERVICE_PRICE = "service_price";
    public static final String KEY_EB_SERVICE_TERRIF_ID = "eb_service_tariff_id";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_CLINIC_ORG_ID = "clinicOrgId";
    public static final String KEY_ASK_FOR_TRIAGING = "askForTriaging";
    public static final String KEY_RADAR_CLINIC_NAME = "radarClinicName";
    public static final String KEY_RADAR_CLINIC_ORG_NAME = "radarClinicOrgName";
    public static final String KEY_COUNT = "count";


    private static String[] messageStatusProjection = new String[]{

            KEY_MESSAGE_ON_SERVER_STATUS
    };
    public static final String KEY_PAYMENT_DONE = "payment_done";
    public static final String KEY_SUBSCRIPTION_END_DATE_UTC = "subscription_end_date_utc";
    public static final String KEY_SUBSCRIPTION_END_DATE = "subscription_end_date";
    public static final String KEY_DISCLAIMER_STATUS = "disclaimer_status";
    public static final String KEY_SYNC_STATUS = "sync_status";
    public static final String KEY_PAYMENT_DATE_UTC = "payment_date_utc";

    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String CREATED_BY_ID = "created_by_id";

    /**
     * The DDL uses KEY_DOCTOR_* and other constants that are declared further down. They are
     * compile-time String constants, so their values are inlined whatever the declaration order.
     * Declared types such as LONG and Long get NUMERIC affinity in SQLite, and DOUBLE gets REAL.
     */
    public static final String TABLE_PATIENT_ON_RADAR_STRING =
            "CREATE TABLE " + RadarPatientEntity.TABLE_PATIENT_ON_RADAR + "(" +
                    RadarPatientEntity.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    RadarPatientEntity.KEY_CLINIC_ID + " INTEGER," +
                    RadarPatientEntity.KEY_DOCTOR_ID + " INTEGER," +
                    RadarPatientEntity.KEY_PATIENT_ID + " INTEGER," +
                    RadarPatientEntity.KEY_STATUS + " INTEGER," +
                    RadarPatientEntity.KEY_DOCTOR_NAME + " TEXT," +
                    RadarPatientEntity.KEY_PATENT_NAME + " TEXT," +
                    RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME + " TEXT," +
                    RadarPatientEntity.KEY_APPROVED_BY_USER_NAME + " TEXT," +
                    RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC + " Long," +
                    RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC + " Long," +
                    RadarPatientEntity.KEY_CREATED_DATE_TIME_UTC + " LONG," +
                    RadarPatientEntity.KEY_PATIENT_SQL_LITE_ID + " LONG," +
                    RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID + " INTEGER," +
                    RadarPatientEntity.KEY_MESSAGE_ON_SERVER_STATUS + " INTEGER," +
                    RadarPatientEntity.KEY_EVM_SERVICE_ID + " INTEGER," +
                    RadarPatientEntity.KEY_SERVICE_PRICE + " DOUBLE," +
                    RadarPatientEntity.KEY_EB_SERVICE_TERRIF_ID + " INTEGER," +
                    RadarPatientEntity.KEY_DURATION + " DOUBLE," +
                    RadarPatientEntity.KEY_RADAR_CLINIC_NAME + " TEXT," +
                    RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME + " TEXT," +
                    RadarPatientEntity.KEY_COUNT + " INTEGER," +
                    RadarPatientEntity.KEY_PAYMENT_DONE + " INTEGER," +
                    RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC + " LONG," +
                    RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE + " TEXT," +
                    RadarPatientEntity.KEY_DISCLAIMER_STATUS + " INTEGER DEFAULT 0," +
                    RadarPatientEntity.KEY_DOCTOR_DEGREE + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_SPECIALITY + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_ADDRESS + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_CITY + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_STATE + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_COUNTRY + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_EMAIL + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_SEX + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_CELLPHONE + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_DOB + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_IMAGE + " BLOB," +
                    RadarPatientEntity.KEY_DOCTOR_USERNAME + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_PASSWORD + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_SPECIALITY_TODISPLAY + " TEXT," +
                    RadarPatientEntity.KEY_MSG_TIME + " LONG," +
                    RadarPatientEntity.KEY_SYNC_STATUS + " INTEGER DEFAULT 0," +
                    RadarPatientEntity.KEY_RADAR_DURATION + " TEXT," +
                    RadarPatientEntity.KEY_RADAR_DURATION_MODE + " TEXT," +
                    RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS + " TEXT," +
                    RadarPatientEntity.KEY_RADAR_END_DATE + " INTEGER DEFAULT 0," +
                    RadarPatientEntity.KEY_PAYMENT_DATE_UTC + " LONG," +
                    RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT_FLAG + " INTEGER," +
                    RadarPatientEntity.KEY_IN_PERSON_PAYMENT_FLAG + " INTEGER," +
                    RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT + " INTEGER," +
                    RadarPatientEntity.KEY_CLINIC_ORG_ID + " INTEGER," +
                    RadarPatientEntity.KEY_ASK_FOR_TRIAGING + " INTEGER," +
                    RadarPatientEntity.IS_SHOW_DOCTOR + " INTEGER DEFAULT 1," +
                    RadarPatientEntity.CREATED_BY_ID + " INTEGER," +
                    RadarPatientEntity.KEY_DOCTOR_SHORT_NAME + " TEXT," +
                    RadarPatientEntity.KEY_DOCTOR_SPECIALITY_ID + " INTEGER," +
                    RadarPatientEntity.CREATED_BY_NAME + " TEXT)";


    private Integer dotor_id;
    private Integer createdById;
    private String createdByName;
    private Integer patient_d;
    private String doctor_degree;
    private Integer clinic_id;
    private Integer status;
    private String doctor_name;
    private String patient_name;
    private String requested_by_user_name;
    private String approved_by_user_name;
    private Long requested_date_time_utc;
    private Long approved_date_time_utc;
    private Long created_date_time_utc;
    private Long patient_sql_lite_id;
    private Long doctor_sql_lite_id;
    private Integer patientOnRadarServerId;
    private Integer messagesOnServerStatus;
    private int evm_service_id;
    private double service_price;
    private int eb_service_tariff_id;
    private double duration;
    private String radarClinicName;
    private String radarClinicOrgName;
    private int count;
    private int payment_done;
    private long subscription_end_date_utc;
    private String subscription_end_date;
    private String disclaimer_status;

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    private int syncStatus = 0;
    private int hideDoctorStatus = 0;
    private int ACTIVATED_DOCTOR = 0;
    private int REMOVED_DOCTOR = 1;
    private int WAITNG_FOR_DOCTOR_CONFIRMATIN = 2;
    public static final String KEY_DOCTOR_SPECIALITY_TODISPLAY = "doctor_speciality_todisplay";
    public static final String KEY_DOCTOR_DEGREE = "doctor_degree";
    public static final String KEY_DOCTOR_SPECIALITY = "doctor_speciality";
    public static final String KEY_DOCTOR_SHORT_NAME = "doctorShortName";
    public static final String KEY_DOCTOR_SPECIALITY_ID = "specialityId";
    public static final String KEY_DOCTOR_ADDRESS = "doctor_address";
    public static final String KEY_DOCTOR_CITY="doctor_city";
    public static final String KEY_DOCTOR_STATE = "doctor_state";
    public static final String KEY_DOCTOR_COUNTRY = "doctor_country";
    public static final String KEY_DOCTOR_EMAIL = "doctor_email";
    public static final String KEY_DOCTOR_SEX = "doctor_sex";
    public static final String KEY_DOCTOR_CELLPHONE = "doctor_cellphone";
    public static final String KEY_DOCTOR_DOB = "doctor_dob";
    public static final String KEY_DOCTOR_IMAGE = "doctor_image";
    public static final String KEY_DOCTOR_USERNAME = "doctor_username";
    public static final String KEY_DOCTOR_PASSWORD = "doctor_password";
    public static final String KEY_MSG_TIME = "msg_time";
    public static final String KEY_RADAR_DURATION = "radarDuration";
    public static final String KEY_RADAR_DURATION_MODE = "radarDurationMode";
    public static final String KEY_HIDE_DOCTOR_STATUS = "hideDoctorStatus";
    public static final String KEY_RADAR_END_DATE = "radarEndDate";
    public static final String KEY_ONLINE_CONSULT_PAYMENT = "online_Consult_Payment";
    public static final String KEY_REMOTE_CONSULTAION_PAYMENT_FLAG = "remoteConsultationFlag";
    public static final String KEY_IN_PERSON_PAYMENT_FLAG = "inPersonAppointment";
    public static final String KEY_REMOTE_CONSULTAION_PAYMENT = "remoteConsultationPayment";
    public static final String IS_SHOW_DOCTOR = "is_show_doctor";

    private int online_Consult_Payment;
    private int remoteConsultationFlag = 0;
    private int inPersonAppointment = 0;
    private int remoteConsultationPayment = 0;
    private int clinicOrgId;
    private int askForTriaging;
    private Integer activeStatus;
    private long payment_date;

    public int getAskForTriaging() {
        return askForTriaging;
    }

    public void setAskForTriaging(int askForTriaging) {
        this.askForTriaging = askForTriaging;
    }

    public int getHideDoctorStatus() {
        return hideDoctorStatus;
    }

    public void setHideDoctorStatus(int hideDoctorStatus) {
        this.hideDoctorStatus = hideDoctorStatus;
    }

    public int getOnline_Consult_Payment() {
        return online_Consult_Payment;
    }

    public void setOnline_Consult_Payment(int online_Consult_Payment) {
        this.online_Consult_Payment = online_Consult_Payment;
    }

    private static String FIND_DOCTOR_BY_ID = "select * from doctor where doctor_id = ?";

    private static String FIND_DOCTOR_BY_DCTORID = "select * from patient_on_radar_entity where doctor_id = ? and clinic_id = ?";
    static String[] projImage = {KEY_DOCTOR_IMAGE

    };
    public RadarPatientEntity() {
    }

    public RadarPatientEntity(Integer dotor_id, Integer patient_d, Integer clinic_id, Integer status,
                              String doctor_name, String patient_name, String requested_by_user_name,
                              String approved_by_user_name, Long requested_date_time_utc,
                              Long approved_date_time_utc, Long created_date_time_utc,
                              Long patient_sql_lite_id, Long doctor_sql_lite_id, Integer patientOnRadarServerId,
                              Integer messagesOnServerStatus, int evm_service_id, double service_price,
                              int eb_service_tariff_id, double duration, String radarClinicName,
                              String radarClinicOrgName, int count, int payment_done,
                              long subscription_end_date_utc, String subscription_end_date) {
        this.dotor_id = dotor_id;
        this.patient_d = patient_d;
        this.clinic_id = clinic_id;
        this.status = status;
        this.doctor_name = doctor_name;
        this.patient_name = patient_name;
        this.requested_by_user_name = requested_by_user_name;
        this.approved_by_user_name = approved_by_user_name;
        this.requested_date_time_utc = requested_date_time_utc;
        this.approved_date_time_utc = approved_date_time_utc;
        this.created_date_time_utc = created_date_time_utc;
        this.patient_sql_lite_id = patient_sql_lite_id;
        this.doctor_sql_lite_id = doctor_sql_lite_id;
        this.patientOnRadarServerId = patientOnRadarServerId;
        this.messagesOnServerStatus = messagesOnServerStatus;
        this.evm_service_id = evm_service_id;
        this.service_price = service_price;
        this.eb_service_tariff_id = eb_service_tariff_id;
        this.duration = duration;
        this.radarClinicName = radarClinicName;
        this.radarClinicOrgName = radarClinicOrgName;
        this.count = count;
        this.payment_done = payment_done;
        this.subscription_end_date_utc = subscription_end_date_utc;
        this.subscription_end_date = subscription_end_date;
    }

    public String getDoctor_degree() {
        return doctor_degree;
    }

    public void setDoctor_degree(String doctor_degree) {
        this.doctor_degree = doctor_degree;
    }

    public Integer getDotor_id() {
        return dotor_id;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Integer activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setDotor_id(Integer dotor_id) {
        this.dotor_id = dotor_id;
    }

    public Integer getPatient_d() {
        return patient_d;
    }

    public void setPatient_d(Integer patient_d) {
        this.patient_d = patient_d;
    }

    public Integer getClinic_id() {
        return clinic_id;
    }

    public void setClinic_id(Integer clinic_id) {
        this.clinic_id = clinic_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getRequested_by_user_name() {
        return requested_by_user_name;
    }

    public void setRequested_by_user_name(String requested_by_user_name) {
        this.requested_by_user_name = requested_by_user_name;
    }

    public String getApproved_by_user_name() {
        return approved_by_user_name;
    }

    public void setApproved_by_user_name(String approved_by_user_name) {
        this.approved_by_user_name = approved_by_user_name;
    }

    public Long getRequested_date_time_utc() {
        return requested_date_time_utc;
    }

    public void setRequested_date_time_utc(Long requested_date_time_utc) {
        this.requested_date_time_utc = requested_date_time_utc;
    }

    public Long getApproved_date_time_utc() {
        return approved_date_time_utc;
    }

    public void setApproved_date_time_utc(Long approved_date_time_utc) {
        this.approved_date_time_utc = approved_date_time_utc;
    }

    public Long getCreated_date_time_utc() {
        return created_date_time_utc;
    }

    public void setCreated_date_time_utc(Long created_date_time_utc) {
        this.created_date_time_utc = created_date_time_utc;
    }

    public Long getPatient_sql_lite_id() {
        return patient_sql_lite_id;
    }

    public void setPatient_sql_lite_id(Long patient_sql_lite_id) {
        this.patient_sql_lite_id = patient_sql_lite_id;
    }

    public Long getDoctor_sql_lite_id() {
        return doctor_sql_lite_id;
    }

    public void setDoctor_sql_lite_id(Long doctor_sql_lite_id) {
        this.doctor_sql_lite_id = doctor_sql_lite_id;
    }

    public Integer getPatientOnRadarServerId() {
        return patientOnRadarServerId;
    }

    public void setPatientOnRadarServerId(Integer patientOnRadarServerId) {
        this.patientOnRadarServerId = patientOnRadarServerId;
    }

    public Integer getMessagesOnServerStatus() {
        return messagesOnServerStatus;
    }

    public void setMessagesOnServerStatus(Integer messagesOnServerStatus) {
        this.messagesOnServerStatus = messagesOnServerStatus;
    }

    public int getEvm_service_id() {
        return evm_service_id;
    }

    public void setEvm_service_id(int evm_service_id) {
        this.evm_service_id = evm_service_id;
    }

    public double getService_price() {
        return service_price;
    }

    public void setService_price(double service_price) {
        this.service_price = service_price;
    }

    public int getEb_service_tariff_id() {
        return eb_service_tariff_id;
    }

    public void setEb_service_tariff_id(int eb_service_tariff_id) {
        this.eb_service_tariff_id = eb_service_tariff_id;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getRadarClinicName() {
        return radarClinicName;
    }

    public void setRadarClinicName(String radarClinicName) {
        this.radarClinicName = radarClinicName;
    }

    public String getRadarClinicOrgName() {
        return radarClinicOrgName;
    }

    public void setRadarClinicOrgName(String radarClinicOrgName) {
        this.radarClinicOrgName = radarClinicOrgName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPayment_done() {
        return payment_done;
    }

    public void setPayment_done(int payment_done) {
        this.payment_done = payment_done;
    }

    public long getSubscription_end_date_utc() {
        return subscription_end_date_utc;
    }

    public void setSubscription_end_date_utc(long subscription_end_date_utc) {
        this.subscription_end_date_utc = subscription_end_date_utc;
    }

    public String getSubscription_end_date() {
        return subscription_end_date;
    }

    public void setSubscription_end_date(String subscription_end_date) {
        this.subscription_end_date = subscription_end_date;
    }

    public String getDisclaimer_status() {
        return disclaimer_status;
    }

    public void setDisclaimer_status(String disclaimer_status) {
        this.disclaimer_status = disclaimer_status;
    }

    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * Method to insert patient on radar database
     *
     */

    public static long addPatientOnRadar(ChatEntity patientOnRadarEntity, SQLiteDatabase mDb) {
        // Returns the new row id, or -1 when a row for this doctor and clinic already exists. The
        // duplicate check runs only for a non-null, non-zero id, and the ids are concatenated into
        // the SQL.
        boolean isAlreadyExist = false;

        if(patientOnRadarEntity.getId() != null && patientOnRadarEntity.getId() != 0){
            Cursor cursor = mDb.rawQuery("select " + ID + " from " + TABLE_PATIENT_ON_RADAR + " where "+ KEY_DOCTOR_ID + "="
                    + patientOnRadarEntity.getId() + " AND " + KEY_CLINIC_ID + " = " + patientOnRadarEntity.getClinicId(), null);

            if (cursor != null && cursor.getCount() > 0) {
                isAlreadyExist = true;
            }
        }

        if (!isAlreadyExist) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_PATIENT_ID, patientOnRadarEntity.getPatientId());
            values.put(RadarPatientEntity.KEY_PATENT_NAME, patientOnRadarEntity.getPatientName());

            if(patientOnRadarEntity.getName() != null){
                values.put(RadarPatientEntity.KEY_DOCTOR_NAME, patientOnRadarEntity.getName());
            }

            if(patientOnRadarEntity.getClinicId() != null){
                values.put(RadarPatientEntity.KEY_CLINIC_ID, patientOnRadarEntity.getClinicId());
            }

            if(patientOnRadarEntity.getId() != null) {
                values.put(RadarPatientEntity.KEY_DOCTOR_ID, patientOnRadarEntity.getId());
            }

            if(patientOnRadarEntity.getStatus() != null) {
                values.put(RadarPatientEntity.KEY_STATUS, patientOnRadarEntity.getStatus());
            }

            if(patientOnRadarEntity.getRequestedByUserName() != null) {
                values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME, patientOnRadarEntity.getRequestedByUserName());
            }

            if(patientOnRadarEntity.getApprovedByUserName() != null) {
                values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME, patientOnRadarEntity.getApprovedByUserName());
            }

            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC, patientOnRadarEntity.getRequestedDateTime());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC, patientOnRadarEntity.getApprovedDateTime());
            // The creation time is taken from the requested time.
            values.put(RadarPatientEntity.KEY_CREATED_DATE_TIME_UTC,patientOnRadarEntity.getRequestedDateTime());
            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID, patientOnRadarEntity.getPatientOnRadarServerId());

            // payment_date_utc is written even when unset, so it is never left NULL by this path.
            values.put(RadarPatientEntity.KEY_PAYMENT_DATE_UTC, patientOnRadarEntity.getPayment_date());

            long insertedId = mDb.insert(RadarPatientEntity.TABLE_PATIENT_ON_RADAR, null, values);
            return insertedId;
        }
        return -1;
    }

    public static void searchRadarPatient(SQLiteDatabase mDb) throws SQLException {

    //fetching patients for similar doctorID as there could be many patient related to same doctorId
        Log.e("searchRadarPatient::","searchRadarPatient");
        Cursor cur = mDb.rawQuery(
                "SELECT p.first_name,p.age,p.phone_number1,p.father_name, p.patient_id,p.patient_image,por.clinic_id,por.status,p.torvovel_id,p.patient_user_name,p.address1,p.email_ID,p.city,p.state,p.gender,p.user_dob, p.doctor_id,p.patient_diagnosis,p.visited_on_utc_date,p.address1,p.address2,p.phone_number2"
                        + "  FROM patient p INNER JOIN " + RadarPatientEntity.TABLE_PATIENT_ON_RADAR + " por ON p._ID=por."
                        + RadarPatientEntity.KEY_PATIENT_SQL_LITE_ID
                        + " where por."+ RadarPatientEntity.KEY_DOCTOR_ID+"=?",
                null);


        if(cur != null)
            Log.e("cur.getCount()", ""+cur.getCount());
        else
            Log.e("cur.getCount()", "NULL");
    }

    /**
     * method to get all the Radar information of patient which is inside local
     * database
     *
     */
    public static ArrayList<PatientOnRadarVO> getDeSyncronizedRadarPatientFromLocalDB(int doctorid, int patientid, SQLiteDatabase mDb) {

        Cursor mCursor = null;
        final String query = "Select "
                + KEY_PATIENT_ID + "," + KEY_CLINIC_ID + ","
                + KEY_DOCTOR_ID + "," + KEY_DOCTOR_NAME + ","
                + KEY_PATENT_NAME + "," + KEY_REQUESTED_BY_USER_NAME + ","
                + KEY_REQUESTED_DATE_TIME_UTC + ","
                + KEY_CREATED_DATE_TIME_UTC
                + " from " + TABLE_PATIENT_ON_RADAR + " where "+KEY_DOCTOR_ID+"="+doctorid+" and "+KEY_SYNC_STATUS+"!=1";

        mCursor = mDb.rawQuery(query, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Log.e("RadarPatientFromLocalDB", query+"mCursor"+mCursor.getCount());
        ArrayList<PatientOnRadarVO> mActiveRadarList = new ArrayList<PatientOnRadarVO>();


        if (mCursor.moveToFirst()) {
            do {
                PatientOnRadarVO mRadarPatientValueRadarOnPatientEntity = new PatientOnRadarVO(
                        mCursor);
                mActiveRadarList.add(mRadarPatientValueRadarOnPatientEntity);
            } while (mCursor.moveToNext());
        }

        return mActiveRadarList;
    }

    /**
     * method to test weather the given patient id exists on the Radar List
     * @param patidntId
     * @param mDb
     * @return
     * @throws Exception
     */
    private static int isPatientExistOnRadar(Integer patidntId,
                                              SQLiteDatabase mDb) throws Exception {

       Log.e("In ispatientIdExist",patidntId.toString());
        String sql = "SELECT _ID FROM " + TABLE_PATIENT_ON_RADAR + " WHERE "+
                KEY_PATIENT_ID + "=" + patidntId;

        Cursor cur = mDb.rawQuery(
                "select * from patient_on_radar_entity where " + RadarPatientEntity.KEY_PATIENT_ID
                        + " = ?", new String[] {String.valueOf(patidntId.toString())},
                null);

        if(cur == null)
            return 0;

        if(cur.getCount() > 0)
            return 1;

        return 0;
    }

    /**
     * method to check the status of radar and if it's available in the local db then it updates
     * else inserts
     * @param jsonArray
     * @param patientID
     * @param patientName
     * @param mPatientDb
     * @param mDoctorDb
     * @throws Exception
     */
    public static void updatePatientOnRadarList(JSONArray jsonArray, Integer patientID, String patientName,
                                         SQLiteDatabase mPatientDb, SQLiteDatabase mDoctorDb  ) throws Exception {

        // For each element, the doctor is looked up first. Then the patient id and name from the
        // arguments replace whatever the JSON carried, before the radar row is inserted or
        // updated.
        Gson gson = new Gson();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {

                ChatEntity patientCubEntity = gson.fromJson(jsonArray.getJSONObject(index)
                        .toString(),ChatEntity.class);

                insertDoctorInLocalDb(patientCubEntity.getId(), jsonArray, patientID,mDoctorDb, mPatientDb);

                patientCubEntity.setPatientId(patientID);
                patientCubEntity.setPatientName(patientName);

                int cubCount = RadarPatientEntity.isDoctorExistsForPatient(patientCubEntity.getId(),
                        patientID, mDoctorDb) ? 1 : 0;

                if (cubCount == 0) {
                    RadarPatientEntity.addPatientOnRadar(patientCubEntity, mPatientDb);
                }else {

                    //put the new status in all the situations
                    ContentValues cv = new ContentValues();
                    // An existing row receives the element's status in both the hide status and
                    // status columns.
                    cv.put(KEY_HIDE_DOCTOR_STATUS, patientCubEntity.getStatus());
                    cv.put(KEY_STATUS, patientCubEntity.getStatus());
                    mPatientDb.update(TABLE_PATIENT_ON_RADAR, cv, KEY_DOCTOR_ID + " = ? AND " + KEY_PATIENT_ID + " = ?",
                            new String[]{String.valueOf(patientCubEntity.getId().toString()), String.valueOf(patientID)});

                    //updating the value of patient in the patient table's column of patient on radar -> patient_on_radar_flag =1
                    ContentValues contentValues = new ContentValues();
                    // Marks the row in the patient table whose patient_id equals the patient id passed in.
                    contentValues.put("patient_on_radar_flag", 1);
                    mPatientDb.update("patient", contentValues,
                            "patient_id = ?",
                            new String[]{String.valueOf(patientID)});
                }
            }
        }

    }

    /**
     * Method to insert the doctor's details into the doctor table.
     * It currently returns before anything is inserted.
     *
     * @param ingestJsonArray
     * @param patientId
     * @param dbWriteablePatient
     * @throws JSONException
     */
    public static void insertDoctorsOnRadar(JSONArray ingestJsonArray,
                                            Integer patientId, SQLiteDatabase dbWriteablePatient)
            throws JSONException {

        ChatEntity doctor;
        if (Integer.valueOf(0) == 0) {
            return;
        }
        ArrayList<ChatEntity> doctorsList = new ArrayList<ChatEntity>();
        Gson gson = new Gson();

        if (ingestJsonArray != null && ingestJsonArray.length() > 0) {

            for (int index = 0; index < ingestJsonArray.length(); index++) {

                //it will pick the JSON object
                doctor = gson.fromJson(ingestJsonArray.getJSONObject(index)
                        .toString(), ChatEntity.class);

                ContentValues values = new ContentValues();

                values.put("name", doctor.getName());
                values.put("doctor_id", doctor.getId());
                values.put("degree", doctor.getDegree());
                values.put("address", doctor.getAddress());
                values.put("speciality_name", doctor.getSpecialityName());
                values.put("thumbnail_data_id", doctor.getImageBmpFormat());
                values.put("country_name", doctor.getCountryName());
                values.put("state_name", doctor.getStateName());
                values.put("city_name", doctor.getCityName());
                values.put("userName", doctor.getUserName());
                values.put("password", doctor.getUserPassword());
                values.put("email", doctor.getEmail());
                values.put("sex", doctor.getGender());
                values.put("cellphone", doctor.getMobile());
                long doctorOnRadarSqlLiteId = dbWriteablePatient.insert("doctor", null,
                        values);
                doctor.setDoctor_sql_lite_id((int) doctorOnRadarSqlLiteId);

                RadarPatientEntity.addPatientOnRadar(doctor, dbWriteablePatient);
            }
        }

    }

    /**
     * Method to Check wether doctor exist in local Db or not, if not then will insert.
     */
    private static void insertDoctorInLocalDb(Integer cubId, JSONArray ingestJsonArray,
                                              Integer patientId, SQLiteDatabase dbReadablePatient, SQLiteDatabase dbWriteablePatient) throws Exception {

        // Only asks insertDoctorsOnRadar to run when no doctor row has this id.
        if (!RadarPatientEntity.isDoctorExistInLocalDb(cubId, dbReadablePatient)) {
            RadarPatientEntity.insertDoctorsOnRadar(ingestJsonArray, patientId,
                    dbWriteablePatient);
        }
    }

    /**
     * Method to check the weather user exist in the table or not
     * @param doctorId
     * @param mDb
     * @return
     * @throws Exception
     */
    public static boolean isDoctorExistInLocalDb(Integer doctorId, SQLiteDatabase mDb) throws Exception {
        // True as soon as the doctor table has at least one row with this doctor_id.
        Cursor cur = mDb.rawQuery(FIND_DOCTOR_BY_ID,
                new String[]{String.valueOf(doctorId.toString())});


        if(cur == null)
            return false;

        if(cur.getCount() > 0)
            return true;

        return false;

    }


    /*
     * Method to insert doctor on radar list into the doctor table
     */
    public static void insertDoctorFromDocor(Doctor doctor,
                                      SQLiteDatabase mDb) {
        // Writes to the doctor table, not the radar table. A failed insert shows up only in the
        // log as -1.
        if (doctor != null) {
            ContentValues values = new ContentValues();
            values.put("name", doctor.getName());
            values.put("doctor_id", doctor.getDoctor_id());
            values.put("degree", doctor.getDegree());
            values.put("address", doctor.getAddress());
            values.put("speciality_name", doctor.getSpeciality_name());
            values.put("thumbnail_data_id", doctor.getThumbnail_data_id());
            values.put("country_name", doctor.getCountry_name());
            values.put("state_name", doctor.getState_name());
            values.put("city_name", doctor.getCity_name());
            values.put("userName", doctor.getUserName());
            values.put("password", doctor.getPassword());
            values.put("email", doctor.getEmail());
            values.put("sex", doctor.getSex());
            values.put("cellphone", doctor.getCellphone());
            values.put("imageBmpFormat", doctor.getImageBmpFormat());

            long id = mDb.insert("doctor", null, values);
            Log.e("Inserted DOCTOR Rows Id", "" + id);


        }
    }

    /**
     * method to build the content values of a radar entry of the patient on radar table.
     * The values are not written to the database.
     *
     * @param patientOnRadarEntity
     * @param mDb
     */
    public static void insertRadarOnPatientEntityValueRadarOnPatientEntity(
            RadarPatientEntity patientOnRadarEntity, SQLiteDatabase mDb) {
        if (patientOnRadarEntity != null) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_CLINIC_ID, patientOnRadarEntity.getClinic_id());
            values.put(RadarPatientEntity.KEY_DOCTOR_ID, patientOnRadarEntity.getDotor_id());
            values.put(RadarPatientEntity.KEY_PATIENT_ID, patientOnRadarEntity.getPatient_d());
            values.put(RadarPatientEntity.KEY_STATUS, patientOnRadarEntity.getStatus());
            values.put(RadarPatientEntity.KEY_DOCTOR_NAME,
                    patientOnRadarEntity.getDoctor_name());
            values.put(RadarPatientEntity.KEY_PATENT_NAME,
                    patientOnRadarEntity.getPatient_name());
            values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME,
                    patientOnRadarEntity.getRequested_by_user_name());
            values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME,
                    patientOnRadarEntity.getApproved_by_user_name());
            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC,
                    patientOnRadarEntity.getRequested_date_time_utc());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC,
                    patientOnRadarEntity.getApproved_date_time_utc());
            values.put(RadarPatientEntity.KEY_CREATED_DATE_TIME_UTC,
                    patientOnRadarEntity.getCreated_date_time_utc());
            values.put(RadarPatientEntity.KEY_PATIENT_SQL_LITE_ID, patientOnRadarEntity.getPatient_sql_lite_id());

            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                    patientOnRadarEntity.getPatientOnRadarServerId());
            values.put(RadarPatientEntity.KEY_MESSAGE_ON_SERVER_STATUS, patientOnRadarEntity.getMessagesOnServerStatus());
            values.put(RadarPatientEntity.KEY_EVM_SERVICE_ID, patientOnRadarEntity.getEvm_service_id());
            values.put(RadarPatientEntity.KEY_SERVICE_PRICE, patientOnRadarEntity.getService_price());
            values.put(RadarPatientEntity.KEY_EB_SERVICE_TERRIF_ID, patientOnRadarEntity.getEb_service_tariff_id());
            values.put(RadarPatientEntity.KEY_DURATION, patientOnRadarEntity.getDuration());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_NAME, patientOnRadarEntity.getRadarClinicName());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME, patientOnRadarEntity.getRadarClinicOrgName());
            values.put(RadarPatientEntity.KEY_COUNT, patientOnRadarEntity.getCount());
            values.put(RadarPatientEntity.KEY_PAYMENT_DONE, patientOnRadarEntity.getPayment_done());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, patientOnRadarEntity.getSubscription_end_date_utc());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, patientOnRadarEntity.getSubscription_end_date());

        }
    }

    /**
     * method to update the status of message once sent to the server.
     *
     * @param doctorId
     * @param patientId
     * @param status
     * @param mPatientDb
     */
    public static void updateRadarOnPatientEntityMessageStatus(Integer doctorId,
                                                                Integer patientId, Integer status, SQLiteDatabase mPatientDb) {



        // Matches by both doctor and patient, so the same doctor's rows for other patients keep
        // their status.
        ContentValues cv = new ContentValues();
        cv.put(KEY_MESSAGE_ON_SERVER_STATUS, status);
        int updated = mPatientDb.update(TABLE_PATIENT_ON_RADAR, cv,
                KEY_DOCTOR_ID + " = ? AND "
                        + KEY_PATIENT_ID + " = ?", new String[]{String.valueOf(doctorId),String.valueOf(patientId)});

    }

    /**
     * method to get the doctore id from local db.
     *
     * @param doctorServerId
     * @param mDb
     * @return
     */
    public static Integer getDoctorSqliteIdFromLocalDB(Integer doctorServerId, SQLiteDatabase mDb) {

        // When several rows match, the last one read wins. The result is 0 when none match.
        Cursor cursor;
        Integer doctorId = 0;
        String query = "SELECT " + KEY_DOCTOR_SQL_LITE_ID + " FROM " +
                "doctor";
        query = query + (" WHERE " + KEY_DOCTOR_ID + " = ?");
        cursor = mDb.rawQuery(query, new String[]{String.valueOf(doctorServerId)});
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                doctorId = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return doctorId;
    }

    /**
     * method to check if radar's data exist in the local db or not
     *
     * @param mDb
     * @return
     */
    public static boolean isDataExistInRadarDB(SQLiteDatabase mDb) {

        // Rows with doctor_id 1 are not counted.
        String query = "SELECT COUNT(*) FROM patient_on_radar_entity WHERE doctor_id!=1";

        SQLiteStatement statement = mDb.compileStatement(query);
        long count = statement.simpleQueryForLong();

        if (count > 0) {
            return true;
        }
        statement.close();
        return false;
    }
    /**
     * method to update the status of message once sent to the server.
     *
     * @param doctorId
     * @param status
     * @param mPatientDb
     */
    public static void updateMessageStatus(Integer doctorId, Integer status, SQLiteDatabase mPatientDb) {
        Log.e("insideupdateStatus:",""+status);

        ContentValues cv = new ContentValues();
        // Matches by doctor only, so every patient's row for that doctor is updated.
        cv.put(KEY_MESSAGE_ON_SERVER_STATUS, status);
        int updated = mPatientDb.update(TABLE_PATIENT_ON_RADAR, cv,
                KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(doctorId)});

    }
    /**
     * method to update the status of payment toll
     *
     * @param doctorId
     * @param status
     */
    public static void updatePaymentStatus(Integer doctorId, Integer patientId, Integer status, ContentResolver resolver,long payment_date) {
        // Besides the row update, this sets the process-wide GlobalConfig.isPaymentDone,
        // regardless of how many rows matched.
        ContentValues cv = new ContentValues();
        cv.put(KEY_PAYMENT_DONE, status);
        cv.put(KEY_PAYMENT_DATE_UTC,payment_date);
        int updated = resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_DOCTOR_ID + " = ? AND "+ KEY_PATIENT_ID +" = ?", new String[]{String.valueOf(doctorId), String.valueOf(patientId)});
        GlobalConfig.isPaymentDone = status;
    }

  /**
   * When several rows match, the last one read wins. The result is 0 when none match.
   */
  public static int getPaymentStatus(Integer doctorId, Integer patientId, SQLiteDatabase mPatientDb) {
        int paymentDone = 0;
        Cursor cursor = mPatientDb.query(TABLE_PATIENT_ON_RADAR, new String[]{KEY_PAYMENT_DONE}, KEY_DOCTOR_ID + " = ? AND "+
                KEY_PATIENT_ID + " = ?",
                new String[]{String.valueOf(doctorId), String.valueOf(patientId)}, null, null, null);

        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {

                paymentDone = cursor.getInt(cursor.getColumnIndex(KEY_PAYMENT_DONE));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return paymentDone;
    }

    /**
     * method to get the status of message on the server.
     *
     * @param doctorID
     * @param mPatientDB
     */
    public static Integer getMessageStatus(Integer doctorID, int patId, SQLiteDatabase mPatientDB) {

        // Only the first matching row is read. The result is 0 when none match.
        Integer lastUnreadMessageId = 0;
        Cursor cursor = mPatientDB.query(TABLE_PATIENT_ON_RADAR, messageStatusProjection, KEY_DOCTOR_ID + " = ? AND "+
                KEY_PATIENT_ID+" = ?",
                new String[]{String.valueOf(doctorID),String.valueOf(patId)}, null, null, null);

        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            lastUnreadMessageId = cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ON_SERVER_STATUS));
        }
        cursor.close();

        return lastUnreadMessageId;
    }

    /**
     * method to update the status of disclaimer
     *
     * @param doctorId
     * @param db
     */
    public static void updateDisclaimerStatus(Integer doctorId,  SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        // Sets the disclaimer flag to 1 for every row of the doctor, across patients and clinics.
        cv.put(KEY_DISCLAIMER_STATUS, 1);
        int updated = db.update(TABLE_PATIENT_ON_RADAR, cv,
                KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(doctorId)});

        Log.e("updated--", "--"+updated);

    }

    /**
     * Method to check the weather user exist in the table or not
     *
     * @param doctorId
     * @param dbReadablePatient
     * @return
     */
    public static boolean isDoctorExists(Integer doctorId, Integer clinicId, SQLiteDatabase dbReadablePatient) {

        // Matches on doctor and clinic, with any patient.
        Cursor cur = dbReadablePatient
                .rawQuery(
                        FIND_DOCTOR_BY_DCTORID,
                        new String[]{String.valueOf(doctorId.toString()), String.valueOf(clinicId.toString())});

        if (cur == null)
            return false;

        if (cur.getCount() > 0)
            return true;

        return false;

    }


    /**
     * Method to check the weather user exist in the table or not
     *
     * @param doctorId
     * @param dbReadablePatient
     * @return
     */
    public static boolean isDoctorExists(Integer doctorId, Integer clinicId,int patientId, SQLiteDatabase dbReadablePatient) {
        // The clinicId argument is not used. The result is true only when a matching row exists
        // and its stored doctor_id is above 0.
        boolean d = false;
        String query = "select doctor_id from "+ RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" where "+ RadarPatientEntity.KEY_DOCTOR_ID+" = ? and "+ RadarPatientEntity.KEY_PATIENT_ID+"" +
                " = ?";
        Cursor cur  = dbReadablePatient.rawQuery(query, new String[]{String.valueOf(doctorId.toString()), String.valueOf(patientId)});
        if (cur == null)
            return false;

        if(cur != null && cur.getCount()>0) {
            cur.moveToFirst();
            if (cur.getInt(0) > 0)
                d = true;
        }


        return d;

    }



    /**
     * Method to check the weather user exist in the table or not
     *
     * @param doctorId
     * @param dbReadablePatient
     * @return
     */
    public static boolean isDoctorExistsForPatient(Integer doctorId, int patientId, SQLiteDatabase dbReadablePatient) {
        // Same test as the four-argument isDoctorExists, keyed on doctor and patient only.
        boolean d = false;
        String query = "select doctor_id from "+ RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" where "+ RadarPatientEntity.KEY_DOCTOR_ID+" = ? and "+ RadarPatientEntity.KEY_PATIENT_ID+"" +
                " = ?";
        Cursor cur  = dbReadablePatient.rawQuery(query, new String[]{String.valueOf(doctorId.toString()), String.valueOf(patientId)});
        if (cur == null)
            return false;

        if(cur != null && cur.getCount()>0) {
            cur.moveToFirst();
            if (cur.getInt(0) > 0)
                d = true;
        }


        return d;

    }

    public static void updateDataForDoctorRadarExpiration(SQLiteDatabase mPatientDB) {
        // endDate is the UTC midnight that follows the UTC day of radarEndDateUtc, in ms. For
        // example, 1,000,000,000,000 (01:46:40 UTC) becomes 1,000,080,000,000. Only paid rows
        // whose two end dates differ are picked, and only when the payment day falls on neither
        // the monitoring start day nor its end day.
        Cursor cursor = mPatientDB.rawQuery("SELECT strftime('%s', datetime(strftime('%Y-%m-%d', radarEndDateUtc/1000.0, 'unixepoch'), '+1 day')) * 1000 as endDate, d.id as dr_pt_id, p._ID as entity_id from dr_pt_self_monitoring d, patient_on_radar_entity p where d.doctor_id = p.doctor_id AND d.patient_id = p.patient_id AND p.payment_done = 1 AND p.radarEndDate != d.radarEndDateUtc AND (julianday(date(strftime( '%Y-%m-%d', p.payment_date_utc/1000, 'unixepoch'))) - julianday(date(strftime( '%Y-%m-%d', d.radarStartDateUtc/1000, 'unixepoch'))) != 0 AND julianday(date(strftime( '%Y-%m-%d', d.radarEndDateUtc/1000, 'unixepoch'))) - julianday(date(strftime( '%Y-%m-%d', p.payment_date_utc/1000, 'unixepoch'))) != 0)", null );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long endData = cursor.getLong(cursor.getColumnIndex("endDate"));
                int dr_pt_id = cursor.getInt(cursor.getColumnIndex("dr_pt_id"));
                int patient_on_radar_id = cursor.getInt(cursor.getColumnIndex("entity_id"));
                // The same endDate is written to both tables, so after this pass the pair no
                // longer satisfies radarEndDate != radarEndDateUtc and is not picked again.
                String pt_radar = "Update dr_pt_self_monitoring set radarEndDateUtc = "+ endData +" where id = "+dr_pt_id+"";
                String dr_pt_monitor = "Update patient_on_radar_entity set radarEndDate = "+ endData +" where _ID = "+patient_on_radar_id+"";
                Cursor mCursor = mPatientDB.rawQuery(pt_radar, null);
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                Cursor mCursor1 = mPatientDB.rawQuery(dr_pt_monitor, null);
                if (mCursor1 != null && !mCursor1.isClosed()) {
                    mCursor1.close();
                }

            } while (cursor.moveToNext());
        }
    }

    public static void updateDataForRadarExpiration(SQLiteDatabase mPatientDB) {
        // Same rule as updateDataForDoctorRadarExpiration, except that the three day comparisons
        // use the device's local calendar day. The new endDate is still derived from the UTC day.
        Cursor cursor = mPatientDB.rawQuery("SELECT strftime('%s', datetime(strftime('%Y-%m-%d', radarEndDateUtc/1000.0, 'unixepoch'), '+1 day')) * 1000 as endDate, d.id as dr_pt_id, p._ID as entity_id from dr_pt_selfMonitor d, patient_on_radar_entity p where d.doctorId = p.doctor_id AND d.patientId = p.patient_id AND p.payment_done = 1 AND p.radarEndDate != d.radarEndDateUtc AND (julianday(date(strftime( '%Y-%m-%d', p.payment_date_utc/1000, 'unixepoch','localtime'))) - julianday(date(strftime( '%Y-%m-%d', d.radarStartDateUtc/1000, 'unixepoch','localtime'))) != 0 AND julianday(date(strftime( '%Y-%m-%d', d.radarEndDateUtc/1000, 'unixepoch','localtime'))) - julianday(date(strftime( '%Y-%m-%d', p.payment_date_utc/1000, 'unixepoch','localtime'))) != 0)", null );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long endData = cursor.getLong(cursor.getColumnIndex("endDate"));
                int dr_pt_id = cursor.getInt(cursor.getColumnIndex("dr_pt_id"));
                int patient_on_radar_id = cursor.getInt(cursor.getColumnIndex("entity_id"));
                String pt_radar = "Update dr_pt_self_monitoring set radarEndDateUtc = "+ endData +" where id = "+dr_pt_id+"";
                String dr_pt_monitor = "Update patient_on_radar_entity set radarEndDate = "+ endData +" where _ID = "+patient_on_radar_id+"";
                Cursor mCursor = mPatientDB.rawQuery(pt_radar, null);
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                Cursor mCursor1 = mPatientDB.rawQuery(dr_pt_monitor, null);
                if (mCursor1 != null && !mCursor1.isClosed()) {
                    mCursor1.close();
                }

            } while (cursor.moveToNext());
        }
    }

    /**
     * method to get the doctore name from local db.
     *
     * @param mDb
     * @param rowId
     * @return
     */
    public static String getDoctorNameById(int rowId, SQLiteDatabase mDb) {
        // When several rows match, the last name read wins. The result is the empty string when
        // none match.
        Cursor cursor = mDb.query(TABLE_PATIENT_ON_RADAR,
                new String[]{KEY_DOCTOR_NAME}, KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(rowId)}, null,
                null, null);

        String doctorName;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                doctorName = cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME));

            } while (cursor.moveToNext());

        } else {
            doctorName = "";
        }

        return doctorName;
    }


    /**
     * method to insert doctor on radar table when user seek help from
     * a different doctor
     *
     *
     * @return
     */
    public static void insertDoctorsOnRadar(DoctorEntity doctor,
                                            ContentResolver resolver) {
        // New rows start with an unread count of 0. The insert goes through DOCTOR_LIST_URI, so
        // observers are notified.
        if (doctor != null) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_CLINIC_ID, doctor.getClinicId());
            values.put(RadarPatientEntity.KEY_DOCTOR_ID, doctor.getDoctorId());
            values.put(RadarPatientEntity.KEY_PATIENT_ID, doctor.getPatientId());
            values.put(RadarPatientEntity.KEY_STATUS, doctor.getRadarStatus());
            // A null hide status is stored as 0. A non-numeric string throws NumberFormatException
            // before anything is written.
            values.put(RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS, doctor.getHideDoctorStatus() == null ? 0 : Integer.parseInt(doctor.getHideDoctorStatus()));
            values.put(RadarPatientEntity.KEY_DOCTOR_NAME,
                    doctor.getDoctorName());
            values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());// same as the approved by user name
            values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());
            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC,
                    doctor.getRadarRequestedDateTime());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC,
                    doctor.getRadarapprovedDateTime());
            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                    doctor.getPatientOnRadarId());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_NAME,
                    doctor.getClinicName());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME,
                    doctor.getClinicOrgName());
            values.put(RadarPatientEntity.KEY_COUNT, 0);
            values.put(RadarPatientEntity.KEY_PAYMENT_DONE, doctor.getPaymentDone());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, doctor.getSubscriptionEndDateTimeUTC());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE, doctor.getSubscriptionEndDateTimeString());
            values.put(RadarPatientEntity.KEY_DOCTOR_DEGREE, doctor.getDoctorDegree());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY, doctor.getSpecialityName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_TODISPLAY, doctor.getSpecialityNameToDisplay());
            values.put(RadarPatientEntity.KEY_DOCTOR_ADDRESS, doctor.getDoctorAddress());
            // Builds "location, city". For example, location "A" and city "B" give "A, B", and an
            // empty location gives just "B".
            values.put(RadarPatientEntity.KEY_DOCTOR_CITY, (TextUtils.isEmpty(doctor.getClinicLocation())? "": doctor.getClinicLocation()+", ") + doctor.getDoctorCity());
            values.put(RadarPatientEntity.KEY_DOCTOR_STATE, doctor.getDoctorState());
            values.put(RadarPatientEntity.KEY_DOCTOR_COUNTRY, doctor.getDoctorCountry());
            values.put(RadarPatientEntity.KEY_DOCTOR_EMAIL, doctor.getEmailID());
            values.put(RadarPatientEntity.KEY_DOCTOR_SEX, doctor.getGender());
            values.put(RadarPatientEntity.KEY_DOCTOR_CELLPHONE, doctor.getMobileNo());
            values.put(RadarPatientEntity.KEY_DOCTOR_DOB, doctor.getDateofBirth());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION, doctor.getRadarDuration());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION_MODE, doctor.getRadarDurationMode());

            if(!TextUtils.isEmpty(doctor.getRadarEndDate())) {
                String res = doctor.getRadarEndDate();

                // Date(String) parses the text with the legacy Date.parse rules and throws
                // IllegalArgumentException on text it cannot read. The added day is counted in the
                // device's default time zone, so the stored value is one local day after the
                // parsed instant.
                Date date = new Date(res);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, c.getTimeInMillis());
            }
            else
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, doctor.getRadarEndDate());


            values.put(RadarPatientEntity.KEY_PAYMENT_DATE_UTC, doctor.getPayment_date());
            values.put(RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT_FLAG, doctor.getRemoteConsultationFlag());
            values.put(RadarPatientEntity.KEY_IN_PERSON_PAYMENT_FLAG, doctor.getInPersonAppointment());
            values.put(RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT, doctor.getRemoteConsultationPayment());
            values.put(RadarPatientEntity.KEY_CLINIC_ORG_ID, doctor.getClinicOrgId());
            values.put(RadarPatientEntity.KEY_ASK_FOR_TRIAGING, doctor.getAskForTriaging());
            values.put(RadarPatientEntity.KEY_DOCTOR_SHORT_NAME, doctor.getDoctorShortName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_ID, doctor.getDoctorSpecialityId());

            resolver.insert(PatientEntityContentProvider.DOCTOR_LIST_URI,
                    values);
        }
    }

    /**
     * method to insert doctor on radar table when user seek help from
     * a different doctor, or update it if it already exists
     *
     * @param doctor
     * @param dbWriteablePatient
     * @return
     */
    public static void insertDoctorsOnRadar(DoctorEntity doctor,
                                            SQLiteDatabase dbWriteablePatient) {
        // Existence is decided by doctor and patient; the clinic id passed along is not used by
        // that overload. A match turns the call into updateDoctorsOnRadar, so repeated calls never
        // add a second row for the same pair.
        boolean isDoctorExists = RadarPatientEntity
                .isDoctorExists(doctor.getDoctorId(), doctor.getClinicId(), doctor.getPatientId(), dbWriteablePatient);
        if(isDoctorExists){
            updateDoctorsOnRadar(doctor, dbWriteablePatient);
            return;
        }

        if (doctor != null) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_CLINIC_ID, doctor.getClinicId());
            values.put(RadarPatientEntity.KEY_DOCTOR_ID, doctor.getDoctorId());
            values.put(RadarPatientEntity.KEY_PATIENT_ID, doctor.getPatientId());
            values.put(RadarPatientEntity.KEY_STATUS, doctor.getRadarStatus());
            values.put(RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS, doctor.getHideDoctorStatus() == null ? 0 : Integer.parseInt(doctor.getHideDoctorStatus()));

            values.put(RadarPatientEntity.KEY_DOCTOR_NAME,
                    doctor.getDoctorName());
            values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());// same as the approved by user name
            values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());
            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC,
                    doctor.getRadarRequestedDateTime());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC,
                    doctor.getRadarapprovedDateTime());
            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                    doctor.getPatientOnRadarId());


            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_NAME,
                    doctor.getClinicName());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME,
                    doctor.getClinicOrgName());
            values.put(RadarPatientEntity.KEY_COUNT, 0);
            values.put(RadarPatientEntity.KEY_PAYMENT_DONE, doctor.getPaymentDone());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, doctor.getSubscriptionEndDateTimeUTC());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE, doctor.getSubscriptionEndDateTimeString());

            values.put(RadarPatientEntity.KEY_DOCTOR_DEGREE, doctor.getDoctorDegree());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY, doctor.getSpecialityName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_TODISPLAY, doctor.getSpecialityNameToDisplay());
            values.put(RadarPatientEntity.KEY_DOCTOR_ADDRESS, doctor.getDoctorAddress());
            values.put(RadarPatientEntity.KEY_DOCTOR_CITY, (TextUtils.isEmpty(doctor.getClinicLocation())? "": doctor.getClinicLocation()+", ") +doctor.getDoctorCity());
            values.put(RadarPatientEntity.KEY_DOCTOR_STATE, doctor.getDoctorState());
            values.put(RadarPatientEntity.KEY_DOCTOR_COUNTRY, doctor.getDoctorCountry());
            values.put(RadarPatientEntity.KEY_DOCTOR_EMAIL, doctor.getEmailID());
            values.put(RadarPatientEntity.KEY_DOCTOR_SEX, doctor.getGender());
            values.put(RadarPatientEntity.KEY_DOCTOR_CELLPHONE, doctor.getMobileNo());
            values.put(RadarPatientEntity.KEY_DOCTOR_DOB, doctor.getDateofBirth());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION, doctor.getRadarDuration());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION_MODE, doctor.getRadarDurationMode());

            if(!TextUtils.isEmpty(doctor.getRadarEndDate())) {
                String res = doctor.getRadarEndDate();

                Date date = new Date(res);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, c.getTimeInMillis());
            }
            else
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, doctor.getRadarEndDate());


            values.put(KEY_PAYMENT_DATE_UTC, doctor.getPayment_date());
            values.put(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG, doctor.getRemoteConsultationFlag());
            values.put(KEY_IN_PERSON_PAYMENT_FLAG, doctor.getInPersonAppointment());
            values.put(KEY_REMOTE_CONSULTAION_PAYMENT, doctor.getRemoteConsultationPayment());
            values.put(KEY_CLINIC_ORG_ID, doctor.getClinicOrgId());
            values.put(KEY_ASK_FOR_TRIAGING, doctor.getAskForTriaging());

            // Unlike the ContentResolver overload, this insert leaves the doctor short name and
            // speciality id unset.
            long managePatientId = dbWriteablePatient.insert(RadarPatientEntity.TABLE_PATIENT_ON_RADAR, null, values);
        }
    }
    /**
     * method to update doctor on radar table when user seek help from
     * a different doctor
     *
     *
     * @return
     */
    public static void updateDoctorsOnRadar(DoctorEntity doctor,
                                            ContentResolver resolver) {
        // Writes through DOCTOR_LIST_URI, so observers of that URI are notified. Every call resets
        // the unread count to 0 for the matching doctor and patient.
        if (doctor != null) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_CLINIC_ID, doctor.getClinicId());
            values.put(RadarPatientEntity.KEY_DOCTOR_ID, doctor.getDoctorId());
            values.put(RadarPatientEntity.KEY_PATIENT_ID, doctor.getPatientId());
            values.put(RadarPatientEntity.KEY_STATUS, doctor.getRadarStatus());
            values.put(RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS, doctor.getHideDoctorStatus() == null ? 0 : Integer.parseInt(doctor.getHideDoctorStatus()));
            values.put(RadarPatientEntity.KEY_DOCTOR_NAME,
                    doctor.getDoctorName());
            values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());// same as the approved by user name
            values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());
            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC,
                    doctor.getRadarRequestedDateTime());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC,
                    doctor.getRadarapprovedDateTime());
            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                    doctor.getPatientOnRadarId());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_NAME,
                    doctor.getClinicName());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME,
                    doctor.getClinicOrgName());
            values.put(RadarPatientEntity.KEY_COUNT, 0);
            values.put(RadarPatientEntity.KEY_PAYMENT_DONE, doctor.getPaymentDone());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, doctor.getSubscriptionEndDateTimeUTC());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE, doctor.getSubscriptionEndDateTimeString());
            values.put(RadarPatientEntity.KEY_DOCTOR_DEGREE, doctor.getDoctorDegree());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY, doctor.getSpecialityName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_TODISPLAY, doctor.getSpecialityNameToDisplay());
            values.put(RadarPatientEntity.KEY_DOCTOR_ADDRESS, doctor.getDoctorAddress());
            values.put(RadarPatientEntity.KEY_DOCTOR_CITY, (TextUtils.isEmpty(doctor.getClinicLocation()) ? "" : doctor.getClinicLocation() + ", ") + doctor.getDoctorCity());
            values.put(RadarPatientEntity.KEY_DOCTOR_STATE, doctor.getDoctorState());
            values.put(RadarPatientEntity.KEY_DOCTOR_COUNTRY, doctor.getDoctorCountry());
            values.put(RadarPatientEntity.KEY_DOCTOR_EMAIL, doctor.getEmailID());
            values.put(RadarPatientEntity.KEY_DOCTOR_SEX, doctor.getGender());
            values.put(RadarPatientEntity.KEY_DOCTOR_CELLPHONE, doctor.getMobileNo());
            values.put(RadarPatientEntity.KEY_DOCTOR_DOB, doctor.getDateofBirth());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION, doctor.getRadarDuration());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION_MODE, doctor.getRadarDurationMode());

            if (!TextUtils.isEmpty(doctor.getRadarEndDate())) {
                String res = doctor.getRadarEndDate();

                Date date = new Date(res);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, c.getTimeInMillis());
            } else {
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, doctor.getRadarEndDate());
            }
            values.put(RadarPatientEntity.KEY_PAYMENT_DATE_UTC, doctor.getPayment_date());
            values.put(RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT_FLAG, doctor.getRemoteConsultationFlag());
            values.put(RadarPatientEntity.KEY_IN_PERSON_PAYMENT_FLAG, doctor.getInPersonAppointment());
            values.put(RadarPatientEntity.KEY_REMOTE_CONSULTAION_PAYMENT, doctor.getRemoteConsultationPayment());
            values.put(RadarPatientEntity.KEY_CLINIC_ORG_ID, doctor.getClinicOrgId());
            values.put(RadarPatientEntity.KEY_ASK_FOR_TRIAGING, doctor.getAskForTriaging());
            values.put(RadarPatientEntity.KEY_DOCTOR_SHORT_NAME, doctor.getDoctorShortName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_ID, doctor.getDoctorSpecialityId());

            resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI,
                    values, RadarPatientEntity.KEY_DOCTOR_ID + " = ? AND "+ KEY_PATIENT_ID + "=?",
                    new String[]{String.valueOf(doctor.getDoctorId()), String.valueOf(doctor.getPatientId())});
        }
    }
    /**
     * method to update doctor on radar table when user seek help from
     * a different doctor
     *
     * @param doctor
     * @return
     */
    public static void updateDoctorsOnRadar(DoctorEntity doctor,
                                            SQLiteDatabase dbWriteablePatient) {
        // Unlike the ContentResolver overload, this update leaves the doctor short name and
        // speciality id unchanged. Every call resets the unread count to 0.
        if (doctor != null) {
            ContentValues values = new ContentValues();
            values.put(RadarPatientEntity.KEY_CLINIC_ID, doctor.getClinicId());
            values.put(RadarPatientEntity.KEY_DOCTOR_ID, doctor.getDoctorId());
            values.put(RadarPatientEntity.KEY_PATIENT_ID, doctor.getPatientId());
            values.put(RadarPatientEntity.KEY_STATUS, doctor.getRadarStatus());
            values.put(RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS, doctor.getHideDoctorStatus() == null ? 0 : Integer.parseInt(doctor.getHideDoctorStatus()));
            values.put(RadarPatientEntity.KEY_DOCTOR_NAME,
                    doctor.getDoctorName());
            values.put(RadarPatientEntity.KEY_REQUESTED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());// same as the approved by user name
            values.put(RadarPatientEntity.KEY_APPROVED_BY_USER_NAME,
                    doctor.getRadarapprovedByUserName());
            values.put(RadarPatientEntity.KEY_REQUESTED_DATE_TIME_UTC,
                    doctor.getRadarRequestedDateTime());
            values.put(RadarPatientEntity.KEY_APPROVED_DATE_TIME_UTC,
                    doctor.getRadarapprovedDateTime());
            values.put(RadarPatientEntity.KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                    doctor.getPatientOnRadarId());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_NAME,
                    doctor.getClinicName());
            values.put(RadarPatientEntity.KEY_RADAR_CLINIC_ORG_NAME,
                    doctor.getClinicOrgName());
            values.put(RadarPatientEntity.KEY_COUNT, 0);
            values.put(RadarPatientEntity.KEY_PAYMENT_DONE, doctor.getPaymentDone());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE_UTC, doctor.getSubscriptionEndDateTimeUTC());
            values.put(RadarPatientEntity.KEY_SUBSCRIPTION_END_DATE, doctor.getSubscriptionEndDateTimeString());
            values.put(RadarPatientEntity.KEY_DOCTOR_DEGREE, doctor.getDoctorDegree());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY, doctor.getSpecialityName());
            values.put(RadarPatientEntity.KEY_DOCTOR_SPECIALITY_TODISPLAY, doctor.getSpecialityNameToDisplay());
            values.put(RadarPatientEntity.KEY_DOCTOR_ADDRESS, doctor.getDoctorAddress());
            values.put(RadarPatientEntity.KEY_DOCTOR_CITY, (TextUtils.isEmpty(doctor.getClinicLocation()) ? "" : doctor.getClinicLocation() + ", ") + doctor.getDoctorCity());
            values.put(RadarPatientEntity.KEY_DOCTOR_STATE, doctor.getDoctorState());
            values.put(RadarPatientEntity.KEY_DOCTOR_COUNTRY, doctor.getDoctorCountry());
            values.put(RadarPatientEntity.KEY_DOCTOR_EMAIL, doctor.getEmailID());
            values.put(RadarPatientEntity.KEY_DOCTOR_SEX, doctor.getGender());
            values.put(RadarPatientEntity.KEY_DOCTOR_CELLPHONE, doctor.getMobileNo());
            values.put(RadarPatientEntity.KEY_DOCTOR_DOB, doctor.getDateofBirth());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION, doctor.getRadarDuration());
            values.put(RadarPatientEntity.KEY_RADAR_DURATION_MODE, doctor.getRadarDurationMode());

            if (!TextUtils.isEmpty(doctor.getRadarEndDate())) {
                String res = doctor.getRadarEndDate();

                Date date = new Date(res);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, c.getTimeInMillis());
            } else {
                values.put(RadarPatientEntity.KEY_RADAR_END_DATE, doctor.getRadarEndDate());
            }

            values.put(KEY_PAYMENT_DATE_UTC, doctor.getPayment_date());
            values.put(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG, doctor.getRemoteConsultationFlag());
            values.put(KEY_IN_PERSON_PAYMENT_FLAG, doctor.getInPersonAppointment());
            values.put(KEY_REMOTE_CONSULTAION_PAYMENT, doctor.getRemoteConsultationPayment());
            values.put(KEY_CLINIC_ORG_ID, doctor.getClinicOrgId());
            values.put(KEY_ASK_FOR_TRIAGING, doctor.getAskForTriaging());

            dbWriteablePatient.update(RadarPatientEntity.TABLE_PATIENT_ON_RADAR,
                    values, RadarPatientEntity.KEY_DOCTOR_ID + " = ? AND "+ KEY_PATIENT_ID + "=?",
                    new String[]{String.valueOf(doctor.getDoctorId()), String.valueOf(doctor.getPatientId())});
        }
    }

    /**
     * method to update the msg time column data based on send msg doctor id
     *
     * @param ctorId
     * @param resolver
     */
    public static void updateMsgTimeOnSendingMessage(Integer ctorId, String patientId, ContentResolver resolver) {

        // Sending a message clears that doctor's unread count for the patient and stamps the send
        // time.
        ContentValues cv = new ContentValues();
        cv.put(KEY_MSG_TIME, System.currentTimeMillis());
        cv.put(KEY_COUNT, 0);
        resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_DOCTOR_ID + " = ? "+ "AND " + KEY_PATIENT_ID + " = ?", new String[]{String.valueOf(ctorId), patientId});
    }

/**
 * method to increase the unread count and update the msg time of the doctor.
 *
 * @param ctorId
 * @param mPatientDb
 */
    public static void updateMsgCountAndTime(final Integer ctorId,
                                             final SQLiteDatabase mPatientDb, ContentResolver resolver) {
        Cursor cursor = null;

        cursor = mPatientDb.query(TABLE_PATIENT_ON_RADAR,
                new String[]{ID, KEY_COUNT}, RadarPatientEntity.KEY_DOCTOR_ID + "=?",
                new String[]{ctorId.toString()}, null, null, null, null);

        long msgTime = System.currentTimeMillis();

        // Every row of that doctor, across patients, gets its own count plus one.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT)) + 1;

                ContentValues values = new ContentValues();
                values.put(KEY_COUNT,count );
                values.put(KEY_MSG_TIME,msgTime );

                resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, values, ID+" = ?", new String[]{cursor.getString(cursor.getColumnIndex(ID))} );
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    //Counting how many doctor's send messages.
    public static int getUnreadMessagePatientCount(SQLiteDatabase mPatientDb){
         // Groups by doctor, so the result is the number of doctors with unread messages, not the
         // number of rows or messages.
         Cursor cursor = mPatientDb.rawQuery(" select * from "+TABLE_PATIENT_ON_RADAR+" where "+ KEY_COUNT + "!='0' and "+KEY_COUNT+" is not null  group by "+KEY_DOCTOR_ID, null);
        return cursor.getCount();
    }

    /**
     * To get the total unread message
     * @param mPatientDb
     * @return
     */
    public static int getTotalUnreadMessage(SQLiteDatabase mPatientDb){
        // SUM over all patients, including hidden doctors. On an empty table SUM is NULL and
        // getInt returns 0; an aggregate always yields one row, so -1 is not reached in practice.
        Cursor cursor =
                mPatientDb.rawQuery("select sum("+KEY_COUNT+") from "+TABLE_PATIENT_ON_RADAR+";", null );

        if (cursor.moveToFirst()){
            int maxId = cursor.getInt(0);
            return maxId;
        }
       return -1;
    }

    /**
     * method to return the image bytes of the doctor
     * in the radar list.
     *
     * @param doctorId
     * @param clinicId
     * @return
     */
    public static byte[] getDoctorImage(final int doctorId,
                                        final int clinicId, SQLiteDatabase mPatientDb) {

        // Grouped by doctor and clinic, so at most one row per pair is returned. The result is
        // null when none is found or the image was never stored.
        String selection = RadarPatientEntity.KEY_DOCTOR_ID + " = ? AND " + KEY_CLINIC_ID
                + " = ?";
        String[] selectionArgs = {String.valueOf(doctorId),
                String.valueOf(clinicId)};

        Cursor cursor = mPatientDb.query(TABLE_PATIENT_ON_RADAR,
                projImage, selection, selectionArgs, KEY_DOCTOR_ID + ", "
                        + KEY_CLINIC_ID, null, null);

        byte[] imgByte = null;

        if (cursor.moveToFirst()) {
            imgByte = cursor.getBlob(cursor.getColumnIndex(KEY_DOCTOR_IMAGE));
        }
        return imgByte;
    }

    /**
     * It returns only that doctor name who are in active list.
     * @param mDb
     * @return
     */

    public static ArrayList<PatientEntity> getDoctorsName(String patientId, SQLiteDatabase mDb)
    {
        ArrayList<PatientEntity> list = new ArrayList<>();

         // Keeps only paid, visible doctors with status 1 whose radarEndDate in ms is after the
         // current UTC time, one row per doctor. patientId is concatenated into the SQL as given.
         Cursor cur = mDb.rawQuery("SELECT p." + KEY_DOCTOR_ID + ", p." + KEY_DOCTOR_NAME + ", p."
                + KEY_CLINIC_ID + " from dr_pt_selfMonitor d, " + TABLE_PATIENT_ON_RADAR
                 + " p where (d.patientId = "+patientId+" AND p.payment_done = 1 AND strftime('%s', 'now')*1000 < p.radarEndDate AND d.doctorId = p.doctor_id) and p."+KEY_HIDE_DOCTOR_STATUS+" = 0 and p."+KEY_STATUS+" = 1 group by " + KEY_DOCTOR_ID, null);
        if (cur != null)
            cur.moveToFirst();
        if (cur.moveToFirst()) {
            do {

                String doctorID = cur.getString((cur.getColumnIndex(KEY_DOCTOR_ID)));
                String doctorName = cur.getString((cur.getColumnIndex(KEY_DOCTOR_NAME)));
                String clinicId = cur.getString((cur.getColumnIndex(KEY_CLINIC_ID)));

                PatientEntity patientEntity = new PatientEntity();
                // A NULL doctor_id or clinic_id makes parseInt throw NumberFormatException.
                patientEntity.setDoctorID(Integer.parseInt(doctorID));
                patientEntity.setDoctorName(doctorName);
                patientEntity.setClinicID(Integer.parseInt(clinicId));
                list.add(patientEntity);
            }while (cur.moveToNext());
        }


        return list;
    }


    /**
     * method to update the doctors who needs to be removed or activated.
     *
     * @param doctorId
     * @param activeStatus
     * @param resolver
     */
    public static void removeDoctorsOnRadar(int patientId, int doctorId, int clinicId,int syncStatus, int activeStatus ,ContentResolver resolver) {

        // The clinicId argument is not used in the match. Passing syncStatus 1 queues the change
        // for getRemovedDoctor.
        Log.e("doctorId", "doctorId ::" + doctorId +"  activeStatus ::"+ activeStatus);
        ContentValues cv = new ContentValues();
        cv.put(KEY_HIDE_DOCTOR_STATUS, activeStatus);
        cv.put(KEY_SYNC_STATUS, syncStatus);

        int update = resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_PATIENT_ID + "=? AND "
                        + KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(patientId), String.valueOf(doctorId)});

        Log.e("update", "update :::"+update);

    }

    /**
     * Besides hide and sync status, this refreshes the appointment and triage flags from the
     * selected appointment.
     */
    public static void updateDoctorsOnRadar(int patientId, PtMobAppointmentVO doctor, int syncStatus, int activeStatus ,ContentResolver resolver) {

        Log.e("doctorId", "doctorId ::" + doctor.getApptDocId() +"  activeStatus ::"+ activeStatus);
        ContentValues cv = new ContentValues();
        cv.put(KEY_HIDE_DOCTOR_STATUS, activeStatus);
        cv.put(KEY_SYNC_STATUS, syncStatus);
        cv.put(KEY_IN_PERSON_PAYMENT_FLAG, doctor.getInPersonAppointment());
        cv.put(KEY_REMOTE_CONSULTAION_PAYMENT, doctor.getRemoteConsultationPayment());
        cv.put(KEY_ASK_FOR_TRIAGING, doctor.getAskForTriaging());

        int update = resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_PATIENT_ID + "=? AND "
                        + KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(patientId), String.valueOf(doctor.getApptDocId())});

        Log.e("update", "update :::"+update);

    }

    /**
     * Same write as removeDoctorsOnRadar, but direct to the database, so no ContentResolver
     * observers are notified.
     */
    public static void removeDoctorsOnRadarFromDb(int patientId, int doctorId, int clinicId,int syncStatus, int hideStatus , SQLiteDatabase mPatientDb) {
        Log.e("doctorId", "doctorId ::" + doctorId +"  activeStatus ::"+ hideStatus);
        ContentValues cv = new ContentValues();
        cv.put(KEY_HIDE_DOCTOR_STATUS, hideStatus);
        cv.put(KEY_SYNC_STATUS, syncStatus);

        mPatientDb.update(TABLE_PATIENT_ON_RADAR, cv,
                KEY_PATIENT_ID + "=? AND "
                        + KEY_DOCTOR_ID + " = ?", new String[]{String.valueOf(patientId), String.valueOf(doctorId)});



    }
    /**
     * method to return the hidden doctors list on radar
     *
     * @param mPatientDb
     * @return
     */
    public static ArrayList<RemoveDoctorEntity> getDoctorsOnRadar(String patientid, SQLiteDatabase mPatientDb) {

        // Lists only hidden doctors, one per doctor_id, with doctor_id 1 left out.
        ArrayList<RemoveDoctorEntity> mDoctorList = new ArrayList<RemoveDoctorEntity>();

        Cursor cursor = mPatientDb.query(TABLE_PATIENT_ON_RADAR, new String[]{KEY_DOCTOR_ID, KEY_DOCTOR_NAME,
                        KEY_CLINIC_ID, RadarPatientEntity.KEY_PATIENT_ID, KEY_HIDE_DOCTOR_STATUS,KEY_STATUS}, KEY_PATIENT_ID + " =?" + " AND "
                        + KEY_DOCTOR_ID + "!=" + 1  + " AND  " +  KEY_HIDE_DOCTOR_STATUS + " = 1", new String[]{patientid},
                KEY_DOCTOR_ID, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                RemoveDoctorEntity rm = new RemoveDoctorEntity();
                rm.setDoctorId(cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID)));
                rm.setClinicId(cursor.getInt(cursor.getColumnIndex(KEY_CLINIC_ID)));
                rm.setDoctorname(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                rm.setPatientId(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID)));
                rm.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                rm.setHidestatus(cursor.getInt(cursor.getColumnIndex(KEY_HIDE_DOCTOR_STATUS)));

                mDoctorList.add(rm);

            } while (cursor.moveToNext());
        }

        return mDoctorList;

    }

    /**
     * method to return the removed doctors list
     * which needs to be synced to the server.
     */
    public static ArrayList<RemoveDoctorEntity> getRemovedDoctor(SQLiteDatabase mPatientDb) {

        ArrayList<RemoveDoctorEntity> patientOnRadarEntities = new ArrayList<>();

        // sync_status 1 marks a hide or show change that has not yet been sent to the server.
        Cursor cursor = mPatientDb.query(TABLE_PATIENT_ON_RADAR, new String[]{KEY_DOCTOR_ID,
                        RadarPatientEntity.KEY_PATIENT_ID, KEY_HIDE_DOCTOR_STATUS}
                , KEY_DOCTOR_ID + " != 1" + " AND " + KEY_SYNC_STATUS + " = " + 1,
                null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                RemoveDoctorEntity radarEntity = new RemoveDoctorEntity();
                radarEntity.setDoctorId(cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID)));
                radarEntity.setPatientId(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID)));
                radarEntity.setHidestatus(cursor.getInt(cursor.getColumnIndex(KEY_HIDE_DOCTOR_STATUS)));

                patientOnRadarEntities.add(radarEntity);
            } while (cursor.moveToNext());
        }

        return patientOnRadarEntities;
    }

    /**
     * method to update the sync status of doctor which have been removed.
     * or activated
     *
     * @param mPatientDb
     * @return
     */
    public static boolean updateSyncStatus(SQLiteDatabase mPatientDb) {
        // Clears every pending row in one statement. Call it only after the rows from
        // getRemovedDoctor have been sent, because any row marked in between is cleared too.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SYNC_STATUS, 0);


       int val = mPatientDb.update(TABLE_PATIENT_ON_RADAR, contentValues, KEY_SYNC_STATUS + " = 1",
                null);

        if (val > 0) {
            return true;
        }

        return false;
    }

    /**
     * One row per doctor_id for the patient, with doctor_id 1 left out. Hidden doctors are
     * included.
     */
    public static ArrayList<PatientEntity> getDoctorsListForActivity(String patientId, SQLiteDatabase mDb)
    {
        ArrayList<PatientEntity> list = new ArrayList<>();

        Cursor cur = mDb.rawQuery("select T1." + KEY_DOCTOR_ID + ",T1." + KEY_DOCTOR_NAME + ",T1." + KEY_CLINIC_ID
                + " from " + TABLE_PATIENT_ON_RADAR + " T1 where T1." + KEY_DOCTOR_ID + " != 1 AND T1."
                + KEY_PATIENT_ID + " = ? group by T1." + KEY_DOCTOR_ID + ";", new String[]{String.valueOf(patientId)});
        if (cur != null)
            cur.moveToFirst();
        if (cur.moveToFirst()) {
            do {

                String doctorID = cur.getString((cur.getColumnIndex(KEY_DOCTOR_ID)));
                String doctorName = cur.getString((cur.getColumnIndex(KEY_DOCTOR_NAME)));
                String clinicId = cur.getString((cur.getColumnIndex(KEY_CLINIC_ID)));

                PatientEntity patientEntity = new PatientEntity();
                patientEntity.setDoctorID(Integer.parseInt(doctorID));
                patientEntity.setDoctorName(doctorName);
                patientEntity.setClinicID(Integer.parseInt(clinicId));
                list.add(patientEntity);
            }while (cur.moveToNext());
        }


        return list;
    }

    /**
     * Returns a count of paid, status-1 rows, not a boolean.
     */
    public static int isPaymentDone(SQLiteDatabase mPatientDb, String patientId){
        Cursor cursor = mPatientDb.rawQuery("Select count(*) from " + TABLE_PATIENT_ON_RADAR + " WHERE "
                + KEY_PATIENT_ID + " = ? AND " + KEY_STATUS + " = 1 AND " + KEY_PAYMENT_DONE + ">0 AND "
                + KEY_DOCTOR_ID + "!= 1", new String[]{String.valueOf(patientId)});
        if (cursor != null  && cursor.getCount()>0 && cursor.moveToFirst())
            return cursor.getInt(0);
        return 0;
    }

    public static int isRadarActivated(SQLiteDatabase mPatientDb, String patientId){
        // leftDays is measured from the current instant to UTC midnight at the start of the end
        // day. An end date on the next UTC day checked at 18:00 UTC gives 0.25 and still counts.
        // On the end day itself the value is 0 or less. The LEFT JOIN adds one count per matching
        // monitoring row.
        Cursor cursor = mPatientDb.rawQuery("Select count(pre._ID), (julianday(date(strftime( '%Y-%m-%d', pre.radarEndDate/1000, 'unixepoch'))) - julianday('now')) as leftDays from  "
                + TABLE_PATIENT_ON_RADAR + " as pre left join dr_pt_self_monitoring as dpsm on pre.doctor_id = dpsm.doctor_id where pre.doctor_id != 1 and pre.patient_id = ?"
                + " and pre.hideDoctorStatus = 0 and pre.payment_done = 0 and leftDays > 0", new String[]{String.valueOf(patientId)});
        if (cursor != null  && cursor.getCount()>0 && cursor.moveToFirst())
            return cursor.getInt(0);
        return 0;
    }

    /**
     * Counts every row with status above 0, whether paid or not.
     */
    public static int isHealthMonitorExist(SQLiteDatabase mPatientDb, String patientId){
        Cursor cursor = mPatientDb.rawQuery("Select count(*) from " + TABLE_PATIENT_ON_RADAR + " WHERE "
                + KEY_PATIENT_ID + " = ? AND " + KEY_STATUS + " > 0 AND " + KEY_DOCTOR_ID + "!= 1",
                new String[]{String.valueOf(patientId)});
        if (cursor != null  && cursor.getCount()>0 && cursor.moveToFirst())
            return cursor.getInt(0);
        return 0;
    }

//Counting how many doctor's send messages.
    public static int getUnreadChatCount(SQLiteDatabase mPatientDb, String patientId){
        // Counts doctor rows that have unread messages, not messages. A NULL hide status counts as
        // visible.
        Cursor cursor = mPatientDb.rawQuery("Select count(*) from " + TABLE_PATIENT_ON_RADAR + " WHERE "
                +RadarPatientEntity.KEY_PATIENT_ID+" = ?" + " AND " + KEY_COUNT + " != 0"+" AND " + KEY_DOCTOR_ID + "!= 1 AND "
                + "(" + KEY_HIDE_DOCTOR_STATUS + " != 1" + "  or " + KEY_HIDE_DOCTOR_STATUS + " IS NULL" + ")",
                new String[]{String.valueOf(patientId)});
        if (cursor != null  && cursor.getCount()>0 && cursor.moveToFirst())
            return cursor.getInt(0);
        return 0;
    }

    public static int getUnreadToatalChatCount(SQLiteDatabase mPatientDb, String patientId){
        // Grouping by doctor and clinic takes one row's count per pair, so several rows for the
        // same pair add their count only once.
        Cursor cursor = mPatientDb.rawQuery("Select"+" "+ RadarPatientEntity.KEY_COUNT+" "+"from " + TABLE_PATIENT_ON_RADAR + " WHERE "
                +RadarPatientEntity.KEY_PATIENT_ID+" = ?" + " AND " + KEY_COUNT + " != 0"+" AND " + KEY_DOCTOR_ID + "!= 1 AND "
                + "(" + KEY_HIDE_DOCTOR_STATUS + " != 1" + "  or " + KEY_HIDE_DOCTOR_STATUS + " IS NULL" + ")"+" group by "+RadarPatientEntity.KEY_DOCTOR_ID+","+ RadarPatientEntity.KEY_CLINIC_ID,
                new String[]{String.valueOf(patientId)});
        int count =0;
        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                count += cursor.getInt(0);
            } while (cursor.moveToNext());
        }


        return count;
    }
    /**
     * method to get the hide Doctor status which will let us know
     * if the doctor is in the active list.
     */
    public static boolean getDoctorExistWithHideFlag(SQLiteDatabase mPatientDb, String patientId, String doctorId, String clinicId){

        String query = null;
        String[] args = null;
        boolean flag = false;
        // An empty clinicId drops the clinic condition; a null one throws NullPointerException.
        // hideDoctorStatus is a TEXT column, so stored numbers are held as text, and both '1' and
        // 1 match a stored 1.
        if(clinicId.length() == 0) {
            query = "select count(*) as count from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE " +
                            ""+RadarPatientEntity.KEY_DOCTOR_ID+"=? and "+ RadarPatientEntity.KEY_PATIENT_ID+"=? and "+ RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS+ "='1'";
            args = new String[]{String.valueOf(doctorId), String.valueOf(patientId)};
        }else {
            query = "select count(*) as count from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE " +
            ""+RadarPatientEntity.KEY_DOCTOR_ID+"=? and "+ RadarPatientEntity.KEY_PATIENT_ID+"=? and "+KEY_CLINIC_ID+"=? and "+ RadarPatientEntity.KEY_HIDE_DOCTOR_STATUS+ "='1'";
            args = new String[]{String.valueOf(doctorId), String.valueOf(patientId), String.valueOf(clinicId)};
        }

        Cursor cur =
                mPatientDb.rawQuery(query, args);

if(cur != null && cur.getCount()>0){
    cur.moveToFirst();
    if( cur.getInt(0) > 0)
    flag = true;
}

        return flag;
    }
    /**
     * method to check whether the payment is done for the doctor
     * of the patient in the clinic.
     */
    public static boolean getDoctorExistWithPaymentDoneFlag(SQLiteDatabase mPatientDb, String patientId, String doctorId, String clinicId){

        // Only the first matching row is read. The result is false when none match.
        String query = null;
        boolean flag = false;

            query = "select " + KEY_PAYMENT_DONE + " from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE " +
                    ""+RadarPatientEntity.KEY_DOCTOR_ID+"=? and "+ RadarPatientEntity.KEY_PATIENT_ID+"=? and "+KEY_CLINIC_ID+"=?";

        Cursor cur =
                mPatientDb.rawQuery(query, new String[]{String.valueOf(doctorId), String.valueOf(patientId), String.valueOf(clinicId)});

        if(cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            if(cur.getInt(cur.getColumnIndex(KEY_PAYMENT_DONE)) > 0)
                flag = true;
        }

        return flag;
    }
    public static void updateOnlineConsultPaymentStatus(Integer doctorId, Integer patientId, Integer status, ContentResolver resolver) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ONLINE_CONSULT_PAYMENT, status);
        int updated = resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_DOCTOR_ID + " = ? AND "+ KEY_PATIENT_ID +" = ?", new String[]{String.valueOf(doctorId), String.valueOf(patientId)});
    }

    /**
     * method to get the hide Doctor flag status which will let us know
     * if the doctor is in the active list, and the clinic id.
     */
    public static ArrayList<Integer> getFlagOfDoctor(String doctorId, SQLiteDatabase mPatientDb){

        // Returns [hideDoctorStatus, clinic_id] from the first matching row, or an empty list.
        String query = null;
        ArrayList<Integer> list = new ArrayList<>();

        query = "select "+KEY_HIDE_DOCTOR_STATUS+","+KEY_CLINIC_ID+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE " +
                    ""+RadarPatientEntity.KEY_DOCTOR_ID+"=?";


        Cursor cur =
                mPatientDb.rawQuery(query, new String[]{String.valueOf(doctorId)});

        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){
            list.add(cur.getInt(cur.getColumnIndex(KEY_HIDE_DOCTOR_STATUS)));
            list.add(cur.getInt(cur.getColumnIndex(KEY_CLINIC_ID)));
        }

        return list;
    }
    /* Method to fetch the doctor of the patient whose radar is
    not paid yet and not expired
     */
    public static String getPtResponse(SQLiteDatabase mPatientDb, String patientId ){
        // The end date is compared with the current UTC time in ms. Only the first match is used.
        // The result is "" when none match.
        String query = null;
        String doctorName = "";
        query = "select "+KEY_DOCTOR_NAME+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE "+ KEY_PATIENT_ON_RADAR_SQL_SERVER_ID+"> 0 and "+RadarPatientEntity.KEY_PATIENT_ID+"=?"+" AND "+KEY_PAYMENT_DONE+"=0"+" and "+KEY_RADAR_END_DATE+">"+System.currentTimeMillis()+" and "+RadarPatientEntity.KEY_DOCTOR_ID+" != 1 Limit 1";
        Cursor cur = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});
        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){

                doctorName = cur.getString(cur.getColumnIndex(KEY_DOCTOR_NAME));

        }
        return doctorName;
    }
    /* get the doctor and the subscription end date (doctor_name#dd.Mon.yyyy)
    of a paid health radar which has not expired yet
     */
    public static String getPaymentStatus(SQLiteDatabase mPatientDb, String patientId){
      // Returns "doctor_name#date" from the first grouped row, or "" when no paid, visible,
      // unexpired radar exists.
      String query = null;
        String paymentDoctor = "";
        query = "SELECT (date || '.' || title || '.' || year) as date, doctor_name from (SELECT  (SELECT case cast (strftime('%m', (drpt.radarEndDateUtc)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end FROM dr_pt_selfMonitor) as title, strftime('%d', ((drpt.radarEndDateUtc))/1000.0, 'unixepoch', 'localtime') as date, " +
                "strftime('%Y', ((drpt.radarEndDateUtc))/1000.0, 'unixepoch', 'localtime') as year, pre.doctor_id, pre.doctor_name FROM dr_pt_selfMonitor as drpt, patient_on_radar_entity as pre " +
                "where drpt.doctorId = pre.doctor_id AND pre.payment_done = 1  and hideDoctorStatus = 0 and  drpt.radarEndDateUtc > (strftime( '%s', 'now', 'localtime')*1000) and pre.patient_id = ?" +
                " group by pre.doctor_id)";
        Cursor cur = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});

        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){
            String date = cur.getString(cur.getColumnIndex(KEY_DOCTOR_NAME))+"#"+cur.getString(cur.getColumnIndex("date"));
            paymentDoctor = date;

        }
        return paymentDoctor;
    }
    /* returns the first doctor of the patient whose health radar has not
    expired yet and is not paid
     */
    public static ChatEntity getStatusActivate(SQLiteDatabase mPatientDb, String patientId){
        ChatEntity entity = null;
        String query = null;
        // The radarEndDateUtc test rejects NULL, so doctors with no monitoring row drop out
        // despite the LEFT JOIN. LIMIT 1 means the loop runs once. The result is null when nothing
        // matches.
        query = "select pre.clinic_id, pre.doctor_id, pre.doctor_name, pre.patient_on_radar_sqlserver_id, pre.radarClinicName, pre.doctor_address, drpt.radarEndDateUtc from patient_on_radar_entity pre  LEFT JOIN " +
                " dr_pt_selfmonitor drpt on pre.doctor_id = drpt.doctorId WHERE pre.doctor_id != 1 and pre.clinic_id != 2010 and pre.hideDoctorStatus = 0 and pre.patient_id = ?" +
                " and drpt.radarEndDateUtc > (strftime( '%s', 'now', 'localtime')*1000) and payment_done = 0 group by pre.doctor_id LIMIT 1";
        Cursor c = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});
        if (c!=null && c.getCount() >0 && c.moveToFirst()) {
            entity = new ChatEntity();
            do {
                String doctorId = c.getString(c.getColumnIndex(KEY_DOCTOR_ID));
                String doctorName = c.getString(c.getColumnIndex(KEY_DOCTOR_NAME));
                String clinicId = c.getString(c.getColumnIndex(KEY_CLINIC_ID));
                String patientOnRadarSqlServerId = c.getString(c.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID));
                String radarClinicName = c.getString(c.getColumnIndex(KEY_RADAR_CLINIC_NAME));
                String address = c.getString(c.getColumnIndex(KEY_DOCTOR_ADDRESS));
                String radarEndDate = c.getString(c.getColumnIndex("radarEndDateUtc"));

                entity.setDoctorId(Integer.valueOf(doctorId));
                entity.setName(doctorName);
                entity.setClinicId(Integer.parseInt(clinicId));
                if(!TextUtils.isEmpty(patientOnRadarSqlServerId))
                    entity.setPatientOnRadarServerId(Integer.valueOf(patientOnRadarSqlServerId));
                entity.setRadarClinicName(radarClinicName);
                entity.setAddress(address);
                // An empty end date is stored as "0" so later numeric parsing has a value.
                entity.setRadarEndDate(TextUtils.isEmpty(radarEndDate) ? "0" : radarEndDate);

            } while (c.moveToNext());
        }
return entity;
    }
    public static String getPtDoctor(SQLiteDatabase mPatientDb, String patientId ){
        String query = null;
        String doctorName = "";
        query = "select "+KEY_DOCTOR_NAME+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE "+RadarPatientEntity.KEY_PATIENT_ID+"=?"+" and "+RadarPatientEntity.KEY_DOCTOR_ID+" != 1 Limit 1";
        Cursor cur = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});
        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){

            doctorName = cur.getString(cur.getColumnIndex(KEY_DOCTOR_NAME));

        }
        return doctorName;
    }
    public long getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(long payment_date) {
        this.payment_date = payment_date;
    }
    public static String addPrefix(String columnName)
    {
        // For example, addPrefix(KEY_STATUS) gives "patient_on_radar_entity.status".
        return TABLE_PATIENT_ON_RADAR +"."+columnName;
    }

    public static boolean isDoctorNameExists(int patientId,SQLiteDatabase dbReadablePatient){
        // A NULL hide status counts as visible here. Only the first matching row's doctor_id is
        // checked.
        boolean isDoctorNameExist = false;
        String query = "select "+KEY_DOCTOR_ID+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" where "+RadarPatientEntity.KEY_DOCTOR_ID+" != " +
                "1 and "+RadarPatientEntity.KEY_PATIENT_ID + " = ? AND (hideDoctorStatus != 1 or hideDoctorStatus IS NULL)";
        Cursor cur = dbReadablePatient.rawQuery(query, new String[]{String.valueOf(patientId)});

        if(cur != null && cur.getCount()>0) {
            cur.moveToFirst();
            if (cur.getInt(cur.getColumnIndex(RadarPatientEntity.KEY_DOCTOR_ID)) > 0)
                isDoctorNameExist = true;
        }

        return isDoctorNameExist;
    }
    public static String enroll(SQLiteDatabase mPatientDb, String patientId ){
        String query = null;
        String doctorName = "";

        // Picks the first visible doctor whose server id is 0 or NULL.
        query = " SELECT "+KEY_DOCTOR_NAME+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE "+RadarPatientEntity.KEY_DOCTOR_ID+
                " != 1 and " + RadarPatientEntity.KEY_CLINIC_ID +
                " != 2010 and " + KEY_HIDE_DOCTOR_STATUS +
               " = 0 and "+RadarPatientEntity.KEY_PATIENT_ID+" = ? and (" + KEY_PATIENT_ON_RADAR_SQL_SERVER_ID +
                " = 0 OR "+KEY_PATIENT_ON_RADAR_SQL_SERVER_ID+" is null) LIMIT 1";
        Cursor cur = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});
        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){
            doctorName = cur.getString(0);

        }
        return doctorName;
    }
    public static String expired(SQLiteDatabase mPatientDb, String patientId ){
        String query = null;
        String doctorName = "";

        // A NULL end date counts as expired. The comparison uses the same local-time-shifted now
        // as the track queries.
        query = " SELECT "+KEY_DOCTOR_NAME+" from "+RadarPatientEntity.TABLE_PATIENT_ON_RADAR+" WHERE "+RadarPatientEntity.KEY_DOCTOR_ID+ " != " +
                "1 and " + RadarPatientEntity.KEY_CLINIC_ID + " != 2010" +
                " and " + KEY_HIDE_DOCTOR_STATUS + " = 0 and " + RadarPatientEntity.KEY_PATIENT_ID + " = ? and ("+
                KEY_RADAR_END_DATE + " is NULL or "+RadarPatientEntity.KEY_RADAR_END_DATE+" < (strftime( '%s', 'now', 'localtime')*1000)) LIMIT 1";
        Cursor cur = mPatientDb.rawQuery(query, new String[]{String.valueOf(patientId)});
        if(cur != null && cur.getCount()>0 && cur.moveToFirst()){
            doctorName = cur.getString(0);

        }
        return doctorName;
    }

    public int getRemoteConsultationFlag() {
        return remoteConsultationFlag;
    }

    public void setRemoteConsultationFlag(int remoteConsultationFlag) {
        this.remoteConsultationFlag = remoteConsultationFlag;
    }
     public int getInPersonAppointment() {
         return inPersonAppointment;
     }

     public void setInPersonAppointment(int inPersonAppointment) {
         this.inPersonAppointment = inPersonAppointment;
     }

     public int getRemoteConsultationPayment() {
         return remoteConsultationPayment;
     }

     public void setRemoteConsultationPayment(int remoteConsultationPayment) {
         this.remoteConsultationPayment = remoteConsultationPayment;
     }

    /**
     * The caller owns the returned cursor: it is positioned on the first row and must be closed.
     * The result is null when nothing is unread.
     */
    public static Cursor getDataForNotification(int patientId, SQLiteDatabase dbReadablePatient){
       Cursor cur = dbReadablePatient.rawQuery("SELECT * FROM (SELECT  DISTINCT(count(cmp.stanzaId)) as count, " +
               "cmp.stanzaId, cmp.messgage_text, cmp.message_sender_receiver_user_id, pre.doctor_id, cmp.sender_receiver_id, cmp.direction, " +
               "cmp.read, cmp.received_date_time, cmp.status, cmp.date_created,\ncmp.date_updated, cmp.patient_id, pre.msg_time, pre.doctor_name, pre.radarEndDate" +
               " from chat_messages_patient as cmp LEFT JOIN " + RadarPatientEntity.TABLE_PATIENT_ON_RADAR + " as pre on " +
               " cmp.message_sender_receiver_user_id = pre.doctor_id where cmp.read = 0 and pre.patient_id = "+patientId +
               " GROUP by cmp.stanzaId) GROUP by doctor_id", null);
       if(cur != null && cur.getCount()>0) {
           cur.moveToFirst();
           return cur;
       }
        return  null;
    }

    public int getClinicOrgId() {
        return clinicOrgId;
    }

    public void setClinicOrgId(int clinicOrgId) {
        this.clinicOrgId = clinicOrgId;
    }

    public static ArrayList<DoctorSearchModelClass> getAllDoctor(SQLiteDatabase dbReadablePatient, Context mContext, int patient_id){
        String[] projection =
                {KEY_DOCTOR_ID, KEY_DOCTOR_NAME, KEY_DOCTOR_ADDRESS, KEY_DOCTOR_CELLPHONE, KEY_DOCTOR_DEGREE,
                        KEY_DOCTOR_SPECIALITY, KEY_DOCTOR_SPECIALITY_TODISPLAY, KEY_CLINIC_ID, KEY_RADAR_CLINIC_NAME,
                KEY_RADAR_CLINIC_ORG_NAME, KEY_DOCTOR_COUNTRY, KEY_IN_PERSON_PAYMENT_FLAG, KEY_REMOTE_CONSULTAION_PAYMENT_FLAG,
                        KEY_DOCTOR_STATE, KEY_DOCTOR_CITY, KEY_CLINIC_ORG_ID, KEY_ASK_FOR_TRIAGING, KEY_DOCTOR_EMAIL};

        // group by doctor_id keeps one row per doctor, and the outer ORDER BY sorts by name. The
        // patient_id argument is not used.
        String query = "Select pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pre.doctor_degree, pre.doctor_speciality, " +
                "pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.doctor_cellphone, pre.doctor_country, pre.doctor_email, " +
                "pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.radarClinicOrgName, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.askForTriaging, pre.msg_time, pre.radarClinicName  from " +
                "patient_on_radar_entity pre left join pt_visit pt on pre.doctor_id = pt.doctor_id where pre.doctor_id != 1 and " +
                "pre.specialityId != 41 and pre.clinic_id != 2010 and pre.hideDoctorStatus != 1 group by pre.doctor_id  " +
                "order by pre.doctor_name ASC, pt.torvovel_visited_on_utc DESC";


        Cursor mCursor = dbReadablePatient.rawQuery(query, null);
        ArrayList<DoctorSearchModelClass> doctorSearchModelClassArrayList = new ArrayList<DoctorSearchModelClass>();

        if (mCursor != null && mCursor.getCount()>0) {
            mCursor.moveToFirst();

            do {
                DoctorSearchModelClass doctorSearchModelClass = new DoctorSearchModelClass();
                doctorSearchModelClass.setDid(mCursor.getInt(mCursor.getColumnIndex(KEY_DOCTOR_ID)));
                doctorSearchModelClass.setCid(mCursor.getInt(mCursor.getColumnIndex(KEY_CLINIC_ID)));
                doctorSearchModelClass.setOrgId(mCursor.getInt(mCursor.getColumnIndex(KEY_CLINIC_ORG_ID)));
                doctorSearchModelClass.setDr(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_NAME)));
                doctorSearchModelClass.setSpecialty_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_SPECIALITY)));
                doctorSearchModelClass.setDr_specialist(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_TODISPLAY)));
                doctorSearchModelClass.setDegree(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
                doctorSearchModelClass.setName(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
                doctorSearchModelClass.setAddress(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                doctorSearchModelClass.setCity_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_CITY)));
                doctorSearchModelClass.setState_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_STATE)));
                doctorSearchModelClass.setCountry_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                doctorSearchModelClass.setCell_phone(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_CELLPHONE)));
                doctorSearchModelClass.setEmail(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
                doctorSearchModelClass.setRemoteConsultationFlag(mCursor.getInt(mCursor.getColumnIndex(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG)));
                doctorSearchModelClass.setInPersonAppointment(mCursor.getInt(mCursor.getColumnIndex(KEY_IN_PERSON_PAYMENT_FLAG)));
                doctorSearchModelClass.setRemoteConsultationPayment(mCursor.getInt(mCursor.getColumnIndex(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG)));
                doctorSearchModelClass.setOrgRemark(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_ORG_NAME)));
                doctorSearchModelClass.setClinicRemark(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_ORG_NAME)));
                doctorSearchModelClass.setAskForTriaging(mCursor.getInt(mCursor.getColumnIndex(KEY_ASK_FOR_TRIAGING)));
                doctorSearchModelClass.setLabel("Recently Used");
                doctorSearchModelClass.setDoctorNameColor(mContext.getColor(R.color.recent_used_dr_color));
                doctorSearchModelClass.setLocalDoctor(true);
                doctorSearchModelClassArrayList.add(doctorSearchModelClass);

            } while (mCursor.moveToNext());
        }

        return  doctorSearchModelClassArrayList;
    }

    public static ArrayList<DoctorSearchModelClass> getAllUnEnrolledDoctor(SQLiteDatabase dbReadablePatient, Context mContext, int patient_id, int patient_id_sec){
        String[] projection =
                {KEY_DOCTOR_ID, KEY_DOCTOR_NAME, KEY_DOCTOR_ADDRESS, KEY_DOCTOR_CELLPHONE, KEY_DOCTOR_DEGREE,
                        KEY_DOCTOR_SPECIALITY, KEY_DOCTOR_SPECIALITY_TODISPLAY, KEY_CLINIC_ID, KEY_RADAR_CLINIC_NAME,
                        KEY_RADAR_CLINIC_ORG_NAME, KEY_DOCTOR_COUNTRY, KEY_IN_PERSON_PAYMENT_FLAG, KEY_REMOTE_CONSULTAION_PAYMENT_FLAG,
                        KEY_DOCTOR_STATE, KEY_DOCTOR_CITY, KEY_CLINIC_ORG_ID, KEY_ASK_FOR_TRIAGING, KEY_DOCTOR_EMAIL};

        String query = "Select pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pre.doctor_degree, pre.doctor_speciality, " +
                "pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.doctor_cellphone, pre.doctor_country, pre.doctor_email, " +
                "pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.radarClinicOrgName, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.askForTriaging, pre.msg_time, pre.radarClinicName  from " +
                "patient_on_radar_entity pre where pre.doctor_id != 1 and pre.specialityId != 41 and pre.clinic_id != 2010 and " +
                "pre.hideDoctorStatus != 1 and (((pre.radarEndDate = '' or pre.radarEndDate is NULL OR pre.radarEndDate < "
                + System.currentTimeMillis() + ") and pre.patient_id = " + patient_id + " )|| pre.patient_id != " + patient_id
                + ") group by pre.doctor_id  order by pre.doctor_name ASC";


        Cursor mCursor = dbReadablePatient.rawQuery(query, null);
        ArrayList<DoctorSearchModelClass> doctorSearchModelClassArrayList = new ArrayList<DoctorSearchModelClass>();

        if (mCursor != null && mCursor.getCount()>0) {
            mCursor.moveToFirst();

            do {
                DoctorSearchModelClass doctorSearchModelClass = new DoctorSearchModelClass();
                doctorSearchModelClass.setDid(mCursor.getInt(mCursor.getColumnIndex(KEY_DOCTOR_ID)));
                doctorSearchModelClass.setCid(mCursor.getInt(mCursor.getColumnIndex(KEY_CLINIC_ID)));
                doctorSearchModelClass.setOrgId(mCursor.getInt(mCursor.getColumnIndex(KEY_CLINIC_ORG_ID)));
                doctorSearchModelClass.setDr(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_NAME)));
                doctorSearchModelClass.setSpecialty_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_SPECIALITY)));
                doctorSearchModelClass.setDr_specialist(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_TODISPLAY)));
                doctorSearchModelClass.setDegree(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
                doctorSearchModelClass.setName(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
                doctorSearchModelClass.setAddress(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                doctorSearchModelClass.setCity_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_CITY)));
                doctorSearchModelClass.setState_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_STATE)));
                doctorSearchModelClass.setCountry_name(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                doctorSearchModelClass.setCell_phone(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_CELLPHONE)));
                doctorSearchModelClass.setEmail(mCursor.getString(mCursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
                doctorSearchModelClass.setRemoteConsultationFlag(mCursor.getInt(mCursor.getColumnIndex(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG)));
                doctorSearchModelClass.setInPersonAppointment(mCursor.getInt(mCursor.getColumnIndex(KEY_IN_PERSON_PAYMENT_FLAG)));
                doctorSearchModelClass.setRemoteConsultationPayment(mCursor.getInt(mCursor.getColumnIndex(KEY_REMOTE_CONSULTAION_PAYMENT_FLAG)));
                doctorSearchModelClass.setOrgRemark(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_ORG_NAME)));
                doctorSearchModelClass.setClinicRemark(mCursor.getString(mCursor.getColumnIndex(KEY_RADAR_CLINIC_ORG_NAME)));
                doctorSearchModelClass.setAskForTriaging(mCursor.getInt(mCursor.getColumnIndex(KEY_ASK_FOR_TRIAGING)));
                doctorSearchModelClass.setLabel("Recently Used");
                doctorSearchModelClass.setDoctorNameColor(mContext.getColor(R.color.recent_used_dr_color));
                doctorSearchModelClass.setLocalDoctor(true);
                doctorSearchModelClassArrayList.add(doctorSearchModelClass);

            } while (mCursor.moveToNext());
        }

        return  doctorSearchModelClassArrayList;
    }



    /**
     * Does nothing if the doctor is already on the radar for this family patient. The selected
     * doctor is re-pointed to that patient before it is serialized, so the service receives the
     * family patient's id.
     */
    public static void savedDoctorBasedOnPatientFamily(PatientEntity patientEntity, PtMobAppointmentVO selDoctor, Context mContext){
        DbHelper dbHelper = DbHelper.getInstance(mContext);
        SQLiteDatabase dbReadble = dbHelper.getReadableDatabase();
        if(isDoctorExists(selDoctor.getApptDocId(), selDoctor.getApptClinicId(), patientEntity.getPatientID(), dbReadble))
            return;

        selDoctor.setPtId(patientEntity.getPatientID());
        selDoctor.setDoctorClinicMapStatus(1);
        selDoctor.setDoctorClinicMapId(-1);
        DoctorEntity doctorEntity = new DoctorEntity();
        doctorEntity.setClinicId(selDoctor.getApptClinicId());
        doctorEntity.setDoctorId(selDoctor.getApptDocId());
        doctorEntity.setDoctorName(selDoctor.getApptPhysio());
        doctorEntity.setPatientId(patientEntity.getPatientID());
        doctorEntity.setClinicName(selDoctor.getApptClinic());
        // The appointment's clinic name fills both the clinic and the organisation name.
        doctorEntity.setClinicOrgName(selDoctor.getApptClinic());
        doctorEntity.setClinicOrgId(selDoctor.getClinicOrgId());
        doctorEntity.setPaymentDone(0);
        doctorEntity.setDoctorDegree(selDoctor.getDrQualification());
        doctorEntity.setSpecialityName(selDoctor.getDrSpecialty());
        doctorEntity.setSpecialityNameToDisplay(selDoctor.getDrSpecialty());
        doctorEntity.setDoctorAddress(selDoctor.getPtAddress());
        doctorEntity.setDoctorCity(selDoctor.getCityName());
        doctorEntity.setClinicLocation(selDoctor.getClinicLocation());
        doctorEntity.setDoctorState(selDoctor.getStateName());
        doctorEntity.setDoctorCountry(selDoctor.getCountryName());
        doctorEntity.setMobileNo(selDoctor.getPtCellPhone());
        doctorEntity.setEmailID(selDoctor.getPtEmail());
        doctorEntity.setRemoteConsultationFlag(selDoctor.getRemoteConsultationFlag());
        doctorEntity.setInPersonAppointment(selDoctor.getInPersonAppointment());
        doctorEntity.setRemoteConsultationPayment(selDoctor.getRemoteConsultationPayment());
        doctorEntity.setAskForTriaging(selDoctor.getAskForTriaging());
        // The local row is written first, with payment_done 0. MapDoctorWithPatientService then
        // receives the doctor as JSON under "selectedDoc" and the patient under "family_patient".
        insertDoctorsOnRadar(doctorEntity, mContext.getContentResolver());

        Bundle extras = new Bundle();
        Gson gson = new Gson();
        extras.putSerializable("selectedDoc", gson.toJson(selDoctor));
        extras.putSerializable("family_patient", patientEntity);
        Intent intent = new Intent(mContext, MapDoctorWithPatientService.class);
        intent.putExtras(extras);
        mContext.startService(intent);
    }

    public static List<PtMobAppointmentVO> getAllFamilyDoctor(SQLiteDatabase dbReadablePatient){

        // The WHERE test on pt.remove_flag drops rows that have no matching patient row or a NULL
        // flag, even though the join is a LEFT JOIN. msg_time here is the latest visit time, not
        // the radar column of that name.
        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pt.first_name, pt.registration_date, " +
                "pre.doctor_degree, pre.doctor_speciality, pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.doctor_image, " +
                "pre.doctor_country, pre.doctor_email, pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.askForTriaging, pt.age, pt.user_dob, pt.torvovel_id, pre.radarClinicName, " +
                "pre.patient_on_radar_sqlserver_id, (SELECT max(torvovel_visited_on_utc) from pt_visit where patient_id = pt.patient_id and " +
                "doctor_id = pre.doctor_id and doctor_id !=1) as msg_time, pt.patient_name_color from patient_on_radar_entity pre " +
                "left join patient pt on pre.patient_id = pt.patient_id where pre.hideDoctorStatus != 1 and pt.remove_flag != 1 " +
                "order by msg_time DESC, pre.doctor_name ASC";

        List<PtMobAppointmentVO> ptMobAppointmentVOs = new ArrayList<>();

        Cursor patient_cursor = dbReadablePatient.rawQuery(query, null);
        Random r = new Random();
        HashMap<Integer, Integer> ptMapping = new HashMap<>();
        if (patient_cursor != null && patient_cursor.getCount()>0) {
            patient_cursor.moveToFirst();
            do{
               PtMobAppointmentVO vo = new PtMobAppointmentVO(patient_cursor, 1);
                vo.setDrQualification(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
                vo.setDrAddress(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                vo.setCityName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_CITY)));
                vo.setStateName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_STATE)));
                vo.setCountryName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                vo.setDrEmail(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
                vo.setPatientId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ID)));
                vo.setTorvovelId(patient_cursor.getInt(patient_cursor.getColumnIndex("torvovel_id")));
                vo.setPatientName(patient_cursor.getString(patient_cursor.getColumnIndex("first_name")));
                vo.setDob(patient_cursor.getString(patient_cursor.getColumnIndex("user_dob")));
                vo.setAge(patient_cursor.getString(patient_cursor.getColumnIndex("age")));
                vo.setDate(patient_cursor.getLong(patient_cursor.getColumnIndex(KEY_MSG_TIME)));
                vo.setColor(patient_cursor.getInt(patient_cursor.getColumnIndex("patient_name_color")));
                vo.setPatientOnRadarServerId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
                vo.setAmount(String.valueOf(patient_cursor.getLong(patient_cursor.getColumnIndex("registration_date"))));
                int apptDocId = vo.getApptDocId();
                boolean exist = false;
                // Linear scan per row, so building the list is quadratic in the row count. The
                // first row for a doctor and patient pair is kept, which is the one with the
                // latest msg_time under the query's ordering.
                for(int i=0;i<ptMobAppointmentVOs.size();i++){
                    if(ptMobAppointmentVOs.get(i).getApptDocId().intValue() == apptDocId && ptMobAppointmentVOs.get(i).getPatientId()==vo.getPatientId()){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    ptMobAppointmentVOs.add(vo);
                }

            } while (patient_cursor.moveToNext());
        }

        return  ptMobAppointmentVOs;
    }

    public static List<PtMobAppointmentVO> getAllFamilyDoctorList(int primaryPatientId,SQLiteDatabase dbReadablePatient, String excludeDoctor){

        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pt.first_name, pt.registration_date, " +
                "pre.doctor_degree, pre.doctor_speciality, pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.doctor_image, " +
                "pre.doctor_country, pre.doctor_email, pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.askForTriaging, pt.age, pt.user_dob, pt.torvovel_id, pre.radarClinicName, " +
                "pre.patient_on_radar_sqlserver_id, (SELECT max(torvovel_visited_on_utc) from pt_visit where patient_id = pt.patient_id and " +
                "doctor_id = pre.doctor_id and (doctor_id !=1 or doctor_id != " + excludeDoctor + ")) as msg_time, pt.patient_name_color " +
                "from patient_on_radar_entity pre left join patient pt on pre.patient_id = pt.patient_id where pre.hideDoctorStatus != 1 " +
                "and pt.remove_flag != 1 and pt.patient_id=" + primaryPatientId + " and pre.doctor_id != " + excludeDoctor +
                " order by msg_time DESC, pre.doctor_name ASC";
        System.out.println("query111111111111111"+query);
        List<PtMobAppointmentVO> ptMobAppointmentVOs = new ArrayList<>();

        Cursor patient_cursor = dbReadablePatient.rawQuery(query, null);
        Random r = new Random();
        HashMap<Integer, Integer> ptMapping = new HashMap<>();
        if (patient_cursor != null && patient_cursor.getCount()>0) {
            patient_cursor.moveToFirst();
            do{
                PtMobAppointmentVO vo = new PtMobAppointmentVO(patient_cursor, 1);
                vo.setDrQualification(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
                vo.setDrAddress(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                vo.setCityName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_CITY)));
                vo.setStateName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_STATE)));
                vo.setCountryName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                vo.setDrEmail(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
                vo.setPatientId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ID)));
                vo.setTorvovelId(patient_cursor.getInt(patient_cursor.getColumnIndex("torvovel_id")));
                vo.setPatientName(patient_cursor.getString(patient_cursor.getColumnIndex("first_name")));
                vo.setDob(patient_cursor.getString(patient_cursor.getColumnIndex("user_dob")));
                vo.setAge(patient_cursor.getString(patient_cursor.getColumnIndex("age")));
                vo.setDate(patient_cursor.getLong(patient_cursor.getColumnIndex(KEY_MSG_TIME)));
                vo.setColor(patient_cursor.getInt(patient_cursor.getColumnIndex("patient_name_color")));
                vo.setPatientOnRadarServerId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
                vo.setAmount(String.valueOf(patient_cursor.getLong(patient_cursor.getColumnIndex("registration_date"))));

                int apptDocId = vo.getApptDocId();
                boolean exist = false;
                for(int i=0;i<ptMobAppointmentVOs.size();i++){
                    if(ptMobAppointmentVOs.get(i).getApptDocId().intValue() == apptDocId && ptMobAppointmentVOs.get(i).getPatientId()==vo.getPatientId()){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    ptMobAppointmentVOs.add(vo);
                }

            } while (patient_cursor.moveToNext());
        }

        return  ptMobAppointmentVOs;
    }

    public static List<PtMobAppointmentVO> getAllFamilyDoctorNew(Cursor patient_cursor){

        List<PtMobAppointmentVO> ptMobAppointmentVOs = new ArrayList<>();


        if(patient_cursor.moveToFirst()) {
        do{
            PtMobAppointmentVO vo = new PtMobAppointmentVO(patient_cursor, 1);
            vo.setDrQualification(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
            vo.setDrAddress(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
            vo.setCityName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_CITY)));
            vo.setStateName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_STATE)));
            vo.setCountryName(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
            vo.setDrEmail(patient_cursor.getString(patient_cursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
            vo.setPatientId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ID)));
            vo.setTorvovelId(patient_cursor.getInt(patient_cursor.getColumnIndex("torvovel_id")));
            vo.setPatientName(patient_cursor.getString(patient_cursor.getColumnIndex("first_name")));
            vo.setDob(patient_cursor.getString(patient_cursor.getColumnIndex("user_dob")));
            vo.setAge(patient_cursor.getString(patient_cursor.getColumnIndex("age")));
            vo.setDate(patient_cursor.getLong(patient_cursor.getColumnIndex(KEY_MSG_TIME)));
            vo.setColor(patient_cursor.getInt(patient_cursor.getColumnIndex("patient_name_color")));
            vo.setPatientOnRadarServerId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
            vo.setAmount(String.valueOf(patient_cursor.getLong(patient_cursor.getColumnIndex("registration_date"))));
            vo.setPtcaseId(patient_cursor.getInt(patient_cursor.getColumnIndex("pt_case_id")));
            vo.setDoctorSpecialityId(patient_cursor.getInt(patient_cursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_ID)));
            int apptDocId = vo.getApptDocId();
            boolean exist = false;
            for (int i = 0; i < ptMobAppointmentVOs.size(); i++) {
                if (ptMobAppointmentVOs.get(i).getApptDocId().intValue() == apptDocId && ptMobAppointmentVOs.get(i).getPatientId() == vo.getPatientId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ptMobAppointmentVOs.add(vo);
            }

        } while (patient_cursor.moveToNext());
        }

        return  ptMobAppointmentVOs;
    }

    public static PtMobAppointmentVO getDoctorDetailById(int docId, int patientId,SQLiteDatabase dbReadablePatient){

        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pt.first_name, pt.registration_date, " +
                "pt.pt_case_id, pre.doctor_degree, pre.doctor_speciality, pre.doctor_address, pre.doctor_city, pre.doctor_state, " +
                "pre.doctor_image, pre.doctor_country, pre.doctor_email, pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, " +
                "pre.inPersonAppointment, pre.remoteConsultationPayment, pre.clinicOrgId, pre.askForTriaging, pre.disclaimer_status, " +
                "pt.age, pt.user_dob, pt.torvovel_id, pre.radarClinicName, pre.patient_on_radar_sqlserver_id, pre.specialityId, " +
                "(SELECT max(torvovel_visited_on_utc) from pt_visit where patient_id = pt.patient_id and doctor_id = pre.doctor_id) as msg_time " +
                "from patient_on_radar_entity pre left join  patient pt on pre.patient_id = pt.patient_id where pre.doctor_id != 1 and " +
                "pre.hideDoctorStatus != 1 AND pre.doctor_id = " + docId + " AND pre.patient_id = " + patientId +
                " order by msg_time DESC, pre.doctor_name ASC limit 1";

        // When nothing matches, an empty PtMobAppointmentVO is returned rather than null.
        PtMobAppointmentVO patient_cursor =  new PtMobAppointmentVO();
        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        Random r = new Random();
        HashMap<Integer, Integer> ptMapping = new HashMap<>();
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do{
                patient_cursor = new PtMobAppointmentVO(cursor, 1);
                patient_cursor.setDrQualification(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_DEGREE)));
                patient_cursor.setDrAddress(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                patient_cursor.setCityName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_CITY)));
                patient_cursor.setStateName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_STATE)));
                patient_cursor.setCountryName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                patient_cursor.setDrEmail(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_EMAIL)));
                patient_cursor.setPatientId(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID)));
                patient_cursor.setTorvovelId(cursor.getInt(cursor.getColumnIndex("torvovel_id")));
                patient_cursor.setPatientName(cursor.getString(cursor.getColumnIndex("first_name")));
                patient_cursor.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                patient_cursor.setAge(cursor.getString(cursor.getColumnIndex("age")));
                patient_cursor.setDate(cursor.getLong(cursor.getColumnIndex(KEY_MSG_TIME)));
                patient_cursor.setDisclaimerStatus(cursor.getInt(cursor.getColumnIndex(KEY_DISCLAIMER_STATUS)));
                patient_cursor.setPatientOnRadarServerId(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
                patient_cursor.setAmount(String.valueOf(cursor.getLong(cursor.getColumnIndex("registration_date"))));
                patient_cursor.setPtcaseId(cursor.getInt(cursor.getColumnIndex("pt_case_id")));
                patient_cursor.setDoctorSpecialityId(cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_ID)));

            } while (cursor.moveToNext());

        }
        return patient_cursor;
    }

    public static ArrayList<PtMobAppointmentVO> getRemovedDoctors(SQLiteDatabase dbReadablePatient){

        ArrayList<PtMobAppointmentVO> ptMobAppointmentVOs = new ArrayList<>();

        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pt.first_name, pre.doctor_image, " +
                "pre.clinicOrgId, pt.torvovel_id, pre.radarClinicName, pt.patient_name_color from patient_on_radar_entity pre " +
                "left join patient pt on pre.patient_id = pt.patient_id where pre.doctor_id != 1 and pre.hideDoctorStatus = 1 " +
                "order by msg_time DESC, pre.doctor_name ASC";

        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        Random r = new Random();
          HashMap<Integer, Integer> ptMapping = new HashMap<>();
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do{
                PtMobAppointmentVO vo = new PtMobAppointmentVO(cursor, 1);
                vo.setPatientId(cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID)));
                vo.setTorvovelId(cursor.getInt(cursor.getColumnIndex("torvovel_id")));
                vo.setPatientName(cursor.getString(cursor.getColumnIndex("first_name")));
                vo.setColor(cursor.getInt(cursor.getColumnIndex("patient_name_color")));


                int apptDocId = vo.getApptDocId();
                boolean exist = false;
                for(int i=0;i<ptMobAppointmentVOs.size();i++){
                    if(ptMobAppointmentVOs.get(i).getApptDocId().intValue() == apptDocId && ptMobAppointmentVOs.get(i).getPatientId()==vo.getPatientId()){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    ptMobAppointmentVOs.add(vo);
                }

            } while (cursor.moveToNext());
        }
        return ptMobAppointmentVOs;
    }

    public static RadarPatientEntity getPaymentStatus(int patId, int docId, SQLiteDatabase dbReadablePatient){
        // The case order decides the track. A server id of exactly 0 gives 1 whatever the dates. A
        // future end date gives 2 if unpaid and 3 if paid. A NULL or past end date gives 4. A NULL
        // server id, an end date equal to now, or a payment_done other than 0 or 1 with a future
        // end date leaves track NULL, and getInt then reads it as 0.
        String cursorQuery = "SELECT " + KEY_RADAR_END_DATE + ", " + KEY_PAYMENT_DONE + ", case WHEN " + KEY_PATIENT_ON_RADAR_SQL_SERVER_ID + " = 0 THEN 1" +
                " WHEN ("+KEY_RADAR_END_DATE+" > (strftime( '%s', 'now', 'localtime')*1000) and "+KEY_PAYMENT_DONE+" = 0) THEN 2" +
                " WHEN "+KEY_RADAR_END_DATE +" > (strftime( '%s', 'now', 'localtime')*1000) and "+KEY_PAYMENT_DONE+" = 1 THEN 3" +
                " WHEN ("+KEY_RADAR_END_DATE+" is NULL or ("+KEY_RADAR_END_DATE+" < (strftime( '%s', 'now', 'localtime')*1000))) THEN 4 END track,  " +
                ""+KEY_PATIENT_ON_RADAR_SQL_SERVER_ID+" from " + RadarPatientEntity.TABLE_PATIENT_ON_RADAR + " WHERE " + KEY_DOCTOR_ID + " = " + docId +
                " and " + RadarPatientEntity.KEY_PATIENT_ID + " = " + patId;

        Cursor cur = dbReadablePatient.rawQuery(cursorQuery, null);
        RadarPatientEntity entity = new RadarPatientEntity();
        entity.setActiveStatus(0);
        entity.setPatientOnRadarServerId(0);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            entity.setActiveStatus(cur.getInt(cur.getColumnIndex("track")));
            // The radar end date is returned in created_date_time_utc. Callers must read it with
            // getCreated_date_time_utc(). If no row matches, activeStatus and the server id stay
            // at their preset 0.
            entity.setCreated_date_time_utc(cur.getLong(cur.getColumnIndex(KEY_RADAR_END_DATE)));
            entity.setPayment_done(cur.getInt(cur.getColumnIndex(KEY_PAYMENT_DONE)));
            entity.setPatientOnRadarServerId(cur.getInt(cur.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
        }

        return entity;
    }

    public static int  getHlthRdrDctrSatus( int patId, SQLiteDatabase dbReadablePatient){
        // Returns the highest track over the patient's doctors, with doctor_id 1 left out, or 0
        // when there are none. Rows with a NULL track read as 0.
        String cursorQuery = "SELECT " + KEY_RADAR_END_DATE + ", " + KEY_PAYMENT_DONE + ", case WHEN " + KEY_PATIENT_ON_RADAR_SQL_SERVER_ID + " = 0 THEN 1" +
                " WHEN ("+KEY_RADAR_END_DATE+" > (strftime( '%s', 'now', 'localtime')*1000) and "+KEY_PAYMENT_DONE+" = 0) THEN 2" +
                " WHEN "+KEY_RADAR_END_DATE +" > (strftime( '%s', 'now', 'localtime')*1000) and "+KEY_PAYMENT_DONE+" = 1 THEN 3" +
                " WHEN ("+KEY_RADAR_END_DATE+" is NULL or ("+KEY_RADAR_END_DATE+" < (strftime( '%s', 'now', 'localtime')*1000))) THEN 4 END track" +
                " from " + RadarPatientEntity.TABLE_PATIENT_ON_RADAR +" WHERE "+ " " + KEY_DOCTOR_ID + " != " + 1+" AND " + RadarPatientEntity.KEY_PATIENT_ID + " = " + patId;

        Cursor cur = dbReadablePatient.rawQuery(cursorQuery, null);
        int maxTrackValue = 0;
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                int trackValue = cur.getInt(cur.getColumnIndex("track"));

                if (trackValue > maxTrackValue) {
                    maxTrackValue = trackValue;
                }
            } while (cur.moveToNext());
        }

        return maxTrackValue;
    }
    public static ArrayList<PtMobAppointmentVO> getHealthRadarDoctorsList(int patientId, SQLiteDatabase dbReadablePatient){

        // lastEnteredRecord is the patient's latest health-monitoring update, so every doctor in
        // the list gets the same value.
        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pre.doctor_degree, pre.payment_done, " +
                "pre.status, pre.doctor_speciality, pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.radarEndDate, pre.doctor_country, " +
                "pre.doctor_email, pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.radarClinicName, pre.patient_on_radar_sqlserver_id, pre.is_show_doctor, " +
                "(SELECT max(message_date_time_utc) from chat_messages_patient WHERE deleted =0 and sender_receiver_id = pre.doctor_id AND patient_id = "
                + patientId + " and message_type = 'monitoring_data_review') as review_time, (Select updatedDateTimeUTC from pt_health_monitoring where patient_id = "
                + patientId + " order by updatedDateTimeUTC desc limit 1) as lastEnteredRecord from patient_on_radar_entity pre where pre.doctor_id != 1 " +
                "and pre.is_show_doctor != 0 and pre.hideDoctorStatus != 1 AND pre.patient_id = " + patientId +
                " AND pre.patient_on_radar_sqlserver_id > 0 and (pre.radarEndDate is not NULL or pre.radarEndDate > 0) group by pre.doctor_id";

        ArrayList<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();
        Cursor cursor = dbReadablePatient.rawQuery(query, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
                do {
                    PtMobAppointmentVO doctor = new PtMobAppointmentVO();
                    doctor.setApptDocId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))));
                    doctor.setApptPhysio(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                    doctor.setApptClinicId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CLINIC_ID))));
                    doctor.setDrAddress(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                    doctor.setPatientOnRadarServerId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID))));
                    doctor.setCountryName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                    doctor.setApptTypeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PAYMENT_DONE))));
                    doctor.setDate(cursor.getLong(cursor.getColumnIndex(RadarPatientEntity.KEY_RADAR_END_DATE)));
                    doctor.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
                    doctor.setDrSpecialty(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_TODISPLAY)));
                    doctor.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                    doctor.setInPersonAppointment(cursor.getInt(cursor.getColumnIndex(KEY_IN_PERSON_PAYMENT_FLAG)));
                    // getLong reads a NULL subquery result as 0, so the Long is never null and a
                    // missing review becomes 0.
                    Long time = cursor.getLong(cursor.getColumnIndex("review_time"));
                    Long lastEnteredRecordTime = cursor.getLong(cursor.getColumnIndex("lastEnteredRecord"));
                    if (time != null && time > 0) {
                        doctor.setReferralUpdatedOnUTC(time);
                    } else {
                        doctor.setReferralUpdatedOnUTC(0L);
                    }
                    if (lastEnteredRecordTime != null && lastEnteredRecordTime > 0) {
                        doctor.setLastUpdatedOnUTC(lastEnteredRecordTime);
                    } else {
                        doctor.setLastUpdatedOnUTC(0L);
                    }
                    doctor.setHealthRADARSlotEntities(getHealthRADARSlots(patientId, Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))), doctor.getApptStatus(),dbReadablePatient));

                    doctorList.add(doctor);
                } while (cursor.moveToNext());
            }

        return doctorList;
    }

    public static ArrayList<PtMobAppointmentVO> getMonitoringDoctorsList(int patientId, SQLiteDatabase dbReadablePatient){

        String query = "Select distinct pre.doctor_name, pre.doctor_id, pre.patient_id, pre.clinic_id, pre.doctor_degree, pre.payment_done, " +
                "pre.status, pre.doctor_speciality, pre.doctor_address, pre.doctor_city, pre.doctor_state, pre.radarEndDate, pre.doctor_country, " +
                "pre.doctor_email, pre.doctor_speciality_todisplay, pre.remoteConsultationFlag, pre.inPersonAppointment, " +
                "pre.remoteConsultationPayment, pre.clinicOrgId, pre.radarClinicName, pre.patient_on_radar_sqlserver_id, pre.is_show_doctor, " +
                "(SELECT max(message_date_time_utc) from chat_messages_patient WHERE deleted =0 and message_sender_receiver_user_id = pre.doctor_id AND patient_id = "
                + patientId + " and message_type = 'monitoring_data_review') as review_time from patient_on_radar_entity pre where pre.doctor_id != 1 " +
                "and pre.hideDoctorStatus != 1 AND pre.patient_id = " + patientId + " AND pre.patient_on_radar_sqlserver_id > 0 group by pre.doctor_id";

        ArrayList<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();
        Cursor cursor = dbReadablePatient.rawQuery(query, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                PtMobAppointmentVO doctor = new PtMobAppointmentVO();
                doctor.setApptDocId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))));
                doctor.setApptPhysio(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                doctor.setApptClinicId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CLINIC_ID))));
                doctor.setDrAddress(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                doctor.setPatientOnRadarServerId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID))));
                doctor.setCountryName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                doctor.setApptTypeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PAYMENT_DONE))));
                doctor.setDate(cursor.getLong(cursor.getColumnIndex(RadarPatientEntity.KEY_RADAR_END_DATE)));
                doctor.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
                doctor.setDrSpecialty(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_TODISPLAY)));
                doctor.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                doctor.setInPersonAppointment(cursor.getInt(cursor.getColumnIndex(KEY_IN_PERSON_PAYMENT_FLAG)));
                Long time = cursor.getLong(cursor.getColumnIndex("review_time"));
                if (time != null && time > 0) {
                    doctor.setReferralUpdatedOnUTC(time);
                } else {
                    doctor.setReferralUpdatedOnUTC(0L);
                }
                doctor.setIsShowDoctor(cursor.getInt(cursor.getColumnIndex(IS_SHOW_DOCTOR)));
                doctor.setHealthRADARSlotEntities(getHealthRADARSlots(patientId, Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))), doctor.getApptStatus(),dbReadablePatient));

                doctorList.add(doctor);
            } while (cursor.moveToNext());
        }

        return doctorList;
    }
    /**
     * The caller keeps ownership of the cursor. The patient id for each slot lookup comes from the
     * row, not from an argument.
     */
    public static ArrayList<PtMobAppointmentVO> parseMonitoringDoctorsList(Cursor cursor, SQLiteDatabase dbReadablePatient){


        ArrayList<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                PtMobAppointmentVO doctor = new PtMobAppointmentVO();
                doctor.setApptDocId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))));
                doctor.setApptPhysio(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                doctor.setApptClinicId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CLINIC_ID))));
                doctor.setDrAddress(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ADDRESS)));
                doctor.setPatientOnRadarServerId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID))));
                doctor.setCountryName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                doctor.setApptTypeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PAYMENT_DONE))));
                doctor.setDate(cursor.getLong(cursor.getColumnIndex(RadarPatientEntity.KEY_RADAR_END_DATE)));
                doctor.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
                doctor.setDrSpecialty(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_SPECIALITY_TODISPLAY)));
                doctor.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                doctor.setInPersonAppointment(cursor.getInt(cursor.getColumnIndex(KEY_IN_PERSON_PAYMENT_FLAG)));
                long time = cursor.getLong(cursor.getColumnIndex("review_time"));
                if (time  > 0) {
                    doctor.setReferralUpdatedOnUTC(time);
                } else {
                    doctor.setReferralUpdatedOnUTC(0L);
                }
                doctor.setIsShowDoctor(cursor.getInt(cursor.getColumnIndex(IS_SHOW_DOCTOR)));
                doctor.setHealthRADARSlotEntities(getHealthRADARSlots(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PATIENT_ID))), Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID))), doctor.getApptStatus(),dbReadablePatient));

                doctorList.add(doctor);
            } while (cursor.moveToNext());
        }

        return doctorList;
    }

    public static ArrayList<HealthRADARSlotEntity> getHealthRADARSlots(int patientId, int doctor_id, Integer apptStatus,SQLiteDatabase dbReadablePatient){

        // Produces one slot per monitoring end date, newest first. startDate is "dd-Mon-yyyy".
        // endDate is "dd-Mon" while the radar is still running and "dd-Mon-yyyy" once it has
        // ended. color is '#FFC000' for a running radar and '#A5A0A0' otherwise.
        String query = "Select distinct  pre.status, pre.payment_done, drpt.radarStartDateUtc, pre.radarEndDate, pre.patient_on_radar_sqlserver_id, " +
                "(SELECT max(message_date_time_utc) from chat_messages_patient WHERE deleted =0 and message_sender_receiver_user_id = pre.doctor_id AND patient_id = "
                + patientId
                + " and message_type = 'monitoring_data_review') as review_time, " +
                "strftime('%d', (drpt.radarStartDateUtc)/1000.0, 'unixepoch', 'localtime') ||'-'|| " +
                "(SELECT case cast (strftime('%m', (radarStartDateUtc)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan'" +
                " when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) ||'-'|| " +
                "strftime('%Y', (drpt.radarStartDateUtc)/1000.0, 'unixepoch', 'localtime') as startDate, " +
                "case WHEN pre.radarEndDate > CAST(strftime('%s', 'now', 'localtime') as long)*1000 " +
                "then strftime('%d', (pre.radarEndDate)/1000.0, 'unixepoch', 'localtime') ||'-'||" +
                " (SELECT case cast (strftime('%m', (pre.radarEndDate)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan'" +
                " when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) " +
                " else " +
                "strftime('%d', (pre.radarEndDate)/1000.0, 'unixepoch', 'localtime') ||'-'|| " +
                "(SELECT case cast (strftime('%m', (pre.radarEndDate)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' " +
                "when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) ||'-'|| " +
                "strftime('%Y', (pre.radarEndDate)/1000.0, 'unixepoch', 'localtime') end as endDate, " +
                "case WHEN pre.radarEndDate > CAST(strftime('%s', 'now', 'localtime') as long)*1000 then '#FFC000' else '#A5A0A0' end as color, " +
                "drpt.complaintId, drpt.categoryName from patient_on_radar_entity pre LEFT JOIN dr_pt_selfMonitor " +
                "drpt on drpt.patientId = pre.patient_id and drpt.doctorId = pre.doctor_id " +
                "where pre.doctor_id != 1 and pre.hideDoctorStatus != 1 AND pre.doctor_id = " + doctor_id +
                " AND pre.patient_id = " + patientId +
                " AND pre.patient_on_radar_sqlserver_id > 0 group by drpt.radarEndDateUtc ORDER BY drpt.radarEndDateUtc DESC ";

        ArrayList<HealthRADARSlotEntity> slotList = new ArrayList<HealthRADARSlotEntity>();
        Cursor cursor = dbReadablePatient.rawQuery(query, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                HealthRADARSlotEntity slot = new HealthRADARSlotEntity();
                slot.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                slot.setPaymentDone(cursor.getInt(cursor.getColumnIndex(KEY_PAYMENT_DONE)));
                slot.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                slot.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                slot.setColorToSet(cursor.getString(cursor.getColumnIndex("color")));
                slot.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                // With no monitoring row, the LEFT JOIN yields NULL start date, complaint and
                // category; getInt reads a NULL complaintId as 0.
                slot.setComplaintName(cursor.getString(cursor.getColumnIndex("categoryName")));
                slot.setRadarEndDateUtc(cursor.getLong(cursor.getColumnIndex(KEY_RADAR_END_DATE)));
                slot.setRadarSQLServerId(cursor.getLong(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID)));
                slot.setApptStatus(apptStatus);

                slotList.add(slot);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return slotList;
    }

    /**
     * ContentValues binds the boolean as 1 or 0. The monitoring lists read it with getInt, and
     * getHealthRadarDoctorsList skips rows where it is 0. New rows default to 1.
     */
    public static void updateIsShowHideDoctor(int doctorId, int patientId, boolean isShow, SQLiteDatabase dbWriteablePatient) {
        ContentValues cv = new ContentValues();
        cv.put(IS_SHOW_DOCTOR, isShow);
        int updated = dbWriteablePatient.update(TABLE_PATIENT_ON_RADAR, cv,
                KEY_DOCTOR_ID + " = ? AND "+ KEY_PATIENT_ID + "=?", new String[]{String.valueOf(doctorId), String.valueOf(patientId)});
    }

    public static void updateRadarExpiration(int patientOnRadarSqlServerId, long radarEndDate , ContentResolver resolver) {

        ContentValues cv = new ContentValues();

        // Matched by server id alone, so every local row carrying that id gets the new end date.
        cv.put(KEY_RADAR_END_DATE, radarEndDate);

        int update = resolver.update(PatientEntityContentProvider.DOCTOR_LIST_URI, cv,
                KEY_PATIENT_ON_RADAR_SQL_SERVER_ID + "=? ", new String[]{String.valueOf(patientOnRadarSqlServerId)});

        Log.e("update", "update :::"+update);
    }

    /**
     * When no review message exists, the passed-in text is returned unchanged.
     */
    public static String reviewString(int patientId, String reviewed, SQLiteDatabase dbReadablePatient) {
        String query = "Select pre." + KEY_DOCTOR_ID + ", pre." + KEY_DOCTOR_NAME + ", cmp.message_date_time_utc" +
                " from chat_messages_patient cmp Left join " + TABLE_PATIENT_ON_RADAR + " pre " +
                "on cmp.message_sender_receiver_user_id = pre." + KEY_DOCTOR_ID + " where  cmp.deleted =0 " +
                "AND cmp.patient_id = " + patientId + " and " +
                "cmp.message_type = 'monitoring_data_review' " +
                "order by cmp.message_date_time_utc desc limit 1 ";

        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String doctorName = cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME));
            long time =cursor.getLong(cursor.getColumnIndex("message_date_time_utc"));
            reviewed = doctorName + " reviewed on " +Helper.getDateDifference(time, "");
        }

        return reviewed;
    }

    /**
     * Returns true when there is no row or when the stored end date is 0, NULL or otherwise not
     * above 0.
     */
    public static boolean isToAddDoctor(int doctor_id, int patientId, SQLiteDatabase dbReadablePatient) {
        String query = "Select "+KEY_RADAR_END_DATE+" from "+TABLE_PATIENT_ON_RADAR+" " +
                " where "+KEY_DOCTOR_ID+" = "+doctor_id+" "+
                " and "+KEY_PATIENT_ID+"= "+patientId;
        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        long radarEndDate = 0;
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            radarEndDate = cursor.getLong(cursor.getColumnIndex(KEY_RADAR_END_DATE));
        }

        if(radarEndDate > 0)
            return false;
        else
            return true;
    }

    /**
     * Rows with a NULL hideDoctorStatus are not counted, because NULL != 1 is not true.
     */
    public static int getDoctorCount(Integer patientId, Integer docId, SQLiteDatabase dbReadablePatient){
        String query = "SELECT count( "+KEY_DOCTOR_ID+" ) as count FROM "+TABLE_PATIENT_ON_RADAR+" WHERE "+
                KEY_PATIENT_ID+" = "+patientId+" and (" + KEY_DOCTOR_ID + " !=1 and "+KEY_DOCTOR_ID+" != "+ docId+") and hideDoctorStatus != 1 ";
        System.out.println("getDoctorCountquery==========="+query);
        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        if(cursor != null  && cursor.getCount()>0){
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
        return 0;
    }

    public static String getHealthRadarUpdatedTime(int patientId,DbHelper patientDbHelper){
            String healthUpdatedString = "";
        // Rows with complaintId 60000 are left out. The result is "" when the patient has no other
        // rows.
        String query = "Select updatedDateTimeUTC from pt_health_monitoring where "+
                "patient_id = "+patientId+" and complaintId != 60000 order by updatedDateTimeUTC desc limit 1";
        Cursor c = patientDbHelper.getReadableDatabase().rawQuery(query, null);
        if (c!=null && c.getCount() >0){
            c.moveToFirst();
            healthUpdatedString = Helper.getDateDifference(c.getLong(c.getColumnIndex("updatedDateTimeUTC")),"");
        }
        return healthUpdatedString;
    }

    public static int getSubscriptionCount(int patientID, SQLiteDatabase dbReadablePatient){
        // Counts paid radars whose end date is later than the local-time-shifted now.
        String query = "SELECT count(pre."+KEY_DOCTOR_ID+") as count from patient_on_radar_entity as pre WHERE pre."+KEY_PATIENT_ID
                +" = "+patientID+" and pre."+KEY_PAYMENT_DONE+" = 1 and pre."+KEY_RADAR_END_DATE+" > CAST(strftime('%s', " +
                "'now', 'localtime') as long)*1000";

        Cursor cursor = dbReadablePatient.rawQuery(query, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
        return 0;
    }
}
