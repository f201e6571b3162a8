/*
 * Holds a serializable record of a location-permission answer, a value string plus a millisecond
 * time stored as text. It tells whether the answer was authorized or denied, and whether 48 hours
 * have passed since the stored time.
 */
package com.solnorix.plugin.gasstation.module.base;

import com.solnorix.utils.date.DateHelper;

import java.io.Serializable;
import java.util.Date;

public class LocationAuther {
    public static class AuthLocationBean implements Serializable {
        public static final String AV_AUTHORIZED = "authorized";
        public static final String AV_DENIED     = "denied";

        private String authValue;
        private String authTime;

        public AuthLocationBean() {
        }

        public AuthLocationBean(String authValue, String authTime) {
            this.authValue = authValue;
            this.authTime = authTime;
        }

        /**
         * A null or unparsable time yields 0, so isDeniedExpired then reports expired.
         */
        private long formatAuthTime() {
            try {
                return Long.parseLong(authTime);
            } catch (Throwable throwable) {
                return 0;
            }
        }

        public boolean isAuthorized() {
            return AV_AUTHORIZED.equals(authValue);
        }

        public boolean isDenied() {
            return AV_DENIED.equals(authValue);
        }

        /**
         * Does not check isDenied itself; callers combine the two checks. 48 hours is 172,800,000
         * ms, which fits in an int before widening.
         */
        public boolean isDeniedExpired() {
            long now = new Date().getTime();
            long expireTime = formatAuthTime() + 48 * 60 * 60 * 1000;
            return DateHelper.compare(expireTime, now) < 0;
        }

    }
}
