/*
 * Holds the request and response bodies for calling operations, each payload as a data class plus,
 * for most, a Root class that wraps exactly one instance under a single named property. Every
 * class overrides the generated toString, so logging a Root prints its child through the child's
 * own override. In the classes that carry them, addresses go through LoggingMaskUtil.maskMsisdn,
 * display names and the subject through maskText, and URLs through maskUrl, each call also given
 * Logger.isDebugBuild(). Other fields are interpolated as they are. equals, hashCode, copy and
 * componentN remain the generated ones.
 */
package com.norlerel.digits.coresdk.daasManager.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Declares no members and only groups the nested types, so they are referenced as
 * DaasCallingBody.VoipSessionInformation and so on.
 */
interface DaasCallingBody {
    /**
     * The wrapped property is a var, so reassigning it changes equals and hashCode; do not
     * reassign it while the instance sits in a hash-based set or map key.
     */
    data class VoipSessionInformationRoot(
        var vvoipSessionInformation: VoipSessionInformation
    ) {
        /**
         * The string template calls VoipSessionInformation.toString, which is the overridden one,
         * so the masking carries through when the root is logged.
         */
        override fun toString(): String {
            return "VoipSessionInformationRoot(vvoipSessionInformation=$vvoipSessionInformation)"
        }
    }

    /**
     * All seven properties are non-null String, so a caller must supply every value, an empty
     * string where it has none.
     */
    data class VoipSessionInformation(
        val originatorAddress: String,
        val originatorName: String,
        val receiverAddress: String,
        val receiverName: String,
        val sdp: String,
        val clientCorrelator: String,
        val resourceURL: String
    ) {
        /**
         * Fields come out in declaration order, with each string in single quotes, so an empty sdp
         * prints as sdp=''. Only the two addresses, the two names and resourceURL pass through a
         * masking call.
         */
        override fun toString(): String {
            return "VoipSessionInformation(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, 
                        Logger.isDebugBuild()
                    )}', " + "originatorName='${LoggingMaskUtil.maskText(originatorName,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverName='${LoggingMaskUtil.maskText(receiverName, 
                        Logger.isDebugBuild()
                    )}', " + "sdp='$sdp', " +
                    "clientCorrelator='$clientCorrelator', " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, 
                        Logger.isDebugBuild()
                    )}')"
        }
    }

    /**
     * Same wrapper pattern as VoipSessionInformationRoot, including the var property and its
     * equals/hashCode effect when reassigned.
     */
    data class VoipSessionSwitchDeviceRoot(
        var vvoipSessionTransferInformation: VoipSessionSwitchDevice
    ) {
        override fun toString(): String {
            return "VoipSessionSwitchDeviceRoot(vvoipSessionTransferInformation=$vvoipSessionTransferInformation)"
        }
    }

    /**
     * transferType and instanceId are plain strings with no check on their values in this class.
     */
    data class VoipSessionSwitchDevice(
        val originatorAddress: String,
        val originatorName: String,
        val receiverAddress: String,
        val receiverName: String,
        val transferType: String,
        val instanceId: String,
        val clientCorrelator: String
    ) {
        /**
         * Both addresses and both names are masked; transferType, instanceId and clientCorrelator
         * are printed unchanged inside quotes.
         */
        override fun toString(): String {
            return "VoipSessionSwitchDevice(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress,
                        Logger.isDebugBuild()
                    )}', " + "originatorName='${LoggingMaskUtil.maskText(
                        originatorName, Logger.isDebugBuild())}', " +
                    "receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverName='${LoggingMaskUtil.maskText(receiverName,
                        Logger.isDebugBuild()
                    )}', " +
                    "transferType='$transferType', " + "instanceId='$instanceId', " +
                    "clientCorrelator='$clientCorrelator')"
        }
    }

    /**
     * Unlike the Voip roots, the wrapped property is a val and cannot be replaced after
     * construction.
     */
    data class ReceiverSessionStatusRoot(
        val receiverSessionStatus: ReceiverSessionStatusRequest
    ) {
        override fun toString(): String {
            return "ReceiverSessionStatusRoot(receiverSessionStatus=$receiverSessionStatus)"
        }
    }

    /**
     * responseCode is held as a String, not a number, so it is passed on as given.
     */
    data class ReceiverSessionStatusRequest(
        val status: String,
        val sdp: String,
        val responseCode: String
    ) {
        /**
         * Values are printed without quotes, so an empty sdp shows as "sdp=, responseCode=...",
         * which differs from the quoted style of the other classes.
         */
        override fun toString(): String {
            return "ReceiverSessionStatusRequest(status=$status, sdp=$sdp, responseCode=$responseCode)"
        }
    }

    data class DtmfDigitInformationRoot(
        var dtmfDigitInformation: DtmfDigitInformation
    ) {
        override fun toString(): String {
            return "DtmfDigitInformationRoot(dtmfDigitInformation=$dtmfDigitInformation)"
        }
    }

    /**
     * duration is the only Int property among these payloads; the others are strings or a list.
     */
    data class DtmfDigitInformation(
        val originatorAddress: String,
        val originatorName: String,
        val dtmfDigits: String,
        val duration: Int,
        val callObjectRef: String,
        val clientCorrelator: String
    ) {
        /**
         * duration is printed unquoted, for example duration=250, while dtmfDigits, callObjectRef
         * and clientCorrelator are quoted and unmasked.
         */
        override fun toString(): String {
            return "DtmfDigitInformation(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, 
                        Logger.isDebugBuild()
                    )}', " + "originatorName='${LoggingMaskUtil.maskText(originatorName,
                        Logger.isDebugBuild()
                    )}', " +
                    "dtmfDigits='$dtmfDigits', " + "duration=$duration, " +
                    "callObjectRef='$callObjectRef', " + "clientCorrelator='$clientCorrelator')"
        }
    }

    data class UssdSessionInformationRoot(
        var ussdSessionInformation: UssdSessionInformation
    ) {
        override fun toString(): String {
            return "UssdSessionInformationRoot(ussdSessionInformation=$ussdSessionInformation)"
        }
    }

    /**
     * Uses destination rather than receiver properties, and adds ussdBlob to the fields carried by
     * VoipSessionInformation.
     */
    data class UssdSessionInformation(
        val originatorAddress: String,
        val originatorName: String,
        val destinationAddress: String,
        val destinationName: String,
        val sdp: String,
        val clientCorrelator: String,
        val resourceURL: String,
        val ussdBlob: String
    ) {
        /**
         * Masks the same five kinds of values as VoipSessionInformation, then appends ussdBlob
         * last, quoted and unmasked.
         */
        override fun toString(): String {
            return "UssdSessionInformation(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress,
                        Logger.isDebugBuild()
                    )}', " + "originatorName='${LoggingMaskUtil.maskText(
                        originatorName, Logger.isDebugBuild())}', " +
                    "receiverAddress='${LoggingMaskUtil.maskMsisdn(destinationAddress,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverName='${LoggingMaskUtil.maskText(destinationName, 
                        Logger.isDebugBuild()
                    )}', " + "sdp='$sdp', " +
                    "clientCorrelator='$clientCorrelator', " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, 
                        Logger.isDebugBuild()
                    )}', " +
                    "ussdBlob='$ussdBlob'" + ")"
        }
    }

    data class ConferenceSessionInformationRoot(
        var conferenceSessionInformation: ConferenceSessionInformation
    ) {
        override fun toString(): String {
            return "ConferenceSessionInformationRoot(conferenceSessionInformation=$conferenceSessionInformation)"
        }
    }

    /**
     * participant is a List of MergeParticipant and may be empty; subject is the only free-text
     * field here apart from the names.
     */
    data class ConferenceSessionInformation(
        val originatorAddress: String,
        val originatorName: String,
        val receiverAddress: String,
        val receiverName: String,
        val participant: List<MergeParticipant>,
        val sdp: String,
        val clientCorrelator: String,
        val subject: String
    ) {
        /**
         * "$participant" uses the list's toString, which calls each MergeParticipant.toString, so
         * every participant's address and name are masked too; an empty list prints
         * participant=[].
         */
        override fun toString(): String {
            return "ConferenceSessionInformation(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, 
                        Logger.isDebugBuild()
                    )}', " + "originatorName='${LoggingMaskUtil.maskText(originatorName,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress,
                        Logger.isDebugBuild()
                    )}', " +
                    "receiverName='${LoggingMaskUtil.maskText(receiverName, 
                        Logger.isDebugBuild()
                    )}', " + "participant=$participant, " +
                    "sdp='$sdp', " + "clientCorrelator='$clientCorrelator', " +
                    "subject='${LoggingMaskUtil.maskText(subject, Logger.isDebugBuild())}')"
        }
    }

    /**
     * isOriginator is a nullable String, not a Boolean, so any text or null may be stored.
     */
    data class MergeParticipant(
        val address: String,
        val name: String,
        val isOriginator: String?
    ) {
        /**
         * A null isOriginator prints as isOriginator=null, unquoted, while address and name are
         * masked and quoted.
         */
        override fun toString(): String {
            return "MergeParticipant(address='${LoggingMaskUtil.maskMsisdn(address, 
                Logger.isDebugBuild()
            )}', " + "name='${LoggingMaskUtil.maskText(name, Logger.isDebugBuild())}', " +
                    "isOriginator=$isOriginator)"
        }
    }

    /**
     * Wraps the short status form, which is the same as ReceiverSessionStatusRequest without
     * responseCode.
     */
    data class ReceiverSessionStatusShortRoot(
        val receiverSessionStatus: ReceiverSessionStatusShortRequest
    ) {
        override fun toString(): String {
            return "ReceiverSessionStatusShortRoot(receiverSessionStatus=$receiverSessionStatus)"
        }
    }

    data class ReceiverSessionStatusShortRequest(
        val status: String,
        val sdp: String
    ) {
        /**
         * Same unquoted style as ReceiverSessionStatusRequest, so status=ok with an empty sdp
         * prints "status=ok, sdp=".
         */
        override fun toString(): String {
            return "ReceiverSessionStatusShortRequest(status=$status, sdp=$sdp)"
        }
    }

    /**
     * The only type here with no Root wrapper; its single location value is masked as a URL when
     * printed.
     */
    data class GetImrnResponse(
        val location: String
    ) {
        override fun toString(): String {
            return "GetImrnResponse(location='${LoggingMaskUtil.maskUrl(location,
                Logger.isDebugBuild())}')"
        }
    }

    /**
     * Wraps the reference with a var property, so the same equals/hashCode effect as the other var
     * roots applies.
     */
    data class ResourceReferenceRoot(
        var resourceReference: ResourceReference
    ) {
        override fun toString(): String {
            return "ResourceReferenceRoot(resourceReference=$resourceReference)"
        }
    }

    data class ResourceReference(
        val resourceURL: String
    ) {
        /**
         * resourceURL goes through maskUrl, like the resourceURL fields in the session information
         * classes.
         */
        override fun toString(): String {
            return "ResourceReference(resourceURL='${LoggingMaskUtil.maskUrl(resourceURL,
                Logger.isDebugBuild())}')"
        }
    }
}
