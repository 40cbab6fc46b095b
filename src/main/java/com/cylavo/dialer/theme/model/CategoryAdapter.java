/*
 * A Gson deserializer that builds CategoryData from a JSON object and reuses TabAdapter's string
 * and localized-name helpers with the context's language. A missing order becomes 0, and a missing
 * id or image URL becomes null.
 */
package com.cylavo.dialer.theme.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a category whose name is an object of language code to text, as TabAdapter does.
 */
public final class CategoryAdapter implements JsonDeserializer<CategoryData> {
    private final Context context;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CategoryData deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) {
        // getAsJsonObject throws if the element is not an object, so a category given as an array
        // or primitive fails the whole parse.
        JsonObject json = element.getAsJsonObject();
        return new CategoryData()
                .setId(TabAdapter.getString(json, "id"))
                .setName(TabAdapter.localizedName(json, context))
                .setOrder(json.has("order") ? json.get("order").getAsInt() : 0)
                .setImageUrl(TabAdapter.getString(json, "imageUrl"));
    }
}
