/*
 * Builds log metadata that adds the builder's button tag, under the key ButtonTag, to the metadata
 * map it inherits.
 */
package com.valsaro.kahuna.logging.data

/**
 * Log data containing UIEvent related metadata
 */
class UIEventLogData private constructor(builder: Builder) :
    LogMetadata(builder) {

    /**
     * Runs after the LogMetadata constructor, so the map already exists.
     */
    init {
        metadata["ButtonTag"] = builder.buttonTag
    }

    class Builder(val buttonTag: String) : LogMetadata.Builder() {
        override fun build(): UIEventLogData {
            return UIEventLogData(this)
        }
    }
}
