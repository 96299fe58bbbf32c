/*
 * Runs ALYAnalysisApi against an in-process AnalysisBackend and checks what the SDK leaves behind:
 * preferences, broadcasts, recorded events and debug log lines. Each test sets sServerUrl, calls
 * init() and polls with await(), since requests finish on their own threads.
 */
package com.zaltavik.analysis.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.zaltavik.analysis.utils.b.b;
import com.zaltavik.backend.AnalysisBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The analytics SDK's start and events against the back-end stand-in, in process. */
@RunWith(RobolectricTestRunner.class)
public class ALYAnalysisApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the SDK's preferences file name, so the test reads what the SDK saved.
     */
    private final SharedPreferences saved = app.getSharedPreferences(b.NAME, 0);
    private AnalysisBackend backend;

    @Before
    public void setUp() throws Exception {
        // Turns on the failure log lines that the unreachable-back-end test counts.
        ALYSDKConstant.sDebugLog = true;
        // Together with the package name, this id is what the back end treats as the device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        if(backend != null) {
            backend.stop();
        }
    }

    private void startBackend(int port) throws Exception {
        backend = new AnalysisBackend(port);
        ALYSDKConstant.sServerUrl = backend.url();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and fails with "timed out" after 10 s.
        for(long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void initFetchesANewUserIdThenTheSameOneForTheSameDevice() throws Exception {
        startBackend(0);
        ALYAnalysisApi.init(app);
        // Waits for the user id, the device answer and one recorded event, since each arrives from
        // its own thread.
        await(() -> saved.contains("user_id") && saved.contains("device_info") && backend.events().size() == 1);

        String userId = saved.getString("user_id", null);
        assertEquals("1", saved.getString("is_new_user", null));
        assertEquals(List.of("_UR=success"), backend.events());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.hola.analysis.action.DEVICE_ID_CHANGE", broadcasts.get(0).getAction());
        assertEquals(app.getPackageName(), broadcasts.get(0).getPackage());
        assertEquals(userId, broadcasts.get(0).getStringExtra("com.hola.analysis.extra.DEVICE_ID"));
        JSONObject device = new JSONObject(saved.getString("device_info", null));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("osVersion"));
        assertEquals("device-1", device.getString("androidId"));

        // A second start for the same device: the back end returns the kept id with statusCode
        // 208, and the test expects the same id and is_new_user "0".
        ALYAnalysisApi.init(app);
        await(() -> backend.events().size() == 2);
        assertEquals(userId, saved.getString("user_id", null));
        assertEquals("0", saved.getString("is_new_user", null));
    }

    @Test
    public void aDeviceWithNoIdFailsAndSavesNoUserId() throws Exception {
        // With no ANDROID_ID the back end answers success false, which the test expects to show as
        // a _UR=fail event with nothing saved or broadcast.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        startBackend(0);
        ALYAnalysisApi.init(app);
        await(() -> backend.events().size() == 1);

        assertEquals(List.of("_UR=fail"), backend.events());
        assertNull(saved.getString("user_id", null));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void requestsHeldWhileTheBackendIsUnreachableRerunOnceConnected() throws Exception {
        int port;
        // A free port is found and released, so nothing listens there and the start requests fail.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ALYSDKConstant.sServerUrl = "http://localhost:" + port;
        ALYAnalysisApi.init(app);
        // Waits for two failed requests to be logged.
        await(() -> ShadowLog.getLogsForTag("ALYAnalysis").stream().filter(log -> log.msg.contains("failed")).count() == 2);
        assertTrue(saved.getAll().isEmpty());

        // The back end now listens on the port the SDK was already pointed at.
        startBackend(port);
        await(() -> {
            // Sent every round, with the main looper idled so that the connectivity receiver runs,
            // until the held requests have saved their results.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            return saved.contains("is_new_user") && saved.contains("device_info");
        });
        assertEquals("1", saved.getString("is_new_user", null));
    }

    @Test
    public void logEventReachesTheBackend() throws Exception {
        startBackend(0);
        ALYAnalysisApi.init(app);
        ALYAnalysisApi.logEvent("level_up", "3");
        // The event is recorded as eventId=value.
        await(() -> backend.events().contains("level_up=3"));
    }
}
