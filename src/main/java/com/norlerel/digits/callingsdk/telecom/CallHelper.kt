/*
 * Wraps Android Telecom for a self-managed calling account: it builds and registers a PhoneAccount
 * whose handle points at DigitsConnectionService, then hands outgoing, second, merged and incoming
 * calls to TelecomManager with call details packed into nested Bundles under the EXTRA_* keys.
 * Every call entry point first runs useTelecomFramework(), which checks the API level and voice
 * capability, then re-registers the account when the per-version registration check fails. Each
 * entry point then requires MANAGE_OWN_CALLS. The only mutable state is isRegistered, an
 * in-process flag that registration sets and the registration check falls back to when it cannot
 * query Telecom. Exceptions from the TelecomManager requests are caught and logged, and the call
 * methods report them as false.
 */
package com.norlerel.digits.callingsdk.telecom

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.norlerel.digits.callingsdk.CallAgent.CallType
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.util.AndroidBuild
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

// Utility class providing some common helper functions
object CallHelper {
    private const val TAG = "CallHelper"

    // Constants used for passing extra info to/from Telecom FW and our ConnectionService implementation
    const val EXTRA_CALL_ID = "call_id"
    const val EXTRA_RECEIVER_ADDRESS = "receiver_address"
    const val EXTRA_LINE_ID = "line_id"
    /**
     * Carries CallType.ordinal rather than the name, so reordering the CallType entries changes
     * what an existing reader decodes from this value.
     */
    const val EXTRA_CALL_TYPE = "call_type"
    const val EXTRA_CALL_INFO = "call_info"

    /**
     * From here on the keys are added only by the second-call, merge or incoming-call paths; the
     * keys above, apart from EXTRA_CALL_ID, are used only in outgoing-call bundles.
     */
    const val EXTRA_TO_BE_HELD_CALL_ID = "to_be_held_call_id"
    const val EXTRA_ACTIVE_CALL_ID = "active_call_id"
    const val EXTRA_CONFERENCE_PARTICIPANTS = "conference_participants" // Sent as String ArrayList
    const val EXTRA_IS_VIDEO = "is_video"
    const val EXTRA_REMOTE_ADDRESS = "remote_address"
    const val EXTRA_REMOTE_NAME = "remote_name"
    const val EXTRA_RECEIVER_NAME = "recevier_name"
    const val EXTRA_VERIFICATION_STATUS = "verification_status"

    // Set to true when registering the PhoneAccount succeeds, false when it fails
    private var isRegistered = false

    // Returns true for devices that should not attempt Telecom FW implementation
    val isDeviceBlacklisted: Boolean
        get() = false

    // PhoneAccountId is used for registration and for the PhoneAccountHandle used when placing/receiving a call
    val phoneAccountId: String
        get() = "com.example.ucctest@calling.example"

    // Register the PhoneAccount & ConnectionService implementation with Telecom framework
    fun registerPhoneAccountWithTelecomManager(context: Context) {
        CallingSdkLog.d(TAG, "registerPhoneAccountWithTelecomManager()")
        // Kotlin's `or` does not short-circuit, so isDeviceBlacklisted is read even when the
        // Telecom check has already failed; registration proceeds only on API 28+ voice-capable
        // devices.
        if (!shouldUseTelecomFramework(context) or isDeviceBlacklisted) {
            CallingSdkLog.e(
                TAG,
                "registerPhoneAccountWithTelecomManager() Telecom FW implementation disabled in this Android Version or device: " + Build.VERSION.SDK_INT
            )
            return
        }
        // phoneAccountId serves as the handle ID, as the account label passed to the Builder, and
        // as the SIP address part below.
        val handle = getPhoneAccountHandle(context)
        val telecomManager = getTelecomManager(context)
        val builder =
            PhoneAccount.Builder(handle, phoneAccountId)
        // Accepts both tel and sip URIs, although every call placed or added by this object is
        // addressed with a tel URI from getUriFromAddress.
        builder.addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
            .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
            .setAddress(
                Uri.fromParts(
                    PhoneAccount.SCHEME_SIP,
                    phoneAccountId,
                    null
                )
            )
            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED or PhoneAccount.CAPABILITY_SUPPORTS_VIDEO_CALLING or PhoneAccount.CAPABILITY_VIDEO_CALLING)
            .setSubscriptionAddress(null)
        // The account is self-managed, so the app's own UI runs its calls and MANAGE_OWN_CALLS is
        // needed to place or add them, which is why each call method checks that permission.
        val phoneAccount: PhoneAccount = builder.build()
        try {
            // If registerPhoneAccount throws, isRegistered stays false, so checks that fall back
            // to the flag report the account as not registered.
            telecomManager.registerPhoneAccount(phoneAccount)
            isRegistered = true
        } catch (e: Exception) {
            isRegistered = false
            CallingSdkLog.e(TAG, "registerPhoneAccountWithTelecomManager()", e)
        }
    }

    // PhoneAccountHandle is required to make/receive calls using Telecom FW
    fun getPhoneAccountHandle(context: Context): PhoneAccountHandle {
        // A fresh handle is built on each call; handles with the same component, ID and user
        // compare equal, so each one names the same registered account.
        return PhoneAccountHandle(
            ComponentName(context, DigitsConnectionService::class.java),
            phoneAccountId
        )
    }

    // Returns the system TelecomManager instance
    fun getTelecomManager(context: Context): TelecomManager {
        return context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    }

    fun getTelephonyManager(context: Context): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    // Returns true if Telecom framework needs to be used
    fun shouldUseTelecomFramework(context: Context): Boolean {
        // Example: API 28 on a voice-capable phone gives true; API 27, or any level on a device
        // without voice capability, gives false.
        return (AndroidBuild.versionSdkInt >= Build.VERSION_CODES.P) && (getTelephonyManager(
            context
        ).isVoiceCapable)
    }

    // Returns true if Telecom framework can be used to place/receive calls
    // Registers the PhoneAccount first if it is not registered yet
    fun useTelecomFramework(context: Context): Boolean {
        // ret stays true when the account is already registered, so the usual path costs a single
        // registration check.
        var ret = true
        if (!shouldUseTelecomFramework(context) or isDeviceBlacklisted) {
            CallingSdkLog.d(
                TAG,
                "Not using telecom FW or device blacklisted. API Level=" + Build.VERSION.SDK_INT + ", OS Version=" + Build.VERSION.RELEASE
            )
            return false
        }

        // Check if it was successfully registered as it is supposed to be
        if (!isRegisteredWithTelecomFramework(context)) {
            CallingSdkLog.w(
                TAG,
                "useTelecomFramework() Not registered but should be. Attempting to register with TelecomManager"
            )
            registerPhoneAccountWithTelecomManager(context)
            // Re-checks through Telecom instead of trusting the flag, so where Telecom can be
            // queried the answer reflects its real state after the retry.
            ret = isRegisteredWithTelecomFramework(context)
            CallingSdkLog.d(
                TAG,
                "useTelecomFramework() Registration successful: $ret"
            )
        }
        return ret
    }

    // Returns true if registered with Telecom framework
    fun isRegisteredWithTelecomFramework(context: Context): Boolean {
        // Uses a different check per API level: below S it looks the account up by handle; on S
        // and S_V2 it does the same only when READ_PHONE_NUMBERS is granted; from TIRAMISU it
        // scans the app's own self-managed accounts for the handle ID.
        val handle = getPhoneAccountHandle(context)
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (getTelecomManager(context).getPhoneAccount(handle) == null) {
                    return false
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
                if ((ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_NUMBERS
                    )
                            != PackageManager.PERMISSION_GRANTED)
                ) {
                    // Without READ_PHONE_NUMBERS the account is not looked up on these levels; the
                    // in-process flag answers instead, and it reads false in a new process until
                    // registration runs again.
                    return isRegistered
                }
                if (getTelecomManager(context).getPhoneAccount(handle) == null) {
                    return false
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val phoneAccountHandleList =
                    getTelecomManager(context).ownSelfManagedPhoneAccounts
                // An empty list means no own self-managed account exists, so the answer is false
                // without scanning.
                if (phoneAccountHandleList.isEmpty()) return false
                var isPresent = false
                for (phoneAccountHandle in phoneAccountHandleList) {
                    // Matches on the ID string only, not the component, so any own self-managed
                    // account with phoneAccountId as its ID counts as registered.
                    if (handle.id == phoneAccountHandle.id) {
                        isPresent = true
                        break
                    }
                }
                if (!isPresent) return false
            }
            // Reached when the branch for the current API level found the account.
            return true
        } catch (e: Exception) {
            CallingSdkLog.e(TAG, "isRegisteredWithTelecomFramework()", e)
        }
        // Reached only after an exception, in which case the cached flag decides.
        return isRegistered
    }

    fun getUriFromAddress(address: String): Uri {
        // Every address is sent as a tel URI, with Uri.fromParts encoding the address as the
        // scheme-specific part.
        return Uri.fromParts(PhoneAccount.SCHEME_TEL, address, null)
    }

    // Place outgoing call over Telecom framework. Returns true on successful placement of call.
    // Calls internally useTelecomFramework() to decide on implementation used
    fun placeOutgoingCall(
        context: Context,
        callId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallType,
        callInfo: String?
    ): Boolean {
        // The address and line ID are masked by LoggingMaskUtil with the debug-build flag; callId
        // and callInfo are logged as given.
        CallingSdkLog.i(
            TAG,
            "placeOutgoingCall() callId=" + callId +
                    ", receiverAddress=" + LoggingMaskUtil.maskMsisdn(
                receiverAddress,
                Logger.isDebugBuild()
            ) +
                    ", lineId=" + LoggingMaskUtil.maskMsisdn(
                lineId,
                Logger.isDebugBuild()
            ) +
                    ", callType=" + callType +
                    ", callInfo=" + callInfo
        )
        // useTelecomFramework may register the account as a side effect before this returns.
        if (!useTelecomFramework(context)) {
            return false
        }
        // Without MANAGE_OWN_CALLS the method returns false rather than calling placeCall for a
        // self-managed account.
        if (context.checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }

        // Extra call information can be stored here as a Bundle object:
        val extras = Bundle()
        extras.putString(EXTRA_CALL_ID, callId)
        extras.putString(EXTRA_RECEIVER_ADDRESS, receiverAddress)
        extras.putString(EXTRA_LINE_ID, lineId)
        extras.putInt(EXTRA_CALL_TYPE, callType.ordinal)
        extras.putString(EXTRA_CALL_INFO, callInfo)
        val intentExtras = Bundle()
        // Telecom passes this nested bundle to the ConnectionService in the outgoing connection
        // request, where these keys are read back.
        intentExtras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras)
        // Naming the handle routes the call to this app's self-managed account instead of a SIM
        // account.
        intentExtras.putParcelable(
            TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
            getPhoneAccountHandle(context)
        )
        // VIDEO_CALL and VIDEO_CONFERENCE start with bidirectional video; every other CallType
        // starts as audio.
        if (callType == CallType.VIDEO_CALL || callType == CallType.VIDEO_CONFERENCE) {
            intentExtras.putInt(
                TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                VideoProfile.STATE_BIDIRECTIONAL
            )
        }
        try {
            getTelecomManager(context).placeCall(
                getUriFromAddress(receiverAddress),
                intentExtras
            )
            // true means only that Telecom accepted the request; the connection is created later
            // through the ConnectionService.
            return true
        } catch (e: Exception) {
            CallingSdkLog.e(TAG, "placeOutgoingCall() Exception placing call", e)
        }
        return false
    }

    // Place outgoing call over Telecom framework. Returns true on successful placement of call.
    // Calls internally useTelecomFramework() to decide on implementation used
    // toBeHeldCallId is passed along in the outgoing call extras
    fun placeSecondOutgoingCall(
        context: Context,
        callId: String,
        toBeHeldCallId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallType,
        callInfo: String?
    ): Boolean {
        CallingSdkLog.i(
            TAG,
            "placeSecondOutgoingCall() callId=" + callId +
                    ", toBeHeldCallId=" + toBeHeldCallId +
                    ", receiverAddress=" + LoggingMaskUtil.maskMsisdn(
                receiverAddress,
                Logger.isDebugBuild()
            ) +
                    ", lineId=" + LoggingMaskUtil.maskMsisdn(
                lineId,
                Logger.isDebugBuild()
            ) +
                    ", callType=" + callType +
                    ", callInfo=" + callInfo
        )
        if (!useTelecomFramework(context)) {
            return false
        }
        if (context.checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }

        // Extra call information can be stored here as a Bundle object:
        val extras = Bundle()
        extras.putString(EXTRA_CALL_ID, callId)
        // The only key added beyond placeOutgoingCall's bundle; apart from this and the log text,
        // the method matches placeOutgoingCall step for step.
        extras.putString(EXTRA_TO_BE_HELD_CALL_ID, toBeHeldCallId)
        extras.putString(EXTRA_RECEIVER_ADDRESS, receiverAddress)
        extras.putString(EXTRA_LINE_ID, lineId)
        extras.putInt(EXTRA_CALL_TYPE, callType.ordinal)
        extras.putString(EXTRA_CALL_INFO, callInfo)
        val intentExtras = Bundle()
        intentExtras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras)
        intentExtras.putParcelable(
            TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
            getPhoneAccountHandle(context)
        )
        if (callType == CallType.VIDEO_CALL || callType == CallType.VIDEO_CONFERENCE) {
            intentExtras.putInt(
                TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                VideoProfile.STATE_BIDIRECTIONAL
            )
        }
        try {
            getTelecomManager(context).placeCall(
                getUriFromAddress(receiverAddress),
                intentExtras
            )
            return true
        } catch (e: Exception) {
            CallingSdkLog.e(TAG, "placeSecondOutgoingCall() Exception placing call", e)
        }
        return false
    }

    // Place outgoing conference call over Telecom framework. Returns true on successful placement of call.
    // Calls internally useTelecomFramework() to decide on implementation used
    fun mergeCalls(
        context: Context,
        activeCallId: String,
        conferenceCallId: String,
        conferenceParticipants: List<String>
    ): Boolean {
        // The whole participant list is masked as one string.
        CallingSdkLog.i(
            TAG,
            "mergeCalls() activeCallId=" + activeCallId +
                    ", conferenceCallId=" + conferenceCallId +
                    ", conferenceParticipants=" + LoggingMaskUtil.maskText(
                conferenceParticipants.toString(), Logger.isDebugBuild()
            )
        )
        if (!useTelecomFramework(context)) {
            return false
        }
        if (context.checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }

        // Extra call information can be stored here as a Bundle object:
        val extras = Bundle()
        // The conference's own ID goes under EXTRA_CALL_ID and the call being merged under
        // EXTRA_ACTIVE_CALL_ID; no call type, line or video state is sent for a merge.
        extras.putString(EXTRA_CALL_ID, conferenceCallId)
        extras.putString(EXTRA_ACTIVE_CALL_ID, activeCallId)
        // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
        extras.putStringArrayList(EXTRA_CONFERENCE_PARTICIPANTS, ArrayList(conferenceParticipants))
        val intentExtras = Bundle()
        intentExtras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras)
        intentExtras.putParcelable(
            TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
            getPhoneAccountHandle(context)
        )
        try {
            // The first participant becomes the dialled address; an empty list makes this index
            // throw inside the try, so the method logs and returns false.
            getTelecomManager(context).placeCall(
                getUriFromAddress(conferenceParticipants[0]),
                intentExtras
            )
            return true
        } catch (e: Exception) {
            CallingSdkLog.e(TAG, "mergeCalls() Exception placing call", e)
        }
        return false
    }

    // This method informs Telecom FW about an incoming call
    fun addNewIncomingCall(
        context: Context,
        callId: String,
        isVideo: Boolean,
        remoteAddress: String,
        remoteName: String,
        receiverName: String,
        verificationStatus: String
    ): Boolean {
        // Remote and receiver names and the remote address are masked; the verification status is
        // logged as given.
        CallingSdkLog.i(
            TAG,
            "addNewIncomingCall() callId=" + callId +
                    ", isVideo=" + isVideo +
                    ", remoteAddress=" + LoggingMaskUtil.maskMsisdn(
                remoteAddress,
                Logger.isDebugBuild()
            ) +
                    ", remoteName=" + LoggingMaskUtil.maskText(
                remoteName,
                Logger.isDebugBuild()
            ) +
                    ", receiverName=" + LoggingMaskUtil.maskText(
                receiverName,
                Logger.isDebugBuild()
            ) +
                    ", verificationStatus=" + verificationStatus
        )
        if (!useTelecomFramework(context)) {
            return false
        }
        if (context.checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }

        // Extra call information can be stored here as a Bundle object:
        val extras = Bundle()
        extras.putString(EXTRA_CALL_ID, callId)
        extras.putBoolean(EXTRA_IS_VIDEO, isVideo)
        extras.putString(EXTRA_REMOTE_ADDRESS, remoteAddress)
        extras.putString(EXTRA_REMOTE_NAME, remoteName)
        extras.putString(EXTRA_RECEIVER_NAME, receiverName)
        extras.putString(EXTRA_VERIFICATION_STATUS, verificationStatus)
        val intentExtras = Bundle()
        // Incoming details go under EXTRA_INCOMING_CALL_EXTRAS, which Telecom passes to the
        // ConnectionService in the incoming connection request.
        intentExtras.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, extras)
        intentExtras.putParcelable(
            TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
            getPhoneAccountHandle(context)
        )
        // The caller's address is passed under its literal key as a tel URI built the same way as
        // for outgoing calls.
        intentExtras.putParcelable(
            "android.telecom.extra.INCOMING_CALL_ADDRESS",
            getUriFromAddress(remoteAddress)
        )
        // Video calls ring as bidirectional video and ask to start on speakerphone; audio calls
        // set neither extra.
        if (isVideo) {
            intentExtras.putInt(
                TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                VideoProfile.STATE_BIDIRECTIONAL
            )
            intentExtras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true)
        }
        try {
            // Telecom then asks DigitsConnectionService, named by the handle's component, for the
            // incoming connection; true means only that the request was accepted.
            getTelecomManager(context).addNewIncomingCall(
                getPhoneAccountHandle(context),
                intentExtras
            )
            return true
        } catch (e: Exception) {
            CallingSdkLog.e(TAG, "addNewIncomingCall() Exception adding call", e)
        }
        return false
    }

    // Allows to check if we are currently on a native call like GSM or CDMA
    fun isInNativeCall(context: Context): Boolean {
        // Returns false whenever Telecom is not used, so below API 28 or on devices without voice
        // capability it never reports a native call.
        if (!useTelecomFramework(context)) {
            return false
        }
        if (context.checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        // READ_PHONE_STATE is needed for the isInCall and isInManagedCall queries below, so the
        // method checks it first and returns false without it.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            CallingSdkLog.e(
                TAG,
                "isInNativeCall() READ_PHONE_STATE permission not granted, returning false"
            )
            return false
        }
        try {
            val service = getTelecomManager(context)
            CallingSdkLog.d(
                TAG,
                "isInNativeCall()" +
                        ", telecomManager.isInCall=" + service.isInCall +
                        ", telecomManager.isInManagedCall=" + service.isInManagedCall
            )
            // isInManagedCall counts only calls on managed accounts such as SIM calls, so this
            // app's self-managed calls do not make it true; isInCall is only logged.
            return service.isInManagedCall
        } catch (e: Exception) {
            // Unlike the other catch blocks, only the exception message is logged, and the method
            // then returns false.
            CallingSdkLog.e(TAG, "isInNativeCall() exception " + e.message)
        }
        return false
    }
}
