/*
 * Holds the client auth reply as Gson fills it: an expiration string, a frequency number and a
 * feature list, plus a helper that turns the expiration into a UTC time.
 */
package com.evdabex.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class SdkClientResponse {
    private static final String EXPIRATION_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS'Z'";

    @SerializedName("expiration")
    String expiration;

    /**
     * Stays 0 when the key is absent from the reply.
     */
    @SerializedName("partnerPhoneHomeFrequency")
    long partnerPhoneHomeFrequency;

    @SerializedName("features")
    List<SdkFeature> features;

    public DateTime getExpirationDate() {
        if (expiration != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(EXPIRATION_PATTERN);
            // The trailing 'Z' is matched as literal text, not as a zone, so the fields are parsed
            // in the default zone, and the fraction is cut down to milliseconds.
            DateTime dateTime = formatter.parseDateTime(expiration);

            // Keeps the clock fields and only swaps the zone, so a parsed 10:15 stays 10:15, now
            // in UTC, instead of being shifted by the default zone offset.
            return dateTime.withZoneRetainFields(DateTimeZone.UTC);
        } else {
            return null;
        }

    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setPartnerPhoneHomeFrequency(long partnerPhoneHomeFrequency) {
        this.partnerPhoneHomeFrequency = partnerPhoneHomeFrequency;
    }

    public void setFeatures(List<SdkFeature> features) {
        this.features = features;
    }

    public String getExpiration() {
        return expiration;
    }

    public long getPartnerPhoneHomeFrequency() { return partnerPhoneHomeFrequency; }

    public List<SdkFeature> getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        return "SdkClientResponse{" +
                "expiration='" + expiration + '\'' +
                ", partnerPhoneHomeFrequency=" + partnerPhoneHomeFrequency +
                ", sdkFeatures=" + features +
                '}';
    }
}
