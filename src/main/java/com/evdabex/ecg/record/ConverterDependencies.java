package com.evdabex.ecg.record;

import android.content.Context;
import android.content.SharedPreferences;

/** What EvdaBexEcgConverter is built from: a context and the SDK's settings. */
interface ConverterDependencies {
    Context getContext();

    SharedPreferences getSettings();
}
