package com.zaltavik.analysis.a;

/**
 * Called when a request to the analytics back end completes: the response body, and 0 or the
 * HTTP status when it was not 200.
 */
public interface c {
    void a(String responseContent, int error);
}
