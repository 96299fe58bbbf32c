package com.zaltavik.analysis.d;

import android.content.Context;

import com.zaltavik.analysis.utils.b.b;

/** The SDK core: the app Context, and the user id and device info kept in the SDK's preferences. */
public class a {
    private static final a INSTANCE = new a();
    private Context context;

    public static a R() {
        return INSTANCE;
    }

    /** Takes the app Context from the SDK's start and sets up the SDK's preferences on it. */
    public void a(Context context) {
        this.context = context.getApplicationContext();
        b.w(this.context);
    }

    public Context getContext() {
        return context;
    }

    public void e(String userId) {
        b.c("user_id", userId);
    }

    public void h(String deviceInfo) {
        b.c("device_info", deviceInfo);
    }
}
