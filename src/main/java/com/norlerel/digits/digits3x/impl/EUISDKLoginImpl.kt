/*
 * Gets an ASDK agent, requests auth codes and logs out through it, and reports each result to one
 * registered callback. It also finds the device's phone number and stores it as the native line.
 * The number comes from TelephonyManager when it can be read; otherwise a DAT token is fetched and
 * its payload is decoded. getEUISDKAgentService should run first, because it sets the transaction
 * id and client id that requestAuthCodeForEasNode and logOut send. The persisted DAT-done flag
 * records that native-line discovery has ended, whether or not a number was found.
 */
package com.norlerel.digits.digits3x.impl

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import android.util.Base64
import com.norlerel.digits.coresdk.logging.Logger.isDebugBuild
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.domain.interactor.login.EUISDKLogin
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.LoginUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.asdk.AsdkAgent
import com.valsaro.asdk.AsdkImpl
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.commonssdk.models.AuthCodeResponse
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.datsdk.dat.DatAgentImpl
import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import com.valsaro.nalactivitysdk.models.NalView
import com.valsaro.nalactivitysdk.models.UserCustomDetails
import com.valsaro.nalactivitysdk.models.UserNotMeCustomNal
import com.valsaro.ras.model.LogoutResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Helper class to log in and out through the ASDK agent.
 * It also reads the device's native line (or obtains it from a DAT token) and stores it.
 */
@Singleton
class EUISDKLoginImpl @Inject constructor(
    private val mPersistenceManager: PersistenceManager,
    private val loginUtils: LoginUtils,
    @DispatcherIO private val dispatcherIO: CoroutineDispatcher,
    private val telephonyManager: TelephonyManager?,
    private val digitsNotificationManager: DigitsNotificationManager,
    private val connectivityUtils: ConnectivityUtils)
{
    /**
     * Cached agent that every later getEUISDKAgentService call returns; it is cleared only when
     * creating an agent throws ASDKException.
     */
    private var mASDKAgent: AsdkAgent? = null
    /**
     * The one listener for auth-code and logout results; setting a new one replaces the old, and
     * passing null unregisters it.
     */
    private var mEUISDKCallback: EUISDKLogin.Callback? = null
    private var mCode: AuthCode? = null
    /**
     * Set only when a new agent is created, so it stays empty if requestAuthCodeForEasNode or
     * logOut run before any agent exists.
     */
    private var mTransId: String = ""
    /**
     * Holds the id from the latest getEUISDKAgentService call, even when a cached agent made with
     * an earlier id is returned; getDATSilent falls back to loginUtils while this is null.
     */
    private var mClientId: String? = null

    fun setCallbackListener(callback: EUISDKLogin.Callback?) {
        AppLog.d(TAG, "setCallbackListener() callback=$callback")
        mEUISDKCallback = callback
    }

    /**
     * Returns the ASDKAgent service
     * @param clientId client ID
     * @param context Context
     */
    fun getEUISDKAgentService(context: Context?, clientId: String): AsdkAgent? {
        AppLog.i(TAG, "getEUISDKAgentService clientId:$clientId")
        // Stored before the cache check, so logOut uses this id even if the returned agent was
        // created with a different one.
        mClientId = clientId
        if (mASDKAgent != null) {
            AppLog.i(TAG, "getEUISDKAgentService agent is already available use same one")
            return mASDKAgent
        }
        // A new transaction id is made only on the creation path, so every created agent has its
        // own id.
        mTransId = UUID.randomUUID().toString()
        if (context == null || clientId.isEmpty() || mTransId.isEmpty()) {
            return null
        }
        val runTimeExtras = mutableMapOf<String, String>().apply { put(CLIENT_ID_KEY, clientId) }

        try {
            // The persisted environment name, which defaults to PROD's name, must match an
            // Environment constant exactly for valueOf to resolve it.
            mASDKAgent = AsdkImpl.getInstance(
                    context,
                    Environment.valueOf(mPersistenceManager.getEuiConfigurationEnvironment(Environment.PROD.name)),
                    mTransId,
                    runTimeExtras
            )
            // The RunTimeVariables singleton is read only to log the SDK version and the ids the
            // agent registered.
            val runTimeVariables = RunTimeVariables.getInstance()

            AppLog.i(TAG, "ASDK Version : " + runTimeVariables.sdkVersion
                    + " clientId : " + runTimeVariables.clientId
                    + " transId : " + runTimeVariables.transId)

            // Set the Spannable object in ASDK to change the Login
            // text.
            mASDKAgent?.setNalOverride(nalView)
            mASDKAgent?.setBioEnabled(true)
        } catch (asdkException: ASDKException) {
            // Resetting to null makes the next call try to create the agent again instead of
            // returning a broken one.
            mASDKAgent = null
            AppLog.e(TAG, "getEUISDKAgentService", asdkException)
        }

        return mASDKAgent
    }

    /**
     * Starts the auth code request process.
     * @param context context initiating the request
     * @param agent ASDK agent
     */
    fun requestAuthCodeForEasNode(context: Context, agent: AsdkAgent) {
        // Runs in a new scope on the IO dispatcher and returns at once; the result arrives only
        // through the callback.
        CoroutineScope(dispatcherIO).launch {
            // Clears the stored native line so the lookup below starts from nothing.
            Utils.updateNativeLine("")
            // The flag is cleared just before it is checked, so the native line is looked up again
            // on every auth-code request.
            mPersistenceManager.setDatDone(false)
            if (mPersistenceManager.getDatDone().not()) {
                getAndUpdateNativeLine(telephonyManager, context)
            }
            val params = mutableMapOf<String, String>().apply {
                put(ACCESS_TYPE_KEY, ACCESS_TYPE_VAL)
                put(APPROVAL_PROMPT_KEY, APPROVAL_PROMPT_VAL)
                put(RESPONSE_TYPE_KEY, RESPONSE_TYPE_VAL)
                put(DISPLAY_KEY, DISPLAY_VAL)
                // The client id here comes from loginUtils, not from mClientId.
                put(CLIENT_ID_KEY, loginUtils.getLoginClientId())
                put(TRANS_ID_KEY, mTransId)
                put(SCOPE_KEY, SCOPE_VAL)
                put(REDIRECT_URL_KEY, loginUtils.getEASRedirectUrl())
            }

            AppLog.i(TAG, "requestAuthCodeForEasNode is called!!! $params")
            // The agent call is made on the main thread, and both result handlers are also
            // observed there.
            withContext(Dispatchers.Main) {
                agent.requestAuthCode(
                    context,
                    params
                )
                    .observeOn(
                        AndroidSchedulers.mainThread())
                    .subscribe(
                        { response -> onAuthCodeSuccess(response) },
                        { throwable -> onAuthCodeError(throwable) })
            }
        }
    }

    /**
     * Handles successful request for an auth code from ASDKAgent
     * @param response object containing auth code response
     */
    private fun onAuthCodeSuccess(response: AuthCodeResponse) {
        AppLog.i(TAG, "onAuthCodeSuccess")
        // With no listener, the response is dropped and mCode is not updated.
        if (mEUISDKCallback == null) {
            AppLog.e(TAG, "callback is null")
            return
        }

        mCode = response.authCode

        AppLog.i(TAG, "requestAuthCodeForEasNode SessionActions " + response.sessionActionsString)
        // The session number is persisted before the listener is told, so it is already stored
        // when the listener runs.
        mPersistenceManager.setUniqueSessionNumber(mCode?.sessionNumber)
        mCode?.let { mEUISDKCallback?.onRequestAuthCodeSuccess(it, false) }
    }

    /**
     * Handles an error during or cancellation of auth code request from ASDK
     * @param throwable throwable from auth code request
     */
    private fun onAuthCodeError(throwable: Throwable) {
        AppLog.e(TAG, "requestAuthCodeForEasNode onError", throwable)
        // A throwable without a message is reported as an empty string.
        mEUISDKCallback?.onRequestAuthCodeError(throwable.message.orEmpty(), false)
    }


    /**
     * Call logOut call.
     * @param silentLogout boolean indicating whether to perform a silent logout.
     */
    fun logOut(agent: AsdkAgent?, silentLogout: Boolean = false) {
        // Both flags are set before the agent is called, so they hold whether or not the logout
        // succeeds.
        mPersistenceManager.setDatDone(true)
        mPersistenceManager.setLoginRequired(true)
        if (agent != null) {
            // Values are nullable because mClientId is null until getEUISDKAgentService has run.
            val paramsMap = mutableMapOf<String, String?>()
            paramsMap[CLIENT_ID_KEY] = mClientId
            paramsMap[TRANS_ID_KEY] = mTransId
            AppLog.i(TAG, "logOut!!! $paramsMap")

            // take(1) makes the listener hear about this logout at most once.
            agent.logout(paramsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(
                    { logoutResponse: LogoutResponse? ->
                        AppLog.i(TAG, "logOut onSuccess. mEUISDKCallback=$mEUISDKCallback")
                        mEUISDKCallback?.onRequestLogoutSuccess(silentLogout)
                    },
                    { throwable: Throwable ->
                        AppLog.e(TAG, "logOut onError. mEUISDKCallback=$mEUISDKCallback")
                        mEUISDKCallback?.onRequestLogoutError(throwable.localizedMessage)
                    })
        } else {
            // Without an agent there is nothing to revoke, so the listener is told logout
            // succeeded.
            AppLog.e(TAG, "logOut() agent=null, mEUISDKCallback=$mEUISDKCallback")
            mEUISDKCallback?.onRequestLogoutSuccess(silentLogout)
        }
    }

    /**
     * Get the device's MSISDN
     * @param context Context
     */
    fun getDeviceNativeLine(context: Context) {
        AppLog.d(TAG, "getDeviceNativeLine()")
        // Uses the injected TelephonyManager, which may be null.
        getAndUpdateNativeLine(telephonyManager, context)
    }

    /**
     * Get the device's MSISDN and update saved settings if required
     * @param telephonyManager instance of TelephonyManager.
     * May be null
     * @param context Context
     */
    fun getAndUpdateNativeLine(telephonyManager: TelephonyManager?, context: Context) {
        AppLog.d(TAG, "getAndUpdateNativeLine() telephonyManager=$telephonyManager")
        // An unreadable or denied number becomes an empty string, which sends the lookup to the
        // DAT fallback.
        val msisdn = getLine1Number(telephonyManager, context) ?: ""

        /* Strip separators and the plus sign from the msisdn; without a number, fall back to the DAT token */
        val existingLine = Utils.removeNonNumericChars(msisdn).replace("+", "")
        if (existingLine.isNotEmpty()) {
            // A number read from the device ends discovery here, so no DAT request is made.
            mPersistenceManager.setDatDone(true)
            updateNativeLine(existingLine)
        }
        else {
            // getDATSilent works asynchronously, so the native line may be updated after this
            // method returns.
            getDATSilent()
        }
    }

    /**
     * Get the phone number associated with this line.
     * null is returned when it may not be read or reading fails.
     * @param telephonyManager instance of TelephonyManager.
     * May be null
     * @param context Context
     * @return Phone number
     */
    fun getLine1Number(telephonyManager: TelephonyManager?, context: Context): String? {
        var line1number: String? = null
        try {
            // Any one of carrier privileges, phone-state permission or phone-numbers permission
            // allows the read; with a null manager the privilege check is false and the result
            // stays null.
            if (telephonyManager?.hasCarrierPrivileges() == true ||
                    PermissionUtil.isReadPhoneStatePermissionGranted(context) ||
                    PermissionUtil.isReadPhoneNumbersPermissionGranted(context))
            {
                AppLog.d(TAG, "getLine1Number() hasCarrierPrivileges or read phone state/numbers: true")
                line1number = telephonyManager?.line1Number
                AppLog.d(TAG, "getLine1Number() line1number=$line1number")

            } else {
                AppLog.d(TAG, "getLine1Number() hasCarrierPrivileges or read phone state/numbers: false")
            }
        } catch (exception: Exception) {
            AppLog.e(TAG, "getLine1Number() exception getting line 1 number", exception)
        }

        return line1number
    }

    /**
     * Update native line in settings
     * @param msisdn phone number
     */
    fun updateNativeLine(msisdn: String) {
        // The comparison and write run on the IO dispatcher, after this method has already
        // returned.
        CoroutineScope(dispatcherIO).launch {

            val existingMsisdn = Utils.getNativeLine()
            AppLog.d(
                TAG,
                "updateNativeLine() Existing msisdn: ${LoggingMaskUtil.maskMsisdn(existingMsisdn, isDebugBuild())}," +
                        "parameter msisdn: ${LoggingMaskUtil.maskMsisdn(msisdn, isDebugBuild())}"
            )

            // PhoneNumberUtils.compare matches numbers loosely, so formatting differences alone do
            // not rewrite the line or raise the change flag.
            if (PhoneNumberUtils.compare(existingMsisdn, msisdn).not()) {
                val native11DigitLine = Utils.get11DigitFormattedNumber(msisdn)
                // The new number is stored in 11-digit form, and the SIM line change is flagged
                // for the notification manager.
                Utils.updateNativeLine(native11DigitLine)
                digitsNotificationManager.setDeviceSIMLineChange(true)
            }
        }
    }

    /**
     * Get DAT Token silently
     */
    fun getDATSilent() {
        AppLog.d(TAG, "getDATSilent()")
        CoroutineScope(dispatcherIO).launch {
            val environment =
                Environment.valueOf(mPersistenceManager.getEuiConfigurationEnvironment(Environment.PROD.name))
            // The latest agent's client id is preferred, and loginUtils supplies one before any
            // agent exists.
            val clientId = mClientId ?: loginUtils.getLoginClientId()
            // Each DAT request gets its own transaction id, separate from mTransId.
            val datAgentImpl = DatAgentImpl(clientId, environment, UUID.randomUUID().toString())
            // The DAT is requested only over mobile data; a null result from the check counts as
            // not connected.
            if (connectivityUtils.isMobileDataConnected() == true) {
                try {
                    AppLog.d(TAG, "getDATSilent() calling getEDat()")
                    val datResponse = datAgentImpl.getEDat()
                    // The coroutine ends once a number has been taken from the token; failures
                    // only log.
                    if (accept(datResponse)) {
                        return@launch
                    }
                } catch (ex: Exception) {
                    AppLog.e(TAG, "getDATSilent() exception getting EDat", ex)
                }
            }
        }
        // This runs on the calling thread right after the coroutine is started, so the flag is
        // already true before the DAT request finishes.
        mPersistenceManager.setDatDone(true)
    }

    /**
     * Returns true only when the token decodes to a non-empty MSISDN that is handed to
     * updateNativeLine; every path through it marks DAT as done.
     */
    private fun accept(datResponse: DatResponse): Boolean {
        AppLog.d(TAG, "accept()")
        var responseHandled = false

        if (!datResponse.isSuccess) {
            AppLog.e(TAG, "accept() Error getting DAT: ${datResponse.asdkException?.message}")
            mPersistenceManager.setDatDone(true)
            return false
        }

        // Inside apply, this is the token itself, which may be null.
        datResponse.datToken.apply {
            AppLog.i(TAG, "accept() datJwt is ${LoggingMaskUtil.maskText(this ?: "", isDebugBuild())}")
            if (!isNullOrEmpty()) {
                val datEncodeString = getDatEncodeString(this)
                if (datEncodeString.isNotEmpty()) {
                    try {
                        // Base64 and JSON parsing errors from decodeData are caught here, and the
                        // response then counts as not handled.
                        responseHandled = decodeData(datEncodeString)
                    } catch (ex: Exception) {
                        AppLog.e(TAG, "accept() json exception", ex)
                    }
                }
            }
        }
        mPersistenceManager.setDatDone(true)
        AppLog.e(TAG, "accept() datResponse.sessionActions=" + datResponse.sessionActions)
        return responseHandled
    }

    private fun decodeData(datEncodedString: String): Boolean {
        AppLog.d(TAG, "decodeData() Data is ${LoggingMaskUtil.maskText(datEncodedString, isDebugBuild())}")
        // URL_SAFE decodes the '-' and '_' alphabet used in token segments.
        val decodedDataBytes: ByteArray = Base64.decode(datEncodedString, Base64.URL_SAFE)
        val decodedData = String(decodedDataBytes)
        val decodedDataObject = JSONObject(decodedData)
        AppLog.d(TAG, "decodeData() Decoded data is ${LoggingMaskUtil.maskText(decodedDataObject.toString(), isDebugBuild())}")

        // The payload needs a network or a device object; with neither, there is nothing to read.
        if (decodedDataObject.has("network") || decodedDataObject.has("device")) {

            // Let's try the "network" object first
            val networkObject =
                if (decodedDataObject.has("network")) JSONObject(decodedDataObject.getString("network"))
                else JSONObject()
            AppLog.d(TAG, "decodeData() networkObject is ${LoggingMaskUtil.maskText(networkObject.toString(), isDebugBuild())}")

            // A network MSISDN is preferred; if it is missing or blank, the device object is
            // tried. For example, network {"msisdn":""} with device {"msisdn":"15550100000"}
            // yields 15550100000.
            val msisdnFromNetworkObject: String =
                if (networkObject.has("msisdn") && networkObject.getString("msisdn").isNotBlank())
                    networkObject.getString("msisdn")
                else {
                    // Let's try the "device" object next
                    val deviceObject = JSONObject(decodedDataObject.getString("device"))
                    AppLog.d(TAG, "decodeData() deviceObject=${LoggingMaskUtil.maskText(deviceObject.toString(), isDebugBuild())}")

                    if (deviceObject.has("msisdn") && deviceObject.getString("msisdn").isNotBlank()) {
                        deviceObject.getString("msisdn")
                    }
                    else
                        ""
                }

            AppLog.d(TAG, "decodeData() Storing MSISDN ${LoggingMaskUtil.maskMsisdn(msisdnFromNetworkObject, isDebugBuild())}")

            if (msisdnFromNetworkObject.isNotEmpty()) {
                // True is returned right after the update coroutine is started, before the line is
                // actually stored.
                updateNativeLine(msisdnFromNetworkObject.replace("+", ""))
                return true
            }
            else {
                AppLog.e(TAG, "decodeData() msisdn is empty, returning")
                return false
            }

        } else {
            AppLog.e(TAG, "decodeData() data missing network and device objects. returning")
            return false
        }
    }

    /**
     * Returns the text between the first and last period, which is the middle segment of a
     * three-part token: "a.b.c" gives "b". With a single period the result is empty and accept
     * skips decoding; with no period the whole string is returned.
     */
    private fun getDatEncodeString(datJwt: String): String {
        var data = datJwt
        if (datJwt.contains(".")) {
            val firstPeriodIndex = datJwt.indexOf(".")
            val lastPeriodIndex = datJwt.lastIndexOf(".")
            data = datJwt.substring(firstPeriodIndex + 1, lastPeriodIndex)
        }

        return data
    }

    /**
     * Only builds an agent with a new transaction id; no token is requested until getDatToken
     * runs.
     */
    fun getDatAgent(clientId: String, environment: Environment): DatAgent {
        AppLog.d(TAG, "getDatAgent() clientId=$clientId, environment=$environment")
        return DatAgentImpl(clientId, environment, UUID.randomUUID().toString())
    }

    /**
     * Returns the LDAT token of the given agent, or null on error.
     */
    suspend fun getDatToken(datAgent: DatAgent): String? {
        var datToken: String? = null
        AppLog.d(TAG, "getDatToken() datAgent=$datAgent")
        try {
            // This path requests the LDAT, while getDATSilent requests the EDAT; any exception is
            // logged and null is returned.
            val response = datAgent.getLDat()
            datToken = response.datToken
        }
        catch (ex: Exception) {
            AppLog.e(TAG, "getDatToken() exception getting LDAT", ex)
        }

        return datToken
    }

    companion object {
        private const val TAG = "EUISDKLoginImpl"

        /**
         * Fixed request parameters sent with every auth-code request in requestAuthCodeForEasNode.
         */
        private const val ACCESS_TYPE_KEY = "access_type"
        private const val ACCESS_TYPE_VAL = "offline"
        private const val APPROVAL_PROMPT_KEY = "approval_prompt"
        private const val APPROVAL_PROMPT_VAL = "auto"
        private const val RESPONSE_TYPE_KEY = "response_type"
        private const val RESPONSE_TYPE_VAL = "code"
        private const val DISPLAY_KEY = "display"
        private const val DISPLAY_VAL = "sdk"
        private const val SCOPE_KEY = "scope"
        private const val SCOPE_VAL = "associated_lines TMO_ID_profile token_validation permission" +
                " SES_GENERIC_DEVICE_SERVICE_SCOPE SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE extended_lines"
        /**
         * The keys below are shared by the auth-code request, the agent's runtime extras and the
         * logout parameters.
         */
        private const val REDIRECT_URL_KEY = "redirect_uri"
        private const val CLIENT_ID_KEY = "client_id"
        private const val TRANS_ID_KEY = "trans_id"

        /**
         * Built once when the companion is initialized, so App.applicationContext must already be
         * set when this class is first used.
         */
        private val nalView = run {
            // Change the text in ASDK
            val context = App.applicationContext
            // The greeting string is the only styled text; the other custom-detail texts are left
            // empty.
            val spannableGreetText = SpannableStringBuilder(context.getString(R.string.login_greetings))
            spannableGreetText.setSpan(TypefaceSpan("sans-serif-medium"), 0, spannableGreetText.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            val userCustomDetails = UserCustomDetails(
                    spannableGreetText,
                    SpannableStringBuilder(""),
                    SpannableStringBuilder(""),
                    "",
                    false,
                    UserNotMeCustomNal(
                            SpannableStringBuilder("")),
                    null,
                    null
            )
            // The same view is passed to every agent that getEUISDKAgentService creates.
            NalView(false, true, true, false, true, true, false, true, false, false, userCustomDetails)
        }
    }
}
