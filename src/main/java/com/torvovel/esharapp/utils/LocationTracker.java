/*
 * Follows the device's location and turns each fix into an address. startTracking registers this
 * listener with each enabled network or GPS provider, then feeds the newest last-known fix through
 * onLocationChanged. Live updates take the same path. onLocationChanged stores the coordinates,
 * fills the name fields from the first geocoded address, and then calls the subclass's
 * setLocationValue. stopTracking unregisters the listener, and the getters read whatever values
 * were stored last.
 */
package com.torvovel.esharapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device's location (network and GPS providers) while a screen is shown and turns it
 * into city, state, country and locality; each new place is handed to {@link #setLocationValue()}.
 * Nothing is tracked without the location permission.
 */
public abstract class LocationTracker implements LocationListener {

    private static final String TAG = "LocationTracker";
    /**
     * Passed to each provider as the minimum time between updates (one minute) and the minimum
     * distance between updates (100 metres).
     */
    private static final long MIN_TIME_MS = 60_000;
    private static final float MIN_DISTANCE_M = 100;

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Set once at least one provider has been registered, and cleared only by stopTracking.
     */
    private boolean running;
    private double latitude;
    private double longitude;
    private String cityName;
    private String stateName;
    private String countryName;
    private String mSubLocality;

    public LocationTracker(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Called on the screen's thread whenever a new place is known. */
    public abstract void setLocationValue();

    /**
     * Either fine or coarse permission is enough; with neither, startLocationUpdates and
     * locationUpdate return without doing anything.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts following the location and reports the last known place right away. */
    public void startTracking() {
        startLocationUpdates();
        locationUpdate();
    }

    /** Asks the enabled providers for location updates. */
    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        if (locationManager == null || !hasPermission()) {
            return;
        }
        // A disabled provider is skipped, and it is not registered later when it is turned on,
        // because onProviderEnabled does nothing.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                running = true;
            }
        }
    }

    /**
     * Can be called before tracking has started; running is cleared either way.
     */
    public void stopTracking() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        running = false;
    }

    public boolean isLocationTrackingRunning() {
        return running;
    }

    /** Reports the newest last-known place of the providers, if any. */
    @SuppressWarnings("MissingPermission")
    public void locationUpdate() {
        if (locationManager == null || !hasPermission()) {
            return;
        }
        Location best = null;
        // Only enabled providers are asked, and the fix with the largest time wins: a GPS fix at
        // 5000 replaces a network fix at 3000.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            // Going through the listener method means the address lookup and setLocationValue run
            // for this fix too.
            onLocationChanged(best);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (Geocoder.isPresent()) {
            try {
                // Asks for at most one address and may block the calling thread until the lookup
                // returns or throws.
                List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                // With no address, or after an IOException, the name fields keep their earlier
                // values while latitude and longitude already hold the new point.
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    cityName = address.getLocality();
                    stateName = address.getAdminArea();
                    countryName = address.getCountryName();
                    mSubLocality = address.getSubLocality();
                }
            } catch (IOException e) {
                Log.e(TAG, "No address for the location", e);
            }
        }
        // Runs even when no address was found, so the name getters may still return null here.
        setLocationValue();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Both coordinates read 0.0 until the first place is reported.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getmSubLocality() {
        return mSubLocality;
    }
}
