/*
 * Mutable, Serializable holder for one finished recording: device data and Bluetooth address,
 * paths to the original and enhanced files, timing, lead configuration, inversion, a voice flag
 * and average heart rate. Only the local recording ID is set at construction; every other field is
 * filled through setters and keeps its Java default (null, false or 0) until then. Java
 * serialization covers every field, so RecordingDeviceData must be serializable for an instance to
 * be written.
 */
package com.evdabex.ecg.record;

import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.core.model.RecordingDeviceData;

import java.io.Serializable;

public class RecordResult implements Serializable {
	
	RecordingDeviceData recordingDevice;
	String deviceBluetoothAddress;
	String originalPath;
	String enhancedPath;
	String localRecordingId;
	boolean inverted;
	long dateTimeUtcMillis;
	int timezoneOffset;
	LeadCount leadsConfig;
	boolean voiceEnabled;
	float averageHeartRate;


	/**
	 * The parameter is stored as given, including null.
	 */
	public RecordResult(String localRecordingID) {
	    this.localRecordingId = localRecordingID;
    }

    public float getAverageHeartRate() {
		return averageHeartRate;
	}

	public void setAverageHeartRate(float averageHeartRate) {
		this.averageHeartRate = averageHeartRate;
	}

	public void setTimezoneOffset(int timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public void setDateTimeUtcMillis(long dateTimeUtcMillis) {
		this.dateTimeUtcMillis = dateTimeUtcMillis;
	}


	public void setLeadsConfig(LeadCount leadsConfig) {
		this.leadsConfig = leadsConfig;
	}

    public void setRecordingDevice(RecordingDeviceData dd) {
        this.recordingDevice = dd;
    }


    public void setDeviceBluetoothAddress(String bluetoothAddress) {
		this.deviceBluetoothAddress = bluetoothAddress;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public long getDateTimeUtcMillis() {
		return dateTimeUtcMillis;
	}

	public void setEnhancedPath(String enhancedPath) {
		this.enhancedPath = enhancedPath;
	}

	/**
	 * This setter and isVoiceEnabled are package-private, so only classes in this package can
	 * change or read the voice flag.
	 */
	void setVoiceEnabled(boolean voiceEnabled) {
		this.voiceEnabled = voiceEnabled;
	}


	public String getDeviceBluetoothAddress() {
		return deviceBluetoothAddress;
	}


	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}


	public String getEnhancedPath() {
		return enhancedPath;
	}

	public LeadCount getLeadsConfig() {
		return leadsConfig;
	}

	public String getLocalRecordingId() {
	    return localRecordingId;
    }

	public String getOriginalPath() {
		return originalPath;
	}

    public RecordingDeviceData getRecordingDevice() {
        return recordingDevice;
    }

    public int getTimezoneOffset() {
		return timezoneOffset;
	}

	public boolean isInverted() {
		return inverted;
	}

	boolean isVoiceEnabled() {
		return voiceEnabled;
	}

	@Override
	public String toString() {
		// Covers every field; the first label reads recordingDeviceData although the field is
		// named recordingDevice.
		return "RecordResult{" +
				"recordingDeviceData=" + recordingDevice +
				", deviceBluetoothAddress='" + deviceBluetoothAddress + '\'' +
				", originalPath='" + originalPath + '\'' +
				", enhancedPath='" + enhancedPath + '\'' +
				", localRecordingID='" + localRecordingId + '\'' +
				", inverted=" + inverted +
				", dateTimeUtcMillis=" + dateTimeUtcMillis +
				", leadsConfig=" + leadsConfig +
				", voiceEnabled=" + voiceEnabled +
				", timezoneOffset=" + timezoneOffset +
				", averageHeartRate=" + averageHeartRate +
				'}';
	}
}
