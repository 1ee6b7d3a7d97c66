/*
 * Copies every entry of a plain SharedPreferences store into an ASDKEncryptedSharedPreferences
 * store, skipping keys the target already holds. Each value goes to the target's typed write
 * method chosen by its runtime type. The source is wiped only when no key threw.
 */
package com.valsaro.asdkcommons

import android.content.SharedPreferences
import com.valsaro.exceptionhandlersdk.utils.AsdkLog

object PrefsMigrationManager {
    fun migrate(
        oldPrefs: SharedPreferences,
        targetPrefs: ASDKEncryptedSharedPreferences,
    ) {
        // Migrate data from legacy prefs
        oldPrefs.all.apply {
            // An empty source store does nothing, not even the clear below.
            if (keys.isNotEmpty()) {
                var failed = false
                keys.forEach {
                    try {
                        AsdkLog.d("Migrate $it?")
                        // A key the target already holds keeps its target value, and the legacy
                        // value is not copied.
                        if (!targetPrefs.contains(it)) {
                            get(it)?.let { value ->
                                AsdkLog.d("Migrating key: $it value: $value")

                                // Types other than these six, such as string sets, are only
                                // logged. They do not set failed, so they do not block the clear.
                                when (value) {
                                    is String -> targetPrefs.writeString(it, value)

                                    is Int -> targetPrefs.writeInt(it, value)

                                    is Long -> targetPrefs.writeLong(it, value)

                                    is Float -> targetPrefs.writeFloat(it, value)

                                    is Boolean -> targetPrefs.writeBoolean(it, value)

                                    is ByteArray -> targetPrefs.write(it, value)

                                    else -> AsdkLog.e("Error trying to migrate preferences.")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // One throwing key keeps the source intact, but the loop goes on, so other
                        // keys may already be copied. A rerun skips those keys through the
                        // contains check.
                        failed = true
                        AsdkLog.e("Error trying to migrate preferences. ${e.message}")
                    }
                }

                // The legacy prefs are cleared once the loop ends, only if no key failed to be
                // written. commit writes synchronously.
                if (!failed) {
                    oldPrefs.edit().clear().commit()
                }
            }
        }
    }
}
