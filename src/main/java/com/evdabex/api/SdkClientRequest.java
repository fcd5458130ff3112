/*
 * Request body for client auth, written by Gson under these keys.
 */
package com.evdabex.api;

import com.google.gson.annotations.SerializedName;

class SdkClientRequest {
    @SerializedName("deviceId")
    String deviceId;

    @SerializedName("sdkVersion")
    String sdkVersion;
}
