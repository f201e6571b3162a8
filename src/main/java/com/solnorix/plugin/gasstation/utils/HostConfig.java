/*
 * Records in a static flag whether a package name is exactly "com.solnorix"; setPackageName must
 * be called before apply, or false is written.
 */
package com.solnorix.plugin.gasstation.utils;

import android.text.TextUtils;

import com.solnorix.uranus.common.AppConfig;

public class HostConfig extends AppConfig {
    public static boolean sameAppPackage;

    public static class Builder {
        private boolean packageMatch;

        public Builder setPackageName(String packageName) {
            // TextUtils.equals gives false for null, so a null name counts as no match.
            packageMatch = TextUtils.equals("com.solnorix", packageName);
            return this;
        }

        public void apply() {
            HostConfig.sameAppPackage = packageMatch;
        }
    }
}
