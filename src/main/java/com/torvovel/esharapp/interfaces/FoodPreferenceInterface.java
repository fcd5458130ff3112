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
    * Takes the meal type as a String, while removeFromFavourite and isFavouriteExist take it as an
    * int.
    */
   void removeFavoriteViaComboIdAndTypeOfMeal(int comboid,String type);
    void removeFromFavourite(int patientId, int comboid, int type);
    void insertComboMeal(DietPlanEntity list) ;
   int getMaiinCuisineIdBasedOnSubId(int id);
   boolean isFavouriteExist(int patientId, int comboId, int mealType);

    long insertPatientSelectedMeal(PatientSelectedDiet pats, int patientid, int dietPlanId);
    void updateDietIndexData(PatientSelectedDiet diet, int patientId, int dietIndexPkey);
    /**
     * The date is passed as a String here, while getDietEventDates returns java.util.Date values.
     */
    ArrayList<PatientSelectedDiet> fetchDietIndexData(int patientid, int dietIndexPId, String date);
    ArrayList<PatientSelectedDiet> fetchDietIndexAllData(int patientid,int dietIndexPId);
    ArrayList<PatientSelectedDiet> fetchOfflineDietSavedData(int patientid);
    boolean isAvoidComboMealExist(DietPlanEntity dietPlanEntity);
    ArrayList<PatientSelectedDiet> fetchLastDietIndexData(String date) ;
    void syncStatusChanged(int id, int status) ;
    boolean isDietExist(int dietPlanId);
    boolean isDataExist(int patientid,int eventId, String ateTim);

    void insertPreferenceData(EntityForMealPreference EntityForMealPreference);

    void updatePreferenceData(EntityForMealPreference EntityForMealPreference);

    EntityForMealPreference getPreferenceData(int patientId, String selectedUserVisitId);

    /**
     * methods related to getting diet entity objects
     */
    ArrayList<PatientSelectedDiet> fetchFavouriteDiet(int patientId, int selectedUserVisitId,String value);

    ArrayList<PatientSelectedDiet> fetchPatientSelectedDiet(int patientId, int i, RequestEntityForDietCombo selectedUserVisitId);

    ArrayList<PatientSelectedDiet> fetchAvoidDiet(RequestEntityForDietCombo selectedUserVisitIdavoid);

    ArrayList<Date> getDietEventDates(int id, int eventId);

    DietPlanJsonEntity getMealPlanJsonDetail(String cmobodId);
    boolean isAvoidListExist(String cmobodId);

    /**
     * methods related to bmi calculation
     */

    double getCurrentBMI(double weightInKg, double heightInCm);
    /**
     * Heights are given in centimetres, as in getCurrentBMI, while BMI is kilograms over metres
     * squared. For example, 170 cm becomes 1.7 m, and 70 kg / 2.89 ≈ 24.2.
     */
    double getTargetBMI(double heightInCm);
    double getTargetWeight(double currentWeight, double tagetBMI);
    double getTargetCalories(YourTargetMealEntity targetMealEntity,double weekly_weight_diff);
    double getWeeklyWeightToLoose(double currentBMI);
    int getNumberOfWeekToWeightLoose(double targetWeight, double weeklyWeight, double currentWeight);
    void cleanComboMealData();
    YourTargetMealEntity getTargetData(int patientId,int comboId,String patientTargetForSelectedUserVisitId);
}
