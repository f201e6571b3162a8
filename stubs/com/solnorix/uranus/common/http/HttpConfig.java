// Replacement of the maker's HTTP library config (com.solnorix.uranus.common.http): host keys.
// Setting: system property gas.backend, the base URL of every host key (default http://127.0.0.1:8089).
package com.solnorix.uranus.common.http;

public class HttpConfig {

    public static class HostKey {
        public final String key;

        public HostKey(String key) {
            this.key = key;
        }

        /** Read on every request, so a test may set the property after the keys exist. */
        public String getBaseUrl() {
            return System.getProperty("gas.backend", "http://127.0.0.1:8089");
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
