/*
 * Describes one cuisine record for a SQLite table: the constants give the table and column names
 * plus the CREATE TABLE statement, and an instance holds a main cuisine, a sub cuisine and its
 * creator. Instances are built empty, from values, or from the current row of a Cursor. They are
 * Serializable, so they can travel whole in a Bundle or Intent.
 */
package com.torvovel.esharapp.mealdiet;

import android.database.Cursor;

import java.io.Serializable;

public class CuisineEntity implements Serializable {

    public static final String KEY_TABLE_NAME_CUISINE = "cuisine";
    public static final String KEY_ID = "id";
    /**
     * Android's CursorAdapter expects a column named _id; this constant spells that name for
     * aliasing id in a query.
     */
    public static final String KEY_ID_ALIAS = "_id";
    public static final String KEY_MAIN_CUISINE_ID = "main_cuisine_id";
    public static final String KEY_MAIN_CUISINE_NAME = "main_cuisine_name";
    public static final String KEY_SUB_CUISINE_ID = "sub_cuisine_id";
    public static final String KEY_SUB_CUISINE_NAME = "sub_cuisine_name";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";

    /**
     * main_cuisine_id is the only required data column; the sub cuisine and creator columns accept
     * NULL.
     */
    public static final String CREATE_TABLE_CUISINE = "CREATE TABLE " + KEY_TABLE_NAME_CUISINE + " ( " +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "main_cuisine_id INTEGER NOT NULL," +
            "main_cuisine_name Text," +
            "sub_cuisine_id INTEGER," +
            "sub_cuisine_name Text," +
            "created_by_id INTEGER," +
            "created_by_name TEXT)";
    private int id;
    private int mainCuisineId;
    private String mainCuisineName;
    private String cuisineName;
    /**
     * Only UI selection state: no column stores it and the Cursor constructor never sets it.
     */
    private boolean selectedCuisine;
    /**
     * Boxed so a missing creator can be held as null, matching the nullable created_by_id column.
     */
    private Integer createdById;
    private String createdByName;


    public CuisineEntity() {
    }

    public CuisineEntity(int id, String cuisineName) {

        this.id = id;
        this.cuisineName = cuisineName;
    }

    public CuisineEntity(int mainCuisineId, String mainCuisineName, int id, String cuisineName) {
        this.mainCuisineId = mainCuisineId;
        this.mainCuisineName = mainCuisineName;
        this.id = id;
        this.cuisineName = cuisineName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCuisineName() {
        return cuisineName;
    }

    public void setCuisineName(String cuisine) {
        this.cuisineName = cuisine;
    }

    public int getMainCuisineId() {
        return mainCuisineId;
    }

    public void setMainCuisineId(int mainCuisineId) {
        this.mainCuisineId = mainCuisineId;
    }

    public String getMainCuisineName() {
        return mainCuisineName;
    }

    public void setMainCuisineName(String mainCuisineName) {
        this.mainCuisineName = mainCuisineName;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. id receives
     * sub_cuisine_id, not the table's id column, and the creator fields stay unset. getColumnIndex
     * returns -1 for a column absent from the projection, so the query must select all four
     * columns read here.
     */
    public CuisineEntity(Cursor rows) {
        setId(rows.getInt(rows.getColumnIndex(CuisineEntity.KEY_SUB_CUISINE_ID)));
        setCuisineName(rows.getString(rows.getColumnIndex(CuisineEntity.KEY_SUB_CUISINE_NAME)));
        setMainCuisineId(rows.getInt(rows.getColumnIndex(CuisineEntity.KEY_MAIN_CUISINE_ID)));
        setMainCuisineName(rows.getString(rows.getColumnIndex(CuisineEntity.KEY_MAIN_CUISINE_NAME)));
    }

    public boolean isSelectedCuisine() {
        return selectedCuisine;
    }

    public void setSelectedCuisine(boolean selectedCuisine) {
        this.selectedCuisine = selectedCuisine;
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
}
