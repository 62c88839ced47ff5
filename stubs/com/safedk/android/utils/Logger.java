/*
 * Stand-in for SafeDK's logger (an ad-inspection service, not served by any registry here):
 * it only writes the message to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {}

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
