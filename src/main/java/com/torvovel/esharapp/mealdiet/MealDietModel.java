/*
 * A plain holder whose field names match the JSON keys so Gson can fill them by name. Only
 * itemSizes, defaultSize and selected have setters, for the state the search screen changes;
 * everything else is read-only once parsed.
 */
package com.torvovel.esharapp.mealdiet;

import java.util.ArrayList;

/**
 * One food item of the meal search (Gson from a search hit's _source), plus the row's selection
 * state and the size chosen on the search screen.
 */
public class MealDietModel {

    private String meal_name;
    /**
     * Numbers are doubles here, while DietPlanDetailJson keeps its per-unit values as strings that
     * the meal adapter parses.
     */
    private double calorie_per_unit;
    private String calorie_unit;
    private String quantity_unit;
    private double carb;
    private double prot;
    private double fat;
    private double salt;
    private double sugar;
    /**
     * One int per meat or egg kind, the same kinds the diet combo request in MealPlanActivity sets
     * from the food preference.
     */
    private int fish;
    private int egg;
    private int chicken;
    private int sea_food;
    private int goat;
    private int lamb;
    private int pork;
    private int beef;
    private int itemId;
    private int item_size_Available;
    /**
     * The portion sizes with their own per-unit values and step size, as used by the meal rows.
     */
    private ArrayList<ItemSizes> itemSizes;
    private String defaultSize;
    /**
     * Row state rather than data; Gson leaves it false when the JSON has no such key.
     */
    private boolean selected;

    public String getMeal_name() {
        return meal_name;
    }

    public double getCalorie_per_unit() {
        return calorie_per_unit;
    }

    public String getCalorie_unit() {
        return calorie_unit;
    }

    public String getQuantity_unit() {
        return quantity_unit;
    }

    public double getCarb() {
        return carb;
    }

    public double getProt() {
        return prot;
    }

    public double getFat() {
        return fat;
    }

    public double getSalt() {
        return salt;
    }

    public double getSugar() {
        return sugar;
    }

    public int getFish() {
        return fish;
    }

    public int getEgg() {
        return egg;
    }

    public int getChicken() {
        return chicken;
    }

    public int getSea_food() {
        return sea_food;
    }

    public int getGoat() {
        return goat;
    }

    public int getLamb() {
        return lamb;
    }

    public int getPork() {
        return pork;
    }

    public int getBeef() {
        return beef;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItem_size_Available() {
        return item_size_Available;
    }

    public ArrayList<ItemSizes> getItemSizes() {
        return itemSizes;
    }

    public void setItemSizes(ArrayList<ItemSizes> itemSizes) {
        this.itemSizes = itemSizes;
    }

    public void setDefaultSize(String defaultSize) {
        this.defaultSize = defaultSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
