package com.alneria.aogeya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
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

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 10);

    /**
     * Signs a new user up and in at the shop stand-in (SMS code, register, log in) and keeps the session
     * as LoginActivity keeps it; returns the user's phone (password "123456").
     */
    public static String newUser() throws Exception {
        String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        post("user/sendSMS.do", "phone=" + phone);
        post("user/checkSMS.do", "phone=" + phone + "&code=" + standin.ShopServer.lastSms(phone));
        post("user/regist.do", "phone=" + phone + "&password=123456&nickname=&sex=1&is_distributor=1");
        logIn(phone);
        return phone;
    }

    /** Logs the user with this phone (password "123456") in at the stand-in and keeps the session as LoginActivity does. */
    public static void logIn(String phone) throws Exception {
        JSONObject data = new JSONObject(post("user/login.do", "phone=" + phone + "&password=123456")).getJSONObject("data");
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtil.setStringValue(c, "token", data.getString("token"));
        PreferenceUtil.setStringValue(c, "id", data.getString("id"));
        PreferenceUtil.setStringValue(c, "yuntoken", data.optString("yuntoken"));
        PreferenceUtil.setBooleanValue(c, "isLogin", true);
        PreferenceUtil.setStringValue(c, "phone", phone);
    }

    /** POSTs a form to the shop stand-in's /Api/ path and returns the body. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.shop.example/Api/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    /** The start as a user sees it: the launcher activity, created, shown and given time to load. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return main;
    }

    /** Starts, as the system would, the activity that the given one asked for last; fails if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(500);
        return activity;
    }

    /** The child screen closed: its result reaches the parent, which comes back to the front. */
    public static void back(Activity parent, Activity child) {
        if (child != null) {
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
        idle(1000);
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

    /** Binds the list row holding this view again, as scrolling back to it does, in a comma-decimal locale. */
    public static void rebindGerman(View inRow) {
        while (!(inRow.getParent() instanceof RecyclerView)) {
            inRow = (View) inRow.getParent();
        }
        RecyclerView list = (RecyclerView) inRow.getParent();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            list.getAdapter().onBindViewHolder(list.getChildViewHolder(inRow), list.getChildAdapterPosition(inRow));
        } finally {
            Locale.setDefault(before);
        }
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
