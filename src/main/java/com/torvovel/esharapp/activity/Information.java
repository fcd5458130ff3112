/*
 * Holds an int icon id and a title string, package-visible.
 */
package com.torvovel.esharapp.activity;

public class Information {

    int iconId;

    String title;

}
