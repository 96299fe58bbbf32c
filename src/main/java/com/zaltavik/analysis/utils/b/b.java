/*
 * Holds the SDK's preferences file and writes string values to it.
 */
package com.zaltavik.analysis.utils.b;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences. */
public class b {
    public static final String NAME = "zaltavik_analysis";
    private static SharedPreferences preferences;

    public static boolean an() {
        return preferences != null;
    }

    public static void w(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void c(String key, String value) {
        // Needs w() to have run first, otherwise preferences is null.
        preferences.edit().putString(key, value).apply();
    }
}
