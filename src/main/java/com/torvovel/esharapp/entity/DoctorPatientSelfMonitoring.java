/*
 * Stores and queries doctor–patient self-monitoring rows in the dr_pt_self_monitoring SQLite
 * table. An instance of the class carries one row's values into an insert. Callers fill an
 * instance through a constructor and setters, then pass it to addMonitoringData or
 * addMonitoringDataViaURI. Both of those first call the four-argument ifVisitExists and insert
 * only when no row already has the same visit, patient and doctor. Most other static methods run
 * one query on a caller-supplied database, read a single value, count or list, and close the
 * cursor before returning. Two of them, isDoctorRecordExist and getDoctorAdded, read the
 * pt_monitor_response and patient_on_radar_entity tables instead.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;

import java.util.ArrayList;

public class DoctorPatientSelfMonitoring {

    public static final String TABLE_DR_PT_SELFMONITORING = "dr_pt_self_monitoring";
    public static final String KEY_ID = "id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_VISIT_ID = "visit_id";
    public static final String KEY_JSON_STRING = "json_string";
    public static final String KEY_CREATED_BY = "created_by";
    public static final String KEY_UPDATED_BY = "updated_by";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CREATED_ON = "created_on";
    public static final String KEY_UPDATED_ON = "updated_on";
    /**
     * From here the constant names and the column names differ: KEY_CONDITION is the
     * monitoringCondition column, and KEY_EXPIRY_DATE_UTC is the radarEndDateUtc column that
     * getRadarEndDateUtc feeds on insert.
     */
    public static final String KEY_CONDITION = "monitoringCondition";
    public static final String KEY_EXPIRY_DATE_UTC = "radarEndDateUtc";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String KEY_RADAR_START_DATE_UTC = "radarStartDateUtc";
    public static final String KEY_RADAR_DURATION = "radarDuration";
    public static final String KEY_RADAR_DURATION_MODE = "radarDurationMode";

    /**
     * The first columns are written as literals rather than built from the KEY_ constants above,
     * so renaming one of those constants does not change this statement. radarDuration defaults to
     * 0 when an insert omits it, while the other added columns stay NULL.
     */
    public static final String CREATE_TABLE_DR_PT_SELFMONITORING = "CREATE TABLE dr_pt_self_monitoring(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,visit_id INTEGER ,json_string TEXT ,created_by TEXT,updated_by TEXT,status INTEGER ,created_on LONG ,updated_on LONG ," +
            KEY_CONDITION + " TEXT," +
            KEY_EXPIRY_DATE_UTC + " LONG," +
            KEY_RADAR_START_DATE_UTC + " LONG," +
            KEY_RADAR_DURATION + " INTEGER DEFAULT 0," +
            KEY_RADAR_DURATION_MODE + " TEXT," +
            CREATED_BY_ID + " INTEGER," +
            CREATED_BY_NAME + " TEXT" +
            ")";

    /**
     * Ids are held as strings and bound as text. SQLite's INTEGER affinity on patient_id,
     * doctor_id and visit_id lets numeric text such as "42" compare equal to the stored integer.
     */
    private String patientId;
    private String doctorId;
    private String visitId;
    private String jsonData;
    private String monitoringCondition;
    /**
     * Boxed so it can stay null; it is written as-is into created_by_id.
     */
    private Integer createdById;
    private String createdByName;
    /**
     * getRadarExpiredStatus compares the stored end value with System.currentTimeMillis(), so it
     * is in epoch milliseconds. Like the other primitive radar fields it stays 0 unless set, and
     * that 0 is inserted as-is.
     */
    private long radarEndDateUtc;
    private int radarDuration;
    private String radarDurationMode;
    private long radarStartDateUtc;

    /**
     * Leaves monitoringCondition and every radar and created-by field null or 0. Set them before
     * addMonitoringData if the row needs them.
     */
    public DoctorPatientSelfMonitoring(String patientId, String doctorId, String visitId, String jsonData) {
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.visitId = visitId;
        this.jsonData = jsonData;
    }

    /**
     * Same as the four-argument constructor plus the monitoring condition; the radar and
     * created-by fields still need their setters.
     */
    public DoctorPatientSelfMonitoring(String patientId, String doctorId, String visitId, String jsonData,String monitoringCondition) {
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.visitId = visitId;
        this.jsonData = jsonData;
        this.monitoringCondition = monitoringCondition;
    }

    public String getMonitoringCondition() {
        return monitoringCondition;
    }

    public void setMonitoringCondition(String monitoringCondition) {
        this.monitoringCondition = monitoringCondition;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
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
     * Matches on visit_id alone, so a visit recorded for any doctor or patient counts as existing.
     */
    private static final String Q_FIND_EXIST_VISIT = "select " + KEY_VISIT_ID + " from " + TABLE_DR_PT_SELFMONITORING + " where " + KEY_VISIT_ID + "=?";

    /**
     * Returns false without querying when the id is null or "0", treating "0" as no visit.
     * Otherwise it returns true when at least one row carries this visit_id. Only the row count is
     * used, and the cursor is closed on both outcomes.
     */
    public static boolean ifVisitExists(String vistiId, SQLiteDatabase db) {
        if (vistiId != null && !vistiId.equalsIgnoreCase("0")) {
            Cursor cursor = db.rawQuery(Q_FIND_EXIST_VISIT, new String[]{vistiId.toString()});
            boolean found = cursor != null && cursor.getCount() > 0;
            if (cursor != null) cursor.close();
            if (found) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Stricter check used by both insert methods: true only when one row matches patient, doctor
     * and visit together and its stored visit_id reads back as a positive integer. For visitId
     * "15", patientId "3" and doctorId "7", a row (3, 7, 15) gives true, while a row (3, 8, 15) is
     * not matched and gives false. A null or "0" visit skips the query and gives false.
     */
    public static boolean ifVisitExists(String visitId, String patientId, String doctorId, SQLiteDatabase db) {
        boolean has_doc_id = false;
        String query = "Select " + KEY_VISIT_ID + " from " + TABLE_DR_PT_SELFMONITORING + " where " + KEY_PATIENT_ID + " = ? AND " + KEY_DOCTOR_ID + " = ? AND " + KEY_VISIT_ID + " = ?";
        if (visitId != null && !visitId.equalsIgnoreCase("0")) {
            // String.valueOf turns a null patient or doctor id into the text "null" rather than
            // binding NULL.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(patientId), String.valueOf(doctorId), visitId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is inspected; a visit_id of 0 or below leaves the
                // result false.
                int id = cursor.getInt(cursor.getColumnIndex(KEY_VISIT_ID));
                if (id > 0)
                    has_doc_id = true;
                else
                    has_doc_id = false;
            } else
                has_doc_id = false;
            if (cursor != null) cursor.close();
        }

        return has_doc_id;
    }

    /**
     * Inserts one row from the record unless ifVisitExists finds the same visit, patient and
     * doctor; a duplicate is skipped without notice. A null or "0" visit id makes that check
     * false, so such records are inserted on every call, and repeated calls can add several rows
     * for one doctor and patient.
     */
    public static void addMonitoringData(DoctorPatientSelfMonitoring doctorPatientSelfMonitoring, SQLiteDatabase db) {
        if (!ifVisitExists(doctorPatientSelfMonitoring.getVisitId(), doctorPatientSelfMonitoring.getPatientId(), doctorPatientSelfMonitoring.getDoctorId(), db)) {
            ContentValues values = new ContentValues();
            values.put(DoctorPatientSelfMonitoring.KEY_PATIENT_ID, doctorPatientSelfMonitoring.getPatientId());
            values.put(DoctorPatientSelfMonitoring.KEY_DOCTOR_ID, doctorPatientSelfMonitoring.getDoctorId());
            values.put(DoctorPatientSelfMonitoring.KEY_VISIT_ID, doctorPatientSelfMonitoring.getVisitId());
            values.put(DoctorPatientSelfMonitoring.KEY_JSON_STRING, doctorPatientSelfMonitoring.getJsonData());
            values.put(DoctorPatientSelfMonitoring.KEY_CONDITION, doctorPatientSelfMonitoring.getMonitoringCondition());
            // The record's radarEndDateUtc becomes the expiry column that getRadarExpiredStatus
            // and getExpirationDate read.
            values.put(DoctorPatientSelfMonitoring.KEY_EXPIRY_DATE_UTC, doctorPatientSelfMonitoring.getRadarEndDateUtc());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_START_DATE_UTC, doctorPatientSelfMonitoring.getRadarStartDateUtc());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_DURATION, doctorPatientSelfMonitoring.getRadarDuration());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_DURATION_MODE, doctorPatientSelfMonitoring.getRadarDurationMode());
            values.put(DoctorPatientSelfMonitoring.CREATED_BY_ID, doctorPatientSelfMonitoring.getCreatedById());
            values.put(DoctorPatientSelfMonitoring.CREATED_BY_NAME, doctorPatientSelfMonitoring.getCreatedByName());
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the value
            // is only logged.
            long id = db.insert(TABLE_DR_PT_SELFMONITORING, null, values);
            Log.e("DR_PT_SELFMONITORING ", "inserted--" + id);
        }
    }

    /**
     * Uses the same duplicate check and column mapping as addMonitoringData. Here the row goes
     * through the ContentResolver to PatientEntityContentProvider.DR_PT_SELF_MONITOR_URI, while
     * the check still reads the passed database directly. When adding a column, update both value
     * lists.
     */
    public static void addMonitoringDataViaURI(DoctorPatientSelfMonitoring doctorPatientSelfMonitoring,
                                               ContentResolver contentResolver,
                                               SQLiteDatabase db) {
        if (!ifVisitExists(doctorPatientSelfMonitoring.getVisitId(), doctorPatientSelfMonitoring.getPatientId(), doctorPatientSelfMonitoring.getDoctorId(), db)) {
            ContentValues values = new ContentValues();
            values.put(DoctorPatientSelfMonitoring.KEY_PATIENT_ID, doctorPatientSelfMonitoring.getPatientId());
            values.put(DoctorPatientSelfMonitoring.KEY_DOCTOR_ID, doctorPatientSelfMonitoring.getDoctorId());
            values.put(DoctorPatientSelfMonitoring.KEY_VISIT_ID, doctorPatientSelfMonitoring.getVisitId());
            values.put(DoctorPatientSelfMonitoring.KEY_JSON_STRING, doctorPatientSelfMonitoring.getJsonData());
            values.put(DoctorPatientSelfMonitoring.KEY_CONDITION, doctorPatientSelfMonitoring.getMonitoringCondition());
            values.put(DoctorPatientSelfMonitoring.KEY_EXPIRY_DATE_UTC, doctorPatientSelfMonitoring.getRadarEndDateUtc());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_START_DATE_UTC, doctorPatientSelfMonitoring.getRadarStartDateUtc());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_DURATION, doctorPatientSelfMonitoring.getRadarDuration());
            values.put(DoctorPatientSelfMonitoring.KEY_RADAR_DURATION_MODE, doctorPatientSelfMonitoring.getRadarDurationMode());
            values.put(DoctorPatientSelfMonitoring.CREATED_BY_ID, doctorPatientSelfMonitoring.getCreatedById());
            values.put(DoctorPatientSelfMonitoring.CREATED_BY_NAME, doctorPatientSelfMonitoring.getCreatedByName());
            Uri uri = contentResolver.insert(PatientEntityContentProvider.DR_PT_SELF_MONITOR_URI, values);
            // parseId reads the trailing number of the returned URI as the new row id, which is
            // only logged.
            long id = ContentUris.parseId(uri);
            Log.e("DR_PT_SELFMONITORING ", "inserted--" + id);
        }
    }

    /**
     * Returns the json_string of the newest row (highest id) for this doctor and patient, or ""
     * when none qualifies. The filter excludes '[]' and NULL. For NULL both comparisons yield
     * NULL; for '[]' the first is false and the second NULL. Neither result is true, so neither
     * row passes.
     */
    public static String getJsonString(String doctor_id, String patientId, SQLiteDatabase db) {
        String jsonString = "";
        Cursor cursor = db.rawQuery("select " + KEY_JSON_STRING + " from " + TABLE_DR_PT_SELFMONITORING + " where " + KEY_DOCTOR_ID + "=? and " + KEY_PATIENT_ID + "=? and (" + KEY_JSON_STRING + " !='[]' or " + KEY_JSON_STRING + "!=null) ORDER BY id DESC LIMIT 1", new String[]{String.valueOf(doctor_id), String.valueOf(patientId)});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // With LIMIT 1 the loop body runs at most once. The earlier moveToFirst does not affect
        // the result, because this call repositions the cursor.
        if (cursor.moveToFirst()) {
            do {
                jsonString = cursor.getString(cursor.getColumnIndex(KEY_JSON_STRING));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return jsonString;
    }

    /**
     * Qualifies a column with the table name, so "doctor_id" becomes
     * "dr_pt_self_monitoring.doctor_id". This keeps it unambiguous when the table is joined with
     * another that has a column of the same name.
     */
    public static String addPrefix(String key_column) {
        return TABLE_DR_PT_SELFMONITORING + "." + key_column;
    }

    /**
     * Returns how many rows belong to this doctor, or 0 when there are none; the result is a
     * count, not a flag. The int id is concatenated into the SQL rather than bound.
     */
    public static int isHealthMonitoringExist(SQLiteDatabase database, int doctorId) {
        Cursor cursor = database.rawQuery("Select count(*) from " + TABLE_DR_PT_SELFMONITORING + " where " + KEY_DOCTOR_ID + " = " + doctorId, null);
        int rcdCnt = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
                if (rcdCnt > 0) {
                    cursor.close();
                    return rcdCnt;
                }
            }
        }
        if (cursor != null) cursor.close();
        return rcdCnt;
    }

    /**
     * Counts rows of the pt_monitor_response table, not this one, whose doctor_id equals the given
     * id; 0 when there are none.
     */
    public static int isDoctorRecordExist(int doctorId, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("Select count(*) from pt_monitor_response where doctor_id = " + doctorId, null);
        int rcdCnt = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
                if (rcdCnt > 0) {
                    cursor.close();
                    return rcdCnt;
                }
            }
        }
        if (cursor != null) cursor.close();
        return rcdCnt;
    }

    /**
     * Total row count of the table, regardless of doctor or patient.
     */
    public static int isHealthMonitorExist(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("Select count(*) from " + TABLE_DR_PT_SELFMONITORING, null);
        int rcdCnt = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
            }
        }
        if (cursor != null) cursor.close();
        return rcdCnt;
    }

    /**
     * Lists each distinct doctor_id once, as text, in the order the GROUP BY returns them; an
     * empty table gives an empty list.
     */
    public static ArrayList<String> getDoctorsID(SQLiteDatabase database) {
        ArrayList<String> doctorIdList = new ArrayList<>();
        String doctor_id = "";
        Cursor cursor = database.rawQuery("select " + KEY_DOCTOR_ID + " from " + TABLE_DR_PT_SELFMONITORING + " group by " + KEY_DOCTOR_ID, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.moveToFirst()) {
            do {
                doctor_id = cursor.getString(cursor.getColumnIndex(KEY_DOCTOR_ID));
                doctorIdList.add(doctor_id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return doctorIdList;
    }

    /**
     * Passes KEY_CONDITION as the groupBy argument, so each distinct condition appears once. Rows
     * without a condition form a group of their own and add a null entry.
     */
    public static ArrayList<String> getMonitorCondition(SQLiteDatabase database) {
        ArrayList<String> conditionList = new ArrayList<>();
        String condition = "";
        Cursor cursor = database.query(TABLE_DR_PT_SELFMONITORING, new String[]{KEY_CONDITION}, null, null, KEY_CONDITION, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.moveToFirst()) {
            do {
                condition = cursor.getString(cursor.getColumnIndex(KEY_CONDITION));
                conditionList.add(condition);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return conditionList;
    }

    public long getRadarEndDateUtc() {
        return radarEndDateUtc;
    }

    public void setRadarEndDateUtc(long radarEndDateUtc) {
        this.radarEndDateUtc = radarEndDateUtc;
    }

    /**
     * Counts rows whose patient_id equals the argument; the parameter is named doctorId but is
     * matched against patient_id.
     */
    public static int isHealthMonitorExist(SQLiteDatabase database, String doctorId) {
        Cursor cursor = database.rawQuery("Select count(*) from " + TABLE_DR_PT_SELFMONITORING + " WHERE " + KEY_PATIENT_ID + " = ?", new String[]{String.valueOf(doctorId)});
        int rcdCnt = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
            }
        }
        if (cursor != null) cursor.close();
        return rcdCnt;
    }

    /**
     * Counts rows for the given patient id (passed as doctorId) whose radarEndDateUtc is later
     * than the current time in epoch milliseconds. With now at 1000, a row expiring at 2000 is
     * counted and a row left at the default 0 is not. A result of 0 therefore means no unexpired
     * monitoring for that patient.
     */
    public static int getRadarExpiredStatus(SQLiteDatabase database, String doctorId) {
        Cursor cursor = database.rawQuery("Select count(*) from " + TABLE_DR_PT_SELFMONITORING + " WHERE " + KEY_PATIENT_ID + " = ? AND " + KEY_EXPIRY_DATE_UTC + " > " + System.currentTimeMillis(), new String[]{String.valueOf(doctorId)});
        int rcdCnt = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
            }
        }
        if (cursor != null) cursor.close();
        return rcdCnt;
    }

    public long getRadarStartDateUtc() {
        return radarStartDateUtc;
    }

    public void setRadarStartDateUtc(long radarStartDateUtc) {
        this.radarStartDateUtc = radarStartDateUtc;
    }

    public int getRadarDuration() {
        return radarDuration;
    }

    public void setRadarDuration(int radarDuration) {
        this.radarDuration = radarDuration;
    }

    public String getRadarDurationMode() {
        return radarDurationMode;
    }

    public void setRadarDurationMode(String radarDurationMode) {
        this.radarDurationMode = radarDurationMode;
    }

    /**
     * Writes the same expiry onto every row for the doctor and patient pair, not only the newest.
     * The count of changed rows that update returns is discarded.
     */
    public static void updateExpirationDate(long expDateUtc, int currentPatientId, int currentDoctorId, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_EXPIRY_DATE_UTC, expDateUtc);

        database.update(TABLE_DR_PT_SELFMONITORING, contentValues, KEY_DOCTOR_ID + " =?" + " AND " + KEY_PATIENT_ID + "=?", new String[]{String.valueOf(currentDoctorId), String.valueOf(currentPatientId)});

    }

    /**
     * Returns the stored expiry for the pair, or 0 when no row matches. Grouping by doctor_id
     * collapses all matching rows into one result row, so when the pair has several rows the value
     * comes from one of them. After updateExpirationDate they all hold the same value.
     */
    public static long getExpirationDate(int currentPatientId, int currentDoctorId, SQLiteDatabase database) {
        long expDateUtc = 0;
        Cursor cursor = database.query(TABLE_DR_PT_SELFMONITORING, new String[]{KEY_EXPIRY_DATE_UTC},
                KEY_DOCTOR_ID + " =?" + " AND " + KEY_PATIENT_ID + "=?", new String[]{String.valueOf(currentDoctorId), String.valueOf(currentPatientId)}, KEY_DOCTOR_ID,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            expDateUtc = cursor.getLong(cursor.getColumnIndex(KEY_EXPIRY_DATE_UTC));
        }
        if (cursor != null) cursor.close();
        return expDateUtc;
    }

    /**
     * Returns 0 when patient_on_radar_entity has no row with a doctor_id other than 1. Otherwise
     * it defers to getDoctorExistEnroll, which returns 1 or 2, so the three results separate the
     * three combinations of the two tables' contents.
     */
    public static int getDoctorAdded(SQLiteDatabase database) {
        int rcdCnt = 0;
        Cursor cursor = database.rawQuery("Select count(*) from patient_on_radar_entity WHERE doctor_id<>1 ", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
                if (rcdCnt > 0) {
                    // The count is replaced by a status code here, so callers receive 1 or 2
                    // rather than a number of rows.
                    rcdCnt = getDoctorExistEnroll(database);
                } else {
                    rcdCnt = 0;
                }
            }
        }
        if (cursor != null) cursor.close();

        return rcdCnt;
    }

    /**
     * Returns 2 when this table has any row whose doctor_id is not 1, and 1 when it has none. The
     * starting value 1 is also returned if the cursor is null or empty.
     */
    public static int getDoctorExistEnroll(SQLiteDatabase database) {
        int rcdCnt = 1;
        Cursor cursor = database.rawQuery("Select count(*) from " + DoctorPatientSelfMonitoring.TABLE_DR_PT_SELFMONITORING + " WHERE " + DoctorPatientSelfMonitoring.KEY_DOCTOR_ID + "<>1 ", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                rcdCnt = cursor.getInt(0);
                if (rcdCnt > 0) {
                    rcdCnt = 2;
                } else {
                    rcdCnt = 1;
                }
            }
        }
        if (cursor != null) cursor.close();

        return rcdCnt;
    }

}
