/*
 * Converts RegisteredTokenResponse to and from a JSON object whose keys are body and baseError.
 * body is required, and a null result from its adapter is an error; baseError may be null or
 * absent. A bit mask records whether baseError was read. If it was, the primary constructor is
 * called; otherwise the default-argument constructor, looked up once by reflection and cached,
 * fills error with its null default.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fenrinia.MoshiAdapters
import fenrinia.StringBuilders
import java.lang.reflect.Constructor

class RegisteredTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegisteredTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "baseError")

    private val bodyAdapter: JsonAdapter<Body> = MoshiAdapters.createAdapter<Body>(moshi, Body::class.java,
 "body", "moshi.adapter(Body::clas…java, emptySet(), \"body\")")

    /**
     * Named after the Kotlin property error, though it reads and writes the JSON key baseError.
     */
    private val errorAdapter: JsonAdapter<ErrorResponse?> =
 MoshiAdapters.createAdapter<ErrorResponse?>(moshi, ErrorResponse::class.java, "error",
 "moshi.adapter(ErrorRespo…ava, emptySet(), \"error\")")

    @Volatile
    private var constructorRef: Constructor<RegisteredTokenResponse>? = null

    override fun toString(): String =
 StringBuilders.buildWithCapacity(45,
 "GeneratedJsonAdapter(RegisteredTokenResponse)", "StringBuilder(capacity).…builderAction).toString()")

    override fun toJson(writer: JsonWriter, value: RegisteredTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("body")
            this.bodyAdapter.toJson(writer, value.body)
            writer.name("baseError")
            this.errorAdapter.toJson(writer, value.error)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): RegisteredTokenResponse {
        var body: Body? = null
        var error: ErrorResponse? = null
        // Bit 1 stands for error, the second constructor parameter; it stays set only when
        // baseError is never read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                body = this.bodyAdapter.fromJson(reader)
                if (body == null) {
                    throw Util.unexpectedNull("body", "body", reader)
                }
            }
            1 -> {
                error = this.errorAdapter.fromJson(reader)
                // Cleared even when baseError is JSON null, so an explicit null goes to the
                // constructor as is.
                mask = mask and 2.inv()
            }
     }
        }
        reader.endObject()
        // -1 with bit 1 cleared is -3, the case where baseError was present. If it was absent,
        // mask stays -1 and the reflective path runs.
        if (mask == -3) {
            if (body == null) {
                throw Util.missingProperty("body", "body", reader)
            } else {
                return RegisteredTokenResponse(body, error)
            }
        } else {
            val localConstructor = this.constructorRef
            val localConstructor2: Constructor<RegisteredTokenResponse> = if (localConstructor == null)
 {
                // Arguments are Body, ErrorResponse, the mask Int and the default-constructor
                // marker, matching the synthetic signature.
                val constructor = RegisteredTokenResponse::class.java.getDeclaredConstructor(Body::class.java,
 ErrorResponse::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
            // Slots hold body, error, mask and the null marker; with bit 1 set, the constructor
            // ignores the null in slot 1 and uses error's default.
            val result = arrayOfNulls<Any>(4)
            if (body == null) {
                throw Util.missingProperty("body", "body", reader)
            }
            result[0] = body
            result[1] = error
            result[2] = mask
            result[3] = null
            return localConstructor2.newInstance(*result)
        }
    }
}
