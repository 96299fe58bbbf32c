package com.zaltavik.analysis.a.b;

import com.zaltavik.analysis.a.d;

/** The user id request: the device's ids, answered with the user id. */
public class a extends d {
    public a() {
        super("/user");
    }
}
