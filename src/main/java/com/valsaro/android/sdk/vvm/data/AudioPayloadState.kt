/*
 * Names the download states recorded for a greeting's audio payload.
 */
package com.valsaro.android.sdk.vvm.data

enum class AudioPayloadState {
    NEW, IN_PROGRESS, DOWNLOADED, FAILED
}
