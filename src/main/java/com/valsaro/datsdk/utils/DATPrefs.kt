/*
 * Holds the DAT SDK's preference key names and one shared store built on ASDKEnvPrefs. The store
 * opens under DAT_PREFERENCES_NAME, with the environment read from RunTimeVariables when the
 * instance is first created. Per-client keys join a fixed prefix and a client id, so each client
 * id gets its own entry. clearAllDats uses the same builder, so it deletes exactly the entry the
 * current client id maps to.
 */
package com.valsaro.datsdk.utils

import androidx.lifecycle.MutableLiveData
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.prefs.ASDKEnvPrefs
import com.valsaro.datsdk.model.DatChangeModel

class DATPrefs private constructor() :
    ASDKEnvPrefs(DAT_PREFERENCES_NAME, RunTimeVariables.getInstance().environment) {


    companion object {
        const val DAT_PREFERENCES_NAME = "com.valsaro.datsdk_ASDK_DAT"

        const val PREFS_DAT_TOKEN = "com.valsaro.datsdk_dat_token"
        //used to store multiple aka dat tokens
        private const val PREFS_AKA_DAT_TOKEN = "com.valsaro.datsdk_aka_dat_token"
        /**
         * Joins a prefix and a client id with a hyphen, and both key builders use it.
         */
        private const val AKA_KEY_FORMAT = "%s-%s"
        private const val PREFS_AKA_TOKEN = "com.valsaro.datsdk_aka_token"
        const val PREFS_AKA_TOKEN_INFO_LIST = "com.valsaro.datsdk_aka_token_info_list"
        const val PREFS_ENRICHED_DAT_TOKEN = "com.valsaro.datsdk_EnrichedToken"
        const val PREFS_RSA_DEVICE_PUBLIC_KEY = "com.valsaro.datsdk_device_pub_key_rsa"
        const val PREFS_DH_DEVICE_PUBLIC_KEY = "com.valsaro.datsdk_device_pub_key_dh"
        const val PREFS_SERVER_PUBLIC_KEY = "com.valsaro.datsdk_server_pub_key"
        const val PREFS_DEVICE_ID = "com.valsaro.datsdk_device_id"
        const val PREFS_DAT_PK = "com.valsaro.datsdk_dat_pk"
        const val PREFS_ENRICHED_TOKEN_WORKER_STARTED = "com.valsaro.datsdk_EnrichedToken.started"
        const val PREFS_SIM_STATE = "com.valsaro.datsdk_sim_state"
        const val PREFS_MSISDN = "com.valsaro.datsdk_sim_msisdn"
        const val PREFS_DAT_USE_HARDCODED_MSISDN = "com.valsaro.datsdk_use_hardcoded_msisdn"
        private var datPrefs: DATPrefs? = null
        @JvmStatic
        fun getInstance(): DATPrefs = datPrefs ?: synchronized(this) {
            datPrefs ?: DATPrefs().also { datPrefs = it }
        }

        @JvmStatic
        fun getAKADatTokenKey(clientId: String): String {
            // Builds one key per client, e.g. clientId "abc" gives
            // "com.valsaro.datsdk_aka_dat_token-abc".
            return String.format(AKA_KEY_FORMAT, PREFS_AKA_DAT_TOKEN, clientId)
        }

        @JvmStatic
        fun getAKATokenKey(clientId: String): String {
            // Uses the same scheme as the DAT key with a different prefix, e.g. "abc" gives
            // "com.valsaro.datsdk_aka_token-abc", so the two keys never collide.
            return String.format(AKA_KEY_FORMAT, PREFS_AKA_TOKEN, clientId)
        }
        const val PREFS_SET_NETWORK_DETAILS = "com.valsaro.datsdk_setNetworkDetails"
        const val PREFERENCE_SUFFIX = "ASDK_FCM_HANDLER"
        const val FCMID = "com.valsaro.datsdk_fcmid"
        const val APPID = "com.valsaro.datsdk_appid"
        const val APP_LANGUAGE = "com.valsaro.datsdk_applanguage"


    }

    /**
     * Starts with no value set, and observers receive whatever DatChangeModel, or null, is set
     * later.
     */
    val datChange: MutableLiveData<DatChangeModel?> = MutableLiveData<DatChangeModel?>()

    /**
     * Removes only the AKA DAT entry for the client id current at call time. Entries stored under
     * other client ids stay.
     */
    fun clearAllDats(){
        remove(getAKADatTokenKey(RunTimeVariables.getInstance().clientId))
        remove(PREFS_ENRICHED_DAT_TOKEN)
        remove(PREFS_DAT_TOKEN)
    }

}
