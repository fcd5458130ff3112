package com.torvovel.esharapp.newdashboardui;

import java.io.Serializable;

/**
 * One band or bar of a dashboard chart: its label, value range, colour (hex text such as
 * "#C00000"), average, count and position. Lists of them are read from the "range" JSON.
 */
public class DashboardColorDetail implements Serializable {

    private String label;
    private String labelValue;
    private String min;
    private String max;
    private String color;
    private String avgValue;
    private int count;
    private int index;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
