package com.torvovel.esharapp.activity;

import com.torvovel.esharapp.utils.SessionManager;

import org.robolectric.RuntimeEnvironment;

/** A new patient signs up through the app's own screens; the background tests' signed-in user. */
final class SignedInPatient {

    private SignedInPatient() {
    }

    /** Registers a patient with the given 10-digit number; returns the patient id the app signed in with. */
    static int register(String number, String name) {
        PatientSignUp.registerNewPatient(number, name);
        return Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getLoginUserDetails().get("doctorID"));
    }
}
