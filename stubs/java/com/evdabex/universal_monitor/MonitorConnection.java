package com.evdabex.universal_monitor;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.ecg.core.model.RecordingDeviceData;
import com.evdabex.universal_monitor.bluetooth.BluetoothDeviceConnectionError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ECG recorder (the Triangle, its Bluetooth link and signal stream), which can't
 * be had here. It plays an ECG sample file as the recorder's stream: after connecting it sends
 * the file's samples in 100 ms packets at the recorder's 300 Hz, in real time on the main looper,
 * and reports the end of the stream when the file runs out.
 * <p>
 * Settings (system properties):
 * <ul>
 * <li>{@value #SAMPLE_FILE_PROPERTY}: path of the sample file, default {@value #DEFAULT_SAMPLE_FILE}.
 * Text, one raw sample per line as an integer count of 1 microvolt at 300 Hz; lines starting
 * with '#' are skipped.</li>
 * <li>{@value #FAULT_PROPERTY}: the name of a recording error (NFC_ON, LOCATION_PERMISSION,
 * TRIANGLE_BATTERY, MAINS_NOISE_EARLY, BLUETOOTH_OFF, ...); while set, the recorder reports that
 * fault on every connection instead of recording.</li>
 * </ul>
 * A sample file that can't be read counts as a recorder that can't be found.
 */
public class MonitorConnection {
    public static final String SAMPLE_FILE_PROPERTY = "evdabex.device.sampleFile";
    public static final String FAULT_PROPERTY = "evdabex.device.fault";
    public static final String DEFAULT_SAMPLE_FILE = "stubs/device/ecg-sample.txt";
    public static final int SAMPLE_RATE_HZ = 300;
    private static final int PACKET_MS = 100;
    private static final String ADDRESS = "00:00:00:00:00:01";

    public interface Listener {
        void onConnected(RecordingDeviceData deviceData, String bluetoothAddress);

        void onSamples(short[] samples);

        void onStreamEnded();

        void onFault(String fault);

        void onConnectionError(BluetoothDeviceConnectionError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public void connect(Listener listener) {
        disconnect();
        String fault = System.getProperty(FAULT_PROPERTY);
        if (fault != null && !fault.isEmpty()) {
            handler.post(() -> listener.onFault(fault));
            return;
        }
        short[] samples;
        try {
            samples = readSampleFile(new File(System.getProperty(SAMPLE_FILE_PROPERTY, DEFAULT_SAMPLE_FILE)));
        } catch (IOException | NumberFormatException e) {
            handler.post(() -> listener.onConnectionError(BluetoothDeviceConnectionError.DEVICE_NOT_FOUND));
            return;
        }
        connected = true;
        RecordingDeviceData deviceData = new RecordingDeviceData();
        deviceData.setHardwareType(RecordingDeviceData.HardwareType.TRIANGLE);
        deviceData.setSerialNumber("STAND-IN-0001");
        deviceData.setFirmwareRevision("stand-in");
        deviceData.setHardwareRevision("stand-in");
        deviceData.setBatteryLevel(1f);
        handler.post(() -> listener.onConnected(deviceData, ADDRESS));

        int packet = SAMPLE_RATE_HZ * PACKET_MS / 1000;
        handler.postDelayed(new Runnable() {
            int position;

            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                int count = Math.min(packet, samples.length - position);
                short[] chunk = new short[count];
                System.arraycopy(samples, position, chunk, 0, count);
                position += count;
                listener.onSamples(chunk);
                if (!connected) {
                    return;
                }
                if (position >= samples.length) {
                    connected = false;
                    listener.onStreamEnded();
                } else {
                    handler.postDelayed(this, PACKET_MS);
                }
            }
        }, PACKET_MS);
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    private static short[] readSampleFile(File file) throws IOException {
        List<Short> values = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    values.add(Short.parseShort(line));
                }
            }
        }
        short[] samples = new short[values.size()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = values.get(i);
        }
        return samples;
    }
}
