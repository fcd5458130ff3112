/*
 * Stores and reads a patient's diet data in local SQLite tables, and derives weight-loss targets
 * from it. Meal preferences live in pt_diet_preference, the combo catalogue and avoid list in
 * diet_combo, cuisines in cuisine, and a patient's logged and favourite meals in
 * patient_taken_meal. Some patient_taken_meal writes go through PatientEntityContentProvider's URI
 * rather than the helper's database. Each public interface method hands off to a private method
 * that does the work, and edits mostly keep history by marking old rows inactive and inserting new
 * ones. A sync_flag of 1 marks patient_taken_meal rows for upload until syncStatusChanged clears
 * it. getTargetData chains BMI, target BMI, target weight, weekly loss and calorie steps, drawing
 * on the dob given at construction and the one-shot calculated flag.
 */
package com.torvovel.esharapp.interfaces;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.mealdiet.DietPlanJsonEntity;
import com.torvovel.esharapp.mealdiet.RequestEntityForDietCombo;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FoodPreferenceInterfaceImpl implements FoodPreferenceInterface {
    DbHelper dbHelper;
    Context mContext;
    SessionManager session;
    int patientId;
    /**
     * Birth date in yyyy-MM-dd form, parsed by calculateTargetCalories for the age term; the
     * one-argument constructor leaves it empty, which makes the age 0.
     */
    String dob = "";
    /**
     * Columns read from pt_diet_preference by getPreferenceDataImpl; these are also the keys
     * insertPreferenceDataImpl writes, so renaming a column means changing both places.
     */
    String[] projEntityForMealPreference = {
            "patient_id",
            "patient_name",
            "veg",
            "egg",
            "fish",
            "seefood",
            "chicken",
            "goat",
            "lamb",
            "pork",
            "beef",
            "other",
            "primary_cuisine",
            "fat",
            "protien",
            "carbohydrates",
            "low_salt",
            "json",
            "status",
            "remark",
            "date_created",
            "created_date_utc",
            "date_updated",
            "date_updated_utc"
    };
    /**
     * Guards the calorie retry in calculateTargetCalories: the first result under 1200 kcal clears
     * it, and nothing here sets it back, so each instance halves the weekly loss at most once
     * inside that method.
     */
    boolean calculated = true;
    /**
     * Columns read from diet_combo for browsing and avoid lists; PatientSelectedDiet(Cursor)
     * builds each entry from a row of this projection.
     */
    String[] projection = {"id",
            "cuisine_id",
            "cuisine_name",
            "combo_id",
            "combo_meal",
            "combo_detail_xml",
            "combo_detail_json",
            "portion_kcal",
            "protein",
            "carbohydrates",
            "fat",
            "sugar",
            "thumbnail_id",
            "image_id",
            DietPlanEntity.THUMBNAIL_IMAGE_IN_BYTE,
            "custom_meal_flag"
    };

    /**
     * Columns read from patient_taken_meal for favourites, fed to the PatientSelectedDiet(Cursor,
     * String) constructor.
     */
    String[] favouriteProjection = {"id",
            "cuisine_id",
            "cuisine_name",
            "combo_id",
            "combo_meal",
            "combo_detail_xml",
            "combo_detail_json",
            "portion_kcal",
            "patient_id",
            "doctor_id",
            "meal_type",
            "protein",
            "fat",
            "carbohydrates",
            "salt",
            "sugar",
            "other",
            "thumbnail_id",
            "image_id",
            PatientSelectedDiet.THUMBNAIL_IMAGE_IN_BYTE};

    /**
     * Takes four arguments in this order: patient id, doctor id, favourite status, status.
     * fetchFavouriteDietImpl appends its meal-type filter after it as literals rather than
     * placeholders, so the argument count stays four.
     */
    String whereClauseForFavourite = "patient_id" + " = ? AND " + "doctor_id" +
            " = ? AND " + "favourite_status" + " = ? AND " + "status" + " = ?";
    /**
     * Full patient_taken_meal row used by the diet index, offline sync and last-entry queries, all
     * of which read it through PatientSelectedDiet(Cursor, int).
     */
    String[] dietIndexProjection = {"id",
            "server_id",
            "cuisine_id",
            "cuisine_name",
            "combo_id",
            "combo_meal",
            "combo_detail_xml",
            "combo_detail_json",
            "portion_kcal",
            "patient_id",
            "doctor_id",
            "meal_type",
            "thumbnail_id",
            "image_id",
            PatientSelectedDiet.THUMBNAIL_IMAGE_IN_BYTE,
            "status",
            "remark",
            "sync_flag",
            "created_date",
            "created_date_utc",
            "update_date",
            "updated_date_utc",
            "favourite_status",
            "fat",
            "protein",
            "carbohydrates",
            "salt",
            "sugar"
    };

    /**
     * Six arguments in order: patient id, doctor id, excluded meal type, status, created date,
     * favourite status. Callers pass an empty string as the excluded meal type, so rows with a
     * blank meal type drop out; under SQL rules a NULL meal_type fails the != test as well.
     */
    String whereClauseFordietIndex = "patient_id" + " = ? AND " + "doctor_id" +
            " = ? AND " + "meal_type" + " != ? AND " + "status" + " = ? AND " +
            "created_date" + " = ? AND " + "favourite_status" + " = ?";

    /**
     * Builds an instance with no birth date, so calorie targets computed through it use an age of
     * 0.
     */
    public FoodPreferenceInterfaceImpl(Context context) {
        mContext = context;
        dbHelper = DbHelper.getInstance(mContext);
    }


    /**
     * Builds an instance whose dateOfBirth feeds the age term in calculateTargetCalories.
     */
    public FoodPreferenceInterfaceImpl(Context context, int id, String dateOfBirth) {
        mContext = context;
        dbHelper = DbHelper.getInstance(mContext);
        patientId = id;
        dob = dateOfBirth;
    }


    @Override
    public void insertPreferenceData(EntityForMealPreference mealEntity) {
        insertPreferenceDataImpl(mealEntity);
    }

    /**
     * Inserts one pt_diet_preference row from the entity. date_created and date_updated both get
     * today's local date as dd-MMM-yyyy, whose month abbreviation follows the device's default
     * locale. Both UTC columns take the entity's updated UTC value. Earlier rows are never
     * deactivated here, so replacing a preference goes through updatePreferenceData.
     */
    private void insertPreferenceDataImpl(EntityForMealPreference entityForMealPreference) {
        SimpleDateFormat sdfLocalDate = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = sdfLocalDate.format(new Date());
        ContentValues cv = new ContentValues();
        cv.put("patient_id", entityForMealPreference.getPatientId());
        cv.put("patient_name", entityForMealPreference.getPatientName());
        cv.put("veg", entityForMealPreference.getVegSelected());
        cv.put("egg", entityForMealPreference.getEggSelected());
        cv.put("fish", entityForMealPreference.getFishSelected());
        cv.put("seefood", entityForMealPreference.getSeaFoodSelected());
        cv.put("chicken", entityForMealPreference.getChickenSelected());
        cv.put("goat", entityForMealPreference.getMuttonSelected());
        cv.put("lamb", entityForMealPreference.getLambSelected());
        cv.put("pork", entityForMealPreference.getPorkSelected());
        cv.put("beef", entityForMealPreference.getBeefSelected());
        cv.put("other", entityForMealPreference.getOther());
        cv.put("json", entityForMealPreference.getJson());
        cv.put("status", entityForMealPreference.getStatus());
        cv.put("remark", entityForMealPreference.getRemarks());
        cv.put("primary_cuisine", entityForMealPreference.getPrimaryMealSelectedPosition());
        cv.put("fat", entityForMealPreference.getFatSelectedPosition());
        cv.put("protien", entityForMealPreference.getProteinSelectedPosition());
        cv.put("carbohydrates", entityForMealPreference.getCarbohydrateSelectedPosition());
        cv.put("low_salt", entityForMealPreference.getLowSaltSelected());
        cv.put("date_created", currentDate);
        cv.put("created_date_utc", entityForMealPreference.getUpdatedDateUTC());
        cv.put("date_updated", currentDate);
        cv.put("date_updated_utc", entityForMealPreference.getUpdatedDateUTC());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("pt_diet_preference", null, cv);
    }

    @Override
    public void updatePreferenceData(EntityForMealPreference mealEntity) {
        updatePreferenceDataImpl(mealEntity);
    }

    /**
     * Every row for this patient and remark gets status 0 before the insert, including the one
     * getPreferenceData would otherwise return. Running the update after the insert would
     * deactivate the new row too, since it matches the same patient and remark. The new row's
     * status comes from the entity, so it is active only if the caller set status 1.
     */
    private void updatePreferenceDataImpl(EntityForMealPreference entityForMealPreference) {
        SimpleDateFormat sdfLocalDate = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = sdfLocalDate.format(new Date());
        // Deactivate the existing rows, then insert the new preference
        ContentValues contentValues = new ContentValues();
        contentValues.put("json", 0);
        contentValues.put("status", 0);
        contentValues.put("date_updated", currentDate);
        contentValues.put("date_updated_utc", System.currentTimeMillis());
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        updateDb.update("pt_diet_preference", contentValues, "patient_id" + " = ? AND " + "remark" + " = ?", new String[]{String.valueOf(entityForMealPreference.getPatientId()), entityForMealPreference.getRemarks()});
        insertPreferenceData(entityForMealPreference);
    }

    @Override
    public EntityForMealPreference getPreferenceData(int patientId, String remark) {
        return getPreferenceDataImpl(patientId, remark);
    }

    /**
     * Returns the first active (status 1) row for the patient and remark. For the remark
     * "preference", each column is copied into the entity one by one. For any other remark, Gson
     * rebuilds the whole entity from the json column and the row's other columns are ignored. With
     * no matching row, or an empty json value, the caller gets a new entity with default fields
     * rather than null.
     */
    private EntityForMealPreference getPreferenceDataImpl(int patientId, String remark) {
        EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
        Cursor cursor = null;
        SQLiteDatabase readDb = dbHelper.getReadableDatabase();
        cursor = readDb.query("pt_diet_preference", projEntityForMealPreference,
                "patient_id" + " = ? AND " + "remark" + " = ? AND " + "status" + " = ?",
                new String[]{String.valueOf(patientId), remark, String.valueOf(1)}, null, null, null);

        // Only the first active row is read; any further active rows for the same patient and
        // remark are ignored.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!(TextUtils.equals(remark, "preference"))) {
                String json = cursor.getString(cursor.getColumnIndex("json"));
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    entityForMealPreference = gson.fromJson(json, EntityForMealPreference.class);
                }
            } else {
                entityForMealPreference.setPatientId(cursor.getInt(cursor.getColumnIndex("patient_id")));
                entityForMealPreference.setPatientName(cursor.getString(cursor.getColumnIndex("patient_name")));
                entityForMealPreference.setVegSelected(cursor.getInt(cursor.getColumnIndex("veg")));
                entityForMealPreference.setEggSelected(cursor.getInt(cursor.getColumnIndex("egg")));
                entityForMealPreference.setFishSelected(cursor.getInt(cursor.getColumnIndex("fish")));
                entityForMealPreference.setSeaFoodSelected(cursor.getInt(cursor.getColumnIndex("seefood")));
                entityForMealPreference.setChickenSelected(cursor.getInt(cursor.getColumnIndex("chicken")));
                entityForMealPreference.setMuttonSelected(cursor.getInt(cursor.getColumnIndex("goat")));
                entityForMealPreference.setLambSelected(cursor.getInt(cursor.getColumnIndex("lamb")));
                entityForMealPreference.setPorkSelected(cursor.getInt(cursor.getColumnIndex("pork")));
                entityForMealPreference.setBeefSelected(cursor.getInt(cursor.getColumnIndex("beef")));
                entityForMealPreference.setOther(cursor.getInt(cursor.getColumnIndex("other")));
                entityForMealPreference.setPrimaryMealSelectedPosition(cursor.getInt(cursor.getColumnIndex("primary_cuisine")));
                entityForMealPreference.setFatSelectedPosition(cursor.getInt(cursor.getColumnIndex("fat")));
                entityForMealPreference.setProteinSelectedPosition(cursor.getInt(cursor.getColumnIndex("protien")));
                entityForMealPreference.setCarbohydrateSelectedPosition(cursor.getInt(cursor.getColumnIndex("carbohydrates")));
                entityForMealPreference.setLowSaltSelected(cursor.getInt(cursor.getColumnIndex("low_salt")));
                entityForMealPreference.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                entityForMealPreference.setRemarks(cursor.getString(cursor.getColumnIndex("remark")));
                entityForMealPreference.setCreatedDate(cursor.getString(cursor.getColumnIndex("date_created")));
                entityForMealPreference.setCreatedDateUTC(cursor.getLong(cursor.getColumnIndex("created_date_utc")));
                entityForMealPreference.setUpdatedDate(cursor.getString(cursor.getColumnIndex("date_updated")));
                entityForMealPreference.setUpdatedDateUTC(cursor.getLong(cursor.getColumnIndex("date_updated_utc")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return entityForMealPreference;
    }

    @Override
    public boolean isDataExist(int patientId, int doctorId, String skip) {
        return isDataExistImpl(patientId, doctorId, skip);
    }

    /**
     * Looks for at least one active (status "1") pt_diet_preference row with the given patient and
     * remark; the limit of 1 stops the query after the first match.
     */
    private boolean isDataExistImpl(int patientId, int doctorId, String skip) {
        Cursor cursor = null;
        SQLiteDatabase readDb = dbHelper.getReadableDatabase();
        cursor = readDb.query("pt_diet_preference", new String[]{"id"}, "patient_id" + " = ? AND " + "status" + " = ? AND " + "remark" + " = ?", new String[]{String.valueOf(patientId), "1", skip}, null, null, null, String.valueOf(1));
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public double getCurrentBMI(double userWeight, double userHeightInCm) {
        return calculateCurrentBMI(userWeight, userHeightInCm);
    }

    @Override
    public double getTargetBMI(double currentBMI) {
        return calculateTargetBMI(currentBMI);
    }

    @Override
    public double getTargetWeight(double targetBMI, double userHeightInCm) {
        return calculateTargetWeight(targetBMI, userHeightInCm);
    }

    @Override
    public double getWeeklyWeightToLoose(double currentBMI) {
        return calculateWeeklyWtToLoose(currentBMI);
    }

    @Override
    public double getTargetCalories(YourTargetMealEntity yourTargetMeal, double weeklyWtToLoose) {
        return calculateTargetCalories(yourTargetMeal, weeklyWtToLoose);
    }

    @Override
    public int getNumberOfWeekToWeightLoose(double userActualWeight, double targetWeight, double weeklyWtToLoose) {
        return calculateWeeks(userActualWeight, targetWeight, weeklyWtToLoose);
    }

    @Override
    public YourTargetMealEntity getTargetData(int patientId, int doctorId, String remark) {
        return getTargetDataImpl(patientId, doctorId, remark);
    }

    /**
     * Loads the active row for the patient and remark, rebuilds the entity from its json column,
     * then fills in the derived targets. Trace for 80 kg and 170 cm: BMI about 27.7, target BMI
     * 24, target weight 69 kg, weekly loss 0.5 kg. The calorie target then depends on gender, age
     * and activity.
     */
    private YourTargetMealEntity getTargetDataImpl(int patientId, int doctorId, String remark) {
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        Cursor cursor = null;
        SQLiteDatabase readDb = dbHelper.getReadableDatabase();
        cursor = readDb.query("pt_diet_preference", new String[]{"json"},
                "patient_id" + " = ? AND " + "remark" + " = ? AND " + "status" + " = ?",
                new String[]{String.valueOf(patientId), remark, String.valueOf(1)}, null, null, null);

        // Same first-row rule as getPreferenceData: the stored JSON replaces the whole entity, and
        // the targets set below overwrite whatever the JSON held for them.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String json = cursor.getString(cursor.getColumnIndex("json"));
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                yourTargetMealEntity = gson.fromJson(json, YourTargetMealEntity.class);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        double currentBMI = getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
        double targetBMI = getTargetBMI(currentBMI);
        int targetWeight = (int) getTargetWeight(targetBMI, yourTargetMealEntity.getHeight());
        double weeklyWtToLoose = getWeeklyWeightToLoose(currentBMI);
        double targetCalorie = getTargetCalories(yourTargetMealEntity, weeklyWtToLoose);

        // A second guard on top of the retry inside calculateTargetCalories: when the 1 kg per
        // week plan still gives under 1200 kcal, calories are recomputed for 0.5 kg per week.
        // weeklyWtToLoose stays 1 here even if calculateTargetCalories already halved internally.
        // By then calculated is false, so the 0.5 figure is used as is.
        if (targetCalorie < 1200 && weeklyWtToLoose == 1) {
            targetCalorie = getTargetCalories(yourTargetMealEntity,0.5);
        }
        // Rounded to the nearest 100 kcal before storing; for example, 1649 becomes 1600 and 1650
        // becomes 1700.
        targetCalorie = (int)roundOffTargetCal(targetCalorie);
        yourTargetMealEntity.setCurrentBMI(currentBMI);
        yourTargetMealEntity.setTargetBMI(targetBMI);
        yourTargetMealEntity.setTargetWeight(targetWeight);
        yourTargetMealEntity.setTargetCalorie((int) targetCalorie);

        return yourTargetMealEntity;
    }

    // Rounds to the nearest hundred
    private double roundOffTargetCal(double targetCalorie) {
        // Works on the integer part: mod is the remainder above the last hundred. It is subtracted
        // when under 50; otherwise the value is topped up to the next hundred, so exactly 50
        // rounds up. Java's % keeps the sign of the dividend, so -30 gives mod -30 and returns 0.
        // A fractional part stays in the result, but getTargetCalories already returns whole
        // numbers.
        int calInt = (int)targetCalorie;
        int mod = calInt % 100;
        if (mod < 50) {
            return targetCalorie - mod;
        } else {
            int val = 100-mod;
            return targetCalorie + val;
        }
    }

    @Override
    public void insertComboMeal(DietPlanEntity dietPlanEntity) {
        insertComboMealImpl(dietPlanEntity);
    }

    @Override
    public boolean isAvoidComboMealExist(DietPlanEntity dietPlanEntity) {
        return isComboMealExist(dietPlanEntity);
    }

    /**
     * True when an active diet_combo row exists whose combo_id equals the entity's id and whose
     * avoid_status equals the entity's. The same combo can therefore sit once as an ordinary row
     * and once as an avoid row without the two matching each other. Status here is the text
     * "active", unlike the numeric status in pt_diet_preference.
     */
    private boolean isComboMealExist(DietPlanEntity dietPlanEntity) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query("diet_combo", new String[]{"id"}, "combo_id" + " = ? AND " + "status" + " = ? AND " + "avoid_status" + " = ?", new String[]{String.valueOf(dietPlanEntity.getId()), "active", String.valueOf(dietPlanEntity.getAvoidStatus())}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same check by combo_id alone, ignoring avoid_status, so it matches either kind of row.
     */
    private boolean isComboMealExist(int phpId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query("diet_combo", new String[]{"id"}, "combo_id" + " = ? AND " + "status" + " = ?", new String[]{String.valueOf(phpId), "active"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies the entity into a new diet_combo row, storing the entity's id as combo_id. Nothing
     * here checks for an existing row; callers that need one row per combo can check
     * isAvoidComboMealExist first. The breakfast-to-drinks flags written here are what
     * fetchPatientSelectedDiet later matches one by one.
     */
    private void insertComboMealImpl(DietPlanEntity dietPlanEntity) {
        ContentValues cv = new ContentValues();
        cv.put("cuisine_id", dietPlanEntity.getCuisine_id());
        cv.put("cuisine_name", dietPlanEntity.getCuisine_name());
        cv.put("combo_id", dietPlanEntity.getId());
        cv.put("combo_meal", dietPlanEntity.getCombo_meal());
        cv.put("combo_detail_xml", dietPlanEntity.getCombo_detail_xml());
        cv.put("combo_detail_json", dietPlanEntity.getCombo_detail_json());
        cv.put("portion_kcal", dietPlanEntity.getPortion_kcal());
        cv.put("breakfast", dietPlanEntity.getBreakfast());
        cv.put("snacks", dietPlanEntity.getSnacks());
        cv.put("lunch", dietPlanEntity.getLunch());
        cv.put("dinner", dietPlanEntity.getDinner());
        cv.put("dessert", dietPlanEntity.getDessert());
        cv.put("drinks", dietPlanEntity.getDrinks());
        cv.put("veg", dietPlanEntity.getVeg());
        cv.put("egg", dietPlanEntity.getEgg());
        cv.put("chicken", dietPlanEntity.getChicken());
        cv.put("fish", dietPlanEntity.getFish());
        cv.put("sea_food", dietPlanEntity.getSea_food());
        cv.put("goat", dietPlanEntity.getGoat());
        cv.put("lamb", dietPlanEntity.getLamb());
        cv.put("pork", dietPlanEntity.getPork());
        cv.put("beef", dietPlanEntity.getBeef());
        cv.put("protein", dietPlanEntity.getProtein());
        cv.put("fat", dietPlanEntity.getFat());
        cv.put("carbohydrates", dietPlanEntity.getCarbohydrates());
        cv.put("salt", dietPlanEntity.getSalt());
        cv.put("sugar", dietPlanEntity.getSugar());
        cv.put("other", dietPlanEntity.getOther());
        cv.put("thumbnail_id", dietPlanEntity.getThumbnail_id());
        cv.put("image_id", dietPlanEntity.getImage_id());
        cv.put(DietPlanEntity.THUMBNAIL_IMAGE_IN_BYTE, dietPlanEntity.getThumbNailImageInByteFormat());
        cv.put("status", dietPlanEntity.getStatus());
        cv.put("keyword", dietPlanEntity.getKeyword());
        cv.put("created_date", dietPlanEntity.getCreated_date());
        cv.put("created_date_utc", dietPlanEntity.getCreated_date_utc());
        cv.put("update_date", dietPlanEntity.getUpdate_date());
        cv.put("updated_date_utc", dietPlanEntity.getUpdated_date_utc());
        cv.put("avoid_status", dietPlanEntity.getAvoidStatus());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long insertedRowId = db.insert("diet_combo", null, cv);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the value is
        // only printed to standard output.
        System.out.println("inserted : " + insertedRowId);
    }

    @Override
    public long insertPatientSelectedMeal(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        return addValueInPatientSelectedDiet(patientSelectedDiet, patientId, doctorId);
    }

    /**
     * Inserts a patient_taken_meal row through the content resolver and returns the row id parsed
     * from the URI the provider hands back. doctor_id is written as 1 whatever doctorId is passed,
     * so rows written here match a doctor filter only when that filter is 1.
     */
    private long addValueInPatientSelectedDiet(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        long insertedId = -1;
        ContentValues cv = new ContentValues();
        cv.put("server_id", patientSelectedDiet.getServerId());
        cv.put("cuisine_id", patientSelectedDiet.getCuisine_id());
        cv.put("cuisine_name", patientSelectedDiet.getCuisine_name());
        cv.put("combo_id", patientSelectedDiet.getCombo_id());
        cv.put("combo_meal", patientSelectedDiet.getCombo_meal());
        cv.put("combo_detail_xml", patientSelectedDiet.getCombo_detail_xml());
        cv.put("combo_detail_json", patientSelectedDiet.getCombo_detail_json());
        cv.put("portion_kcal", patientSelectedDiet.getPortion_kcal());
        cv.put("meal_type", patientSelectedDiet.getMeal_type());
        cv.put("patient_id", patientId);
        cv.put("doctor_id", 1);
        cv.put("protein", patientSelectedDiet.getProtien());
        cv.put("carbohydrates", patientSelectedDiet.getCarbohydrates());
        cv.put("fat", patientSelectedDiet.getFat());
        cv.put("sugar", patientSelectedDiet.getSugar());
        cv.put("other", patientSelectedDiet.getOther());
        cv.put("salt", patientSelectedDiet.getSalt());
        cv.put("thumbnail_id", patientSelectedDiet.getThumbnail_id());
        cv.put("image_id", patientSelectedDiet.getImage_id());
        cv.put("status", patientSelectedDiet.getStatus());
        cv.put("favourite_status", patientSelectedDiet.getFavourite_status());
        cv.put("remark", patientSelectedDiet.getRemark());
        cv.put("sync_flag", patientSelectedDiet.getSyncFlag());

        SimpleDateFormat sdfLocalDate = new SimpleDateFormat("dd-MMM-yyyy");
        String createdDate = patientSelectedDiet.getCreated_date();
        // A positive created_date_utc wins over the entity's created_date text. It is formatted as
        // local dd-MMM-yyyy, so diet index and event-date queries, which compare that exact
        // string, see the day of the UTC stamp in the device's time zone. With 0 or less, the
        // given text is stored unchanged.
        if (patientSelectedDiet.getCreated_date_utc() > 0) {
            createdDate = sdfLocalDate.format(new Date(patientSelectedDiet.getCreated_date_utc()));
        }
        cv.put("created_date", createdDate);
        cv.put("created_date_utc", patientSelectedDiet.getCreated_date_utc());
        cv.put("update_date", patientSelectedDiet.getUpdate_date());
        cv.put("updated_date_utc", patientSelectedDiet.getUpdated_date_utc());
        Uri insertUri = mContext.getContentResolver().insert(PatientEntityContentProvider.PATIENT_TAKEN_MEAL_URI, cv);
        insertedId = ContentUris.parseId(insertUri);
        return insertedId;
    }

    @Override
    public boolean isFavouriteExist(int comboId, int patientId, int doctorId) {
        return isFavourite(comboId, patientId, doctorId);
    }

    /**
     * A combo counts as a favourite only through an active patient_taken_meal row for this
     * patient, doctor and combo with favourite_status 1; an inactive row left by
     * removeFromFavourite no longer matches.
     */
    private boolean isFavourite(int comboId, int patientId, int doctorId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        cursor = db.query("patient_taken_meal",
                new String[]{"combo_id"},
                "patient_id" + " = ? AND " + "doctor_id" + " = ? AND " +
                        "combo_id" + " = ? AND " + "status" + " = ? AND " +
                        "favourite_status" + " = ? ",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(comboId), "active", String.valueOf(1)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    @Override
    public void removeFromFavourite(int mealId, int patientId, int doctorId) {
        removePlanFromFavourite(mealId, patientId, doctorId);
    }

    /**
     * Works on a single row chosen by its own id, not by combo_id. It sets favourite_status 0 and
     * also deactivates the row, and sync_flag 1 queues the change for fetchOfflineDietSavedData.
     * Because of the status filter, a second call on the same row changes nothing.
     */
    private void removePlanFromFavourite(int mealId, int patientId, int doctorId) {
        String clause = "patient_id" + " = ? AND " + "doctor_id" +
                " = ? AND " + "id" + " = ? AND " + "status" + " = ?";
        String[] where = new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(mealId), "active"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "inactive");
        contentValues.put("favourite_status", 0);
        contentValues.put("sync_flag", 1);
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        updateDb.update("patient_taken_meal", contentValues, clause, where);
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchPatientSelectedDiet(int patientId, int doctorId, RequestEntityForDietCombo requestEntityForDietCombo) {
        return fetchPatientSelectedDietImpl(patientId, doctorId, requestEntityForDietCombo);
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchFavouriteDiet(int patientId, int doctorId, String mealType) {
        return fetchFavouriteDietImpl(patientId, doctorId, mealType);
    }

    /**
     * Returns catalogue combos of the requested cuisine, followed by every custom meal from
     * fetchPatientCustomMeal. A row must be active, not on the avoid list and not custom, and each
     * of the six meal-slot flags must equal the request exactly. A request with only breakfast set
     * to 1 matches combos flagged for breakfast and no other slot, not combos flagged for
     * breakfast and lunch. Under SQL rules, a NULL avoid_status or custom_meal_flag fails the != 1
     * test, so such rows are left out as well.
     */
    private ArrayList<PatientSelectedDiet> fetchPatientSelectedDietImpl(int patientId, int doctorId, RequestEntityForDietCombo requestEntityForDietCombo) {
        ArrayList<PatientSelectedDiet> listCuisineWise = new ArrayList<>();
        ArrayList<PatientSelectedDiet> listDietCombo = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereClauseForCuisineWise = "status" + " = '" + "active" + "' AND " + "cuisine_name" + " = '" + requestEntityForDietCombo.getCuisine_meal() + "'";
        // Status and cuisine name are bound through the two placeholders, while the slot
        // conditions are appended as literal SQL, so the argument array never grows.
        String selectionStrAvoidList = "status" + " = ? AND " + "cuisine_name" + " = ? AND "+ "avoid_status" +" != 1 AND " + "custom_meal_flag" + " != 1";
        StringBuilder selectionString = new StringBuilder(selectionStrAvoidList);

        if (requestEntityForDietCombo.getBreakfast() == 1) {
            selectionString.append(" AND " + "breakfast" + " = 1");
        } else {
            selectionString.append(" AND " + "breakfast" + " = 0");
        }

        if (requestEntityForDietCombo.getLunch() == 1) {
            selectionString.append(" AND " + "lunch" + " = 1");
        } else {
            selectionString.append(" AND " + "lunch" + " = 0");
        }

        if (requestEntityForDietCombo.getSnacks() == 1) {
            selectionString.append(" AND " + "snacks" + " = 1");
        } else {
            selectionString.append(" AND " + "snacks" + " = 0");
        }

        if (requestEntityForDietCombo.getDinner() == 1) {
            selectionString.append(" AND " + "dinner" + " = 1");
        } else {
            selectionString.append(" AND " + "dinner" + " = 0");
        }

        if (requestEntityForDietCombo.getDessert() == 1) {
            selectionString.append(" AND " + "dessert" + " = 1");
        } else {
            selectionString.append(" AND " + "dessert" + " = 0");
        }

        if (requestEntityForDietCombo.getDrinks() == 1) {
            selectionString.append(" AND " + "drinks" + " = 1");
        } else {
            selectionString.append(" AND " + "drinks" + " = 0");
        }
        String[] selectionArgs = new String[]{"active", String.valueOf(requestEntityForDietCombo.getCuisine_meal())};
        cursor = db.query("diet_combo", projection, selectionString.toString(), selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor);
                    patientSelectedDiet.setPatient_id(patientId);
                    patientSelectedDiet.setDoctor_id(doctorId);
                    // Favourite state costs one extra query per row. Each entry also carries the
                    // caller's patient and doctor ids rather than values from diet_combo.
                    if (this.isFavouriteExist(patientSelectedDiet.getCombo_id(), patientId, doctorId)) {
                        patientSelectedDiet.setFavourite_status(1);
                    } else {
                        patientSelectedDiet.setFavourite_status(0);
                    }
                    listDietCombo.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Custom meals come after the catalogue combos and are not filtered by cuisine.
        listCuisineWise.addAll(fetchPatientCustomMeal(patientId, doctorId, requestEntityForDietCombo));
        if (listCuisineWise.size() > 0) {
            listDietCombo.addAll(listCuisineWise);
        }
        return listDietCombo;
    }

    /**
     * Selects active, non-avoided custom meals (custom_meal_flag 1) of any cuisine, with the same
     * exact slot match as fetchPatientSelectedDietImpl. Its selection has no placeholders, so the
     * query binds no arguments. Each entry gets the caller's ids and its favourite state.
     */
    private ArrayList<PatientSelectedDiet> fetchPatientCustomMeal(int patientId, int doctorId, RequestEntityForDietCombo requestEntityForDietCombo) {
        Cursor cursor = null;
        ArrayList<PatientSelectedDiet> listCuisineWise = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectionStrAvoidList = "status" + " = '" + "active" + "' AND " + "custom_meal_flag" + " = 1 AND " + "avoid_status" + " != 1";
        StringBuilder selectionString = new StringBuilder(selectionStrAvoidList);
        if (requestEntityForDietCombo.getBreakfast() == 1) {
            selectionString.append(" AND " + "breakfast" + " = 1");
        } else {
            selectionString.append(" AND " + "breakfast" + " = 0");
        }

        if (requestEntityForDietCombo.getLunch() == 1) {
            selectionString.append(" AND " + "lunch" + " = 1");
        } else {
            selectionString.append(" AND " + "lunch" + " = 0");
        }

        if (requestEntityForDietCombo.getSnacks() == 1) {
            selectionString.append(" AND " + "snacks" + " = 1");
        } else {
            selectionString.append(" AND " + "snacks" + " = 0");
        }

        if (requestEntityForDietCombo.getDinner() == 1) {
            selectionString.append(" AND " + "dinner" + " = 1");
        } else {
            selectionString.append(" AND " + "dinner" + " = 0");
        }

        if (requestEntityForDietCombo.getDessert() == 1) {
            selectionString.append(" AND " + "dessert" + " = 1");
        } else {
            selectionString.append(" AND " + "dessert" + " = 0");
        }

        if (requestEntityForDietCombo.getDrinks() == 1) {
            selectionString.append(" AND " + "drinks" + " = 1");
        } else {
            selectionString.append(" AND " + "drinks" + " = 0");
        }
        String[] selectionArgs = new String[]{"active", requestEntityForDietCombo.getCuisine_meal()};
        cursor = db.query("diet_combo", projection, selectionString.toString(), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor);
                    patientSelectedDiet.setPatient_id(patientId);
                    patientSelectedDiet.setDoctor_id(doctorId);
                    if (this.isFavouriteExist(patientSelectedDiet.getCombo_id(), patientId, doctorId)) {
                        patientSelectedDiet.setFavourite_status(1);
                    } else {
                        patientSelectedDiet.setFavourite_status(0);
                    }
                    listCuisineWise.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return listCuisineWise;
    }

    /**
     * Like isFavourite but without the favourite_status test, so any active patient_taken_meal row
     * for the combo counts, logged or favourite.
     */
    private boolean isFavouriteForDiet(int comboId, int patientId, int doctorId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        cursor = db.query("patient_taken_meal",
                new String[]{"combo_id"},
                "patient_id" + " = ? AND " + "doctor_id" +
                        " = ? AND " + "combo_id" + " = ? AND " + "status" + " = ?",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(comboId), "active"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns this patient's and doctor's active favourites (favourite_status 1), filtered by meal
     * type. Lunch and Dinner form one group, so asking for either returns both. Breakfast, Snacks,
     * Beverages and "Fruits & Dessert" match only themselves, and any other value adds no
     * meal-type condition, so every favourite is returned. The input is matched ignoring case, but
     * stored meal_type values must match the capitalised literals exactly. Every entry is marked
     * favourite.
     */
    private ArrayList<PatientSelectedDiet> fetchFavouriteDietImpl(int patientId, int doctorId, String mealType) {
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        StringBuilder whereClause = new StringBuilder(whereClauseForFavourite);
        if (mealType.equalsIgnoreCase("Dinner") ||
                mealType.equalsIgnoreCase("Lunch")) {
            whereClause.append(" AND (");
            whereClause.append("meal_type" + " = 'Dinner' OR ");
            whereClause.append("meal_type" + " = 'Lunch')");
        }

        if(mealType.equalsIgnoreCase("Breakfast")){
            whereClause.append(" AND " + "meal_type" + " = 'Breakfast'");
        }

        if(mealType.equalsIgnoreCase("Snacks")){
            whereClause.append(" AND " + "meal_type" + " = 'Snacks'");
        }

        if(mealType.equalsIgnoreCase("Beverages")){
            whereClause.append(" AND " + "meal_type" + " = 'Beverages'");
        }

        if(mealType.equalsIgnoreCase("Fruits & Dessert")){
            whereClause.append(" AND " + "meal_type" + " = 'Fruits & Dessert'");
        }

        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        cursor = localDb.query("patient_taken_meal", favouriteProjection, whereClause.toString(),
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), "1", "active"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor, "");
                    patientSelectedDiet.setFavourite_status(1);
                    patientSelectedDiet.setPatient_id(patientId);
                    patientSelectedDiet.setDoctor_id(doctorId);
                    selectedDiets.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return selectedDiets;
    };

    @Override
    public DietPlanJsonEntity getMealPlanJsonDetail(String jsonData) {
        return getMealPlanJsonDetailImpl(jsonData);
    }

    /**
     * Parses a combo's JSON detail with Gson into a DietPlanJsonEntity; malformed JSON makes Gson
     * throw JsonSyntaxException to the caller.
     */
    private DietPlanJsonEntity getMealPlanJsonDetailImpl(String jsonData){
        Gson gson = new Gson();
        DietPlanJsonEntity dietPlanJsonEntity = gson.fromJson(jsonData, DietPlanJsonEntity.class);
        return dietPlanJsonEntity;
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchDietIndexData(int patientId, int doctorId, String createdDate) {
        return fetchDietIndexDataImpl(patientId, doctorId, createdDate);
    }

    /**
     * Returns the patient's active, non-favourite entries with a non-blank meal type logged on one
     * day. createdDate is compared to the stored text exactly, so it must use the same dd-MMM-yyyy
     * form and locale that addValueInPatientSelectedDiet writes.
     */
    private ArrayList<PatientSelectedDiet> fetchDietIndexDataImpl(int patientId, int doctorId, String createdDate) {
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        cursor = localDb.query("patient_taken_meal", dietIndexProjection, whereClauseFordietIndex,
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), "", "active", createdDate, "0"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor, 1);
                    patientSelectedDiet.setPatient_id(patientId);
                    patientSelectedDiet.setDoctor_id(doctorId);
                    selectedDiets.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return selectedDiets;
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchDietIndexAllData(int patientId, int doctorId) {
        return fetchDietIndexAllDataImpl(patientId, doctorId);
    }

    /**
     * Same as the diet index query without the date and favourite_status conditions. It returns
     * every active entry with a non-blank meal type for the patient and doctor, across all days,
     * favourites included. The local where string hides the field of the same name.
     */
    private ArrayList<PatientSelectedDiet> fetchDietIndexAllDataImpl(int patientId, int doctorId) {
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        String whereClauseFordietIndex = "patient_id" + " = ? AND " + "doctor_id" +
                " = ? AND " + "meal_type" + " != ? AND " + "status" + " = ?";
        cursor = localDb.query("patient_taken_meal", dietIndexProjection, whereClauseFordietIndex,
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), "", "active"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor, 1);
                    patientSelectedDiet.setPatient_id(patientId);
                    patientSelectedDiet.setDoctor_id(doctorId);
                    selectedDiets.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        return selectedDiets;
    }

    /**
     * Chooses one action per entry: selectedDataDeleted takes precedence over dietIndexDeleted,
     * and the entry is replaced by a new row only when neither flag is 1.
     */
    @Override
    public void updateDietIndexData(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        if (patientSelectedDiet.getSelectedDataDeleted() == 1) {
            deleteSelectedDataImpl(patientSelectedDiet, patientId, doctorId);
        } else if (patientSelectedDiet.getDietIndexDeleted() == 1) {
            deleteDietIndexDataImpl(patientSelectedDiet, patientId, doctorId);
        } else {
            updateDietIndexDataImpl(patientSelectedDiet, patientId, patientId);
        }
    }


    /**
     * The entry's id picks the row to deactivate, and its remark, update dates and sync flag are
     * written onto that old row. addValueInPatientSelectedDiet then inserts the entity as a new
     * row with a new id, so the old row stays as history.
     */
    private void updateDietIndexDataImpl(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        // Deactivate the existing row and insert the updated entry as a new row
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "inactive");
        contentValues.put("remark", patientSelectedDiet.getRemark());
        contentValues.put("update_date", patientSelectedDiet.getUpdate_date());
        contentValues.put("updated_date_utc", patientSelectedDiet.getUpdated_date_utc());
        contentValues.put("sync_flag", patientSelectedDiet.getSyncFlag());
        String selectionClause = "id" + " = ? ";
        mContext.getContentResolver().update(PatientEntityContentProvider.PATIENT_TAKEN_MEAL_URI,
                contentValues, selectionClause, new String[]{String.valueOf(patientSelectedDiet.getId())});
        addValueInPatientSelectedDiet(patientSelectedDiet, patientId, 1);
    }

    /**
     * Changes rather than removes: the diet_combo row whose id equals the entry's id takes the
     * entry's status and update dates. This goes straight to the database, not through the content
     * provider.
     */
    private void deleteDietIndexDataImpl(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        String clause = "id" + " = ?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", patientSelectedDiet.getStatus());
        contentValues.put("update_date", patientSelectedDiet.getUpdate_date());
        contentValues.put("updated_date_utc", patientSelectedDiet.getUpdated_date_utc());
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        updateDb.update("diet_combo", contentValues, clause, new String[]{String.valueOf(patientSelectedDiet.getId())});
    }

    /**
     * Through the content provider, marks a patient_taken_meal row by id with the entry's status,
     * remark, update dates and sync flag. No row is removed, so a sync flag of 1 lets the change
     * reach fetchOfflineDietSavedData.
     */
    private void deleteSelectedDataImpl(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId) {
        String clause = "id" + " = ?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", patientSelectedDiet.getStatus());
        contentValues.put("remark", patientSelectedDiet.getRemark());
        contentValues.put("update_date", patientSelectedDiet.getUpdate_date());
        contentValues.put("updated_date_utc", patientSelectedDiet.getUpdated_date_utc());
        contentValues.put("sync_flag", patientSelectedDiet.getSyncFlag());
        mContext.getContentResolver().update(PatientEntityContentProvider.PATIENT_TAKEN_MEAL_URI, contentValues, clause,
                new String[]{String.valueOf(patientSelectedDiet.getId())});
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchOfflineDietSavedData(int patientId) {
        return fetchOfflineDietSavedData1(patientId);
    }

    /**
     * Returns every patient_taken_meal row of the patient with sync_flag 1, whatever its status or
     * doctor, so deactivated and favourite rows are uploaded too. The nutrient columns are copied
     * again as strings after the cursor constructor runs, and the doctor is always reported as 1.
     */
    private ArrayList<PatientSelectedDiet> fetchOfflineDietSavedData1(int patientId) {
        Cursor cursor = null;
        String clause = "patient_id" + " =?" + " AND " + "sync_flag" + " =?";
        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();

        cursor = localDb.query("patient_taken_meal", dietIndexProjection, clause,
                new String[]{"" + patientId, "" + 1}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The count check before moveToFirst keeps this do-while from reading an empty cursor.
            do {
                PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor, 1);
                patientSelectedDiet.setFat(cursor.getString(cursor.getColumnIndex("fat")));
                patientSelectedDiet.setProtien(cursor.getString(cursor.getColumnIndex("protein")));
                patientSelectedDiet.setCarbohydrates(cursor.getString(cursor.getColumnIndex("carbohydrates")));
                patientSelectedDiet.setSalt(cursor.getString(cursor.getColumnIndex("salt")));
                patientSelectedDiet.setSugar(cursor.getString(cursor.getColumnIndex("sugar")));
                patientSelectedDiet.setPatient_id(patientId);
                patientSelectedDiet.setDoctor_id(1);
                selectedDiets.add(patientSelectedDiet);
            } while (cursor.moveToNext());
        }
        return selectedDiets;
    }

    @Override
    public void syncStatusChanged(int patientTakenMealId, int serverId) {
        syncStatusChanged1(patientTakenMealId, serverId);
    }

    /**
     * Called after an upload. It clears sync_flag so fetchOfflineDietSavedData stops returning the
     * row, and stores the serverId passed in.
     */
    private void syncStatusChanged1(int patientTakenMealId, int serverId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = "id" + "=?";
        String[] selectionArgs = {"" + patientTakenMealId};
        ContentValues values = new ContentValues();
        values.put("sync_flag", 0);
        values.put("server_id", serverId);
        db.update("patient_taken_meal", values, where, selectionArgs);
    }

    @Override
    public boolean isDietExist(int patientId) {
        return isDietExistImpl(patientId);
    }

    /**
     * True when the patient has any patient_taken_meal row at all, active or inactive, favourite
     * or not; only the row count is used.
     */
    private boolean isDietExistImpl(int patientId) {
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        String[] projection = new String[]{"id" + " as _id"};
        cursor = localDb.query("patient_taken_meal", projection, "patient_id" + " = ?", new String[]{String.valueOf(patientId)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Date> getDietEventDates(int patientId, int doctorId) {
        return getEventDates(patientId, doctorId);
    }

    /**
     * Collects one Date per distinct created_date among the patient's and doctor's active entries
     * whose created_date_utc is not later than now. The current time is read once and written into
     * the SQL as a number. Grouping by created_date collapses each day's entries into one row.
     * Strings that fail to parse are skipped after printing the stack trace, and with no ORDER BY
     * the list keeps whatever order SQLite returns.
     */
    private ArrayList<Date> getEventDates(int patientId, int doctorId) {
        Cursor eventCursor = null;
        ArrayList<Date> dateList = new ArrayList<>();
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        String selection = "patient_id"
                + " = ?"
                + " AND "
                + "doctor_id"
                + " = ?"
                + " AND "
                + "status"
                + " = ?" + " AND " + "created_date_utc" + "<=" + System.currentTimeMillis();

        String[] selection_args = new String[]{String.valueOf(patientId),
                String.valueOf(doctorId),
                "active"
        };
        String[] projection = new String[]{
                "created_date"
        };

        // Must match the format addValueInPatientSelectedDiet writes, including the default-locale
        // month names, or every date fails to parse.
        SimpleDateFormat sdfLocalDate = new SimpleDateFormat("dd-MMM-yyyy");
        eventCursor = localDb.query("patient_taken_meal", projection, selection, selection_args, "created_date", null, null);
        if (eventCursor != null && eventCursor.getCount() > 0) {
            eventCursor.moveToFirst();
            do {
                try {
                    dateList.add(sdfLocalDate.parse(eventCursor.getString(eventCursor.getColumnIndex("created_date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } while (eventCursor.moveToNext());
        }
        return dateList;
    }


    @Override
    public boolean isCuisineExist() {
        return isCuisineExists();
    }

    /**
     * True when the cuisine table has at least one row.
     */
    private boolean isCuisineExists() {
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        cursor = localDb.query("cuisine", new String[]{"id"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<CuisineEntity> fetchCuisineData() {
        return fetchCusineEntity();
    }

    /**
     * One row per main cuisine, ordered by main_cuisine_id ascending. Because of the GROUP BY, the
     * sub-cuisine columns come from one row of each group that SQLite picks, not from a defined
     * one.
     */
    private ArrayList<CuisineEntity> fetchCusineEntity() {
        ArrayList<CuisineEntity> cuisineEntities = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        cursor = localDb.query("cuisine", new String[]{"main_cuisine_id", "main_cuisine_name", "sub_cuisine_id", "sub_cuisine_name"}, null, null, "main_cuisine_id", null, "main_cuisine_id" + " ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CuisineEntity cuisineEntity = new CuisineEntity(cursor);
                cuisineEntities.add(cuisineEntity);
            } while (cursor.moveToNext());
        }
        return cuisineEntities;
    }

    @Override
    public ArrayList<CuisineEntity> fetchCuisineDataByMainCuisineId(int id) {
        return fetchCusineEntityByMainCuisineId(id);
    }

    /**
     * All sub-cuisine rows of one main cuisine; the ordering by main_cuisine_id is constant within
     * one id, so their relative order is left to SQLite.
     */
    private ArrayList<CuisineEntity> fetchCusineEntityByMainCuisineId(int id) {
        ArrayList<CuisineEntity> cuisineEntities = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        cursor = localDb.query("cuisine", new String[]{"main_cuisine_id", "main_cuisine_name", "sub_cuisine_id", "sub_cuisine_name"}, "main_cuisine_id" + " = ?", new String[]{String.valueOf(id)}, null, null, "main_cuisine_id" + " ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CuisineEntity cuisineEntity = new CuisineEntity(cursor);
                cuisineEntities.add(cuisineEntity);
            } while (cursor.moveToNext());
        }
        return cuisineEntities;
    }

    @Override
    public void insertCuisineData(CuisineEntity cuisineEntity) {
        addCuisineData(cuisineEntity);
    }

    /**
     * The entity's getId becomes sub_cuisine_id, so one row is written per sub cuisine with its
     * main cuisine repeated; nothing here prevents duplicate rows.
     */
    private void addCuisineData(CuisineEntity cuisineEntity) {
        ContentValues cv = new ContentValues();
        cv.put("main_cuisine_id", cuisineEntity.getMainCuisineId());
        cv.put("main_cuisine_name", cuisineEntity.getMainCuisineName());
        cv.put("sub_cuisine_id", cuisineEntity.getId());
        cv.put("sub_cuisine_name", cuisineEntity.getCuisineName());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("cuisine", null, cv);
    }


    @Override
    public void cleanComboMealData() {
        clearComboPlan();
    }

    /**
     * Deletes every diet_combo row, avoid-list and custom-meal rows included, so any of them still
     * wanted must be inserted again afterwards.
     */
    private void clearComboPlan() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "delete from " + "diet_combo";
        db.execSQL(query);
    }

    @Override
    public void removeFavoriteViaComboIdAndTypeOfMeal(int comboId, String mealType) {
        removeFav(comboId, mealType);
    }

    /**
     * Works across all patients and doctors: every active patient_taken_meal row with this meal
     * type and combo_id is deactivated, unfavourited and queued for sync. The meal type is
     * compared exactly, case included.
     */
    private void removeFav(int mealId, String mealType) {
        String clause = "meal_type" + " = ? AND " + "combo_id" +
                " = ? AND " + "status" + " = ?";
        String[] where = new String[]{mealType, String.valueOf(mealId), "active"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "inactive");
        contentValues.put("favourite_status", 0);
        contentValues.put("sync_flag", 1);
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        updateDb.update("patient_taken_meal", contentValues, clause, where);
    }

    @Override
    public boolean isAvoidListExist(String selection) {
        return isAvoidExist(selection);
    }

    // The argument is used as the complete selection clause
    private boolean isAvoidExist(String selection) {
        // A null selection selects every row, in which case the result only says whether
        // diet_combo is non-empty; no arguments are bound.
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query("diet_combo", new String[]{"id"}, selection, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchAvoidDiet(RequestEntityForDietCombo requestEntityForDietCombo) {
        return fetchAvoidDietImpl(requestEntityForDietCombo);
    }

    /**
     * Returns every active avoid-list combo (avoid_status 1) of the requested cuisine id, whatever
     * its meal slots or custom flag. The cuisine id is written into the SQL as a quoted literal,
     * so the query binds no arguments. Entries get no patient, doctor or favourite values.
     */
    private ArrayList<PatientSelectedDiet> fetchAvoidDietImpl(RequestEntityForDietCombo requestEntityForDietCombo) {
        ArrayList<PatientSelectedDiet> listAvoidCombo = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereClauseForCuisineWise = "status" + " = '" + "active" + "' AND " + "cuisine_id" + " = '" + requestEntityForDietCombo.getCuisine_id() + "'";
        String selectionStrAvoidList = "status" + " = '" + "active" + "' AND " + "cuisine_id" + " = '" + requestEntityForDietCombo.getCuisine_id() + "' AND "+ "avoid_status" +" = 1";
        String[] selectionArgs = new String[]{"active", requestEntityForDietCombo.getCuisine_meal()};
        cursor = db.query("diet_combo", projection, selectionStrAvoidList, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor);
                    listAvoidCombo.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        return listAvoidCombo;
    }

    @Override
    public ArrayList<PatientSelectedDiet> fetchLastDietIndexData(String patientId) {
        return fetchDietIndexLastDataImpl(patientId);
    }

    /**
     * Works in two steps. fetchDietIndexLastData finds the created_date of the newest active,
     * non-favourite entry, then this query returns the patient's active, non-favourite entries
     * with a non-blank meal type on that date. The date lookup does not filter by patient, so when
     * the newest such entry belongs to another patient, the list holds only this patient's rows
     * from that day, possibly none. Returns an empty list at once when no date is found.
     */
    private ArrayList<PatientSelectedDiet> fetchDietIndexLastDataImpl(String patientId) {
        Cursor cursor = null;
        String lastCreatedDate = fetchDietIndexLastData();
        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        if(TextUtils.isEmpty(lastCreatedDate)){
            return selectedDiets;
        }
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        String whereClause = "patient_id" + "=? AND " + "meal_type" + " != ? AND " +
               "status" + " = ? AND " + "created_date" + " = ? AND " + "favourite_status" + " = ?";
        cursor = localDb.query("patient_taken_meal", dietIndexProjection, whereClause,
                new String[]{patientId, "", "active", lastCreatedDate, "0"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    PatientSelectedDiet patientSelectedDiet = new PatientSelectedDiet(cursor, 1);
                    selectedDiets.add(patientSelectedDiet);
                } while (cursor.moveToNext());
            }
        }
        return selectedDiets;
    }

    // Created date of the most recently inserted active, non-favourite entry
    private String fetchDietIndexLastData(){
        // The LIMIT rides on the orderBy string, so at most one row comes back and the loop runs
        // at most once. "Newest" means highest id, not latest date. The empty string returned when
        // nothing matches is treated by the caller as no data.
        String lastCreatedDate = "";
        Cursor cursor = null;
        ArrayList<PatientSelectedDiet> selectedDiets = new ArrayList<>();
        SQLiteDatabase localDb = dbHelper.getReadableDatabase();
        String[] projection = {"created_date"};
        String whereClause = "meal_type" + " != ? AND " +
                "status" + " = ? AND " + "favourite_status" + " = ?";
        // The empty-string argument excludes rows with a blank meal type, as in the diet index
        // queries.
        cursor = localDb.query("patient_taken_meal", projection, whereClause,
                new String[]{"", "active", "0"}, null, null, "id DESC LIMIT 1");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    lastCreatedDate = cursor.getString(cursor.getColumnIndex("created_date"));
                } while (cursor.moveToNext());
            }
        }
        return lastCreatedDate;
    }

    @Override
    public int getMaiinCuisineIdBasedOnSubId(int id) {
        return getMainId(id);
    }

    /**
     * Returns the main cuisine id of the first row with the given sub-cuisine id, or -1 when none
     * exists.
     */
    private int getMainId(int subCuisineId) {
        int mainCuisineId = -1;
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] whereArgs = new String[]{String.valueOf(subCuisineId)};
        String[] projection = new String[]{"main_cuisine_id"};
        cursor = db.query("cuisine", projection, "sub_cuisine_id" + "=?", whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mainCuisineId = cursor.getInt(cursor.getColumnIndex("main_cuisine_id"));
        }
        return mainCuisineId;
    }


    /**
     * Height arrives in centimetres and is turned into metres before weight / height². For
     * example, 80 kg at 170 cm gives 80 / 2.89 ≈ 27.68, which is then passed through
     * ConstantDef.oneDecimalPlaceFormater and parsed back to a double.
     */
    private double calculateCurrentBMI(double userWeight, double userHeight) {
        userHeight = userHeight / 100;
        double currentBMI = (userWeight / (userHeight * userHeight));
        currentBMI = Double.valueOf(ConstantDef.oneDecimalPlaceFormater.format(currentBMI));
        return currentBMI;
    }

    /**
     * Above 24 the target is 24, below 19 it is 22, and from 19 to 24 the current BMI is kept. A
     * NaN BMI fails every comparison and lands in the last branch, giving 24. For example, 27.7
     * gives 24, 17.5 gives 22 and 21.3 stays 21.3.
     */
    private double calculateTargetBMI(double currentBMI) {
        double targetBMI = 0.0;
        if (currentBMI > 24) {
            targetBMI = 24;
        } else if (currentBMI < 19) {
            targetBMI = 22;
        } else if (currentBMI >= 19 && currentBMI <= 24) {
            targetBMI = currentBMI;
        } else {
            targetBMI = 24;
        }

        return targetBMI;

    }

    /**
     * Solves BMI = kg / m² for weight and floors it: target BMI 24 at 170 cm gives 1.7 × 1.7 × 24
     * = 69.36, returned as 69. A target BMI of 0 or less returns 0.
     */
    private int calculateTargetWeight(double targetBMI, double userHeightInCM) {
        int targetWeightInInt = 0;
        if (targetBMI > 0) {

            double userHeightInMeter = userHeightInCM * .01;
            double targetKG = userHeightInMeter * userHeightInMeter * targetBMI;
            targetWeightInInt = (int) Math.floor(targetKG);
        }
        return targetWeightInInt;
    }

    /**
     * Over 30 the plan is 1 kg a week, from 25 to 30 inclusive 0.5 kg, and below 25 no loss. A NaN
     * BMI matches none of the branches and keeps 0.0.
     */
    private double calculateWeeklyWtToLoose(double currentBMI) {
        double weeklyWtToLoose = 0.0;
        if (currentBMI > 30) {
            weeklyWtToLoose = 1.0;
        } else if (currentBMI < 25) {
            weeklyWtToLoose = 0.0;
        } else if (currentBMI >= 25 && currentBMI <= 30) {
            weeklyWtToLoose = 0.5;
        }
        weeklyWtToLoose = Double.valueOf(ConstantDef.oneDecimalPlaceFormater.format(weeklyWtToLoose));
        return weeklyWtToLoose;

    }

    /**
     * Computes daily kcal: BMR from weight, height, age and gender, times the activity factor,
     * minus the daily share of the weekly loss. Gender comes from the first row of
     * PatientEntity.getPatientFromDb; with no row it stays empty and the female constant is used.
     * The result is truncated to a whole number, and 0 is returned when height is 0 or less.
     */
    private double calculateTargetCalories(YourTargetMealEntity yourTargetMeal, double weeklyWtToLoose) {
        double targetCalorie = 0.0;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = PatientEntity.getPatientFromDb(db);
        String gender = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            gender = cursor.getString(cursor.getColumnIndex("gender"));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Age in whole years from the dob field. Every non-digit is stripped from the text
        // Helper.calculateAge produces before parsing, and an empty or unparseable dob leaves the
        // age at 0.
        String birthDate = dob;
        int patientAge = 0;
        SimpleDateFormat sdfDob = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (!TextUtils.isEmpty(birthDate)) {
                Date dobTemp = sdfDob.parse(birthDate);
                patientAge = Integer.parseInt(Helper.calculateAge(Helper.calculateDateDifferenceInPeriods(new Date(), dobTemp)).replaceAll("[\\D]", ""));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        double userWeight = yourTargetMeal.getWeight();
        double userHeight = yourTargetMeal.getHeight();
        // A missing activity is written back onto the entity as "Sedentary", so the caller's
        // object changes too.
        if(TextUtils.isEmpty(yourTargetMeal.getActivity())){
            yourTargetMeal.setActivity("Sedentary");
        }
        double userActivity;
        // If the activity lookup throws, the Sedentary factor is used instead.
        try{
            userActivity = ConstantDef.physicalActivity.get(yourTargetMeal.getActivity());
        }catch (Exception e){
            userActivity = ConstantDef.physicalActivity.get("Sedentary");
        }

        double BMR = 0.0;
        if (userHeight > 0) {
            // Mifflin-St Jeor BMR
            if (gender.equalsIgnoreCase("M")) {
                // For a 40-year-old man of 80 kg and 170 cm: 800 + 1062.5 − 200 + 5 = 1667.5 kcal.
                // A woman with the same figures gets 1501.5.
                BMR = (10 * userWeight) + (6.25 * userHeight) - (5 * patientAge) + 5;
            } else {
                BMR = (10 * userWeight) + (6.25 * userHeight) - (5 * patientAge) - 161;
            }

            // Daily deficit for the weekly loss, at 7700 kcal per kg
            targetCalorie = (BMR * userActivity) - ((weeklyWtToLoose * 7700)/7);

            // When the result falls below 1200 kcal the first time, the weekly loss is halved and
            // the whole calculation, patient lookup included, runs again. calculated is false
            // during that call, so it cannot recurse further. For example, 1 kg a week takes 1100
            // kcal off per day and 0.5 kg takes 550.
            if(targetCalorie<1200 && calculated){
                calculated=false;
                targetCalorie = calculateTargetCalories(yourTargetMeal,weeklyWtToLoose/2);
            }
            return (int) targetCalorie;
        }
        return 0;
    }

    /**
     * Whole weeks needed at the weekly rate, truncated: 80 kg to 69 kg at 0.5 kg a week gives 11 /
     * 0.5 = 22. Returns 0 when the current weight is not above the target or the rate is 0 or
     * less.
     */
    private int calculateWeeks(double currentWeight, double targetWeight, double weeklyWtToLoose) {
        int weeks = 0;
        if (currentWeight > targetWeight && weeklyWtToLoose > 0) {
            weeks = (int) ((currentWeight - targetWeight) / weeklyWtToLoose);
        }
        return weeks;
    }
}
