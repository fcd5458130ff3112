/*
 * Parcelable value describing how a recording is set up: the chosen device model, its lead count
 * and whether triangle connections are restricted. equals and hashCode use all three fields.
 * Parcelling writes the flag as a byte, then each enum as its ordinal with -1 for null, and the
 * Parcel constructor reads them back in that same order.
 */
package com.evdabex.ecg.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdabex.ecg.core.model.DeviceModel;
import com.evdabex.ecg.core.model.LeadCount;

import java.util.Objects;

public final class RecordingConfig implements Parcelable {
    public final DeviceModel selectedDevice;
    public final LeadCount deviceLeads;

    /**
     * The only mutable field; changing it after the object is stored as a hash key changes its
     * hashCode.
     */
    public boolean restrictTriangleConnection;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		RecordingConfig that = (RecordingConfig) o;
		return restrictTriangleConnection == that.restrictTriangleConnection &&
				selectedDevice == that.selectedDevice &&
				deviceLeads == that.deviceLeads;
	}

	@Override
	public int hashCode() {

		return Objects.hash(selectedDevice, deviceLeads, restrictTriangleConnection);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public RecordingConfig(DeviceModel selectedDevice, LeadCount deviceLeads, boolean restrictTriangleConnection) {
        this.selectedDevice = selectedDevice;
        this.deviceLeads = deviceLeads;
        this.restrictTriangleConnection = restrictTriangleConnection;
    }

	@Override public String toString() {
		return "RecordingConfig{" +
				"selectedDevice=" + selectedDevice +
				", deviceLeads=" + deviceLeads +
				", restrictTriangleConnection=" + restrictTriangleConnection +
				'}';
	}

	protected RecordingConfig(Parcel in) {
        // Reads must follow writeToParcel's order exactly: flag byte, device ordinal, lead
        // ordinal.
        restrictTriangleConnection = in.readByte() != 0;
        int selectedDeviceValue = in.readInt();
        if (selectedDeviceValue >= 0) {
            // The ordinal indexes values(), so reordering the enum between writing and reading
            // yields a different constant, and an ordinal past the end throws.
            selectedDevice = DeviceModel.values()[selectedDeviceValue];
        } else {
            selectedDevice = null;
        }
		int deviceLeadsValue = in.readInt();
		if (deviceLeadsValue >= 0) {
			deviceLeads = LeadCount.values()[deviceLeadsValue];
		} else {
			deviceLeads = null;
		}
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (restrictTriangleConnection ? 1 : 0));
        if (selectedDevice != null) {
            dest.writeInt(selectedDevice.ordinal());
        } else {
            // -1 marks null because an ordinal is never negative.
            dest.writeInt(-1);
        }
		if (deviceLeads != null) {
			dest.writeInt(deviceLeads.ordinal());
		} else {
			dest.writeInt(-1);
		}
    }

    @SuppressWarnings("unused")
    public static final Creator<RecordingConfig> CREATOR = new Creator<RecordingConfig>() {
        @Override
        public RecordingConfig createFromParcel(Parcel in) {
            return new RecordingConfig(in);
        }

        @Override
        public RecordingConfig[] newArray(int size) {
            return new RecordingConfig[size];
        }
    };

}
