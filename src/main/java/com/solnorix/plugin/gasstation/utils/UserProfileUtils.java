/*
 * Returns the current user's id from the OsgiManager user profile, or "" when no profile is
 * loaded, using the same lookup as UserInfoUtils.getUserId.
 */
package com.solnorix.plugin.gasstation.utils;

import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.UserProfile;

public final class UserProfileUtils {

    public static String getUserId() {
        UserProfile userProfile = OsgiManager.getInstance().getUserProfile();
        return userProfile == null ? "" : userProfile.userId;
    }
}
