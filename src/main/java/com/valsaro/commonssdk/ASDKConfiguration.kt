package com.valsaro.commonssdk

import com.valsaro.commonssdk.models.RunTimeVariables
import java.security.Security

/**
 * Sets up the SDK for one client and environment.
 */
object ASDKConfiguration {

    /** Makes [clientId], [environment] and [transId] the ones every later call uses. */
    fun loadConfigurationFiles(clientId: String, environment: String, transId: String) {
        RunTimeVariables.getInstance().apply {
            this.clientId = clientId
            this.environment = environment
            this.transId = transId
        }
    }

    /** Prefs are encrypted where the platform key store can hold their key. */
    @JvmStatic
    fun useEncryptedPrefs(): Boolean = Security.getProvider("AndroidKeyStore") != null
}
