// Replacement of the host's HTTP client (com.solnorix.host.client.http.wlqq): kinds of a request that got no usable reply.
package com.solnorix.host.client.http.wlqq;

public class WlqqTaskResult {

    public enum Status {
        /** No connection, or it broke. */
        NETWORK_ERROR,
        /** The server answered with an HTTP status other than 200. */
        HTTP_ERROR,
        /** The reply is not the expected JSON. */
        PARSE_ERROR
    }
}
