/*
 * Serializable model of one workout row in the local SQLite table "pt_workout". It also carries
 * the table's column names and CREATE statement as constants. A row can be built from a Cursor or
 * from constructors, and it also holds in-memory fields such as duration, selection, timestamp and
 * calories that the table does not define. Instances sort by id through compareTo.
 */
package com.torvovel.esharapp.activities;

import android.database.Cursor;

import java.io.Serializable;
import java.sql.Timestamp;

public class WorkOutEntities implements Serializable, Comparable<WorkOutEntities> {

    public static final String KEY_ALIAS_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_EXCERSISE_NAME = "excercise_name";
    public static final String KEY_CATEGORY_NAME = "workout_category";
    public static final String KEY_DISPLAY_STATUS = "display_status";
    public static final String KEY_AVOID_CONDITION = "workout_category_condition";
    public static final String KEY_TABLE_NAME_ACTIVITY = "pt_workout";
    public static final String KEY_METS = "mets";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    /**
     * id auto-increments as the primary key, display_status defaults to 1 when an insert omits it,
     * and mets is stored as TEXT.
     */
    public static final String CREATE_TABLE_PT_WORKOUT = "CREATE TABLE "
            + KEY_TABLE_NAME_ACTIVITY + " (" + KEY_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + KEY_EXCERSISE_NAME + " TEXT,"
            + KEY_CATEGORY_NAME + " TEXT,"
            + KEY_DISPLAY_STATUS + " INTEGER DEFAULT 1,"
            + KEY_METS + " TEXT,"
            + KEY_AVOID_CONDITION + " TEXT,"
            + CREATED_BY_ID + " INTEGER,"
            + CREATED_BY_NAME + " TEXT)";


    /**
     * workOutTime, selected, activityTime, burnCalorie and createdDateTimeUTC have no column in
     * the CREATE statement, so they exist only in memory or in serialized form.
     */
    private int workOutTime = 0;
    private boolean selected;
    public Timestamp activityTime;
    private int burnCalorie;
    private long createdDateTimeUTC;
    /**
     * A boxed Integer, so it can be null, which is its value after any constructor here.
     */
    private Integer createdById;
    private String createdByName;

    private int id;
    private String excercise_name;
    private String workout_category;
    private int display_status;
    private String workout_category_condition;
    private String mets;

    public WorkOutEntities() {
    }

    /**
     * Leaves mets null, workOutTime 0 and selected false.
     */
    public WorkOutEntities(int id, String excercise_name, String workout_category, int display_status, String workout_category_condition) {
        this.id = id;
        this.excercise_name = excercise_name;
        this.workout_category = workout_category;
        this.display_status = display_status;
        this.workout_category_condition = workout_category_condition;
    }

    public WorkOutEntities(int id, String excercise_name, String workout_category, int display_status, String workout_category_condition, String mets) {
        this.id = id;
        this.excercise_name = excercise_name;
        this.workout_category = workout_category;
        this.display_status = display_status;
        this.workout_category_condition = workout_category_condition;
        this.workOutTime = workOutTime;
        this.selected = selected;
        this.mets = mets;
    }

    /**
     * Columns are looked up by name, so the cursor must already be on a row and must include all
     * six columns read here. created_by_id and created_by_name are not read, so createdById and
     * createdByName stay null.
     */
    public WorkOutEntities(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
        excercise_name = cursor.getString(cursor.getColumnIndex(KEY_EXCERSISE_NAME));
        workout_category = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME));
        display_status = cursor.getInt(cursor.getColumnIndex(KEY_DISPLAY_STATUS));
        workout_category_condition = cursor.getString(cursor.getColumnIndex(KEY_AVOID_CONDITION));
        mets = cursor.getString(cursor.getColumnIndex(KEY_METS));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExcercise_name() {
        return excercise_name;
    }

    public void setExcercise_name(String excercise_name) {
        this.excercise_name = excercise_name;
    }

    public String getWorkout_category() {
        return workout_category;
    }

    public void setWorkout_category(String workout_category) {
        this.workout_category = workout_category;
    }

    public int getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(int display_status) {
        this.display_status = display_status;
    }

    public String getWorkout_category_condition() {
        return workout_category_condition;
    }

    public void setWorkout_category_condition(String workout_category_condition) {
        this.workout_category_condition = workout_category_condition;
    }

    public int getWorkOutTime() {
        return workOutTime;
    }

    public void setWorkOutTime(int workOutTime) {
        this.workOutTime = workOutTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(WorkOutEntities another) {
        // Orders ascending by id using comparisons rather than subtraction; for example, ids 3 and
        // 7 give -1, and equal ids give 0.
        return getId() < another.getId() ? -1 : (getId() == another.getId() ? 0 : 1);
    }

    /**
     * The METs value is kept as the raw TEXT column value, so callers must parse it before doing
     * arithmetic.
     */
    public String getMets() {
        return mets;
    }

    public void setMets(String mets) {
        this.mets = mets;
    }

    public Timestamp getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(Timestamp activityTime) {
        this.activityTime = activityTime;
    }

    public int getBurnCalorie() {
        return burnCalorie;
    }

    public void setBurnCalorie(int burnCalorie) {
        this.burnCalorie = burnCalorie;
    }

    public long getCreatedDateTimeUTC() {
        return createdDateTimeUTC;
    }

    public void setCreatedDateTimeUTC(long createdDateTimeUTC) {
        this.createdDateTimeUTC = createdDateTimeUTC;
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
