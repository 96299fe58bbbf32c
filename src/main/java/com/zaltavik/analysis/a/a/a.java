package com.zaltavik.analysis.a.a;

import android.os.Build;

import com.zaltavik.analysis.a.d;

/** The device info request: the device's details with its ids. */
public class a extends d {
    public a() {
        super("/device", "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE);
    }
}
