/*
 * Holds permission name strings as constants so code can refer to them by field.
 */
package com.torvovel.esharapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvovel.esharapp.permission.C2D_MESSAGE";
        public static final String patientApp = "patientApp";
    }
}
