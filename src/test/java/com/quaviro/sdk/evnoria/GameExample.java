/*
 * Runs EvnoriaBridge's four calls with ten values taken from the arguments or DEFAULTS and prints
 * what EvnoriaSdk logged. It then starts the analytics SDK against an in-process AnalysisBackend,
 * waits for its results and prints what was saved, broadcast and recorded. main() runs run()
 * through JUnit so that it executes under Robolectric.
 */
package com.quaviro.sdk.evnoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.zaltavik.analysis.sdk.api.ALYAnalysisApi;
import com.zaltavik.analysis.sdk.api.ALYSDKConstant;
import com.zaltavik.analysis.utils.b.b;
import com.zaltavik.backend.AnalysisBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The example, under Robolectric: does the game's part (its Unity scripts' calls to EvnoriaBridge)
 * and the app's part (the analytics start, against the back-end stand-in on a free local port).
 * Arguments, each optional, in order: price currency publicKey dataSignature purchaseData mapJson
 * eventName eventJson mapJson listJson.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Indexed like the arguments: 0 price, 1 currency, 2 publicKey, 3 dataSignature, 4
     * purchaseData, 5 payment map, 6 event name, 7 event value, 8 event map, 9 list.
     */
    private static final String[] DEFAULTS = {"0.99", "USD", "publicKey", "signature", "{\"orderId\":\"1\"}",
            "{\"sku\":\"gems\"}", "level_up", "{\"level\":2}", "{\"coins\":\"5\"}", "[\"a\",\"b\"]"};

    public static void main(String[] args) {
        // The example runs in Robolectric's class loader: its arguments go over as a property.
        System.setProperty("example.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(GameExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric's threads would keep the JVM up.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String given = System.getProperty("example.args", "");
        String[] a = Arrays.copyOf(DEFAULTS, DEFAULTS.length);
        // The limit of -1 keeps trailing empty arguments, so an empty argument replaces its
        // default with an empty string; with no arguments, or a single empty one, the joined text
        // is empty and every default stays.
        String[] args = given.isEmpty() ? new String[0] : given.split("\n", -1);
        // Arguments past the tenth are ignored.
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));

        EvnoriaBridge.payment(a[0], a[1], a[2], a[3], a[4], a[5]);
        // The one event name, a[6], is used for the value, map and list events.
        EvnoriaBridge.log(a[6], a[7]);
        EvnoriaBridge.logMap(a[6], a[8]);
        EvnoriaBridge.logList(a[6], a[9]);
        System.out.println("What reached the Evnoria SDK:");
        ShadowLog.getLogsForTag("EvnoriaSdk").forEach(log -> System.out.println("  " + log.msg));

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        AnalysisBackend backend = new AnalysisBackend(0);
        try {
            ALYSDKConstant.sServerUrl = backend.url();
            ALYAnalysisApi.init(app);
            SharedPreferences saved = app.getSharedPreferences(b.NAME, 0);
            // Polls every 20 ms for at most 500 rounds, about 10 s, and stops early once a user id
            // and device answer are saved and an event is recorded; printing goes on either way.
            for(int i = 0; i < 500 && !(saved.contains("user_id") && saved.contains("device_info") && !backend.events().isEmpty()); i++) {
                Thread.sleep(20);
            }
            System.out.println("Analytics, against the back-end stand-in at " + backend.url() + ":");
            System.out.println("  user id saved: " + saved.getString("user_id", null));
            System.out.println("  is_new_user saved: " + saved.getString("is_new_user", null));
            System.out.println("  device answer kept: " + saved.getString("device_info", null));
            for(Intent intent : shadowOf(app).getBroadcastIntents()) {
                System.out.println("  broadcast " + intent.getAction() + ": " + intent.getStringExtra("com.hola.analysis.extra.DEVICE_ID"));
            }
            System.out.println("  events the back end recorded: " + backend.events());
        } finally {
            // Stops the server even when the run throws.
            backend.stop();
        }
    }
}
