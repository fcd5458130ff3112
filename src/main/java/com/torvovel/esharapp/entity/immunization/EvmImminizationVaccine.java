/*
 * Maps vaccine records to one SQLite table: it provides the table and column names, the CREATE
 * TABLE statement, a value object, and two static database helpers. The CREATE statement must have
 * been run on the database before either helper is used. Inserting skips a row when one with the
 * same name and owner already exists. Fetching picks which rows to return by parsing an age
 * string, then turns each row into an ImmunizationVO. The helpers take the open SQLiteDatabase
 * from the caller and never close it.
 */
package com.torvovel.esharapp.entity.immunization;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvovel.esharapp.vo.ImmunizationVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EvmImminizationVaccine implements Serializable {
    public static final String EVM_IMMUNIZATION_VACCINE_TABLE = "evm_immunization_vaccine";
    private static final long serialVersionUID = 1L;

    /**
     * These constants are shared by the CREATE statement, the ContentValues keys and the query
     * text, so renaming one changes all three together.
     */
    public static final String ID = "_id";
    public static final String TORVOVEL_VACCINE_ID = "torvovel_vaccine_id";
    public static final String VACCINE_ID = "vaccine_id";
    public static final String VACCINE_NAME = "vaccine_name";
    public static final String VACCINE_SHORT_FORM = "vaccine_short_form";
    public static final String DATE_UPDATED = "date_updated";
    public static final String DATE_CREATED = "date_created";
    public static final String STATUS = "_status";
    public static final String OWNER_ID = "owner_id";

    /**
     * Boxed types let each value be null. A null Integer put into ContentValues is stored as SQL
     * NULL.
     */
    private Integer id;
    private Integer torvovelVaccineId;
    private Integer vaccineId;
    private String vaccineName;
    private String vaccineShortForm;
    private String dateUpdated;
    private String dateCreated;
    private Integer status;
    private Integer ownerId;

    /**
     * Only _id is NOT NULL. A row whose owner_id is NULL is returned by fetchVaccines for every
     * owner, as the queries there show.
     */
    public static final String EVM_IMMUNIZATION_VACCINE_TABLE_QUERY_STRING = "CREATE TABLE " + EVM_IMMUNIZATION_VACCINE_TABLE
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + TORVOVEL_VACCINE_ID + " INTEGER,"
            + VACCINE_ID + " INTEGER,"
            + VACCINE_NAME + " TEXT,"
            + VACCINE_SHORT_FORM + " TEXT,"
            + DATE_UPDATED + " TEXT,"
            + DATE_CREATED + " TEXT,"
            + STATUS + " INTEGER,"
            + OWNER_ID + " INTEGER)";

    /**
     * id and torvovelVaccineId are not set here and stay null until their setters are called.
     */
    public EvmImminizationVaccine(Integer vaccineId, String vaccineName,
                                  String vaccineShortForm, String dateUpdated,
                                  String dateCreated, Integer status, Integer ownerId) {
        // The id and torvovelVaccineId fields are left null here.
        super();
        this.vaccineId = vaccineId;
        this.vaccineName = vaccineName;
        this.vaccineShortForm = vaccineShortForm;
        this.dateUpdated = dateUpdated;
        this.dateCreated = dateCreated;
        this.status = status;
        this.ownerId = ownerId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTorvovelVaccineId() {
        return torvovelVaccineId;
    }

    public void setTorvovelVaccineId(Integer torvovelVaccineId) {
        this.torvovelVaccineId = torvovelVaccineId;
    }

    public Integer getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(Integer vaccineId) {
        this.vaccineId = vaccineId;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public String getVaccineShortForm() {
        return vaccineShortForm;
    }

    public void setVaccineShortForm(String vaccineShortForm) {
        this.vaccineShortForm = vaccineShortForm;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns 0 when a duplicate is found, the new row id on success, or -1 if
     * SQLiteDatabase.insert fails. The duplicate check runs only for a non-null owner, so rows
     * with a null owner are always inserted.
     */
    public static Long InsertValueIntoEvmImminizationVaccineTable(EvmImminizationVaccine immVaccine, SQLiteDatabase db) {
        Long tableRowId;
        ContentValues tableData = new ContentValues();
        // The null test must come first, because checkIfVaccineExists calls
        // getOwnerId().toString(), which would throw on null.
        if (immVaccine.getOwnerId() != null && checkIfVaccineExists(immVaccine, db)) {
            Log.e("vaccine  ", "already present");
            tableRowId = 0L;
        } else {
            // _id and torvovel_vaccine_id are not written, so this method does not persist
            // torvovelVaccineId.
            tableData.put(VACCINE_ID, immVaccine.getVaccineId());
            tableData.put(VACCINE_NAME, immVaccine.getVaccineName());
            tableData.put(VACCINE_SHORT_FORM, immVaccine.getVaccineShortForm());
            tableData.put(DATE_UPDATED, immVaccine.getDateUpdated());
            tableData.put(DATE_CREATED, immVaccine.getDateCreated());
            tableData.put(STATUS, immVaccine.getStatus());
            tableData.put(OWNER_ID, immVaccine.getOwnerId());
            tableRowId = db.insert(EVM_IMMUNIZATION_VACCINE_TABLE, null, tableData);
            Log.e("Insert EvmImmunizationVaccine table::", tableRowId + "");

        }

        return tableRowId;
    }

    /**
     * Check if vaccine already exists
     */
    private static boolean checkIfVaccineExists(EvmImminizationVaccine immVaccine, SQLiteDatabase db) {
        // Only _id is selected, because existence depends only on the row count.
        String[] columns = {
                ID
        };
        // Matches on name and owner together, so the same vaccine name under two owners counts as
        // two separate rows. SQLite's default '=' comparison is case-sensitive.
        String selection = VACCINE_NAME + " = ? AND " + OWNER_ID + " = ?";
        String[] selectionArgs = {immVaccine.getVaccineName(), immVaccine.getOwnerId().toString()};

        Cursor cursor = db.query(EVM_IMMUNIZATION_VACCINE_TABLE, columns, selection, selectionArgs, null, null, null);
        // Evaluated before the close, since the count cannot be read once the cursor is closed.
        boolean exists = (cursor != null && cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }

        return exists;
    }

    /**
     * fetch registered vaccines
     *
     * @param db
     * @param ownerId
     * @return List<ImmunizationVO>
     */
    public static List<ImmunizationVO> fetchVaccines(String v_age, Integer ownerId, SQLiteDatabase db) {
        String query = "";
        int age = 0;
        // Only a value containing "Y" can reach the unfiltered query. For example, "25Y" gives 25,
        // which is 18 or more, so every status is returned. "5Y 3M" gives 5, and "6M" has no Y, so
        // both return only status 1. A lone "Y" splits into an empty array, becomes blank, and
        // also returns only status 1.
        if (v_age.contains("Y")) {
            String[] arr = v_age.trim().split("Y");
            v_age = arr.length > 0 ? arr[0] : "";
            if (StringUtils.isNotBlank(v_age)) {
                // A non-numeric prefix such as "abcY" makes parseInt throw NumberFormatException,
                // which passes to the caller.
                age = Integer.parseInt(v_age);
                if (age >= 18) {
                    query = "SELECT " + ID + " , " + VACCINE_NAME + " , " + VACCINE_SHORT_FORM + " FROM " + EVM_IMMUNIZATION_VACCINE_TABLE + " WHERE " + OWNER_ID + "=? OR " + OWNER_ID + " IS NULL";

                } else {
                    query = "SELECT " + ID + " , " + VACCINE_NAME + " , " + VACCINE_SHORT_FORM + " FROM " + EVM_IMMUNIZATION_VACCINE_TABLE + " WHERE " + STATUS + "=1 AND (" + OWNER_ID + "=? OR " + OWNER_ID + " IS NULL)";
                }
            } else {
                query = "SELECT " + ID + " , " + VACCINE_NAME + " , " + VACCINE_SHORT_FORM + " FROM " + EVM_IMMUNIZATION_VACCINE_TABLE + " WHERE " + STATUS + "=1 AND (" + OWNER_ID + "=? OR " + OWNER_ID + " IS NULL)";
            }
        } else {
            query = "SELECT " + ID + " , " + VACCINE_NAME + " , " + VACCINE_SHORT_FORM + " FROM " + EVM_IMMUNIZATION_VACCINE_TABLE + " WHERE " + STATUS + "=1 AND (" + OWNER_ID + "=? OR " + OWNER_ID + " IS NULL)";
        }

        // Every query variant has exactly one placeholder, which is bound to the owner, so ownerId
        // must not be null.
        String[] selectionArgs = {ownerId.toString()};
        Cursor cursor = db.rawQuery(query, selectionArgs);
        List<ImmunizationVO> list = new ArrayList<ImmunizationVO>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // _id is an INTEGER PRIMARY KEY, so reading it as text and parsing it back
                    // with parseInt cannot fail.
                    String id = cursor.getString(cursor.getColumnIndex(ID));
                    String vaccine_name = cursor.getString(cursor.getColumnIndex(VACCINE_NAME));
                    String vaccine_short_form = cursor.getString(cursor.getColumnIndex(VACCINE_SHORT_FORM));

                    ImmunizationVO vo = new ImmunizationVO();
                    // The value object's vaccineId is filled from the row's _id, not from the
                    // vaccine_id column.
                    vo.setVaccineId(Integer.parseInt(id));
                    vo.setVaccineName(vaccine_name);
                    // When the short form is null, the name is used in its place, so the result
                    // always holds some label for display.
                    vo.setVaccineShortForm(vaccine_short_form != null ? vaccine_short_form : vaccine_name);

                    list.add(vo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // An empty list, never null, is returned when no rows match.
        return list;
    }

}
