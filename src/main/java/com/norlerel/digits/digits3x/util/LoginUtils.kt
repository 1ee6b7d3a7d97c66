package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.settingssdk.util.PersistenceManager

import javax.inject.Inject
import javax.inject.Singleton

/**
 * This util is used to provide the Client ID and redirect url for login.
 * It first checks the values stored in the persistence manager.
 * In-case not found it will return the default configurations
 * Any other Login behavior/customization should be added here
 */
@Singleton
class LoginUtils @Inject constructor(private val mPersistenceManager: PersistenceManager) {
    companion object {

        private const val TAG = "LoginUtils"

        private const val SESFQDNUrl = "https://eas.carrier.example"
        private const val SESClientId = "DAAS"
    }

    /**
     * This will return the Client ID to be used in login
     */
    fun getLoginClientId(): String {
        // A stored ID that is null or empty falls back to SESClientId, so the result is never
        // empty.
        mPersistenceManager.getEuisesClientID()?.let {
            if (it.isNotEmpty()) {
                AppLog.i(TAG, "getLoginClientId stored:$it")
                return it
            }
        }
        return SESClientId
    }

    /**
     * This will return the token URL to be used in login, built from the stored FQDN
     * Falls back to a localhost URL when no FQDN is stored
     */
    fun getEASRedirectUrl(): String {
        mPersistenceManager.getEuisesLoginUrl()?.let {
            if (it.isNotEmpty()) {
                AppLog.i(TAG, "getEASRedirectUrl stored:$it")
                // Appends the token path to the stored FQDN
                return if(it.endsWith("/")){
                    it+"oauth2/v1/token"
                }else{
                    "$it/oauth2/v1/token"
                }
            }
        }
        // Unlike a stored value, this fallback carries no token path.
        return "https://localhost"
    }

    /**
     * This will be used to generate the device id
     * That is used in login and provisioning
     */
    fun getDeviceId(): String {
        val deviceId = CoreSdk.getDeviceId()
        AppLog.i(TAG, "getDeviceId Generated$deviceId")
        return deviceId
    }
}
