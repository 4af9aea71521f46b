/*
 * Records the first and latest launch times as formatted text in a private SharedPreferences file
 * and reads them back. Each method loads the preferences from the Context passed on first use and
 * reuses them after, so later Context arguments are ignored; a missing first-launch entry marks a
 * first launch.
 */
package com.valvilio.recipe.android.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * store launch history into SharedPreferences
 */
public class LaunchDataManager {

    private static final String LOG_TAG = LaunchDataManager.class.getSimpleName();
    public static final String PREF_NAME_LAUNCH_DATA = "pref.launch.data";
    public static final String PREF_KEY_FIRST_LAUNCH = "pref.key.first.launch";
    public static final String PREF_KEY_LATEST_LAUNCH = "pref.key.latest.launch";
    public static final LaunchDataManager INSTANCE = new LaunchDataManager();
    /**
     * Set once by ensurePreferences and kept for the life of INSTANCE.
     */
    private SharedPreferences preferences;

    private LaunchDataManager() {}

    private void ensurePreferences(Context con) {
        if (preferences == null) {
            preferences = con.getSharedPreferences(PREF_NAME_LAUNCH_DATA, Context.MODE_PRIVATE);
        }
    }

    public void setFirstLaunchData(Context con, long mills) {
        // kk is the 1-24 hour field, so midnight is written as 24, not 00.
        String date = DateFormat.format("yyyy/MM/dd kk:mm:ss", mills).toString();

        if (preferences == null) {
            ensurePreferences(con);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_FIRST_LAUNCH, date);
        // apply returns at once and writes to disk later; the getters see the new value
        // immediately.
        editor.apply();
    }

    public void setLatestLaunchData(Context con, long mills) {
        String date = DateFormat.format("yyyy/MM/dd kk:mm:ss", mills).toString();
        if (preferences == null) {
            ensurePreferences(con);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_LATEST_LAUNCH, date);
        editor.apply();
    }

    public String getFirstLaunchData(Context con) {
        String date = null;
        if (preferences == null) {
            ensurePreferences(con);
        }
        // Null when nothing has been stored yet.
        date = preferences.getString(PREF_KEY_FIRST_LAUNCH, null);
        return date;
    }

    public String getLatestLaunchData(Context con) {
        String date = null;
        if (preferences == null) {
            ensurePreferences(con);
        }
        date = preferences.getString(PREF_KEY_LATEST_LAUNCH, null);
        return date;
    }

    public boolean isFirstLaunch(Context con) {

        if (preferences == null) {
            ensurePreferences(con);
        }

        // Only the first-launch key decides, so this stays true until setFirstLaunchData has run
        // once.
        String value = preferences.getString(PREF_KEY_FIRST_LAUNCH, null);
        boolean isFirstLaunch = false;

        if (value == null) {
            isFirstLaunch = true;
        }

        return isFirstLaunch;
    }
}
