/*
 * Decides whether the user appears to be in the EU by matching a two-letter country code against a
 * fixed list.
 */
package com.cylavo.dialer.theme.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class RegionUtils {
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE");

    /**
     * The SIM's country, else the device locale's country, is in the EU.
     */
    public static boolean isInEu(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // If there is no telephony service or the SIM country is empty, as on a device without a
        // SIM, the check falls back to the locale.
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Codes are upper-cased so that a lower-case SIM code such as "fr" matches "FR".
        return country != null && EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
