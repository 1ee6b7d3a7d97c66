package com.valsaro.kahuna.logging.data

/**
 * Defines the source options for logging operations
 * Used to categorize logs from different SDK components
 *
 * @property value The string representation of the source type
 */
public enum class LogOptions(public val value: String) {
    /**
     * The value is written to LogData.sdk. When no source is given, sdk is "".
     */
    APP("App Log"),
    APPEXTENSIONSDK("App Extension Log"),
    CALLINGSDK("Calling Log"),
    CHATBOTSDK("Chatbot Log"),
    CONTACTSSDK("Contacts Log"),
    CORESDK("Core Log"),
    MESSAGINGSDK("Messaging Log"),
    SETTINGSSDK("Settings Log"),
    TMOWEBRTCSDK("WebRTC Log"),
    SYNCSDK("Sync Log"),
    LOGGING("Logging Log"),
    VVMSDK("VVM Log")
}
