/*
 * Declares the operations for cuisine lists, combo meals, favourites, patient-selected diet
 * entries, meal preferences and BMI-based targets. Most signatures key their records on a
 * patientId and doctorId pair. The interface has no modifier, so only types in this package can
 * implement it.
 */
package com.torvovel.esharapp.interfaces;

import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.mealdiet.DietPlanJsonEntity;
import com.torvovel.esharapp.mealdiet.RequestEntityForDietCombo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Package-private, so only types in com.torvovel.esharapp.interfaces can implement or refer to it.
 */
interface FoodPreferenceInterface {

    void insertCuisineData(CuisineEntity cuisineEntity);
    ArrayList<CuisineEntity> fetchCuisineData();
    boolean isCuisineExist();
    ArrayList<CuisineEntity> fetchCuisineDataByMainCuisineId(int id);
   /**
    * Removes a favourite by combo id and meal type. The next method does the same by meal, patient
    * and doctor id.
    */
   void removeFavoriteViaComboIdAndTypeOfMeal(int comboid,String type);
    void removeFromFavourite(int mealId, int patientId, int doctorId);
    void insertComboMeal(DietPlanEntity dietPlanEntity) ;
   int getMaiinCuisineIdBasedOnSubId(int id);
   boolean isFavouriteExist(int comboId, int patientId, int doctorId);

    /**
     * Returns a long, which is the type SQLite uses for row ids, unlike the other write methods
     * here, which return void.
     */
    long insertPatientSelectedMeal(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId);
    void updateDietIndexData(PatientSelectedDiet patientSelectedDiet, int patientId, int doctorId);
    ArrayList<PatientSelectedDiet> fetchDietIndexData(int patientId, int doctorId, String createdDate);
    ArrayList<PatientSelectedDiet> fetchDietIndexAllData(int patientId,int doctorId);
    ArrayList<PatientSelectedDiet> fetchOfflineDietSavedData(int patientid);
    boolean isAvoidComboMealExist(DietPlanEntity dietPlanEntity);
    ArrayList<PatientSelectedDiet> fetchLastDietIndexData(String patientId) ;
    /**
     * Takes a local meal record id together with a server id, linking a locally saved diet entry
     * to its server counterpart.
     */
    void syncStatusChanged(int patientTakenMealId, int serverId) ;
    boolean isDietExist(int patientId);
    /**
     * Unlike isDietExist, this check is scoped to a doctor and also takes a String argument named
     * skip.
     */
    boolean isDataExist(int patientId,int doctorId, String skip);

    void insertPreferenceData(EntityForMealPreference mealEntity);

    void updatePreferenceData(EntityForMealPreference mealEntity);

    EntityForMealPreference getPreferenceData(int patientId, String remark);

    /**
     * methods related to getting diet entity objects
     */
    ArrayList<PatientSelectedDiet> fetchFavouriteDiet(int patientId, int doctorId,String mealType);

    ArrayList<PatientSelectedDiet> fetchPatientSelectedDiet(int patientId, int doctorId, RequestEntityForDietCombo requestEntityForDietCombo);

    ArrayList<PatientSelectedDiet> fetchAvoidDiet(RequestEntityForDietCombo requestEntityForDietCombo);

    ArrayList<Date> getDietEventDates(int patientId, int doctorId);

    /**
     * Turns a raw JSON string into a DietPlanJsonEntity; no database keys are involved.
     */
    DietPlanJsonEntity getMealPlanJsonDetail(String jsonData);
    boolean isAvoidListExist(String selection);

    /**
     * methods related to bmi calculation
     */

    double getCurrentBMI(double weightInKg, double heightInCm);
    double getTargetBMI(double currentBMI);
    double getTargetWeight(double targetBMI, double userHeightInCm);
    double getTargetCalories(YourTargetMealEntity targetMealEntity,double weekly_weight_diff);
    double getWeeklyWeightToLoose(double currentBMI);
    int getNumberOfWeekToWeightLoose(double userActualWeight, double targetWeight, double weeklyWtToLoose);
    void cleanComboMealData();
    YourTargetMealEntity getTargetData(int patientId,int doctorId,String remark);
}
