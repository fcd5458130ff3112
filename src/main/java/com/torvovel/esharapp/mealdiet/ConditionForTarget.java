/*
 * Holds one health condition with target carbohydrate, protein and fat shares plus a selection
 * flag, and builds two fixed condition catalogues. The catalogue methods ignore the receiver's own
 * fields and return a new list on every call, so a no-argument instance is enough to obtain them.
 * Being Serializable, instances can be passed in a Bundle or as an Intent extra.
 */
package com.torvovel.esharapp.mealdiet;

import java.io.Serializable;
import java.util.ArrayList;

public class ConditionForTarget implements Serializable {

    private int conditionId;
    private String condtionName;
    private String carb;
    private String prot;
    private String fat;
    /**
     * Neither constructor sets this, so it starts false until setSelected is called.
     */
    private boolean selected;

    public ConditionForTarget() {
    }

    /**
     * Shares are kept as display strings such as "55%", so any arithmetic must first strip the
     * trailing percent sign and parse the number.
     */
    public ConditionForTarget(int conditionId, String condtionName, String carb, String prot, String fat) {
        this.conditionId = conditionId;
        this.condtionName = condtionName;
        this.carb = carb;
        this.prot = prot;
        this.fat = fat;
    }

    public int getConditionId() {
        return conditionId;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public String getCondtionName() {
        return condtionName;
    }

    public void setCondtionName(String condtionName) {
        this.condtionName = condtionName;
    }

    public String getCarb() {
        return carb;
    }

    public void setCarb(String carb) {
        this.carb = carb;
    }

    public String getProt() {
        return prot;
    }

    public void setProt(String prot) {
        this.prot = prot;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    /**
     * Ids run 1 to 11 in list order, and in every row the three shares add up to 100, e.g. Normal
     * gives 55 + 20 + 25. Each call builds fresh objects, so edits to one returned list never
     * reach a later call.
     */
    public ArrayList<ConditionForTarget> addDataInCondition() {
        ArrayList<ConditionForTarget> arrConditionList = new ArrayList<>();
        arrConditionList.add(new ConditionForTarget(1, "Normal", "55%", "20%", "25%"));
        arrConditionList.add(new ConditionForTarget(2, "Diabetes", "45%", "30%", "25%"));
        arrConditionList.add(new ConditionForTarget(3, "Hypertension", "50%", "30%", "20%"));
        arrConditionList.add(new ConditionForTarget(4, "Heart Disease", "50%", "30%", "20%"));
        arrConditionList.add(new ConditionForTarget(5, "CVD", "50%", "30%", "20%"));
        arrConditionList.add(new ConditionForTarget(6, "Kidney Disease", "65%", "15%", "20%"));
        arrConditionList.add(new ConditionForTarget(7, "Liver Disease", "70%", "15%", "15%"));
        arrConditionList.add(new ConditionForTarget(8, "Pregnancy", "50%", "25%", "25%"));
        arrConditionList.add(new ConditionForTarget(9, "Elderly Care(Age > 65Yrs)", "55%", "25%", "20%"));
        arrConditionList.add(new ConditionForTarget(10, "Child Care", "50%", "25%", "25%"));
        arrConditionList.add(new ConditionForTarget(11, "Post Surgery", "50%", "30%", "20%"));
        return arrConditionList;
    }

    /**
     * Ids restart at 1 here, so the same condition carries a different id than in
     * addDataInCondition, e.g. Diabetes is 1 here and 2 there; an id only means something within
     * the list it came from. Each row still sums to 100, e.g. Obesity is 30 + 45 + 25.
     */
    public ArrayList<ConditionForTarget> addDataInConditionForUK() {
        ArrayList<ConditionForTarget> arrConditionList = new ArrayList<>();
        arrConditionList.add(new ConditionForTarget(1, "Diabetes", "45%", "30%", "25%"));
        arrConditionList.add(new ConditionForTarget(2, "Hypertension", "50%", "30%", "20%"));//High Blood Pressure
        arrConditionList.add(new ConditionForTarget(3, "Obesity", "30%", "45%", "25%"));
        arrConditionList.add(new ConditionForTarget(4, "Heart Disease", "30%", "40%", "30%"));
        arrConditionList.add(new ConditionForTarget(5, "Liver Disease", "50%", "10%", "40%"));
        arrConditionList.add(new ConditionForTarget(6, "Kidney Disease", "65%", "15%", "20%"));
        arrConditionList.add(new ConditionForTarget(7, "Asthma", "65%", "20%", "15%"));

        return arrConditionList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
