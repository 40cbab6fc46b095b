/*
 * Saves settings from a ThemeConfig into the default SharedPreferences and reads them back one at
 * a time. Each getter falls back to a built-in value when nothing was stored. Keys pref_extra_1 to
 * pref_extra_4 hold four links, next to flags for the cookie policy and the reminder notification,
 * the main ad type and a contact address. Two helpers build store links from a package name
 * without touching preferences.
 */
package com.cylavo.dialer.theme.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylavo.dialer.theme.model.ThemeConfig;

public final class StoreLinks {
    public static String getFaqUrl(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // pref_extra_1 is the key saveThemeConfig fills from getFaqUrl; the literal is used until
        // then.
        return preferences.getString("pref_extra_1","https://help.example/FAQ.html");
    }

    public static String buildMarketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }

    public static void saveThemeConfig(Context context, ThemeConfig themeConfig) {
        // All values are written in one edit, so readers see them change together. A null string
        // from the config removes its key, so the matching getter falls back to its default.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("pref_extra_1", themeConfig.getFaqUrl())
                .putString("pref_extra_2", themeConfig.getFacebookUrl())
                .putString("pref_extra_3", themeConfig.getGooglePlusUrl())
                .putString("pref_extra_4", themeConfig.getDeveloperUrl())
                .putBoolean("pref_show_cookie_policy", themeConfig.shouldShowCookiePolicy())
                .putBoolean("pref_show_remind_notification", themeConfig.shouldShowRemindNotification())
                .putString("pref_main_ad_type", themeConfig.getMainAdType())
                .putString("pref_email_contact_us", themeConfig.getContactEmail())
                .apply();
    }

    public static String getFacebookUrl(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("pref_extra_2","https://social.example/themes");
    }

    public static String buildPlayStoreUrl(String packageName) {
        // Web form of the same link as buildMarketUrl, for devices where the market: scheme has no
        // handler.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static String getGooglePlusUrl(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("pref_extra_3","https://profile.example/developer");
    }

    public static String getDeveloperUrl(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("pref_extra_4","https://store.example/developer");
    }

    public static String getAdType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads "native" until saveThemeConfig stores another type.
        return preferences.getString("pref_main_ad_type", "native");
    }

    public static String getContactEmail(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("pref_email_contact_us", "support@mail.example");
    }

    public static boolean shouldShowCookiePolicy(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, which in turn makes AppPrefs.isCookiesPolicyShown default to true.
        return preferences.getBoolean("pref_show_cookie_policy", false);
    }

    public static boolean shouldShowRemindNotification(Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // False until a saved config turns the reminder on.
        return preferences.getBoolean("pref_show_remind_notification", false);
    }
}
