package com.zaltavik.analysis.sdk.api;

public class ALYSDKConstant {
    public static boolean sDebugLog;
    /** The analytics back end's base address, such as http://host:port; the app sets it before the start. */
    public static String sServerUrl;
}
