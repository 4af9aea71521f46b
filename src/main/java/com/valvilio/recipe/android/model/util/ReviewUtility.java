/*
 * Decides when to show a review prompt using two ints in the private "sc_setting" preferences,
 * where 9 is the default read when a key was never written. "is_show_review" is 1 for on and 0 for
 * off, and "startup_count_for_review" holds the count. startUpCountForReview advances the count on
 * each call, and isShowReview reads it. editIsShowReviewToOff turns the prompt off until a
 * major.minor version difference re-enables it.
 */
package com.valvilio.recipe.android.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvilio.recipe.android.io.application.OysApp;

public class ReviewUtility {
    public static final int STARTUP_COUNT_FOR_REVIEW_LATER = 0;

    public static void startUpCountForReview(String curVersion) {
        // Any exception inside the block, such as a null curVersion failing in split, is caught
        // and ignored.
        try {
            SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
            int exposed = sharedPreferences.getInt("is_show_review", 9);
            // Re-enables the prompt with count 1 when the flag was never written or when
            // curVersion's major.minor differs from the running app's version.
            if (exposed == 9 || isMajorMinorVersionDifferent(curVersion, SiteCatalystUtility.APP_VERSION)) {
                enableReviewPrompt();
            } else {
                // Counting stops once the prompt is off (0) or the count reaches 3. From fresh
                // preferences, the first call stores 1 and the next two raise it to 3, after which
                // isShowReview returns true.
                int startupCount = sharedPreferences.getInt("startup_count_for_review", 9);

                if (startupCount != 9 && exposed == 1 && startupCount < 3) {
                    startupCount++;
                    editStartCountForReview(startupCount);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isShowReview() {
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        int exposed = sharedPreferences.getInt("is_show_review", 9);
        int startupCount = sharedPreferences.getInt("startup_count_for_review", 9);
        if (exposed == 1 && startupCount >= 3) {
            return true;
        }
        return false;
    }

    private static void enableReviewPrompt() {
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("is_show_review", 1);
        editor.putInt("startup_count_for_review", 1);
        editor.apply();
    }

    public static void editIsShowReviewToOff() {
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("is_show_review", 0);
        editor.apply();
    }

    public static void editStartCountForReview(int startCount) {
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("startup_count_for_review", startCount);
        editor.apply();
    }

    private static String getMajorMinorVersion(String ver) {
        // Keeps the first two dot-separated parts, so "x.y.z" gives "x.y"; a string without a dot,
        // including an empty one, gives "1.0".
        String versions[] = ver.split("\\.", 0);
        if (versions.length < 2) {
            return "1.0";
        }
        return versions[0] + "." + versions[1];
    }

    private static boolean isMajorMinorVersionDifferent(String ver1, String ver2) {
        return !getMajorMinorVersion(ver1).equals(getMajorMinorVersion(ver2));
    }
}
