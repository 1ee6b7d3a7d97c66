/*
 * Converts the JSON object holding one page of contact results to and from a Result value with
 * Moshi. fromJson reads the keys in any order into six locals, decoding each through either the
 * contacts-list adapter or one shared Int adapter. Once the object closes, it builds a Result and
 * fails if any key was never seen. toJson writes the same six keys back in a fixed order through
 * the same two adapters.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result.Contact

class ContactResponse_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<Result>() {
    /**
     * Key order fixes the index that selectName returns for each key, and the when branches in
     * fromJson depend on it. For example, "lnAcctsCount" maps to 2, so reordering these names
     * means renumbering those branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("contacts", "currentPageNo", "lnAcctsCount", "totalContacts", "totalPages",
                    "totalSearchResultCount")

    private val contactsAdapter: JsonAdapter<List<Contact>> =
            moshi.adapter<List<Contact>>(Types.newParameterizedType(List::class.java,
                    Contact::class.java), emptySet(), "contacts")
    /**
     * One Int adapter is shared by all five numeric keys, even though it is requested under the
     * name currentPageNo.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "currentPageNo")

    override fun fromJson(reader: JsonReader): Result? {
        reader.beginObject()
        // Each local starts null, so after the loop null means the key never appeared; if a key is
        // repeated, its later value wins.
        var contacts: List<Contact>? = null
        var currentPageNo: Int? = null
        var lnAcctsCount: Int? = null
        var totalContacts: Int? = null
        var totalPages: Int? = null
        var totalSearchResultCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails right here through unexpectedNull, before the rest
                // of the object is read.
                0 -> contacts = contactsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "contacts", "contacts", reader)
                1 -> currentPageNo = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "currentPageNo", "currentPageNo", reader)
                2 -> lnAcctsCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "lnAcctsCount", "lnAcctsCount", reader)
                3 -> totalContacts = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "totalContacts", "totalContacts", reader)
                4 -> totalPages = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "totalPages", "totalPages", reader)
                5 -> totalSearchResultCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "totalSearchResultCount", "totalSearchResultCount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is skipped together with its whole value, nested objects
                    // included, so extra fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All six properties are required, so an object with no "totalPages" key fails in
        // missingProperty even when the other five keys are present.
        return Result(
                contacts = contacts ?: throw Util.missingProperty("contacts", "contacts", reader),
                currentPageNo = currentPageNo ?: throw Util.missingProperty("currentPageNo",
                        "currentPageNo", reader),
                lnAcctsCount = lnAcctsCount ?: throw Util.missingProperty("lnAcctsCount",
                        "lnAcctsCount", reader),
                totalContacts = totalContacts ?: throw Util.missingProperty("totalContacts",
                        "totalContacts", reader),
                totalPages = totalPages ?: throw Util.missingProperty("totalPages",
                        "totalPages", reader),
                totalSearchResultCount = totalSearchResultCount
                        ?: throw Util.missingProperty("totalSearchResultCount",
                                "totalSearchResultCount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Result?) {
        if (value == null) {
            // A null value is rejected rather than written as JSON null; callers that need nulls
            // wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contacts")
        contactsAdapter.toJson(writer, value.contacts)
        writer.name("currentPageNo")
        intAdapter.toJson(writer, value.currentPageNo)
        writer.name("lnAcctsCount")
        intAdapter.toJson(writer, value.lnAcctsCount)
        writer.name("totalContacts")
        intAdapter.toJson(writer, value.totalContacts)
        writer.name("totalPages")
        intAdapter.toJson(writer, value.totalPages)
        writer.name("totalSearchResultCount")
        intAdapter.toJson(writer, value.totalSearchResultCount)
        writer.endObject()
    }

    /**
     * The capacity of 44 is the exact result length: a 21-character prefix, the 22-character type
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ContactResponse.Result").append(')')
    }
}
