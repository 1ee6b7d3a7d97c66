/*
 * Converts a list of Address to one JSON string for a Room column and back. Null and empty lists
 * are both stored as an empty string, which reads back as an empty list, so null is never
 * restored.
 */
package com.valsaro.android.sdk.contacts.Utils

import androidx.room.TypeConverter

import com.valsaro.android.sdk.contacts.data.models.Address

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import kotlin.reflect.typeOf

class AddressConverter() {

    @InternalSerializationApi
    @TypeConverter
    fun fromList(value: List<Address>?) : String {
        if(value == null || value.isEmpty())
            return ""
        // The serializer for List<Address> is resolved at runtime from the full generic type.
        return Json.encodeToString(Json.serializersModule.serializer(typeOf<List<Address>>()), value)
    }

    @InternalSerializationApi
    @Suppress("UNCHECKED_CAST")
    @TypeConverter
    fun toList(value: String?) : List<Address> {
        // This matches the empty string that fromList writes for null or empty input.
        if(value == null || value.isEmpty())
            return emptyList()
        return Json.decodeFromString(Json.serializersModule.serializer(typeOf<List<Address>>()), value) as List<Address>
    }
}
