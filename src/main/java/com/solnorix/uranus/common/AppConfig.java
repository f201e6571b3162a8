/*
 * Holds app-wide settings in public static fields that ConfigBuilder fills: chain its setters,
 * then call apply() to publish all five values together.
 */
package com.solnorix.uranus.common;

public class AppConfig {

    public static int port;
    public static String host;
    public static String dataPath;
    public static boolean debuggable;
    public static String channel;

    public static class ConfigBuilder {
        private String host;
        private String dataPath;
        private int port;
        private String channel;
        private boolean debuggable;

        /**
         * Port and data path can only be set together, through this one call.
         */
        public ConfigBuilder setDataPathAndPort(String dataPath, int port) {
            this.dataPath = dataPath;
            this.port = port;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public ConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Copies all five fields, so any setter never called writes its default (null, 0 or false)
         * over a value set earlier.
         */
        public void apply() {
            AppConfig.host = host;
            AppConfig.dataPath = dataPath;
            AppConfig.channel = channel;
            AppConfig.port = port;
            AppConfig.debuggable = debuggable;
        }
    }
}
