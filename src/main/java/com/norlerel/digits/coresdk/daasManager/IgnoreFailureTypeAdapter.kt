/*
 * Wraps another Gson TypeAdapter so that writing passes straight through, while any exception
 * thrown during reading skips the current JSON value and yields null instead of failing the whole
 * parse.
 */
package com.norlerel.digits.coresdk.daasManager

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class IgnoreFailureTypeAdapter<T>(
    private val delegate: TypeAdapter<T>
) : TypeAdapter<T>() {

    override fun write(out: JsonWriter?, value: T?) {
        delegate.write(out, value)
    }

    override fun read(`in`: JsonReader): T? {
        return try {
            delegate.read(`in`)
        } catch (e: Exception) {
            `in`.skipValue()
            null
        }
    }
}
