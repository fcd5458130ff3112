/*
 * Serializable value describing how one calendar date should look: a timestamp naming the day,
 * plus text and background colours, each given either as an int colour or as a hex string. The
 * adapter uses an int colour when it is non-zero and otherwise falls back to the hex string.
 */
package com.torvovel.esharapp.calanderView;

import java.io.Serializable;

public class CalendarDecoration implements Serializable{

    /**
     * Milliseconds passed to the Date constructor; only the local day, month and year decide which
     * cell matches.
     */
    private Long timeStamp;
    int textColor = 0;
    String hexTextColor = "";
    int backgroundColor;
    /**
     * Unlike hexTextColor it defaults to null; the adapter's TextUtils.isEmpty check treats null
     * and empty alike.
     */
    String hexBackgrondColor;

    public CalendarDecoration() {
    }

    public CalendarDecoration(Long timeStamp, int textColor, String hexTextColor, int backgroundColor, String hexBackgrondColor) {
        this.timeStamp = timeStamp;
        this.textColor = textColor;
        this.hexTextColor = hexTextColor;
        this.backgroundColor = backgroundColor;
        this.hexBackgrondColor = hexBackgrondColor;
    }

    /**
     * Leaves both int colours at 0, so the adapter applies the hex strings.
     */
    public CalendarDecoration(Long timeStamp, String hexTextColor, String hexBackgrondColor) {
        this.timeStamp = timeStamp;
        this.hexTextColor = hexTextColor;
        this.hexBackgrondColor = hexBackgrondColor;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getHexTextColor() {
        return hexTextColor;
    }

    public void setHexTextColor(String hexTextColor) {
        this.hexTextColor = hexTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHexBackgrondColor() {
        return hexBackgrondColor;
    }

    public void setHexBackgrondColor(String hexBackgrondColor) {
        this.hexBackgrondColor = hexBackgrondColor;
    }
}
