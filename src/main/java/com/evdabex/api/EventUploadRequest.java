/*
 * Gson body of the event upload: this installation's device id and the batched usage events.
 */
package com.evdabex.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Body of the sdk/events call. */
class EventUploadRequest {
    @SerializedName("deviceId")
    String deviceId;

    @SerializedName("events")
    List<RecordEvent> events;
}
