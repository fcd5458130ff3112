package com.evdabex.api;

import android.content.Context;

import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;

/**
 * For the app's ECG tests that begin behind the licence check (the sign-in stand-in always
 * refuses): the test's own call puts a kit licensed for the Triangle recorder in place.
 */
public final class LicensedKit {

    private LicensedKit() {
    }

    public static void install(Context context) {
        ReflectionHelpers.setStaticField(EvdaBexKitLite.class, "instance",
                new EvdaBexKitLite(context.getApplicationContext(), EnumSet.of(EvdaBexDevice.TRIANGLE)));
    }
}
