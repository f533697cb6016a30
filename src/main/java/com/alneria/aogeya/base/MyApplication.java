/*
 * Keeps process-wide statics that the rest of the app reads without a Context. onCreate fills
 * instance, context, IMAGES_DIR and shareAPI. getString, IsUserLogin and StartMqtt all use
 * context, so they work only after onCreate has run. addActivity fills the activity list and
 * finishAllActivity finishes and empties it. StartMqtt runs MqttKit on a new thread, and StopMqtt
 * disconnects the static NewIoTCommunicationClient.
 */
package com.alneria.aogeya.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alneria.aogeya.receiver.NewIoTCommunicationClient;
import com.alneria.aogeya.utils.MqttKit;
import com.alneria.aogeya.utils.PathUtil;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.wxapi.WXPayEntryActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the application context, third-party handles, the open activities and the
 * MQTT connection of a logged-in user.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Holds the application context rather than an activity, so the static reference does not keep
     * any screen alive.
     */
    public static Context context;
    public static String WX_APP_ID = WXPayEntryActivity.WX_APP_ID;
    public static String WX_OPPEN_ID;
    public static String QQ_OPEN_ID;
    public static UMShareAPI shareAPI;
    public static String IMAGES_DIR;
    public static boolean isJustAddShoppingCar;
    public static boolean isIsJustUpdateInfo;
    /**
     * Strong references. An activity stays listed until finishAllActivity clears the list, even if
     * it has already finished on its own.
     */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        IMAGES_DIR = PathUtil.getDataDir() + "/images";
        shareAPI = UMShareAPI.get(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads the preferences PreferenceUtil writes, e.g. "token" and "id" saved at login.
     */
    public static String getString(String key) {
        return PreferenceUtil.getStringValue(context, key);
    }

    public static boolean IsUserLogin() {
        // The flag and a non-empty token must both hold; either alone is not treated as logged in.
        return PreferenceUtil.getBooleanValue(context, "isLogin") && !TextUtils.isEmpty(getString("token"));
    }

    /**
     * Connects in the background: MqttKit.run waits for the broker.
     */
    public static void StartMqtt() {
        // MqttKit.run blocks, so it gets its own thread and the caller, often the main thread,
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MqttKit.run(context);
            }
        }).start();
    }

    public static void StopMqtt() {
        NewIoTCommunicationClient client = NewIoTCommunicationClient.newiotCommunicationClient;
        // Disconnects only when a client object exists. Any exception from disConnect is printed
        // and not rethrown.
        if (client != null) {
            try {
                client.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAllActivity() {
        // Activities already finishing are skipped, so finish is not called on them a second time.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so the list drops these activities even though finish completes
        // asynchronously.
        activities.clear();
    }
}
