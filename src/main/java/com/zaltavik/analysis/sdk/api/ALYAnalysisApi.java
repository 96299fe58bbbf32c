package com.zaltavik.analysis.sdk.api;

import android.content.Context;

import com.zaltavik.analysis.a.UserIdRefresher;
import com.zaltavik.analysis.a.d;

public class ALYAnalysisApi {
    /** The SDK's start: hands it the app Context, then fetches the user id and device info. */
    public static void init(Context context) {
        com.zaltavik.analysis.d.a.R().a(context);
        UserIdRefresher refresher = new UserIdRefresher();
        refresher.fetchUserId();
        refresher.fetchDeviceInfo();
    }

    public static void logEvent(String eventId, String value) {
        new d("/event", "eventId", eventId, "value", value).l();
    }
}
