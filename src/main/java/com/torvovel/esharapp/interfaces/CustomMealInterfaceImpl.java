/*
 * Stores diet plan entries in the app's SQLite database through the shared DbHelper instance. Each
 * public method hands off to one private helper. A custom meal goes into diet_combo with
 * custom_meal_flag set to 1, while a favourite or a patient's chosen meal goes into
 * patient_taken_meal. An update writes new combo_id and server_id values back to a diet_combo row
 * found by its id. The inserts return the new row id, or -1 when SQLite reports a failure, and the
 * update returns the number of rows changed.
 */
package com.torvovel.esharapp.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DietPlanEntity;

import java.util.Random;

public class CustomMealInterfaceImpl implements CustomMealInterface {

    private Context context;
    private DbHelper dbHelper;

    public CustomMealInterfaceImpl(Context context) {
        this.context = context;
        // The helper is fetched once here, and each method then opens the writable database from
        // it.
        this.dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public long addCustomMealInDB(DietPlanEntity dietPlanEntity) {
        return addCustomMeal(dietPlanEntity);
    }

    /**
     * Copies the entity's cuisine, combo, nutrient, meat-type, image and date values column by
     * column. Only these keys reach the insert, so any other diet_combo column gets its table
     * default.
     */
    private long addCustomMeal(DietPlanEntity dietPlanEntity) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("cuisine_id", dietPlanEntity.getCuisine_id());
        contentValues.put("cuisine_name", dietPlanEntity.getCuisine_name());
        contentValues.put("combo_id", dietPlanEntity.getCombo_id());
        contentValues.put("combo_meal", dietPlanEntity.getCombo_meal());
        contentValues.put("combo_detail_json", dietPlanEntity.getCombo_detail_json());

        contentValues.put("portion_kcal", dietPlanEntity.getPortion_kcal());
        contentValues.put("breakfast", dietPlanEntity.getBreakfast());
        contentValues.put("snacks", dietPlanEntity.getSnacks());
        contentValues.put("lunch", dietPlanEntity.getLunch());
        contentValues.put("dinner", dietPlanEntity.getDinner());
        contentValues.put("dessert", dietPlanEntity.getDessert());
        contentValues.put("drinks", dietPlanEntity.getDrinks());
        contentValues.put("veg", dietPlanEntity.getVeg());
        contentValues.put("egg", dietPlanEntity.getEgg());
        contentValues.put("chicken", dietPlanEntity.getChicken());
        contentValues.put("fish", dietPlanEntity.getFish());
        contentValues.put("sea_food", dietPlanEntity.getSea_food());
        contentValues.put("goat", dietPlanEntity.getGoat());
        contentValues.put("lamb", dietPlanEntity.getLamb());
        contentValues.put("pork", dietPlanEntity.getPork());
        contentValues.put("beef", dietPlanEntity.getBeef());
        contentValues.put("protein", dietPlanEntity.getProtein());
        contentValues.put("fat", dietPlanEntity.getFat());
        contentValues.put("carbohydrates", dietPlanEntity.getCarbohydrates());
        contentValues.put("salt", dietPlanEntity.getSalt());
        contentValues.put("sugar", dietPlanEntity.getSugar());
        contentValues.put("other", dietPlanEntity.getOther());
        contentValues.put("thumbnail_id", dietPlanEntity.getThumbnail_id());
        contentValues.put("image_id", dietPlanEntity.getImage_id());
        // The column name for the thumbnail bytes comes from the DietPlanEntity constant rather
        // than from a literal.
        contentValues.put(DietPlanEntity.THUMBNAIL_IMAGE_IN_BYTE, dietPlanEntity.getThumbNailImageInByteFormat());
        contentValues.put("status", dietPlanEntity.getStatus());
        contentValues.put("keyword", dietPlanEntity.getKeyword());
        contentValues.put("remark", dietPlanEntity.getRemark());
        // Set to 1 whatever the entity holds, so every row this method inserts carries the flag.
        contentValues.put("custom_meal_flag", 1);
        contentValues.put("patient_id", dietPlanEntity.getPatientId());
        contentValues.put("created_date", dietPlanEntity.getCreated_date());
        contentValues.put("created_date_utc", dietPlanEntity.getCreated_date_utc());
        contentValues.put("update_date", dietPlanEntity.getUpdate_date());
        contentValues.put("updated_date_utc", dietPlanEntity.getUpdated_date_utc());

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // insert returns the new row id, or -1 if SQLite rejects the row, for example on a
        // constraint violation.
        return sqLiteDatabase.insert("diet_combo", null, contentValues);
    }


    private int generatePin() throws Exception {
        int Pin = 0;
        // Random six-digit PIN, retried once when out of range
        Random HreRandom = new Random();
        HreRandom.setSeed(System.currentTimeMillis());
        Pin = HreRandom.nextInt(99999) + 99999;
        if (Pin < 100000 || Pin > 999999) {
            Pin = HreRandom.nextInt(99999) + 99999;
            if (Pin < 100000 || Pin > 999999) {
                throw new Exception("Unable to generate PIN at this time..");
            }
        }
        return Pin;
    }

    @Override
    public long addFavoriteMeal(DietPlanEntity dietPlanEntity) {
        return addFavoriteUsingCustomDiet(dietPlanEntity);
    }

    /**
     * Builds the same patient_taken_meal row as addValueInPatientSelectedDiet, except that
     * favourite_status is 1. Unlike addCustomMeal, it writes combo_detail_xml and a single
     * meal_type string instead of the separate per-meal flags.
     */
    private long addFavoriteUsingCustomDiet(DietPlanEntity dietPlanEntity) {
        ContentValues contentValues = new ContentValues();
        // Rows inserted here start with server_id 0 and sync_flag 1.
        contentValues.put("server_id", 0);
        contentValues.put("cuisine_id", dietPlanEntity.getCuisine_id());
        contentValues.put("cuisine_name", dietPlanEntity.getCuisine_name());
        contentValues.put("combo_id", dietPlanEntity.getCombo_id());
        contentValues.put("combo_meal", dietPlanEntity.getCombo_meal());
        contentValues.put("combo_detail_xml", dietPlanEntity.getCombo_detail_xml());
        contentValues.put("combo_detail_json", dietPlanEntity.getCombo_detail_json());
        contentValues.put("portion_kcal", dietPlanEntity.getPortion_kcal());
        // Each check overwrites meal_type, so the last matching flag wins. With breakfast, lunch
        // and dessert all set to 1, the stored value is "Fruits & Dessert". If no flag is 1,
        // meal_type is left out of the insert.
        if (dietPlanEntity.getBreakfast() == 1) {
            contentValues.put("meal_type", "Breakfast");
        }
        if (dietPlanEntity.getLunch() == 1) {
            contentValues.put("meal_type", "Lunch");
        }
        if (dietPlanEntity.getDinner() == 1) {
            contentValues.put("meal_type", "Dinner");
        }
        if (dietPlanEntity.getSnacks() == 1) {
            contentValues.put("meal_type", "Snacks");
        }
        if (dietPlanEntity.getDrinks() == 1) {
            contentValues.put("meal_type", "Beverages");
        }
        if (dietPlanEntity.getDessert() == 1) {
            contentValues.put("meal_type", "Fruits & Dessert");
        }
        contentValues.put("patient_id", dietPlanEntity.getPatientId());
        // doctor_id is fixed at 1 rather than read from the entity.
        contentValues.put("doctor_id", 1);
        contentValues.put("protein", dietPlanEntity.getProtein());
        contentValues.put("carbohydrates", dietPlanEntity.getCarbohydrates());
        contentValues.put("fat", dietPlanEntity.getFat());
        contentValues.put("sugar", dietPlanEntity.getSugar());
        contentValues.put("other", dietPlanEntity.getOther());
        contentValues.put("thumbnail_id", dietPlanEntity.getThumbnail_id());
        contentValues.put("image_id", dietPlanEntity.getImage_id());
        contentValues.put("status", dietPlanEntity.getStatus());
        contentValues.put("favourite_status", 1);
        contentValues.put("remark", dietPlanEntity.getRemark());
        contentValues.put("sync_flag", 1);
        contentValues.put("created_date", dietPlanEntity.getCreated_date());
        contentValues.put("created_date_utc", dietPlanEntity.getCreated_date_utc());
        contentValues.put("update_date", dietPlanEntity.getUpdate_date());
        contentValues.put("updated_date_utc", dietPlanEntity.getUpdated_date_utc());

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        return sqLiteDatabase.insert("patient_taken_meal", null, contentValues);
    }


    @Override
    public long saveCustomMealForPatient(DietPlanEntity dietPlanEntity) {
        return addValueInPatientSelectedDiet(dietPlanEntity);
    }

    /**
     * Writes the same columns as addFavoriteUsingCustomDiet with favourite_status 0, so a column
     * added to one method needs adding to the other as well.
     */
    private long addValueInPatientSelectedDiet(DietPlanEntity dietPlanEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", 0);
        contentValues.put("cuisine_id", dietPlanEntity.getCuisine_id());
        contentValues.put("cuisine_name", dietPlanEntity.getCuisine_name());
        contentValues.put("combo_id", dietPlanEntity.getCombo_id());
        contentValues.put("combo_meal", dietPlanEntity.getCombo_meal());
        contentValues.put("combo_detail_xml", dietPlanEntity.getCombo_detail_xml());
        contentValues.put("combo_detail_json", dietPlanEntity.getCombo_detail_json());
        contentValues.put("portion_kcal", dietPlanEntity.getPortion_kcal());
        // The same last-match order applies: Dessert overrides Beverages, which overrides Snacks,
        // then Dinner, Lunch and Breakfast.
        if (dietPlanEntity.getBreakfast() == 1) {
            contentValues.put("meal_type", "Breakfast");
        }
        if (dietPlanEntity.getLunch() == 1) {
            contentValues.put("meal_type", "Lunch");
        }
        if (dietPlanEntity.getDinner() == 1) {
            contentValues.put("meal_type", "Dinner");
        }
        if (dietPlanEntity.getSnacks() == 1) {
            contentValues.put("meal_type", "Snacks");
        }
        if (dietPlanEntity.getDrinks() == 1) {
            contentValues.put("meal_type", "Beverages");
        }
        if (dietPlanEntity.getDessert() == 1) {
            contentValues.put("meal_type", "Fruits & Dessert");
        }
        contentValues.put("patient_id", dietPlanEntity.getPatientId());
        contentValues.put("doctor_id", 1);
        contentValues.put("protein", dietPlanEntity.getProtein());
        contentValues.put("carbohydrates", dietPlanEntity.getCarbohydrates());
        contentValues.put("fat", dietPlanEntity.getFat());
        contentValues.put("sugar", dietPlanEntity.getSugar());
        contentValues.put("other", dietPlanEntity.getOther());
        contentValues.put("thumbnail_id", dietPlanEntity.getThumbnail_id());
        contentValues.put("image_id", dietPlanEntity.getImage_id());
        contentValues.put("status", dietPlanEntity.getStatus());
        contentValues.put("favourite_status", 0);
        contentValues.put("remark", dietPlanEntity.getRemark());
        contentValues.put("sync_flag", 1);
        contentValues.put("created_date", dietPlanEntity.getCreated_date());
        contentValues.put("created_date_utc", dietPlanEntity.getCreated_date_utc());
        contentValues.put("update_date", dietPlanEntity.getUpdate_date());
        contentValues.put("updated_date_utc", dietPlanEntity.getUpdated_date_utc());

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        return sqLiteDatabase.insert("patient_taken_meal", null, contentValues);
    }

    @Override
    public int updateCustomMealData(DietPlanEntity dietPlanEntity) {
        return upadteCustomMeal(dietPlanEntity);
    }

    /**
     * Changes only combo_id and server_id of the diet_combo row whose id matches the entity's id,
     * which is bound as a string argument. It returns the number of rows updated, which is 0 when
     * no row has that id.
     */
    private int upadteCustomMeal(DietPlanEntity dietPlanEntity) {
        String id = String.valueOf(dietPlanEntity.getId());
        String where = "id= ?";
        String error[] = new String[]{id};
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("combo_id", dietPlanEntity.getCombo_id());
        contentValues.put("server_id", dietPlanEntity.getServerId());
        return sqLiteDatabase.update("diet_combo", contentValues, where, error);
    }
}
