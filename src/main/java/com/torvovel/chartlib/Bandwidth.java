package com.torvovel.chartlib;

/**
 * A horizontal band of the chart from start to end on the y axis (e.g. a normal range), drawn in
 * color with part transparency.
 */
public class Bandwidth {
    private final Integer start;
    private final Integer end;
    private final int color;

    public Bandwidth(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }
}
