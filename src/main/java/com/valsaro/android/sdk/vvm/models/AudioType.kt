/*
 * Supported audio formats, each carrying a MIME type string in its extension property.
 */
package com.valsaro.android.sdk.vvm.models

enum class AudioType(val extension: String) {
    MP4("audio/mp4"),
    MP3("audio/mp3"),
    MPEG("audio/mpeg"),
    WAV("audio/wav"),
    OGG("audio/ogg"),
    FLAC("audio/flac"),
    AMR("audio/amr"),
    AMRWB("audio/amr-wb");
}
