package com.torvovel.esharapp.entity;

import java.io.Serializable;

/**
 * One row of the diet_combo table, together with the SQLite column names and CREATE statements for
 * that table. Some fields (isFavrouite and the four *Index values) appear in neither schema, so
 * they exist only in memory.
 */
public class DietPlanEntity implements Serializable {

	private int id;
	private int cuisine_id;
	private String cuisine_name;
	private int combo_id;
	private String combo_meal;
	private String combo_detail_xml;
	private String combo_detail_json;
	private String portion_kcal;
	private int breakfast;
	private int snacks;
	private int lunch;
	private int dinner;
	private int dessert;
	private int drinks;

	private int veg;
	private int egg;
	private int chicken;
	private int fish;
	private int sea_food;
	private int goat;
	private int lamb;
	private int pork;
	private int beef;

	private String protein;
	private String fat;
	private String carbohydrates;
	private String salt;
	private String sugar;
	private String other;
	/**
	 * None of these four indexes has a constant or column in either schema, and the full
	 * constructor does not set them. They stay 0 unless a setter is called.
	 */
	private int proteinIndex;
	private int fatIndex;
	private int carbohydratesIndex;
	private int saltIndex;

	private String thumbnail_id;
	private String image_id;
	private String status;
	private String keyword;
	private String created_date;
	/**
	 * Kept next to the String created_date. The two are set separately and nothing here keeps them
	 * in step; the same holds for update_date and updated_date_utc.
	 */
	private long created_date_utc;
	private String update_date;
	private long updated_date_utc;
	/**
	 * Neither schema has a column for this flag. It is false for every freshly built entity and is
	 * not kept in the table.
	 */
	private boolean isFavrouite;
	/**
	 * Persisted in the BLOB column named by THUMBNAIL_IMAGE_IN_BYTE. The setter keeps the caller's
	 * array itself, so later writes to that array show up here.
	 */
	private byte[] thumbNailImageInByteFormat;

	private String remark;
	private int serverId;
	/**
	 * An Integer rather than int, so a null created_by_id (the column has no NOT NULL) stays
	 * distinct from 0.
	 */
	private Integer createdById;
	private String createdByName;

	/**
	 * Starts at 0 to match the "DEFAULT 0" of the avoid_status column, so a new entity and a row
	 * inserted without this column agree.
	 */
	private int avoidStatus = 0;

	/**
	 * The patient_id column is declared TEXT in CREATED_TABLE_DIET_COMBO_1 while this field is an
	 * int. Reading it back goes through SQLite's type conversion.
	 */
	private int patientId;
	/**
	 * Starts at 0 for the same reason: the custom_meal_flag column defaults to 0.
	 */
	private int custom_meal_flag = 0;

	public DietPlanEntity() {
	}

	/**
	 * Fills every column of the first schema except the thumbnail blob. combo_id, the *Index
	 * values, isFavrouite, the thumbnail bytes, patientId, remark, serverId, avoidStatus and
	 * custom_meal_flag keep their Java defaults (0, false or null). createdById and createdByName
	 * stay null.
	 */
	public DietPlanEntity(int id, int cuisine_id, String cuisine_name,
			int combo_id, String combo_meal, String combo_detail_xml,
			String combo_detail_json, String portion_kcal, int breakfast,
			int snacks, int lunch, int dinner, int dessert, int drinks,
			int veg, int egg, int chicken, int fish, int sea_food, int goat,
			int lamb, int pork, int beef, String protein, String fat,
			String carbohydrates, String salt, String sugar, String other,
			String thumbnail_id, String image_id, String status,
			String keyword, String created_date, long created_date_utc,
			String update_date, long updated_date_utc) {
		super();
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
		this.thumbnail_id = thumbnail_id;
		this.image_id = image_id;
		this.status = status;
		this.keyword = keyword;
		this.created_date = created_date;
		this.created_date_utc = created_date_utc;
		this.update_date = update_date;
		this.updated_date_utc = updated_date_utc;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the cuisine_id
	 */
	public int getCuisine_id() {
		return cuisine_id;
	}

	/**
	 * @param cuisine_id
	 *            the cuisine_id to set
	 */
	public void setCuisine_id(int cuisine_id) {
		this.cuisine_id = cuisine_id;
	}

	/**
	 * @return the cuisine_name
	 */
	public String getCuisine_name() {
		return cuisine_name;
	}

	/**
	 * @param cuisine_name
	 *            the cuisine_name to set
	 */
	public void setCuisine_name(String cuisine_name) {
		this.cuisine_name = cuisine_name;
	}

	/**
	 * @return the combo_meal
	 */
	public String getCombo_meal() {
		return combo_meal;
	}

	/**
	 * @param combo_meal
	 *            the combo_meal to set
	 */
	public void setCombo_meal(String combo_meal) {
		this.combo_meal = combo_meal;
	}

	/**
	 * @return the combo_detail_xml
	 */
	public String getCombo_detail_xml() {
		return combo_detail_xml;
	}

	/**
	 * @param combo_detail_xml
	 *            the combo_detail_xml to set
	 */
	public void setCombo_detail_xml(String combo_detail_xml) {
		this.combo_detail_xml = combo_detail_xml;
	}

	/**
	 * @return the combo_detail_json
	 */
	public String getCombo_detail_json() {
		return combo_detail_json;
	}

	/**
	 * @param combo_detail_json
	 *            the combo_detail_json to set
	 */
	public void setCombo_detail_json(String combo_detail_json) {
		this.combo_detail_json = combo_detail_json;
	}

	/**
	 * @return the portion_kcal
	 */
	public String getPortion_kcal() {
		return portion_kcal;
	}

	/**
	 * @param portion_kcal
	 *            the portion_kcal to set
	 */
	public void setPortion_kcal(String portion_kcal) {
		this.portion_kcal = portion_kcal;
	}

	/**
	 * @return the breakfast
	 */
	public int getBreakfast() {
		return breakfast;
	}

	/**
	 * @param breakfast
	 *            the breakfast to set
	 */
	public void setBreakfast(int breakfast) {
		this.breakfast = breakfast;
	}

	/**
	 * @return the snacks
	 */
	public int getSnacks() {
		return snacks;
	}

	/**
	 * @param snacks
	 *            the snacks to set
	 */
	public void setSnacks(int snacks) {
		this.snacks = snacks;
	}

	/**
	 * @return the lunch
	 */
	public int getLunch() {
		return lunch;
	}

	/**
	 * @param lunch
	 *            the lunch to set
	 */
	public void setLunch(int lunch) {
		this.lunch = lunch;
	}

	/**
	 * @return the dinner
	 */
	public int getDinner() {
		return dinner;
	}

	/**
	 * @param dinner
	 *            the dinner to set
	 */
	public void setDinner(int dinner) {
		this.dinner = dinner;
	}

	/**
	 * @return the dessert
	 */
	public int getDessert() {
		return dessert;
	}

	/**
	 * @param dessert
	 *            the dessert to set
	 */
	public void setDessert(int dessert) {
		this.dessert = dessert;
	}

	/**
	 * @return the drinks
	 */
	public int getDrinks() {
		return drinks;
	}

	/**
	 * @param drinks
	 *            the drinks to set
	 */
	public void setDrinks(int drinks) {
		this.drinks = drinks;
	}

	/**
	 * @return the veg
	 */
	public int getVeg() {
		return veg;
	}

	/**
	 * @param veg
	 *            the veg to set
	 */
	public void setVeg(int veg) {
		this.veg = veg;
	}

	/**
	 * @return the egg
	 */
	public int getEgg() {
		return egg;
	}

	/**
	 * @param egg
	 *            the egg to set
	 */
	public void setEgg(int egg) {
		this.egg = egg;
	}

	/**
	 * @return the chicken
	 */
	public int getChicken() {
		return chicken;
	}

	/**
	 * @param chicken
	 *            the chicken to set
	 */
	public void setChicken(int chicken) {
		this.chicken = chicken;
	}

	/**
	 * @return the fish
	 */
	public int getFish() {
		return fish;
	}

	/**
	 * @param fish
	 *            the fish to set
	 */
	public void setFish(int fish) {
		this.fish = fish;
	}

	/**
	 * @return the sea_food
	 */
	public int getSea_food() {
		return sea_food;
	}

	/**
	 * @param sea_food
	 *            the sea_food to set
	 */
	public void setSea_food(int sea_food) {
		this.sea_food = sea_food;
	}

	/**
	 * @return the goat
	 */
	public int getGoat() {
		return goat;
	}

	/**
	 * @param goat
	 *            the goat to set
	 */
	public void setGoat(int goat) {
		this.goat = goat;
	}

	/**
	 * @return the lamb
	 */
	public int getLamb() {
		return lamb;
	}

	/**
	 * @param lamb
	 *            the lamb to set
	 */
	public void setLamb(int lamb) {
		this.lamb = lamb;
	}

	/**
	 * @return the pork
	 */
	public int getPork() {
		return pork;
	}

	/**
	 * @param pork
	 *            the pork to set
	 */
	public void setPork(int pork) {
		this.pork = pork;
	}

	/**
	 * @return the beef
	 */
	public int getBeef() {
		return beef;
	}

	/**
	 * @param beef
	 *            the beef to set
	 */
	public void setBeef(int beef) {
		this.beef = beef;
	}

	/**
	 * @return the protein
	 */
	public String getProtein() {
		return protein;
	}

	/**
	 * @param protein
	 *            the protein to set
	 */
	public void setProtein(String protein) {
		this.protein = protein;
	}

	/**
	 * @return the fat
	 */
	public String getFat() {
		return fat;
	}

	/**
	 * @param fat
	 *            the fat to set
	 */
	public void setFat(String fat) {
		this.fat = fat;
	}

	/**
	 * @return the carbohydrates
	 */
	public String getCarbohydrates() {
		return carbohydrates;
	}

	/**
	 * @param carbohydrates
	 *            the carbohydrates to set
	 */
	public void setCarbohydrates(String carbohydrates) {
		this.carbohydrates = carbohydrates;
	}

	/**
	 * @return the salt
	 */
	public String getSalt() {
		return salt;
	}

	/**
	 * @param salt
	 *            the salt to set
	 */
	public void setSalt(String salt) {
		this.salt = salt;
	}

	/**
	 * @return the thumbnail_id
	 */
	public String getThumbnail_id() {
		return thumbnail_id;
	}

	/**
	 * @param thumbnail_id
	 *            the thumbnail_id to set
	 */
	public void setThumbnail_id(String thumbnail_id) {
		this.thumbnail_id = thumbnail_id;
	}

	/**
	 * @return the image_id
	 */
	public String getImage_id() {
		return image_id;
	}

	/**
	 * @param image_id
	 *            the image_id to set
	 */
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword
	 *            the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @return the created_date
	 */
	public String getCreated_date() {
		return created_date;
	}

	/**
	 * @param created_date
	 *            the created_date to set
	 */
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	/**
	 * @return the created_date_utc
	 */
	public long getCreated_date_utc() {
		return created_date_utc;
	}

	/**
	 * @param created_date_utc
	 *            the created_date_utc to set
	 */
	public void setCreated_date_utc(long created_date_utc) {
		this.created_date_utc = created_date_utc;
	}

	/**
	 * @return the update_date
	 */
	public String getUpdate_date() {
		return update_date;
	}

	/**
	 * @param update_date
	 *            the update_date to set
	 */
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	/**
	 * @return the updated_date_utc
	 */
	public long getUpdated_date_utc() {
		return updated_date_utc;
	}

	/**
	 * @param updated_date_utc
	 *            the updated_date_utc to set
	 */
	public void setUpdated_date_utc(long updated_date_utc) {
		this.updated_date_utc = updated_date_utc;
	}

	/**
	 * @return the isFavrouite
	 */
	public boolean isFavrouite() {
		return isFavrouite;
	}

	/**
	 * @param isFavrouite
	 *            the isFavrouite to set
	 */
	public void setFavrouite(boolean isFavrouite) {
		this.isFavrouite = isFavrouite;
	}

	public byte[] getThumbNailImageInByteFormat() {
		return thumbNailImageInByteFormat;
	}

	public void setThumbNailImageInByteFormat(byte[] thumbNailImageInByteFormat) {
		this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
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

	/**
	 * Column name of the thumbnail BLOB in both schemas. Unlike the other names it is not final,
	 * and both CREATE strings read its value when the class is initialised.
	 */
	public static String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";
	public static final String KEY_AVOID_STATUS = "avoid_status";
	public static final String KEY_CUSTOM_MEAL_FLAG = "custom_meal_flag";
	/**
	 * Primary key of both schemas, declared AUTOINCREMENT, so SQLite never hands a deleted row's
	 * id to a new row.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_CUISINE_ID = "cuisine_id";
	public static final String KEY_COMBO_ID = "combo_id";
	public static final String KEY_CUISINE_NAME = "cuisine_name";
	public static final String KEY_COMBO_MEAL = "combo_meal";
	public static final String KEY_THUMBNAIL_ID = "thumbnail_id";
	public static final String KEY_IMAGE_ID = "image_id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_CREATED_DATE = "created_date";
	public static final String KEY_CREATED_DATE_UTC = "created_date_utc";
	public static final String KEY_UPDATE_DATE = "update_date";
	public static final String KEY_UPDATED_DATE_UTC = "updated_date_utc";
	public static final String KEY_COMBO_DETAIL_XML = "combo_detail_xml";
	public static final String KEY_COMBO_DETAIL_JSON = "combo_detail_json";
	/**
	 * The constant name carries a "1" but the column it names is "portion_kcal". portion_kcal is
	 * stored as text in both schemas.
	 */
	public static final String KEY_1PORTION_KCAL = "portion_kcal";
	public static final String KEY_BREAKFAST = "breakfast";
	public static final String KEY_SNACKS = "snacks";
	public static final String KEY_LUNCH = "lunch";
	public static final String KEY_DINNER = "dinner";
	public static final String KEY_DESSERT = "dessert";
	public static final String KEY_DRINKS = "drinks";
	public static final String KEY_VEG = "veg";
	public static final String KEY_EGG = "egg";
	public static final String KEY_CHICKEN = "chicken";
	public static final String KEY_FISH = "fish";
	public static final String KEY_SEA_FOOD = "sea_food";
	public static final String KEY_GOAT = "goat";
	public static final String KEY_LAMB = "lamb";
	public static final String KEY_PORK = "pork";
	public static final String KEY_BEEF = "beef";
	public static final String KEY_PROTEIN = "protein";
	public static final String KEY_FAT = "fat";
	public static final String KEY_CARBOHYDRATES = "carbohydrates";
	public static final String KEY_SALT = "salt";
	public static final String KEY_SUGAR = "sugar";
	public static final String KEY_OTHER = "other";

	public static final String KEY_TABLE_NAME_DIET_COMBO = "diet_combo";
	public static final String KEY_PATIENT_ID = "patient_id";
	public static final String KEY_REMARK = "remark";
	/**
	 * The server_id column defaults to 0, the same as the int field's Java default.
	 */
	public static final String KEY_SERVER_ID = "server_id";
	/**
	 * These two constants lack the KEY_ prefix used by the other column names. Their columns exist
	 * only in CREATED_TABLE_DIET_COMBO_1.
	 */
	public static final String CREATED_BY_ID = "created_by_id";
	public static final String CREATED_BY_NAME = "created_by_name";

	/**
	 * Android's CursorAdapter requires a column named "_id" in any cursor it binds. The id column
	 * can be selected under this name to satisfy that.
	 */
	public static final String ALIAS_KEY_ID = "_id";

	public int getAvoidStatus() {
		return avoidStatus;
	}

	public void setAvoidStatus(int avoidStatus) {
		this.avoidStatus = avoidStatus;
	}

	public int getCombo_id() {
		return combo_id;
	}

	public void setCombo_id(int combo_id) {
		this.combo_id = combo_id;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public int getCustom_meal_flag() {
		return custom_meal_flag;
	}

	public void setCustom_meal_flag(int custom_meal_flag) {
		this.custom_meal_flag = custom_meal_flag;
	}

	/**
	 * This schema has no combo_id, sugar, other, avoid_status, custom_meal_flag, patient_id,
	 * remark, server_id, created_by_id or created_by_name columns. Its protein, fat, carbohydrates
	 * and salt columns are INTEGER even though the fields are Strings. The declared type "Long" is
	 * not a SQLite keyword, so SQLite's affinity rules give those columns NUMERIC affinity and
	 * whole epoch values are stored as integers.
	 */
	public static final String CREATED_TABLE_DIET_COMBO = "CREATE TABLE "
			+ KEY_TABLE_NAME_DIET_COMBO + " ( "
			+ KEY_ID
			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ KEY_CUISINE_ID + " INTEGER NOT NULL," + KEY_CUISINE_NAME + " Text,"
			+ KEY_COMBO_MEAL + " Text," + KEY_COMBO_DETAIL_XML + " Text,"
			+ KEY_COMBO_DETAIL_JSON + " Text," + KEY_1PORTION_KCAL + " Text,"
			+ KEY_BREAKFAST + " INTEGER," + KEY_SNACKS + " INTEGER," + KEY_LUNCH
			+ " INTEGER," + KEY_DINNER + " INTEGER," + KEY_DESSERT
			+ " INTEGER," + KEY_DRINKS + " INTEGER," + KEY_VEG + " INTEGER,"
			+ KEY_EGG + " INTEGER," + KEY_CHICKEN + " INTEGER," + KEY_FISH
			+ " INTEGER," + KEY_SEA_FOOD + " INTEGER," + KEY_GOAT + " INTEGER,"
			+ KEY_LAMB + " INTEGER," + KEY_PORK + " INTEGER," + KEY_BEEF
			+ " INTEGER," + KEY_PROTEIN + " INTEGER," + KEY_FAT + " INTEGER,"
			+ KEY_CARBOHYDRATES + " INTEGER," + KEY_SALT + " INTEGER,"
			+ KEY_THUMBNAIL_ID + " Text," + KEY_IMAGE_ID + " Text,"
			+ THUMBNAIL_IMAGE_IN_BYTE + " BLOB,"
			+ KEY_STATUS + " Text," + KEY_KEYWORD + " Text," + KEY_CREATED_DATE
			+ " Text," + KEY_CREATED_DATE_UTC + " Long," + KEY_UPDATE_DATE
			+ " Text," + KEY_UPDATED_DATE_UTC + " Long)";

	/**
	 * Both CREATE statements make the table named by KEY_TABLE_NAME_DIET_COMBO, so only one of
	 * them can run against a given database; SQLite rejects a CREATE TABLE whose name already
	 * exists. Only this schema has columns for combo_id, sugar, other, avoid_status,
	 * custom_meal_flag, patient_id, remark, server_id, created_by_id and created_by_name. Its
	 * protein, fat, carbohydrates and salt columns are TEXT, matching the String fields.
	 */
	public static final String CREATED_TABLE_DIET_COMBO_1 = "CREATE TABLE "
			+ KEY_TABLE_NAME_DIET_COMBO
			+ " ( "
			+ KEY_ID
			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ KEY_CUISINE_ID
			+ " INTEGER NOT NULL, "
			+ KEY_CUISINE_NAME
			+ " Text, "
			+ KEY_COMBO_ID
			+ " INTEGER NOT NULL, "
			+ KEY_COMBO_MEAL
			+ " Text, "
			+ KEY_COMBO_DETAIL_XML
			+ " Text, "
			+ KEY_COMBO_DETAIL_JSON
			+ " Text, "
			+ KEY_1PORTION_KCAL
			+ " Text, "
			+ KEY_BREAKFAST
			+ " INTEGER, "
			+ KEY_SNACKS
			+ " INTEGER, "
			+ KEY_LUNCH
			+ " INTEGER, "
			+ KEY_DINNER
			+ " INTEGER, "
			+ KEY_DESSERT
			+ " INTEGER, "
			+ KEY_DRINKS
			+ " INTEGER, "
			+ KEY_VEG
			+ " INTEGER, "
			+ KEY_EGG
			+ " INTEGER, "
			+ KEY_CHICKEN
			+ " INTEGER, "
			+ KEY_FISH
			+ " INTEGER, "
			+ KEY_SEA_FOOD
			+ " INTEGER, "
			+ KEY_GOAT
			+ " INTEGER, "
			+ KEY_LAMB
			+ " INTEGER, "
			+ KEY_PORK
			+ " INTEGER, "
			+ KEY_BEEF
			+ " INTEGER, "
			+ KEY_PROTEIN
			+ " TEXT, "
			+ KEY_FAT
			+ " TEXT, "
			+ KEY_CARBOHYDRATES
			+ " TEXT, "
			+ KEY_SALT
			+ " TEXT, "
			+ KEY_SUGAR
			+ " TEXT, "
			+ KEY_OTHER
			+ " TEXT, "
			+ KEY_THUMBNAIL_ID
			+ " Text, "
			+ KEY_IMAGE_ID
			+ " Text, "
			+ THUMBNAIL_IMAGE_IN_BYTE
			+ " BLOB, "
			+ KEY_STATUS
			+ " Text, "
			+ KEY_KEYWORD
			+ " Text, "
			+ KEY_CREATED_DATE
			+ " Text, "
			+ KEY_CREATED_DATE_UTC
			+ " Long, "
			+ KEY_UPDATE_DATE
			+ " Text, "
			+ KEY_UPDATED_DATE_UTC
			+ " Long,"
			+ KEY_AVOID_STATUS
			+ " INTEGER DEFAULT 0,"
			+ KEY_CUSTOM_MEAL_FLAG
			+ " INTEGER DEFAULT 0,"
			+ KEY_PATIENT_ID
			+ " TEXT,"
			+ KEY_REMARK + " TEXT," + KEY_SERVER_ID + " INTEGER DEFAULT 0,"
			+ CREATED_BY_ID + " INTEGER," + CREATED_BY_NAME + " TEXT)";

	/**
	 * @return the serverId
	 */
	public int getServerId() {
		return serverId;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the createdById
	 */
	public Integer getCreatedById() {
		return createdById;
	}

	/**
	 * @param createdById
	 *            the createdById to set
	 */
	public void setCreatedById(Integer createdById) {
		this.createdById = createdById;
	}

	/**
	 * @return the createdByName
	 */
	public String getCreatedByName() {
		return createdByName;
	}

	/**
	 * @param createdByName
	 *            the createdByName to set
	 */
	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

}
