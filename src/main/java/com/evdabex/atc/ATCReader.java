/*
 * Reads an .atc recording through native code. The constructor opens the file, readStatus and
 * readSucceeded report how that went, and the other methods return header text, filter flags,
 * format values, signals and beat annotations. Integer codes from native calls become
 * MainsFrequency, SampleRate and ATCStatus values, and leads are passed down by their code. Sample
 * arrays come back as shorts, wrapped with the recording's own sample rate, and finalize releases
 * the native side.
 */
package com.evdabex.atc;

import com.evdabex.ecgcore.BeatSeries;
import com.evdabex.ecgcore.ECGLead;
import com.evdabex.ecgcore.ECGSignal;
import com.evdabex.ecgcore.ECGSignalATC;
import com.evdabex.ecgcore.MainsFrequency;
import com.evdabex.ecgcore.SampleRate;

//////////////////////////////////////////////////
// ATCReader: access the contents of an .atc file
//////////////////////////////////////////////////
public class ATCReader
{
    /**
     * No Java line here reads or writes this field, so only the native methods can use it.
     */
    private long nativeHandle;

    //////////////////////////////////////////////////
    // ATCReader: opening, read status and disposal
    //////////////////////////////////////////////////
    private native void init(String atcPath);
    private native int nativeReadStatus();
    public ATCStatus readStatus() {return ATCStatus.fromInt(nativeReadStatus());}
    private native void dispose();

    /**
     * init runs inside the constructor, so the native state is set up before any other method can
     * be called on the object.
     */
    public ATCReader(String path) {init(path);}

    /**
     * dispose runs only when the collector finalizes the object, so native resources stay held
     * until then.
     */
    @Override
    protected void finalize() {dispose();}

    //////////////////////////////////////////////////
    // Header information
    //////////////////////////////////////////////////
    public native String recordingUUID();
    public native String dateRecorded();
    public native String recorderSoftware();
    public native String recorderHardware();
    public native String phoneModel();
    public native String phoneUUID();
    public native int atcVersion();

    //////////////////////////////////////////////////
    // Data description
    //////////////////////////////////////////////////
    public native char flags();
    public native boolean enhancedFiltered();
    public native boolean notchMainsFiltered();
    public native boolean mainsFiltered();
    public native boolean baselineFiltered();

    // Mains supply frequency
    public MainsFrequency mainsFrequency() {return MainsFrequency.fromInt(nativeMainsFrequency());}

    // Sample rate of recording
    public SampleRate sampleRate() {return SampleRate.fromInt(nativeSampleRate());}

    // Resolution of recording
    public native int resolution();

    public native String deviceData();

    // Number of leads
    public native int numLeads();

    //////////////////////////////////////////////////
    // Signal data
    //////////////////////////////////////////////////
    private native int nativeMainsFrequency();
    private native int nativeSampleRate();

    private native int nativeGetECGSampleCount(int lead);
    private native short[] nativeGetECGSamples(int lead);
    public int getECGSampleCount(ECGLead lead){return nativeGetECGSampleCount(lead.code);}
    public ECGSignal getECGSamples(ECGLead lead)
    {
        // Each call fetches a fresh native array and queries the native sample rate again.
        short[] samples = nativeGetECGSamples(lead.code);
        return new ECGSignalATC(samples, this.sampleRate());
    }

    //////////////////////////////////////////////////
    // Analysis data
    //////////////////////////////////////////////////
    private native int nativeGetAverageBeatSampleCount(int lead);
    private native short[] nativeGetAverageBeat(int lead);
    public int getAverageBeatSampleCount(ECGLead lead) {return nativeGetAverageBeatSampleCount(lead.code);}
    public ECGSignal getAverageBeat(ECGLead lead)
    {
        // Wrapped the same way as the ECG samples, so the average beat carries the recording's
        // sample rate.
        short[] samples = nativeGetAverageBeat(lead.code);
        return new ECGSignalATC(samples, this.sampleRate());
    }

    public native int annotationCount();
    public native BeatSeries annotations();

    public native boolean readSucceeded();
}
