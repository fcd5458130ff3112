/*
 * Keeps patient monitoring parameter JSON in a local SQLite table, with the patient, doctor and
 * clinic ids and timestamps stored both as text and as milliseconds. syncPtMonitorParameterData
 * adds a new row with status 0 on each call, and getPtMonitorParameterData reads the JSON back for
 * a patient. The private helpers insert a row from a PtMonitorVO with its server timestamps,
 * update the row whose pt_monitor_parameter_id matches the VO id, and test whether such a row
 * exists.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class PtMonitoringParameter implements Serializable {

    public static final String TABLE_PT_MONITOR_PARAMETER = "pt_monitor_parameter";
    private static final long serialVersionUID = 1L;
    // Table Columns name
    public static final String KEY_ID = "id";
    public static final String KEY_PT_MONITOR_PARAMETER_ID = "pt_monitor_parameter_id";
    public static final String KEY_PT_PARAMETER_JSON_STRING = "parameterJsonString";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_CREATED_DATE_TIME = "created_date";
    public static final String KEY_UPDATED_DATE_TIME = "updated_date";
    public static final String KEY_SERVER_CREATED_DATE_TIME = "server_created_date";
    public static final String KEY_SERVER_UPDATED_DATE_TIME ="server_updated_date";
    public static final String KEY_CREATED_DATE_TIME_UTC = "created_date_utc";
    public static final String KEY_UPDATED_DATE_TIME_UTC = "updated_date_utc";
    public static final String KEY_SERVER_CREATED_DATE_TIME_UTC = "server_created_date_utc";
    public static final String KEY_SERVER_UPDATED_DATE_TIME_UTC ="server_updated_date_utc";

    public static final String CREATED_BY_ID="created_by_id";
    public static final String CREATED_BY_NAME="created_by_name";

    /**
     * status, doctor_id, clinic_id and patient_id are NOT NULL. An insert whose values lack any of
     * them violates the constraint, and SQLiteDatabase.insert then returns -1 instead of adding
     * the row.
     */
    public static final String TABLE_PT_MONITOR_PARAMETER_STRING = "CREATE TABLE "
            + TABLE_PT_MONITOR_PARAMETER
            + "("
            + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_PT_PARAMETER_JSON_STRING + " TEXT ,"
            + KEY_STATUS + " INTEGER NOT NULL,"+ KEY_DOCTOR_ID + " INTEGER NOT NULL,"
            + KEY_CLINIC_ID + " INTEGER NOT NULL," + KEY_PATIENT_ID + " INTEGER NOT NULL," + KEY_PT_MONITOR_PARAMETER_ID +" INTEGER," + KEY_CREATED_DATE_TIME +" TEXT,"+KEY_UPDATED_DATE_TIME + " TEXT,"
            + KEY_SERVER_CREATED_DATE_TIME + " TEXT,"+ KEY_SERVER_UPDATED_DATE_TIME + " TEXT,"
            + KEY_SERVER_CREATED_DATE_TIME_UTC + " Long,"+ KEY_SERVER_UPDATED_DATE_TIME_UTC + " Long,"
            + KEY_CREATED_DATE_TIME_UTC + " Long,"+ KEY_UPDATED_DATE_TIME_UTC + " Long," +
            CREATED_BY_ID + " INTEGER," +
            CREATED_BY_NAME + " TEXT)";

    /**
     * Copies the VO into a new row; getCreatedOn and getUpdatedOn are both dereferenced, so
     * neither may be null. The server times are kept twice, as their toString text and as epoch
     * milliseconds, while the local UTC columns get the current time.
     */
    private static void insertPtMonitorParameterTable(PtMonitorVO ptMonitorVO, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(KEY_PT_MONITOR_PARAMETER_ID, ptMonitorVO.getId());
        values.put(KEY_PT_PARAMETER_JSON_STRING, ptMonitorVO.getPtMonitoringResponse());
        values.put(KEY_STATUS, ptMonitorVO.getStatus());
        values.put(KEY_DOCTOR_ID, ptMonitorVO.getDoctorId());
        values.put(KEY_CLINIC_ID, ptMonitorVO.getClinicId());
        values.put(KEY_PATIENT_ID, ptMonitorVO.getPatientId());
        values.put(KEY_PATIENT_ID, ptMonitorVO.getPatientId());
        values.put(KEY_PATIENT_ID, ptMonitorVO.getPatientId());
        values.put(KEY_SERVER_CREATED_DATE_TIME, ptMonitorVO.getCreatedOn().toString());
        values.put(KEY_SERVER_UPDATED_DATE_TIME, ptMonitorVO.getUpdatedOn().toString());
        values.put(KEY_SERVER_CREATED_DATE_TIME_UTC,  ptMonitorVO.getCreatedOn().getTime());
        values.put(KEY_SERVER_UPDATED_DATE_TIME_UTC, ptMonitorVO.getUpdatedOn().getTime());
        // Wrapping the current Date in a Timestamp and calling getTime yields the same epoch
        // milliseconds as new Date().getTime().
        values.put(KEY_CREATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
        db.insert(TABLE_PT_MONITOR_PARAMETER, null, values);
    }

    /**
     * Overwrites the row whose pt_monitor_parameter_id equals the VO id; patient_id and the server
     * time columns keep their stored values. The local created and updated times, both text and
     * milliseconds, are reset to now. After an update, the created time therefore no longer shows
     * when the row was first inserted.
     */
    private static void updatePtMonitorResponseTable(PtMonitorVO ptMonitorVO, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(KEY_PT_PARAMETER_JSON_STRING, ptMonitorVO.getPtMonitoringResponse());
        values.put(KEY_STATUS, ptMonitorVO.getStatus());
        values.put(KEY_DOCTOR_ID, ptMonitorVO.getDoctorId());
        values.put(KEY_CLINIC_ID, ptMonitorVO.getClinicId());
        values.put(KEY_CREATED_DATE_TIME, new Timestamp(new Date().getTime()).toString());
        values.put(KEY_UPDATED_DATE_TIME, new Timestamp(new Date().getTime()).toString());
        values.put(KEY_CREATED_DATE_TIME_UTC,  new Timestamp(new Date().getTime()).getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
        db.update(TABLE_PT_MONITOR_PARAMETER, values, KEY_PT_MONITOR_PARAMETER_ID + " = ?",
                new String[]{String.valueOf(ptMonitorVO.getId())});
    }

    /**
     * Returns 1 when at least one row has the given pt_monitor_parameter_id, and 0 otherwise,
     * including when rawQuery yields null. The id is concatenated into the SQL text.
     */
    private static int isPtMonitorResponseRowExist(int id, SQLiteDatabase db) {
        String sql = "SELECT patient_id FROM pt_monitor_parameter WHERE pt_monitor_parameter_id="+id;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor == null){
            return 0;
        } else if(cursor.getCount() > 0) {
            cursor.close();
            return 1;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Every call inserts a fresh row with status 0 and the current time in both local UTC columns.
     * It does not look for an existing row, so repeated calls for one patient add more rows. The
     * text time columns and pt_monitor_parameter_id are left NULL.
     */
    public static void syncPtMonitorParameterData(String ptParameterJson, int doctorId, int clinicId, int patientId,
                                                  SQLiteDatabase db, SQLiteDatabase dbcon) throws Exception {
        ContentValues values = new ContentValues();
        values.put(KEY_PT_PARAMETER_JSON_STRING, ptParameterJson);
        values.put(KEY_STATUS, 0);
        values.put(KEY_DOCTOR_ID, doctorId);
        values.put(KEY_CLINIC_ID, clinicId);
        values.put(KEY_PATIENT_ID, patientId);
           values.put(KEY_CREATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
         db.insert(TABLE_PT_MONITOR_PARAMETER, null, values);
    }

    /**
     * Only patient_id filters the rows, so doctorId and clinicId do not change the result. The
     * loop visits every matching row and keeps the JSON of the last one it reaches, with no ORDER
     * BY. An empty string is returned when no row matches.
     */
    public static String getPtMonitorParameterData(int patientId, int doctorId, int clinicId, SQLiteDatabase db) throws Exception {
        String resp ="";
        Cursor cursor = db.rawQuery("SELECT parameterJsonString FROM pt_monitor_parameter WHERE patient_id="+patientId, null);
        Helper.println("getPtMonitorParameterData-->"+cursor.getCount());
        if(cursor !=null)
            cursor.moveToFirst();
        if(cursor.moveToFirst()){
            do {
                resp = cursor.getString(cursor.getColumnIndex(KEY_PT_PARAMETER_JSON_STRING));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resp;
    }
}
