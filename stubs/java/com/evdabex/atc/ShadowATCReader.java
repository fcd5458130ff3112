/*
 * Parses the whole recording file once in init into fields that the other methods just return; the
 * status stays at bad format unless the header is "ATC1" and every lead's samples are read, and it
 * becomes file-not-found when the file can't be read.
 */
package com.evdabex.atc;

import com.evdabex.ecg.core.buffer.PacketBuffer;
import com.evdabex.ecgcore.BeatSeries;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the native half of ATCReader (its JNI library can't be had): a Robolectric shadow
 * (registered in src/test/resources/robolectric.properties) that implements the native methods
 * in Java. It reads recording files in the layout RecordingController writes: "ATC1", version,
 * sample rate, mains Hz, resolution, filter flags, lead count, UUID (36), date (29), recorder
 * software (16) and hardware (16), phone model (32) and id (36), length-prefixed device data,
 * then per lead the sample count and the 16-bit samples, all little-endian.
 */
@Implements(ATCReader.class)
public class ShadowATCReader {
    private static final int STATUS_OK = 0;
    private static final int STATUS_FILE_NOT_FOUND = 1;
    private static final int STATUS_BAD_FORMAT = 2;

    private int status = STATUS_BAD_FORMAT;
    private int version;
    private int sampleRate;
    private int mainsFrequency;
    private int resolution;
    private int flags;
    private String uuid;
    private String date;
    private String software;
    private String hardware;
    private String phoneModel;
    private String phoneId;
    private String deviceData;
    private short[][] leads = new short[0][];

    @Implementation
    protected void init(String atcPath) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(atcPath).toPath());
        } catch (IOException e) {
            status = STATUS_FILE_NOT_FOUND;
            return;
        }
        PacketBuffer in = PacketBuffer.allocate(bytes.length);
        if (in == null || bytes.length < 4) {
            return;
        }
        in.writeBytes(bytes);
        in.reset();
        try {
            if (!"ATC1".equals(in.readString(4))) {
                return;
            }
            version = in.readUint16();
            sampleRate = in.readUint16();
            mainsFrequency = in.readUint16();
            resolution = in.readUint16();
            flags = in.readUnsignedByte();
            int leadCount = in.readUnsignedByte();
            uuid = in.readString(36);
            date = in.readString(29);
            software = in.readString(16);
            hardware = in.readString(16);
            phoneModel = in.readString(32);
            phoneId = in.readString(36);
            deviceData = in.readString(in.readUint16());
            leads = new short[leadCount][];
            for (int lead = 0; lead < leadCount; lead++) {
                int count = (int) in.readUint32();
                if (in.getPosition() + 2L * count > bytes.length) {
                    return;
                }
                leads[lead] = new short[count];
                for (int i = 0; i < count; i++) {
                    leads[lead][i] = (short) in.readUint16();
                }
            }
            status = STATUS_OK;
        } catch (ArrayIndexOutOfBoundsException truncated) {
            leads = new short[0][];
        }
    }

    @Implementation
    protected int nativeReadStatus() {
        return status;
    }

    @Implementation
    protected boolean readSucceeded() {
        return status == STATUS_OK;
    }

    @Implementation
    protected void dispose() {
        leads = new short[0][];
    }

    @Implementation
    protected String recordingUUID() {
        return uuid;
    }

    @Implementation
    protected String dateRecorded() {
        return date;
    }

    @Implementation
    protected String recorderSoftware() {
        return software;
    }

    @Implementation
    protected String recorderHardware() {
        return hardware;
    }

    @Implementation
    protected String phoneModel() {
        return phoneModel;
    }

    @Implementation
    protected String phoneUUID() {
        return phoneId;
    }

    @Implementation
    protected int atcVersion() {
        return version;
    }

    @Implementation
    protected char flags() {
        return (char) flags;
    }

    @Implementation
    protected boolean enhancedFiltered() {
        return (flags & 1) != 0;
    }

    @Implementation
    protected boolean notchMainsFiltered() {
        return (flags & 2) != 0;
    }

    @Implementation
    protected boolean mainsFiltered() {
        return (flags & 4) != 0;
    }

    @Implementation
    protected boolean baselineFiltered() {
        return (flags & 8) != 0;
    }

    @Implementation
    protected int resolution() {
        return resolution;
    }

    @Implementation
    protected String deviceData() {
        return deviceData;
    }

    @Implementation
    protected int numLeads() {
        return leads.length;
    }

    @Implementation
    protected int nativeMainsFrequency() {
        return mainsFrequency;
    }

    @Implementation
    protected int nativeSampleRate() {
        return sampleRate;
    }

    @Implementation
    protected int nativeGetECGSampleCount(int lead) {
        return lead < leads.length ? leads[lead].length : 0;
    }

    @Implementation
    protected short[] nativeGetECGSamples(int lead) {
        return lead < leads.length ? leads[lead].clone() : new short[0];
    }

    /** The files hold no average beat or beat annotations. */
    @Implementation
    protected int nativeGetAverageBeatSampleCount(int lead) {
        return 0;
    }

    @Implementation
    protected short[] nativeGetAverageBeat(int lead) {
        return new short[0];
    }

    @Implementation
    protected int annotationCount() {
        return 0;
    }

    @Implementation
    protected BeatSeries annotations() {
        return new BeatSeries(new int[0]);
    }
}
