/*
 * Defines the SQLite schema of the patient_on_radar table, whose rows tie a patient, a doctor and
 * a clinic to a status and to request and approval details. mapDoctorPatientInChatBuddyList
 * inserts one such row with status 0, the given ids, the requester's name and the current time in
 * milliseconds. The table must first be created from TABLE_CHAT_USER_BUDDIES_STRING on the same
 * database.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class PatientOnRadar implements Serializable {

    public static final String TABLE_CHAT_USER_BUDDIES = "patient_on_radar";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_CHAT_USER_BUDDIES_ID = "patient_on_radar_id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_REQUESTED_BY_USER_NAME = "requested_by_user_name";
    public static final String KEY_APPROVED_BY_USER_NAME = "approved_by_user_name";
    public static final String KEY_REQUESTED_DATE_TIME = "requested_date_time";
    public static final String KEY_APPROVED_DATE_TIME = "approved_date_time";
    /**
     * Both UTC columns are declared Long, which gives NUMERIC affinity, so millisecond counts are
     * stored as integers.
     */
    public static final String KEY_REQUESTED_DATE_TIME_UTC = "requested_date_time_utc";
    public static final String KEY_APPROVED_DATE_TIME_UTC = "approved_date_time_utc";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";

    // Table Create Statements
    public static final String TABLE_CHAT_USER_BUDDIES_STRING = "CREATE TABLE "
            + TABLE_CHAT_USER_BUDDIES + "(" + KEY_CHAT_USER_BUDDIES_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + KEY_CLINIC_ID + " INTEGER,"
            + KEY_DOCTOR_ID + " INTEGER,"
            + KEY_PATIENT_ID + " INTEGER,"
            + KEY_STATUS + " INTEGER,"
            + KEY_REQUESTED_BY_USER_NAME + " TEXT,"
            + KEY_APPROVED_BY_USER_NAME + " TEXT,"
            + KEY_REQUESTED_DATE_TIME + " TEXT,"
            + KEY_APPROVED_DATE_TIME + " TEXT,"
            + KEY_REQUESTED_DATE_TIME_UTC + " Long,"
            + KEY_APPROVED_DATE_TIME_UTC + " Long,"
            + CREATED_BY_ID + " INTEGER,"
            + CREATED_BY_NAME + " TEXT)";

    /**
     * The caller supplies the primary key id. If a row with that id already exists, the insert
     * fails with a constraint error, SQLiteDatabase.insert reports it by returning -1, and that
     * result is discarded here.
     */
    public static void mapDoctorPatientInChatBuddyList(int patient_id, int doctor_id, int clinic_id, int id, String requestedByUserName, SQLiteDatabase db) {

        // Creating content values
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, 0);
        values.put(KEY_CLINIC_ID, clinic_id);
        values.put(KEY_DOCTOR_ID, doctor_id);
        values.put(KEY_PATIENT_ID, patient_id);
        values.put(KEY_CHAT_USER_BUDDIES_ID, id);
        values.put(KEY_REQUESTED_BY_USER_NAME, requestedByUserName);
        // Only the request side is stamped here. requested_date_time, the approved columns and the
        // created_by columns stay NULL until other code writes them.
        Timestamp timpStamp = new Timestamp(new Date().getTime());
        values.put(KEY_REQUESTED_DATE_TIME_UTC, timpStamp.getTime());

        // insert row
        db.insert(TABLE_CHAT_USER_BUDDIES, null, values);

    }
}
