/*
 * Stand-in for SafeDK's bridge (an ad-inspection service, not served by any registry here):
 * the application's onCreate hook does nothing, so the app starts as it would without SafeDK.
 */
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {}

    public static void appClassOnCreateBefore(Application application) {
    }
}
