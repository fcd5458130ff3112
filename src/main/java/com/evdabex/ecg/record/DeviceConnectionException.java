/*
 * Checked exception that carries a BluetoothDeviceConnectionError, which callers read back through
 * getError(); it sets no message and no cause.
 */
package com.evdabex.ecg.record;

import com.evdabex.universal_monitor.bluetooth.BluetoothDeviceConnectionError;

class DeviceConnectionException extends Exception {

    private final BluetoothDeviceConnectionError error;

    DeviceConnectionException(BluetoothDeviceConnectionError error) {
        this.error = error;
    }

    BluetoothDeviceConnectionError getError() {
        return error;
    }
}
