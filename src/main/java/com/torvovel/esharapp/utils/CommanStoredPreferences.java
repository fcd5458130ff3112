/*
 * Keeps app values by key in the app's default SharedPreferences file through static get/set pairs
 * for strings, booleans, ints and longs. Each call looks the file up again through prefs, so
 * callers share no state but the file. Writes use commit(), which writes to disk before returning.
 * Reads of a missing key give a fixed default: null, false, 0 or 0L.
 */
package com.torvovel.esharapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values the app keeps between starts (flags, counters, the last chosen class name, sync
 * module switches ...), one key each, in the app's default preferences file.
 */
public class CommanStoredPreferences {

    private static SharedPreferences prefs(Context context) {
        // Going through the application context lets any activity or service reach the same
        // default file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** True when a value is stored under the key. */
    public static boolean checkForPreferences(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void clearSentencePrefs(Context context, String key) {
        // After removal, checkForPreferences gives false and each getter falls back to its
        // default.
        prefs(context).edit().remove(key).commit();
    }

    public static String getSentenceStringPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setSentenceStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getSentenceBooleanPref(Context context, String key) {
        // A missing flag and a stored false both read false; checkForPreferences tells them apart.
        return prefs(context).getBoolean(key, false);
    }

    public static void setSentenceBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getSentenceIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setSentenceIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getSentenceLongPref(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void setSentenceLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}
