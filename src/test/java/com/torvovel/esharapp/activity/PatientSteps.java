package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;

import org.robolectric.Robolectric;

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

    /** The splash a sign-up or login opens, followed to the home screen (StartActivity). */
    static StartActivity throughSplash(Intent splash) {
        Robolectric.buildActivity(LoadingScreenActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return Robolectric.buildActivity(StartActivity.class, ScreenSteps.next(StartActivity.class)).setup().get();
    }

    /** Home → All patients → the row of the patient with that name: the patient's home (LandingScreen), opened. */
    static LandingScreen openFromAllPatients(StartActivity home, String name) {
        home.findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = Robolectric.buildActivity(PatientListActivity.class, ScreenSteps.next(PatientListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        View row = ScreenSteps.waitFor(() -> row(rows, name));
        row.findViewById(R.id.cvPatientParent).performClick();
        return Robolectric.buildActivity(LandingScreen.class, ScreenSteps.next(LandingScreen.class)).setup().get();
    }

    /** The laid-out row of the patient list that shows that name, or null. */
    static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OperatorSteps.shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** A new patient signs up, goes through the intro and splash to home, and opens their own home from All patients. */
    static LandingScreen signUpAndOpenOwnHome(String number, String name) {
        return openFromAllPatients(throughSplash(PatientSignUp.throughIntro(PatientSignUp.registerNewPatient(number, name))), name);
    }

    /** The patient home's HealthRADAR tile → the family list ("Choose whose health to monitor") it opens. */
    static FamilyListActivity openFamilyList(LandingScreen landing) {
        landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_radar_containor).performClick();
        return Robolectric.buildActivity(FamilyListActivity.class, ScreenSteps.next(FamilyListActivity.class)).setup().get();
    }

    /** The patient home's HealthRADAR tile → the family list: the name line of the row with this name. */
    static TextView nameOnFamilyList(LandingScreen landing, String name) {
        FamilyListActivity family = openFamilyList(landing);
        return ScreenSteps.waitFor(() -> row(family.findViewById(R.id.rv_family_list), name)).findViewById(R.id.tv_nick_name);
    }

    /** The patient home's Settings tab → the item with this label; returns the screen it started. */
    static Intent tapLandingSetting(LandingScreen landing, String label) {
        ((BottomNavigationView) landing.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Fragment settings = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String[] labels = landing.getResources().getStringArray(R.array.SETTING_LIST_PATIENT);
        shadowOf((ListView) settings.getView().findViewById(R.id.listView1)).performItemClick(java.util.Arrays.asList(labels).indexOf(label));
        return ScreenSteps.waitFor(ScreenSteps::nextScreen);
    }
}
