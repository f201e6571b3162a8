// Stand-in for the host router's filter chain (com.ymm.lib.xavier.FilterChain): passes the route on to the next
// filter, and after the last one to the route's target.
package com.ymm.lib.xavier;

public interface FilterChain {
    void doFilter(RouterRequest request, RouterResponse response);
}
