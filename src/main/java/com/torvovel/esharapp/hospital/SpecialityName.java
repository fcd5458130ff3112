/*
 * Defines the column names and CREATE TABLE statement of a local SQLite table of doctor
 * specialties. Two static helpers work over it: one qualifies a condition with the table name, and
 * the other looks up a specialty id by name.
 */
package com.torvovel.esharapp.hospital;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class SpecialityName implements Serializable {

    public final static String KEY_ID = "id";
    public final static String SPECIALTY_NAME = "specialtyName";
    public final static String DR_SPECIALIST = "drSpecialist";
    public final static String SPECIALTY_ID = "specialtyId";
    public final static String STATUS = "status";
    public final static String FLAG = "flag";
    public final static String DOCTOR_ID = "doctorId";
    public final static String TABLE_DOCTOR_SPECIALTY = "doctor_specialty";
    /**
     * id autoincrements. The two name columns are TEXT and the rest are INTEGER, with no unique
     * constraint, so the same name can appear in several rows.
     */
    public final static String CREATE_DOCTOR_SPECIALTY = "CREATE TABLE " + TABLE_DOCTOR_SPECIALTY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + SPECIALTY_NAME + " TEXT ,"
            + DR_SPECIALIST + " TEXT ,"
            + SPECIALTY_ID + " INTEGER ,"
            + FLAG + " INTEGER ,"
            + STATUS + " INTEGER,"
            + DOCTOR_ID + " INTEGER)";

    /**
     * Example: addPrefix("status = 1") returns "doctor_specialty.status = 1". The condition text
     * is passed through unchecked.
     */
    public static String addPrefix(String condition) {
        String specCondition = TABLE_DOCTOR_SPECIALTY + "." + condition;
        return specCondition;
    }


    /**
     * The name is matched against both specialtyName and drSpecialist as bound arguments, so
     * quotes in the name need no escaping. The DISTINCT query returns each matching specialtyId
     * only once.
     */
    public static int getSpecialtyId(String name, SQLiteDatabase db) {
        int specialty_Id = 0;
        Cursor cursor = db.query(true,TABLE_DOCTOR_SPECIALTY , new String[]{SPECIALTY_ID},
                " ( " + SPECIALTY_NAME + " = ? OR " + DR_SPECIALIST + " =? )", new String[]{name, name},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            // Each row overwrites the result, so with several matches the last row from the cursor
            // wins, and with no match the method returns 0.
            do {
                // Integer.parseInt throws NumberFormatException when the stored value is null or
                // not a number.
                specialty_Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SPECIALTY_ID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return specialty_Id;
    }
}
