/*
 * Describes one blood-pressure band: the systolic and diastolic ranges as text, a status label,
 * and numeric bounds parsed from that text. bpRanges turns a JSON array into a list of these
 * bands. Gson fills the text fields, and then each range string is split on "-" to set the minimum
 * and, when present, the maximum. Any bound that is not set keeps the defaults of 0 and
 * Double.MAX_VALUE, so an unparsed band spans every reading.
 */
package com.torvovel.esharapp.newdashboardui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;

public class BPRange implements Serializable {
    private String systolic;
    private String diastolic;
    private String status;
    /**
     * These defaults apply with the text-only constructors, and in bpRanges when a range string
     * has no upper part.
     */
    private double sysMin = 0;
    private double sysMax = Double.MAX_VALUE;
    private double dysMin = 0;
    private double dysMax = Double.MAX_VALUE;

    public BPRange(){
    }
    public BPRange(String systolic, String diastolic, String status){
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.status = status;
    }

    public BPRange(String systolic, String diastolic, String status, double sysMin, double sysMax, double dysMin, double dysMax) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.status = status;
        this.sysMin = sysMin;
        this.sysMax = sysMax;
        this.dysMin = dysMin;
        this.dysMax = dysMax;
    }

    public double getSysMin() {
        return sysMin;
    }

    public void setSysMin(double sysMin) {
        this.sysMin = sysMin;
    }

    public double getSysMax() {
        return sysMax;
    }

    public void setSysMax(double sysMax) {
        this.sysMax = sysMax;
    }

    public double getDysMin() {
        return dysMin;
    }

    public void setDysMin(double dysMin) {
        this.dysMin = dysMin;
    }

    public double getDysMax() {
        return dysMax;
    }

    public void setDysMax(double dysMax) {
        this.dysMax = dysMax;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Works only on its arguments and ignores this object's own fields. A null systolic or
     * diastolic string, or a part that is not a number, throws and abandons the whole list.
     */
    public ArrayList<BPRange> bpRanges(JsonArray resultsArray, Gson gson) {
        ArrayList<BPRange> bpRangeList = new ArrayList<>();
        for (JsonElement jsonElement : resultsArray) {
            BPRange bpRange = gson.fromJson(jsonElement, BPRange.class);
            // ranges come as "min-max" or just "min"; a missing max stays unbounded
            String[] sysRange = bpRange.getSystolic().split("-");
            String[] dysRange = bpRange.getDiastolic().split("-");
            // For "120-129" the parts are 120 and 129; for "180" only sysMin becomes 180, and
            // sysMax stays Double.MAX_VALUE.
            bpRange.setSysMin(Double.parseDouble(sysRange[0]));
            bpRange.setDysMin(Double.parseDouble(dysRange[0]));
            if (sysRange.length > 1) {
                bpRange.setSysMax(Double.parseDouble(sysRange[1]));
            }
            if (dysRange.length > 1) {
                bpRange.setDysMax(Double.parseDouble(dysRange[1]));
            }
            bpRangeList.add(bpRange);
        }
        return bpRangeList;
    }
}
