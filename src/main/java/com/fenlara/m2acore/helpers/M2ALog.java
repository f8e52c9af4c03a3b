/*
 * Static wrappers that pass a tag and message straight to Android's debug and error logs.
 */
package com.fenlara.m2acore.helpers;

import android.util.Log;

/**
 * Logging helper
 */
public final class M2ALog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
