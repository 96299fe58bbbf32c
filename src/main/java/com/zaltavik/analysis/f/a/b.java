/*
 * Watches connectivity broadcasts through the SDK's Context and tells every registered listener
 * whether a network is connected and whether it is Wi-Fi.
 */
package com.zaltavik.analysis.f.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network monitor: watches connectivity changes through the SDK's Context and tells each
 * listener whether it is connected and on Wi-Fi.
 */
public class b extends BroadcastReceiver {
    private static final b INSTANCE = new b();
    private final List<a> listeners = new CopyOnWriteArrayList<>();
    private Context registeredOn;

    public static b Y() {
        return INSTANCE;
    }

    public synchronized void a(a listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context context = com.zaltavik.analysis.d.a.R().getContext();
        // Registers only when the SDK's Context differs from the last one used, so repeated calls
        // do not register twice; before the SDK has a Context both are null and nothing is
        // registered.
        if(registeredOn != context) {
            registeredOn = context;
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network counts as disconnected, and Wi-Fi is reported only while connected.
        boolean connected = info != null && info.isConnected();
        boolean isWifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        for(a listener : listeners) {
            listener.a(connected, isWifi);
        }
    }
}
