/*
 * Holds one x-axis label string. The setter named setyAxisLevel writes this same xAxisLevel field.
 */
package com.torvovel.chartlib;

public class XAxis {
    private String xAxisLevel;

    public XAxis() {
    }

    public XAxis(String xAxisLevel) {
        this.xAxisLevel = xAxisLevel;
    }

    public String getxAxisLevel() {
        return xAxisLevel;
    }

    public void setyAxisLevel(String yAxisLevel) {
        this.xAxisLevel = yAxisLevel;
    }
}
