/*
 * Keeps one-time flags in the app's default SharedPreferences: whether the navigation drawer and
 * the cookie notice have been shown, and whether the initial data load is done. Each flag reads
 * false until its setter stores true. The exception is the cookie flag, whose default comes from
 * StoreLinks. Nothing here clears a flag, and listeners can watch the same preferences file for
 * any change.
 */
package com.cylavo.dialer.theme.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPrefs {
    public static boolean isNavDrawerShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_navdrawer_shown", false);
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference and
     * later pass the same instance to unregisterListener.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void setNavDrawerShown(Context context) {
        // apply writes to disk in the background but updates memory at once, so an immediate
        // isNavDrawerShown returns true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_navdrawer_shown", true).apply();
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static boolean isCookiesPolicyShown(Context context) {
        // With no stored value, the result is the inverse of the saved cookie-policy setting: when
        // the policy should not be shown, it counts as already shown.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_cookies_policy_shown", !StoreLinks.shouldShowCookiePolicy(context));
    }

    public static void setCookiesPolicyShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_cookies_policy_shown", true).apply();
    }

    public static boolean isDataBootstrapDone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_data_bootstrap_done", false);
    }

    public static void setDataBootstrapDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_data_bootstrap_done", true).apply();
    }
}
