/*
 * Holds one patient's diet target values in memory: height and weight, lifestyle and condition
 * text, per-meal and target calories, current and target BMI, target weight, nutrient amounts and
 * a cuisine choice. It has no logic of its own. Values go in through the full constructor or the
 * setters and come out through the getters, and the class is Serializable so an instance can be
 * written out as a whole.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;

public class PtTargetEntity implements Serializable {

    private int patient_id;
    /**
     * The explicit zero initialisers match Java's default for these primitives. protein, fat,
     * carbohydrates, salt and cuisine_id are also 0 until set, and the String fields start as
     * null.
     */
    private int height = 0;
    private int weight = 0;
    private String lifeStyle;
    private String condition;
    private int breakfastCalorie = 0;
    private int lunchCalorie = 0;
    private int snacksCalorie = 0;
    private int dinnerCalorie = 0;
    private int targetCalorie = 0;
    private double currentBMI = 0.0d;
    private double targetBMI = 0.0d;
    private int targetWeight = 0;
    private int protein;
    private int fat;
    private int carbohydrates;
    private int salt;

    /**
     * The full constructor does not take the cuisine fields, so they can only be set through their
     * setters.
     */
    private int cuisine_id;
    private String cuisine_meal;

    /**
     * Leaves every field at its initial value, for filling through setters.
     */
    public PtTargetEntity() {
    }

    /**
     * Assigns seventeen values in parameter order and stores pt_id as patient_id. Many
     * neighbouring parameters share the int type, for example breakfastCalorie through
     * targetCalorie, so arguments passed in the wrong order still compile and land in the wrong
     * fields.
     */
    public PtTargetEntity(int pt_id, int height, int weight, String lifeStyle, String condition,
                          int breakfastCalorie, int lunchCalorie, int snacksCalorie, int dinnerCalorie,
                          int targetCalorie, double currentBMI, double targetBMI, int targetWeight, int protein, int fat, int carbohydrates, int salt) {
        this.patient_id = pt_id;
        this.height = height;
        this.weight = weight;
        this.lifeStyle = lifeStyle;
        this.condition = condition;
        this.breakfastCalorie = breakfastCalorie;
        this.lunchCalorie = lunchCalorie;
        this.snacksCalorie = snacksCalorie;
        this.dinnerCalorie = dinnerCalorie;
        this.targetCalorie = targetCalorie;
        this.currentBMI = currentBMI;
        this.targetBMI = targetBMI;
        this.targetWeight = targetWeight;
        this.protein = protein;
        this.fat =fat;
        this.carbohydrates = carbohydrates;
        this.salt = salt;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getLifeStyle() {
        return lifeStyle;
    }

    public void setLifeStyle(String lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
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

    public int getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(int targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    /**
     * BMI values are doubles, while weight, height and calories are whole ints. Nothing here
     * computes BMI from height and weight, so the two are set independently.
     */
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

    public int getProtein() {
        return protein;
    }

    public void setProtein(int protein) {
        this.protein = protein;
    }

    public int getFat() {
        return fat;
    }

    public void setFat(int fat) {
        this.fat = fat;
    }

    public int getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(int carbohydrate) {
        this.carbohydrates = carbohydrate;
    }

    public int getSalt() {
        return salt;
    }

    public void setSalt(int salt) {
        this.salt = salt;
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
}
