/*
 * Keeps one process-wide config JSON that update replaces whole and the getters read by enum name,
 * either at the top level or inside a named section. A missing section or key gives null rather
 * than a default.
 */
package com.belbelix.androidsdk;

import org.json.JSONObject;

/**
 * Holds the SDK's config JSON: top-level keys and sections of keys.
 */
public final class RemoteConfig {
    private static volatile JSONObject config = new JSONObject();

    public enum Key { logger, loggerBatchTimeout, loggerReqTimeout }

    public static void update(JSONObject newConfig) {
        // A null argument becomes an empty object, so config itself is never null and the getters
        // need no null check on it.
        config = newConfig != null ? newConfig : new JSONObject();
    }

    public static String getString(Key key) {
        return getString(config, key);
    }

    public static String getSectionString(String section, Key key) {
        return getString(config.optJSONObject(section), key);
    }

    public static Integer getSectionInteger(String section, Key key) {
        JSONObject values = config.optJSONObject(section);
        return values != null && values.has(key.name()) ? values.optInt(key.name()) : null;
    }

    private static String getString(JSONObject values, Key key) {
        return values != null && values.has(key.name()) ? values.optString(key.name()) : null;
    }
}
