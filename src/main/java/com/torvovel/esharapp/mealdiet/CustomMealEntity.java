/*
 * Holds one custom diet combo: a meal tied to a cuisine, with meal-time flags, meat and egg flags,
 * nutrient values, images, sync state and creation and update times. The string constants name the
 * custom_diet_combo table and its columns. CREATED_TABLE_CUSTOM_DIET_COMBO is the matching CREATE
 * TABLE statement, so code that reads or writes the table can share one set of names. The object
 * has no database logic: values enter through the long constructor or the setters and leave
 * through the getters. It is Serializable, so the whole record can be passed between components,
 * thumbnail bytes included.
 */
package com.torvovel.esharapp.mealdiet;

import java.io.Serializable;

public class CustomMealEntity implements Serializable{
    public static final String KEY_TABLE_NAME_CUSTOM_DIET_COMBO = "custom_diet_combo";
    public static final String KEY_ID = "id";
    /**
     * Android's CursorAdapter looks for a column named _id; this constant gives that name for
     * aliasing id in a query.
     */
    public static final String ALIAS_KEY_ID = "_id";
    public static final String KEY_CUISINE_ID = "cuisine_id";
    public static final String KEY_CUISINE_NAME = "cuisine_name";
    public static final String KEY_COMBO_ID = "combo_id";
    public static final String KEY_COMBO_MEAL = "combo_meal";
    /**
     * The combo detail has two TEXT columns, one for XML and one for JSON; nothing in this class
     * keeps the two in step.
     */
    public static final String KEY_COMBO_DETAIL_XML = "combo_detail_xml";
    public static final String KEY_COMBO_DETAIL_JSON = "combo_detail_json";
    public static final String KEY_1PORTION_KCAL = "portion_kcal"; // Energy
    /**
     * The meal-time columns from breakfast to drinks are INTEGER and map to int fields; SQLite has
     * no boolean type, so each flag is stored as a number.
     */
    public static final String KEY_BREAKFAST = "breakfast";
    public static final String KEY_SNACKS = "snacks";
    public static final String KEY_LUNCH= "lunch";
    public static final String KEY_DINNER = "dinner";
    public static final String KEY_DESSERT = "dessert";
    public static final String KEY_DRINKS = "drinks";
    /**
     * veg through beef are the food-type flags; the field defaults set veg to 1 and every other
     * one to 0.
     */
    public static final String KEY_VEG = "veg";
    public static final String KEY_EGG = "egg";
    public static final String KEY_CHICKEN = "chicken";
    public static final String KEY_FISH = "fish";
    public static final String KEY_SEA_FOOD = "sea_food";
    public static final String KEY_GOAT = "goat";
    public static final String KEY_LAMB = "lamb";
    public static final String KEY_PORK = "pork";
    public static final String KEY_BEEF = "beef";
    /**
     * The nutrient columns are TEXT and their fields are Strings, so a reader must parse them
     * before any arithmetic and must handle null or non-numeric text.
     */
    public static final String KEY_PROTEIN = "protein";
    public static final String KEY_FAT = "fat";
    public static final String KEY_CARBOHYDRATES = "carbohydrates";
    public static final String KEY_SALT = "salt";
    public static final String KEY_SUGAR = "sugar";
    public static final String KEY_OTHER = "other";
    public static final String KEY_THUMBNAIL_ID = "thumbnail_id";
    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_SYNC_STATUS = "sync";
    public static final String KEY_STATUS = "status";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_CREATED_BY_ID = "created_by_id";
    /**
     * Each moment is kept in two forms: created_date as text and created_date_utc as a number, and
     * the same holds for the update pair below.
     */
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_CREATED_DATE_UTC = "created_date_utc";

    public static final String KEY_UPDATE_DATE = "update_date";
    public static final String KEY_UPDATED_DATE_UTC = "updated_date_utc";
    /**
     * Not final, but CREATED_TABLE_CUSTOM_DIET_COMBO copies its value when the class initializes,
     * so reassigning it later leaves the DDL string unchanged.
     */
    public static String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";

    /**
     * Stored in the keyword TEXT column; the schema puts no constraint or index on it.
     */
    public static final String KEY_KEYWORD = "keyword";
    private int id;
    private int cuisine_id;
    private String cuisine_name;
    /**
     * combo_id is NOT NULL in the schema; as an int it always holds a value, 0 unless set.
     */
    private int combo_id=0;
    private String combo_meal;
    private String combo_detail_xml;
    private String combo_detail_json;
    private String portion_kcal;
    private int breakfast, snacks, lunch, dinner, dessert, drinks;
    /**
     * With the no-arg constructor, an instance counts as veg (1) with every egg and meat flag at
     * 0.
     */
    private int veg=1, egg=0, chicken=0, fish=0, sea_food=0, goat=0, lamb=0, pork=0, beef=0;
    private String protein, fat, carbohydrates, salt, sugar, other;
    /**
     * These four ints have no column in the schema, and sugar and other have no such counterpart.
     * They exist only in memory and are not carried through the table.
     */
    private int proteinIndex, fatIndex, carbohydratesIndex, saltIndex;
    private String thumbnail_id, image_id;
    /**
     * Maps to the BLOB column named by THUMBNAIL_IMAGE_IN_BYTE; because the class is Serializable,
     * these bytes are written out along with the object.
     */
    private byte[] thumbNailImageInByteFormat;
    private String status, keyword;
    private int sync_status;
    private String remark;
    /**
     * created_by_id is a String here and Text in the schema, while CuisineEntity declares its
     * creator id as INTEGER.
     */
    private String created_by_id, created_date;
    /**
     * Declared in SQL as Long; under SQLite's affinity rules that type name gets NUMERIC affinity,
     * so whole-number times are stored as integers.
     */
    private long created_date_utc;
    private String update_date;
    private long updated_date_utc;

    /**
     * Columns follow the field order, except that the four index fields have none. id
     * autoincrements, so an insert that omits it gets a fresh value. SQLite reads the type names
     * case-insensitively, so Text and TEXT give the same affinity.
     */
    public static final String CREATED_TABLE_CUSTOM_DIET_COMBO = "CREATE TABLE " + KEY_TABLE_NAME_CUSTOM_DIET_COMBO + " ( " +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "cuisine_id INTEGER, " +
            "cuisine_name Text, " +
            "combo_id INTEGER NOT NULL, " +
            "combo_meal Text, " +
            "combo_detail_xml Text, " +
            "combo_detail_json Text, " +
            "portion_kcal Text, " +
            "breakfast INTEGER, " +
            "snacks INTEGER, " +
            "lunch INTEGER, " +
            "dinner INTEGER, " +
            "dessert INTEGER, " +
            "drinks INTEGER, " +
            "veg INTEGER, " +
            "egg INTEGER, " +
            "chicken INTEGER, " +
            "fish INTEGER, " +
            "sea_food INTEGER, " +
            "goat INTEGER, " +
            "lamb INTEGER, " +
            "pork INTEGER, " +
            "beef INTEGER, " +
            "protein TEXT, " +
            "fat TEXT, " +
            "carbohydrates TEXT, " +
            "salt TEXT, " +
            "sugar TEXT, " +
            "other TEXT, " +
            "thumbnail_id Text, " +
            "image_id Text, " +
            THUMBNAIL_IMAGE_IN_BYTE + " BLOB, " +
            "status Text, " +
            "keyword Text, " +
            "sync INTEGER, " +
            "remark Text, " +
            "created_by_id Text, " +
            "created_date Text, " +
            "created_date_utc Long, " +
            "update_date Text, " +
            "updated_date_utc Long)";

    /**
     * Leaves every field at its declared default: id, cuisine_id, combo_id, the meal-time flags
     * and the index fields at 0, veg at 1, the other food-type flags at 0, longs at 0 and
     * references null.
     */
    public CustomMealEntity(){}
    /**
     * Arguments are positional and many share a type, such as the int flags and the String
     * nutrients. Two swapped arguments still compile, so callers must follow this exact order, and
     * any new field must be added to every call.
     */
    public CustomMealEntity(int id, int cuisine_id, String cuisine_name, int combo_id, String combo_meal, String combo_detail_xml,
                            String combo_detail_json, String portion_kcal, int breakfast, int snacks, int lunch, int dinner, int dessert,
                            int drinks, int veg, int egg, int chicken, int fish, int sea_food, int goat, int lamb, int pork,
                            int beef, String protein, String fat, String carbohydrates, String salt, String sugar, String other,
                            int proteinIndex, int fatIndex, int carbohydratesIndex, int saltIndex, String thumbnail_id,
                            String image_id, byte[] thumbNailImageInByteFormat, String status, String keyword, int sync_status,
                            String remark, String created_by_id, String created_date, long created_date_utc, String update_date,
                            long updated_date_utc){
        this.id = id;
        this.cuisine_id = cuisine_id;
        this.cuisine_name = cuisine_name;
        this.combo_id = combo_id;
        this.combo_meal = combo_meal;
        this.combo_detail_xml = combo_detail_xml;
        this.combo_detail_json = combo_detail_json;
        this.portion_kcal = portion_kcal;
        this.breakfast = breakfast;
        this.snacks = snacks;
        this.lunch = lunch;
        this.dinner = dinner;
        this.dessert = dessert;
        this.drinks = drinks;
        this.veg = veg;
        this.egg = egg;
        this.chicken = chicken;
        this.fish = fish;
        this.sea_food = sea_food;
        this.goat = goat;
        this.lamb = lamb;
        this.pork = pork;
        this.beef = beef;
        this.protein = protein;
        this.fat = fat;
        this.carbohydrates = carbohydrates;
        this.salt = salt;
        this.sugar = sugar;
        this.other = other;
        this.proteinIndex = proteinIndex;
        this.fatIndex = fatIndex;
        this.carbohydratesIndex = carbohydratesIndex;
        this.saltIndex = saltIndex;
        this.thumbnail_id = thumbnail_id;
        this.image_id = image_id;
        // Keeps the caller's array reference, so later writes to that array show up in this
        // entity.
        this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
        this.status = status;
        this.keyword = keyword;
        this.sync_status = sync_status;
        this.remark = remark;
        this.created_by_id = created_by_id;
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

    public String getCuisine_name() {
        return cuisine_name;
    }

    public void setCuisine_name(String cuisine_name) {
        this.cuisine_name = cuisine_name;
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

    public void setPortion_kcal(String portion_kcal) {
        this.portion_kcal = portion_kcal;
    }

    public int getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(int breakfast) {
        this.breakfast = breakfast;
    }

    public int getSnacks() {
        return snacks;
    }

    public void setSnacks(int snacks) {
        this.snacks = snacks;
    }

    public int getLunch() {
        return lunch;
    }

    public void setLunch(int lunch) {
        this.lunch = lunch;
    }

    public int getDinner() {
        return dinner;
    }

    public void setDinner(int dinner) {
        this.dinner = dinner;
    }

    public int getDessert() {
        return dessert;
    }

    public void setDessert(int dessert) {
        this.dessert = dessert;
    }

    public int getDrinks() {
        return drinks;
    }

    public void setDrinks(int drinks) {
        this.drinks = drinks;
    }

    public int getVeg() {
        return veg;
    }

    public void setVeg(int veg) {
        this.veg = veg;
    }

    public int getEgg() {
        return egg;
    }

    public void setEgg(int egg) {
        this.egg = egg;
    }

    public int getChicken() {
        return chicken;
    }

    public void setChicken(int chicken) {
        this.chicken = chicken;
    }

    public int getFish() {
        return fish;
    }

    public void setFish(int fish) {
        this.fish = fish;
    }

    public int getSea_food() {
        return sea_food;
    }

    public void setSea_food(int sea_food) {
        this.sea_food = sea_food;
    }

    public int getGoat() {
        return goat;
    }

    public void setGoat(int goat) {
        this.goat = goat;
    }

    public int getLamb() {
        return lamb;
    }

    public void setLamb(int lamb) {
        this.lamb = lamb;
    }

    public int getPork() {
        return pork;
    }

    public void setPork(int pork) {
        this.pork = pork;
    }

    public int getBeef() {
        return beef;
    }

    public void setBeef(int beef) {
        this.beef = beef;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(String carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getSugar() {
        return sugar;
    }

    public void setSugar(String sugar) {
        this.sugar = sugar;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getProteinIndex() {
        return proteinIndex;
    }

    public void setProteinIndex(int proteinIndex) {
        this.proteinIndex = proteinIndex;
    }

    public int getFatIndex() {
        return fatIndex;
    }

    public void setFatIndex(int fatIndex) {
        this.fatIndex = fatIndex;
    }

    public int getCarbohydratesIndex() {
        return carbohydratesIndex;
    }

    public void setCarbohydratesIndex(int carbohydratesIndex) {
        this.carbohydratesIndex = carbohydratesIndex;
    }

    public int getSaltIndex() {
        return saltIndex;
    }

    public void setSaltIndex(int saltIndex) {
        this.saltIndex = saltIndex;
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
     * Returns the stored array itself, so a caller that edits it edits this entity's thumbnail.
     */
    public byte[] getThumbNailImageInByteFormat() {
        return thumbNailImageInByteFormat;
    }

    public void setThumbNailImageInByteFormat(byte[] thumbNailImageInByteFormat) {
        this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(String created_by_id) {
        this.created_by_id = created_by_id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    /**
     * Independent of created_date: setting one does not update the other.
     */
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

    /**
     * Reads 0 until set, like created_date_utc.
     */
    public long getUpdated_date_utc() {
        return updated_date_utc;
    }

    public void setUpdated_date_utc(long updated_date_utc) {
        this.updated_date_utc = updated_date_utc;
    }

    /**
     * Backs the column named sync (KEY_SYNC_STATUS), although the field and accessors say
     * sync_status.
     */
    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
