// Replacement of the maker's HTTP library (com.solnorix.uranus.common.http): handle of one request in flight.
package com.solnorix.uranus.common.http;

public interface HttpRequest {

    boolean isCanceled();

    void cancel();
}
