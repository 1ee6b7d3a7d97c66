/*
 * Defines the Room table for a device configuration record: each row has a generated integer key,
 * a required version string and many optional settings. Every column name comes from a
 * compile-time constant in the companion object, so the constructor annotations and any query text
 * that names these columns share one spelling. Integer settings with non-null types default to 0.
 * Limits that may be absent use nullable Int or String, so a missing value is stored as SQL NULL
 * rather than 0. Only version must be passed when building an instance; every other field has a
 * default.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * TABLE_NAME is read from the companion because annotation arguments must be compile-time
 * constants, and the const val meets that rule. As a data class, equals and hashCode compare every
 * constructor field, including id, so an unsaved instance with id 0 need not equal the same row
 * read back after insert.
 */
@Entity(tableName = DeviceConfigEntity.TABLE_NAME)
data class DeviceConfigEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = Contract._ID)
        var id: Int = 0,
        @ColumnInfo(name = Contract.VERSION)
        var version: String,
        @ColumnInfo(name = Contract.MINIMUM_VERSION)
        var minVersion: String? = null,
        @ColumnInfo(name = Contract.MIN_VERSION_TEXT)
        var minVersionText: String? = null,
        @ColumnInfo(name = Contract.LOGOUT)
        var logout: Int = 0,
        @ColumnInfo(name = Contract.RECOMMENDED_APPLICATION_VERSION)
        var recommendedApplicationVersion: String? = null,
        @ColumnInfo(name = Contract.REC_VERSION_TEXT)
        var recVersionText: String? = null,
        @ColumnInfo(name = Contract.APP_STORE_LINKS)
        var appStoreLinks: String? = null,
        @ColumnInfo(name = Contract.ENTITLEMENT_SERVER_FQDN)
        var serverFqdn: String? = null,
        @ColumnInfo(name = Contract.SWITCH_TO_DM)
        var switchToDM: Int = 0,
        @ColumnInfo(name = Contract.CALL_ON_DM)
        var callOnDM: Int = 0,
        @ColumnInfo(name = Contract.CUSTOMER_CARE_PHONE_NUMBER)
        var customerCarePhoneNumber: String? = null,
        @ColumnInfo(name = Contract.CNSMW_WAKEUP_URL)
        var cnsmwWakeupUrl: String? = null,
        @ColumnInfo(name = Contract.FEEDBACK_ENABLE)
        var feedbackEnable: Int = 0,
        @ColumnInfo(name = Contract.FEEDBACK_URL)
        var feedbackUrl: String? = null,
        @ColumnInfo(name = Contract.FAQ_TEXT)
        var faqText: String? = null,
        @ColumnInfo(name = Contract.FAQ_URL)
        var faqURL: String? = null,
        @ColumnInfo(name = Contract.SUPPORT_URL)
        var supportURL: String? = null,
        @ColumnInfo(name = Contract.PRIVACY_URL)
        var privacyURL: String? = null,
        @ColumnInfo(name = Contract.TERMS_AND_CONDITION_URL)
        var termsandConditionURL: String? = null,
        @ColumnInfo(name = Contract.PRIVACY_CENTER_URL)
        var privacyCenterURL: String? = null,
        @ColumnInfo(name = Contract.DNS_URL)
        var dnsURL: String? = null,
        @ColumnInfo(name = Contract.DUAL_NOTIFICATION)
        var dualNotification: String? = null,
        @ColumnInfo(name = Contract.BULK_DELETE_LIMIT)
        var bulkDeleteLimit: Int? = null,
        @ColumnInfo(name = Contract.EMERGENCY_MESSAGE)
        var emergencyMessage: String? = null,
        @ColumnInfo(name = Contract.EMERGENCY_CALLS)
        var emergencyCalls: String? = null,
        @ColumnInfo(name = Contract.MAAP_CHAT_BOTS)
        var maapChatbots: Int = 0,
        @ColumnInfo(name = Contract.ADR11_TELEPHONY_FRAMEWORK_ENABLED)
        var adr11TelephonyFrameworkEnabled: Int = 0,
        @ColumnInfo(name = Contract.MAX_ADHOC_GROUP_SIZE)
        var maxAdhocGroupSize: Int? = null,
        @ColumnInfo(name = Contract.MAX_FILE_SIZE)
        var maxFileSize: Int? = null,
        @ColumnInfo(name = Contract.SUPPORTED_LEGACY_FILE_TYPES)
        var supportedLegacyFileTypes: String? = null,
        @ColumnInfo(name = Contract.SUPPORTED_RCS_DELTA_FILE_TYPES)
        var supportedRCSDeltaFileTypes: String? = null,
        @ColumnInfo(name = Contract.SUPPORTED_UP1_DELTA_FILE_TYPES)
        var supportedUP1DeltaFileTypes: String? = null,
        @ColumnInfo(name = Contract.UP_MAX_FILE_SIZE)
        var upMaxFileSize: String? = null,
        @ColumnInfo(name = Contract.MINT_HEC_URL_PROD)
        var mintHecUrlProd: String? = null,
        @ColumnInfo(name = Contract.MINT_HEC_TOKEN_PROD)
        var mintHecTokenProd: String? = null,
        @ColumnInfo(name = Contract.CD_RESPONSE_WAIT)
        var cdResponseWait: Int? = null,
        @ColumnInfo(name = Contract.SOC_MANAGEMENT)
        var socManagement: String? = null,
        @ColumnInfo(name = Contract.MAX_TEXT_SIZE)
        var maxTextMsgSize: Int? = null,
        @ColumnInfo(name = Contract.SEND_LOGS_ENABLE)
        var sendLogsEnable: Int? = null,
        @ColumnInfo(name = Contract.SEND_LOGS_ENCRYPTION_KEY)
        var sendLogsEncryptionKey: String? = null,
        @ColumnInfo(name = Contract.IS_LOCAL_CONFIG)
        var isLocalConfig: Int = 0,
        @ColumnInfo(name = Contract.EMAIL_SHORT_CODE)
        var emailShortCode: String? = null
) {
    // Named Contract, so the constants can be written as DeviceConfigEntity.TABLE_NAME or
    // DeviceConfigEntity.Contract.TABLE_NAME. Each string is the actual SQLite column name, so
    // editing one renames a column in the schema Room expects, and that needs a database
    // migration.
    companion object Contract {
        const val TABLE_NAME = "device_config"
        /**
         * Column for the autoGenerate key. When id is left at its default of 0, Room treats the
         * key as unset on insert and lets SQLite assign the next value.
         */
        const val _ID = "_id"
        /**
         * Backs version, the only String field with no default and a non-null type, so every
         * instance, and therefore every inserted row, carries a version value.
         */
        const val VERSION = "version"
        const val MINIMUM_VERSION = "minimum_version"
        const val LOGOUT = "logout"
        const val RECOMMENDED_APPLICATION_VERSION = "recommended_application_version"
        const val APP_STORE_LINKS = "app_store_links"
        /**
         * Column names in this object mix snake_case and camelCase. Hand-written queries should
         * reuse these constants instead of retyping names, since the spellings follow no single
         * pattern.
         */
        const val REC_VERSION_TEXT = "recVersionText"
        const val MIN_VERSION_TEXT = "minVersionText"
        const val ENTITLEMENT_SERVER_FQDN = "entitlement_server_FQDN"
        const val SWITCH_TO_DM = "switchToDM"
        const val CALL_ON_DM = "callOnDM"
        const val CUSTOMER_CARE_PHONE_NUMBER = "customerCarePhoneNumber"
        const val CNSMW_WAKEUP_URL = "cnsmw_wakeup_url"
        /**
         * Has a capital E inside an otherwise snake_case name, which cannot be derived from the
         * field name feedbackEnable, so refer to it only through this constant.
         */
        const val FEEDBACK_ENABLE = "feedback_Enable"
        const val FEEDBACK_URL = "feedback_url"
        const val FAQ_TEXT = "faqText"
        const val FAQ_URL = "faqURL"
        const val SUPPORT_URL = "supportURL"
        const val PRIVACY_URL = "privacyURL"
        const val TERMS_AND_CONDITION_URL = "termsandConditionURL"
        const val PRIVACY_CENTER_URL = "privacyCenterURL"
        const val DNS_URL = "dnsURL"
        const val DUAL_NOTIFICATION = "dualNotification"
        const val BULK_DELETE_LIMIT = "bulkDeleteLimit"
        const val EMERGENCY_MESSAGE = "emergencyMessage"
        const val EMERGENCY_CALLS = "emergencyCalls"
        const val MAAP_CHAT_BOTS = "maap_chatbots"
        const val ADR11_TELEPHONY_FRAMEWORK_ENABLED = "adr11_telephony_framework_enabled"
        const val MAX_ADHOC_GROUP_SIZE = "max_adhoc_group_size"
        const val MAX_FILE_SIZE = "max_file_size"
        /**
         * Mapped to the field maxTextMsgSize, whose name does not match the column name, so a
         * search by one name will not find the other.
         */
        const val MAX_TEXT_SIZE = "max_text_size"
        const val SUPPORTED_LEGACY_FILE_TYPES = "supported_legacy_file_types"
        const val SUPPORTED_RCS_DELTA_FILE_TYPES = "supported_RCS_DELTA_file_types"
        const val SUPPORTED_UP1_DELTA_FILE_TYPES = "supported_UP1_DELTA_file_types"
        const val UP_MAX_FILE_SIZE = "up_max_file_size"
        const val MINT_HEC_URL_PROD= "mint_hec_url_prod"
        const val MINT_HEC_TOKEN_PROD = "mint_hec_token_prod"
        const val CD_RESPONSE_WAIT = "cd_response_wait"
        const val SOC_MANAGEMENT = "soc_management"
        /**
         * Unlike logout, feedbackEnable and the other non-null Int columns that default to 0, this
         * backs a nullable Int. It can therefore hold NULL as well as numbers, and readers must
         * handle the null case.
         */
        const val SEND_LOGS_ENABLE = "send_logs_enable"
        const val SEND_LOGS_ENCRYPTION_KEY = "send_logs_encryption_key"
        /**
         * Backs isLocalConfig, a non-null Int defaulting to 0, so a row built without setting it
         * is stored with 0 here.
         */
        const val IS_LOCAL_CONFIG = "is_local_config"
        /**
         * Adding a column needs both a constant in this object and a matching annotated
         * constructor parameter, plus a schema migration, because Room builds the table only from
         * the annotated fields.
         */
        const val EMAIL_SHORT_CODE = "email_short_code"
    }
}
