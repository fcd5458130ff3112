/*
 * Holds the table name, the column names and the CREATE TABLE statement for the doctor–patient
 * self-monitoring table, plus two static helpers that build on them. setPrfix qualifies a column
 * with the table name. updateRadarDuration writes new radar dates through a ContentResolver to
 * rows that match a patient, a doctor and a complaint.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;

import java.io.Serializable;

public class DrPtSelfMonitoring implements Serializable {


    /**
     * The same name is used by the CREATE statement and by setPrfix, so renaming it changes both
     * the schema and every qualified column.
     */
    public static final String TABLE_DR_PT_SELF_MONITOR = "dr_pt_selfMonitor";
    // Table column names
    public static final String KEY_ROW_ID = "id";
    public static final String KEY_PATIENT_ID = "patientId";
    public static final String KEY_DOCTOR_ID = "doctorId";
    public static final String KEY_VISIT_ID = "visitId";
    /**
     * SQLite gives the declared type LONG numeric affinity, so the start and end times are stored
     * as integers.
     */
    public static final String KEY_RADAR_START_DATE_UTC = "radarStartDateUtc";
    public static final String KEY_RADAR_END_DATE_UTC = "radarEndDateUtc";
    public static final String KEY_RADAR_DURATION = "radarDuration";
    public static final String KEY_RADAR_DURATION_MODE = "radarDurationMode";
    public static final String KEY_COMPLAIN_ID = "complaintId";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_XML_LOCATION = "xmlLocation";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_ITEM_REGIONAL_LANGUAGE = "itemRegionalName";
    public static final String KEY_OPTION_VALUE = "optionValue";
    public static final String KEY_MIN_VALUE = "minValue";
    public static final String KEY_MAX_VALUE = "maxValue";
    public static final String KEY_UI_CONTROL = "uiControl";
    public static final String KEY_FREQUENCY = "frequency";
    public static final String KEY_INPUT_TYPE = "inputType";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_QUESTION_ID = "questionId";
    public static final String KEY_NEXT_QUESTION = "nextQuestion";
    public static final String KEY_DISPLAY_CHART = "displayChart";
    public static final String KEY_MONTH_CALENDAR = "monthCalendar";
    /**
     * The stored column name is the exact string here, so queries should use the constant rather
     * than retyping the name.
     */
    public static final String KEY_DATE_CALENDAR = "dateCalender";
    public static final String KEY_DISPLAY_BLOCK_PATTERN = "displayBlockPattern";
    public static final String KEY_DISPLAY_BLOCK_PATTERN_TYPE = "displayBlockPatternType";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RANGE = "range";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_SUB_ITEMS = "subitems";
    /**
     * An insert that leaves this column out stores 0.
     */
    public static final String KEY_MADATORY = "mandatory";
    public static final String KEY_FOR_DATA ="forData";

    /**
     * These creator columns come last in the CREATE statement and have no KEY_ prefix.
     */
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME ="created_by_name";

    // Creating self-monitoring table
    public static final String CREATE_TABLE_DR_PT_SELF_MONITOR = "CREATE TABLE "
            + TABLE_DR_PT_SELF_MONITOR + "(" + KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + KEY_PATIENT_ID + " INTEGER ,"
            + KEY_DOCTOR_ID + " INTEGER ,"
            + KEY_VISIT_ID + " INTEGER ,"
            + KEY_RADAR_START_DATE_UTC + " LONG ,"
            + KEY_RADAR_END_DATE_UTC + " LONG,"
           + KEY_RADAR_DURATION + " INTEGER,"
           + KEY_RADAR_DURATION_MODE + " TEXT ,"
            + KEY_COMPLAIN_ID + " INTEGER ,"
            + KEY_CATEGORY_NAME + " TEXT ,"
            + KEY_ITEM_NAME + " TEXT ,"
            + KEY_XML_LOCATION + " TEXT ,"
            + KEY_AGE + " INTEGER ,"
            + KEY_GENDER + " TEXT ,"
            + KEY_ITEM_REGIONAL_LANGUAGE + " TEXT ,"
            + KEY_OPTION_VALUE + " TEXT ,"
            + KEY_MIN_VALUE + " INTEGER ,"
            + KEY_MAX_VALUE + " INTEGER ,"
            + KEY_UI_CONTROL + " TEXT ,"
            + KEY_FREQUENCY + " INTEGER ,"
            + KEY_INPUT_TYPE + " TEXT ,"
            + KEY_UNIT + " TEXT ,"
            + KEY_QUESTION_ID + " TEXT ,"
            + KEY_NEXT_QUESTION + " TEXT ,"
            + KEY_DISPLAY_CHART + " INTEGER ,"
            + KEY_MONTH_CALENDAR + " INTEGER ,"
            + KEY_DATE_CALENDAR + " INTEGER ,"
            + KEY_DISPLAY_BLOCK_PATTERN + " INTEGER ,"
            + KEY_DISPLAY_BLOCK_PATTERN_TYPE + " TEXT ,"
            + KEY_STATUS + " TEXT ,"
            + KEY_RANGE + " TEXT ,"
            + KEY_REMARK + " TEXT ,"
            + KEY_SUB_ITEMS+ " TEXT ,"
            + KEY_MADATORY + " INTEGER DEFAULT 0 ,"
            + KEY_FOR_DATA  + " TEXT ,"
            + CREATED_BY_ID +" INTEGER,"
            + CREATED_BY_NAME + " TEXT"
             +")";





    /**
     * Returns the table name, a dot and the key; for example setPrfix(KEY_ITEM_NAME) gives
     * "dr_pt_selfMonitor.itemName", which tells columns apart when tables are joined.
     */
    public static String setPrfix(String key) {
        return TABLE_DR_PT_SELF_MONITOR + "."+key;
    }


    /**
     * The value passed as deptId is bound to the patientId placeholder, docId to doctorId and
     * complainId to complaintId.
     */
    public static void updateRadarDuration(int complainId, int deptId, int docId,
                                           long endDate, long startDate, ContentResolver resolver) {
        ContentValues values = new ContentValues();
        // The end date is always written; the start date only when it is above 0, so passing 0
        // keeps each row's existing start.
        values.put(KEY_RADAR_END_DATE_UTC, endDate);

        if (startDate > 0)
            values.put(KEY_RADAR_START_DATE_UTC, startDate);
        // The three placeholders are filled by position from whereArgs, so the order of the where
        // clause and the array must stay in step.
        String where = KEY_PATIENT_ID + "=? AND " + KEY_DOCTOR_ID + " = ? AND "
                + KEY_COMPLAIN_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(deptId),
                String.valueOf(docId), String.valueOf(complainId)};
        // Every row matching all three values gets the same dates, and the count of changed rows
        // is only logged.
        int result = resolver.update(PatientEntityContentProvider.DR_PT_SELFMONITOR_URI, values, where, whereArgs);
        Log.e("update", "update :::" + result);
    }
}
