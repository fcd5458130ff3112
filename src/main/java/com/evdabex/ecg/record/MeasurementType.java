/*
 * Lists four kinds of measurement: a plain one, resting heart rate, weight and blood pressure.
 */
package com.evdabex.ecg.record;

public enum MeasurementType {
    NORMAL,
    RESTING_HEART_RATE,
    WEIGHT,
    BLOOD_PRESSURE,
}
