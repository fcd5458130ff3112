package com.torvovel.esharapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovel.esharapp.data.provider.DbHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
     * app and database file) does not keep working on this test's database.
     */
    public static void forgetDatabase() {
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

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }
}
