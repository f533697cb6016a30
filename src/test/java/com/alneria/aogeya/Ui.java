package com.alneria.aogeya;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the stand-ins, let the main looper run while the servers answer, read the screen. */
public final class Ui {

    private Ui() {
    }

    public static void startStandIns() throws Exception {
        standin.ShopServer.start();
        standin.DeviceStandIn.start();
    }

    /** Runs the main looper for about ms milliseconds (worker threads answer meanwhile). */
    public static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    /**
     * Runs the main looper until the condition holds or ms milliseconds pass, moving the looper's clock on
     * with real time (so delayed posts and timers run); returns the condition.
     */
    public static boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The texts of the visible TextViews (buttons included), one line each, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
