/*
 * Serializable holder for one selectable investigation with a name, id, discount, urgency value
 * and free-text notes; its fields are reached only through getters and setters.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

public class InvestigationObject implements Serializable {

    private String additionalNotes;

    /**
     * Whole-number discount; this class does not fix whether it is an amount or a percentage.
     */
    private int discount;

    private int investId;

    private String investName;

    private boolean selected;

    /**
     * Kept as an int, not a boolean, so any integer can be stored; the class does not restrict it
     * to 0 or 1.
     */
    private int urgent;

    //Constructor

    public InvestigationObject() {
    }

    /**
     * The discout parameter fills the discount field; all six values are stored unchecked.
     */
    public InvestigationObject(String additionalNotes, int discout, int investId, String investName, boolean selected, int urgent) {
        this.additionalNotes = additionalNotes;
        this.discount = discout;
        this.investId = investId;
        this.investName = investName;
        this.selected = selected;
        this.urgent = urgent;
    }

    public String getAdditionalNotes() {
        return additionalNotes;
    }

    public void setAdditionalNotes(String additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discout) {
        this.discount = discout;
    }

    public int getInvestId() {
        return investId;
    }

    public void setInvestId(int investId) {
        this.investId = investId;
    }

    public String getInvestName() {
        return investName;
    }

    public void setInvestName(String investName) {
        this.investName = investName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUrgent() {
        return urgent;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }
}
