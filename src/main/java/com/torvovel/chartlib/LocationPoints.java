package com.torvovel.chartlib;

/** Left and bottom of the bar area, in pixels, as found at its first layout. */
public class LocationPoints {
    private final int x;
    private final int y;

    public LocationPoints(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
