/*
 * Tracks, per patient and module, the last sync time and the past and future appointment windows
 * last fetched, in a SQLite table whose newest row carries status 1. updateLastSyncDateTime sets
 * the pair's earlier rows to status 0 and inserts the new active row. getLastSyncDateTime and
 * getApptSyncTime read back that active row. In the first two methods, a null or empty module name
 * is stored and looked up as "all". The bean fields and accessors mirror only some of the columns.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class TrackSyncDateTime implements Serializable {

    public final static String TABLE_TRACK_SYNC_DATE_TIME = "track_sync_date_time";

    public final static String KEY_STATUS = "status";
    public final static String KEY_PATIENT_ID = "patient_id";
    public final static String KEY_MODULE_NAME = "module_name";

    public final static String KEY_LAST_SYNC_DATE_TIME = "sync_date_time";
    public final static String KEY_LAST_SYNC_DATE_TIME_UTC = "sync_date_time_utc";

    public final static String KEY_APPT_FUTURE_START_DATE_UTC = "appt_future_start_date_utc";
    public final static String KEY_APPT_FUTURE_END_DATE_UTC = "appt_future_end_date_utc";

    public final static String KEY_APPT_PAST_START_DATE_UTC = "appt_past_start_date_utc";
    public final static String KEY_APPT_PAST_END_DATE_UTC = "appt_past_end_date_utc";

    /**
     * This value is stored with each new row and returned as the last column by getApptSyncTime.
     */
    public final static String KEY_REQUESTED_APPT_COUNT = "requested_appt_count";

    private static final long serialVersionUID = 1L;

    private String patientID;
    private String LastSyncDateTime;
    private Integer LastSyncDateTimeUTC;
    private String moduleName;
    private java.lang.Integer status;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getLastSyncDateTime() {
        return LastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        LastSyncDateTime = lastSyncDateTime;
    }

    public Integer getLastSyncDateTimeUTC() {
        return LastSyncDateTimeUTC;
    }

    public void setLastSyncDateTimeUTC(Integer lastSyncDateTimeUTC) {
        LastSyncDateTimeUTC = lastSyncDateTimeUTC;
    }

    public java.lang.Integer getStatus() {
        return status;
    }

    public void setStatus(java.lang.Integer status) {
        this.status = status;
    }

    /**
     * Only patient_id and status are NOT NULL. The other columns have no default, so any value an
     * insert leaves out is stored as NULL.
     */
    public static final String TABLE_TRACK_SYNC_DATE_TIME_STRING = "CREATE TABLE " + TABLE_TRACK_SYNC_DATE_TIME + "(" + KEY_PATIENT_ID + " INTEGER NOT NULL," + KEY_STATUS + " INTEGER NOT NULL," + KEY_MODULE_NAME + " TEXT ," + KEY_REQUESTED_APPT_COUNT + " INTEGER," + KEY_LAST_SYNC_DATE_TIME + " TEXT ," + KEY_LAST_SYNC_DATE_TIME_UTC + " Long," + KEY_APPT_FUTURE_START_DATE_UTC + " Long," + KEY_APPT_FUTURE_END_DATE_UTC + " Long," + KEY_APPT_PAST_START_DATE_UTC + " Long," + KEY_APPT_PAST_END_DATE_UTC + " Long)";


    /**
     * The four appointment bounds are written only when updateApptimeStamp is true. Otherwise the
     * new active row holds NULL in those columns, and getApptSyncTime returns NULL for them until
     * a later call stores them.
     */
    public static void updateLastSyncDateTime(int patientId, String moduleName, long lastSyncDateTimeInMillis, String lastsyncdatetimestamp, long apptFutureStartUTCdate, long apptFutureEndUTCdate, String tableName, boolean getCharges, boolean syncFeeBack, SQLiteDatabase sqLiteDatabase, long apptPastStartUTCdate, long apptPastEndUTCdate, int requestedApptCount, boolean getPriorOption, boolean callCreateAlterDeleteTables, boolean updateApptimeStamp) {

        /* Update other active record to in active*/
        String moduleNameLocal;
        // Normalising first makes the deactivation hit the same rows the insert and
        // getLastSyncDateTime use; both null and "" become "all".
        moduleNameLocal = moduleName == null || moduleName.isEmpty() ? "all" : moduleName;
        ContentValues inActiveLastSyncDateTime = new ContentValues();
        inActiveLastSyncDateTime.put(KEY_STATUS, 0);
        // patientId is an int, so concatenating it into the WHERE text yields a plain number,
        // while the module name is bound as an argument. This must run before the insert, or the
        // new row would also be set to 0.
        sqLiteDatabase.update(TABLE_TRACK_SYNC_DATE_TIME, inActiveLastSyncDateTime, KEY_PATIENT_ID + "=" + patientId + " and " + KEY_MODULE_NAME +
                "= ?", new String[]{moduleNameLocal});

       /* Update Last Sync Date */
        ContentValues lastSyncTime = new ContentValues();
        lastSyncTime.put(KEY_LAST_SYNC_DATE_TIME, lastsyncdatetimestamp);
        lastSyncTime.put(KEY_LAST_SYNC_DATE_TIME_UTC, lastSyncDateTimeInMillis);

        if (updateApptimeStamp) {
            lastSyncTime.put(KEY_APPT_FUTURE_START_DATE_UTC, apptFutureStartUTCdate);
            lastSyncTime.put(KEY_APPT_FUTURE_END_DATE_UTC, apptFutureEndUTCdate);
            lastSyncTime.put(KEY_APPT_PAST_START_DATE_UTC, apptPastStartUTCdate);
            lastSyncTime.put(KEY_APPT_PAST_END_DATE_UTC, apptPastEndUTCdate);
        }
        lastSyncTime.put(KEY_STATUS, 1);
        lastSyncTime.put(KEY_PATIENT_ID, patientId);
        // This evaluates to moduleNameLocal in every case, the same name the deactivation step
        // used.
        lastSyncTime.put(KEY_MODULE_NAME, moduleName == null || moduleNameLocal.isEmpty() ? "all" : moduleNameLocal);
        lastSyncTime.put(KEY_REQUESTED_APPT_COUNT, requestedApptCount);

        sqLiteDatabase.insert(TABLE_TRACK_SYNC_DATE_TIME, null, lastSyncTime);
    }

    /**
     * Returns the active row's millis for the patient and module, or 0 if there is none. If
     * several rows match, only the first one returned is read.
     */
    public static long getLastSyncDateTime(int patientId, String moduleName, SQLiteDatabase sqLiteDatabase) {
        long lastSyncDateTime = 0;

        /* Get last active sync date for the patient and module */
        String GeLastSyncQuery = "SELECT " + TrackSyncDateTime.KEY_LAST_SYNC_DATE_TIME + "," + KEY_LAST_SYNC_DATE_TIME_UTC + " from " + TrackSyncDateTime.TABLE_TRACK_SYNC_DATE_TIME +
                " where " + KEY_PATIENT_ID + "=" + patientId + " AND " + TrackSyncDateTime.KEY_STATUS + "=" + 1 + " " +
                "AND " + TrackSyncDateTime.KEY_MODULE_NAME + "= ?";

        Cursor cursor = sqLiteDatabase.rawQuery(GeLastSyncQuery, new String[]{moduleName == null || moduleName.isEmpty() ? "all" : moduleName});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastSyncDateTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_LAST_SYNC_DATE_TIME_UTC)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return lastSyncDateTime;
    }

    /**
     * Returns the open, unpositioned cursor with columns in this order: future start, future end,
     * last sync, past start, past end, requested count. The caller must move and close it. Unlike
     * the two methods above, this one does not map the module name to "all": String.valueOf turns
     * null into the text "null", so a null or empty name will not find rows stored as "all".
     */
    public static Cursor getApptSyncTime(int patientId, String moduleName, SQLiteDatabase sqLiteDatabase) {

        String GeLastSyncQuery = "SELECT " + KEY_APPT_FUTURE_START_DATE_UTC + "," + KEY_APPT_FUTURE_END_DATE_UTC + "," + KEY_LAST_SYNC_DATE_TIME_UTC + "," + KEY_APPT_PAST_START_DATE_UTC + "," + KEY_APPT_PAST_END_DATE_UTC + "," + KEY_REQUESTED_APPT_COUNT + " from " + TrackSyncDateTime.TABLE_TRACK_SYNC_DATE_TIME +
                " where " + KEY_PATIENT_ID + "=" + patientId + " AND " + TrackSyncDateTime.KEY_STATUS + "=" + 1 + " " +
                "AND " + TrackSyncDateTime.KEY_MODULE_NAME + "= ?";

        Cursor cursor = sqLiteDatabase.rawQuery(GeLastSyncQuery, new String[]{String.valueOf(moduleName)});

        return cursor;
    }


}
