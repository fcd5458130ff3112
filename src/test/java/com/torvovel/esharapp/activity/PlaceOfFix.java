package com.torvovel.esharapp.activity;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/** The device's geocoder (a network service) for tests: every fix is at the place a test names. */
@Implements(Geocoder.class)
public class PlaceOfFix {
    static Address place;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
    }
}
