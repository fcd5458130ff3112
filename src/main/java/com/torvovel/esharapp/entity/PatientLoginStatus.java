/*
 * Defines the SQLite schema of the pt_login_status table and inserts a patient's login details
 * into it. TABLE_PT_LOGIN_STATUS_STRING is the CREATE statement built from the column-name
 * constants, so that table must exist before savePatientLoginStatus runs against the same
 * database. The insert takes the name, ids, image, phone number and role from the method's
 * arguments and adds two current-time columns.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.Date;

public class PatientLoginStatus {
    // table name
    public static final String TABLE_PT_LOGIN_STATUS = "pt_login_status";
    public static final String KEY_NAME = "name";
    public static final String KEY_TORVOVEL_ID = "torvovelId";
    public static final String KEY_IS_REGISTERED = "isRegistered";
    public static final String KEY_PT_IMAGE = "ptImage";
    public static final String KEY_PT_PHONE_NUMBER = "ptPhNo";
    public static final String KEY_PT_ID = "ptId";
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY__LOGIN_STATUS = "login_status";
    public static final String KEY__DEVICE_UNIQUE_ID = "deviceUniqueId";
    public static final String KEY_CURRENT_DATE_TIME = "current_date_time";
    public static final String KEY_CURRENT_DATE_TIME_UTC = "current_date_time_utc";
    public static final String KEY__IS_VERIFIED = "isVerified";
    public static final String KEY_ID = "Id";

    // Table Create Statements
    public static final String TABLE_PT_LOGIN_STATUS_STRING = "CREATE TABLE "
            + TABLE_PT_LOGIN_STATUS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + KEY_NAME + " TEXT,"
            + KEY_TORVOVEL_ID + " INTEGER,"
            + KEY_IS_REGISTERED + " INTEGER,"
            + KEY_PT_PHONE_NUMBER + " TEXT,"
            + KEY_PT_IMAGE + " TEXT,"
            + KEY_PT_ID + " INTEGER,"
            + KEY_ROLE_ID + " INTEGER,"
            + KEY__LOGIN_STATUS + " INTEGER,"
            + KEY__DEVICE_UNIQUE_ID + " TEXT,"
            + KEY_CURRENT_DATE_TIME + " TEXT,"
            + KEY_CURRENT_DATE_TIME_UTC + " LONG,"
            + KEY__IS_VERIFIED + " INTEGER" + ")";


    String ptPhNo;
    String name;
    Integer torvovelId;
    Integer isRegistered;
    String ptImage;
    int id;
    Integer isVerified;
    String deviceUniqueId;

    /**
     * Each call adds a new row, because the schema has no unique column other than the generated
     * Id. isRegistered, login_status, deviceUniqueId and isVerified are not written and stay NULL.
     */
    public static void savePatientLoginStatus(String name, String torvovelId,
                                              int ptId, String ptImage,
                                              String ptPhNo, int roleid, SQLiteDatabase db) {

        // Creating content values
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        // torvovelId arrives as text for an INTEGER column. SQLite column affinity stores numeric
        // text as an integer and keeps other text as text.
        values.put(KEY_TORVOVEL_ID, torvovelId);
        values.put(KEY_PT_ID, ptId);
        values.put(KEY_PT_IMAGE, ptImage);
        values.put(KEY_ROLE_ID, roleid);
        values.put(KEY_PT_PHONE_NUMBER, ptPhNo);
        // Timestamp.toString gives local time in the JVM default zone as yyyy-mm-dd
        // hh:mm:ss.fffffffff, while getTime below gives milliseconds since the epoch. The two Date
        // objects are created separately, so the two columns may differ by a few milliseconds.
        Timestamp timestamp = new Timestamp(new Date().getTime());
        values.put(KEY_CURRENT_DATE_TIME, timestamp.toString());
        Timestamp timpStamp = new Timestamp(new Date().getTime());
        // The column type LONG gets NUMERIC affinity in SQLite, so the millisecond count is stored
        // as an integer.
        values.put(KEY_CURRENT_DATE_TIME_UTC, timpStamp.getTime());
        // insert row
        Long row = db.insert(TABLE_PT_LOGIN_STATUS, null, values);
        System.out.println("pt row inserted" + row);

    }

}
