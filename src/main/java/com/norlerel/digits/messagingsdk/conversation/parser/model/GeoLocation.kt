/*
 * Immutable location whose coordinates and label are nullable strings, with a string form that
 * masks each value for logging.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class GeoLocation (
    val latitude: String?,
    val longitude: String?,
    val label: String?,
){

    /**
     * Each null field is masked as an empty string, and masking depends on whether Logger reports
     * a debug build.
     */
    override fun toString(): String {
        return  "GeoLocation[" +
                "latitude=" + LoggingMaskUtil.maskText(latitude ?: "", Logger.isDebugBuild()) +
                "longitude=" + LoggingMaskUtil.maskText(longitude ?: "", Logger.isDebugBuild()) +
                "label=" + LoggingMaskUtil.maskText(label ?: "", Logger.isDebugBuild()) +
                ']'
    }
}
