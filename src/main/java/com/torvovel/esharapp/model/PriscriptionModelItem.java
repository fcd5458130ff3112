/*
 * Holds one instruction entry with every value stored exactly as given; the class does no parsing
 * or checking. Limits and the entered value are Strings, so a numeric comparison needs them
 * converted first. OptionValue and Alert are inner, non-static classes, so each instance keeps a
 * reference to its enclosing PriscriptionModelItem. They have to be created through an item, and
 * serializing one also serializes that outer item.
 */
package com.torvovel.esharapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a monitoring/prescription instruction list: what is measured, how it is entered
 * (control, input type, unit, range, options), how often and for how long, the entered value and
 * time, and the alert ranges with the alert raised for the value.
 */
public class PriscriptionModelItem implements Serializable {

    private int id;
    private String item;
    /**
     * The entered reading is kept as text, and nothing here keeps it within minValue and maxValue
     * or among optionValues.
     */
    private String value;
    private String uiControl;
    private String minValue;
    private String maxValue;
    /**
     * This list and the alert list are null until set; the class creates no empty lists.
     */
    private ArrayList<OptionValue> optionValues;
    private String unit;
    private String frequency;
    private String duration;
    private String inputType;
    /**
     * A boxed Long, so it is null until set, and unboxing it to a long without a null check throws
     * NullPointerException.
     */
    private Long timemilliseconds;
    private String category;
    private ArrayList<Alert> alert;
    /**
     * Defaults to 0 and can only be set; nothing here derives it from value or the alert ranges.
     */
    private int alertFlag;

    /** A choice of an option control. */
    public class OptionValue implements Serializable {
        private String displayLabel;
        /**
         * Defaults to 0, so an option built without setId has id 0.
         */
        private int id;

        public String getDisplayLabel() {
            return displayLabel;
        }

        public void setDisplayLabel(String displayLabel) {
            this.displayLabel = displayLabel;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /** An alert range (entered values) or alert option (option controls). */
    public class Alert implements Serializable {
        /**
         * Bounds are text, so a range test has to parse them: with lowerBound "90", upperBound
         * "140" and value "150", a numeric test puts 150 above the range, but a text comparison
         * would order "150" before "90".
         */
        private String lowerBound;
        private String upperBound;
        private String alertName;
        /**
         * Defaults to 0 until setId is called.
         */
        private int id;

        public String getLowerBound() {
            return lowerBound;
        }

        public void setLowerBound(String lowerBound) {
            this.lowerBound = lowerBound;
        }

        public String getUpperBound() {
            return upperBound;
        }

        public void setUpperBound(String upperBound) {
            this.upperBound = upperBound;
        }

        public String getAlertName() {
            return alertName;
        }

        public void setAlertName(String alertName) {
            this.alertName = alertName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUiControl() {
        return uiControl;
    }

    public void setUiControl(String uiControl) {
        this.uiControl = uiControl;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public ArrayList<OptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<OptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public Long getTimemilliseconds() {
        return timemilliseconds;
    }

    public void setTimemilliseconds(Long timemilliseconds) {
        this.timemilliseconds = timemilliseconds;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<Alert> getAlert() {
        return alert;
    }

    public void setAlert(ArrayList<Alert> alert) {
        this.alert = alert;
    }

    public void setAlertFlag(int alertFlag) {
        this.alertFlag = alertFlag;
    }
}
