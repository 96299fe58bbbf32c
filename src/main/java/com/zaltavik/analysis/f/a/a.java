package com.zaltavik.analysis.f.a;

/** Told by the network monitor whenever connectivity changes. */
public interface a {
    void a(boolean connected, boolean isWifi);
}
