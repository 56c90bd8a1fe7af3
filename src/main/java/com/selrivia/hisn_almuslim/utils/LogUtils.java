/*
 * Writes debug messages to the Android log under one fixed tag; the Object variant logs its
 * toString().
 */
package com.selrivia.hisn_almuslim.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "HisnAlmuslim";
    private static final boolean ENABLED = true;

    @Deprecated
    public static void d(Object object) {
        d(object.toString());
    }

    @Deprecated
    public static void d(String text) {
        Log.d(TAG, text);
    }
}
