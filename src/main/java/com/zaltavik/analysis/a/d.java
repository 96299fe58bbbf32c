/*
 * Posts one JSON request to the back end on its own thread and passes the reply to an optional
 * callback. The constructor fixes the path and name/value pairs, a(c) sets the callback, and l()
 * starts the thread. That thread runs send(), which adds the device's ids read through the SDK's
 * Context, writes the body and calls back with the reply.
 */
package com.zaltavik.analysis.a;

import android.content.Context;
import android.provider.Settings;

import com.zaltavik.analysis.sdk.api.ALYSDKConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the analytics back end: posts the device's ids, with the request's own fields, as
 * JSON to a path under ALYSDKConstant.sServerUrl, off the calling thread. A request that cannot
 * reach the back end ends without calling back, so that it can be started again.
 */
public class d {
    private final String path;
    private final String[] fields;
    private c callback;
    /**
     * Set true by l() before the thread starts, so isRunning() is already true when l() returns;
     * the finally clears it whether send() ends or throws.
     */
    private volatile boolean running;

    /** fields: names and values, in turn. */
    public d(String path, String... fields) {
        this.path = path;
        this.fields = fields;
    }

    public void a(c callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void l() {
        running = true;
        new Thread(() -> {
            try {
                send();
            } catch (Exception e) {
                if(ALYSDKConstant.sDebugLog) {
                    com.zaltavik.analysis.utils.c.l("Request " + path + " failed: " + e);
                }
            } finally {
                running = false;
            }
        }).start();
    }

    private void send() throws Exception {
        Context context = com.zaltavik.analysis.d.a.R().getContext();
        Map<String, String> body = new HashMap<>();
        // Pairs are read two at a time, and with an odd count the last name is dropped: 5 entries
        // give keys from indexes 0 and 2 only.
        for(int i = 0; i + 1 < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        // Put after the request's own pairs, so these overwrite any field of the same name.
        body.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        body.put("packageName", context.getPackageName());

        HttpURLConnection connection = (HttpURLConnection) new URL(ALYSDKConstant.sServerUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        // Statuses of 400 and up carry their body on the error stream, which can be null; the null
        // check then leaves the response empty.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if(in != null) {
                in.transferTo(response);
            }
        }
        if(callback != null) {
            // A 200 is reported as 0 and any other status as itself, e.g. 404 gives 404.
            callback.a(response.toString("UTF-8"), status == 200 ? 0 : status);
        }
    }
}
