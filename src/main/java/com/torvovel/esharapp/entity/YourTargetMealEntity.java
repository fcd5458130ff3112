/*
 * Holds one person's diet-target settings as a plain serializable bean: body measurements, a
 * calorie split across four meals, macro-nutrient selection positions, current and target BMI and
 * weight, cuisine and patient references, and timestamps. Nothing here computes anything. Each
 * value is only read or written through its getter and setter, or filled by one of three
 * constructors that set different subsets of fields. Any field not set keeps its Java default (0,
 * 0.0 or null) or the explicit zero in its declaration.
 */
package com.torvovel.esharapp.entity;

import com.torvovel.esharapp.mealdiet.ConditionForTarget;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No getter or setter has side effects or checks, so any range rule (non-negative calories, valid
 * positions) must be enforced by callers.
 */
public class YourTargetMealEntity implements Serializable {
    /**
     * Height and weight are kept apart from feet, inch and lbs below; nothing in this class
     * converts between the two sets, so updating one leaves the other stale.
     */
    private double height = 0.0;
    private double weight = 0.0;
    private int feet = 0;
    private int inch = 0;
    private double lbs = 0.0;
    /**
     * The four per-meal calories are stored separately from targetCalorie, and nothing here checks
     * that they add up to it.
     */
    private int breakfastCalorie = 0;
    private int lunchCalorie = 0;
    private int snacksCalorie = 0;
    private int dinnerCalorie = 0;
    private int addedBy = 0;
    /**
     * The three macro positions default to 0, so an entity built without them reads as if the
     * first option had been chosen.
     */
    private int proteinSelectedPosition = 0;
    private int carbohydrateSelectedPosition = 0;
    private int fatSelectedPosition = 0;
    /**
     * Has no initializer, but as an int it still starts at 0, the same as the explicitly zeroed
     * fields.
     */
    private int conditionPosition;
    /**
     * These strings stay null unless a constructor or setter supplies them.
     */
    private String activity;
    private String condition;
    private String createdDate;

    /**
     * Only the full 18-argument constructor or the setters fill these target values; the other
     * constructors leave them at zero.
     */
    private int targetCalorie = 0;
    private double currentBMI = 0.0;
    private double targetBMI = 0.0;
    private int targetWeight = 0;

    private int cuisine_id;
    private String cuisine_meal;
    private int patient_id;
    /**
     * Stored by reference, so the list passed to the setter and the one the getter returns are the
     * same object, and changes made through either are visible through both.
     */
    private ArrayList<ConditionForTarget> conditionForTargets;
    private long created_dat_utc;
    private long updated_date_utc;
    private EntityForMealPreference entityForMealPreference;
    private String unitHeight;
    private String unitWeight;

    /**
     * Leaves every field at its declared or default value, for callers that fill the entity
     * through setters.
     */
    public YourTargetMealEntity(){}

    /**
     * Height and weight arrive as int and are widened to double, so a fractional height can only
     * be set through setHeight. The macro positions, addedBy and the target values stay 0.
     */
    public YourTargetMealEntity(int height, int weight, String activity, String condition, int conditionPosition, int breakfastCalorie, int lunchCalorie, int snacksCalorie, int dinnerCalorie, String createdDate) {
        this.height = height;
        this.weight = weight;
        this.activity = activity;
        this.condition = condition;
        this.conditionPosition = conditionPosition;
        this.breakfastCalorie = breakfastCalorie;
        this.lunchCalorie = lunchCalorie;
        this.snacksCalorie = snacksCalorie;
        this.dinnerCalorie = dinnerCalorie;
        this.createdDate = createdDate;
    }

    /**
     * Sets every field of the short constructor plus addedBy, the three macro positions and the
     * four target values. Cuisine, patient, units, feet, inch, lbs, timestamps and the linked
     * objects remain unset.
     */
    public YourTargetMealEntity(int height, int weight, String activity,
                                String condition, int conditionPosition, int breakfastCalorie,
                                int lunchCalorie, int snacksCalorie, int dinnerCalorie,
                                String createdDate, int addedBy, int proteinSelectedPosition,
                                int carbohydrateSelectedPosition, int fatSelectedPosition,
                                int targetCalorie, double currentBMI, double targetBMI,
                                int targetWeight) {

        this.height = height;
        this.weight = weight;
        this.activity = activity;
        this.condition = condition;
        this.conditionPosition = conditionPosition;
        this.breakfastCalorie = breakfastCalorie;
        this.lunchCalorie = lunchCalorie;
        this.snacksCalorie = snacksCalorie;
        this.dinnerCalorie = dinnerCalorie;
        this.createdDate = createdDate;
        this.addedBy = addedBy;
        this.proteinSelectedPosition = proteinSelectedPosition;
        this.carbohydrateSelectedPosition = carbohydrateSelectedPosition;
        this.fatSelectedPosition = fatSelectedPosition;
        this.targetCalorie = targetCalorie;
        this.currentBMI = currentBMI;
        this.targetBMI = targetBMI;
        this.targetWeight = targetWeight;
    }

    /**
     * Unlike the other constructors, it takes no conditionPosition, so that field stays 0 even
     * though a condition string is given. The target values also stay 0.
     */
    public YourTargetMealEntity(int height, int weight, String activity, String condition, int breakfastCalorie, int lunchCalorie, int snacksCalorie, int dinnerCalorie, String createdDate, int addedBy, int proteinSelectedPosition, int carbohydrateSelectedPosition, int fatSelectedPosition) {

        this.height = height;
        this.weight = weight;
        this.activity = activity;
        this.condition = condition;
        this.breakfastCalorie = breakfastCalorie;
        this.lunchCalorie = lunchCalorie;
        this.snacksCalorie = snacksCalorie;
        this.dinnerCalorie = dinnerCalorie;
        this.createdDate = createdDate;
        this.addedBy = addedBy;
        this.proteinSelectedPosition = proteinSelectedPosition;
        this.carbohydrateSelectedPosition = carbohydrateSelectedPosition;
        this.fatSelectedPosition = fatSelectedPosition;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Accepts a double, so it can store values the int constructors cannot, for example 170.5.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getBreakfastCalorie() {
        return breakfastCalorie;
    }

    public void setBreakfastCalorie(int breakfastCalorie) {
        this.breakfastCalorie = breakfastCalorie;
    }

    public int getLunchCalorie() {
        return lunchCalorie;
    }

    public void setLunchCalorie(int lunchCalorie) {
        this.lunchCalorie = lunchCalorie;
    }

    public int getSnacksCalorie() {
        return snacksCalorie;
    }

    public void setSnacksCalorie(int snacksCalorie) {
        this.snacksCalorie = snacksCalorie;
    }

    public int getDinnerCalorie() {
        return dinnerCalorie;
    }

    public void setDinnerCalorie(int dinnerCalorie) {
        this.dinnerCalorie = dinnerCalorie;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(int addedBy) {
        this.addedBy = addedBy;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getProteinSelectedPosition() {
        return proteinSelectedPosition;
    }

    public void setProteinSelectedPosition(int proteinSelectedPosition) {
        this.proteinSelectedPosition = proteinSelectedPosition;
    }

    public int getCarbohydrateSelectedPosition() {
        return carbohydrateSelectedPosition;
    }

    public void setCarbohydrateSelectedPosition(int carbohydrateSelectedPosition) {
        this.carbohydrateSelectedPosition = carbohydrateSelectedPosition;
    }

    public int getFatSelectedPosition() {
        return fatSelectedPosition;
    }

    public void setFatSelectedPosition(int fatSelectedPosition) {
        this.fatSelectedPosition = fatSelectedPosition;
    }

    public int getConditionPosition() {
        return conditionPosition;
    }

    public void setConditionPosition(int conditionPosition) {
        this.conditionPosition = conditionPosition;
    }

    public int getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(int targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    public double getCurrentBMI() {
        return currentBMI;
    }

    public void setCurrentBMI(double currentBMI) {
        this.currentBMI = currentBMI;
    }

    public double getTargetBMI() {
        return targetBMI;
    }

    public void setTargetBMI(double targetBMI) {
        this.targetBMI = targetBMI;
    }

    public int getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(int targetWeight) {
        this.targetWeight = targetWeight;
    }

    public int getCuisine_id() {
        return cuisine_id;
    }

    public void setCuisine_id(int cuisine_id) {
        this.cuisine_id = cuisine_id;
    }

    public String getCuisine_meal() {
        return cuisine_meal;
    }

    public void setCuisine_meal(String cuisine_meal) {
        this.cuisine_meal = cuisine_meal;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    /**
     * Returns the stored list itself, which may be null if the setter was never called.
     */
    public ArrayList<ConditionForTarget> getConditionForTargets() {
        return conditionForTargets;
    }

    public void setConditionForTargets(ArrayList<ConditionForTarget> conditionForTargets) {
        this.conditionForTargets = conditionForTargets;
    }

    public long getCreated_dat_utc() {
        return created_dat_utc;
    }

    public void setCreated_dat_utc(long created_dat_utc) {
        this.created_dat_utc = created_dat_utc;
    }

    public long getUpdated_date_utc() {
        return updated_date_utc;
    }

    public void setUpdated_date_utc(long updated_date_utc) {
        this.updated_date_utc = updated_date_utc;
    }


    /**
     * Returns the linked preference object by reference, or null when none has been set.
     */
    public EntityForMealPreference getEntityForMealPreference() {
        return entityForMealPreference;
    }

    public void setEntityForMealPreference(EntityForMealPreference entityForMealPreference) {
        this.entityForMealPreference = entityForMealPreference;
    }

    public String getUnitHeight() {
        return unitHeight;
    }

    public void setUnitHeight(String unitHeight) {
        this.unitHeight = unitHeight;
    }

    public String getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(String unitWeight) {
        this.unitWeight = unitWeight;
    }

    /**
     * Inch is kept as a separate whole number and is not derived from height. A height given as 5
     * ft 7 in needs both setFeet(5) and setInch(7).
     */
    public int getInch() {
        return inch;
    }

    public void setInch(int inch) {
        this.inch = inch;
    }

    public int getFeet() {
        return feet;
    }

    public void setFeet(int feet) {
        this.feet = feet;
    }

    /**
     * Lbs is a separate field and is not computed from weight, so both must be set if both are
     * read.
     */
    public double getLbs() {
        return lbs;
    }

    public void setLbs(double lbs) {
        this.lbs = lbs;
    }
}
