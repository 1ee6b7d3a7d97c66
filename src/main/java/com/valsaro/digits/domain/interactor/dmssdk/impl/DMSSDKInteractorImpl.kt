/*
 * Connects the app's line and device screens to the DMS SDK. It starts SDK flows built from
 * persisted user, role and device data, wraps SDK lookups in Observables, and answers the SDK's
 * line-status requests. Requests arrive as broadcasts on LineStatusReceiver and are routed through
 * onLineStatusUpdated, which looks up the Line in Lines. The handler then either replies at once
 * or asks ESSetupInteractor to activate or deactivate the line, and the interactor's confirmation
 * callbacks send the reply later through sendBroadCastToSDKFromOTT. targetMsisdn, mLines and
 * lineManagementActivity are shared between those request handlers and callbacks, so
 * registerReceiver must run first and every reply describes the most recently requested line.
 */
package com.valsaro.digits.domain.interactor.dmssdk.impl

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.content.ContextCompat

import com.google.gson.internal.LinkedHashTreeMap
import com.valsaro.digits.R
import com.valsaro.digits.domain.interactor.login.UserProfile
import com.valsaro.digits.esflow.ESSetupInteractor
import com.valsaro.digits.esflow.Line
import com.valsaro.digits.esflow.Lines
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel
import com.valsaro.digits.gcm.PushEventMessage
import com.valsaro.digits.settings.presenter.LineManagementPresenter
import com.valsaro.digits.system.UCCMainApp
import com.valsaro.digits.ui.dialog.AlertDialogFragment
import com.valsaro.digits.ui.dialog.AlertDialogInterface
import com.valsaro.digits.util.FileLogUtils
import com.valsaro.digits.util.LoginUtils
import com.valsaro.digits.util.PersistenceManager
import com.valsaro.digits.util.UCCServiceIntent
import com.valsaro.digits.util.Utils
import com.valsaro.digits.util.Utils.UserType
import com.valsaro.dsdk.sdk.DMSFlowFactory
import com.valsaro.dsdk.sdk.enums.DMSFlowType
import com.valsaro.dsdk.sdk.enums.RoleType
import com.valsaro.dsdk.sdk.model.DMSFlow
import com.valsaro.dsdk.sdk.model.DeviceInfo
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.dsdk.sdk.model.UserRole
import com.valsaro.dsdk.sdk.model.line.LineManagementHelper
import com.valsaro.dsdk.sdk.model.line.LineStatus
import com.valsaro.dsdk.sdk.model.line.MsisdnStatus
import com.valsaro.dsdk.sdk.model.line.RequestGetLineStatus
import com.valsaro.dsdk.sdk.model.line.RequestUpdateLineStatus
import com.valsaro.dsdk.sdk.model.line.ResponseLineStatus
import com.valsaro.dsdk.sdk.model.response.ErrorInfo
import com.valsaro.dsdk.sdk.model.response.Response
import com.valsaro.dsdk.sdk.utils.DMSUtils

import io.reactivex.Observable

/**
 * Singleton reached through getInstance, since the constructor is private. It implements
 * LineManagementPresenter so that LineStatusReceiver can hand request intents back to
 * onLineStatusUpdated.
 */
class DMSSDKInteractorImpl private constructor() : LineManagementPresenter {
    /**
     * Created and registered by registerReceiver; set back to null by unregisterReceiver.
     */
    private var lineEventReceiver: LineStatusReceiver? = null
    private var mESModule: ESSetupInteractor? = null
    /**
     * Set by registerReceiver and cleared by unregisterReceiver. It is the context passed to
     * Lines.getInstance, and sendBroadcastToSDK casts it to FragmentActivity when it sends
     * replies.
     */
    private var lineManagementActivity: Context? = null
    /**
     * Filled by the two request handlers. sendBroadCastToSDKFromOTT skips the lookup while this is
     * still null and then reports LINE_FETCH_FAILED.
     */
    private var mLines: Lines? = null
    /**
     * Starts empty and is overwritten by each incoming request. Every reply built in
     * sendBroadcastToSDK names this number, including replies sent later from the listener
     * callbacks.
     */
    private var targetMsisdn: String? = ""
    private var upgradeUserRoleErrorDialog: AlertDialogFragment? = null
    /**
     * Registered with the ES interactor by initESInteractor. Activation and deactivation
     * confirmations both re-read the line and report its current state. Their errorCode is only
     * logged, and getLinesCnf does nothing but log.
     */
    private val mESListener: ESSetupInteractor.ESListener = object : ESSetupInteractor.EmptyESListener() {
        override fun activateLineCnf(msisdn: String?, errorCode: Int) {
            FileLogUtils.i(
                TAG,
                "activateLineCnf msisdn: $msisdn nErrorCode: $errorCode"
            )
            // The reported status comes from the stored Line, not from errorCode, so a failed
            // activation shows up as whatever state Lines now holds.
            sendBroadCastToSDKFromOTT()
        }

        override fun deactivateLineCnf(msisdn: String?, errorCode: Int) {
            FileLogUtils.i(
                TAG,
                "deactivateLineCnf msisdn: $msisdn nErrorCode: $errorCode"
            )
            sendBroadCastToSDKFromOTT()
        }

        override fun getLinesCnf(errorCode: Int) {
            FileLogUtils.i(
                TAG,
                "getLinesCnf"
            )
        }
    }

    fun requestToAddDigitsLine(activity: Activity) {
        // Role type comes from persistence as an int. Below it maps to RoleType by UserType
        // ordinal: ADMIN, GRANTED_ADMIN, BUSINESS_ADMIN or NON_ADMIN, and any other value,
        // including -1, becomes GUEST.
        val userType: Int =
            PersistenceManager.getInstance().getUserRoleType("")
        val dmsFlowType: DMSFlowType = DMSFlowType.ADD_LINE
        val userProfile: UserProfile? = PersistenceManager.getInstance().userProfile
        FileLogUtils.i(
            TAG,
            "requestToAddDigitsLine -> dmsFlowType: " + dmsFlowType
                    + " ,context: " + activity
                    + " ,tmoID: " + (userProfile?.mEmail)
                    + " ,DeviceInfo(deviceLine: " + PersistenceManager.getInstance().msisdnValue
                    + " ,deviceId: " + LoginUtils.getInstance().getDeviceId(activity)
                    + ")"
                    + " ,msisdnToShare: null "
                    + ",UserRole(roleType: " + (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST)
                    + " , ban: " + PersistenceManager.getInstance().ban
                    + " , userId: " + PersistenceManager.getInstance().userId
                    + " ,explanation: " + PersistenceManager.getInstance().explanation
        )
        // The flow gets UserInfo (the profile email, or "" when there is no profile, plus the
        // access token and session number), UserRole (role name, ban, userId, explanation) and
        // DeviceInfo (the persisted msisdn and the device id). In this flow the msisdn to share is
        // null.
        val dmsFlow: DMSFlow? = DMSFlowFactory().createFlow(
            activity,
            dmsFlowType,
            UserInfo(
                if (userProfile != null) userProfile.mEmail else "",
                PersistenceManager.getInstance().iamAccessToken,
                PersistenceManager.getInstance().unqiueSessionNumber
            ),
            UserRole(
                (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST).name,
                PersistenceManager.getInstance().ban,
                PersistenceManager.getInstance().userId,
                PersistenceManager.getInstance().explanation
            ),
            DeviceInfo(
                PersistenceManager.getInstance().msisdnValue,
                LoginUtils.getInstance().getDeviceId(activity)
            ),
            null

        )
        FileLogUtils.i(
            TAG,
            "requestToAddDigitsLine -> dmsFlow object: $dmsFlow"
        )
        // When the factory returns null, this is only logged; no flow starts and the caller gets
        // no signal.
        if (dmsFlow != null) {
            dmsFlow.start()
        }
    }

    fun requestToLineManagement(
        activity: Activity,
        msisdnToShare: String?,
        fragmentManager: FragmentManager
    ) {
        val userType: Int =
            PersistenceManager.getInstance().getUserRoleType("")
        // A role type of -1 starts no flow and shows the sign-in-again dialog instead.
        // requestToAddDigitsLine has no such check and treats -1 as GUEST.
        if (userType == -1) {
            FileLogUtils.i(
                TAG,
                "requestToLineManagement userType -1"
            )
            showUpgradeUserRoleErrorDialog(activity, fragmentManager)
            return
        }
        val dmsFlowType: DMSFlowType = DMSFlowType.LINE_MANAGEMENT
        val userProfile: UserProfile? = PersistenceManager.getInstance().userProfile
        FileLogUtils.i(
            TAG,
            "requestToLineManagement -> dmsFlowType: " + dmsFlowType
                    + " ,context: " + activity
                    + " ,tmoID: " + (userProfile?.mEmail)
                    + " ,DeviceInfo(deviceLine: " + PersistenceManager.getInstance().msisdnValue
                    + " ,deviceId: " + LoginUtils.getInstance().getDeviceId(activity)
                    + ")"
                    + " ,msisdnToShare: " + msisdnToShare
                    + " ,UserRole(roleType: " + (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST)
                    + " , ban: " + PersistenceManager.getInstance().ban
                    + " , userId: " + PersistenceManager.getInstance().userId
                    + " ,explanation: " + PersistenceManager.getInstance().explanation
        )
        // Built the same way as in requestToAddDigitsLine, except that msisdnToShare is passed
        // through to the SDK.
        val dmsFlow: DMSFlow? = DMSFlowFactory().createFlow(
            activity,
            dmsFlowType,
            UserInfo(
                if (userProfile != null) userProfile.mEmail else "",
                PersistenceManager.getInstance().iamAccessToken,
                PersistenceManager.getInstance().unqiueSessionNumber
            ),
            UserRole(
                (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST).name,
                PersistenceManager.getInstance().ban,
                PersistenceManager.getInstance().userId,
                PersistenceManager.getInstance().explanation
            ),
            DeviceInfo(
                PersistenceManager.getInstance().msisdnValue,
                LoginUtils.getInstance().getDeviceId(activity)
            ),
            msisdnToShare
        )
        FileLogUtils.i(
            TAG,
            "requestToLineManagement -> dmsFlow object: $dmsFlow"
        )
        if (dmsFlow != null) {
            dmsFlow.start()
        }
    }

    fun requestToDeviceManagement(
        activity: Activity,
        msisdnToShare: String?,
        fragmentManager: FragmentManager
    ) {
        val userType: Int =
            PersistenceManager.getInstance().getUserRoleType("")
        // Same -1 guard as requestToLineManagement, with the same dialog and early return.
        if (userType == -1) {
            FileLogUtils.i(
                TAG,
                "requestToDeviceManagement userType -1"
            )
            showUpgradeUserRoleErrorDialog(activity, fragmentManager)
            return
        }
        // Apart from its log text, this method differs from requestToLineManagement only in this
        // flow type.
        val dmsFlowType: DMSFlowType = DMSFlowType.REGISTERED_DEVICES
        val userProfile: UserProfile? = PersistenceManager.getInstance().userProfile
        FileLogUtils.i(
            TAG,
            "requestToDeviceManagement -> dmsFlowType: " + dmsFlowType
                    + " ,context: " + activity
                    + " ,tmoID: " + (userProfile?.mEmail)
                    + " ,DeviceInfo(deviceLine: " + PersistenceManager.getInstance().msisdnValue
                    + " ,deviceId: " + LoginUtils.getInstance().getDeviceId(activity)
                    + ")"
                    + " ,msisdnToShare: " + msisdnToShare
                    + " ,UserRole(roleType: " + (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST)
                    + " , ban: " + PersistenceManager.getInstance().ban
                    + " , userId: " + PersistenceManager.getInstance().userId
                    + " ,explanation: " + PersistenceManager.getInstance().explanation
        )
        val dmsFlow: DMSFlow? = DMSFlowFactory().createFlow(
            activity,
            dmsFlowType,
            UserInfo(
                if (userProfile != null) userProfile.mEmail else "",
                PersistenceManager.getInstance().iamAccessToken,
                PersistenceManager.getInstance().unqiueSessionNumber
            ),
            UserRole(
                (if (userType == UserType.ADMIN.ordinal) RoleType.ADMIN else if (userType == UserType.GRANTED_ADMIN.ordinal) RoleType.GRANTED_ADMIN else if (userType == UserType.BUSINESS_ADMIN.ordinal) RoleType.BUSINESS_ADMIN else if (userType == UserType.NON_ADMIN.ordinal) RoleType.NON_ADMIN else RoleType.GUEST).name,
                PersistenceManager.getInstance().ban,
                PersistenceManager.getInstance().userId,
                PersistenceManager.getInstance().explanation
            ),
            DeviceInfo(
                PersistenceManager.getInstance().msisdnValue,
                LoginUtils.getInstance().getDeviceId(activity)
            ),
            msisdnToShare
        )
        FileLogUtils.i(
            TAG,
            "requestToDeviceManagement -> dmsFlow object: $dmsFlow"
        )
        if (dmsFlow != null) {
            dmsFlow.start()
        }
    }

    /**
     * Cold Observable, so nothing is sent until subscription, and DMSUtils.getRole then runs on
     * the subscribing thread. lineId appears only in the logs; the request itself uses the
     * persisted msisdn and the device id. Each subscription emits one Response.
     */
    fun fetchUserRole(lineId: String?): Observable<Response<UserRole>> {
        FileLogUtils.d(TAG, "fetchUserRole: lineId: $lineId")
        return Observable.create { emitter ->
            FileLogUtils.d(TAG, "fetchUserRole : subscribe: ")

            FileLogUtils.d(
                TAG,
                "getRole: request params: (" + (PersistenceManager.getInstance().userProfile?.mEmail ?: "")
                        + " , " + lineId + ")"
            )
            // The device id is read through the application instance, because no Activity is at
            // hand inside the emitter.
            val userRoleResponse: Response<UserRole>? = DMSUtils.getRole(
                UserInfo(
                    if (PersistenceManager.getInstance().userProfile != null) PersistenceManager.getInstance().userProfile?.mEmail ?: "" else "",
                    PersistenceManager.getInstance().iamAccessToken,
                    PersistenceManager.getInstance().unqiueSessionNumber
                ), PersistenceManager.getInstance().msisdnValue, LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance())
            )


            // The log tells a missing response apart from a response that has a null
            // responseObject.
            FileLogUtils.i(
                TAG,
                if (userRoleResponse != null) {
                    val userRole: UserRole? = userRoleResponse.responseObject
                    if (userRole != null) {
                        "fetchUserRole: RoleType: " + ((userRole.roleType?.name ?: "")
                                + " ,BAN: " + (userRole.ban ?: "")
                                + " ,userId: " + (userRole.userId ?: "")
                                + " ,explanation: " + (userRole.explanation ?: ""))
                    } else {
                        "ResponseObject is null"
                    }
                } else {
                    "UserRole is null"
                }
            )
            emitter.onNext(userRoleResponse!!)
        }
    }


    /**
     * Only ADMIN, GRANTED_ADMIN and BUSINESS_ADMIN role types query the SDK; every other value
     * emits an empty map. A line with no display name gets its own key as the value, so the SDK
     * map {"L1": null, "L2": "Office"} is emitted as {"L1": "L1", "L2": "Office"}.
     */
    fun fetchUnusedVirtualLines(userType: Int): Observable<Map<String?, String?>?> {
        return Observable.create { emitter ->
            var response: Map<String?, String?>? = LinkedHashTreeMap<String?, String?>()
            var modifiedResponse: LinkedHashTreeMap<String?, String?>? = null
            if (userType == UserType.ADMIN.ordinal || userType == UserType.GRANTED_ADMIN.ordinal || userType == UserType.BUSINESS_ADMIN.ordinal) {
                response = DMSUtils.getUnusedVirtualLines(
                    UserInfo(
                        if (PersistenceManager.getInstance().userProfile != null) PersistenceManager.getInstance().userProfile?.mEmail ?: "" else "",
                        PersistenceManager.getInstance().iamAccessToken,
                        PersistenceManager.getInstance().unqiueSessionNumber
                    ), LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance())
                ) as Map<String?, String?>?
                if (response != null && response.size > 0) {
                    // Both branches below add an entry for every key, so the copy keeps the same
                    // key set and fills only the missing values.
                    val entries: Set<Map.Entry<String?, String?>>? = response.entries
                    val iterator: Iterator<Map.Entry<String?, String?>>? = entries?.iterator()
                    // Gson's LinkedHashTreeMap iterates in insertion order, so the copy keeps the
                    // SDK's order of entries.
                    modifiedResponse = LinkedHashTreeMap<String?, String?>()
                    while (iterator!!.hasNext()) {
                        val entry: Map.Entry<String?, String?>? = iterator.next()
                        // lines without a display name are keyed to themselves
                        if (entry?.value == null) {
                            modifiedResponse.put(entry?.key, entry?.key)
                        } else {
                            modifiedResponse.put(entry.key, entry.value)
                        }
                    }
                }
            }
            // The rebuilt map wins when one was made. An empty SDK map leaves modifiedResponse
            // null, so that empty map is emitted as is, and a null SDK result is replaced with an
            // empty map.
            if (modifiedResponse != null) {
                response = modifiedResponse
            } else if (response == null) {
                response = mutableMapOf()
            }
            emitter.onNext(response)
        }
    }

    /**
     * The number is passed through Utils.getFormattedUSNumberForHome, then parentheses, spaces and
     * dashes are removed. If the formatter gives "(555) 123-4567", the SDK receives "5551234567".
     * Nothing runs until subscription.
     */
    fun shareLineWithSelf(phoneNumber: String?): Observable<Response<Boolean>> {
        return Observable.create { emitter ->
            var number: String = Utils.getFormattedUSNumberForHome(phoneNumber)
            if (number.contains("(")) {
                number = number.replace("(", "")
            }
            if (number.contains(")")) {
                number = number.replace(")", "")
            }
            if (number.contains(" ")) {
                number = number.replace(" ", "")
            }
            if (number.contains("-")) {
                number = number.replace("-", "")
            }
            // The SDK Response is emitted unchanged, success or not, and the subscriber reads the
            // outcome from it.
            val response: Response<Boolean> = DMSUtils.shareLineWithSelf(
                UserInfo(
                    if (PersistenceManager.getInstance().userProfile != null) PersistenceManager.getInstance().userProfile?.mEmail ?: "" else "",
                    PersistenceManager.getInstance().iamAccessToken,
                    PersistenceManager.getInstance().unqiueSessionNumber
                ),
                number, LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance())
            )
            FileLogUtils.i(
                TAG,
                "shareLineWithSelf isShared2MySelf: $response"
            )
            emitter.onNext(response)
        }
    }

    /**
     * Called by LineStatusReceiver for the two request actions. Any other action is logged and
     * ignored here.
     */
    override fun onLineStatusUpdated(intent: Intent) {
        var broadcastAction = intent.action
        FileLogUtils.i(
            TAG,
            "Action: $broadcastAction"
        )
        // These strings must match the actions that registerReceiver adds to the local filter, or
        // requests never reach this point.
        when (broadcastAction) {
            "action_request_line_status" -> {
                val requestGetLineStatus: RequestGetLineStatus? =
                    LineManagementHelper.getRequestLineStatus(intent)
                fetchLineStatusFromDb(requestGetLineStatus)
            }
            "action_request_change_line_status" -> {
                val requestUpdateLineStatus: RequestUpdateLineStatus? =
                    LineManagementHelper.getRequestUpdateLIneStatus(intent)
                updateLineStatus(requestUpdateLineStatus)
            }
        }
    }

    /**
     * Toggles the requested line: a disabled line gets an activation request, and an enabled one
     * gets a deactivation request. On that path no reply is sent here; it comes later from
     * mESListener through sendBroadCastToSDKFromOTT. A null request does nothing and sends no
     * reply.
     */
    private fun updateLineStatus(requestUpdateLineStatus: RequestUpdateLineStatus?) {
        var broadcastAction: String? = ""
        var lineStatus: Int = LINE_ENABLED
        // Both the immediate failure reply and the later callback reply use this change-status
        // action.
        broadcastAction = "action_response_change_line_status"
        var line: Line? = null
        if (requestUpdateLineStatus != null) {
            // Only the first msisdn of the request is used. It is stored in the shared field so
            // the later confirmation callback looks up the same line.
            targetMsisdn = requestUpdateLineStatus.msisdns[0].msisdn
            FileLogUtils.i(
                TAG,
                "updateLineStatus -> targetMsisdn :$targetMsisdn"
            )
            try {
                mLines = Lines.getInstance(lineManagementActivity)
                // The listener is registered before the activation or deactivation request, so the
                // confirmation has somewhere to arrive.
                initESInteractor()
                if (!TextUtils.isEmpty(targetMsisdn) && mLines != null) {
                    // Lines are looked up with a leading "1". "5551234567" is searched as
                    // "15551234567", while a number that already starts with "1" is searched
                    // unchanged.
                    line = if (targetMsisdn!!.startsWith("1")) {
                        mLines!!.getLineByLineId(targetMsisdn, true)
                    } else {
                        mLines!!.getLineByLineId("1$targetMsisdn", true)
                    }
                }

                if (line != null) {
                    if (!line.enabled) {
                        if (mESModule != null) {
                            FileLogUtils.i(
                                TAG,
                                "fetchLineStatusFromDb activateLineReq :" + line.lineId
                            )
                            val msisdns = ArrayList<String?>()
                            msisdns.add(line.lineId)
                            // The activation request takes a list, and here it holds exactly one
                            // line id.
                            mESModule!!.serviceActivationReq(msisdns)
                        }
                    } else {
                        if (mESModule != null) {
                            FileLogUtils.i(
                                TAG,
                                "fetchLineStatusFromDb deactivateLineReq :" + line.lineId
                            )
                            // A line already marked DEACTIVATION_IN_PROGRESS gets no second
                            // deactivation request, and this method sends no reply for it either.
                            if (line.lineStatus == null || !TextUtils.equals(
                                    line.lineStatus,
                                    Line.DEACTIVATION_IN_PROGRESS
                                )
                            ) {
                                mESModule!!.serviceDeactivationReq(line.lineId)
                            }
                        }
                    }
                } else {
                    // With no line found, no ES request is made, so no callback will follow. The
                    // failure is reported at once instead.
                    lineStatus = LINE_FETCH_FAILED
                    FileLogUtils.i(
                        TAG,
                        "line null ,lineStatus: $lineStatus, broadcastAction$broadcastAction"
                    )
                    sendBroadcastToSDK(lineStatus, broadcastAction)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the lookup or the ES calls becomes a LINE_FETCH_FAILED reply
                // on the same change-status action.
                lineStatus = LINE_FETCH_FAILED
                FileLogUtils.e(
                    TAG,
                    "Exception: " + e.message.toString() + " ,lineStatus: $lineStatus, broadcastAction$broadcastAction"
                )
                sendBroadcastToSDK(lineStatus, broadcastAction)
            }
        }
    }

    /**
     * Read-only status query that always replies at once with action_response_line_status, unless
     * the request is null, in which case nothing is sent. The status starts at LINE_DISABLED, and
     * that value survives when the line is found but matches no branch below.
     */
    private fun fetchLineStatusFromDb(requestLineStatus: RequestGetLineStatus?) {
        var broadcastAction: String? = ""
        var lineStatus: Int = LINE_DISABLED
        if (requestLineStatus != null) {
            // Only the first requested msisdn is looked up, and it is also stored for later
            // replies.
            targetMsisdn = requestLineStatus.msisdns[0]
            broadcastAction = "action_response_line_status"
            var line: Line? = null
            FileLogUtils.i(
                TAG,
                "fetchLineStatusFromDb -> targetMsisdn :$targetMsisdn"
            )
            try {
                mLines = Lines.getInstance(lineManagementActivity)
                // Nothing is requested from the interactor here. Registering the listener lets
                // later confirmations still produce replies.
                initESInteractor()
                if (!TextUtils.isEmpty(targetMsisdn) && mLines != null) {
                    line = if (targetMsisdn!!.startsWith("1")) {
                        mLines!!.getLineByLineId(targetMsisdn, true)
                    } else {
                        mLines!!.getLineByLineId("1$targetMsisdn", true)
                    }
                }
                FileLogUtils.i(
                    TAG,
                    "fetchLineStatusFromDb -> line :$line"
                )
                if (line != null) {
                    FileLogUtils.i(
                        TAG,
                        ("fetchLineStatusFromDb -> line.enabled: " + line.enabled
                                + ", line.registered: " + line.registered
                                + ", line.lineStatus: " + line.lineStatus
                                + ", line.selected:" + line.selected)
                    )
                    // Enabled and registered gives ENABLED. Enabled but unregistered, or any line
                    // in ACTIVATION_IN_PROGRESS or DEACTIVATION_IN_PROGRESS, gives REGISTERING.
                    // For example, enabled=false with lineStatus ACTIVATION_IN_PROGRESS gives
                    // REGISTERING, while enabled=false with no in-progress status keeps
                    // LINE_DISABLED.
                    if (line.enabled && line.registered) {
                        lineStatus = LINE_ENABLED
                    } else if (line.enabled && !line.registered || (TextUtils.equals(
                            line.lineStatus,
                            Line.ACTIVATION_IN_PROGRESS
                        )
                                || TextUtils.equals(line.lineStatus, Line.DEACTIVATION_IN_PROGRESS))
                    ) {
                        lineStatus = LINE_REGISTERING
                    } else if (line.enabled) {
                        lineStatus = LINE_FETCH_FAILED
                    }
                    FileLogUtils.i(
                        TAG,
                        "fetchLineStatusFromDb lineStatus :$lineStatus"
                    )
                } else {
                    lineStatus = LINE_FETCH_FAILED
                    FileLogUtils.i(
                        TAG,
                        "fetchLineStatusFromDb line null, lineStatus: " + lineStatus
                                + ", broadcastAction: " + broadcastAction
                    )
                }
                // Whether the line was found or not, exactly one reply is sent on this path.
                sendBroadcastToSDK(lineStatus, broadcastAction)
            } catch (e: Exception) {
                e.printStackTrace()
                lineStatus = LINE_FETCH_FAILED
                FileLogUtils.i(
                    TAG,
                    "fetchLineStatusFromDb lineStatus : $lineStatus, broadcastAction: $broadcastAction"
                )
                sendBroadcastToSDK(lineStatus, broadcastAction)
            }
        }
    }

    /**
     * Reads the application's ES interactor each time and registers mESListener on it. Callers run
     * this before touching mESModule.
     */
    protected fun initESInteractor() {
        mESModule = UCCMainApp.getInstance().esIntertactor
        mESModule!!.registerListener(mESListener)
    }

    /**
     * Turns an internal status code into a ResponseLineStatus for the SDK. DISABLED, ENABLED and
     * REGISTERING are sent as success with one MsisdnStatus for targetMsisdn. LINE_FETCH_FAILED is
     * sent as a failure carrying ErrorInfo "404" / "Information not found". Any other code sends
     * nothing. The reply goes through lineManagementActivity, so it depends on registerReceiver
     * having set that field.
     */
    fun sendBroadcastToSDK(lineStatus: Int, broadcastAction: String?) {
        FileLogUtils.i(
            TAG,
            "sendBroadcastToSDK lineStatus :$lineStatus ,broadcastAction:$broadcastAction"
        )
        when (lineStatus) {
            LINE_DISABLED, LINE_ENABLED, LINE_REGISTERING -> {
                FileLogUtils.i(
                    TAG,
                    "sendBroadcastToSDK -> lineManagementActivity : " + lineManagementActivity
                            + " ,broadcastAction: " + broadcastAction
                            + " ,isSuccess: true, targetMsisdn(msisdns): " + targetMsisdn
                            + " ,lineStatus:" + (if (lineStatus == LINE_DISABLED) LineStatus.DISABLED else if (lineStatus == LINE_ENABLED) LineStatus.ENABLED else LineStatus.REGISTERING)
                            + " ,ErrorInfo: " + null
                )
                // A null broadcastAction is sent as an empty string. The int code is mapped to
                // LineStatus here: 0 is DISABLED, 1 is ENABLED and 2 is REGISTERING.
                LineManagementHelper.sendLineStatusToSDK(
                    lineManagementActivity as FragmentActivity?,
                    broadcastAction.orEmpty(),
                    ResponseLineStatus(
                        true,
                        listOf(
                            MsisdnStatus(
                                targetMsisdn.orEmpty(), if (lineStatus == LINE_DISABLED) LineStatus.DISABLED
                                else if (lineStatus == LINE_ENABLED) LineStatus.ENABLED
                                else LineStatus.REGISTERING
                            )
                        ),
                        null
                    )
                )
            }

            LINE_FETCH_FAILED -> {
                FileLogUtils.i(
                    TAG,
                    "sendBroadcastToSDK -> lineManagementActivity : " + lineManagementActivity
                            + " ,broadcastAction: " + broadcastAction
                            + " ,isSuccess: false, msisdns: " + null
                            + " ,lineStatus:" + LineStatus.FETCH_FAILED
                            + " ,ErrorInfo(errorCode: 404, errorDescription: Information not found)"
                )
                // The failure reply names the line only when targetMsisdn is non-empty; otherwise
                // the msisdn list is null.
                LineManagementHelper.sendLineStatusToSDK(
                    lineManagementActivity as FragmentActivity?,
                    broadcastAction.orEmpty(),
                    ResponseLineStatus(
                        false, if (!TextUtils.isEmpty(targetMsisdn)) listOf(
                            MsisdnStatus(
                                targetMsisdn.orEmpty(),
                                LineStatus.FETCH_FAILED
                            )
                        ) else null,
                        ErrorInfo(
                            "404",
                            "Information not found"
                        )
                    )
                )
            }
        }
    }

    /**
     * Display alert
     */
    private fun showUpgradeUserRoleErrorDialog(activity: Activity?, fragmentManager: FragmentManager) {
        // With a null activity nothing is shown. Otherwise a dialog that cannot be dismissed tells
        // the user to sign in again. Its positive button clears the stored logout reason and signs
        // out, and its negative button does nothing.
        FileLogUtils.d(
            TAG,
            " showUpgradeUserRoleErrorDialog "
        )
        if (activity != null) {
            val deviceConfigMessagesModel: DeviceConfigMessagesModel = DeviceConfigMessagesModel()
            // bodytext holds the message and cright holds the button label that
            // AlertDialogFragment builds from this model.
            deviceConfigMessagesModel.bodytext =
                activity.getString(R.string.new_features_require_sign_in_again)
            deviceConfigMessagesModel.cright =
                activity.getString(R.string.sign_out_clear_cache_dialog_title)
            this.upgradeUserRoleErrorDialog =
                AlertDialogFragment.newInstance(deviceConfigMessagesModel)
            upgradeUserRoleErrorDialog?.show(fragmentManager, "dialog")
            upgradeUserRoleErrorDialog?.setCancelable(false)
            upgradeUserRoleErrorDialog?.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    // The logout event code is set to UNKNOWN and the logout error is set to empty
                    // before sign-out, so the sign-out that follows is not tied to a push event or
                    // a stored error.
                    PersistenceManager.getInstance()
                        .saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN)
                    PersistenceManager.getInstance().setAppLogoutError("")
                    signOut(true)
                }

                override fun onNegativeButtonClicked() {
                }

            })
        }
    }

    /**
     * Sign out.
     *
     * @param isFromLogoutBroadcast
     */
    private fun signOut(isFromLogoutBroadcast: Boolean) {
        // Sign-out is asked for by sending the unregister-request intent as an app-wide broadcast.
        // The flag passed into this method does not affect what is sent.
        UCCMainApp.getInstance().applicationContext
            .sendBroadcast(UCCServiceIntent.Registration.getUnRegisterReqIntent(false, true))
    }

    /**
     * Stores the activity as the shared context and registers one receiver twice. It listens for
     * four request and update actions on LocalBroadcastManager, and for the dashboard registration
     * callback as an ordinary broadcast on the activity. Pair each call with unregisterReceiver.
     */
    fun registerReceiver(lineManagementActivity: Activity) {
        this.lineManagementActivity = lineManagementActivity
        lineEventReceiver = LineStatusReceiver(this)
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()!!)
        FileLogUtils.i(
            TAG,
            "registerReceiver lineEventReceiver: $lineEventReceiver ,addActions: action_request_line_status, action_request_change_line_status, action_line_update"
        )
        val receiverFilter: IntentFilter = IntentFilter()
        receiverFilter.addAction("action_line_update")
        receiverFilter.addAction("action_request_line_status")
        receiverFilter.addAction("action_request_change_line_status")
        receiverFilter.addAction("action_request_logout")
        // Only components in this process using LocalBroadcastManager can deliver these four
        // actions.
        localBroadcastManager.registerReceiver(lineEventReceiver!!, receiverFilter)
        FileLogUtils.i(
            TAG,
            "registerReceiver lineEventReceiver: $lineEventReceiver ,addAction: com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard"
        )
        val daListFilter: IntentFilter = IntentFilter()
        daListFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        ContextCompat.registerReceiver(lineManagementActivity, lineEventReceiver, daListFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * broadcast call for the line status udpate updated
     */
    private fun sendBroadCastToSDKFromOTT() {
        // Rebuilds the status of targetMsisdn after an ES confirmation or the dashboard callback,
        // and always replies on action_response_change_line_status. Unlike fetchLineStatusFromDb,
        // it maps a disabled line to LINE_DISABLED explicitly. It relies on mLines and
        // targetMsisdn having been set by an earlier request.
        try {
            var lineStatus: Int = LINE_ENABLED
            var line: Line? = null
            // If no request has run yet, targetMsisdn is empty or mLines is null, so the lookup is
            // skipped and the reply is LINE_FETCH_FAILED.
            if (!TextUtils.isEmpty(targetMsisdn) && mLines != null) {
                line = if (targetMsisdn!!.startsWith("1")) {
                    mLines!!.getLineByLineId(targetMsisdn, true)
                } else {
                    mLines!!.getLineByLineId("1$targetMsisdn", true)
                }
            }
            FileLogUtils.i(
                TAG,
                "sendBroadCastToSDKFromOTT -> line: $line"
            )
            if (line != null) {
                FileLogUtils.i(
                    TAG,
                    ("sendBroadCastToSDKFromOTT -> line.enabled: " + line.enabled
                            + ", line.registered: " + line.registered
                            + ", line.lineStatus: " + line.lineStatus
                            + ", line.selected:" + line.selected)
                )
                // Same checks as fetchLineStatusFromDb, in the same order, so the in-progress
                // states still win over a plain disabled line.
                if (line.enabled && line.registered) {
                    lineStatus = LINE_ENABLED
                } else if (line.enabled && !line.registered || (TextUtils.equals(
                        line.lineStatus,
                        Line.ACTIVATION_IN_PROGRESS
                    )
                            || TextUtils.equals(line.lineStatus, Line.DEACTIVATION_IN_PROGRESS))
                ) {
                    lineStatus = LINE_REGISTERING
                } else if (!line.enabled) {
                    // For example, enabled=false, registered=false and lineStatus null gives
                    // LINE_DISABLED.
                    lineStatus = LINE_DISABLED
                } else {
                    lineStatus = LINE_FETCH_FAILED
                }
                FileLogUtils.i(
                    TAG,
                    "sendBroadCastToSDKFromOTT lineStatus :$lineStatus"
                )
            } else {
                lineStatus = LINE_FETCH_FAILED
                FileLogUtils.i(
                    TAG,
                    "sendBroadCastToSDKFromOTT line null, lineStatus: $lineStatus"
                )
            }
            FileLogUtils.i(
                TAG,
                "sendBroadCastToSDKFromOTT lineStatus: " + lineStatus
                        + " ,broadcastAction: " + "action_response_change_line_status"
            )
            sendBroadcastToSDK(lineStatus, "action_response_change_line_status")
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception still produces a reply, so the SDK is not left waiting for one.
            val lineStatus: Int = LINE_FETCH_FAILED
            FileLogUtils.i(
                TAG,
                "sendBroadCastToSDKFromOTT lineStatus : $lineStatus, broadcastAction: action_response_change_line_status"
            )
            sendBroadcastToSDK(lineStatus, "action_response_change_line_status")
        }
    }

    /**
     * Removes the receiver from the activity first and then from LocalBroadcastManager.
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not know;
     * the catch logs it, and in that case the local unregister below is skipped. Both fields are
     * cleared either way.
     */
    fun unregisterReceiver() {
        FileLogUtils.d(
            TAG,
            "unregisterReceiver"
        )
        try {
            if (lineEventReceiver != null) {
                FileLogUtils.d(
                    TAG,
                    "unregisterReceiver 1"
                )
                if (lineManagementActivity != null) {
                    FileLogUtils.d(
                        TAG,
                        "unregisterReceiver 2"
                    )
                    lineManagementActivity?.unregisterReceiver(lineEventReceiver)
                }
                FileLogUtils.d(
                    TAG,
                    "unregisterReceiver 3"
                )
                // This line is reached only when the activity-level unregister did not throw.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()!!)
                    .unregisterReceiver(lineEventReceiver!!)
            }
        } catch (e: IllegalArgumentException) {
            FileLogUtils.e(
                TAG,
                "IllegalArgumentException: " + java.lang.String.valueOf(e.message)
            )
        }
        FileLogUtils.d(
            TAG,
            "unregisterReceiver 4"
        )
        if (lineEventReceiver != null) {
            lineEventReceiver = null
        }
        // With the context cleared, sendBroadcastToSDK has no activity to send replies through
        // until registerReceiver runs again.
        lineManagementActivity = null
    }

    /**
     * Unregisters, then drops the singleton, so the next getInstance builds a fresh object with
     * empty targetMsisdn and null mLines.
     */
    fun destroyDMSSDKInteractorImpl() {
        FileLogUtils.i(
            TAG,
            "destroyDMSSDKInteractorImpl"
        )
        unregisterReceiver()
        mDMSSDKInteractorImpl = null
    }

    fun updateDMSDeviceConfig(map: HashMap<String, String>?) {
        FileLogUtils.i(
            TAG,
            "updateDMSDeviceConfig  "
        )
        // The map goes to DMSUtils unchanged; a null one as an empty map.
        DMSUtils.updateDMSDeviceConfig(map.orEmpty())
    }

    /**
     * Status codes 0 to 3 are used only inside this class. sendBroadcastToSDK translates them into
     * LineStatus values before anything reaches the SDK.
     */
    companion object {
        private const val TAG: String = "DMSSDKInteractorImpl"
        private const val LINE_DISABLED: Int = 0
        private const val LINE_ENABLED: Int = 1
        private const val LINE_REGISTERING: Int = 2
        private const val LINE_FETCH_FAILED: Int = 3
        /**
         * Held here so getInstance returns the same object until destroyDMSSDKInteractorImpl
         * clears it.
         */
        private var mDMSSDKInteractorImpl: DMSSDKInteractorImpl? = null

        @JvmStatic
        fun getInstance(): DMSSDKInteractorImpl {
            if (mDMSSDKInteractorImpl == null) {
                mDMSSDKInteractorImpl = DMSSDKInteractorImpl()
            }
            return mDMSSDKInteractorImpl!!
        }
    }

    override fun onLineStatusUpdatedFromOTT(intent: Intent?) {
    }

    /**
     * Maps the action to a small code and then dispatches on it. The dashboard callback re-reports
     * the current line, action_line_update asks the interactor for a line refresh, the two request
     * actions go to eventHandler, and action_request_logout signs out. Unknown actions are
     * ignored. It is an inner class, so it calls the outer object's methods directly.
     */
    inner class LineStatusReceiver(private val eventHandler: LineManagementPresenter) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents with no action are ignored.
            intent?.action?.let {
                val action = it
                FileLogUtils.i(
                    TAG,
                    "LineStatusReceiver onReceive broadcastAction : $action"
                )
                val value = when (action) {
                    "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard" -> 0
                    "action_line_update" -> 1
                    "action_request_line_status" -> 2
                    "action_request_change_line_status" -> 3
                    "action_request_logout" -> 4
                    else -> -1
                }
                when (value) {
                    0 -> {
                        sendBroadCastToSDKFromOTT()
                    }
                    1 -> {
                        // The listener is registered first, but getLinesCnf only logs, so a
                        // refresh sends no reply to the SDK.
                        initESInteractor()
                        if (mESModule != null) {
                            mESModule!!.getLinesReq()
                        }
                    }
                    2, 3 -> {
                        // The intent is non-null here because the action was read from it above.
                        eventHandler.onLineStatusUpdated(intent!!)
                    }
                    4 -> {
                        FileLogUtils.i(
                            TAG,
                            "ErrorHandlingHelper.ACTION_REQUEST_SIGN_OUT broadcast received"
                        )
                        signOut(true)
                    }
                }
            }
        }
    }
}
