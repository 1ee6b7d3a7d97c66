package com.norlerel.digits.coresdk.daasManager

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class IgnoreFailureTypeAdapter(
    private val delegate: TypeAdapter<Any>
) : TypeAdapter<Any>() {

    override fun write(out: JsonWriter?, value: Any?) {
        delegate.write(out, value)
    }

    /**
     * A value that fails to parse is skipped and read as null, so one bad field does not fail the
     * whole document.
     */
    override fun read(`in`: JsonReader): Any? {
        return try {
            delegate.read(`in`)
        } catch (e: Exception) {
            `in`.skipValue()
            null
        }
    }
}
