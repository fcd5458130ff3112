/*
 * Reads rows of the pt_visit_referral SQLite table, which links a patient visit to the doctor and
 * clinic that referred it and the doctor and clinic it was referred to, and turns them into
 * objects. The constants name the table and its columns and build its CREATE statement. Each
 * static method takes an open SQLiteDatabase, runs one query, turns each row into a
 * PtVisitReferral through the Cursor constructor or into a PtVisit, and closes the cursor before
 * returning. The Cursor constructor looks up columns by name, so every query feeding it selects
 * either all columns or the projection array. Doctor id 1 is filtered out of several doctor lists.
 */
package com.torvovel.esharapp.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * One referral row in memory, plus an isChecked flag that has no table column and is false unless
 * set.
 */
public class PtVisitReferral {

    public static final String TABLE_PTVISIT_REFERRAL = "pt_visit_referral";

    // Referral Table Columns names
    public static final String KEY_ID = "_id";
    /**
     * Holds the visit's primary key; getReferralData matches on it.
     */
    public static final String KEY_PT_VISIT_PRIMARY_KEY = "ptvisit_primary_key";
    public static final String KEY_PATIENT_SQLITE_ID = "patient_sqlite_id";
    public static final String KEY_REFERRED_BY_DOCTOR_ID = "referred_by_doctor_id";
    public static final String KEY_REFERRED_BY_DOCTOR_NAME = "referred_by_doctor_name";
    public static final String KEY_REFERRED_BY_CLINIC_ID = "referred_by_clinic_id";
    public static final String KEY_REFERRED_BY_CLINIC_NAME = "referred_by_clinic_name";
    public static final String KEY_REFERRED_TO_DOCTOR_ID = "referred_to_doctor_id";
    public static final String KEY_REFERRED_TO_DOCTOR_NAME = "referred_to_doctor_name";
    public static final String KEY_REFERRED_TO_CLINIC_ID = "referred_to_clinic_id";
    public static final String KEY_REFERRED_TO_CLINIC_NAME = "referred_to_clinic_name";
    /**
     * Declared TEXT in the table, but the Cursor constructor reads it as an integer.
     */
    public static final String KEY_VISIT_MODE = "visit_mode";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String KEY_REFERENCE_TYPE = "reference_type";
    public static final String KEY_TORVOVEL_VISIT_ID = "torvovel_visit_id";

    /**
     * The table has torvovel_visit_id, created_by_id and created_by_name, but projection does not
     * request them. Those values reach this class only through raw "select *" queries, and the
     * Cursor constructor never reads them.
     */
    public static final String TABLE_REFERAL_STRING =
            "CREATE TABLE " + TABLE_PTVISIT_REFERRAL + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + KEY_PT_VISIT_PRIMARY_KEY + " INTEGER,"
                    + KEY_PATIENT_SQLITE_ID + " INTEGER,"
                    + KEY_REFERRED_BY_DOCTOR_ID + " INTEGER,"
                    + KEY_REFERRED_BY_DOCTOR_NAME + " TEXT,"
                    + KEY_REFERRED_BY_CLINIC_ID + " INTEGER,"
                    + KEY_REFERRED_BY_CLINIC_NAME + " TEXT,"
                    + KEY_REFERRED_TO_DOCTOR_ID + " INTEGER,"
                    + KEY_REFERRED_TO_DOCTOR_NAME + " TEXT,"
                    + KEY_REFERRED_TO_CLINIC_ID + " INTEGER,"
                    + KEY_REFERRED_TO_CLINIC_NAME + " TEXT,"
                    + KEY_REFERENCE_TYPE + " TEXT,"
                    + KEY_VISIT_MODE + " TEXT,"
                    + KEY_TORVOVEL_VISIT_ID + " INTEGER,"
                    + CREATED_BY_ID + " INTEGER,"
                    + CREATED_BY_NAME + " TEXT)";

    /**
     * The Cursor constructor fills the fields that hold Integer ids through Cursor.getInt, so a
     * NULL in the table arrives as 0, not null.
     */
    private Integer ptvisitPrimaryKey;
    private Integer patientSqliteId;
    private Integer referredByDoctorId;
    private String referredByDoctorName;
    private Integer referredByClinicId;
    private String referredByClinicName;
    private Integer referredToDoctorId;
    private String referredToDoctorName;
    private Integer referredToClinicId;
    private String referredToClinicName;
    private String visitMode;
    /**
     * Neither constructor fills this field or createdByName; only the setters do.
     */
    private Integer createdById;
    private String createdByName;
    private boolean isChecked;
    private String referenceType;
    /**
     * Columns requested by getReferralData and getReferralAllData. Each column the Cursor
     * constructor reads must be listed here, or getColumnIndex finds no such column when those
     * queries feed it.
     */
    static String[] projection = {
            KEY_PT_VISIT_PRIMARY_KEY, KEY_PATIENT_SQLITE_ID, KEY_REFERRED_BY_DOCTOR_ID,
            KEY_REFERRED_BY_DOCTOR_NAME, KEY_REFERRED_BY_CLINIC_ID, KEY_REFERRED_BY_CLINIC_NAME,
            KEY_REFERRED_TO_DOCTOR_ID, KEY_REFERRED_TO_DOCTOR_NAME, KEY_REFERRED_TO_CLINIC_ID,
            KEY_REFERRED_TO_CLINIC_NAME, KEY_VISIT_MODE, KEY_REFERENCE_TYPE
    };

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    // default constructor
    public PtVisitReferral() {
    }


    /**
     * Builds a referral without touching the database; patientSqliteId, createdById and
     * createdByName stay null.
     */
    public PtVisitReferral(Integer ptvisitPrimaryKey, Integer referredByDoctorId, String referredByDoctorName,
                    Integer referredByClinicId, String referredByClinicName, Integer referredToDoctorId,
                    String referredToDoctorName, Integer referredToClinicId,
                    String referredToClinicName, String visitMode,String referenceType,boolean isChecked) {
        this.ptvisitPrimaryKey = ptvisitPrimaryKey;
        this.referredByDoctorId = referredByDoctorId;
        this.referredByDoctorName = referredByDoctorName;
        this.referredByClinicId = referredByClinicId;
        this.referredByClinicName = referredByClinicName;
        this.referredToDoctorId = referredToDoctorId;
        this.referredToDoctorName = referredToDoctorName;
        this.referredToClinicId = referredToClinicId;
        this.referredToClinicName = referredToClinicName;
        this.visitMode = visitMode;
        this.referenceType= referenceType;
        this.isChecked = isChecked;

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Copies the current row of an already-positioned cursor; the caller moves the cursor and
     * closes it.
     */
    public PtVisitReferral(Cursor cursor) {

        this.ptvisitPrimaryKey = cursor.getInt(cursor.getColumnIndex(KEY_PT_VISIT_PRIMARY_KEY));
        this.patientSqliteId = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_SQLITE_ID));
        this.referredByDoctorId = cursor.getInt(cursor.getColumnIndex(KEY_REFERRED_BY_DOCTOR_ID));
        this.referredByDoctorName = cursor.getString(cursor.getColumnIndex(KEY_REFERRED_BY_DOCTOR_NAME));
        this.referredByClinicId = cursor.getInt(cursor.getColumnIndex(KEY_REFERRED_BY_CLINIC_ID));
        this.referredByClinicName = cursor.getString(cursor.getColumnIndex(KEY_REFERRED_BY_CLINIC_NAME));
        this.referredToDoctorId = cursor.getInt(cursor.getColumnIndex(KEY_REFERRED_TO_DOCTOR_ID));
        this.referredToDoctorName = cursor.getString(cursor.getColumnIndex(KEY_REFERRED_TO_DOCTOR_NAME));
        this.referredToClinicId = cursor.getInt(cursor.getColumnIndex(KEY_REFERRED_TO_CLINIC_ID));
        this.referredToClinicName = cursor.getString(cursor.getColumnIndex(KEY_REFERRED_TO_CLINIC_NAME));
        // The stored mode is read as an integer and turned back into text, so a stored 2 becomes
        // "2".
        this.visitMode = String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_VISIT_MODE)));
        this.referenceType = cursor.getString(cursor.getColumnIndex(KEY_REFERENCE_TYPE));
    }

    public Integer getPatientSqliteId() {
        return patientSqliteId;
    }

    public void setPatientSqliteId(Integer patientSqliteId) {
        this.patientSqliteId = patientSqliteId;
    }

    public Integer getPtvisitPrimaryKey() {
        return ptvisitPrimaryKey;
    }

    public void setPtvisitPrimaryKey(Integer ptvisitPrimaryKey) {
        this.ptvisitPrimaryKey = ptvisitPrimaryKey;
    }

    public Integer getReferredByDoctorId() {
        return referredByDoctorId;
    }

    public void setReferredByDoctorId(Integer referredByDoctorId) {
        this.referredByDoctorId = referredByDoctorId;
    }

    public String getReferredByDoctorName() {
        return referredByDoctorName;
    }

    public void setReferredByDoctorName(String referredByDoctorName) {
        this.referredByDoctorName = referredByDoctorName;
    }

    public Integer getReferredByClinicId() {
        return referredByClinicId;
    }

    public void setReferredByClinicId(Integer referredByClinicId) {
        this.referredByClinicId = referredByClinicId;
    }

    public String getReferredByClinicName() {
        return referredByClinicName;
    }

    public void setReferredByClinicName(String referredByClinicName) {
        this.referredByClinicName = referredByClinicName;
    }

    public Integer getReferredToDoctorId() {
        return referredToDoctorId;
    }

    public void setReferredToDoctorId(Integer referredToDoctorId) {
        this.referredToDoctorId = referredToDoctorId;
    }

    public String getReferredToDoctorName() {
        return referredToDoctorName;
    }

    public void setReferredToDoctorName(String referredToDoctorName) {
        this.referredToDoctorName = referredToDoctorName;
    }

    public Integer getReferredToClinicId() {
        return referredToClinicId;
    }

    public void setReferredToClinicId(Integer referredToClinicId) {
        this.referredToClinicId = referredToClinicId;
    }

    public String getReferredToClinicName() {
        return referredToClinicName;
    }

    public void setReferredToClinicName(String referredToClinicName) {
        this.referredToClinicName = referredToClinicName;
    }

    public String getVisitMode() {
        return visitMode;
    }

    public void setVisitMode(String visitMode) {
        this.visitMode = visitMode;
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

    // Referrals of the patient, one per referring doctor, excluding doctor id 1.
    public static ArrayList<PtVisitReferral> getAllReferealDoctors(int sqlpatientID, SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.rawQuery(" select * from " +
                TABLE_PTVISIT_REFERRAL + " where " + KEY_PATIENT_SQLITE_ID + "='"
                + sqlpatientID + "' group by " +
                PtVisitReferral.KEY_REFERRED_BY_DOCTOR_ID + " having " +
                PtVisitReferral.KEY_REFERRED_BY_DOCTOR_ID + " != 1", null);

        ArrayList<PtVisitReferral> referralDoctorsList = new ArrayList<>();
        // An empty result skips the loop, so the caller gets an empty list, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                PtVisitReferral ptVisitReferral = new PtVisitReferral(cursor);
                referralDoctorsList.add(ptVisitReferral);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return referralDoctorsList;
    }

    // Number of distinct referring doctors of the patient, excluding doctor id 1.
    public static int getAllReferealDoctorsCount(int sqlpatientID, SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.rawQuery(" select * from " +
                TABLE_PTVISIT_REFERRAL + " where " + KEY_PATIENT_SQLITE_ID + "='"
                + sqlpatientID + "' group by " +
                PtVisitReferral.KEY_REFERRED_BY_DOCTOR_ID + " having " +
                PtVisitReferral.KEY_REFERRED_BY_DOCTOR_ID + " != 1", null);
        if (null != cursor) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first row whose ptvisit_primary_key equals ptVisitSqliteID, or whose
     * torvovel_visit_id equals torvovel_visit_id, or null if no row matches. Either id can match
     * alone. For example, (12, 0) also returns a row whose torvovel_visit_id is 0.
     */
    public static PtVisitReferral getReferralData(int ptVisitSqliteID, int torvovel_visit_id,
                                                   SQLiteDatabase sqLiteDatabase) {

        // Passing true asks for distinct rows over the projection columns. With no ORDER BY, which
        // match comes first is up to SQLite.
        Cursor cursor = sqLiteDatabase.query(true, TABLE_PTVISIT_REFERRAL, projection,
                KEY_PT_VISIT_PRIMARY_KEY + " = ?" + " OR " + KEY_TORVOVEL_VISIT_ID + " = ?",
                new String[]{String.valueOf(ptVisitSqliteID),String.valueOf(torvovel_visit_id)}, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            PtVisitReferral ptVisitReferral = new PtVisitReferral(cursor);
            cursor.close();
            return ptVisitReferral;
        } else {
            cursor.close();
            return null;
        }
    }


    // One referral per referred-to doctor, excluding doctor id 1.
    public static ArrayList<PtVisitReferral> getReferralAllData(SQLiteDatabase sqLiteDatabase) {

        Cursor cursor = sqLiteDatabase.query(true, TABLE_PTVISIT_REFERRAL, projection,
                KEY_REFERRED_TO_DOCTOR_ID + " != ?", new String[]{"1"}, KEY_REFERRED_TO_DOCTOR_ID,
                null, null, null);
        ArrayList<PtVisitReferral> referralDoctorsList = new ArrayList<>();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PtVisitReferral ptVisitReferral = new PtVisitReferral(cursor);
                referralDoctorsList.add(ptVisitReferral);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return referralDoctorsList;
    }

    /**
     * The three placeholders are bound in order: visit id, referred-to doctor id, referred-by
     * doctor id.
     */
    private final static String Q_IS_REFERRAL_VISIT_EXIST =
            "select * from " + TABLE_PTVISIT_REFERRAL + " where "
                    + KEY_TORVOVEL_VISIT_ID + " = ? AND " + KEY_REFERRED_TO_DOCTOR_ID + " = ? AND "
                    + KEY_REFERRED_BY_DOCTOR_ID + " = ?";

    // Whether a referral row exists for the visit with the given referred-to and referred-by doctors.
    public static boolean isReferralVisitExist(int torvovelVisitId, int doctorId, int ptDoctorId, SQLiteDatabase sqLiteDatabase) {
        System.out.println("isReferralVisitExist:::");
        if (torvovelVisitId > 0) {
            Cursor cursor = sqLiteDatabase.rawQuery(Q_IS_REFERRAL_VISIT_EXIST, new String[]{String.valueOf(torvovelVisitId),
                    String.valueOf(doctorId), String.valueOf(ptDoctorId)});
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }



    // Doctors the patient was referred by or referred to, other than the given doctor.
    public static ArrayList<PtVisit> getAllReferralByAndReferradToDoctorList(int sqlpatientID, int doctoID,
                                                                             SQLiteDatabase sqLiteDatabase) {
        System.out.println("getAllReferralByAndReferradToDoctorList::");
        ArrayList<PtVisit> doctorsList = new ArrayList<>();
        String query = "select distinct " + KEY_REFERRED_BY_DOCTOR_ID + "," +
                KEY_REFERRED_BY_DOCTOR_NAME + " from " + TABLE_PTVISIT_REFERRAL +
                " where " + KEY_PATIENT_SQLITE_ID + "=" + sqlpatientID +
                " AND " + KEY_REFERRED_BY_DOCTOR_ID + " != " + doctoID +

                " UNION select distinct " + KEY_REFERRED_TO_DOCTOR_ID + "," +
                KEY_REFERRED_TO_DOCTOR_NAME + " from " + TABLE_PTVISIT_REFERRAL +
                " where " + KEY_PATIENT_SQLITE_ID + "=" + sqlpatientID +
                " AND " + KEY_REFERRED_TO_DOCTOR_ID + " != " + doctoID;



        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                // Columns are read by position because the result column names come from the first
                // SELECT; position 0 is the id and position 1 the name in both halves.
                int refId = cursor.getInt(0);
                String refName = cursor.getString(1);

                // Each doctor becomes a PtVisit that starts unselected, so the caller can mark
                // choices later.
                PtVisit visit = new PtVisit();
                visit.setDoctoID(refId);
                visit.setDoctorName(refName);
                visit.setSelected(false);
                doctorsList.add(visit);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return doctorsList;
    }


}
