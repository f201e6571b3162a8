// Stand-in for the host router's response (com.ymm.lib.xavier.RouterResponse): a filter may redirect the route to
// another URL, which XRouter then resolves in its place.
package com.ymm.lib.xavier;

public final class RouterResponse {

    private String redirect;

    public void setRedirect(String url) {
        redirect = url;
    }

    public String getRedirect() {
        return redirect;
    }
}
