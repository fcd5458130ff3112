/*
 * Two static lookup tables for vital-sign names. One maps a display name to a unit-of-measure id
 * as a string, the other maps a lower-cased name to a numeric vital id. Several spellings of the
 * same vital point to one value, so callers can look up any of those forms.
 */
package com.torvovel.esharapp.utils;

import java.util.Collections;
import java.util.HashMap;

public class EMRHashMapUtils {
    /**
     *
     * Vitals Units of Measurement Hash-Maps*/
   public final static HashMap<String, String> vitalsUOMIdMap = new HashMap<String, String>();
    static {
        // The keys here keep their original case, so a lookup must match both case and spacing.
        vitalsUOMIdMap.put("Temperature", "31");
        vitalsUOMIdMap.put("Pulse", "29");
        vitalsUOMIdMap.put("Height", "38");
        vitalsUOMIdMap.put("Weight", "28");
        // Respiratory Rate and RR share unit id 29 with Pulse.
        vitalsUOMIdMap.put("Respiratory Rate", "29");
        vitalsUOMIdMap.put("RR", "29");
        vitalsUOMIdMap.put("SpO2", "19");
        // The key ends with a space, so only a name that keeps that trailing space will find this
        // entry.
        vitalsUOMIdMap.put("Blood Group ",  "34");
        vitalsUOMIdMap.put("BSA", "40");
        vitalsUOMIdMap.put("BMI", "41");
        // The three blood pressure spellings share one id; the dotted form with a final period
        // appears only in the id table below.
        vitalsUOMIdMap.put("BP",  "27");
        vitalsUOMIdMap.put("Blood Pressure", "27");
        vitalsUOMIdMap.put("B.P",  "27");
        Collections.unmodifiableMap(vitalsUOMIdMap);
    }

    /**
     *
     * Vitals Id Hash-Maps*/
    public final static HashMap<String, Integer> vitalsIdMap = new HashMap<String, Integer>();
    static {
        // Every key is lower-cased when added, so callers must lower-case a name before looking it
        // up here.
        vitalsIdMap.put("Temperature".toLowerCase(), 49);
        vitalsIdMap.put("Pulse".toLowerCase(), 50);
        vitalsIdMap.put("Height".toLowerCase(), 51);
        vitalsIdMap.put("Weight".toLowerCase(), 52);
        // The name is listed with and without its space, and as RR, and all three give id 53.
        vitalsIdMap.put("RespiratoryRate".toLowerCase(), 53);
        vitalsIdMap.put("Respiratory Rate".toLowerCase(), 53);
        vitalsIdMap.put("RR".toLowerCase(), 53);
        vitalsIdMap.put("SpO2".toLowerCase(), 54);

        vitalsIdMap.put("Blood Group ".toLowerCase(), 1304);
        vitalsIdMap.put("BSA".toLowerCase(), 5753);
        vitalsIdMap.put("BMI".toLowerCase(), 5754);
        vitalsIdMap.put("BP".toLowerCase(), 9117);
        vitalsIdMap.put("Blood Pressure".toLowerCase(), 9117);
        vitalsIdMap.put("B.P".toLowerCase(), 9117);
        // Four blood pressure spellings all give id 9117.
        vitalsIdMap.put("B.P.".toLowerCase(), 9117);
        Collections.unmodifiableMap(vitalsIdMap);
    }

}
