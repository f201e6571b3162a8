/*
 * Reads user ids from the user profile held by OsgiManager, and keeps two PreferenceHelper
 * records. One is per user: the date each home pop-up ad id was last marked shown. The other is
 * the last chosen nearby city, shared across users. The ad file name includes the user id, so
 * without a profile all ad records fall into the file named with an empty id.
 */
package com.solnorix.plugin.gasstation.utils;

import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.UserProfile;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.date.DateHelper;
import com.solnorix.utils.io.PreferenceHelper;

import java.util.Date;

public final class UserInfoUtils {

    public static class AdPrefs {

        public static class HomePopAdPrefs {
            /**
             * Compares today's "yyyy-MM-dd" text with the stored date for this ad; a missing entry
             * reads as "" and never matches, so an ad never marked gives false.
             */
            public static boolean isShownToday(int id) {
                return DateHelper.format(new Date(), "yyyy-MM-dd")
                        .equals(PreferenceHelper.getInstance(ContextHolder.getContext(), "PrefsHomePopAd" + getUserId())
                                .getString("PrefsHomePopAd" + id, ""));
            }

            public static void markShownToday(int id) {
                // Overwrites the entry with today's date, so isShownToday stays true until the
                // date changes.
                final String dateString = DateHelper.format(new Date(), "yyyy-MM-dd");
                PreferenceHelper.getInstance(ContextHolder.getContext(), "PrefsHomePopAd" + getUserId())
                        .putString("PrefsHomePopAd" + id, dateString);
            }
        }
    }


    public static class HistoryPrefs {

        public static String getHistoryCity() {
            // Not keyed by user, so every account on the device shares this value; returns "" when
            // nothing has been saved.
            return PreferenceHelper.getInstance(ContextHolder.getContext(), "history_select_file_nearby")
                    .getString("history_select_city_nearby", "");
        }

        public static void saveHistoryCity(String city) {
            PreferenceHelper.getInstance(ContextHolder.getContext(), "history_select_file_nearby")
                    .putString("history_select_city_nearby", city);
        }
    }

    public static String getYmmUid() {
        UserProfile userProfile = OsgiManager.getInstance().getUserProfile();
        // Returns "" when no profile is loaded.
        return userProfile == null ? "" : userProfile.ymmUid;
    }

    public static String getUserId() {
        UserProfile userProfile = OsgiManager.getInstance().getUserProfile();
        return userProfile == null ? "" : userProfile.userId;
    }
}
