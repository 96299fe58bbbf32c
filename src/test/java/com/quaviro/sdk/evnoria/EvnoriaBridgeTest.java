/*
 * Checks what each EvnoriaBridge call passes on to EvnoriaSdk, by reading the log line that
 * EvnoriaSdk writes for each call.
 */
package com.quaviro.sdk.evnoria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Each bridge job, read off what reached the Evnoria SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EvnoriaBridgeTest {

    /**
     * The newest line under tag EvnoriaSdk is the last call made; with no lines yet, get(-1)
     * throws.
     */
    private static String lastSdkCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EvnoriaSdk");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void paymentHandsOnTheMapFromMapJson() {
        // The last argument is JSON text but arrives as a map, printed {level=7}, while
        // purchaseData is passed on as the same text.
        EvnoriaBridge.payment("4.99", "EUR", "pk", "sig", "{\"orderId\":\"o1\"}", "{\"level\":\"7\"}");
        assertEquals("googlePayWithProductPrice price=4.99 currency=EUR publicKey=pk dataSignature=sig"
                + " purchaseData={\"orderId\":\"o1\"} data={level=7}", lastSdkCall());
    }

    @Test
    public void logHandsOnTheValue() {
        EvnoriaBridge.log("level_up", "{\"level\":3}");
        assertEquals("customerEventWithValue eventName=level_up value={\"level\":3}", lastSdkCall());
    }

    @Test
    public void logMapHandsOnTheObjectAsAMapAndNullForEmptyInput() {
        EvnoriaBridge.logMap("shop", "{\"item\":\"sword\",\"coins\":\"20\"}");
        assertEquals("customerEventWithMap eventName=shop map={item=sword, coins=20}", lastSdkCall());

        // An empty string gives a null map, not an empty one.
        EvnoriaBridge.logMap("shop", "");
        assertEquals("customerEventWithMap eventName=shop map=null", lastSdkCall());
    }

    @Test
    public void logListHandsOnTheItemsInOrder() {
        // Order is kept as given, not sorted: c, a, b.
        EvnoriaBridge.logList("path", "[\"c\",\"a\",\"b\"]");
        assertEquals("customerEventWithList eventName=path list=[c, a, b]", lastSdkCall());
    }
}
