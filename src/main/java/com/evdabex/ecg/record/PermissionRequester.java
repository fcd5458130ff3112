package com.evdabex.ecg.record;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for the location permission the recorder's Bluetooth link needs. When it is already
 * granted, the fragment is told so at once instead of asking.
 */
final class PermissionRequester {
    static final int REQUEST_LOCATION = 4101;

    private PermissionRequester() {
    }

    static void requestWithCheck(Fragment fragment) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            fragment.onRequestPermissionsResult(REQUEST_LOCATION, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            fragment.requestPermissions(permissions, REQUEST_LOCATION);
        }
    }
}
