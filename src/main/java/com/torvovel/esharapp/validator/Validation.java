package com.torvovel.esharapp.validator;

import com.torvovel.esharapp.model.PriscriptionModelItem;

/**
 * Checks on values typed or received as text.
 */
public class Validation {

    /** True for a plain decimal number such as "12", "-3" or "4.50" (no exponent, no spaces). */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    /** True when value lies within min..max, both ends included. */
    public static boolean isValueValid(float value, float min, float max) {
        return value >= min && value <= max;
    }

    /**
     * Alert id of a blood pressure reading: 1 when high (systolic 140 or more, or diastolic 90 or
     * more), 2 when low (systolic under 90, or diastolic under 60), else 0.
     */
    public static int getBPFlactuatingAlert(float systolic, float diastolic) {
        if (systolic >= 140 || diastolic >= 90) {
            return 1;
        }
        if (systolic < 90 || diastolic < 60) {
            return 2;
        }
        return 0;
    }

    /** 1 when the reading raises a blood pressure alert, else 0. */
    public static int getBPFlactuatingAlertFlag(float systolic, float diastolic) {
        return getBPFlactuatingAlert(systolic, diastolic) != 0 ? 1 : 0;
    }

    /** Id of the item's alert that its entered value falls into, else 0. */
    public static int getOtherAlert(PriscriptionModelItem item) {
        PriscriptionModelItem.Alert alert = matchingAlert(item.getValue(), item);
        return alert == null ? 0 : alert.getId();
    }

    /** 1 when value falls into one of the item's alerts, else 0. */
    public static int getAlertStatus(String value, PriscriptionModelItem item) {
        return matchingAlert(value, item) != null ? 1 : 0;
    }

    /**
     * An alert with bounds matches a number between lowerBound and upperBound (a missing bound is
     * open); an alert without bounds is an option alert and matches a value whose first part
     * ("3" of "3,other text") is its id, or whose text is its name.
     */
    private static PriscriptionModelItem.Alert matchingAlert(String value, PriscriptionModelItem item) {
        if (value == null || item.getAlert() == null) {
            return null;
        }
        String first = value.split(",")[0].trim();
        for (PriscriptionModelItem.Alert alert : item.getAlert()) {
            boolean hasLower = isNumeric(alert.getLowerBound());
            boolean hasUpper = isNumeric(alert.getUpperBound());
            if (hasLower || hasUpper) {
                if (isNumeric(first)) {
                    double number = Double.parseDouble(first);
                    if ((!hasLower || number >= Double.parseDouble(alert.getLowerBound()))
                            && (!hasUpper || number <= Double.parseDouble(alert.getUpperBound()))) {
                        return alert;
                    }
                }
            } else if (first.equals(String.valueOf(alert.getId())) || first.equalsIgnoreCase(alert.getAlertName())) {
                return alert;
            }
        }
        return null;
    }
}
