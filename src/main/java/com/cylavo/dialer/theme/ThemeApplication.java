package com.cylavo.dialer.theme;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.RefWatcher;

import timber.log.Timber;

public final class ThemeApplication extends Application {

    public static ThemeApplication from(Context context) {
        return (ThemeApplication) context.getApplicationContext();
    }

    /**
     * The release watcher: destroyed activities and fragments are handed to it and not tracked.
     */
    public RefWatcher getRefWatcher() {
        return RefWatcher.DISABLED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
