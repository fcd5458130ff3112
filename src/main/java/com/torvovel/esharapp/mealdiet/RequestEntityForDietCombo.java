/*
 * Carries the values of one diet-combo request as plain fields filled through setters: a numeric
 * cuisine id with a meal text, one int per meal slot and one int per food type. Nothing is checked
 * or derived here, and any field whose setter is not called keeps its default of 0, or null for
 * cuisine_meal.
 */
package com.torvovel.esharapp.mealdiet;

/**
 * What a diet-combo request asks for: the cuisine or condition, the meals of the day and the foods the patient eats.
 */
public class RequestEntityForDietCombo {
    /**
     * The cuisine id and cuisine_meal are set independently; neither setter looks at the other, so
     * one can be set without the other.
     */
    private int cuisine_id;
    private String cuisine_meal;
    /**
     * The meal slots from breakfast to dessert are plain ints with no range imposed, so any value
     * the caller sets, negatives included, is kept as given.
     */
    private int breakfast;
    private int lunch;
    private int dinner;
    private int snacks;
    private int drinks;
    private int dessert;
    /**
     * The food types from veg to beef are set the same way and have no getters in this class;
     * nothing limits their values either.
     */
    private int veg;
    private int egg;
    private int chicken;
    private int fish;
    private int seafood;
    private int goat;
    private int lamb;
    private int pork;
    private int beef;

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

    public int getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(int breakfast) {
        this.breakfast = breakfast;
    }

    public int getLunch() {
        return lunch;
    }

    public void setLunch(int lunch) {
        this.lunch = lunch;
    }

    public int getDinner() {
        return dinner;
    }

    public void setDinner(int dinner) {
        this.dinner = dinner;
    }

    public int getSnacks() {
        return snacks;
    }

    public void setSnacks(int snacks) {
        this.snacks = snacks;
    }

    public int getDrinks() {
        return drinks;
    }

    public void setDrinks(int drinks) {
        this.drinks = drinks;
    }

    public int getDessert() {
        return dessert;
    }

    public void setDessert(int dessert) {
        this.dessert = dessert;
    }

    public void setVeg(int veg) {
        this.veg = veg;
    }

    public void setEgg(int egg) {
        this.egg = egg;
    }

    public void setChicken(int chicken) {
        this.chicken = chicken;
    }

    public void setFish(int fish) {
        this.fish = fish;
    }

    public void setSeafood(int seafood) {
        this.seafood = seafood;
    }

    public void setGoat(int goat) {
        this.goat = goat;
    }

    public void setLamb(int lamb) {
        this.lamb = lamb;
    }

    public void setPork(int pork) {
        this.pork = pork;
    }

    public void setBeef(int beef) {
        this.beef = beef;
    }
}
