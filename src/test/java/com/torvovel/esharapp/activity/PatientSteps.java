package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torvovel.esharapp.R;

import java.time.Duration;

/** Steps of the home and settings tests. */
final class PatientSteps {

    private PatientSteps() {
    }

    /** Taps the settings menu row with this label; returns the screen it started. */
    static Intent tapSetting(SettingScreenActivity settings, String label) {
        ListView list = settings.getSupportFragmentManager().findFragmentByTag("Setting").getView().findViewById(R.id.listView1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String[] labels = settings.getResources().getStringArray(R.array.MENU_FRAGMENT_LIST);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(labels[i])) {
                shadowOf(list).performItemClick(i);
                return ScreenSteps.nextScreen();
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}
