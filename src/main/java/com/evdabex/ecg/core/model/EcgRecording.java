/*
 * Read-only description of a stored ECG recording: its user, device, time, heart rate, flags,
 * rhythm, file path and metadata. It can also convert itself into Android ContentValues, the
 * key-value form used for database rows.
 */
package com.evdabex.ecg.core.model;

import android.content.ContentValues;

import java.util.Map;

import org.joda.time.DateTime;

public interface EcgRecording {

    String getUserId();
    String getDeviceSerial();
    DateTime getRecordedAt();
    float getHeartRate();
    String getSource();
    boolean isFavorite();
    boolean isValid();

    DeviceModel getRhythm();
    String getFilePath();
    Map<String, String> getMetadata();

    /**
     * Returns a unique identifier for the recording.
     */
    String getUuid();

    ContentValues toContentValues();
}
