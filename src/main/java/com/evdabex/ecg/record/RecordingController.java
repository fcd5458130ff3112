/*
 * Runs one session driven by MonitorConnection callbacks. start stores the config, view model and
 * listener, then connects. onConnected sizes the sample buffer and sets LISTENING, and onSamples
 * fills it, switching to CAPTURING on the first batch. A full buffer or onStreamEnded calls
 * finishRecording, which turns the bytes back into samples, writes both files into a UUID folder,
 * runs the AI pipeline and passes the built EvdaBexEcg to the listener. Faults, connection errors
 * and save failures all reach the listener through reportError.
 */
package com.evdabex.ecg.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evdabex.ai.AiManager;
import com.evdabex.ai.AnalysisResult;
import com.evdabex.ai.SignalUtils;
import com.evdabex.api.DeviceIdProvider;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.RecordApi;
import com.evdabex.ecg.core.buffer.PacketBuffer;
import com.evdabex.ecg.core.model.RecordingDeviceData;
import com.evdabex.ecgcore.SampleRate;
import com.evdabex.universal_monitor.MonitorConnection;
import com.evdabex.universal_monitor.bluetooth.BluetoothDeviceConnectionError;
import com.google.gson.Gson;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.UUID;

import timber.log.Timber;

/**
 * One recording session: connects to the recorder, buffers its 300 Hz stream for 30 s (or until
 * the stream ends), then writes the original and the enhanced signal to the recording's files,
 * analyses it and hands the finished EvdaBexEcg to the listener.
 */
public class RecordingController extends ContextHolder implements ConverterDependencies, MonitorConnection.Listener {
    /**
     * Together with MonitorConnection.SAMPLE_RATE_HZ this sets the buffer size in onConnected.
     */
    static final int RECORDING_SECONDS = 30;
    /**
     * Mains frequency given to the filter for the enhanced signal and stored in each file header.
     */
    static final int MAINS_HZ = 50;

    private final MonitorConnection connection = new MonitorConnection();
    private RecordingConfig config;
    private RecordingViewModel viewModel;
    private RecordEkgListener listener;
    private PacketBuffer buffer;
    private RecordingDeviceData deviceData;
    private String bluetoothAddress;
    private long startedAtMs;
    /**
     * Set by start and never cleared, so a recreated activity rebinds its listener instead of
     * starting a second session.
     */
    private boolean started;

    public RecordingController() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public SharedPreferences getSettings() {
        // Private preferences named evdabex.sdk in the context held by ContextHolder.
        return context.getSharedPreferences("evdabex.sdk", Context.MODE_PRIVATE);
    }

    boolean isStarted() {
        return started;
    }

    /**
     * Used by a recreated RecordingActivity so that callbacks reach the live activity.
     */
    void setListener(RecordEkgListener listener) {
        this.listener = listener;
    }

    void start(RecordingConfig config, RecordingViewModel viewModel, RecordEkgListener listener) {
        this.config = config;
        this.viewModel = viewModel;
        this.listener = listener;
        started = true;
        // Installs the AI manager if absent; finishRecording relies on AiManager.getInstance()
        // being non-null.
        if (AiManager.getInstance() == null) {
            AiManager.install(context);
        }
        recordEvent("recording_started");
        connection.connect(this);
    }

    /**
     * Reconnects with the stored config and listener; onConnected then allocates a fresh buffer,
     * dropping samples from the failed attempt.
     */
    void retry() {
        connection.connect(this);
    }

    void stop() {
        connection.disconnect();
    }

    @Override
    public void onConnected(RecordingDeviceData deviceData, String bluetoothAddress) {
        this.deviceData = deviceData;
        this.bluetoothAddress = bluetoothAddress;
        // Publishes the connected recorder's details for the fragments, using the leads and
        // display name from the config.
        viewModel.getDeviceState().device = new EvdaBexEcgConverter(this)
                .toRecordingDeviceInfo(deviceData, config.deviceLeads, config.selectedDevice.getDisplayName());
        // Capacity in bytes, two per 16-bit sample: at 300 Hz this is 30 × 300 × 2 = 18,000 bytes,
        // or 9,000 samples.
        buffer = PacketBuffer.allocate(RECORDING_SECONDS * MonitorConnection.SAMPLE_RATE_HZ * 2);
        viewModel.setCaptureState(RecordingViewModel.CaptureState.LISTENING);
    }

    @Override
    public void onSamples(short[] samples) {
        // Position zero marks the first batch since connecting, so the start time is taken when
        // samples arrive, not at connection.
        if (buffer.getPosition() == 0) {
            startedAtMs = System.currentTimeMillis();
            viewModel.setCaptureState(RecordingViewModel.CaptureState.CAPTURING);
        }
        for (short sample : samples) {
            buffer.writeShort(sample);
        }
        // Once the buffer is full the link is closed before saving, so no further batches are
        // written.
        if (!buffer.hasRemaining()) {
            connection.disconnect();
            finishRecording();
        }
    }

    @Override
    public void onStreamEnded() {
        // A stream that ends early is saved with whatever was buffered, possibly shorter than 30
        // s.
        finishRecording();
    }

    @Override
    public void onFault(String fault) {
        RecordingError error = RecordingError.fromValue(fault);
        // Fault strings for which RecordingError.fromValue returns null are reported as UNKNOWN.
        reportError(error != null ? error : RecordingError.UNKNOWN);
    }

    @Override
    public void onConnectionError(BluetoothDeviceConnectionError error) {
        Timber.w(new DeviceConnectionException(error), "Recorder connection failed: %s", error);
        reportError(RecordingError.TRIANGLE_CONNECTION);
    }

    private void reportError(RecordingError error) {
        recordEvent("recording_error");
        listener.onRecordError(error);
    }

    private void finishRecording() {
        // The position counts bytes, so halving it gives the sample count; it is read before
        // reset, after which the reads start again at the first sample.
        int count = buffer.getPosition() / 2;
        short[] raw = new short[count];
        buffer.reset();
        for (int i = 0; i < count; i++) {
            // Each value comes back as unsigned 16-bit; the cast restores the sign, e.g. 65535
            // becomes -1.
            raw[i] = (short) buffer.readUint16();
        }
        String uuid = UUID.randomUUID().toString();
        // Each recording gets its own folder named by a fresh random UUID, which also goes into
        // both file headers.
        File dir = new File(new File(context.getFilesDir(), "evdabex/recordings"), uuid);
        try {
            // If the folder is missing and mkdirs fails, the save stops here and lands in the
            // catch below.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File original = new File(dir, EvdaBexEcg.ORIGINAL_FILE);
            File enhanced = new File(dir, EvdaBexEcg.ENHANCED_FILE);
            writeRecordingFile(original, uuid, raw, SampleRate.RATE_300_HZ, false);
            // The enhanced file holds the signal filtered for 50 Hz mains, written with
            // RATE_500_HZ and the filter flags set.
            writeRecordingFile(enhanced, uuid, SignalUtils.filterSignal(raw, MAINS_HZ), SampleRate.RATE_500_HZ, true);

            // Analysis reads the original file and writes its output to an analysis folder beside
            // the two files.
            AnalysisResult analysis = AiManager.getInstance().getComponent().getPipeline()
                    .analyze(original.getPath(), new File(dir, "analysis").getPath());

            RecordResult result = new RecordResult(uuid);
            result.setOriginalPath(original.getPath());
            result.setEnhancedPath(enhanced.getPath());
            result.setDateTimeUtcMillis(startedAtMs);
            // Offset in milliseconds at the start instant, so summer time is included; a zone at
            // UTC+2 gives 7,200,000.
            result.setTimezoneOffset(TimeZone.getDefault().getOffset(startedAtMs));
            result.setLeadsConfig(config.deviceLeads);
            result.setRecordingDevice(deviceData);
            result.setDeviceBluetoothAddress(bluetoothAddress);
            result.setInverted(analysis.isInverted());
            // Heart rate is set only when the analysis produced one.
            if (analysis.getHeartRate() != null) {
                result.setAverageHeartRate(analysis.getHeartRate());
            }
            EvdaBexEcg ecg = new EvdaBexEcgConverter(this).createEcg(result, analysis, new RecordingContext(dir), config);
            recordEvent("recording_completed");
            listener.onRecordCompleted(ecg);
        } catch (Exception e) {
            Timber.e(e, "Recording could not be saved");
            reportError(RecordingError.UNKNOWN);
        }
    }

    /**
     * Recording file, little-endian: "ATC1", version, sample rate, mains Hz, resolution (nV per
     * count), filter flags, lead count, UUID (36), date (29), recorder software (16) and hardware
     * (16), phone model (32) and id (36), device data as length-prefixed JSON, then per lead the
     * sample count and the 16-bit samples.
     */
    private void writeRecordingFile(File file, String uuid, short[] samples, SampleRate rate, boolean enhanced) throws IOException {
        // Its character length is used both as the length prefix and as the written width.
        String device = new Gson().toJson(deviceData);
        // Sized from the fixed header widths, the JSON length and two bytes per sample.
        PacketBuffer out = PacketBuffer.allocate(4 + 2 * 5 + 2 + 36 + 29 + 16 + 16 + 32 + 36 + 2 + device.length() + 4 + samples.length * 2);
        out.writeString("ATC1", 4);
        out.writeUint16(1);
        out.writeUint16(rate.hz);
        out.writeUint16(MAINS_HZ);
        // Resolution of 1000 nV per count, one microvolt, matching ECGSignalATC.MV_PER_COUNT.
        out.writeUint16(1000);
        // enhanced: bit 0 enhanced, bit 1 mains notch, bit 3 baseline
        out.writeByte(enhanced ? 0x0b : 0);
        // Lead count is one: the whole recording is a single lead.
        out.writeByte(1);
        // Each string is given a fixed width here, so every header field has a set size.
        out.writeString(uuid, 36);
        out.writeString(DateTimeUtils.formatDateTime(new DateTime(startedAtMs)), 29);
        out.writeString("evdabex-sdk", 16);
        out.writeString(String.valueOf(deviceData.getHardwareType()), 16);
        out.writeString(Build.MODEL, 32);
        out.writeString(DeviceIdProvider.getDeviceId(context), 36);
        out.writeUint16(device.length());
        out.writeString(device, device.length());
        out.writeUint32(samples.length);
        for (short sample : samples) {
            out.writeShort(sample);
        }
        // try-with-resources closes the stream even if the write fails; only the bytes up to the
        // position are written, not the whole capacity.
        try (OutputStream stream = new FileOutputStream(file)) {
            stream.write(out.getData(), 0, out.getPosition());
        }
    }

    /**
     * Events are dropped when RecordApi has no instance.
     */
    private static void recordEvent(String type) {
        if (RecordApi.getInstance() != null) {
            RecordApi.getInstance().recordEvent(type);
        }
    }
}
