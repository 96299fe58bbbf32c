/*
 * Static entry points that take their arguments as strings, some of them JSON, and forward them to
 * EvnoriaSdk. The JSON arguments are decoded with Gson into a String map or String list before the
 * call, while log passes its JSON through unparsed.
 */
package com.quaviro.sdk.evnoria;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnoria.sdk.EvnoriaSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvnoriaBridge {

    public static void payment(String price, String currency, String publicKey, String dataSignature, String purchaseData, String mapJson ){
        // mapJson must be a JSON object whose values read as strings, for example {"order":"42"};
        // a null mapJson gives a null map.
        HashMap<String, String> data = new Gson().fromJson(mapJson, new TypeToken<HashMap<String, String>>() {}.getType());
        EvnoriaSdk.googlePayWithProductPrice(price, currency, publicKey,  dataSignature,  purchaseData,data);
    }


    /**
     * The JSON is forwarded as raw text, so it is never checked here.
     */
    public static void log( String eventName, String json ) {
        Log.i("log in java", "key : "+eventName + ", json : "+ json);
        EvnoriaSdk.customerEventWithValue(eventName, json);
    }
    public static void logMap( String eventName, String json )
    {
        Log.i("log in java", "key : "+eventName + ", json : "+ json);
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
        EvnoriaSdk.customerEventWithMap(eventName, map);
    }

    public static void logList(String key, String arr) {

        Gson gson = new Gson();
        // The type is declared as List<String>, but Gson builds an ArrayList for it, so the
        // assignment holds.
        ArrayList<String> list = gson.fromJson(arr,  new TypeToken<List<String>>() {}.getType());
        EvnoriaSdk.customerEventWithList(key,list);
    }
}
