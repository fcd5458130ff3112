/*
 * Declares an int and a boolean field, with no constructor or accessors.
 */
package com.torvovel.esharapp.hospital;

public class SearchData {
    private int took;
    private boolean timed_out;
}
