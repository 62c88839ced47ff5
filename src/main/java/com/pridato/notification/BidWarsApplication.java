/*
 * Supplies WorkManager with a default-built configuration through Configuration.Provider, and on
 * creation logs and notifies the SafeDK bridge before the base Application setup runs.
 */
package com.pridato.notification;

import android.app.Application;

import androidx.work.Configuration;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class BidWarsApplication extends Application implements Configuration.Provider {
    @Override public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                        .build();
    }

    @Override public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pridato/notification/BidWarsApplication;->onCreate()V");
        // Placed ahead of super.onCreate() so the bridge hook runs first.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
    }
}
