/*
 * Describes a row of table doctor. The static isDoctorExist checks by id whether a row is stored,
 * using a database the caller opens. The fields have getters only here, so a new instance reads 0
 * or null until something assigns them.
 */
package com.torvovel.esharapp.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * A doctor as kept in table {@code doctor}.
 */
public class Doctor implements Serializable {

    private int doctor_id;
    private String name;
    private String address;
    private int thumbnail_data_id;
    private String country_name;
    private String state_name;
    private String city_name;
    private String speciality_name;
    private String degree;
    private String userName;
    private String password;
    private String email;
    private String sex;
    private String cellphone;
    /**
     * The getter returns this array itself, so a caller that changes it changes the entity.
     */
    private byte[] imageBmpFormat;

    /** True when the doctor is stored in table doctor. */
    public static boolean isDoctorExist(int doctorId, SQLiteDatabase db) {
        // The id is bound as a parameter instead of being joined into the SQL. Only doctor_id is
        // selected because only the row count matters.
        Cursor cursor = db.rawQuery("SELECT doctor_id FROM doctor WHERE doctor_id = ?", new String[]{String.valueOf(doctorId)});
        try {
            // Any count above zero counts as existing, so duplicate rows for one id still give
            // true.
            return cursor.getCount() > 0;
        } finally {
            // Closing in finally frees the cursor both after the return and when getCount throws.
            cursor.close();
        }
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getThumbnail_data_id() {
        return thumbnail_data_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getSpeciality_name() {
        return speciality_name;
    }

    public String getDegree() {
        return degree;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public byte[] getImageBmpFormat() {
        return imageBmpFormat;
    }
}
