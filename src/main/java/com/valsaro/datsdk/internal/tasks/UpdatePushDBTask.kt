/*
 * A remote-reporting task that keeps a server-side push record for this device in step with local
 * state, choosing whether to insert, update or delete that record. runTask decodes the token.
 * checkPushValues compares the current FCM token, msisdn, notification flag and carrier-privilege
 * flag with the values last saved in encrypted preferences, and picks an operation. updateDB
 * builds the JSON body with buildRequest, posts it through UpdatePushHttpClient, and saves the new
 * values only after a 200 response. All preference and device readings are taken once, when the
 * task is constructed, so every comparison uses that snapshot.
 */
package com.valsaro.datsdk.internal.tasks

import android.os.Build

import com.google.gson.JsonObject
import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.fcm.FCMTokenRepo
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.ntp.NetworkUtils
import com.valsaro.commonssdk.prefs.ASDKEncryptedSharedPreferences
import com.valsaro.commonssdk.utils.BasUtils
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.commonssdk.utils.JsonUtils
import com.valsaro.datsdk.dat.model.JWT
import com.valsaro.datsdk.internal.updatepushinfo.UpdatePushHttpClient
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.remreporting.RemTask

import app.dat.ClientObject
import app.dat.DatBaseException
import app.dat.DeviceObject
import app.dat.DeviceStatus
import app.dat.OauthRequest
import app.dat.RunTimeData
import app.dat.UpdatePushDBRequest

import java.util.UUID

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import okhttp3.Response
import okhttp3.internal.trimSubstring

class UpdatePushDBTask(
    val runTimeData: RunTimeData,
    val datToken: String,
    val authorization: String,
    val flow: String
) : RemTask() {

    /**
     * Encrypted store that holds the last values sent successfully, written only by updateDB and
     * updateStorage.
     */
    private val sharedPreferences: ASDKEncryptedSharedPreferences =
        ASDKEncryptedSharedPreferences(isEncrypted = true)

    /**
     * Whether a push record exists on the server as far as this device knows; false after a
     * successful DELETE, so the next run inserts.
     */
    private val isInfoSentToPush: Boolean =
        sharedPreferences.readBoolean("IS_INFO_SENT_PUSH")

    /**
     * Current device flags, compared with the stored copies below and saved by updateStorage on
     * success.
     */
    private val isNotificationAllowed: Boolean = DeviceUtils.isPushNotificationEnabled()

    private val carrierPrivileges: Boolean =
        DeviceUtils.hasCarrierPrivileges()

    /**
     * Values saved by the last successful post; read at construction, so writes made during this
     * run are not seen by this instance.
     */
    private val storedFcmID: String? =
        sharedPreferences.readString("FCM_ID")

    private val storedMsisdn: String? =
        sharedPreferences.readString("MSISDN")

    private val storedNotificationsAllowed: Boolean =
        sharedPreferences.readBoolean("NOTIFICATION_ALLOWED")

    private val storedCarrierPrivileges: Boolean =
        sharedPreferences.readBoolean("CARRIER_PRIVILEGES")

    /**
     * The lowercase string is what goes into DeviceStatus in the request body.
     */
    enum class PushDBOperation(val operation: String) {
        DELETE("delete"),
        INSERT("insert"),
        UPDATE("update")
    }

    /**
     * Builds the serialized request body from device, biometric, client and OAuth details for the
     * given operation.
     */
    private fun buildRequest(
        operation: String,
        fcmID: String?,
        flow: String,
        clientId: String,
        datType: String
    ): String {

        var jsonStringBody: String
        val deviceObjectId = DeviceUtils.getDeviceIdEncrypted()
        val maxLength = 50
        val isBioCapabale: Boolean = BasUtils.isBioCapabale()
        val isBiometricAvailable: Boolean = BasUtils.isBiometricAvailable()
        var model = Build.DEVICE
        // Caps the device name at 50 characters, so a 60-character Build.DEVICE keeps only its
        // first 50.
        if (model.length > maxLength) {
            model = model.trimSubstring(0, maxLength)
        }
        var userName: String? = null
        val networkType: String = NetworkUtils.getNetworkType().networkType
        val isBioRegistered = RunTimeVariables.getInstance().isBioRegistered
        // The user name is sent only when biometrics are registered; otherwise it stays null.
        if (isBioRegistered) {
            userName = RunTimeVariables.getInstance().dorroTroDeviceId
        }

        val status = DeviceStatus(operation, isNotificationAllowed, isNotificationAllowed, isBioCapabale, isBiometricAvailable, isBioRegistered, flow)

        val deviceID = DeviceObject(deviceObjectId, deviceObjectId,
            datType,
            fcmID,
            Build.MANUFACTURER,
            Build.MODEL,
            model,
            userName,
            networkType
        )

        val clientObject =
            ClientObject(
                DeviceUtils.appVersion,
                RsaKeyPairHelper.getEncodedRSAPublicKey(),
                Build.VERSION.SDK_INT,
            )
        // A new random UUID is made on every call, so two bodies built for the same operation
        // differ.
        val oAuthRequest = OauthRequest(clientId, UUID.randomUUID().toString())

        val updatePushDBRequest = UpdatePushDBRequest(status, deviceID, clientObject, oAuthRequest)
        jsonStringBody = Json.encodeToString(updatePushDBRequest)

        return jsonStringBody
    }

    private fun checkPushValues(
        datToken: String, datType: String, environment: String,
        authorization: String, flow: String, opData: HashMap<String, Any?>
    ) {
        AsdkLog.d("Started checking push values")
        // String interpolation turns a null token into the text "null", so fcmID is never null
        // from here on.
        val fcmID = "${FCMTokenRepo.getFCMTokenForEnv(environment)}"
        val clientId = RunTimeVariables.getInstance().clientId
        val isAlwaysPush =
            RunTimeVariables.getInstance().configServiceEnabled(ConfigService.ALWAYS_SEND_PUSH)

        // Throws if the token carries no msisdn; the exception leaves runTask and no request is
        // sent.
        val msisdn = JWT.createJWT(datToken).msisdn!!

        val envConfig = EnvironmentSdkImpl.getEnvironmentConfig(
            environment,
            "API_UPDATE_PUSH"
        )
        val url = envConfig

        // Reporting is started before any branch, so it is set up even when no request follows.
        initRemAction(envConfig, "push")

        // Decision example: stored msisdn A with token msisdn B, or flow "bioDereg", gives DELETE.
        // The same msisdn with a new FCM token or a changed flag gives UPDATE. Nothing changed and
        // ALWAYS_SEND_PUSH off means no request. Nothing stored yet gives INSERT.
        if (isInfoSentToPush) {

            if (msisdn != storedMsisdn || flow == "bioDereg") {
                updateDB(datToken, datType, fcmID, msisdn, url, PushDBOperation.DELETE, authorization, flow, clientId, opData)
            } else {
                if (fcmID != storedFcmID || isNotificationAllowed != storedNotificationsAllowed
                    || carrierPrivileges != storedCarrierPrivileges || isAlwaysPush) {
                    updateDB(datToken, datType, fcmID, msisdn, url, PushDBOperation.UPDATE, authorization, flow, clientId, opData)
                }
            }
        } else {
            updateDB(datToken, datType, fcmID, msisdn, url, PushDBOperation.INSERT, authorization, flow, clientId, opData)
        }
    }

    private fun updateDB(
        datToken: String,
        datType: String,
        fcmID: String?,
        msisdn: String?,
        url: String,
        pushDBOp: PushDBOperation,
        authorization: String,
        flow: String,
        clientId: String,
        opData: HashMap<String, Any?>
    ) {
        val postBody = buildRequest(pushDBOp.operation, fcmID, flow, clientId, datType)
        // A parsed copy of the body is passed to the reporting calls alongside the result.
        val postBodyJson = JsonUtils.getGson().fromJson(postBody, JsonObject::class.java)
        try {
            val response: Response? = UpdatePushHttpClient.sendSignedPost(datToken, postBody, url, authorization)
            // Only status 200 counts as success; any other code, including other 2xx codes, takes
            // the failure branch.
            if (response != null && response.code == 200) {
                updateRemAction(opData, response.code, response.message, postBodyJson)
                updateStorage(fcmID, msisdn)
                // updateStorage has just set the sent flag to true and stored the new msisdn; a
                // DELETE resets the flag so the next run sends an INSERT.
                if (pushDBOp == PushDBOperation.DELETE) {
                    sharedPreferences.writeBoolean("IS_INFO_SENT_PUSH", false)
                }
            } else {
                // On failure nothing is stored, so the next run makes the same decision again and
                // retries.
                val serverException = CustomException.TMOErrorServerError(
                    ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                    " Response is null or unsuccessful: $url"
                )
                updateRemAction(opData, 0, serverException.message!!, postBodyJson)
            }
        } catch (e: Exception) {
            val serverException: CustomException = CustomException.TMOErrorServerError(ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                " Response is null or unsuccessful: $url")
            updateRemAction(opData, 0, serverException.message!!, postBodyJson)
        }
    }

    private fun updateStorage(fcmID: String?, msisdn: String?) {
        sharedPreferences.writeBoolean("IS_INFO_SENT_PUSH", true)
        sharedPreferences.writeString("FCM_ID", fcmID)
        sharedPreferences.writeString("MSISDN", msisdn)
        sharedPreferences.writeBoolean("NOTIFICATION_ALLOWED", isNotificationAllowed)
        sharedPreferences.writeBoolean("CARRIER_PRIVILEGES", carrierPrivileges)
    }

    /**
     * The result is always Success, whether the post succeeded, failed or was skipped; errors
     * thrown before updateDB, such as a missing msisdn, still propagate.
     */
    override suspend fun runTask(opData: HashMap<String, Any?>, result: Result<Any?>): Result<Any?> {
        val jwt = JWT.createJWT(datToken)
        AsdkLog.d("Type: ${jwt.datType}")
        // The token is parsed again inside checkPushValues to get the msisdn.
        checkPushValues(datToken, jwt.datTypeString, runTimeData.environment, authorization,flow, opData)
        return Result.Success(DatBaseException())
    }

}
