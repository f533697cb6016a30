/*
 * Every helper opens the same private preferences file. Each setter commits through apply(), which
 * writes asynchronously; a read right after a write in the same process still sees the new value.
 */
package com.alneria.aogeya.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static access to the app's one preferences file (login state, user info, cart count).
 */
public final class PreferenceUtil {

    private static final String NAME = "aogeya";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        // Defaults of "", false and 0 mean a missing key cannot be told apart from a stored
        // default.
        return prefs(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        // Per SharedPreferences, a key stored with a different type throws ClassCastException
        // here.
        return prefs(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * One field of the JSON object stored under prefKey (e.g. "sex" of "UserInfo"); "" when
     * either is missing.
     */
    public static String getString_Json_Value(Context context, String prefKey, String jsonField) {
        try {
            // A missing key yields "", which is not valid JSON. That empty string throws
            // JSONException here and so returns "". optString returns "" for a missing field and
            // converts a non-string value to text.
            return new JSONObject(getStringValue(context, prefKey)).optString(jsonField);
        } catch (JSONException e) {
            return "";
        }
    }
}
