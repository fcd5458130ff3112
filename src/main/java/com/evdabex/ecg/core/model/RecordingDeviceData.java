/*
 * Serializable holder for the details of the device a recording came from: hardware type, hardware
 * and firmware revisions, serial number and battery level. Gson's @SerializedName annotations tie
 * each field and enum constant to a snake_case JSON key. Renaming a Java field therefore leaves
 * the JSON form unchanged, but editing an annotation changes it. Every field can be null, and the
 * holder does no validation.
 */
package com.evdabex.ecg.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordingDeviceData implements Serializable {
    @SerializedName("hardware_type")
    private HardwareType hardwareType;

    @SerializedName("hardware_revision")
    private String hardwareRevision;

    @SerializedName("firmware_revision")
    private String firmwareRevision;

    @SerializedName("serial_number")
    private String serialNumber;

    /**
     * A boxed Float, so it stays null when no battery level was set or read.
     */
    @SerializedName("battery_level")
    private Float batteryLevel;

    /**
     * In JSON these appear as the lowercase names below, not as the constant names. UNSPECIFIED is
     * a real value and differs from a null field.
     */
    public enum HardwareType {
        @SerializedName("kardia_mobile")
        KARDIA_MOBILE,
        @SerializedName("kardia_band")
        KARDIA_BAND,
        @SerializedName("triangle")
        TRIANGLE,
        @SerializedName("omron_complete")
        OMRON_COMPLETE,
        @SerializedName("unspecified")
        UNSPECIFIED
    }

    /**
     * Leaves every field null.
     */
    public RecordingDeviceData() {
        // empty
    }

    /**
     * The copy has its own fields but shares the same String, Float and enum values, which cannot
     * be changed. A null argument throws NullPointerException.
     */
    public RecordingDeviceData(RecordingDeviceData another) {
        this.hardwareType = another.hardwareType;
        this.hardwareRevision = another.hardwareRevision;
        this.firmwareRevision = another.firmwareRevision;
        this.serialNumber = another.serialNumber;
        this.batteryLevel = another.batteryLevel;
    }

    public Float getBatteryLevel() {
        return batteryLevel;
    }

    public void setHardwareType(HardwareType hardwareType) {
        this.hardwareType = hardwareType;
    }

    public void setBatteryLevel(Float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public void setSerialNumber(String serial) {
        this.serialNumber = serial;
    }

    public HardwareType getHardwareType() {
        return hardwareType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        // Strings are shown in quotes, so a missing one prints as 'null'. The serial number is
        // included in the output.
        return "RecordingDeviceData{" +
                "hardwareType=" + hardwareType +
                ", hardwareRevision='" + hardwareRevision + '\'' +
                ", firmwareRevision='" + firmwareRevision + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", batteryLevel=" + batteryLevel +
                '}';
    }
}
