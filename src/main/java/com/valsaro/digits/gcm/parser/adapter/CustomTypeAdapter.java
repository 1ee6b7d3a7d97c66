/*
 * Gson deserializer for List<T> that accepts either a JSON array or a lone object and always
 * produces a list; each element is handed back to Gson's context as the element class given at
 * construction.
 */
package com.valsaro.digits.gcm.parser.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomTypeAdapter<T> implements JsonDeserializer<List<T>> {
    private final Class<T> clazz;

    public CustomTypeAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public List<T> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        final List<T> list = new ArrayList<>();

        if (json.isJsonArray()) {
            for (final JsonElement element : json.getAsJsonArray()) {
                list.add(context.<T>deserialize(element, clazz));
            }
        } else if (json.isJsonObject()) {
            list.add(context.<T>deserialize(json, clazz));
        } else {
            // Strings, numbers and other non-container values end here; the message names the
            // JsonElement subclass, not the field.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }
        return list;
    }
}
