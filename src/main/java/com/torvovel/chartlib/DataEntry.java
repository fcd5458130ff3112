/*
 * A plain mutable holder for one chart data point, with every value kept as a string: an x label,
 * up to two y values, a unit, a min and a max, plus one boolean flag. Each constructor fills more
 * of these fields than the one before it. Fields it does not set stay null, and the flag stays
 * false.
 */
package com.torvovel.chartlib;

public class DataEntry {
    private String xAxis;
    private String yAxisValue1;
    private String yAxisValue2;
    private String unit;
    private String min;
    private String max;
    /**
     * This stays false unless the seven-argument constructor or setValNone sets it.
     */
    private boolean isValNone;

    /**
     * Leaves every string field null, so callers must fill values through the setters before
     * reading them.
     */
    public DataEntry() {
    }


    public DataEntry(String xAxis, String yAxisValue1) {
        this.xAxis = xAxis;
        this.yAxisValue1 = yAxisValue1;
    }

    public DataEntry(String xAxis, String yAxisValue1, String yAxisValue2) {
        this.xAxis = xAxis;
        this.yAxisValue1 = yAxisValue1;
        this.yAxisValue2 = yAxisValue2;
    }

    /**
     * Min and max are stored as given. They are not parsed or compared against each other or
     * against the y values.
     */
    public DataEntry(String xAxis, String yAxisValue1, String yAxisValue2, String unit, String min, String max) {
        this.xAxis = xAxis;
        this.yAxisValue1 = yAxisValue1;
        this.yAxisValue2 = yAxisValue2;
        this.unit = unit;
        this.min = min;
        this.max = max;
    }

    public DataEntry(String xAxis, String yAxisValue1, String yAxisValue2, String unit, String min, String max, boolean isValNone) {
        this.xAxis = xAxis;
        this.yAxisValue1 = yAxisValue1;
        this.yAxisValue2 = yAxisValue2;
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.isValNone = isValNone;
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

    public String getxAxis() {
        return xAxis;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getyAxisValue1() {
        return yAxisValue1;
    }

    public void setyAxisValue1(String yAxisValue1) {
        this.yAxisValue1 = yAxisValue1;
    }

    public String getyAxisValue2() {
        return yAxisValue2;
    }

    public void setyAxisValue2(String yAxisValue2) {
        this.yAxisValue2 = yAxisValue2;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isValNone() {
        return isValNone;
    }

    public void setValNone(boolean valNone) {
        isValNone = valNone;
    }


}
