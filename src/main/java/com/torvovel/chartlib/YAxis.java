/*
 * Holds one y-axis label string, which is null until the constructor or setyAxisLevel supplies it.
 */
package com.torvovel.chartlib;

public class YAxis {
    private String yAxisLevel;

    public YAxis() {
    }

    public YAxis(String yAxisLevel) {
        this.yAxisLevel = yAxisLevel;
    }

    public String getyAxisLevel() {
        return yAxisLevel;
    }

    public void setyAxisLevel(String yAxisLevel) {
        this.yAxisLevel = yAxisLevel;
    }
}
