/*
 * Room calls these pairs when it writes and reads the contact's columns. Each from-method gives
 * the column form and each to-method turns it back, and a null stays null in both directions.
 */
package com.valsaro.android.sdk.contacts.data.db

import androidx.room.TypeConverter
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.SocialMediaLink
import com.valsaro.android.sdk.contacts.data.models.UrlAddress
import java.util.Date
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Column forms of the contact's fields: dates as epoch milliseconds, lists as JSON text (which the
 * DAO's LIKE searches read).
 */
internal class RoomTypeConverters {
    /**
     * ignoreUnknownKeys lets stored JSON that has extra keys in a list item still decode, for
     * example keys from fields the models no longer have.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    fun fromPhones(list: List<PhoneNo>?): String? = list?.let { json.encodeToString(it) }

    @TypeConverter
    fun toPhones(text: String?): List<PhoneNo>? = text?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromEmails(list: List<EmailAddr>?): String? = list?.let { json.encodeToString(it) }

    @TypeConverter
    fun toEmails(text: String?): List<EmailAddr>? = text?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromAddresses(list: List<Address>?): String? = list?.let { json.encodeToString(it) }

    @TypeConverter
    fun toAddresses(text: String?): List<Address>? = text?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromSocialMediaLinks(list: List<SocialMediaLink>?): String? = list?.let { json.encodeToString(it) }

    @TypeConverter
    fun toSocialMediaLinks(text: String?): List<SocialMediaLink>? = text?.let { json.decodeFromString(it) }

    @TypeConverter
    fun fromUrlAddresses(list: List<UrlAddress>?): String? = list?.let { json.encodeToString(it) }

    @TypeConverter
    fun toUrlAddresses(text: String?): List<UrlAddress>? = text?.let { json.decodeFromString(it) }
}
