/*
 * Creates a new support AlertDialog.Builder for the given context on every call.
 */
package com.fenlara.m2acore.helpers;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialog helper
 */
public final class M2AAlertDialogHelper {

    public static AlertDialog.Builder getBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
