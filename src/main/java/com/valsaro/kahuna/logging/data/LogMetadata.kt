/*
 * Collects optional log fields through a fluent builder and turns them into the metadata map that
 * LogDataHelper.getLogData reads. Each builder method stores one value and returns the builder, so
 * calls can be chained. build() runs the protected constructor, whose init copies only the
 * non-null values into the map under their "MetadataKey_" keys. Any key left out lets getLogData
 * use its own default. The open class, the protected constructor and the open Builder let
 * subclasses add fields.
 */
package com.valsaro.kahuna.logging.data

open class LogMetadata protected constructor(builder: Builder) {

    /**
     * Filled by init, with keys spelled as getLogData looks them up. For example, requestUrl goes
     * in under "MetadataKey_requestURL" and errorMessage under "MetadataKey_errorMsg".
     */
    internal val metadata: MutableMap<String, Any> = mutableMapOf()

    /**
     * Unset builder fields are skipped, so the map holds only the entries the caller chose.
     */
    init {
        builder.action?.run { metadata["MetadataKey_action"] = this }
        builder.category?.run { metadata["MetadataKey_category"] = this }
        builder.subCategory?.run { metadata["MetadataKey_subCategory"] = this }
        builder.uiAction?.run { metadata["MetadataKey_uiAction"] = this }
        builder.traceId?.run { metadata["MetadataKey_traceId"] = this }
        builder.from?.run { metadata["MetadataKey_from"] = this }
        builder.to?.run { metadata["MetadataKey_to"] = this }
        builder.requestUrl?.run { metadata["MetadataKey_requestURL"] = this }
        builder.data?.run { metadata["MetadataKey_data"] = this }
        builder.status?.run { metadata["MetadataKey_status"] = this }
        builder.sipStatus?.run { metadata["MetadataKey_SIPStatus"] = this }
        builder.duration?.run { metadata["MetadataKey_duration"] = this }
        builder.errorMessage?.run { metadata["MetadataKey_errorMsg"] = this }
        builder.clientData?.run { metadata["MetadataKey_clientData"] = this }
    }

    /**
     * Every property has a private setter, so it changes only through its chaining method. Calling
     * a method twice keeps the last value.
     */
    open class Builder {
        var action: String? = null
            private set
        var category: String? = null
            private set
        var subCategory: String? = null
            private set
        /**
         * The only field not stored as a String. getLogData turns it into text.
         */
        var uiAction: Boolean? = null
            private set
        var traceId: String? = null
            private set
        var from: String? = null
            private set
        var to: String? = null
            private set
        var requestUrl: String? = null
            private set
        var data: String? = null
            private set
        var status: String? = null
            private set
        var sipStatus: String? = null
            private set
        var duration: String? = null
            private set
        var errorMessage: String? = null
            private set
        var clientData: String? = null
            private set

        fun action(action: String) = apply { this.action = action }
        fun category(category: String) = apply { this.category = category }
        fun subCategory(subCategory: String) = apply { this.subCategory = subCategory }
        fun uiAction(uiAction: Boolean) = apply { this.uiAction = uiAction }
        fun traceId(traceId: String) = apply { this.traceId = traceId }
        fun from(from: String) = apply { this.from = from }
        fun to(to: String) = apply { this.to = to }
        fun requestUrl(requestUrl: String) = apply { this.requestUrl = requestUrl }
        fun data(data: String) = apply { this.data = data }
        fun status(status: String) = apply { this.status = status }
        fun sipStatus(sipStatus: String) = apply { this.sipStatus = sipStatus }
        fun duration(duration: String) = apply { this.duration = duration }
        fun errorMessage(errorMessage: String) = apply { this.errorMessage = errorMessage }
        fun clientData(clientData: String) = apply { this.clientData = clientData }

        /**
         * Creates a LogMetadata from the builder's current values. Subclasses may override it to
         * return their own type.
         */
        open fun build(): LogMetadata = LogMetadata(this)
    }
}
