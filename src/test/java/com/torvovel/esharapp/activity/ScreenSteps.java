package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.torvovel.esharapp.data.provider.DataContentProvider;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Steps the screen tests share: typing, reading, the next screen started, waiting for the server. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** The next screen of the app that was started (system permission requests left aside), or null. */
    static Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the next screen and checks it is the expected one. */
    static Intent next(Class<? extends Activity> expected) {
        Intent intent = waitFor(ScreenSteps::nextScreen);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return intent;
    }

    /** Runs the main looper (the network calls run on real threads) until the supplier gives a value. */
    static <T> T waitFor(Supplier<T> result) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = result.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing happened");
    }

    /**
     * Closes the app's shared database helper and forgets it, so the next test (which gets a fresh
     * app and database file) does not keep working on this test's database. The work the test
     * started on other threads is let run to its end first: left running, it would carry on in the
     * next test (its results handed to the next test's main looper) and open or write that test's
     * database for this test's patient.
     */
    public static void forgetDatabase() {
        finishBackgroundWork();
        try {
            java.lang.reflect.Field shared = DbHelper.class.getDeclaredField("dbHelperInstance");
            shared.setAccessible(true);
            DbHelper helper = (DbHelper) shared.get(null);
            if (helper != null) {
                helper.close();
                shared.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app installed anew on this phone: its open screens closed, its started services, accounts,
     * databases and preferences gone, and its content providers started again on the new database.
     */
    static void newInstall() {
        Application app = RuntimeEnvironment.getApplication();
        for (Stage stage : EnumSet.range(Stage.CREATED, Stage.RESTARTED)) {
            for (Activity open : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                open.finish();
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(open);
            }
        }
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        for (Account account : AccountManager.get(app).getAccounts()) {
            AccountManager.get(app).removeAccountExplicitly(account);
        }
        forgetDatabase();
        for (String db : app.databaseList()) {
            app.deleteDatabase(db);
        }
        for (String prefs : new File(app.getDataDir(), "shared_prefs").list()) {
            app.getSharedPreferences(prefs.replace(".xml", ""), 0).edit().clear().commit();
        }
        Robolectric.setupContentProvider(PatientEntityContentProvider.class, "com.com.torvovel.esharapp.provider");
        Robolectric.setupContentProvider(DataContentProvider.class, "com.torvovel.esharapp.data.provider");
    }

    /**
     * Runs the main looper (where AsyncTasks hand on their results and the host's sync and account
     * managers bind services) until no other thread is in the app's, the test host's or the
     * stand-in server's code (a thread's own looper waiting for work aside): AsyncTasks, threads,
     * executors, syncs, server calls.
     */
    private static void finishBackgroundWork() {
        List<String> busy = busyThreads();
        for (int quiet = 0, i = 0; quiet < 3; i++) {
            if (i == 3000) {
                throw new AssertionError("the test's background work did not end: " + busy);
            }
            shadowOf(Looper.getMainLooper()).idle();
            busy = busyThreads();
            quiet = busy.isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() == Thread.currentThread() || frame.getClassName().equals("android.os.Looper")) {
                    break; // a thread with a looper of its own waits there for work
                }
                if (frame.getClassName().startsWith("com.torvovel.") || frame.getClassName().startsWith("stubserver.")) {
                    busy.add(thread.getKey().getName() + " in " + frame);
                    break;
                }
            }
        }
        return busy;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }
}
