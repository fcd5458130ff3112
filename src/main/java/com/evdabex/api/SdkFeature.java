/*
 * Gson-filled record of one feature granted to the SDK client. DeviceTypeMapper reads its
 * featureName to pick a device, and all three fields are kept as plain strings.
 */
package com.evdabex.api;

import com.google.gson.annotations.SerializedName;

class SdkFeature {
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @SerializedName("publicId")
    String publicId;

    @SerializedName("featureName")
    String featureName;

    /**
     * Kept as raw text; nothing here parses it.
     */
    @SerializedName("createdAt")
    String createdAt;

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public String toString() {
        // The publicId value is printed under the label featureId.
        return "SdkFeature{" +
                "featureId='" + publicId + '\'' +
                ", featureName='" + featureName + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
