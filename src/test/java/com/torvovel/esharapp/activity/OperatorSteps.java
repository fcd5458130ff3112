package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Steps of the clinic operator's tests: the operator's login up to the operator home, list taps, pulls. */
final class OperatorSteps {

    private OperatorSteps() {
    }

    /** Logs the operator in on the login screen and follows the splash to the operator home. */
    static ActivityController<StartActivity> logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.tvLoginBtn).performClick();
        Intent splash = next(LoadingScreenActivity.class);
        Robolectric.buildActivity(LoadingScreenActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return Robolectric.buildActivity(StartActivity.class, next(StartActivity.class)).setup();
    }

    /** Starts the screen of an intent the app started. */
    static <T extends Activity> T start(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the row of a list view that shows the given text (as a user would). */
    static void tapRow(ListView list, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Pulls a swipe-to-refresh view down with the finger, as a user refreshes a list. */
    static void pullDown(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        shadowOf(Looper.getMainLooper()).idle();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view;
        if (!layout.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        // The layout tells its listener when the spinner's animation ends, which is not drawn here.
        try {
            java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the next service of that kind the app started (earlier ones of other kinds left aside), as the system would. */
    static void runStarted(Class<? extends android.app.IntentService> kind) {
        Intent started;
        while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(kind.getName())) {
                Robolectric.buildIntentService(kind, started).create().handleIntent();
                return;
            }
        }
        throw new AssertionError(kind.getName() + " was not started");
    }

    /** Whether the view or one of its children is a text view showing that text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
