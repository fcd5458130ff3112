/*
 * Stores, per patient, when each kind of server data was last synced and whether COVID vaccination
 * is recorded as done, in a single SQLite table with one column per sync kind. Callers pass one of
 * the time-column keys as serviceSyncType: the insert and update methods stamp that column with
 * the current epoch milliseconds, and isSyncDone reads it back, treating any positive value as
 * synced. The table has no key or uniqueness on patient_id, so callers choose between
 * insertAPISyncTime (adds a row) and updateAPISyncTime (rewrites existing rows) themselves. The
 * vaccination flag shares the same rows and is upserted through isCovidExist followed by
 * updateCovidStatus or an insert.
 */
package com.torvovel.esharapp.entity.selfTriaging;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class DataSyncTimeEntity implements Serializable {

    public static final String API_SYNC_TIME = "api_sync_time";
    public static final String KEY_DIET_TAKEN_TIME = "pt_diet_taken_time";
    public static final String KEY_IS_COVID_VACCINATION_DONE = "is_covid_vaccination_done";
    public static final String KEY_MONITORING_DETAILS_TIME = "pt_monitoring_details_time";
    public static final String KEY_PATIENT_DOCTOR_LIST_TIME = "pt_doctor_list_time";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_PT_MONITORING_BASELINE_DETAIL_TIME = "pt_monitoring_baseline_detail_time";

    /**
     * Timestamp columns stay NULL until stamped. Only the vaccination flag has a default (0), so a
     * row created for a sync time still reads as not vaccinated.
     */
    public static final String TABLE_TRACK_SYNC_DATE_TIME_STRING = "CREATE TABLE " + API_SYNC_TIME + "("
            + KEY_PATIENT_ID + " LONG ,"
            + KEY_MONITORING_DETAILS_TIME + " LONG ,"
            + KEY_DIET_TAKEN_TIME+ " LONG ,"
            + KEY_PT_MONITORING_BASELINE_DETAIL_TIME + " LONG ,"
            + KEY_IS_COVID_VACCINATION_DONE + " INTEGER DEFAULT 0,"
            + KEY_PATIENT_DOCTOR_LIST_TIME + " LONG "

            + ")";


    /**
     * Adds a new row on every call, even if the patient already has one. The type is matched
     * case-insensitively against the four time keys, and an unmatched type stores a row holding
     * only patient_id.
     */
    public static void insertAPISyncTime(SQLiteDatabase sqLiteDatabase, int patientId, String serviceSyncType) {

        ContentValues values = new ContentValues();
        values.put(KEY_PATIENT_ID, patientId);
        if (serviceSyncType.equalsIgnoreCase(KEY_MONITORING_DETAILS_TIME)) {
            values.put(KEY_MONITORING_DETAILS_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_DIET_TAKEN_TIME)) {
            values.put(KEY_DIET_TAKEN_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_PT_MONITORING_BASELINE_DETAIL_TIME)) {
            values.put(KEY_PT_MONITORING_BASELINE_DETAIL_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_PATIENT_DOCTOR_LIST_TIME)) {
            values.put(KEY_PATIENT_DOCTOR_LIST_TIME, Long.valueOf(System.currentTimeMillis()));
        }

        sqLiteDatabase.insert(API_SYNC_TIME, null, values);
    }


    /*Save covid vaccination status for the specified patient, inserting a row if none exists*/
    public static void updateCovidVaccination(SQLiteDatabase sqLiteDatabase, int patientId, int isCovidVaccinationDone) {
        if (isCovidExist(patientId,sqLiteDatabase))
            updateCovidStatus(sqLiteDatabase,patientId,isCovidVaccinationDone);
        else {

            ContentValues values = new ContentValues();
            values.put(KEY_PATIENT_ID, patientId);
            values.put(KEY_IS_COVID_VACCINATION_DONE, isCovidVaccinationDone);
            sqLiteDatabase.insert(API_SYNC_TIME, null, values);
        }
    }


    /**
     * Writes the timestamp into every row whose patient_id matches. With no such row nothing
     * changes, so a patient's first sync needs insertAPISyncTime. serviceSyncType should match one
     * of the four time keys, because otherwise values stay empty.
     */
    public static void updateAPISyncTime(SQLiteDatabase sqLiteDatabase, int patientId, String serviceSyncType) {
        ContentValues values = new ContentValues();
        if (serviceSyncType.equalsIgnoreCase(KEY_MONITORING_DETAILS_TIME)) {
            values.put(KEY_MONITORING_DETAILS_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_DIET_TAKEN_TIME)) {
            values.put(KEY_DIET_TAKEN_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_PT_MONITORING_BASELINE_DETAIL_TIME)) {
            values.put(KEY_PT_MONITORING_BASELINE_DETAIL_TIME, Long.valueOf(System.currentTimeMillis()));
        } else if (serviceSyncType.equalsIgnoreCase(KEY_PATIENT_DOCTOR_LIST_TIME)) {
            values.put(KEY_PATIENT_DOCTOR_LIST_TIME, Long.valueOf(System.currentTimeMillis()));
        }

        sqLiteDatabase.update(API_SYNC_TIME, values, KEY_PATIENT_ID + " = ?",
                new String[]{String.valueOf(patientId)});    }

    /*Does record exists in db, means sync already done for the API type*/
    public static boolean isSyncDone(int patientId, String serviceSyncType, SQLiteDatabase sqLiteDatabase) {
        // serviceSyncType is concatenated into the SQL as a column name, so it must be one of the
        // table's column keys, not free text.
        String selectQuery = "select " + serviceSyncType + " from " + API_SYNC_TIME + " where " + KEY_PATIENT_ID + " = ? ";
        Cursor cursor = sqLiteDatabase.rawQuery(
                selectQuery,
                new String[]{String.valueOf(patientId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A NULL timestamp reads as 0 through getLong, so a row created for another sync kind
            // counts as not synced. For example, if only pt_diet_taken_time is set, asking about
            // pt_monitoring_details_time returns false.
            long savedDate = cursor.getLong(0);
            cursor.close();
            if (savedDate > 0) {
                return true;
            } else {
                return false;
            }
        }

        if (cursor != null) cursor.close();
        return false;
    }

    /**
     * Returns the stored flag from the first matching row, or 0 when the patient has no row. A
     * missing row and a stored 0 therefore look the same to callers.
     */
    public static int isCovidVaccineDone(int patientId, SQLiteDatabase sqLiteDatabase) {
        String selectQuery = "select " + KEY_IS_COVID_VACCINATION_DONE + " from " + API_SYNC_TIME + " where " + KEY_PATIENT_ID + " = ? ";
        Cursor cursor = sqLiteDatabase.rawQuery(
                selectQuery,
                new String[]{String.valueOf(patientId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int isCovidVaccinationDone = cursor.getInt(0);
            cursor.close();
            return isCovidVaccinationDone;

        }

        if (cursor != null) cursor.close();
        return 0;
    }

    /**
     * Checks only that a row exists for the patient, whatever it holds, so a row created by
     * insertAPISyncTime also counts and leads updateCovidVaccination to update rather than insert.
     */
    public static boolean isCovidExist(int patientId, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("select "
                + KEY_IS_COVID_VACCINATION_DONE
                + " from " + API_SYNC_TIME +
                " where " + KEY_PATIENT_ID + " = ?", new String[]{String.valueOf(patientId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();
        return false;
    }

    /**
     * Updates the flag on every row of the patient and leaves the timestamp columns untouched.
     */
    public static void updateCovidStatus(SQLiteDatabase db, int patientid,int statusVal) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_COVID_VACCINATION_DONE, statusVal);
        db.update(API_SYNC_TIME, values, KEY_PATIENT_ID + " = ?", new String[]{String.valueOf(patientid)});
    }


}
