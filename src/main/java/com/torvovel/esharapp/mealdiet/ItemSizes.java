/*
 * Holds one serving size of a food item: a size label, a step and per-unit calorie, carb, protein,
 * fat, sugar and salt values, all kept as strings, plus ids that link it to a diet combo item.
 * getDefaultData supplies a preset list of small, medium and large sizes.
 */
package com.torvovel.esharapp.mealdiet;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSizes implements Serializable {

    /**
     * Both ids stay 0 unless set explicitly, because neither constructor assigns them.
     */
    private int id;
    private int dietComboItemId;
    private String itemSize;
    /**
     * Numeric values are stored as text, so callers must parse them (for example
     * Double.parseDouble("0.33")) and handle null when a setter was never called.
     */
    private String stepSize;
    private String caloriePerUnit;
    private String carbPerUnit;

    private String protPerUnit;
    private String fatPerUnit;
    private String sugarPerUnit;
    private String saltPerUnit;

    /**
     * Leaves every string null and both ids 0; getDefaultData fills its instances through setters
     * after this.
     */
    public ItemSizes()
    {

    }

    /**
     * Sets the size label and the seven numeric strings in parameter order; the two ids are left
     * at 0.
     */
    public ItemSizes(String itemSize, String stepSize, String caloriePerUnit, String carbPerUnit, String protPerUnit, String fatPerUnit, String sugarPerUnit, String saltPerUnit) {
        this.itemSize = itemSize;
        this.stepSize = stepSize;
        this.caloriePerUnit = caloriePerUnit;
        this.carbPerUnit = carbPerUnit;
        this.protPerUnit = protPerUnit;
        this.fatPerUnit = fatPerUnit;
        this.sugarPerUnit = sugarPerUnit;
        this.saltPerUnit = saltPerUnit;
    }

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
    }

    public String getStepSize() {
        return stepSize;
    }

    public void setStepSize(String stepSize) {
        this.stepSize = stepSize;
    }

    public String getCaloriePerUnit() {
        return caloriePerUnit;
    }

    public void setCaloriePerUnit(String caloriePerUnit) {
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

    /**
     * Builds a new list on every call and reads no fields of this instance, so any ItemSizes
     * object can act as the factory. The order is small, medium, large; for example, the medium
     * entry has step "0.33" and "161" calories per unit. The ids in all three entries are 0.
     */
    public ArrayList<ItemSizes> getDefaultData() {
        ArrayList<ItemSizes> arrayList = new ArrayList<>();
        ItemSizes itemSizes = new ItemSizes();
        itemSizes.setItemSize("small");
        itemSizes.setStepSize("0.5");
        itemSizes.setCaloriePerUnit("112");
        itemSizes.setCarbPerUnit("18.2");
        itemSizes.setProtPerUnit("2.1");
        itemSizes.setFatPerUnit("3.5");
        itemSizes.setSugarPerUnit("0.7");
        itemSizes.setSaltPerUnit("0.7");
        arrayList.add(itemSizes);

        ItemSizes itemSizes1 = new ItemSizes();
        itemSizes1.setItemSize("medium");
        itemSizes1.setStepSize("0.33");
        itemSizes1.setCaloriePerUnit("161");
        itemSizes1.setCarbPerUnit("26");
        itemSizes1.setProtPerUnit("3");
        itemSizes1.setFatPerUnit("5");
        itemSizes1.setSugarPerUnit("1");
        itemSizes1.setSaltPerUnit("1");
        arrayList.add(itemSizes1);

        ItemSizes itemSizes2 = new ItemSizes();
        itemSizes2.setItemSize("large");
        itemSizes2.setStepSize("0.2");
        itemSizes2.setCaloriePerUnit("209");
        itemSizes2.setCarbPerUnit("34");
        itemSizes2.setProtPerUnit("4");
        itemSizes2.setFatPerUnit("6.5");
        itemSizes2.setSugarPerUnit("1.3");
        itemSizes2.setSaltPerUnit("1.3");
        arrayList.add(itemSizes2);

        return arrayList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Links this size to its diet combo item; the value stays 0 until setDietComboItemId is
     * called.
     */
    public int getDietComboItemId() {
        return dietComboItemId;
    }

    public void setDietComboItemId(int dietComboItemId) {
        this.dietComboItemId = dietComboItemId;
    }
}
