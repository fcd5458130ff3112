/*
 * Declares storage for a DietPlanEntity: three inserts returning a long and one update returning
 * an int, implemented by CustomMealInterfaceImpl.
 */
package com.torvovel.esharapp.interfaces;

import com.torvovel.esharapp.entity.DietPlanEntity;

public interface CustomMealInterface {

    public long addCustomMealInDB(final DietPlanEntity dietPlanEntity);
    public long addFavoriteMeal(DietPlanEntity dietPlanEntity);
    public long saveCustomMealForPatient(DietPlanEntity dietPlanEntity);
    public int updateCustomMealData(DietPlanEntity dietPlanEntity);
}
