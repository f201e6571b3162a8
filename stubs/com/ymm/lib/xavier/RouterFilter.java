// Stand-in for the host router's route filter (com.ymm.lib.xavier): may redirect the route, stop it (by not calling
// chain.doFilter), or let it go on (chain.doFilter).
package com.ymm.lib.xavier;

public interface RouterFilter {
    void doFilter(RouterRequest request, RouterResponse response, FilterChain chain);
}
