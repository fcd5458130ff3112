/*
 * Holds one row of the patient_taken_meal SQLite table as a serializable Java object, together
 * with the column-name constants and the CREATE TABLE statement for that table. Several
 * constructors fill an instance from different sources: a query cursor over a diet listing, a
 * stored row read back from this table, a DietPlanEntity, a CustomMealEntity, or explicit values.
 * Most of the conversion constructors also mark the record "active" and stamp both creation and
 * update times with the current clock, so the result is ready to insert. Every path that sets a
 * calorie value through setPortion_kcal stores it as a whole number. The remaining members are
 * plain accessors, plus addPrefix for building table-qualified column names.
 */
package com.torvovel.esharapp.entity;

import android.database.Cursor;

import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.CustomMealEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Instances are Serializable, so every non-transient field, including the thumbnail byte array,
 * travels with the object when it is serialized.
 */
public class PatientSelectedDiet implements Serializable {

    public static final String KEY_ID = "id";
    public static final String KEY_COMBO_ID = "combo_id";
    public static final String KEY_COMBO_MEAL = "combo_meal";
    public static final String KEY_COMBO_DETAIL_XML = "combo_detail_xml";
    public static final String KEY_COMBO_DETAIL_JSON = "combo_detail_json";
    public static final String KEY_1PORTION_KCAL = "portion_kcal";
    public static final String KEY_CUISINE_ID = "cuisine_id";
    public static final String KEY_CUISINE_NAME = "cuisine_name";
    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_THUMBNAIL_ID = "thumbnail_id";
    public static final String KEY_MEAL_TYPE = "meal_type";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_CREATED_DATE_UTC = "created_date_utc";
    public static final String KEY_UPDATE_DATE = "update_date";
    public static final String KEY_UPDATED_DATE_UTC = "updated_date_utc";
    /**
     * Unlike the other column names this one is not final; the CREATE TABLE string below captures
     * its value once at class initialisation, while the server-row constructor reads it again each
     * time it runs.
     */
    public static String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";
    /**
     * Table name used both in the CREATE TABLE statement and as the prefix that addPrefix adds to
     * column names.
     */
    public static final String KEY_TABLE_NAME_PATIENT_TAKEN_MEAL = "patient_taken_meal";

    public static final String KEY_FAVOURITE_STATUS = "favourite_status";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_SYNC_FLAG = "sync_flag";
    public static final String KEY_PROTEIN = "protein";
    public static final String KEY_CARBOHYDRATES = "carbohydrates";
    public static final String KEY_FAT = "fat";
    public static final String KEY_SUGAR = "sugar";
    public static final String KEY_SALT = "salt";
    public static final String KEY_OTHER = "other";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    /**
     * Declared with DEFAULT 0 in the schema, so a row inserted without a server id reads back as
     * 0.
     */
    public static final String KEY_SERVER_ID = "server_id";

    /**
     * Declares id as an autoincrementing primary key, so inserts should leave it out and take the
     * generated value; nutrient values and the calorie figure are stored as TEXT, the two UTC
     * timestamps as Long, and the thumbnail as a BLOB.
     */
    public static final String CREATED_TABLE_PATIENT_TAKEN_MEAL =
            "CREATE TABLE " + KEY_TABLE_NAME_PATIENT_TAKEN_MEAL + " ( "
                    + KEY_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CUISINE_ID + " INTEGER,"
                    + KEY_CUISINE_NAME + " Text,"
                    + KEY_COMBO_ID + " INTEGER,"
                    + KEY_COMBO_MEAL + " Text,"
                    + KEY_COMBO_DETAIL_XML + " Text,"
                    + KEY_COMBO_DETAIL_JSON + " Text,"
                    + KEY_1PORTION_KCAL + " Text,"
                    + KEY_MEAL_TYPE + " Text,"
                    + KEY_PATIENT_ID + " Integer,"
                    + KEY_DOCTOR_ID + " Integer,"
                    + KEY_THUMBNAIL_ID + " Text,"
                    + KEY_IMAGE_ID + " Text,"
                    + THUMBNAIL_IMAGE_IN_BYTE + " BLOB,"
                    + KEY_STATUS + " Text,"
                    + KEY_FAVOURITE_STATUS + " INTEGER,"
                    + KEY_REMARK + " Text,"
                    + KEY_SYNC_FLAG + " INTEGER,"
                    + KEY_CREATED_DATE + " Text,"
                    + KEY_CREATED_DATE_UTC + " Long,"
                    + KEY_UPDATE_DATE + " Text,"
                    + KEY_UPDATED_DATE_UTC + " Long,"
                    + KEY_PROTEIN + " TEXT,"
                    + KEY_CARBOHYDRATES + " TEXT,"
                    + KEY_FAT + " TEXT,"
                    + KEY_SALT + " TEXT,"
                    + KEY_SUGAR + " TEXT,"
                    + KEY_OTHER + " TEXT,"
                    + KEY_SERVER_ID + " INTEGER DEFAULT 0,"
                    + CREATED_BY_ID + " INTEGER,"
                    + CREATED_BY_NAME + " TEXT)";


    /**
     * Alternative name for the id column, kept separate from KEY_ID.
     */
    public static final String ALIAS_KEY_ID = "_id";


    /**
     * Row id from the table; it stays 0 for objects built from a DietPlanEntity or a
     * CustomMealEntity until a value is set.
     */
    private int id;
    private int serverId;
    private int cuisine_id;
    private String cuisine_name;
    private int combo_id;
    private String combo_meal;
    private String combo_detail_xml;
    private String combo_detail_json;
    /**
     * Whole-number calorie text when set through setPortion_kcal; only the all-values constructor
     * can store a fractional string here.
     */
    private String portion_kcal;
    private String meal_type;
    private String thumbnail_id;
    private String image_id;
    private String status;
    private int favourite_status;
    private String created_date;
    private long created_date_utc;
    private String update_date;
    private long updated_date_utc;

    private int patient_id;
    private int doctor_id;
    private String remark;
    /**
     * Starts at 0 and is only changed by setSyncFlag or when a stored row is loaded through the
     * server-row constructor.
     */
    private int syncFlag = 0;
    /**
     * Holds the value of the protein column, which both the cursor constructors and the
     * DietPlanEntity constructor load into it.
     */
    private String protien;
    private String carbohydrates;
    private String fat;
    private String sugar;
    private String salt;
    private String other;
    private Integer createdById;
    private String createdByName;

    /**
     * Only the single-argument cursor constructor loads this, from the custom_meal_flag column;
     * every other constructor leaves it at 0.
     */
    private int customFlag = 0;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Maps to the thumbnail BLOB column; the getter and setter pass the same array reference
     * through, so changes to the array are visible to every holder of it.
     */
    private byte[] thumbNailImageInByteFormat;
    /**
     * This field and the three after it have no column in the table, so they exist only on the
     * in-memory object and are not restored from a cursor, apart from localSqliteId.
     */
    private int selectedDataDeleted;
    private int dietIndexDeleted;
    private boolean selected;
    private long localSqliteId;


    public PatientSelectedDiet() {
    }

    public PatientSelectedDiet(Cursor cursor, FoodPreferenceInterfaceImpl impl) {
    }

    /**
     * Reads the diet columns from the cursor's current row, so the cursor must already be
     * positioned on a row and include every column named here, including custom_meal_flag, which
     * the table created here does not declare.
     */
    public PatientSelectedDiet(Cursor cursor) {
        // Pattern gives a two-digit day, an abbreviated month name and a four-digit year, using
        // the device's default locale for the month text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        // The same id column fills both id and localSqliteId, so after this constructor the two
        // always match.
        setLocalSqliteId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        setCuisine_id(cursor.getInt(cursor.getColumnIndex(KEY_CUISINE_ID)));
        setCuisine_name(cursor.getString(cursor.getColumnIndex(KEY_CUISINE_NAME)));
        setCombo_id(cursor.getInt(cursor.getColumnIndex(KEY_COMBO_ID)));
        setCombo_meal(cursor.getString(cursor.getColumnIndex(KEY_COMBO_MEAL)));
        setCombo_detail_xml(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_XML)));
        setCombo_detail_json(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_JSON)));
        // Goes through setPortion_kcal, so a stored "245.7" becomes "245" on the object.
        setPortion_kcal(cursor.getString(cursor.getColumnIndex(KEY_1PORTION_KCAL)));
        setThumbnail_id(cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_ID)));
        setImage_id(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID)));
        // Thumbnail column name comes from DietPlanEntity rather than from this class, so the
        // cursor must expose that entity's column name.
        setThumbNailImageInByteFormat(cursor.getBlob(cursor.getColumnIndex(DietPlanEntity.THUMBNAIL_IMAGE_IN_BYTE)));
        setProtien(cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)));
        setCarbohydrates(cursor.getString(cursor.getColumnIndex(KEY_CARBOHYDRATES)));
        setFat(cursor.getString(cursor.getColumnIndex(KEY_FAT)));
        setSugar(cursor.getString(cursor.getColumnIndex(KEY_SUGAR)));

        // The row is treated as a new selection: status is forced to "active" and both the
        // formatted and millisecond times are set to now instead of being read from the cursor.
        setStatus("active");
        setCreated_date(sdf.format(new Date()));
        setCreated_date_utc(System.currentTimeMillis());
        setUpdate_date(sdf.format(new Date()));
        setUpdated_date_utc(System.currentTimeMillis());
        // Reads the flag the other constructors leave at 0; a cursor without this column cannot be
        // used here.
        setCustomFlag(cursor.getInt(cursor.getColumnIndex("custom_meal_flag")));
    }


    /**
     * Same loading as the single-argument cursor constructor except that custom_meal_flag is not
     * read, so customFlag stays 0; the alias argument is not used.
     */
    public PatientSelectedDiet(Cursor cursor, String alias) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        setLocalSqliteId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        setCuisine_id(cursor.getInt(cursor.getColumnIndex(KEY_CUISINE_ID)));
        setCuisine_name(cursor.getString(cursor.getColumnIndex(KEY_CUISINE_NAME)));
        setCombo_id(cursor.getInt(cursor.getColumnIndex(KEY_COMBO_ID)));
        setCombo_meal(cursor.getString(cursor.getColumnIndex(KEY_COMBO_MEAL)));
        setCombo_detail_xml(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_XML)));
        setCombo_detail_json(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_JSON)));
        setPortion_kcal(cursor.getString(cursor.getColumnIndex(KEY_1PORTION_KCAL)));
        setThumbnail_id(cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_ID)));
        setImage_id(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID)));
        setThumbNailImageInByteFormat(cursor.getBlob(cursor.getColumnIndex(DietPlanEntity.THUMBNAIL_IMAGE_IN_BYTE)));
        setProtien(cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)));
        setCarbohydrates(cursor.getString(cursor.getColumnIndex(KEY_CARBOHYDRATES)));
        setFat(cursor.getString(cursor.getColumnIndex(KEY_FAT)));
        setSugar(cursor.getString(cursor.getColumnIndex(KEY_SUGAR)));

        setStatus("active");
        setCreated_date(sdf.format(new Date()));
        setCreated_date_utc(System.currentTimeMillis());
        setUpdate_date(sdf.format(new Date()));
        setUpdated_date_utc(System.currentTimeMillis());
    }

    /**
     * Copies a diet plan into a new selection with no id, meal type, patient or doctor set, so the
     * caller must fill those before the row is complete.
     */
    public PatientSelectedDiet(DietPlanEntity dietPlanEntity) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        setCuisine_id(dietPlanEntity.getCuisine_id());
        setCuisine_name(dietPlanEntity.getCuisine_name());
        // The plan's own id becomes combo_id, linking this selection back to the plan it came
        // from.
        setCombo_id(dietPlanEntity.getId());
        setCombo_meal(dietPlanEntity.getCombo_meal());

        setCombo_detail_xml(dietPlanEntity.getCombo_detail_xml());
        setCombo_detail_json(dietPlanEntity.getCombo_detail_json());

        // The plan's calorie text passes through setPortion_kcal here too, so "310.9" is stored as
        // "310", and a non-numeric value throws NumberFormatException.
        setPortion_kcal(dietPlanEntity.getPortion_kcal());
        setThumbnail_id(dietPlanEntity.getThumbnail_id());
        setImage_id(dietPlanEntity.getImage_id());
        setThumbNailImageInByteFormat(dietPlanEntity.getThumbNailImageInByteFormat());
        setProtien(dietPlanEntity.getProtein());
        setCarbohydrates(dietPlanEntity.getCarbohydrates());
        setFat(dietPlanEntity.getFat());
        setSugar(dietPlanEntity.getSugar());

        setStatus("active");
        setCreated_date(sdf.format(new Date()));
        setCreated_date_utc(System.currentTimeMillis());
        setUpdate_date(sdf.format(new Date()));
        setUpdated_date_utc(System.currentTimeMillis());
    }

    /**
     * Takes only the cuisine id and name from the custom meal; combo, calorie, image and nutrient
     * fields stay null or 0 until set separately.
     */
    public PatientSelectedDiet(CustomMealEntity customMealEntity) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        setCuisine_id(customMealEntity.getCuisine_id());
        setCuisine_name(customMealEntity.getCuisine_name());

        setStatus("active");
        setCreated_date(sdf.format(new Date()));
        setCreated_date_utc(System.currentTimeMillis());
        setUpdate_date(sdf.format(new Date()));
        setUpdated_date_utc(System.currentTimeMillis());
    }

    /**
     * Restores a row previously saved to this table, keeping its stored status, sync flag, remark,
     * favourite flag and dates instead of stamping new ones; the int argument is not used.
     */
    public PatientSelectedDiet(Cursor cursor, int fromServer) {
        // Unlike the other cursor constructors, localSqliteId is not filled here and stays 0,
        // while serverId is loaded.
        setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        setServerId(cursor.getInt(cursor.getColumnIndex(KEY_SERVER_ID)));
        setCuisine_id(cursor.getInt(cursor.getColumnIndex(KEY_CUISINE_ID)));
        setCuisine_name(cursor.getString(cursor.getColumnIndex(KEY_CUISINE_NAME)));
        setCombo_id(cursor.getInt(cursor.getColumnIndex(KEY_COMBO_ID)));
        setCombo_meal(cursor.getString(cursor.getColumnIndex(KEY_COMBO_MEAL)));
        setCombo_detail_xml(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_XML)));
        setCombo_detail_json(cursor.getString(cursor.getColumnIndex(KEY_COMBO_DETAIL_JSON)));
        setPortion_kcal(cursor.getString(cursor.getColumnIndex(KEY_1PORTION_KCAL)));
        setThumbnail_id(cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_ID)));
        setImage_id(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID)));
        // Uses this class's own thumbnail column name, matching the BLOB column in
        // CREATED_TABLE_PATIENT_TAKEN_MEAL.
        setThumbNailImageInByteFormat(cursor.getBlob(cursor.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));

        setMeal_type(cursor.getString(cursor.getColumnIndex(KEY_MEAL_TYPE)));
        // Status, meal type and remark come straight from the row, so a null column yields a null
        // field.
        setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
        setSyncFlag(cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FLAG)));
        setRemark(cursor.getString(cursor.getColumnIndex(KEY_REMARK)));

        // Both date forms are read back as stored, so the formatted text keeps whatever pattern it
        // was written with.
        setCreated_date(cursor.getString(cursor.getColumnIndex(KEY_CREATED_DATE)));
        setCreated_date_utc(cursor.getLong(cursor.getColumnIndex(KEY_CREATED_DATE_UTC)));
        setUpdate_date(cursor.getString(cursor.getColumnIndex(KEY_UPDATE_DATE)));
        setUpdated_date_utc(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED_DATE_UTC)));

        setFavourite_status(cursor.getInt(cursor.getColumnIndex(KEY_FAVOURITE_STATUS)));
        setSugar(cursor.getString(cursor.getColumnIndex(KEY_SUGAR)));
        setFat(cursor.getString(cursor.getColumnIndex(KEY_FAT)));
        setProtien(cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)));
        // salt, other, patient_id, doctor_id and the created-by columns are in the table but not
        // loaded by this constructor.
        setCarbohydrates(cursor.getString(cursor.getColumnIndex(KEY_CARBOHYDRATES)));
    }


    /**
     * Assigns fields directly without the setters, so portion_kcal is kept verbatim, for example
     * "245.7" stays "245.7", and syncFlag and customFlag keep their default 0.
     */
    public PatientSelectedDiet(int id, int cuisine_id, String cuisine_name, int combo_id, String combo_meal, String combo_detail_xml, String combo_detail_json, String portion_kcal, String meal_type, String thumbnail_id, String image_id, String status, int favourite_status, String created_date, long created_date_utc, String update_date, long updated_date_utc) {

        this.id = id;
        this.cuisine_id = cuisine_id;
        this.cuisine_name = cuisine_name;
        this.combo_id = combo_id;
        this.combo_meal = combo_meal;
        this.combo_detail_xml = combo_detail_xml;
        this.combo_detail_json = combo_detail_json;
        this.portion_kcal = portion_kcal;
        this.meal_type = meal_type;
        this.thumbnail_id = thumbnail_id;
        this.image_id = image_id;
        this.status = status;
        this.favourite_status = favourite_status;
        this.created_date = created_date;
        this.created_date_utc = created_date_utc;
        this.update_date = update_date;
        this.updated_date_utc = updated_date_utc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCuisine_id() {
        return cuisine_id;
    }

    public void setCuisine_id(int cuisine_id) {
        this.cuisine_id = cuisine_id;
    }

    public int getCombo_id() {
        return combo_id;
    }

    public void setCombo_id(int combo_id) {
        this.combo_id = combo_id;
    }

    public String getCombo_meal() {
        return combo_meal;
    }

    public void setCombo_meal(String combo_meal) {
        this.combo_meal = combo_meal;
    }

    public String getCombo_detail_xml() {
        return combo_detail_xml;
    }

    public void setCombo_detail_xml(String combo_detail_xml) {
        this.combo_detail_xml = combo_detail_xml;
    }

    public String getCombo_detail_json() {
        return combo_detail_json;
    }

    public void setCombo_detail_json(String combo_detail_json) {
        this.combo_detail_json = combo_detail_json;
    }

    public String getPortion_kcal() {
        return portion_kcal;
    }

    /**
     * A null argument leaves the current value untouched rather than clearing it.
     */
    public void setPortion_kcal(String portion_kcal) {
        if (portion_kcal != null) {
            // Parses the text as a float and casts to int, which truncates toward zero: "245.7"
            // becomes "245", "-3.9" becomes "-3", and "abc" throws NumberFormatException.
            this.portion_kcal = String.valueOf((int) Float.parseFloat(portion_kcal));
        }
    }

    public String getMeal_type() {
        return meal_type;
    }

    public void setMeal_type(String meal_type) {
        this.meal_type = meal_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public long getCreated_date_utc() {
        return created_date_utc;
    }

    public void setCreated_date_utc(long created_date_utc) {
        this.created_date_utc = created_date_utc;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public long getUpdated_date_utc() {
        return updated_date_utc;
    }

    public void setUpdated_date_utc(long updated_date_utc) {
        this.updated_date_utc = updated_date_utc;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }

    public void setCuisine_name(String food_name) {
        this.cuisine_name = food_name;
    }

    public String getThumbnail_id() {
        return thumbnail_id;
    }

    public void setThumbnail_id(String thumbnail_id) {
        this.thumbnail_id = thumbnail_id;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    /**
     * Qualifies a column with the table name for queries that join several tables, for example
     * addPrefix(KEY_ID) returns "patient_taken_meal.id".
     */
    public static String addPrefix(String initValue) {
        return KEY_TABLE_NAME_PATIENT_TAKEN_MEAL + "." + initValue;
    }

    public int getFavourite_status() {
        return favourite_status;
    }

    public void setFavourite_status(int favourite_status) {
        this.favourite_status = favourite_status;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public byte[] getThumbNailImageInByteFormat() {
        return thumbNailImageInByteFormat;
    }

    public void setThumbNailImageInByteFormat(byte[] thumbNailImageInByteFormat) {
        this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
    }

    public int getSelectedDataDeleted() {
        return selectedDataDeleted;
    }

    public void setSelectedDataDeleted(int selectedDataDeleted) {
        this.selectedDataDeleted = selectedDataDeleted;
    }

    public int getDietIndexDeleted() {
        return dietIndexDeleted;
    }

    public void setDietIndexDeleted(int dietIndexDeleted) {
        this.dietIndexDeleted = dietIndexDeleted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getProtien() {
        return protien;
    }

    public void setProtien(String protien) {
        this.protien = protien;
    }

    public String getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(String carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getSugar() {
        return sugar;
    }

    public void setSugar(String sugar) {
        this.sugar = sugar;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * Filled from the id column only by the first two cursor constructors; not a table column of
     * its own.
     */
    public long getLocalSqliteId() {
        return localSqliteId;
    }

    public void setLocalSqliteId(long localSqliteId) {
        this.localSqliteId = localSqliteId;
    }

    /**
     * Loaded only by the server-row constructor; rows inserted without a value read back as 0
     * because of the column default.
     */
    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * Boxed type, so this returns null when no creator has been set, and unboxing it to int would
     * then throw NullPointerException.
     */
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
     * Non-zero only when the single-argument cursor constructor read a non-zero custom_meal_flag
     * or a caller set it.
     */
    public int getCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(int customFlag) {
        this.customFlag = customFlag;
    }
}
