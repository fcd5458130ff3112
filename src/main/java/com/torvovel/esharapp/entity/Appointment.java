/*
 * Keeps a local SQLite table of a patient's appointments in step with the server and reads it back
 * for the app's screens. It holds the column names, the CREATE statement and a Serializable bean,
 * plus static methods that write and query the table. Server JSON goes through insertAppointment,
 * which sends each item to insertNewAppointment or updateAppointment depending on whether its
 * appt_id is already stored, and attaches any payment history not yet tied to an appointment. The
 * sync_flag column tracks sync state: writes store the caller's flag, deletePendingApptInLocalDB
 * sets it to 1, getAppointmentsForSync reads the rows with 1, and updateSyncFlagInLocalDB sets
 * them back to 0. Several methods take two database handles, reading from one and writing to the
 * other, so callers must pass both.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serializable bean for one appointment, plus static helpers that take their database handles as
 * arguments. The helpers share no state except the static connection detector.
 */
public class Appointment implements Serializable {
    public static final String TABLE_APPOINTMENT = "appointment";
    /**
     * Static and shared by every caller. insertNewAppointment replaces it on each call with a
     * detector built from that call's Context.
     */
    static ConnectionDetector cd;
    private static final long serialVersionUID = 1L;
    // Labels for all table columns
    public static final String KEY_ID = "id";
    public static final String KEY_COMPLAINT_NAME = "complaintName";
    public static final String KEY_REPLY_STATUS = "referralReplyStatus";
    public static final String KEY_SYNC_FLAG = "sync_flag";
    public static final String KEY_PT_NAME = "pt_name";
    public static final String KEY_PT_AGE = "pt_age";
    public static final String KEY_CLINIC_NAME = "clinic_name";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_PT_EMAIL = "pt_email";
    public static final String KEY_PT_CELLPHONE = "pt_cell_phone";
    public static final String KEY_PT_APPT_DATE = "pt_appt_date";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STATUS_NAME = "status_name";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_PATIENT_ID = "pt_id";
    public static final String KEY_APPT_ID = "appt_id";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_NOTES = "appt_notes";
    public static final String KEY_APPT_Y = "appt_y";
    public static final String KEY_HEIGHT = "appt_height";
    public static final String KEY_START_INDEX = "appt_start_index";
    public static final String KEY_CURRENT_DATE_TIME = "current_date";
    public static final String KEY_UPDATED_DATE_TIME = "updated_date";
    public static final String KEY_CREATED_BY = "created_by";
    public static final String KEY_UPDATED_BY = "updated_by";
    public static final String KEY_REFERENCE_NO = "reference_no";
    public static final String KEY_UPDATED_DATE_TIME_UTC = "updated_date_utc";
    public static final String KEY_CURRENT_DATE_TIME_UTC = "current_date_utc";
    public static final String KEY_APPT_DATE_UTC = "appt_date_utc";
    public static final String KEY_APPT_PKG_GROUP_ID = "appt_pkg_group_id";
    public static final String KEY_APPT_GROUP_ID = "appt_group_id";
    public static final String KEY_APPOINTMENT_SLOT = "availableSlot";
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_PAYMENT_ID = "payment_id";
    public static final String KEY_AMOUNT = "amount";

    private String ptName;
    /**
     * Starts at 0, the same as the DEFAULT 0 on the referralReplyStatus column, so a bean that is
     * never given a value agrees with a row inserted without one.
     */
    private int referralReplyStatus = 0;
    public String getPtAge() {
        return ptAge;
    }

    public void setPtAge(String ptAge) {
        this.ptAge = ptAge;
    }

    private String ptAge;
    private String apptId;
    private String ptEmail;
    private String ptCellphone;
    private Integer ptStatus;
    private String ptStatusName;
    private String clinicName;
    private String docName;
    private Integer docId;
    private Integer clinicId;
    private Integer syncFlag;
    private String apptGroupId;
    private String apptPkgGroupId;
    private String complaintName;

    public String getApptId() {
        return apptId;
    }

    public void setApptId(String apptId) {
        this.apptId = apptId;
    }

    public String getPtName() {
        return ptName;
    }

    public void setPtName(String ptName) {
        this.ptName = ptName;
    }

    public String getPtEmail() {
        return ptEmail;
    }

    public void setPtEmail(String ptEmail) {
        this.ptEmail = ptEmail;
    }

    public String getPtCellphone() {
        return ptCellphone;
    }

    public void setPtCellphone(String ptCellphone) {
        this.ptCellphone = ptCellphone;
    }

    public Integer getPtStatus() {
        return ptStatus;
    }

    public void setPtStatus(Integer ptStatus) {
        this.ptStatus = ptStatus;
    }

    public String getPtStatusName() {
        return ptStatusName;
    }

    public void setPtStatusName(String ptStatusName) {
        this.ptStatusName = ptStatusName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public Integer getDocId() {
        return docId;
    }

    public void setDocId(Integer docId) {
        this.docId = docId;
    }

    public Integer getClinicId() {
        return clinicId;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    /**
     * appt_id is NOT NULL but not UNIQUE, so several rows can share one appt_id. Callers prevent
     * duplicates by checking isAppExist before inserting. The numeric id is a local autoincrement
     * key that no method here reads. The UTC columns are declared "Long", which gives them NUMERIC
     * affinity in SQLite, so the epoch-millisecond values are still stored as integers and MAX()
     * and range comparisons on them are numeric. An insert that leaves out any NOT NULL column,
     * such as status, clinic_id, appt_y or start_time, fails.
     */
    public static final String TABLE_APPOINTMENT_STRING =
            "CREATE TABLE " + TABLE_APPOINTMENT + "("
                    + KEY_APPT_ID + " TEXT NOT NULL,"
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + KEY_PT_NAME + " TEXT ,"
                    + KEY_DOCTOR_NAME + " TEXT ,"
                    + KEY_CLINIC_NAME + " TEXT ,"
                    + KEY_STATUS_NAME + " TEXT ,"
                    + KEY_PT_EMAIL + " TEXT,"
                    + KEY_PT_CELLPHONE + " TEXT,"
                    + KEY_STATUS + " INTEGER NOT NULL,"
                    + KEY_DOCTOR_ID + " INTEGER ,"
                    + KEY_CLINIC_ID + " INTEGER NOT NULL,"
                    + KEY_PATIENT_ID + " INTEGER NOT NULL,"
                    + KEY_SYNC_FLAG + " INTEGER NOT NULL,"
                    + KEY_CURRENT_DATE_TIME + " TEXT,"
                    + KEY_APPT_GROUP_ID + " TEXT,"
                    + KEY_APPT_PKG_GROUP_ID + " TEXT,"
                    + KEY_PT_AGE + " TEXT,"
                    + KEY_END_TIME + " TEXT,"
                    + KEY_NOTES + " TEXT,"
                    + KEY_APPT_Y + " INTEGER NOT NULL,"
                    + KEY_HEIGHT + " INTEGER NOT NULL,"
                    + KEY_START_INDEX + " INTEGER NOT NULL,"
                    + KEY_START_TIME + " TEXT NOT NULL,"
                    + KEY_PT_APPT_DATE + " TEXT NOT NULL,"
                    + KEY_APPT_DATE_UTC + " Long,"
                    + KEY_UPDATED_DATE_TIME + " TEXT,"
                    + KEY_CREATED_BY + " TEXT,"
                    + KEY_UPDATED_BY + " TEXT,"
                    + KEY_REFERENCE_NO + " TEXT,"
                    + KEY_CURRENT_DATE_TIME_UTC + " Long,"
                    + KEY_UPDATED_DATE_TIME_UTC + " Long,"
                    + KEY_APPOINTMENT_SLOT + " INTEGER,"
                    + KEY_TRANSACTION_ID + " TEXT,"
                    + KEY_PAYMENT_ID + " TEXT,"
                    + KEY_AMOUNT + " TEXT,"
                    + KEY_COMPLAINT_NAME + " TEXT,"
                    + KEY_REPLY_STATUS + " INTEGER DEFAULT 0)";

    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    private String paymentId;

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    //create Doctor appointments List
    public static boolean addDocApptList(ArrayList<PtMobAppointmentVO> docApptsArrayList,SQLiteDatabase db)
    {
        // Bulk-inserts a doctor's appointment list, one row per element in list order, with no
        // existence check, so calling it twice for the same appointments stores each one twice. It
        // always returns true, whatever the inserts did.
        int i=0;
        for (i = 0; i < docApptsArrayList.size(); i++) {
            PtMobAppointmentVO apptListObj = docApptsArrayList.get(i);

            // contentvalues java class
            ContentValues values = new ContentValues();
            values.put(KEY_APPT_ID, apptListObj.getApptId());
            values.put(KEY_PT_NAME, apptListObj.getPtName());
            values.put(KEY_DOCTOR_NAME, apptListObj.getApptPhysio());

            values.put(KEY_CLINIC_NAME, apptListObj.getApptClinic());
            values.put(KEY_STATUS_NAME, apptListObj.getApptStatusName());
            values.put(KEY_STATUS, apptListObj.getApptStatus());
            values.put(KEY_PT_EMAIL, apptListObj.getPtEmail());
            values.put(KEY_PT_CELLPHONE, apptListObj.getPtCellPhone());
            values.put(KEY_DOCTOR_ID, apptListObj.getApptDocId());
            values.put(KEY_CLINIC_ID, apptListObj.getApptClinicId());
            values.put(KEY_START_TIME, apptListObj.getApptTime());
            values.put(KEY_PATIENT_ID, apptListObj.getPtId());
            values.put(KEY_APPT_Y, apptListObj.getY());
            values.put(KEY_HEIGHT, apptListObj.getHeight());
            values.put(KEY_START_INDEX, apptListObj.getStartIndex());
            // Stored with sync_flag 0, so getAppointmentsForSync never picks these rows up for
            // upload.
            values.put(KEY_SYNC_FLAG, 0);
            // current_date and updated_date hold Timestamp.toString text (yyyy-mm-dd
            // hh:mm:ss.fffffffff), while the two _utc columns hold epoch milliseconds. Each value
            // reads the clock on its own, so the four can differ by a few milliseconds.
            Timestamp stamp = new Timestamp(new Date().getTime());
            values.put(KEY_CURRENT_DATE_TIME, stamp.toString());
            values.put(KEY_UPDATED_DATE_TIME, new Timestamp(new Date().getTime()).toString());
            Timestamp cureenttstamp = new Timestamp(new Date().getTime());
            values.put(KEY_CURRENT_DATE_TIME_UTC, cureenttstamp.getTime());
            Timestamp updatedtstamp = new Timestamp(new Date().getTime());
            values.put(KEY_UPDATED_DATE_TIME_UTC, updatedtstamp.getTime());
            // Only the local date string is stored. appt_date_utc, end_time and notes are not set
            // here, so these rows keep NULL appt_date_utc and fail the appt_date_utc conditions in
            // getAppointmentQueryOnTabChange.
            values.put(KEY_PT_APPT_DATE, ConstantDef.globalDateFormat.format(apptListObj.getApptDate()));
            // inserting row and getting last inserted id
            long rowID = db.insert(TABLE_APPOINTMENT, null, values);
            Log.e(Long.valueOf(rowID).toString(), "This is inserted Row ID"+apptListObj.getApptDate().toString());
        }

        return true;
    }
    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getApptGroupId() {
        return apptGroupId;
    }

    public void setApptGroupId(String apptGroupId) {
        this.apptGroupId = apptGroupId;
    }

    public String getApptPkgGroupId() {
        return apptPkgGroupId;
    }

    public void setApptPkgGroupId(String apptPkgGroupId) {
        this.apptPkgGroupId = apptPkgGroupId;
    }

    /**
     * Returns 1 when at least one row has the given appt_id and 0 otherwise, including when the
     * cursor is null. Duplicate rows still give 1, not the row count.
     */
    public static int isAppExist(String apptId,SQLiteDatabase db) {

        String sqlQuerry = "SELECT pt_id FROM " + TABLE_APPOINTMENT + " WHERE "+ KEY_APPT_ID + "="+apptId;
        // The id is bound as a parameter. Because apptId is a String, String.valueOf picks the
        // Object overload, so a null id is bound as the text "null" and matches no real
        // appointment.
        Cursor cursor = db.rawQuery("select * from appointment where appt_id = ?",
                new String[] {String.valueOf(apptId)});
        if (cursor == null){
            return 0;
        }
        int count = cursor.getCount();
        // The cursor is closed after reading the count and before the branch, so both return paths
        // release it.
        cursor.close();
        if (count>0) {
            return 1;
        }
        else {
            return 0;
        }

    }

    /*
   This method is used for inserting/updating
   appointments list for a particular patient
    */

    public static ArrayList<PtMobAppointmentVO> insertAppointment(JSONArray apptList, SQLiteDatabase db,
                                                                  SQLiteDatabase clinicDoctorDb, Context context,
                                                                  int insert_or_update, int activeDoctorID, boolean isUpdateXML) throws JSONException
    {
        // Returns one entry per JSON element, in input order. Each entry is a fresh
        // PtMobAppointmentVO with only its appointment id set, not the parsed data. A null or
        // empty array returns an empty list and writes nothing.
        ArrayList<PtMobAppointmentVO> apptVOList=new ArrayList<>();
        PtMobAppointmentVO apptObj;
        if(apptList!=null&&apptList.length()>0) {
            // Only obtained when there is at least one element. It is used to ask whether each
            // appointment's doctor and clinic pair is already known locally.
            DbHelper dbHelper=DbHelper.getInstance(context);

            Gson gson = new Gson();
            boolean mapActiveDoctor = false;
            for (int i=0;i<apptList.length();i++) {

                // Each element must be a JSON object, otherwise getJSONObject throws
                // JSONException. The exception leaves the method after earlier elements have
                // already been written, because no transaction spans the loop.
                String apptJsonObj=apptList.getJSONObject(i).toString();
                apptObj=gson.fromJson(apptJsonObj, PtMobAppointmentVO.class);
                // Whether the appointment exists is checked in clinicDoctorDb, while the insert or
                // update that follows is run on db. The routing is correct only when the row it
                // looks for is in clinicDoctorDb.
                int isExists = isAppExist(apptObj.getApptId(),clinicDoctorDb);
                // Becomes true as soon as any element's doctor and clinic pair exists, and never
                // goes back to false within the call.
                if(dbHelper.isDoctorExists(apptObj.getApptDocId(),  apptObj.getApptClinicId()) && !mapActiveDoctor) {
                    mapActiveDoctor = true;
                }
                // An unknown appt_id is inserted and a known one is updated. Both paths receive
                // insert_or_update as the sync_flag value to store.
                if (isExists == 0)
                    apptVOList.add(insertNewAppointment(apptObj, db, context, insert_or_update, clinicDoctorDb, isUpdateXML));
                else
                    apptVOList.add(updateAppointment(apptObj, db, insert_or_update, clinicDoctorDb, isUpdateXML,context));
            }
            // Called at most once per call, after every element has been written, however many
            // elements matched a known doctor.
            if(mapActiveDoctor) {
                Helper.getRadarDoctors(context);
            }
        }
        return apptVOList;
    }

    /**

     * This method is used for gettting Appointments  data for a particular date for the first login
     */

    public static ArrayList<PtMobAppointmentVO> getAppointmentsFirstLogin(Integer ptId,
                                                                           SQLiteDatabase db, long dateLong,
                                                                           long startDateLong, long endDateLong,
                                                                           int getAppointmentsOrder, SQLiteDatabase clinicDoctorDb)
    {


        // Takes the latest appt_date_utc of the patient's rows from clinicDoctorDb. The same value
        // is later compared with endDateLong to decide whether the stored future end date grows.
        long maxAppointmentRange=getMaxAppointmentDate(ptId,clinicDoctorDb);
        System.out.println("start date"+new Date(startDateLong)+"end date" +
                new Date(endDateLong)+"maxAppointmentRange"+new Date(maxAppointmentRange));

        String selectQuery=null;
        try {
            // A ParseException is only printed, which leaves selectQuery null. Orders other than 0
            // and 1 also give null, as the query builder notes.
            selectQuery=getAppointmentQueryOnTabChange(ptId,getAppointmentsOrder,startDateLong,maxAppointmentRange);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        PtMobAppointmentVO apptObj;
        ArrayList<PtMobAppointmentVO> apptVoList=new ArrayList<PtMobAppointmentVO>();
        // Copies every column the query selects into a VO, one per row, in the query's ORDER BY
        // order. getInt on an SQL NULL doctor_id gives 0 rather than null.
        if (cursor.moveToFirst()) {
            do {
                String ptApptStartTime = cursor.getString(cursor.getColumnIndex(KEY_START_TIME));
                // The date will be in dd-MMM-yyyy format(Format of the date in which it is saved)
                String appointmentDate = cursor.getString(cursor.getColumnIndex(KEY_PT_APPT_DATE));

                String docName = cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME));
                Integer apptStatus = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
                String apptStatusName = cursor.getString(cursor.getColumnIndex(KEY_STATUS_NAME));
                String apptId = cursor.getString(cursor.getColumnIndex(KEY_APPT_ID));
                String ptName = cursor.getString(cursor.getColumnIndex(KEY_PT_NAME));
                String clinicName = cursor.getString(cursor.getColumnIndex(KEY_CLINIC_NAME));
                Integer clinicId = cursor.getInt(cursor.getColumnIndex(KEY_CLINIC_ID));
                Integer docId = cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID));
                Integer ptId1 = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID));
                Integer appointmentY = cursor.getInt(cursor.getColumnIndex(KEY_APPT_Y));
                String ptApptEndTime = cursor.getString(cursor.getColumnIndex(KEY_END_TIME));
                Integer appointmentHeight = cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT));
                Integer appointmentStartIndex = cursor.getInt(cursor.getColumnIndex(KEY_START_INDEX));
                String notes = cursor.getString(cursor.getColumnIndex(KEY_NOTES));
                // Changes only the returned object, never the stored row. A status name of "Web
                // Check-In", in any letter case, is shown as "At Clinic", and its notes are
                // replaced with the same text. getAppointmentsForSync does not do this.
                if (apptStatusName.equalsIgnoreCase("Web Check-In")) {
                    apptStatusName = "At Clinic";
                    notes="At Clinic";
                }
                String apptRefNo =  cursor.getString(cursor.getColumnIndex(KEY_REFERENCE_NO));
                int syncFlag =  cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FLAG));
                // The 18 constructor arguments are positional. Their order must match the
                // PtMobAppointmentVO constructor exactly, and getAppointmentsForSync passes them
                // in the same order.
                apptObj = new PtMobAppointmentVO(ptApptStartTime,appointmentDate,docName,apptStatus,
                        apptStatusName,apptId,ptName,clinicName,clinicId,docId,ptId1,appointmentY,
                        ptApptEndTime,appointmentHeight,appointmentStartIndex,notes,apptRefNo,syncFlag);

                apptVoList.add(apptObj);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        // Moves the tracked future end date forward only. Example: endDateLong is 30 days ahead
        // and the patient's latest appointment is 45 days ahead, so the 45-day value is written.
        // If the latest appointment is 20 days ahead, nothing changes.
        if(maxAppointmentRange>endDateLong)
        {
            updateFutureEndDate(ptId, maxAppointmentRange,clinicDoctorDb);
        }
        return apptVoList;
    }


    /*
  This method is used for reading the local appointments
  that still have to be synced (sync_flag = 1)
  */
    public static ArrayList<PtMobAppointmentVO> getAppointmentsForSync(Integer ptId,
                                                                       SQLiteDatabase db, long startDateLong,
                                                                       long endDateLong, long endDateOriginal)
    {



        // Selects every row of the patient with sync_flag = 1, with no date or status filter and
        // no ORDER BY, so the row order is whatever SQLite returns. The three date arguments do
        // not appear in the query.
        String selectQuery = "SELECT start_time , pt_appt_date , doctor_name , status , status_name ,"
                + " appt_id , pt_name , clinic_name , clinic_id , doctor_id , pt_id , appt_y ,"
                + " end_time , appt_height , appt_start_index , reference_no , sync_flag , appt_notes "
                + "FROM " + TABLE_APPOINTMENT +
                " WHERE "+ KEY_PATIENT_ID + "=" + ptId
                + " AND " + KEY_SYNC_FLAG + "=" + 1 ;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        PtMobAppointmentVO apptObj;
        ArrayList<PtMobAppointmentVO> apptVoList=new ArrayList<PtMobAppointmentVO>();
        if (cursor.moveToFirst()) {
            do {
                String ptApptStartTime = cursor.getString(cursor.getColumnIndex(KEY_START_TIME));
                // The date will be in dd-MMM-yyyy format(Format of the date in which it is saved)
                String appointmentDate = cursor.getString(cursor.getColumnIndex(KEY_PT_APPT_DATE));

                String docName = cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME));
                Integer apptStatus = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
                String apptStatusName = cursor.getString(cursor.getColumnIndex(KEY_STATUS_NAME));
                String apptId = cursor.getString(cursor.getColumnIndex(KEY_APPT_ID));
                String ptName = cursor.getString(cursor.getColumnIndex(KEY_PT_NAME));
                String clinicName = cursor.getString(cursor.getColumnIndex(KEY_CLINIC_NAME));
                Integer clinicId = cursor.getInt(cursor.getColumnIndex(KEY_CLINIC_ID));
                Integer docId = cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID));
                Integer ptId1 = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID));
                Integer appointmentY = cursor.getInt(cursor.getColumnIndex(KEY_APPT_Y));
                String ptApptEndTime = cursor.getString(cursor.getColumnIndex(KEY_END_TIME));
                Integer appointmentHeight = cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT));
                Integer appointmentStartIndex = cursor.getInt(cursor.getColumnIndex(KEY_START_INDEX));
                String notes = cursor.getString(cursor.getColumnIndex(KEY_NOTES));
                String apptRefNo =  cursor.getString(cursor.getColumnIndex(KEY_REFERENCE_NO));
                int syncFlag =  cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FLAG));
                // Same positional constructor call as in getAppointmentsFirstLogin. Here the
                // stored status name and notes are returned unchanged.
                apptObj = new PtMobAppointmentVO(ptApptStartTime,appointmentDate,docName,apptStatus,
                        apptStatusName,apptId,ptName,clinicName,clinicId,docId,ptId1,appointmentY,
                        ptApptEndTime,appointmentHeight,appointmentStartIndex,notes,apptRefNo,syncFlag);
                apptVoList.add(apptObj);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return apptVoList;
    }


    /*
  This method is used for inserting
  new appointments in appointment table
  if that particular appointment id doesn't
  exists in the table
  */
    private static PtMobAppointmentVO insertNewAppointment(PtMobAppointmentVO apptObj, SQLiteDatabase db,
                                                           Context context, int insert_or_update,
                                                           SQLiteDatabase clinicDoctorDb, boolean isUpdateXML)
    {
        // Replaces the static detector shared by every caller of this class.
        cd = new ConnectionDetector(context);
        // insert a new Appointment record in appointment table
        PaymentHistoryContract phObj=PaymentHistoryContract.getPaymentHistoryData(apptObj.getPtId(),
                apptObj.getApptDocId(),clinicDoctorDb);

        if(phObj!=null&&!TextUtils.isEmpty(phObj.getReferenceNumber()))
        {
            if(TextUtils.isEmpty(phObj.getAppt_id()))
            {
                PaymentHistoryContract.updateAppointmentId(phObj.getReferenceNumber(),
                        apptObj.getApptId(),DbHelper.getInstance(context).getWritableDatabase());
                apptObj.setTransactionId(phObj.getReferenceNumber());
                apptObj.setAmount(phObj.getServicePrice()+"");
            }
        }
        boolean isInternetPresent = cd.isConnectingToInternet();
        // contentvalues java class
        ContentValues values = new ContentValues();
        // Fills the new row from the parsed server object. pt_age is not set here, so only
        // updateAppointment writes it.
        values.put(KEY_APPT_ID, apptObj.getApptId());
        values.put(KEY_PT_NAME, apptObj.getPtName());
        values.put(KEY_DOCTOR_NAME, apptObj.getApptPhysio());

        values.put(KEY_CLINIC_NAME, apptObj.getApptClinic());
        values.put(KEY_STATUS_NAME, apptObj.getApptStatusName());
        values.put(KEY_STATUS, apptObj.getApptStatus());
        values.put(KEY_PT_EMAIL, apptObj.getPtEmail());
        values.put(KEY_PT_CELLPHONE, apptObj.getPtCellPhone());
        values.put(KEY_DOCTOR_ID, apptObj.getApptDocId());
        values.put(KEY_CLINIC_ID, apptObj.getApptClinicId());
        values.put(KEY_START_TIME, apptObj.getApptTime());
        values.put(KEY_END_TIME, apptObj.getEndTime());
        // The caller's flag is stored as sync_flag. Passing 1 makes the row show up in
        // getAppointmentsForSync, and passing 0 does not.
        values.put(KEY_SYNC_FLAG,insert_or_update);
        values.put(KEY_PATIENT_ID, apptObj.getPtId());
        values.put(KEY_APPT_Y, apptObj.getY());
        values.put(KEY_HEIGHT, apptObj.getHeight());
        values.put(KEY_START_INDEX, apptObj.getStartIndex());
        values.put(KEY_NOTES, apptObj.getNotes());
        // Both text timestamps and both _utc columns take the server's referralUpdatedOnUTC, not
        // the device clock. The record-screen readers later return current_date_utc through
        // setReferralUpdatedOnUTC, so the value makes a round trip.
        values.put(KEY_CURRENT_DATE_TIME, new Timestamp(apptObj.getReferralUpdatedOnUTC()).toString());
        String apptCreatedDateUpdated =new Timestamp(apptObj.getReferralUpdatedOnUTC()).toString();
        values.put(KEY_UPDATED_DATE_TIME, apptCreatedDateUpdated);
        values.put(KEY_CURRENT_DATE_TIME_UTC, apptObj.getReferralUpdatedOnUTC());
        values.put(KEY_UPDATED_DATE_TIME_UTC, apptObj.getReferralUpdatedOnUTC());
        values.put(KEY_PT_APPT_DATE, ConstantDef.globalDateFormat.format(apptObj.getApptDate()));
        // The formatted date and the start time, for example "dd-MMM-yyyy" plus " 9:30 AM", are
        // parsed with the pattern dd-MMM-yyyy h:mm a in the device's default time zone. The
        // result, in epoch milliseconds, goes into appt_date_utc. Parsing succeeds only if
        // globalDateFormat produces text that matches the first part of that pattern.
        String apptdate = ConstantDef.globalDateFormat.format(apptObj.getApptDate()) + " " + apptObj.getApptTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy h:mm a");
        try {
            Date mDate = sdf.parse(apptdate);
            Long timeEpoch = mDate.getTime();
            values.put(KEY_APPT_DATE_UTC, timeEpoch);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // updated_by and created_by are added only when not null. On an insert, leaving them out
        // gives the same NULL as putting null.
        if(apptObj.getUpdatedBy()!=null) {
            values.put(KEY_UPDATED_BY, apptObj.getUpdatedBy());
        }
        if(apptObj.getCreatedBy()!=null)
            values.put(KEY_CREATED_BY, apptObj.getCreatedBy());
        values.put(KEY_REFERENCE_NO, apptObj.getApptReferenceNo());
        values.put(KEY_APPOINTMENT_SLOT, apptObj.getAvailableSlot());
        values.put(KEY_TRANSACTION_ID, apptObj.getTransactionId());
        values.put(KEY_PAYMENT_ID, apptObj.getPaymentId());
        values.put(KEY_AMOUNT, apptObj.getAmount());
        // complaintName and referralReplyStatus are written only here, because updateAppointment
        // does not include them. Later server updates therefore never change these two columns.
        values.put(KEY_COMPLAINT_NAME, apptObj.getComplaintName());
        values.put(KEY_REPLY_STATUS, apptObj.getReferralReplyStatus());
        // inserting row and getting last inserted id
        long rowID = db.insert(TABLE_APPOINTMENT, null, values);
        // The returned object carries only the appointment id, whether or not the insert
        // succeeded.
        PtMobAppointmentVO vo=new PtMobAppointmentVO();
        vo.setAppointmentId(apptObj.getApptId());
        return vo;
    }

    /*
  This method is used for updating
  appointments in appointment table
  if that particular appointment id exists
  in the table
  */

    private static PtMobAppointmentVO updateAppointment(PtMobAppointmentVO apptObj, SQLiteDatabase db,
                                                        int insert_or_update_flag,
                                                        SQLiteDatabase clinicDoctorDb, boolean isUpdateXML, Context context) {
        // These locals repeat the column names of the matching KEY_ constants. KEY_APPT_ID_AFT is
        // a where clause with one placeholder, bound below to the appointment id.
        String KEY_SYNC_FLAG_AF = "sync_flag";
        String KEY_APPT_DATE_UTC_AF = "appt_date_utc";
        String KEY_PT_NAME_AF = "pt_name";
        String KEY_NOTES_AF = "appt_notes";
        String KEY_PT_EMAIL_AF = "pt_email";
        String KEY_PT_CELLPHONE_AF = "pt_cell_phone";
        String KEY_DOCTOR_NAME_AF = "doctor_name";
        String KEY_DOCTOR_ID_AF = "doctor_id";
        String KEY_CLINIC_ID_AF = "clinic_id";
        String KEY_CLINIC_NAME_AF = "clinic_name";
        String KEY_STATUS_AF = "status";
        String KEY_STATUS_NAME_AF = "status_name";
        String KEY_START_TIME_AF = "start_time";
        String KEY_PT_APPT_DATE_AF = "pt_appt_date";
        String KEY_END_TIME_AF = "end_time";
        String KEY_APPT_ID_AFT = "appt_id = ?";
        String KEY_UPDATED_DATE_TIME_AF = "updated_date";
        String KEY_UPDATED_DATE_TIME_UTC_AF = "updated_date_utc";

        // Same payment-history linking as in insertNewAppointment. An unclaimed payment record is
        // tied to this appointment, and its reference number and price take the place of the
        // transaction id and amount parsed from the server.
        PaymentHistoryContract phObj=PaymentHistoryContract.getPaymentHistoryData(apptObj.getPtId(),
                apptObj.getApptDocId(),clinicDoctorDb);

        if(phObj!=null&&!TextUtils.isEmpty(phObj.getReferenceNumber()))
        {
            if(TextUtils.isEmpty(phObj.getAppt_id()))
            {
                PaymentHistoryContract.updateAppointmentId(phObj.getReferenceNumber(),
                        apptObj.getApptId(),DbHelper.getInstance(context).getWritableDatabase());
                apptObj.setTransactionId(phObj.getReferenceNumber());
                apptObj.setAmount(phObj.getServicePrice()+"");
            }
        }

        // contentvalues java class
        ContentValues values = new ContentValues();
        // Rewrites the status, patient contact fields, date, times, layout values, notes, doctor,
        // clinic and payment fields. current_date, current_date_utc, created_by, pt_id,
        // complaintName and referralReplyStatus are not in the values, so they keep what was first
        // inserted.
        values.put(KEY_STATUS_AF, apptObj.getApptStatus());
        values.put(KEY_STATUS_NAME_AF, apptObj.getApptStatusName());
        values.put(KEY_PT_NAME_AF, apptObj.getPtName());
        values.put(KEY_PT_EMAIL_AF, apptObj.getPtEmail());
        values.put(KEY_PT_CELLPHONE_AF, apptObj.getPtCellPhone());
        values.put(KEY_PT_APPT_DATE_AF, ConstantDef.globalDateFormat.format(apptObj.getApptDate()));
        values.put(KEY_START_TIME_AF, apptObj.getApptTime());
        values.put(KEY_END_TIME_AF, apptObj.getEndTime());
        // The only place in this class that writes the pt_age column.
        values.put(Appointment.KEY_PT_AGE, apptObj.getPtAge());





        values.put(KEY_APPT_Y, apptObj.getY());


        values.put(KEY_HEIGHT, apptObj.getHeight());
        values.put(KEY_START_INDEX, apptObj.getStartIndex());
        values.put(KEY_NOTES_AF, apptObj.getNotes());

        // Same date and time parse as in insertNewAppointment. On failure the column is left out
        // of the update, so the row keeps its previous appt_date_utc instead of becoming NULL.
        String apptdate = ConstantDef.globalDateFormat.format(apptObj.getApptDate()) + " " + apptObj.getApptTime();


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy h:mm a");
        try {
            Date mDate = sdf.parse(apptdate);
            Long timeEpoch = mDate.getTime();
            values.put(KEY_APPT_DATE_UTC_AF, timeEpoch);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        values.put(KEY_DOCTOR_NAME_AF, apptObj.getApptPhysio());
        values.put(KEY_CLINIC_NAME_AF, apptObj.getApptClinic());
        values.put(KEY_DOCTOR_ID_AF, apptObj.getApptDocId());
        values.put(KEY_CLINIC_ID_AF, apptObj.getApptClinicId());
        // Unlike insertNewAppointment, the updated timestamps come from the device clock at update
        // time, not from the server's referralUpdatedOnUTC.
        Timestamp stamp = new Timestamp(new Date().getTime());
        values.put(KEY_UPDATED_DATE_TIME_AF, stamp.toString());
        Timestamp updatedtstamp = new Timestamp(new Date().getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC_AF, updatedtstamp.getTime());
        // The sync_flag is overwritten with the caller's value. An update with 0 therefore clears
        // a pending local change that has not been synced yet.
        values.put(KEY_SYNC_FLAG_AF,insert_or_update_flag);
        values.put(KEY_REFERENCE_NO, apptObj.getApptReferenceNo());
        if(apptObj.getUpdatedBy()!=null)
            values.put(KEY_UPDATED_BY, apptObj.getUpdatedBy());
        // updating row
        values.put(KEY_REFERENCE_NO, apptObj.getApptReferenceNo());
        values.put(KEY_APPOINTMENT_SLOT, apptObj.getAvailableSlot());
        values.put(KEY_TRANSACTION_ID, apptObj.getTransactionId());
        values.put(KEY_PAYMENT_ID, apptObj.getPaymentId());
        values.put(KEY_AMOUNT, apptObj.getAmount());
        // Rewrites every row that has this appt_id. The number of affected rows is not used, so
        // when no row matches nothing is written and no error is raised.
        db.update(TABLE_APPOINTMENT, values, KEY_APPT_ID_AFT,
                new String[] {String.valueOf(apptObj.getApptId()) } );
        PtMobAppointmentVO vo=new PtMobAppointmentVO();
        vo.setAppointmentId(apptObj.getApptId());

        return vo;
    }


    /**
     * This method is used for updating
     * SyncFlagInLocalDB as 0(which is Updated in Server)
     */

    public static void updateSyncFlagInLocalDB(ArrayList<PtMobAppointmentVO> apptArrayList,
                                               SQLiteDatabase db) throws JSONException {



        // Sets sync_flag back to 0 after the server has accepted the rows, and stamps both updated
        // columns with the device time. A null or empty list does nothing.
        if(apptArrayList!=null&&apptArrayList.size()>0) {
            for (int i=0;i<apptArrayList.size();i++) {

                PtMobAppointmentVO apptObj=apptArrayList.get(i);

                // contentvalues java class
                ContentValues values = new ContentValues();
                values.put(Appointment.KEY_SYNC_FLAG,0);
                Timestamp stamp = new Timestamp(new Date().getTime());
                values.put(KEY_UPDATED_DATE_TIME, stamp.toString());

                Timestamp updatedtstamp = new Timestamp(new Date().getTime());
                values.put(KEY_UPDATED_DATE_TIME_UTC, updatedtstamp.getTime());

                // Rows are matched on appt_id using getAppointmentId(). Ids with no stored row
                // update nothing.
                db.update(Appointment.TABLE_APPOINTMENT, values, Appointment.KEY_APPT_ID + " = ?",
                        new String[] {String.valueOf(apptObj.getAppointmentId()) } );
            }
        }

    }
    /**
     * This method is used for updating
     * local db based on pending appointments
     * from server db
     * @param ptId
     */
    public static void deletePendingApptInLocalDB(List<PtMobAppointmentVO> pendingAppsForDeleteArrayList,
                                                  SQLiteDatabase db, int ptId, String moduleName, SQLiteDatabase clinicDoctorDb) throws JSONException {


        // Marks pending appointments as cancelled locally, then lowers the stored
        // requested-appointment count by one. The count is read from clinicDoctorDb and written
        // back on db.
        int requestedApptcount = 0;
        if(pendingAppsForDeleteArrayList!=null&&pendingAppsForDeleteArrayList.size()>0) {
            for (int i=0;i<pendingAppsForDeleteArrayList.size();i++) {

                PtMobAppointmentVO apptObj=pendingAppsForDeleteArrayList.get(i);

                // An element is handled only when it is flagged for deletion and its status is 16
                // or 0. Any other status is skipped even when flagged.
                if(!apptObj.isDeletePendingAppt())
                    continue;

                if(apptObj.getApptStatus()!=16&&
                        apptObj.getApptStatus()!=0)
                    continue;

                // status 16 becomes 19 ("Deleted"), status 0 becomes 17 ("Patient Cancellation")
                ContentValues values = new ContentValues();
                // Sets sync_flag to 1 so that getAppointmentsForSync returns the status change for
                // upload. Its status also moves out of the list that getRequestedApptCount counts.
                values.put(Appointment.KEY_SYNC_FLAG,1);
                if(apptObj.getApptStatus() == 16) {
                    values.put(Appointment.KEY_STATUS, 19);
                    values.put(Appointment.KEY_STATUS_NAME, "Deleted");
                }
                if(apptObj.getApptStatus() == 0) {
                    values.put(Appointment.KEY_STATUS, 17);
                    values.put(Appointment.KEY_STATUS_NAME, "Patient Cancellation");
                }

                Timestamp stamp = new Timestamp(new Date().getTime());
                values.put(KEY_UPDATED_DATE_TIME, stamp.toString());

                Timestamp updatedtstamp = new Timestamp(new Date().getTime());
                values.put(KEY_UPDATED_DATE_TIME_UTC, updatedtstamp.getTime());

                db.update(Appointment.TABLE_APPOINTMENT, values, Appointment.KEY_APPT_ID + " = ?",
                        new String[] {String.valueOf(apptObj.getAppointmentId()) } );
            }

            // Reads the count from the track_sync_date_time row with status 1 for this patient and
            // module. The module name is bound as a parameter.
            String selectQuery = "SELECT requested_appt_count from track_sync_date_time where "
                    +"patient_id" + "=" + ptId
                    +" AND " + "status" + "=" + "1"
                    +" AND " + "module_name" + "= ?";
            Cursor cursor = clinicDoctorDb.rawQuery(selectQuery, new String[] {String.valueOf(moduleName)});
            if (cursor != null) {
                cursor.moveToFirst();
            }

            // When several rows match, the loop keeps the value of the last one read. When none
            // match, the count stays 0 and no decrement happens.
            if (cursor.moveToFirst()) {
                do {
                    requestedApptcount = cursor.getInt(cursor.getColumnIndex("requested_appt_count"));
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            // Decrements once per call, not once per cancelled appointment, and even when every
            // element was skipped, as long as the list was non-empty. Example: a stored count of 3
            // becomes 2. A count of 0 is never lowered below 0.
            if(requestedApptcount > 0){

                ContentValues values = new ContentValues();
                values.put("requested_appt_count", requestedApptcount-1);
                // The update filters only on patient and module, not on status = 1. Every track
                // row for that pair gets the decremented value.
                db.update("track_sync_date_time",values,  "patient_id" + "=" + ptId +
                        " and " + "module_name" + "= ?", new String[] {String.valueOf(moduleName)});

            }


        }

    }

    /**
     * Returns the number of rows stored for the patient rather than a boolean, so 0 means the
     * patient has no appointments stored.
     */
    public static int isApptTableEmpty(Integer ptID,SQLiteDatabase db) {

        String selectQuery = "SELECT count(id) as count FROM " + TABLE_APPOINTMENT + " WHERE "+ KEY_PATIENT_ID + "=" + ptID;

        int count=0;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // count() always returns one row, so a patient with no appointments gives 0 here rather
        // than an empty cursor.
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }
    /**
     * Shared prefix for the listing queries. It ends right after "pt_id=", so callers must append
     * the numeric patient id directly and then the rest of the WHERE clause.
     */
    private static String getAppointmentQueryOnTabChangePart1= "SELECT start_time , pt_appt_date , doctor_name , status , status_name ,"
            + " appt_id , pt_name , clinic_name , clinic_id , doctor_id , pt_id , appt_y ,"
            + " end_time , appt_height , appt_start_index , sync_flag , reference_no , appt_notes "
            + "FROM " + TABLE_APPOINTMENT +
            " WHERE "+ KEY_PATIENT_ID + "=";

    /**
     * Builds the SELECT that getAppointmentsFirstLogin runs. The SQL filters only on the patient,
     * a fixed status list and, for order 0, today's local window, and the sort order depends on
     * getAppointmentsOrder.
     */
    private static String getAppointmentQueryOnTabChange(int ptId,int getAppointmentsOrder,
                                                         long startDateLong,long endDateLong) throws ParseException {
        String selectQuery = null;
        long startDateLongParsed=AppointmentConstantDef.formatter.parse(AppointmentConstantDef.formatter.
                format(new Date(startDateLong))).getTime();
        long endDateLongParsed=AppointmentConstantDef.formatter.parse(AppointmentConstantDef.formatter.
                format(new Date(endDateLong))).getTime();
        // A new StringBuilder is made on every call, so appending never changes the shared static
        // prefix.
        StringBuilder getAppointmentQueryOnTabChangePart2=new StringBuilder(getAppointmentQueryOnTabChangePart1);

        switch(getAppointmentsOrder) {
            // Example: called at 14:30, getSelectedDate(0) gives that day's local midnight and
            // getSelectedDate(1) the next one. The query keeps appointments in that half-open
            // range, latest time first, and breaks ties by appt_start_index.
            case 0: // appointments of the current day
                long nextDate=getSelectedDate(1);
                selectQuery=getAppointmentQueryOnTabChangePart2.append(ptId
                        + " AND status IN(0,3,5,8,9,16,17,18,10,20)"
                        + "   AND "+ KEY_APPT_DATE_UTC +" >= "
                        +getSelectedDate(0)+" AND "+KEY_APPT_DATE_UTC +" < "+nextDate+"  ORDER BY "+KEY_APPT_DATE_UTC + " DESC,"+KEY_START_INDEX).toString();
                return selectQuery;
            case 1: // all appointments, oldest first
                 // The bare "AND appt_date_utc" acts as a truth test in SQLite, so rows whose
                 // appt_date_utc is NULL or 0 are left out. The remaining rows are sorted oldest
                 // first.
                 selectQuery=getAppointmentQueryOnTabChangePart2.append(ptId
                        + " AND status IN(0,3,5,8,9,16,17,18,10,20)"
                        + "   AND " + KEY_APPT_DATE_UTC
                        + "  ORDER BY "+KEY_APPT_DATE_UTC + " ASC,"+KEY_START_INDEX).toString();
                break;
            default:
                // the query is built but not returned; any other order yields null
                getAppointmentQueryOnTabChangePart2.append(ptId
                        + " AND status IN(0,3,5,8,9,16,17,18,10,20)"
                        + "   AND " + KEY_APPT_DATE_UTC
                        + "  ORDER BY "+KEY_APPT_DATE_UTC + " DESC,"+KEY_START_INDEX);
                break;
        }
        return selectQuery;
    }
    /**
     * Counts the patient's rows with status 16, the status that deletePendingApptInLocalDB changes
     * to 19. The ORDER BY has no effect on the count, and an empty result gives 0.
     */
    public static int getRequestedApptCount(int ptId,SQLiteDatabase db)
    {
        String selectQuery =new StringBuilder(getAppointmentQueryOnTabChangePart1).append(ptId
                + " AND status IN(16)    "
                + "ORDER BY "+ KEY_APPT_DATE_UTC   + " DESC,"+KEY_START_INDEX).toString();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count=0;
        if(cursor!=null&&cursor.getCount()>0)
        {
            count=cursor.getCount();
        }
        cursor.close();

        return count;
    }
    /**
     * Returns local midnight, in epoch milliseconds, noOfDays days from today in the device's
     * default zone. Example: at 22:10 with noOfDays 1 it adds one day and then clears hour,
     * minute, second and millisecond, giving the start of tomorrow. Calendar.add handles month and
     * year rollover.
     */
    private static long getSelectedDate(int noOfDays)
    {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, noOfDays); //minus number would decrement the days
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }
    /**
     * Returns the latest appt_date_utc among the patient's rows, leaving out statuses 1, 4 and 19.
     * Status 19 is the one deletePendingApptInLocalDB writes for deleted appointments. MAX is an
     * aggregate, so the cursor always has exactly one row.
     */
    public static long getMaxAppointmentDate(int ptId,SQLiteDatabase db)
    {
        String selectQuery = "SELECT MAX("+Appointment.KEY_APPT_DATE_UTC+") as apptDate FROM " + Appointment.TABLE_APPOINTMENT + " where "
                + " " +KEY_PATIENT_ID+"="+ptId+" AND "+ KEY_STATUS + " NOT IN (1,4,19)";
        long apptDate=0;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor.moveToFirst()) {
            do {
                apptDate=cursor.getLong(cursor.getColumnIndex("apptDate"));
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        return apptDate;
    }
    /**
     * Writes the new end date only to the track_sync_date_time row for this patient that has
     * status 1 and module appointmentModule. The number of updated rows is only printed.
     */
    private static void updateFutureEndDate(int ptId,long endDate,SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("appt_future_end_date_utc", endDate);
        long count = db.update("track_sync_date_time",values, "patient_id"+"="+ptId+" AND " + KEY_STATUS + "=" + 1
                + " "
                + " and " + "module_name" + "= " + "'appointmentModule'", null);
        System.out.println("updated track time->"+count);
    }
    /**
     * Returns the appt_date_utc of the chosen next appointment with this doctor, or 0 when no row
     * qualifies or the stored value is 0 or less.
     */
    public static long getNextAppointmentDate(int mPatientId, int mDocId, SQLiteDatabase db) {

        long apptDate = 0;

        // The CASE picks one of two filters. If any of this patient and doctor's rows is in the
        // future (strftime('%s','now')*1000 is the current time in milliseconds to the second) and
        // does not start at '12:00 AM', only such rows qualify. Otherwise, if any row starts at
        // '12:00 AM', those rows qualify whatever their date. If neither holds, the CASE yields
        // NULL and nothing matches. The count subqueries ignore status, but the outer status list
        // still applies. The earliest qualifying row wins.
        String selectQuery = "SELECT appt_date_utc from appointment WHERE  status  "
                + "IN(0,3,5,8,9,16,17,18,10,20)" + "  AND doctor_id = " +mDocId
                + " and pt_id = " + mPatientId + " and CASE "
                + "When (SELECT count(*) from appointment where "
                + Appointment.KEY_PATIENT_ID + " = " + mPatientId
                + " AND " + Appointment.KEY_DOCTOR_ID + " = " + mDocId
                + " and " + Appointment.KEY_APPT_DATE_UTC + " > strftime('%s', 'now')*1000 "
                + "and " + Appointment.KEY_START_TIME + " != '12:00 AM') > 0 THEN "
                + "appt_date_utc > strftime('%s', 'now')*1000 and " + Appointment.KEY_START_TIME
                + " != '12:00 AM' "
                + "WHEN (SELECT count(*) from appointment where " + Appointment.KEY_PATIENT_ID
                + " = " + mPatientId + " and " + Appointment.KEY_DOCTOR_ID + " = " + mDocId
                + " and " + Appointment.KEY_START_TIME + " = '12:00 AM') > 0 THEN "
                + Appointment.KEY_START_TIME + " = '12:00 AM' END "
                + "ORDER BY " + Appointment.KEY_APPT_DATE_UTC + " ASC Limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getLong(0) > 0) {
                apptDate = cursor.getLong(0);
            }
        }
        cursor.close();
        return apptDate;
    }

    /*
    This method is used for getting Appointments details for the particular doctor and particular patient
     */
    public static ArrayList<PatientEntity> fetchAppointmentDetialsForRecordsScreen(Integer mPatientId,Integer mDocId,SQLiteDatabase db)
    {
        // Lists every appointment of one patient with one doctor as PatientEntity records for the
        // records screen. Each one wraps a partly filled PtMobAppointmentVO.
        ArrayList<PatientEntity> appointList = new ArrayList<PatientEntity>();//created appointList ArrayList to handle different condition records.
        // Rows are filtered on patient and doctor only, with no status filter, and ordered by
        // appt_date_utc ascending. In SQLite, NULL dates sort first.
        String selectQuery = " SELECT " +
                Appointment.KEY_APPT_ID + "," +
                Appointment.KEY_COMPLAINT_NAME + "," +
                Appointment.KEY_DOCTOR_NAME + "," +
                Appointment.KEY_STATUS + "," +
                Appointment.KEY_STATUS_NAME + "," +
                Appointment.KEY_NOTES + "," +
                Appointment.KEY_REPLY_STATUS + ", " +
                Appointment.KEY_APPT_DATE_UTC + "," +
                Appointment.KEY_AMOUNT + ", " +Appointment.KEY_CURRENT_DATE_TIME_UTC
                + ", cast(julianday('now') - julianday(strftime('%Y-%m-%d', "+KEY_APPT_DATE_UTC+"/1000.0, 'unixepoch', 'localtime')) as Integer) as waitTime"
                + " FROM " + Appointment.TABLE_APPOINTMENT + " WHERE "
                + Appointment.KEY_PATIENT_ID + "= " + mPatientId + " AND " + Appointment.KEY_DOCTOR_ID + " = " + mDocId
                + " ORDER BY "+ Appointment.KEY_APPT_DATE_UTC   + " asc";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                PtMobAppointmentVO objPtMobAppointmentVO = new PtMobAppointmentVO();
                objPtMobAppointmentVO.setApptId(cursor.getString(cursor.getColumnIndex(KEY_APPT_ID)));
                objPtMobAppointmentVO.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_COMPLAINT_NAME)));
                objPtMobAppointmentVO.setSupportedDoctorName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                objPtMobAppointmentVO.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                objPtMobAppointmentVO.setApptStatusName(cursor.getString(cursor.getColumnIndex(KEY_STATUS_NAME)));
                objPtMobAppointmentVO.setNotes(cursor.getString(cursor.getColumnIndex(KEY_NOTES)));
                objPtMobAppointmentVO.setDate(cursor.getLong(cursor.getColumnIndex(Appointment.KEY_APPT_DATE_UTC)));
                objPtMobAppointmentVO.setReferralReplyStatus(cursor.getInt(cursor.getColumnIndex(KEY_REPLY_STATUS)));
                objPtMobAppointmentVO.setReferralUpdatedOnUTC(cursor.getLong(cursor.getColumnIndex(KEY_CURRENT_DATE_TIME_UTC)));
                objPtMobAppointmentVO.setAmount(cursor.getString(cursor.getColumnIndex(Appointment.KEY_AMOUNT)));
                // Every row gets type and remark "Due" whatever its status. nickName holds the
                // appointment id, and created_on is the stored current_date_utc value.
                PatientEntity patientObj = new PatientEntity();
                patientObj.setCreated_on(objPtMobAppointmentVO.getReferralUpdatedOnUTC());
                patientObj.setType("Due");
                patientObj.setAppointmentVO(objPtMobAppointmentVO);
                patientObj.setNickName(objPtMobAppointmentVO.getApptId());
                patientObj.setRemark("Due");
                patientObj.setDoctorID(mDocId);
                patientObj.setPatientID(mPatientId);

                // Putting each row at index 0 reverses the ascending query, so the returned list
                // runs from the latest appointment to the earliest.
                appointList.add(0 , patientObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return appointList;
    }

    public static ArrayList<PatientEntity> getNextAppData(Integer mPatientId, SQLiteDatabase db) {

        // Returns at most one PatientEntity: the patient's earliest appointment later than the
        // device's current time, with any doctor and any status.
        ArrayList<PatientEntity> appointList = new ArrayList<PatientEntity>();//created appointList ArrayList to handle different condition records.
        String selectQuery = " SELECT " +
                Appointment.KEY_APPT_ID + "," +
                Appointment.KEY_COMPLAINT_NAME + "," +
                Appointment.KEY_DOCTOR_NAME + "," +
                Appointment.KEY_STATUS + "," +
                Appointment.KEY_STATUS_NAME + "," +
                Appointment.KEY_NOTES + "," +
                Appointment.KEY_REPLY_STATUS + ", " +
                Appointment.KEY_APPT_DATE_UTC + "," +
                Appointment.KEY_AMOUNT + ", " +Appointment.KEY_CURRENT_DATE_TIME_UTC
                + ", cast(julianday('now') - julianday(strftime('%Y-%m-%d', "+KEY_APPT_DATE_UTC+"/1000.0, 'unixepoch', 'localtime')) as Integer) as waitTime"
                + " FROM " + Appointment.TABLE_APPOINTMENT + " WHERE "
                + Appointment.KEY_PATIENT_ID + "= " + mPatientId + " AND " + KEY_APPT_DATE_UTC + " > " + System.currentTimeMillis()
                + " ORDER BY "+ Appointment.KEY_APPT_DATE_UTC   + " asc limit 1";
        // The cut-off is System.currentTimeMillis() at the moment the query text is built, written
        // into the SQL as a literal. Rows whose appt_date_utc is NULL never pass the comparison.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                PtMobAppointmentVO objPtMobAppointmentVO = new PtMobAppointmentVO();
                objPtMobAppointmentVO.setApptId(cursor.getString(cursor.getColumnIndex(KEY_APPT_ID)));
                objPtMobAppointmentVO.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_COMPLAINT_NAME)));
                objPtMobAppointmentVO.setSupportedDoctorName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                objPtMobAppointmentVO.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                objPtMobAppointmentVO.setApptStatusName(cursor.getString(cursor.getColumnIndex(KEY_STATUS_NAME)));
                objPtMobAppointmentVO.setNotes(cursor.getString(cursor.getColumnIndex(KEY_NOTES)));
                objPtMobAppointmentVO.setDate(cursor.getLong(cursor.getColumnIndex(Appointment.KEY_APPT_DATE_UTC)));
                objPtMobAppointmentVO.setReferralReplyStatus(cursor.getInt(cursor.getColumnIndex(KEY_REPLY_STATUS)));
                objPtMobAppointmentVO.setReferralUpdatedOnUTC(cursor.getLong(cursor.getColumnIndex(KEY_CURRENT_DATE_TIME_UTC)));
                objPtMobAppointmentVO.setAmount(cursor.getString(cursor.getColumnIndex(Appointment.KEY_AMOUNT)));
                PatientEntity patientObj = new PatientEntity();
                patientObj.setCreated_on(objPtMobAppointmentVO.getReferralUpdatedOnUTC());
                patientObj.setType("Due");
                patientObj.setAppointmentVO(objPtMobAppointmentVO);
                patientObj.setNickName(objPtMobAppointmentVO.getApptId());
                patientObj.setRemark("Due");
                // Unlike the two record-screen readers, this method sets no doctor id on the
                // entity, because the query is not limited to one doctor.
                patientObj.setPatientID(mPatientId);

                appointList.add(0 , patientObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return appointList;
    }

    /**
     * This method is used for getting Appointments details for the particular doctor and particular patient
     * and it will return the details of the latest appointment
     */
    public static ArrayList<PatientEntity> fetchLastAppointmentDetialsForRecordsScreen(Integer mPatientId, Integer mDocId, SQLiteDatabase db) {
        // Returns at most one entry: the appointment with the largest appt_date_utc for this
        // patient and doctor, whether it is past or future. With a single row, adding at index 0
        // has no effect on the order.
        ArrayList<PatientEntity> appointList = new ArrayList<PatientEntity>();//created appointList ArrayList to handle different condition records.
        String selectQuery = " SELECT " +
                Appointment.KEY_APPT_ID + "," +
                Appointment.KEY_COMPLAINT_NAME + "," +
                Appointment.KEY_DOCTOR_NAME + "," +
                Appointment.KEY_STATUS + "," +
                Appointment.KEY_STATUS_NAME + "," +
                Appointment.KEY_NOTES + "," +
                Appointment.KEY_REPLY_STATUS + ", " +
                Appointment.KEY_APPT_DATE_UTC + "," +
                Appointment.KEY_AMOUNT + ", " + Appointment.KEY_CURRENT_DATE_TIME_UTC
                + ", cast(julianday('now') - julianday(strftime('%Y-%m-%d', " + KEY_APPT_DATE_UTC + "/1000.0, 'unixepoch', 'localtime')) as Integer) as waitTime"
                + " FROM " + Appointment.TABLE_APPOINTMENT + " WHERE "
                + Appointment.KEY_PATIENT_ID + "= " + mPatientId + " AND " + Appointment.KEY_DOCTOR_ID + " = " + mDocId
                + " ORDER BY " + Appointment.KEY_APPT_DATE_UTC + " desc limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                PtMobAppointmentVO objPtMobAppointmentVO = new PtMobAppointmentVO();
                objPtMobAppointmentVO.setApptId(cursor.getString(cursor.getColumnIndex(KEY_APPT_ID)));
                objPtMobAppointmentVO.setComplaintName(cursor.getString(cursor.getColumnIndex(KEY_COMPLAINT_NAME)));
                objPtMobAppointmentVO.setSupportedDoctorName(cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_NAME)));
                objPtMobAppointmentVO.setApptStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                objPtMobAppointmentVO.setApptStatusName(cursor.getString(cursor.getColumnIndex(KEY_STATUS_NAME)));
                objPtMobAppointmentVO.setNotes(cursor.getString(cursor.getColumnIndex(KEY_NOTES)));
                objPtMobAppointmentVO.setDate(cursor.getLong(cursor.getColumnIndex(Appointment.KEY_APPT_DATE_UTC)));
                objPtMobAppointmentVO.setReferralReplyStatus(cursor.getInt(cursor.getColumnIndex(KEY_REPLY_STATUS)));
                objPtMobAppointmentVO.setReferralUpdatedOnUTC(cursor.getLong(cursor.getColumnIndex(KEY_CURRENT_DATE_TIME_UTC)));
                objPtMobAppointmentVO.setAmount(cursor.getString(cursor.getColumnIndex(Appointment.KEY_AMOUNT)));
                PatientEntity patientObj = new PatientEntity();
                patientObj.setCreated_on(objPtMobAppointmentVO.getReferralUpdatedOnUTC());
                patientObj.setType("Due");
                patientObj.setAppointmentVO(objPtMobAppointmentVO);
                patientObj.setNickName(objPtMobAppointmentVO.getApptId());
                patientObj.setRemark("Due");
                patientObj.setDoctorID(mDocId);
                patientObj.setPatientID(mPatientId);

                appointList.add(0, patientObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return appointList;
    }
}
