/*
 * Converts one contact JSON object to and from a Contact value with Moshi. fromJson reads keys in
 * any order into thirteen locals, each decoded by the adapter that matches its type. Seven
 * properties may be absent or null and stay null, while id, photoExists, src, status, updateTime
 * and xdms must be present and non-null. toJson writes all thirteen keys back in the order of the
 * options table, whatever the input contained.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result.Contact
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result.Contact.Email
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result.Contact.Phone

class ContactResponse_Result_ContactJsonAdapter(moshi: Moshi) : JsonAdapter<Contact>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson match; for example, "id" is 6 and "xdms" is 12.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("associatedAddressBooks", "displayName", "emailList", "firstName",
                    "lastName", "name", "id", "phoneList", "photoExists", "src", "status",
                    "updateTime", "xdms")

    private val associatedAddressBooksAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "associatedAddressBooks")
    /**
     * This adapter is shared by displayName, firstName, lastName and name, and the nulls it yields
     * are kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "displayName")
    private val emailListAdapter: JsonAdapter<List<Email>> =
            moshi.adapter<List<Email>>(Types.newParameterizedType(List::class.java,
                    Email::class.java), emptySet(), "emailList")
    /**
     * It is requested with the same String type as nullableStringAdapter; the only difference is
     * that every use of it, for id, src, status and updateTime, is followed by a null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")
    private val phoneListAdapter: JsonAdapter<List<Phone>> =
            moshi.adapter<List<Phone>>(Types.newParameterizedType(List::class.java,
                    Phone::class.java), emptySet(), "phoneList")
    /**
     * This adapter is shared by photoExists and xdms, and both of those properties are required.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "photoExists")

    override fun fromJson(reader: JsonReader): Contact? {
        reader.beginObject()
        // These locals start null, which marks a key as not yet seen; if a key appears twice, the
        // later value overwrites the earlier one.
        var associatedAddressBooks: List<String>? = null
        var displayName: String? = null
        var emailList: List<Email>? = null
        var firstName: String? = null
        var lastName: String? = null
        var name: String? = null
        var id: String? = null
        var phoneList: List<Phone>? = null
        var photoExists: Boolean? = null
        var src: String? = null
        var status: String? = null
        var updateTime: String? = null
        var xdms: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For optional keys, an explicit JSON null and an absent key both leave the local
                // null, and it is passed to Contact unchanged.
                0 -> associatedAddressBooks = associatedAddressBooksAdapter.fromJson(reader)
                1 -> displayName = nullableStringAdapter.fromJson(reader)
                2 -> emailList = emailListAdapter.fromJson(reader)
                3 -> firstName = nullableStringAdapter.fromJson(reader)
                4 -> lastName = nullableStringAdapter.fromJson(reader)
                5 -> name = nullableStringAdapter.fromJson(reader)
                // Required keys fail at once through unexpectedNull when the JSON holds an
                // explicit null, while absent required keys fail only when Contact is built.
                6 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                7 -> phoneList = phoneListAdapter.fromJson(reader)
                8 -> photoExists = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("photoExists", "photoExists", reader)
                9 -> src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src",
                        "src", reader)
                10 -> status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                11 -> updateTime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "updateTime", reader)
                12 -> xdms = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xdms",
                        "xdms", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unrecognised key is skipped together with its full value, so extra fields
                    // are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so the first absent required key in
        // this list is the one reported. For example, {"id":"7","src":"s"} fails on photoExists.
        return Contact(
                associatedAddressBooks = associatedAddressBooks,
                displayName = displayName,
                emailList = emailList,
                firstName = firstName,
                lastName = lastName,
                name = name,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                phoneList = phoneList,
                photoExists = photoExists ?: throw Util.missingProperty("photoExists",
                        "photoExists", reader),
                src = src ?: throw Util.missingProperty("src", "src", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                updateTime = updateTime ?: throw Util.missingProperty("updateTime",
                        "updateTime", reader),
                xdms = xdms ?: throw Util.missingProperty("xdms", "xdms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Contact?) {
        // A null Contact is rejected; writing JSON null needs this adapter wrapped with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written here, optional ones too, through the same adapters used for
        // reading.
        writer.name("associatedAddressBooks")
        associatedAddressBooksAdapter.toJson(writer, value.associatedAddressBooks)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("emailList")
        emailListAdapter.toJson(writer, value.emailList)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("phoneList")
        phoneListAdapter.toJson(writer, value.phoneList)
        writer.name("photoExists")
        booleanAdapter.toJson(writer, value.photoExists)
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("updateTime")
        stringAdapter.toJson(writer, value.updateTime)
        writer.name("xdms")
        booleanAdapter.toJson(writer, value.xdms)
        writer.endObject()
    }

    /**
     * The capacity of 52 is the exact result length: a 21-character prefix, the 30-character type
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ContactResponse.Result.Contact").append(')')
    }
}
