/*
 * A Gson deserializer that turns a JSON object into a TabItem, defaulting a missing order and
 * timestamp to 0 and a missing animated flag to false. CategoryAdapter shares its two static
 * helpers. getString reads a key that may be absent or JSON null, and localizedName picks a name
 * from an object keyed by language.
 */
package com.cylavo.dialer.theme.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a tab whose name is an object of language code to text, picking the context's language.
 */
public final class TabAdapter implements JsonDeserializer<TabItem> {
    private final Context context;

    public TabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TabItem deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) {
        JsonObject json = element.getAsJsonObject();
        return new TabItem()
                .setId(getString(json, "id"))
                .setName(localizedName(json, context))
                .setOrder(json.has("order") ? json.get("order").getAsInt() : 0)
                .setAnimated(json.has("animated") && json.get("animated").getAsBoolean())
                .setTimestamp(json.has("timestamp") ? json.get("timestamp").getAsLong() : 0);
    }

    static String getString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // getAsString also accepts numbers and booleans, so an id of 7 comes back as "7"; an
        // object or array value throws.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The name in the context's configured language, else in English, else null.
     */
    static String localizedName(JsonObject json, Context context) {
        JsonElement names = json.get("name");
        if (names == null || !names.isJsonObject()) {
            return null;
        }
        // For example, with a French locale and names {"fr":"Jeux","en":"Games"} the result is
        // "Jeux"; under German, the same names fall back to "Games".
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String name = getString(names.getAsJsonObject(), language);
        return name != null ? name : getString(names.getAsJsonObject(), "en");
    }
}
