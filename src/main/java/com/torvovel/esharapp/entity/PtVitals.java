/*
 * Stores patient vital signs in the local SQLite table pt_vitals and reads them back for upload
 * and for charts. The class is also the row object. The wide constructor fills the row and sync
 * fields from a cursor row, and Gson turns those objects into the upload JSON batch. The chart
 * methods instead fill the separate month, name, unit and value fields through setters. Height and
 * weight lookups also query the pt_health_monitoring table. Every static method uses a database
 * the caller opens, and only getAllUnSynchronizedVitalsData closes it.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.utils.EMRHashMapUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class PtVitals implements Serializable {
    public static final String PT_VITALS_TABLE = "pt_vitals";
    public static final String ROW_ID = "_id";
    public static final String PT_SQLITE_ID = "patient_sqlite_id";
    public static final String PATIENT_ID = "patient_id";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String UPDATED_BY_NAME = "updated_by_name";
    public static final String VITAL_ID = "vital_id";
    public static final String VITAL_NAME = "vital_name";
    public static final String VITAL_VALUE = "vital_value";
    public static final String VITAL_UNIT = "vital_unit";
    public static final String VITAL_STANDARD_UNIT_VALUE = "vital_standard_unit_value";
    public static final String NOTES = "_notes";
    public static final String REMARK = "_remark";
    public static final String VISIT_ID = "visit_id";
    public static final String SQLITE_VISIT_ID = "sqlite_visit_id";
    public static final String STATUS = "_status";
    public static final String SYNC_FLAG = "sync_flag";
    public static final String CREATED_ON_UTC = "created_on_utc";
    public static final String UPDATED_ON_UTC = "updated_on_utc";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String CREATED_BY_ID = "created_by_id";
    /**
     * Run as-is to create the table; "if not exists" makes repeated runs harmless. Columns
     * declared LONG get NUMERIC affinity in SQLite, which still keeps whole millisecond timestamps
     * as integers. Some columns defined here, such as status, sync_flag, updated_on_utc and the
     * created_by pair, are not in the projection below.
     */
    public static String CREATED_PT_VITALS_TABLE = "CREATE TABLE  if not exists " + PT_VITALS_TABLE + "(" +
            ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            PT_SQLITE_ID + " INTEGER ," +
            PATIENT_ID + " INTEGER ," +
            DOCTOR_ID + " INTEGER ," +
            UPDATED_BY_NAME + " TEXT ," +
            VITAL_ID + " INTEGER ," +
            VITAL_NAME + " TEXT ," +
            VITAL_VALUE + " TEXT ," +
            VITAL_UNIT + " TEXT ," +
            VITAL_STANDARD_UNIT_VALUE + " TEXT ," +
            NOTES + " TEXT ," +
            REMARK + " TEXT ," +
            VISIT_ID + " INTEGER ," +
            SQLITE_VISIT_ID + " INTEGER ," +
            CREATED_ON_UTC + " LONG ," +
            STATUS + " INTEGER ," +
            SYNC_FLAG + " INTEGER ," +
            UPDATED_ON_UTC + " LONG," +
            CREATED_BY_ID + " INTEGER," +
            CREATED_BY_NAME + " TEXT)";
    /**
     * Columns read by getAllUnSynchronizedVitalsData. Values are fetched by column name, so the
     * order and index notes only aid reading. A column left out of this array makes getColumnIndex
     * return -1, and reading it from that cursor then fails.
     */
    private static String[] projection = {
            ROW_ID, // 0 ROW
            PT_SQLITE_ID, // 1
            PATIENT_ID, // 2
            DOCTOR_ID, // 3
            UPDATED_BY_NAME, // 4
            VITAL_ID, // 5
            VITAL_NAME, // 6
            VITAL_VALUE, // 7
            VITAL_UNIT, // 8
            VITAL_STANDARD_UNIT_VALUE, // 9
            NOTES, // 10
            REMARK, // 11
            VISIT_ID, // 12
            CREATED_ON_UTC // 13
    };
    /**
     * Chart-only values set by getDataForChart and getDataForChartAll; month holds a whole-month
     * offset as text.
     */
    String month;
    String vitalName;
    String vitalUnit;
    String vitalValue;
    Long updatedDateOnUtC;

    /**
     * Row and sync values, mostly set by the 14-argument constructor. invId holds the vital id,
     * invName the vital name, resultValue the entered value, uomName the unit, and comments and
     * docNotes the notes and remark columns.
     */
    public Integer sqllIteRowId;
    public Integer ptSqliteId;
    public Integer ptId;
    public Integer doctorId;
    public String updatedByName;
    public Integer invId;
    public String invName;
    public String resultValue;
    public String uomName;
    public String vitalsStandardUnitValue;
    public String comments;
    public String docNotes;
    /**
     * Primitive long, so it stays 0 when a constructor does not set it; the same holds for
     * updatedUtc.
     */
    public long createdOnUTC;
    public String vitalsUOMid;
    public Integer visitId;
    public Integer sqlitVisitId;
    public Integer status;
    public long updatedUtc;
    /**
     * Private, yet still written into the upload JSON, since Gson reads fields directly rather
     * than through getters.
     */
    private Integer createdById;
    private String createdByName;

    public PtVitals(String vitalsStandardUnitValue, String vitalResult, long createdOnUTC, Integer visitId, Integer sqlitVisitId) {
        super();
        this.vitalsStandardUnitValue = vitalsStandardUnitValue;
        this.resultValue = vitalResult;
        this.createdOnUTC = createdOnUTC;
        this.invId = (visitId == null ? 0 : visitId);
        this.sqlitVisitId = sqlitVisitId;
    }

    public PtVitals(String vitalsStandardUnitValue, String vitalResult, long createdOnUTC, long updatedOnUTC) {
        super();
        this.vitalsStandardUnitValue = vitalsStandardUnitValue;
        this.resultValue = vitalResult;
        this.createdOnUTC = createdOnUTC;
        this.updatedUtc = updatedOnUTC;
    }

    public PtVitals(long createdOnUTC, Integer visitId, Integer sqlitVisitId) {
        this.createdOnUTC = createdOnUTC;
        this.invId = (visitId == null ? 0 : visitId);
        this.sqlitVisitId = sqlitVisitId;
    }


    public PtVitals() {
    }

    /**
     * Arguments follow the projection order except that the visit id is not passed. vitalsUOMid
     * comes last and is looked up from the vital name rather than read from the table.
     */
    public PtVitals(Integer sqllIteRowId, Integer ptSqliteId, Integer ptId, Integer doctorId,
                    String updatedByName, Integer invId, String invName, String resultValue,
                    String uomName, String vitalsStandardUnitValue, String comments, String docNotes,
                    long createdOnUTC,
                    String vitalsUOMid) {

        this.sqllIteRowId = sqllIteRowId;
        this.ptSqliteId = ptSqliteId;
        this.ptId = ptId;
        this.doctorId = doctorId;
        this.updatedByName = updatedByName;
        this.invId = invId;
        this.invName = invName;
        this.resultValue = resultValue;
        this.uomName = uomName;
        this.vitalsStandardUnitValue = vitalsStandardUnitValue;
        this.comments = comments;
        this.docNotes = docNotes;
        this.createdOnUTC = createdOnUTC;
        this.vitalsUOMid = vitalsUOMid;

    }

    /**
     * The single value goes to vitalsStandardUnitValue, leaving resultValue null.
     */
    public PtVitals(String vitalResult,
                    long createdOnUTC) {
        this.vitalsStandardUnitValue = vitalResult;
        this.createdOnUTC = createdOnUTC;

    }

    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }


    /**
     * Builds the upload batch from rows whose sync_flag is 1, and returns an empty array when no
     * row matches. It closes both the cursor and the passed database before returning, so the
     * caller must not use that database handle afterwards.
     */
    public static JsonArray getAllUnSynchronizedVitalsData(Context context, SQLiteDatabase sqLiteDatabase) {

        Cursor rowsCursor = sqLiteDatabase.query(PT_VITALS_TABLE, projection, SYNC_FLAG + "=? ",
                new String[]{String.valueOf(1)}, null, null, null, null);

        JsonArray unSynchronizedVitalsJarray = new JsonArray();
        Gson vitalsGson = new Gson();
        boolean rowsCursorFlag = rowsCursor != null;
        boolean rowsCursorCountFlag = rowsCursor.getCount() > 0;
        // A fresh cursor sits before the first row, so moveToFirst is needed before any read; the
        // do-while then visits each row once.
        if (rowsCursorFlag & rowsCursorCountFlag) {
            rowsCursor.moveToFirst();
            do {
                // The unit id comes from vitalsUOMIdMap, keyed by the exact stored vital name, so
                // a name absent from that map gives a null vitalsUOMid.
                PtVitals vitals = new PtVitals(
                        rowsCursor.getInt(rowsCursor.getColumnIndex(ROW_ID)), //0
                        rowsCursor.getInt(rowsCursor.getColumnIndex(PT_SQLITE_ID)), //1
                        rowsCursor.getInt(rowsCursor.getColumnIndex(PATIENT_ID)), // 2
                        rowsCursor.getInt(rowsCursor.getColumnIndex(DOCTOR_ID)), // 3
                        rowsCursor.getString(rowsCursor.getColumnIndex(UPDATED_BY_NAME)), //4
                        rowsCursor.getInt(rowsCursor.getColumnIndex(VITAL_ID)), //5
                        rowsCursor.getString(rowsCursor.getColumnIndex(VITAL_NAME)), //6
                        rowsCursor.getString(rowsCursor.getColumnIndex(VITAL_VALUE)), // 7
                        rowsCursor.getString(rowsCursor.getColumnIndex(VITAL_UNIT)), //8
                        rowsCursor.getString(rowsCursor.getColumnIndex(VITAL_STANDARD_UNIT_VALUE)), //9
                        rowsCursor.getString(rowsCursor.getColumnIndex(NOTES)), //10
                        rowsCursor.getString(rowsCursor.getColumnIndex(REMARK)), //11
                        rowsCursor.getLong(rowsCursor.getColumnIndex(CREATED_ON_UTC)), //13
                        EMRHashMapUtils.vitalsUOMIdMap.get(rowsCursor.getString(rowsCursor.getColumnIndex(VITAL_NAME)))

                );

                // Gson writes every non-static, non-transient field, including the chart-only
                // ones. By default it leaves out null fields, so a row with no notes has no notes
                // key.
                unSynchronizedVitalsJarray.add(vitalsGson.toJsonTree(vitals));

            } while (rowsCursor.moveToNext());
        }
        rowsCursor.close();
        sqLiteDatabase.close();

        return unSynchronizedVitalsJarray;
    } /* Method Ends */


    /**
     * Returns the newest Weight entry for the patient, matched on either the server id or the
     * local id and limited to the highest pregnancy_no among that patient's rows. It gives 0.0
     * when nothing matches. The bind arguments are pt_id and then sqliteId, in the same order as
     * the placeholders.
     */
    public static double getWeight(String sqliteId, String pt_id, SQLiteDatabase db) {
        double val = 0.0;
        Cursor rs = db.rawQuery(" SELECT d.value as Weight from  pt_health_monitoring d  where d.itemName='Weight' " +
                "and (d.patient_id=? or d.patientSqliteId=?) and d.pregnancy_no in " +
                "(SELECT MAX(pregnancy_no) FROM pt_health_monitoring  WHERE patientSqliteId= d.patientSqliteId OR patient_id=d.patient_id) " +
                "order by d.createdDateTimeUTC DESC limit 1", new String[]{pt_id, sqliteId});
        if ((rs != null) & (rs.getCount() > 0)) {
            rs.moveToFirst();
            val = rs.getDouble(rs.getColumnIndex("Weight"));
        }
        rs.close();
        return val;
    }

    /**
     * Same lookup as getWeight but for Height; it returns the raw text, or null when nothing
     * matches.
     */
    public static String getHeight(String sqliteId, String pt_id, SQLiteDatabase db) {
        String val = null;
        Cursor rs = db.rawQuery(" SELECT d.value Height from  pt_health_monitoring d  where d.itemName='Height' " +
                "and (d.patient_id=? or d.patientSqliteId=?) and d.pregnancy_no in " +
                "(SELECT MAX(pregnancy_no) FROM pt_health_monitoring  WHERE patientSqliteId= d.patientSqliteId OR patient_id=d.patient_id) " +
                "order by d.createdDateTimeUTC DESC limit 1", new String[]{pt_id, sqliteId});
        if ((rs != null) & (rs.getCount() > 0)) {
            rs.moveToFirst();
            val = rs.getString(rs.getColumnIndex("Height"));
        }
        rs.close();
        return val;
    }

    /**
     * Builds chart points for one vital. itemName is lower-cased and mapped through vitalsIdMap to
     * a vital id; an unmapped name returns an empty list without querying. Only rows with _status
     * 1 are read, in the order SQLite returns them.
     */
    public static List<DataEntry> getChartData(String sqliteId, String pt_id, SQLiteDatabase db, String itemName) {
        List<DataEntry> dataList = new ArrayList<>();
        Integer invId = EMRHashMapUtils.vitalsIdMap.get(itemName.toLowerCase());
        String s = " ";
        if (invId != null) {
            Cursor rs = db.rawQuery("SELECT vital_standard_unit_value,created_on_utc from pt_vitals where " +
                            "(patient_id=? or patient_sqlite_id=?) and vital_id=? and _status=1",
                    new String[]{pt_id, sqliteId, String.valueOf(invId)});
            if ((rs != null) & (rs.getCount() > 0)) {
                if (rs.moveToFirst()) {
                    do {
                        String field1 = "", field2 = "";
                        try {
                            String created_on_utc = String.valueOf(rs.getLong(rs.getColumnIndex("created_on_utc")));
                            String s1 = rs.getString(rs.getColumnIndex("vital_standard_unit_value"));
                            DataEntry dateCategoryData;
                            // For vital 9117 the value is split at the slash, so "120/80" gives
                            // 120 and 80. Without a slash both parts stay empty strings rather
                            // than "0", because they start as "". A value like "120/" splits into
                            // one element, so reading the second part throws; the catch prints the
                            // error and that row is skipped. A null value here is skipped the same
                            // way.
                            if (invId == 9117) { // paired value stored as "x/y"
                                if (s1.contains("/")) {
                                    String[] splitter = s1.split("/");
                                    field1 = splitter[0].trim();
                                    field2 = splitter[1].trim();
                                }
                                dateCategoryData = new DataEntry(
                                        "", field1 == null ? "0" : field1, field2 == null ? "0" : field2);

                            } else {

                                // A null value becomes "0", so the point is still added.
                                dateCategoryData = new DataEntry("", (s1 == null ? "0" : s1));
                            }
                            dataList.add(dateCategoryData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (rs.moveToNext());
                }
            }
            rs.close();
        }
        return dataList;
    }

    /**
     * Returns the latest Height text from pt_vitals by created_on_utc, or null when no row
     * matches. The id conditions only count a patient_id above 1 or a patient_sqlite_id above 0,
     * so a pt_id of "1" on its own never matches.
     */
    public static String getPatient_Height(String sqliteId, String pt_id, SQLiteDatabase db) {
        String result = null;
        Cursor rs = db.rawQuery("SELECT v.vital_standard_unit_value as height from pt_vitals v " +
                "where ((v.patient_id>1 AND v.patient_id=?) or (v.patient_sqlite_id>0 AND v.patient_sqlite_id=?)) and v.vital_name='Height' " +
                "order by v.created_on_utc DESC limit 1", new String[]{pt_id, sqliteId});
        if ((rs != null) & (rs.getCount() > 0)) {
            rs.moveToFirst();
            result = rs.getString(rs.getColumnIndex("height"));
        }
        rs.close();
        return result;
    }

    /**
     * A row counts as already saved when one has the same visit_id and created_on_utc. A null or
     * non-positive visit id returns false without querying. created_on_utc must be non-null
     * because it is turned into a string for the bind argument.
     */
    public static boolean checkIfVitalsAlreadySaved(Integer visit_id, Long created_on_utc, SQLiteDatabase db) {
        if (visit_id == null || visit_id <= 0) return false;
        boolean result = false;
        Cursor rs = db.query(PT_VITALS_TABLE, new String[]{ROW_ID}, VISIT_ID + " = ? AND " + CREATED_ON_UTC + " = ?",
                new String[]{visit_id.toString(), created_on_utc.toString()}, null, null, null, null);
        if ((rs != null) & (rs.getCount() > 0)) {
            rs.moveToFirst();
            result = true;
        }
        rs.close();
        return result;
    }

    /**
     * Reads the active rows of one vital, matched on the server patient_id only, and returns a raw
     * List of PtVitals. Each non-blank value gets a month offset from date; an unmapped name gives
     * an empty list.
     */
    public static List getDataForChart(Integer patientId, SQLiteDatabase db, String itemName, Date date) {
        List<PtVitals> dataList = new ArrayList<>();
        Integer invId = EMRHashMapUtils.vitalsIdMap.get(itemName.toLowerCase());
        if (invId != null) {

            Cursor rs = db.rawQuery("SELECT vital_standard_unit_value,updated_on_utc, vital_unit, created_on_utc from pt_vitals where " +
                            "(patient_id=?) and vital_id=? and _status=1",
                    new String[]{patientId.toString(), String.valueOf(invId)});

            // moveToFirst returns false for an empty result, so the loop is skipped and the list
            // is returned empty.
            if (rs.moveToFirst()) {
                do {
                    String s1 = rs.getString(rs.getColumnIndex("vital_standard_unit_value"));
                    Long updatedOnUTC = rs.getLong(rs.getColumnIndex("updated_on_utc"));
                    String vitalUnit = rs.getString(rs.getColumnIndex("vital_unit"));
                    boolean flag = false;
                    // Blank or null values add no entry.
                    if (StringUtils.isNotBlank(s1)) {
                        DateTime dt1 = null;
                        try {
                            dt1 = new DateTime(new Timestamp(updatedOnUTC));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DateTime dt2 = new DateTime(date);
                        // daysBetween(dt2, dt1) counts from date to the row's update time, so
                        // updates after date give positive days.
                        Days days = Days.daysBetween(dt2, dt1);
                        int daysInNumber = days.getDays();
                        // Integer division happens before Math.floor, so 75 days gives 75 / 30 =
                        // 2, while 45 days before date gives -45 / 30 = -1 (truncated toward
                        // zero).
                        int monthsCount = (int) Math.floor(daysInNumber / 30);
                        PtVitals ptVitals = new PtVitals();
                        ptVitals.setMonth(String.valueOf(monthsCount));

                        ptVitals.setVitalUnit(vitalUnit);

                        if (StringUtils.isNotBlank(s1)) {
                            ptVitals.setVitalValue(s1);
                            ptVitals.setVitalName(itemName);
                            flag = true;
                        }
                        if (flag)
                            dataList.add(ptVitals);
                    }
                } while (rs.moveToNext());
            }
            rs.close();
        }

        return dataList;

    }

    /**
     * Reads rows for two vitals at once, keeping only rows with _status 1 and sync_flag 1, oldest
     * updated_on_utc first. Each entry carries its stored vital_name so the two series can be told
     * apart. The query runs only when the first name is mapped.
     */
    public static List getDataForChartAll(Integer patientId, SQLiteDatabase db, String itemName, String itemName_2) {
        List<PtVitals> dataList = new ArrayList<>();
        Integer invId = EMRHashMapUtils.vitalsIdMap.get(itemName.toLowerCase());
        Integer invId_2 = EMRHashMapUtils.vitalsIdMap.get(itemName_2.toLowerCase());
        if (invId != null) {

            Cursor rs = db.rawQuery("SELECT vital_standard_unit_value,updated_on_utc, vital_unit, vital_name from pt_vitals where " +
                            "(patient_id=?) and (vital_id= ? or vital_id= ?) and _status=1 and sync_flag = 1 order by updated_on_utc",
                    new String[]{patientId.toString(), String.valueOf(invId), String.valueOf(invId_2)});

            if (rs.moveToFirst()) {
                do {
                    String s1 = rs.getString(rs.getColumnIndex("vital_standard_unit_value"));
                    Long updatedOnUTC = rs.getLong(rs.getColumnIndex("updated_on_utc"));
                    String vitalUnit = rs.getString(rs.getColumnIndex("vital_unit"));
                    String vitalName = rs.getString(rs.getColumnIndex("vital_name"));
                    boolean flag = false;
                    if (StringUtils.isNotBlank(s1)) {
                        PtVitals ptVitals = new PtVitals();

                        ptVitals.setVitalUnit(vitalUnit);

                        if (StringUtils.isNotBlank(s1)) {
                            ptVitals.setVitalValue(s1);
                            ptVitals.setVitalName(vitalName);
                            ptVitals.setUpdatedDateOnUtC(updatedOnUTC);
                            flag = true;
                        }
                        if (flag)
                            dataList.add(ptVitals);
                    }
                } while (rs.moveToNext());
            }
            rs.close();
        }

        return dataList;

    }

    /* updateVisitId */
    public static void updateVisitId(int ptSqliteId, int visitId, int sync_flag, SQLiteDatabase sqLiteDatabase) {

        // Writes the same visit id and sync flag to every row whose patient_id column equals the
        // first argument; the affected-row count from update is discarded.
        ContentValues _cv = new ContentValues();
            _cv.put(VISIT_ID, visitId);
            _cv.put(SYNC_FLAG, sync_flag);
            sqLiteDatabase.update(PT_VITALS_TABLE, _cv, PATIENT_ID + " = ?", new String[]{String.valueOf(ptSqliteId)});
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public String getVitalValue() {
        return vitalValue;
    }

    public void setVitalValue(String vitalValue) {
        this.vitalValue = vitalValue;
    }

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    /**
     * Set only by getDataForChartAll; it is null in objects built any other way.
     */
    public Long getUpdatedDateOnUtC() {
        return updatedDateOnUtC;
    }

    public void setUpdatedDateOnUtC(Long updatedDateOnUtC) {
        this.updatedDateOnUtC = updatedDateOnUtC;
    }

}
