package com.torvovel.esharapp.activity;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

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

    /** Lets the app use the GPS, as a user who allows the location does, and gives its manager. */
    static LocationManager gpsOn(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** A GPS fix at the latitude given (longitude 85.14), taken at the time given. */
    static Location fix(double latitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(85.14);
        fix.setTime(time);
        return fix;
    }
}
