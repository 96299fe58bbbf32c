package com.evnoria.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the Evnoria attribution SDK, an outside ad-attribution service that is not part of
 * this project. It holds only the calls that EvnoriaBridge makes, and each writes one log line
 * (tag "EvnoriaSdk") with exactly the values it got: no signature check, no network.
 */
public class EvnoriaSdk {
    private static final String TAG = "EvnoriaSdk";

    public static void googlePayWithProductPrice(String price, String currency, String publicKey, String dataSignature, String purchaseData, HashMap<String, String> data) {
        Log.i(TAG, "googlePayWithProductPrice price=" + price + " currency=" + currency + " publicKey=" + publicKey
                + " dataSignature=" + dataSignature + " purchaseData=" + purchaseData + " data=" + data);
    }

    public static void customerEventWithValue(String eventName, String value) {
        Log.i(TAG, "customerEventWithValue eventName=" + eventName + " value=" + value);
    }

    public static void customerEventWithMap(String eventName, HashMap<String, String> map) {
        Log.i(TAG, "customerEventWithMap eventName=" + eventName + " map=" + map);
    }

    public static void customerEventWithList(String eventName, ArrayList<String> list) {
        Log.i(TAG, "customerEventWithList eventName=" + eventName + " list=" + list);
    }
}
