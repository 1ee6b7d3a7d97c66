/*
 * Room entity for the calls table, holding the rows that CallsDao reads as call logs and
 * voicemails: number, time, duration, type, subscription, contact lookup, voicemail content, line
 * and deletion fields. CallsDao selects and marks rows by custom_lineid,
 * subscription_component_name, type and has_content. Each column name comes from a Contract
 * constant, so renaming a constant renames the database column, and existing databases then need a
 * Room schema migration.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = CallsEntity.TABLE_NAME)
class CallsEntity(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = CallsEntity.NUMBER) var number: String?,
    @ColumnInfo(name = CallsEntity.PRESENTATION) var presentation: Int,
    @ColumnInfo(name = CallsEntity.DATE) var date: Long?,
    @ColumnInfo(name = CallsEntity.DURATION) var duration: Int?,
    @ColumnInfo(name = CallsEntity.DATA_USAGE) var data_usage: Int?,
    @ColumnInfo(name = CallsEntity.TYPE) var type: Int?,
    @ColumnInfo(name = CallsEntity.FEATURES) var features: Int,
    @ColumnInfo(name = CallsEntity.SUBSCRIPTION_COMPONENT_NAME) var subscription_component_name: String?,
    @ColumnInfo(name = CallsEntity.SUBSCRIPTION_ID) var subscription_id: String?,
    @ColumnInfo(name = CallsEntity.IS_NEW) var isNew: Int?,
    @ColumnInfo(name = CallsEntity.NAME) var name: String?,
    @ColumnInfo(name = CallsEntity.NUMBER_TYPE) var numbertype: Int?,
    @ColumnInfo(name = CallsEntity.NUMBER_LABEL) var numberlabel: String?,
    @ColumnInfo(name = CallsEntity.COUNTRY_ISO) var countryiso: String?,
    @ColumnInfo(name = CallsEntity.VOICEMAIL_URI) var voicemail_uri: String?,
    @ColumnInfo(name = CallsEntity.IS_READ) var is_read: Int?,
    @ColumnInfo(name = CallsEntity.GEO_CODED_LOCATION) var geocoded_location: String?,
    @ColumnInfo(name = CallsEntity.LOOKUP_URI) var lookup_uri: String?,
    @ColumnInfo(name = CallsEntity.MATCHED_NUMBER) var matched_number: String?,
    @ColumnInfo(name = CallsEntity.NORMALIZED_NUMBER) var normalized_number: String?,
    @ColumnInfo(name = CallsEntity.PHOTO_ID) var photo_id: Int,
    @ColumnInfo(name = CallsEntity.FORMATTED_NUMBER) var formatted_number: String?,
    @ColumnInfo(name = CallsEntity.HAS_CONTENT) var has_content: Int?,
    @ColumnInfo(name = CallsEntity.MIME_TYPE) var mime_type: String?,
    @ColumnInfo(name = CallsEntity.SOURCE_DATA) var source_data: String?,
    @ColumnInfo(name = CallsEntity.SOURCE_PACKAGE) var source_package: String?,
    @ColumnInfo(name = CallsEntity.TRANSCRIPTION) var transcription: String?,
    @ColumnInfo(name = CallsEntity.CUSTOM_LINE_ID) var custom_lineid: String?,
    @ColumnInfo(name = CallsEntity.MESSAGE_URI) var message_uri: String?,
    @ColumnInfo(name = CallsEntity.VOICEMAIL_TEXT) var voicemail_text: String?,
    @ColumnInfo(name = CallsEntity.IS_DELETED) var is_deleted: Int,
    @ColumnInfo(name = CallsEntity.SERVER_DISP_NAME) var server_disp_name: String?,
    @ColumnInfo(name = CallsEntity.PNS_OBJECT_URL) var pns_object_Url: String?,
    @ColumnInfo(name = CallsEntity.IS_GROUP_CALL) var is_group_call: Int,
    @ColumnInfo(name = CallsEntity.IS_VIDEO_CALL) var is_video_call: Int,
) {
    // Each constant serves as an annotation argument and can also be used in raw SQL; TABLE_NAME
    // must stay equal to the table name written in the CallsDao queries.
    companion object Contract {
        const val TABLE_NAME = "calls"
        const val _ID = "_id"
        const val NUMBER = "number"
        const val PRESENTATION = "presentation"
        const val DATE = "date"
        const val DURATION = "duration"
        const val DATA_USAGE = "data_usage"
        const val TYPE = "type"
        const val FEATURES = "features"
        const val SUBSCRIPTION_COMPONENT_NAME = "subscription_component_name"
        const val SUBSCRIPTION_ID = "subscription_id"
        const val IS_NEW = "new"
        const val NAME = "name"
        const val NUMBER_TYPE = "numbertype"
        const val NUMBER_LABEL = "numberlabel"
        const val COUNTRY_ISO = "countryiso"
        const val VOICEMAIL_URI = "voicemail_uri"
        const val IS_READ = "is_read"
        const val GEO_CODED_LOCATION = "geocoded_location"
        const val LOOKUP_URI = "lookup_uri"
        const val MATCHED_NUMBER = "matched_number"
        const val NORMALIZED_NUMBER = "normalized_number"
        const val PHOTO_ID = "photo_id"
        const val FORMATTED_NUMBER = "formatted_number"
        const val HAS_CONTENT = "has_content"
        const val MIME_TYPE = "mime_type"
        const val SOURCE_DATA = "source_data"
        const val SOURCE_PACKAGE = "source_package"
        const val TRANSCRIPTION = "transcription"
        const val CUSTOM_LINE_ID = "custom_lineid"
        const val MESSAGE_URI = "message_uri"
        const val VOICEMAIL_TEXT = "voicemail_text"
        const val IS_DELETED = "is_deleted"
        const val SERVER_DISP_NAME = "server_disp_name"
        /**
         * SQLite compares column names without regard to case, so raw SQL may also write this
         * column as pns_object_url.
         */
        const val PNS_OBJECT_URL = "pns_object_Url"
        const val IS_GROUP_CALL =  "is_group_call"
        const val IS_VIDEO_CALL = "is_video_call"
    }

}
