package com.evdabex.universal_monitor.bluetooth;

/**
 * Stand-in for the recorder library's Bluetooth connection errors (the library can't be had):
 * the ways MonitorConnection can fail to reach the recorder.
 */
public enum BluetoothDeviceConnectionError {
    DEVICE_NOT_FOUND,
    CONNECTION_LOST
}
