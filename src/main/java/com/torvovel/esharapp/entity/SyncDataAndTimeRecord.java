/*
 * Keeps a per-doctor, per-module record of the last sync time in a SQLite table, alongside a plain
 * bean whose fields and accessors mirror the columns. Writers call
 * updateSyncDateTimeFromSyncDateandTimeRecoed, which sets every earlier row for the doctor and
 * module to status 0 and inserts a fresh row with status 1. Readers call getLastSyncDateTime,
 * which looks only at the status 1 row. The column-name constants are shared by the CREATE
 * statement, the query and the writes, so renaming one changes all three.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.sql.Timestamp;

public class SyncDataAndTimeRecord implements Serializable {

    /**
     * The same name is also written literally inside TABLE_SYNC_DATE_TIME_RECORD_STRING, so the
     * two must change together.
     */
    public final static String TABLE_SYNC_DATE_TIME_RECORD = "sync_date_time_record";

    /**
     * Status 1 marks the current row for a doctor and module and 0 marks a retired one; both
     * static methods below depend on exactly these two values.
     */
    public final static String KEY_STATUS = "status";
    public final static String KEY_DOCTOR_ID = "doctor_id";
    public final static String KEY_LAST_SYNC_DATE_TIME = "sync_date_time";
    public final static String KEY_LAST_SYNC_DATE_TIME_UTC = "sync_date_time_utc";
    public final static String KEY_TABLE = "table_name";
    public final static String KEY_MODULE_NAME = "module_name";

    private static final long serialVersionUID = 1L;

    private String doctorID;
    private String LastSyncDateTime;
    private Integer LastSyncDateTimeUTC;
    private String tableName;
    private String moduleName;
    private java.lang.Integer status;

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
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

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * The type name "Long" contains none of INT, TEXT, BLOB or REAL, so SQLite gives those columns
     * NUMERIC affinity. doctor_id and status reject NULL, so every insert must supply both.
     */
    public static final String TABLE_SYNC_DATE_TIME_RECORD_STRING = "CREATE TABLE sync_date_time_record("
            + KEY_DOCTOR_ID + " INTEGER NOT NULL,"
            + KEY_STATUS + " INTEGER NOT NULL,"
            + KEY_LAST_SYNC_DATE_TIME + " TEXT ," + KEY_LAST_SYNC_DATE_TIME_UTC + " Long," + KEY_TABLE + " TEXT," + KEY_MODULE_NAME + " TEXT)";


    /**
     * Returns the active row's UTC millisecond value, or 0 when no row matches, so callers can
     * read 0 as never synced. doctorId must be non-null because toString is called on it.
     */
    public static long getLastSyncDateTime(Integer doctorId, String moduleName, SQLiteDatabase database) {
        long lastSyncDateTime = 0;

        /* Get last active sync date for the doctor and module */
        Cursor cursor = database.query(TABLE_SYNC_DATE_TIME_RECORD,
                new String[]{KEY_LAST_SYNC_DATE_TIME, KEY_LAST_SYNC_DATE_TIME_UTC},
                KEY_DOCTOR_ID + " = ? AND " + KEY_STATUS + " = ? AND " + KEY_MODULE_NAME + " = ?",
                new String[]{doctorId.toString(), String.valueOf(1), moduleName},
                null, null, null, null);

        // getCount is checked before moveToFirst so an empty result keeps the 0 default. If
        // several active rows matched, only the first one returned is read.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            // The value is read as text and parsed to a long. Rows written by the update method
            // below always carry this column.
            lastSyncDateTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(SyncDataAndTimeRecord.KEY_LAST_SYNC_DATE_TIME_UTC)));
        }
        // The cursor is closed on both paths, so it is released even when no row matched.
        if (cursor != null) {
            cursor.close();
        }
        return lastSyncDateTime;
    }

    /**
     * The order is deactivate, then insert. Running the update after the insert would also set the
     * new row to status 0 and leave nothing for getLastSyncDateTime to find.
     */
    public static void updateSyncDateTimeFromSyncDateandTimeRecoed(int doctorId, long lastSyncDateTimeInMillis, String moduleName, SQLiteDatabase sqLiteDatabase) {
        /* Update other active record to in active*/
        ContentValues inActiveLastSyncDateTime = new ContentValues();
        inActiveLastSyncDateTime.put(KEY_STATUS, 0);
        sqLiteDatabase.update(TABLE_SYNC_DATE_TIME_RECORD, inActiveLastSyncDateTime, KEY_DOCTOR_ID + " = ? AND " + KEY_MODULE_NAME + " = ?", new String[]{String.valueOf(doctorId), moduleName});

        /* Update Last Sync Date */
        ContentValues lastSyncTime = new ContentValues();
        // Timestamp.toString renders the millis in the default time zone as yyyy-mm-dd hh:mm:ss.f.
        // For example, 0 ms under UTC gives 1970-01-01 00:00:00.0. The raw millis are stored in
        // the UTC column next to that text.
        java.sql.Timestamp timestamp = new java.sql.Timestamp(lastSyncDateTimeInMillis);
        lastSyncTime.put(KEY_LAST_SYNC_DATE_TIME, timestamp.toString());
        lastSyncTime.put(KEY_LAST_SYNC_DATE_TIME_UTC, lastSyncDateTimeInMillis);
        lastSyncTime.put(KEY_STATUS, 1);
        lastSyncTime.put(KEY_DOCTOR_ID, doctorId);
        lastSyncTime.put(KEY_MODULE_NAME, moduleName);
        sqLiteDatabase.insert(TABLE_SYNC_DATE_TIME_RECORD, null, lastSyncTime);
    }


}
