/*
 * Maps the short codes carried in voicemail push notifications to sub-type constants; fromEnumName
 * matches a code against pushSubTypeName ignoring case and returns null for an unknown code.
 */
package com.valsaro.android.sdk.vvm.pns

enum class VoicemailPushSubType(val pushSubTypeName : String) {

    VOICEMAILS("VVM"),
    GREETINGS("VVG"),
    VOICEMAIL_TRANSCRIPT("VMTT"),
    VOICEMAIL_PIN("VVMP"),
    VOICEMAIL_EMAIL("VVME"),
    VOICEMAIL_DELETE("VVMD"),
    VOICEMAIL_STATUS("VVMS"),
    VOICEMAIL_TRANSCRIPT_DELETE("VMTTD"),
    VOICEMAIL_PIN_STATUS("VVMPS");

    companion object{
        fun fromEnumName(parameterName: String): VoicemailPushSubType? {
            return values().find { it.pushSubTypeName.equals(parameterName, ignoreCase = true) }
        }
    }
}
