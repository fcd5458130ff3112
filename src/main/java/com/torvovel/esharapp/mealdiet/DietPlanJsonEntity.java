/*
 * Holds a combo diet plan: a plan name, plan-wide nutrient totals and a list of item rows. Each
 * row carries a quantity, per-unit nutrient values, size options and several integer fields. Both
 * classes implement Serializable, so a whole plan with its rows can go into an Intent or Bundle
 * extra or be written with Java serialization. That works only if every object reachable from the
 * fields, including each ItemSizes element, is Serializable too. All nutrient amounts are kept as
 * Strings, so a null or non-numeric value fails only where a caller parses it, not here.
 */
package com.torvovel.esharapp.mealdiet;

import java.io.Serializable;
import java.util.ArrayList;

public class DietPlanJsonEntity implements Serializable
{
    /**
     * A reflective mapper such as Gson with default settings reads and writes these fields by
     * their exact names, so renaming a field changes the JSON key it expects.
     */
    private String comboPlanName;
    /**
     * Totals are plain text such as "1850"; nothing here checks that they are numeric or that they
     * match the sum of the rows.
     */
    private String totalCalorie;
    private String totalCarb;
    private String totalProt;
    private String totalFat;
    private String totalSalt;
    private String totalSugar;
    /**
     * The getter returns this same list object, so a caller that adds or removes rows changes this
     * plan.
     */
    private ArrayList<DietPlanDetailJson> comboPlanDetail;

    /**
     * Leaves every field null, including the row list, so callers check getComboPlanDetail for
     * null before iterating.
     */
    public DietPlanJsonEntity(){}

    /**
     * Sets only the name, total calories and rows; the carb, protein, fat, salt and sugar totals
     * stay null until their setters run.
     */
    public DietPlanJsonEntity(String comboPlanName, String totalCalorie, ArrayList<DietPlanDetailJson> comboPlanDetail)
    {
        this.comboPlanName = comboPlanName;
        this.totalCalorie = totalCalorie;
        this.comboPlanDetail = comboPlanDetail;
    }

    /**
     * Stores each argument as given, with no parsing or checks, so swapping two String totals
     * compiles and goes unnoticed.
     */
    public DietPlanJsonEntity(String comboPlanName, String totalCalorie, String totalCarb, String totalProt, String totalFat, String totalSalt, String totalSugar, ArrayList<DietPlanDetailJson> comboPlanDetail) {
        this.comboPlanName = comboPlanName;
        this.totalCalorie = totalCalorie;
        this.totalCarb = totalCarb;
        this.totalProt = totalProt;
        this.totalFat = totalFat;
        this.totalSalt = totalSalt;
        this.totalSugar = totalSugar;
        this.comboPlanDetail = comboPlanDetail;
    }

    public String getTotalCarb() {
        return totalCarb;
    }

    public void setTotalCarb(String totalCarb) {
        this.totalCarb = totalCarb;
    }

    public String getTotalProt() {
        return totalProt;
    }

    public void setTotalProt(String totalProt) {
        this.totalProt = totalProt;
    }

    public String getTotalFat() {
        return totalFat;
    }

    public void setTotalFat(String totalFat) {
        this.totalFat = totalFat;
    }

    public String getTotalSalt() {
        return totalSalt;
    }

    public void setTotalSalt(String totalSalt) {
        this.totalSalt = totalSalt;
    }

    public String getTotalSugar() {
        return totalSugar;
    }

    public void setTotalSugar(String totalSugar) {
        this.totalSugar = totalSugar;
    }

    public String getComboPlanName() {
        return comboPlanName;
    }

    public void setComboPlanName(String comboPlanName) {
        this.comboPlanName = comboPlanName;
    }

    public String getTotalCalorie()
    {
        return totalCalorie;
    }

    public void setTotalCalorie(String totalCalorie)
    {
        this.totalCalorie = totalCalorie;
    }

    public ArrayList<DietPlanDetailJson> getComboPlanDetail() {
        return comboPlanDetail;
    }

    public void setComboPlanDetail(ArrayList<DietPlanDetailJson> comboPlanDetail) {
        this.comboPlanDetail = comboPlanDetail;
    }

    /**
     * One row of a combo plan. Being static, it can be built and serialized without an enclosing
     * plan; it needs its own Serializable because the plan's list holds these objects.
     */
    public static class DietPlanDetailJson implements Serializable {

        private String itemName;
        /**
         * Kept as text like the other amounts, so any arithmetic with it needs a parse first.
         */
        private String quantity;
        private String itemEntity;
        private String caloriePerUnit;
        private String carbPerUnit;
        private String protPerUnit;
        private String fatPerUnit;
        private String sugarPerUnit;
        private String saltPerUnit;
        /**
         * An int, so a row built without a combo id reads as 0 rather than null.
         */
        private int comboId;
        private String defaultSize;
        /**
         * Null until setItemSizes runs; the getter hands back this same list object.
         */
        private ArrayList<ItemSizes> itemSizes;
        private boolean itemSizeSelected;
        /**
         * These integer fields read 0 unless a setter or deserialization sets them; nothing in
         * this class reads or combines them.
         */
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

        public DietPlanDetailJson(){}

        /**
         * Leaves the per-unit carb, protein, fat, sugar and salt values, defaultSize and itemSizes
         * null, comboId and the integer fields 0, and itemSizeSelected false.
         */
        public DietPlanDetailJson(String itemName, String quantity, String itemEntity, String caloriePerUnit)
        {
            this.itemName = itemName;
            this.quantity = quantity;
            this.itemEntity = itemEntity;
            this.caloriePerUnit = caloriePerUnit;
        }

        public String getItemName()
        {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getQuantity()
        {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getItemEntity()
        {
            return itemEntity;
        }

        public void setItemEntity(String itemEntity)
        {
            this.itemEntity = itemEntity;
        }

        public String getCaloriePerUnit()
        {
            return caloriePerUnit;
        }

        public void setCaloriePerUnit(String caloriePerUnit)
        {
            this.caloriePerUnit = caloriePerUnit;
        }

        public String getCarbPerUnit() {
            return carbPerUnit;
        }

        public void setCarbPerUnit(String carbPerUnit) {
            this.carbPerUnit = carbPerUnit;
        }

        public String getProtPerUnit() {
            return protPerUnit;
        }

        public void setProtPerUnit(String protPerUnit) {
            this.protPerUnit = protPerUnit;
        }

        public String getFatPerUnit() {
            return fatPerUnit;
        }

        public void setFatPerUnit(String fatPerUnit) {
            this.fatPerUnit = fatPerUnit;
        }

        public String getSugarPerUnit() {
            return sugarPerUnit;
        }

        public void setSugarPerUnit(String sugarPerUnit) {
            this.sugarPerUnit = sugarPerUnit;
        }

        public String getSaltPerUnit() {
            return saltPerUnit;
        }

        public void setSaltPerUnit(String saltPerUnit) {
            this.saltPerUnit = saltPerUnit;
        }

        public int getComboId() {
            return comboId;
        }

        public void setComboId(int comboId) {
            this.comboId = comboId;
        }

        public String getDefaultSize() {
            return defaultSize;
        }

        public void setDefaultSize(String defaultSize) {
            this.defaultSize = defaultSize;
        }

        public ArrayList<ItemSizes> getItemSizes() {
            return itemSizes;
        }

        public void setItemSizes(ArrayList<ItemSizes> itemSizes) {
            this.itemSizes = itemSizes;
        }

        public boolean isItemSizeSelected() {
            return itemSizeSelected;
        }

        public void setItemSizeSelected(boolean itemSizeSelected) {
            this.itemSizeSelected = itemSizeSelected;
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

        /**
         * The getter and setter keep the field's underscore, so bean-style introspection sees a
         * property named sea_food.
         */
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
    }
}
