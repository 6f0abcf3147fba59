/*
 * Reads and writes strings and booleans in one private SharedPreferences file named by FILE_NAME,
 * opened through the context on every call.
 */
package com.fenrevik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings (token, userid, first-run flags) in one SharedPreferences file.
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "nswh_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; the next read sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
