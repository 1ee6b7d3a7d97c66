/*
 * Stores the device id, DaaS token and last sync time in a preferences DataStore and mirrors each
 * into an in-memory field, so callers can read them without suspending. Three coroutines started
 * in init collect the stored values and overwrite the fields on every change. The save and delete
 * methods write only to the store, so a field shows a write only after its collector has run.
 * Until the first emission, the fields keep their initial values.
 */
package com.valsaro.android.sdk.contacts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The delegate gives one DataStore per process for this file name, shared by every manager
 * instance.
 */
internal val Context._dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "contacts_sdk_pref"
)

internal class ContactsPreferenceManager(val context: Context) {
    private val DEVICE_ID_KEY = stringPreferencesKey("device_id_key")
    private val DAAS_TOKEN_KEY = stringPreferencesKey("daas_token_key")
    private val SYNC_TIME_KEY = longPreferencesKey("sync_time")

    // Written from IO-dispatcher coroutines and read from other threads.
    @Volatile
    internal var deviceId : String = "uninitialized-device-id"
    @Volatile
    internal var daasToken : String? = null
    internal var lastSyncTime : Long = 0

    // Function forms of the two values, as the manager reads them.
    fun getDeviceId(): String = deviceId
    fun getDaasToken(): String? = daasToken

    private val dataStore: DataStore<Preferences> = context._dataStore
    // A missing key maps to "", so once the store emits, deviceId changes from its initial value
    // to "" if no id was ever saved.
    private val devicePrefFlow = dataStore.data.map {
            preferences -> preferences[DEVICE_ID_KEY] ?: ""
    }
    // Yields null when the key is absent, which is how deleteDaasToken ends up clearing daasToken.
    private val daasTokenPrefFlow = dataStore.data.map {
            preferences -> preferences[DAAS_TOKEN_KEY]
    }

    private val lastSyncTimeFlow = dataStore.data.map {
            preferences -> preferences[SYNC_TIME_KEY] ?:0L
    }



    // Keep the in-memory copies in sync with the stored preferences
    init {
        // DataStore data never completes, so these collectors keep running and pick up every later
        // edit.
        CoroutineScope(Dispatchers.IO).launch {
            daasTokenPrefFlow.collectLatest {
                this@ContactsPreferenceManager.daasToken = it
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            devicePrefFlow.collectLatest {
                this@ContactsPreferenceManager.deviceId = it ?:""
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            lastSyncTimeFlow.collectLatest {
                this@ContactsPreferenceManager.lastSyncTime = it
            }
        }
    }


    suspend fun saveDaasToken(daasToken:String) =
        dataStore.edit { preferences ->
            preferences[DAAS_TOKEN_KEY] = daasToken
        }

    suspend fun deleteDaasToken() =
        dataStore.edit { preferences ->
            preferences.remove(DAAS_TOKEN_KEY)
        }

    suspend fun saveDeviceId(deviceId: String) =
        dataStore.edit { preferences ->
            preferences[DEVICE_ID_KEY] = deviceId
        }

    // Read back through lastSyncTimeFlow, where an absent key gives 0.
    suspend fun saveLastSyncTime(time:Long) =
        dataStore.edit { preferences ->
            preferences[SYNC_TIME_KEY] = time
        }



}
