/*
 * Saves and looks up device registration ids by patient id in a SQLite table, and also serves as a
 * plain bean for one row. insertDeviceRegistrationID always adds a new row and stamps both date
 * columns with the current epoch milliseconds. getDeviceRegistrationID returns the token from the
 * first row that matches, or an empty string when none does. isPatientExist only checks whether
 * any row matches. All three methods key on the column that PATIENT_ID names.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.Date;

/**
 * Maps a user id to its device registration id
 */
public class DeviceRegistrationMapping implements Serializable {

    public final static String TABLE_DEVICE_REGISTRATION_MAPPING = "device_registration_mapping";

    public final static String ID = "_id";
    public final static String DATE_UPDATED = "date_updated";
    public final static String DATE_CREATED = "date_created";
    /**
     * Each insert and query in this class reads or writes the patient id through this column name.
     */
    public final static String PATIENT_ID = "doctor_id";
    public final static String DEVICE_REGISTRATION_ID = "device_registration_id";


    /**
     * The date columns are declared LONG, which SQLite gives numeric affinity, so the millisecond
     * values from Date.getTime are kept as integers.
     */
    public final static String TABLE_DEVICE_REGISTRATION_MAPPING_STRING = "CREATE TABLE " + TABLE_DEVICE_REGISTRATION_MAPPING + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + "," +
            PATIENT_ID + " INTEGER" + "," +
            DATE_UPDATED + " LONG" + "," +
            DATE_CREATED + " LONG" + "," +
            DEVICE_REGISTRATION_ID + " TEXT" +
            ")";

    /**
     * The fields are public and also have getters and setters; the static database methods below
     * do not use them.
     */
    public Long dateUpdated;
    public Long dateCreated;
    public Integer patientID;
    public String deviceRegistrationID;

    public DeviceRegistrationMapping() {
    }

    public DeviceRegistrationMapping(Long dateUpdated, Long dateCreated, Integer patientID, String deviceRegistrationID) {
        this.dateUpdated = dateUpdated;
        this.dateCreated = dateCreated;
        this.patientID = patientID;
        this.deviceRegistrationID = deviceRegistrationID;
    }

    public Long getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getPatientID() {
        return patientID;
    }

    public void setPatientID(Integer patientID) {
        this.patientID = patientID;
    }

    public String getDeviceRegistrationID() {
        return deviceRegistrationID;
    }

    public void setDeviceRegistrationID(String deviceRegistrationID) {
        this.deviceRegistrationID = deviceRegistrationID;
    }

    /**
     * Adds a row even if the patient already has a mapping, so repeated calls leave several rows.
     * The two Date objects are made one after the other, so the created and updated values can
     * differ by a millisecond.
     */
    public static void insertDeviceRegistrationID(String deviceRegistrationID, Integer patientId, SQLiteDatabase mDB) {

        ContentValues values = new ContentValues();
        values.put(DEVICE_REGISTRATION_ID, deviceRegistrationID);
        values.put(PATIENT_ID, patientId);
        values.put(DATE_UPDATED, new Date().getTime());
        values.put(DATE_CREATED, new Date().getTime());
        mDB.insert(DeviceRegistrationMapping.TABLE_DEVICE_REGISTRATION_MAPPING, null, values);

    }

    /**
     * patientId must not be null, since toString is called on it for the bound argument. If
     * several rows match, the one SQLite returns first is used, because no order is given.
     */
    public static String getDeviceRegistrationID(Integer patientId, SQLiteDatabase mDB) {

        Cursor cursor = mDB.query(TABLE_DEVICE_REGISTRATION_MAPPING,
                new String[]{ID,
                        DEVICE_REGISTRATION_ID},
                PATIENT_ID + "=?",
                new String[]{patientId.toString()}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor != null && cursor.getCount() > 0) {
            // Index 1 is DEVICE_REGISTRATION_ID because the projection lists ID first.
            String token = cursor.getString(1);
            cursor.close();
            return token;
        } else {
            if (cursor != null) cursor.close();
            // Callers get an empty string rather than null when no row matches.
            return "";
        }
    }

    /**
     * The id comes in as a String bound to an INTEGER column, so SQLite converts a numeric string
     * such as "42" before comparing. Only the row count decides the result, and the cursor is
     * closed on both paths.
     */
    public static boolean isPatientExist(String patientID, SQLiteDatabase db) {
        // 1) table
        // 2) columns to select
        // 3) columns for the WHERE clause
        // 4) values for the WHERE clause
        // 5) group the rows
        // 6) filter by row groups
        // 7) sort order

        Cursor cursor =
                db.query(
                        TABLE_DEVICE_REGISTRATION_MAPPING, // a. table
                        new String[]{ID}, // b. column names
                        PATIENT_ID + "=?", // c. selections
                        new String[]{patientID}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null); // g. order by

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            return false;
        }
    }
}
