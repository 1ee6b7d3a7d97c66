/*
 * Models a call session status event as an immutable data class that the notification layer can
 * treat as a call notification, and gives it log-friendly text. The custom toString replaces the
 * generated one, so equals, hashCode and copy still cover every constructor field. Only the text
 * form changes. Phone-number fields pass through LoggingMaskUtil.maskMsisdn and name fields
 * through maskText. All other fields are printed unchanged.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Only sdp has a default (an empty string), so every other field must be given. Nullable fields
 * stay null and are not replaced here.
 */
data class SessionStatusNotification(
    val receiverAddress: String,
    val receiverName: String,
    val callObjectRef: String,
    val serverCorrelator: String,
    val status: String,
    val sdp: String? = "",
    val responseCode: String,
    val diversionAddress: String?,
    val notification_reference: NotificationReference?,
    val epochTime: Long,
    val sdpNegotiationSerializationAckRequired: String,
    val requestError: RequestError?,
    val earlyMediaDirection: List<String>?,
    val transferTargetAddress: String?,
    val transferTargetName: String?,
    val reason: String?
): NotificationEvents.CallNotification {


    /**
     * Logger.isDebugBuild() is read again for each masked field, so each call picks the masking
     * mode at that moment. The data-class equality is not affected by this override.
     */
    override fun toString(): String {
        // Null handling differs by field. If diversionAddress is null, maskMsisdn receives "" and
        // the text never shows a literal null for it. If reason is null, it prints as reason=null,
        // because Kotlin string templates render null that way. Non-null string fields are wrapped
        // in single quotes, while nullable ones are not.
        return "SessionStatusNotification(" +
                "receiverAddress='${
                    LoggingMaskUtil.maskMsisdn(
                        receiverAddress,
                        Logger.isDebugBuild()
                    )
                }', " +
                "receiverName='${
                    LoggingMaskUtil.maskText(
                        receiverName,
                        Logger.isDebugBuild()
                    )
                }', " +
                "callObjectRef='$callObjectRef', " +
                "serverCorrelator='$serverCorrelator', " +
                "status='$status', " +
                "sdp=$sdp, " +
                "responseCode='$responseCode', " +
                "diversionAddress=${
                    LoggingMaskUtil.maskMsisdn(
                        diversionAddress ?: "",
                        Logger.isDebugBuild()
                    )
                }, " +
                "notification_reference=$notification_reference, " +
                "epochTime=$epochTime, " +
                "sdpNegotiationSerializationAckRequired='$sdpNegotiationSerializationAckRequired', " +
                "requestError=$requestError, " +
                "earlyMediaDirection=$earlyMediaDirection, " +
                "transferTargetAddress=${
                    LoggingMaskUtil.maskMsisdn(
                        transferTargetAddress ?: "",
                        Logger.isDebugBuild()
                    )
                }, " +
                "transferTargetName=${
                    LoggingMaskUtil.maskText(
                        transferTargetName ?: "",
                        Logger.isDebugBuild()
                    )
                }, " +
                "reason=$reason)"
    }

}
