/*
 * Holds one parsed device-configuration record as a Gson-mapped data class. Each `@SerializedName`
 * maps a JSON key to a mutable property, and nested objects map to their own model types. Every
 * property except `deviceConfigVersion` is nullable with a `null` default, so a key that is absent
 * from the JSON leaves its property `null`. Callers must check before use and must parse values
 * stored as strings, such as `bulkDeleteLimit` or `gcmUpdateTokenTTL`.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity

data class Phone2(

        var deviceConfigVersion: String,

        @Expose
        @SerializedName("minimum_version")
        var minimumVersion: String? = null,

        @Expose
        @SerializedName("minVersionText")
        var minVersionText: String? = null,

        @Expose
        @SerializedName("logout")
        var logout: String? = null,

        @Expose
        @SerializedName("recommended_application_version")
        var recommendedApplicationVersion: String? = null,

        @Expose
        @SerializedName("recVersionText")
        var recVersionText: String? = null,

        @Expose
        @SerializedName("app_store_links")
        var appStoreLinks: AppStoreLinks? = null,

        @Expose
        @SerializedName("WSG_URI")
        var wsgUri: String? = null,

        @Expose
        @SerializedName("WSG_Errors")
        var wsgErrors: WsgErrors? = null,

        @Expose
        @SerializedName("ErrorHandling")
        var errorHandling: ErrorHandling? = null,

        @Expose
        @SerializedName("CNSMW")
        var cnsmw: CNSMW? = null,

        @Expose
        @SerializedName("GCM_Sender_ID")
        var gcmSenderId: String? = null,

        @Expose
        @SerializedName("GCM_Update_Token_TTL")
        var gcmUpdateTokenTTL: String? = null,

        @Expose
        @SerializedName("feedback")
        var feedback: Feedback? = null,

        @Expose
        @SerializedName("mStore_FQDN")
        var mStoreFQDN: String? = null,

        @Expose
        @SerializedName("mStoreRetryTimers")
        var mStoreRetryTimers: MStoreRetryTimers? = null,

        @Expose
        @SerializedName("refreshTimer")
        var refreshTimer: RefreshTimer? = null,

        @Expose
        @SerializedName("API_Timeouts")
        var apiTimeouts: ApiTimeouts? = null,

        @Expose
        @SerializedName("WRGConfig")
        var wrgConfig: WrgConfig? = null,

        @Expose
        @SerializedName("bulk_delete_limit")
        var bulkDeleteLimit: String? = null,

        @Expose
        @SerializedName("emergency_behavior")
        var emergencyBehavior: EmergencyBehavior? = null,

        @Expose
        @SerializedName("emergency_calls")
        var emergencyCalls: EmergencyCalls? = null,

        var timerRetryList: ArrayList<TimerRetryEntity>? = null

)
