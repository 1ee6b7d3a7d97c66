/*
 * Links the stored user profile to the DMS SDK. At construction it turns on SDK logging and picks
 * the SDK environment from a persisted string. getAndStoreUserRole reads the profile, asks the SDK
 * for the user's role within 30 seconds and writes the role fields back to the profile row. The
 * request methods then launch an SDK flow built from that stored role together with the login's
 * access token and session number. createDmsFlow returns without starting anything while roleType
 * is null, so a role must be stored before any flow can open. Every database and SDK call runs in
 * a new IO-dispatcher scope that the caller awaits.
 */
package com.norlerel.digits.digits3x.domain.dmssdk

import android.content.Context

import com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity
import com.norlerel.digits.coresdk.database.model.UserProfile
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.digits3x.util.LoginUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.dsdk.sdk.DMSFlowFactory
import com.valsaro.dsdk.sdk.SdkConfig
import com.valsaro.dsdk.sdk.enums.DMSFlowType
import com.valsaro.dsdk.sdk.enums.Environment
import com.valsaro.dsdk.sdk.model.DeviceInfo
import com.valsaro.dsdk.sdk.model.RoleType
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.dsdk.sdk.model.UserRole
import com.valsaro.dsdk.sdk.utils.DMSUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Marked as a singleton, so the init block and its global SDK settings run once, when the single
 * instance is created.
 */
@Singleton
class DMSSDKManager @Inject constructor(
    private val dmsFlowFactory: DMSFlowFactory,
    private val loginUtils: LoginUtils,
    private val userProf: UserProfileRepository,
    private val persistenceManager: PersistenceManager,

    ) {

    companion object {
        private const val TAG = "DMSSDKManager"
    }

    /**
     * Both calls change global SDK state, so they affect every role lookup and flow created
     * afterwards.
     */
    init {
        AppLog.d(TAG, "DMSSDKManager init - Enable DMS SDK Log")
        SdkConfig.setIS_LOGGING_ENABLED(true)
        setDmsSdkEnvironment(persistenceManager)
    }

    private fun setDmsSdkEnvironment(persistenceManager: PersistenceManager) {
        val apiEnvironmentFromPersistence =
            DaasUtil.getEnvironmentFromPersistence(persistenceManager)
        AppLog.d(
            TAG,
            "setDmsSdkEnvironment() ApiEnvironmentFromPersistence=$apiEnvironmentFromPersistence"
        )
        // Matching is exact and case-sensitive: "STAGING" maps to STAGE and "DEVELOPMENT" to DEV.
        // Any other value, such as "production", only logs an error and leaves the SDK's
        // environment as it was.
        when (apiEnvironmentFromPersistence) {
            "PRODUCTION" -> {
                DMSUtils.setEnviroment(Environment.PRODUCTION)
            }

            "STAGING" -> {
                DMSUtils.setEnviroment(Environment.STAGE)
            }

            "LAB" -> {
                DMSUtils.setEnviroment(Environment.LAB)
            }

            "DEVELOPMENT" -> {
                DMSUtils.setEnviroment(Environment.DEV)
            }

            else -> {
                AppLog.e(
                    TAG,
                    "setDmsSdkEnvironment() Unknown environment: $apiEnvironmentFromPersistence"
                )
            }
        }
    }

    /**
     * Returns true only when the repository update returns exactly 1. It returns false when there
     * is no stored profile, or when the profile has no entity to write into.
     */
    suspend fun getAndStoreUserRole(): Boolean {
        AppLog.d(TAG, "getAndStoreUserRole()")
        val userProfile = getUserProfile() ?: return false

        // Falls back to a guest role when the lookup does not finish in time
        var userRole: UserRole = withTimeoutOrNull(30000L) {
            getUserRoleAsync(userProfile)
        } ?: UserRole(RoleType.GUEST.toString(), "", "", "")
        AppLog.d(TAG, "getAndStoreUserRole() == userRole: $userRole")

        // This check comes after the role lookup, so a profile without an entity still causes an
        // SDK call before false is returned.
        val userProfileEntity = userProfile.userProfileEntity ?: return false
        // All four fields are overwritten together. A guest fallback therefore replaces any ban,
        // user id and explanation saved by an earlier lookup with empty strings.
        userProfileEntity.roleType = userRole.roleTypeStr
        userProfileEntity.roleBan = userRole.ban
        userProfileEntity.roleUserId = userRole.userId
        userProfileEntity.roleExplanation = userRole.explanation

        val result = updateUserProfile(userProfileEntity)
        return result == 1
    }

    /**
     * A missing email, token or session number is sent to the SDK as an empty string rather than
     * stopping the lookup. A failed response, or a successful one with a null responseObject,
     * yields a guest role whose other fields are empty.
     */
    private suspend fun getUserRoleAsync(userProfile: UserProfile): UserRole? {
        AppLog.d(TAG, "getUserRoleAsync() userProfile=$userProfile")
        // This scope is separate from the caller's job. When the 30-second timeout cancels the
        // caller's await, the getRole call on the IO thread keeps running to completion.
        return CoroutineScope(Dispatchers.IO).async {
            val userInfo = UserInfo(
                tmoID = userProfile.userProfileEntity?.email ?: "",
                accessToken = userProfile.userLoginEntity?.daasAccessToken ?: "",
                uniqueSessionNumber = userProfile.userLoginEntity?.usn ?: ""
            )
            // userInfo is logged through Utils.toMaskedString instead of its default toString.
            AppLog.d(TAG, "getUserRoleAsync() userInfo = ${with(Utils) { userInfo.toMaskedString() }}")
            val response = DMSUtils.getRole(
                userInfo, "",
                loginUtils.getDeviceId()
            )
            AppLog.d(TAG, "getUserRoleAsync() DMSUtils.getRole() response=$response")
            return@async if (response.isSuccess) {
                response.responseObject as UserRole? ?: UserRole(
                    RoleType.GUEST.toString(),
                    "",
                    "",
                    ""
                )
            } else {
                UserRole(RoleType.GUEST.toString(), "", "", "")
            }
        }.await()
    }

    /**
     * Hands the map to the SDK's device configuration unchanged.
     */
    fun updateDmsConfig(dmsConfigMap: HashMap<String, String>) {
        AppLog.d(TAG, "updateDmsConfig() dmsConfig: $dmsConfigMap")
        DMSUtils.updateDMSDeviceConfig(dmsConfigMap)
    }

    /**
     * The device id fetched here is only logged; createDmsFlow reads it again when it builds
     * DeviceInfo.
     */
    fun requestToAddDigitsLine(context: Context) {
        val deviceId = loginUtils.getDeviceId()
        AppLog.d(TAG, "requestToAddDigitsLine() == deviceId: $deviceId")
        // Adding a line shares no number, so msisdnToShare is null.
        createDmsFlow(context, DMSFlowType.ADD_LINE, null)
    }

    fun requestToLineManagement(context: Context, msisdnToShare: String?) {
        AppLog.d(
            TAG,
            "requestToLineManagement() == msisdnToShare: ${LoggingMaskUtil.maskMsisdn(msisdnToShare
                                                                                              ?: "",
                                                                                      Logger.isDebugBuild())}"
        )
        createDmsFlow(context, DMSFlowType.LINE_MANAGEMENT, msisdnToShare)
    }

    fun requestToDeviceManagement(context: Context, msisdnToShare: String?) {
        AppLog.d(
            TAG,
            "requestToDeviceManagement() == msisdnToShare: ${LoggingMaskUtil.maskMsisdn(msisdnToShare
                                                                                                ?: "",
                                                                                        Logger.isDebugBuild())}"
        )
        createDmsFlow(context, DMSFlowType.REGISTERED_DEVICES, msisdnToShare)
    }

    /**
     * Returns as soon as the coroutine is launched. The flow is built and started later on the
     * main dispatcher, after getUserProfile has finished its IO read.
     */
    private fun createDmsFlow(context: Context, flowType: DMSFlowType, msisdnToShare: String?) {
        AppLog.d(
            TAG,
            "createDmsFlow() flowType=$flowType, msisdnToShare=${'$'}${LoggingMaskUtil.maskMsisdn(
                msisdnToShare
                        ?: "", Logger.isDebugBuild())}"
        )
        CoroutineScope(Dispatchers.Main).launch {
            getUserProfile()?.let {
                AppLog.d(TAG, "createDmsFlow() userProfile=$it")
                // A missing native line becomes an empty device line rather than stopping the
                // flow.
                val line = it.userProfileEntity?.nativeLine ?: ""
                // Each guard here and below leaves the let block with no flow started. A missing
                // login, token, session number, profile entity or stored role ends the request
                // with nothing reported to the caller.
                if (it.userLoginEntity == null) return@let
                if (it.userLoginEntity!!.daasAccessToken == null) return@let
                if (it.userLoginEntity!!.usn == null) return@let
                val usn = it.userLoginEntity!!.usn!!
                val accessToken = it.userLoginEntity!!.daasAccessToken!!
                AppLog.d(
                    TAG,
                    "requestToDeviceManagement() == usn: $usn,accessToken: ${
                        LoggingMaskUtil.maskText(accessToken,
                                                 Logger.isDebugBuild())
                    }"
                )
                if (it.userProfileEntity == null) return@let
                // roleType is only filled in by getAndStoreUserRole, so that call must have
                // succeeded before any of the request methods can open a flow.
                if (it.userProfileEntity!!.roleType == null) return@let
                // The role is rebuilt from the stored profile columns. Missing ban, user id or
                // explanation values become empty strings.
                val dmsFlow = dmsFlowFactory.createFlow(
                    context,
                    flowType,
                    userInfo = UserInfo(
                        tmoID = it.userProfileEntity?.email ?: "",
                        accessToken = accessToken,
                        uniqueSessionNumber = usn
                    ),
                    userRole = UserRole(
                        roleTypeStr = it.userProfileEntity!!.roleType!!,
                        ban = it.userProfileEntity?.roleBan ?: "",
                        userId = it.userProfileEntity?.roleUserId ?: "",
                        explanation = it.userProfileEntity?.roleExplanation ?: ""
                    ),
                    deviceInfo = DeviceInfo(
                        deviceLine = line,
                        deviceId = loginUtils.getDeviceId()
                    ),
                    msisdnToShare = msisdnToShare
                )
                AppLog.d(TAG, "requestToDeviceManagement -> dmsFlow object: $dmsFlow")
                AppLog.i(
                    TAG,
                    "requestToDeviceManagement -> createDmsFlow dmsFlow object: flow created"
                )
                // When createFlow returns null, nothing starts and nothing is logged beyond the
                // lines above.
                dmsFlow?.start()
            }
        }
    }

    /**
     * The repository read runs on an IO thread while this function suspends. It returns null when
     * the repository has no profile.
     */
    private suspend fun getUserProfile(): UserProfile? {
        AppLog.d(TAG, "getUserProfile()")
        return CoroutineScope(Dispatchers.IO).async {
            userProf.getUserProfile()
        }.await()
    }

    /**
     * Returns the repository's Int result as is; getAndStoreUserRole counts only a value of 1 as
     * success.
     */
    private suspend fun updateUserProfile(userProfileEntity: UserProfileEntity): Int {
        AppLog.d(TAG, "updateUserProfile() userProfileEntity=$userProfileEntity")
        return CoroutineScope(Dispatchers.IO).async {
            return@async userProf.updateUserProfile(userProfileEntity)
        }.await()
    }
}
