/*
 * Defines the dg_users table and a bean that mirrors its columns, with two static helpers that
 * insert rows. addPersonContactInDgUsers builds a row from a PatientEntity using fixed clinic and
 * doctor ids and the status "Unverified", and links the row back through pt_sqlite_id.
 * addContactInDgUsers copies name, username, password, clinic id and doctor id from a DgUsers
 * bean. That leaves status, pt_role_id, pt_sqlite_id and clinic_name NULL.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Defines Users of the application/device
 */
public class DgUsers {

    public final static String TABLE_DG_USERS = "dg_users";

    public final static String KEY_ID = "Id";
    public final static String KEY_NAME = "name";
    public final static String KEY_PASSWORD = "password";
    public final static String KEY_USER_NAME = "user_name";
    public final static String KEY_CLINIC_ID = "clinic_id";
    public final static String KEY_DOCTOR_ID = "doctor_id";
    public final static String KEY_PATIENT_SQLITE_ID= "pt_sqlite_id";
    public final static String KEY_LOGIN_STATUS = "status";
    public final static String KEY_PATIENT_ROLE_ID = "pt_role_id";
    public final static String KEY_CLINIC_NAME = "clinic_name";



    /**
     * Id autoincrements. Every other column is nullable with no default, so any column an insert
     * leaves out is stored as NULL.
     */
    public final static String TABLE_DG_USERS_STRING = "CREATE TABLE " + TABLE_DG_USERS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + "," + KEY_NAME + " TEXT" + "," + KEY_PASSWORD + " TEXT" + "," + KEY_USER_NAME + " TEXT" + "," + KEY_CLINIC_ID + " INTEGER" + "," + KEY_DOCTOR_ID + " INTEGER" + "," + KEY_PATIENT_SQLITE_ID + " INTEGER" + "," + KEY_PATIENT_ROLE_ID + " INTEGER" + ","+ KEY_LOGIN_STATUS+" TEXT"+","+KEY_CLINIC_NAME+" TEXT)";

    /**
     * Package-private fields, read and written through the getters and setters below;
     * addContactInDgUsers reads only name, username, password, clinicId and doctorId.
     */
    int id;
    String name;
    String username;
    String password;
    Integer clinicId;
    String clinicName;
    Integer doctorId;
    Integer roleId;
    Integer ptSqliteId;
    String status;

    
    /**
     * Returns the new row id, or -1 if the insert fails. Only the first name goes into name, and
     * username, password, role and clinic name are not set.
     */
    public static long addPersonContactInDgUsers(PatientEntity person, SQLiteDatabase database) {

        long lastId = 0;
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, person.getFirstName());
        // Every row made from a PatientEntity gets these same clinic and doctor values, not values
        // taken from the person.
        values.put(KEY_CLINIC_ID, 2010);
        values.put(KEY_DOCTOR_ID, 1);
        // The status starts as "Unverified" whatever the person's state.
        values.put(KEY_LOGIN_STATUS, "Unverified");
        values.put(KEY_PATIENT_SQLITE_ID, person.getSqlLiteID());

        lastId = database.insert(TABLE_DG_USERS, null, values);
        Log.e(""+lastId,"pt insererted with unverified status");
        return lastId;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getClinicId() {
        return clinicId;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    /**
     * Nothing is returned, so the caller cannot see the new row id or a failed insert. A null
     * clinic or doctor id on the bean is stored as NULL.
     */
    public static void addContactInDgUsers(DgUsers user, SQLiteDatabase database) {

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, user.getName());
        values.put(KEY_USER_NAME, user.getUsername());
        values.put(KEY_PASSWORD, user.getPassword());
        values.put(KEY_CLINIC_ID, user.getClinicId());
        values.put(KEY_DOCTOR_ID, user.getDoctorId());

        database.insert(TABLE_DG_USERS, null, values);
    }

    /**
     * Holds the value kept in pt_sqlite_id, which addPersonContactInDgUsers fills from the
     * person's getSqlLiteID.
     */
    public Integer getPtSqliteId() {
        return ptSqliteId;
    }

    public void setPtSqliteId(Integer ptSqliteId) {
        this.ptSqliteId = ptSqliteId;
    }

    /**
     * Mirrors the status column, which addPersonContactInDgUsers sets to "Unverified" and
     * addContactInDgUsers leaves NULL.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
