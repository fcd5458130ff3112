/*
 * Stores and reads the operator's profile in table eshar. insertEsharOnLogin adds the row received
 * at login. getEsharProfileData loads the row with the highest eshar_sql_lite_id into a new
 * entity. updateEshar writes the columns named in a JSON object for one doctor_id. The static
 * methods work on a database the caller opens and share only the table name. Instances carry the
 * profile, with setters on the fields meant to be edited and getters only on the rest.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The profile of the signed-in operator (ETMO doctor), kept in table {@code eshar}.
 */
public class EsharEntity implements Serializable {

    /**
     * Shared by all three static methods so the table name is written once.
     */
    public static final String TABLE_ESHAR = "eshar";

    private int doctor_id;
    private String name;
    private String address;
    private String country_name;
    private String state_name;
    private String city_name;
    private String speciality_name;
    private String degree;
    private String email;
    private String sex;
    private String cellphone;
    private String clinicName;
    private int clinicId;
    private String about;
    private String medicalRegistrationNumber;
    /**
     * Filled from column specilizationId and exposed through a getter only.
     */
    private int specializationId;
    private String tag;
    private String clinicAddress;
    private byte[] imageBmpFormat;

    /** Stores the operator's profile received at login. */
    public static void insertEsharOnLogin(SQLiteDatabase db, ContentValues values) {
        // Each call inserts a row. When the table holds more than one, getEsharProfileData reads
        // the one with the highest eshar_sql_lite_id.
        db.insert(TABLE_ESHAR, null, values);
    }

    /** The stored operator profile, null when none is stored. */
    public static EsharEntity getEsharProfileData(SQLiteDatabase db) {
        // DESC with LIMIT 1 picks the newest row; for example, rows with ids 3 and 7 give 7.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_ESHAR + " ORDER BY eshar_sql_lite_id DESC LIMIT 1", null);
        try {
            // An empty table gives null, so callers must check before reading the profile.
            if (!c.moveToFirst()) {
                return null;
            }
            EsharEntity e = new EsharEntity();
            // getColumnIndexOrThrow throws if a column is missing, so a table without any of these
            // names fails the whole read instead of leaving one field unset.
            e.doctor_id = c.getInt(c.getColumnIndexOrThrow("doctor_id"));
            e.name = c.getString(c.getColumnIndexOrThrow("name"));
            e.address = c.getString(c.getColumnIndexOrThrow("address"));
            e.country_name = c.getString(c.getColumnIndexOrThrow("country_name"));
            e.state_name = c.getString(c.getColumnIndexOrThrow("state_name"));
            e.city_name = c.getString(c.getColumnIndexOrThrow("city_name"));
            e.speciality_name = c.getString(c.getColumnIndexOrThrow("speciality_name"));
            e.degree = c.getString(c.getColumnIndexOrThrow("degree"));
            e.email = c.getString(c.getColumnIndexOrThrow("email"));
            e.sex = c.getString(c.getColumnIndexOrThrow("sex"));
            e.cellphone = c.getString(c.getColumnIndexOrThrow("cellphone"));
            e.clinicName = c.getString(c.getColumnIndexOrThrow("clinicName"));
            e.clinicId = c.getInt(c.getColumnIndexOrThrow("clinicId"));
            e.about = c.getString(c.getColumnIndexOrThrow("about"));
            e.medicalRegistrationNumber = c.getString(c.getColumnIndexOrThrow("medicalRegistrationNumber"));
            // The column name specilizationId differs from the field name; both the table and this
            // string must change together.
            e.specializationId = c.getInt(c.getColumnIndexOrThrow("specilizationId"));
            e.tag = c.getString(c.getColumnIndexOrThrow("tag"));
            e.clinicAddress = c.getString(c.getColumnIndexOrThrow("clinicAddress"));
            // The picture is read from column imageFormat as raw bytes.
            e.imageBmpFormat = c.getBlob(c.getColumnIndexOrThrow("imageFormat"));
            return e;
        } finally {
            // The cursor is closed in finally, so it is freed on the null return, on the normal
            // return and when a column lookup throws.
            c.close();
        }
    }

    /** Writes the edited profile fields; each key of the JSON names a column of table eshar. */
    public static void updateEshar(int doctorId, JSONObject fields, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Every JSON key becomes a column name, so keys must match columns of eshar. Each value is
        // written as a string through optString; for example, {"about":"x","clinicId":5} writes
        // "x" and "5".
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, fields.optString(key));
        }
        // Only rows whose doctor_id matches are changed; no match changes nothing, and the count
        // of changed rows is not passed back to the caller.
        db.update(TABLE_ESHAR, values, "doctor_id = ?", new String[]{String.valueOf(doctorId)});
    }

    /**
     * The doctor id has no setter here and is filled from the stored row, which makes it the key
     * that updateEshar needs.
     */
    public int getDoctor_id() {
        return doctor_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSpeciality_name() {
        return speciality_name;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public int getClinicId() {
        return clinicId;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getMedicalRegistrationNumber() {
        return medicalRegistrationNumber;
    }

    public void setMedicalRegistrationNumber(String medicalRegistrationNumber) {
        this.medicalRegistrationNumber = medicalRegistrationNumber;
    }

    public int getSpecializationId() {
        return specializationId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }

    public void setImageBmpFormat(byte[] imageBmpFormat) {
        this.imageBmpFormat = imageBmpFormat;
    }
}
