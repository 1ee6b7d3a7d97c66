package com.valsaro.android.sdk.vvm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

/**Reads and stores string preferences in the SDK's datastore*/
object VoicemailPreferenceManager : VVMSDKKoinComponent {

    /**
     * These names are the persisted keys; renaming one orphans existing values.
     */
    private val DEVICE_ID_KEY = stringPreferencesKey("device_id_key")
    private val DAAS_TOKEN_KEY = stringPreferencesKey("daas_token_key")

    /**
     * Resolved lazily, but the flows below read it during object initialization, so Koin must be
     * started before this object is first touched.
     */
    internal val dataStore by inject<DataStore<Preferences>>()

    /** Emits the stored device id, or an empty string when none is saved*/
    val devicePrefFlow: Flow<String> = dataStore.data
        .map { preferences -> preferences[DEVICE_ID_KEY] ?: "" }

    /**
     * Emits null when no token is stored, unlike the device id flow.
     */
    val daasTokenPrefFlow: Flow<String?> = dataStore.data
        .map { preferences -> preferences[DAAS_TOKEN_KEY] }

    /**Stores the DaaS token in the datastore, or removes it when null*/
    suspend fun saveDaasToken(daasToken: String?) = dataStore.edit { preferences ->
        daasToken?.let {
            // The assignment branch yields Unit, which is non-null, so the remove runs only when
            // daasToken is null.
            preferences[DAAS_TOKEN_KEY] = it
        } ?: preferences.remove(DAAS_TOKEN_KEY)
    }

    /**Stores the device id in the datastore*/
    suspend fun saveDeviceId(deviceId: String) = dataStore.edit { preferences ->
        preferences[DEVICE_ID_KEY] = deviceId
    }
}
