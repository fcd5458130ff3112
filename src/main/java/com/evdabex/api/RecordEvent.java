package com.evdabex.api;

import com.evdabex.ecg.record.DateTimeUtils;
import com.google.gson.annotations.SerializedName;

/** One usage event of the SDK, stamped with the time it happened. */
class RecordEvent {
    @SerializedName("type")
    String type;

    @SerializedName("createdAt")
    String createdAt;

    static RecordEvent fromString(String type) {
        RecordEvent event = new RecordEvent();
        event.type = type;
        event.createdAt = DateTimeUtils.formatNow();
        return event;
    }
}
