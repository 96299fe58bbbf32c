package com.zaltavik.analysis.utils;

import android.util.Log;

/** The SDK's debug log. */
public class c {
    public static void l(String message) {
        Log.d("ALYAnalysis", message);
    }
}
