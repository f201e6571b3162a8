// Replacement of the maker's HTTP library (com.solnorix.uranus.common.http): hooks around a request (loading UI).
package com.solnorix.uranus.common.http;

public interface RequestListener {

    /** On the thread that executes the task, before the request is sent. */
    void onRequestStart(HttpRequest request);

    /** On the main thread; data is the reply text, null when none came (failure or cancel). */
    void onRequestEnd(HttpRequest request, String data);
}
