package com.valsaro.android.sdk.contacts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * A top-level delegate keeps a single DataStore for this file, since two active instances with the
 * same name fail.
 */
internal val Context._dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "contacts_sdk_pref"
)
