// Stands in for umeng's com.umeng.socialize.UMShareAPI (not served by any registry; sign-in is not rebuilt):
// getPlatformInfo answers with the stand-in account of the platform from a settings file, the file named by the
// system property "standin.signin", else stubs/signin.properties under the working directory. Its "wechat.*"
// (WEIXIN, WEIXIN_CIRCLE) or "qq.*" (QQ, QZONE) keys, less the prefix, are the profile map; no file or no such
// keys → onError. Callbacks run on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Results come straight from the settings file, never back through an Activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String prefix = platform.name().startsWith("WEIXIN") ? "wechat." : "qq.";
        final Map<String, String> data = new HashMap<>();
        Throwable error = null;
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("standin.signin", "stubs/signin.properties")), "UTF-8")) {
            Properties settings = new Properties();
            settings.load(in);
            for (String key : settings.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    data.put(key.substring(prefix.length()), settings.getProperty(key));
                }
            }
            if (data.isEmpty()) {
                error = new IllegalStateException("no " + prefix + "* account in the sign-in settings");
            }
        } catch (Exception e) {
            error = e;
        }
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (failure == null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, failure);
                }
            }
        });
    }
}
