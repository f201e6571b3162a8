// Replacement of the host's HTTP client (com.solnorix.host.client.http.wlqq): a result callback set on a task.
package com.solnorix.host.client.http.wlqq;

public abstract class WlqqTaskCallback<T> {

    public void onSucceed(T data) {
    }

    /** The request got no usable reply. */
    public void onError(WlqqTaskResult.Status status, String msg) {
    }

    /** The server answered with an error status. */
    public void onFailure(String errorCode, String errorMsg) {
    }
}
