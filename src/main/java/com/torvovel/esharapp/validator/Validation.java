package com.torvovel.esharapp.validator;

/**
 * Checks on values typed or received as text.
 */
public class Validation {

    /** True for a plain decimal number such as "12", "-3" or "4.50" (no exponent, no spaces). */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
