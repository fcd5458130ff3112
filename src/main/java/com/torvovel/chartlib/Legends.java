/*
 * Pairs a legend label with a color value. It implements Serializable so instances can go through
 * Java object serialization.
 */
package com.torvovel.chartlib;

import java.io.Serializable;

public class Legends implements Serializable {
    private String legendsName;
    /**
     * This is a boxed Integer, so it is null when the no-argument constructor is used and no color
     * is set.
     */
    private Integer color;

    public Legends() {
    }

    public Legends(String legendsName, Integer color) {
        this.legendsName = legendsName;
        this.color = color;
    }

    public String getLegendsName() {
        return legendsName;
    }

    public void setLegendsName(String legendsName) {
        this.legendsName = legendsName;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }
}
