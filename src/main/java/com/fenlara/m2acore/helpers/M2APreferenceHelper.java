/*
 * Stores whether the offline map is downloaded in the default shared preferences, under key
 * offline_map_is_downloaded; apply() returns before the write reaches disk.
 */
package com.fenlara.m2acore.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Preference helper: the app's default shared preferences
 */
public final class M2APreferenceHelper {

    public static void saveOfflineMapIsDownloaded(Context context, boolean downloaded) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("offline_map_is_downloaded", downloaded).apply();
    }
}
