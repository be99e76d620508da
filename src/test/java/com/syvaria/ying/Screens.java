package com.syvaria.ying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test support: the replacement servers in stubs/, and running the app's screens until they move on. */
public final class Screens {

    private Screens() {
    }

    /** Starts stubs/'s replacement server once per JVM, outside Robolectric's sandbox. */
    public static Object server(String method, Object... args) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stubserver.ReplacementServer");
        server.getMethod("start").invoke(null);
        if (method == null) {
            return null;
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        return server.getMethod(method, types).invoke(null, args);
    }

    /** A fresh mobile number, so that tests sharing the server don't meet. */
    public static String newMobile() {
        return String.format("139%08d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L));
    }

    /**
     * A new user, registered as the register screen does it, verified with the SMS code from the server, and
     * logged in as the app's stored account (password "secret1"). Returns the session's bean.
     */
    public static UserInfoBean signUp(String name, int trade) throws Exception {
        String mobile = newMobile();
        DyjBussinessLogic logic = DyjBussinessLogic.getInstance();
        server(null);
        logic.register(new String[] {"Mobile", "Name", "Pass", "Pcity", "Recode", "Trade"},
                new String[] {mobile, name + mobile.substring(7), "secret1", "上海", "-3", String.valueOf(trade)});
        logic.modPerInfo(String.valueOf(logic.getmUserInfoBean().getId()), "-1", "-1", "-1", "-1",
                String.valueOf(logic.getDefaultBusiness(trade)), String.valueOf(trade));
        logic.getYZM(mobile);
        logic.sendYZM(mobile, ((String) server("lastSms", mobile)).replaceAll("\\D", ""));
        logic.login(mobile, "secret1");
        logic.persistentAccount(RuntimeEnvironment.getApplication(), mobile, "secret1", "1");
        return logic.getmUserInfoBean();
    }

    /** Runs the main looper (its clock too) and the app's background work until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the action, and the UI thread's tasks one by one until the list's row count changes, with the app's
     * background work ending before the UI thread runs again; then lays the list out: a layout pass in between
     * must still find the rows the list was told of.
     */
    public static void layoutBeforeUiThread(ListView list, Runnable action) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            int rows = list.getAdapter().getCount();
            action.run();
            for (int i = 0; i < 100 && list.getAdapter().getCount() == rows; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            list.layout(0, 0, 480, 800);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** Holds a finger on the list's row, in its padding, until it counts as a long press, then lifts it. */
    public static void longPress(final ListView list, final int position) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts its next screen, and opens that screen as Android would. */
    public static Activity next(final Activity from) throws Exception {
        Intent intent = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen as a user reads it: its class, then each shown text, hint and button. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
