/*
 * Keeps preference values in a SharedPreferences that is either plain or encrypted with Jetpack
 * Security, and guards access to it with a read-write lock. Each instance gets its backing prefs
 * once, at construction, from a process-wide cache keyed by preferences name. Creation picks plain
 * or encrypted storage from the configuration flag and forceEncrypted. It clears encrypted
 * leftovers when falling back to plain, and moves plain entries into encrypted storage when first
 * switching over. If creation throws, the file and master key are deleted and creation runs once
 * more. Reads return a fallback on failure, while writes let exceptions reach the caller.
 */
package com.valsaro.commonssdk.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.valsaro.commonssdk.ASDKConfiguration
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.io.File
import java.security.KeyStore
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * This class wraps SharedPreferences to add Encryption/Decryption
 */
open class ASDKEncryptedSharedPreferences(
    private val sharedPreferenceName: String = SDK_KEY_PAIR_ENCRYPTED_SP,
    private val forceEncrypted: Boolean = false
) : ASDKPrefs(sharedPreferenceName) {

    /**
     * Resolved through the shared cache, so a later instance with the same name receives the
     * SharedPreferences already opened for the first one.
     */
    final override var sharedPreferences: SharedPreferences =
        getSharedPrefs(this, sharedPreferenceName, forceEncrypted)

    override var editor: SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * The lock belongs to this instance, so two instances with the same name share storage but not
     * this lock.
     */
    private val rwl = ReentrantReadWriteLock()

    /**
     * Releases in finally, so the lock is freed even when the action throws.
     */
    private fun <T> readLock(action: () -> T): T {
        rwl.readLock().lock()
        try {
            return action.invoke()
        } finally {
            rwl.readLock().unlock()
        }
    }

    private fun <T> writeLock(action: () -> T): T {
        rwl.writeLock().lock()
        try {
            return action.invoke()
        } finally {
            rwl.writeLock().unlock()
        }
    }

    override fun contains(key: String): Boolean = readLock {
        super.contains(key)
    }

    /**
     * On failure the exception is logged at debug level and null is returned. The typed reads
     * below return their default without logging.
     */
    override fun read(key: String): ByteArray? = readLock {
        try {
            super.read(key)
        } catch (e: Exception) {
            AsdkLog.d(e)
            null
        }
    }

    override fun readBoolean(key: String, default: Boolean): Boolean = readLock {
        try {
            super.readBoolean(key, default)
        } catch (e: Exception) {
            default
        }
    }

    override fun readInt(key: String, default: Int): Int = readLock {
        try {
            super.readInt(key, default)
        } catch (e: Exception) {
            default
        }
    }

    override fun readLong(key: String, default: Long): Long = readLock {
        try {
            super.readLong(key, default)
        } catch (e: Exception) {
            default
        }
    }

    override fun readString(key: String, default: String?): String? = readLock {
        try {
            super.readString(key, default)
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Not an override; return@writeLock hands back whatever the superclass remove returns.
     */
    fun remove(key: String) = writeLock {
        return@writeLock super.remove(key)
    }

    /**
     * Writes catch nothing, so an exception from the superclass propagates after the write lock is
     * released.
     */
    override fun write(key: String, value: ByteArray): Boolean = writeLock {
        super.write(key, value)
    }

    override fun writeBoolean(key: String, boolVal: Boolean): Boolean = writeLock {
        super.writeBoolean(key, boolVal)
    }

    override fun writeInt(key: String, intVal: Int): Boolean = writeLock {
        super.writeInt(key, intVal)
    }

    override fun writeLong(key: String, longVal: Long): Boolean = writeLock {
        super.writeLong(key, longVal)
    }

    override fun writeString(key: String, value: String): Boolean = writeLock {
        super.writeString(key, value)
    }

    /**
     * The cache value type; only the prefs are read back, through getEncryptedPrefs, whether or
     * not they are actually encrypted.
     */
    data class PrefReference(
        val asdkEncryptedSharedPreferences: ASDKEncryptedSharedPreferences,
        private val encryptedSharedPreferences: SharedPreferences
    ) {
        fun getEncryptedPrefs(): SharedPreferences {
            return encryptedSharedPreferences
        }
    }

    companion object {
        private const val SDK_KEY_PAIR_ENCRYPTED_SP =
            "com.valsaro.asdk.popsigning.sdk_key_pair_encrypted_sp"

        /**
         * Built once when the companion is first touched, so AsdkContextProvider must already hold
         * a context. All encrypted prefs here share the default alias.
         */
        private val masterKey = MasterKey.Builder(
            AsdkContextProvider.context, MasterKey.DEFAULT_MASTER_KEY_ALIAS
        )
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        /**
         * Serialises cache lookups and prefs creation across all instances.
         */
        private val initLock = Any()

        private val prefsMap = mutableMapOf<String, PrefReference>()

        private fun getSharedPrefs(
            asdkPrefs: ASDKEncryptedSharedPreferences,
            prefsName: String,
            forceEncrypted: Boolean
        ): SharedPreferences {
            synchronized(initLock) {
                return try {
                    // If createPrefReference throws, getOrPut stores nothing and control moves to
                    // the catch block.
                    val prefsRef = prefsMap.getOrPut(prefsName) {
                        createPrefReference(asdkPrefs, prefsName, forceEncrypted)
                    }
                    prefsRef.getEncryptedPrefs()
                } catch (e: Exception) {
                    AsdkLog.e("---> Delete existing Prefs $prefsName and create again on Thread ${Thread.currentThread().name}")
                    AsdkLog.e(e)
                    try {
                        // Deletion errors are ignored, and the calling thread then blocks for 100
                        // ms before retrying.
                        deletePrefs(prefsName)
                        runBlocking { delay(100) }
                    } catch (ignore: Exception) {
                    }
                    // This retry result is not put into prefsMap, so the next lookup for this name
                    // runs creation again.
                    createPrefReference(asdkPrefs, prefsName, forceEncrypted).getEncryptedPrefs()
                }
            }
        }

        private fun createPrefReference(
            asdkPrefs: ASDKEncryptedSharedPreferences,
            prefsName: String,
            forceEncrypted: Boolean
        ): PrefReference {
            // Set when any stored key contains the marker string that EncryptedSharedPreferences
            // writes into its file.
            var isEncryptedPrefs = false
            // Plain path, taken only when the configuration flag and forceEncrypted are both
            // false.
            if (!ASDKConfiguration.useEncryptedPrefs() && !forceEncrypted) {
                val sharedPrefs = AsdkContextProvider.context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE
                )
                AsdkContextProvider.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .all.forEach {
                        if (it.key.contains("androidx_security_crypto_encrypted_prefs_key"))
                            isEncryptedPrefs = true
                    }
                // For example, with the flag false and a file that holds the marker key, every
                // entry is cleared and an empty plain store is returned.
                if (isEncryptedPrefs) {
                    sharedPrefs.edit().clear().commit()
                }
                return PrefReference(asdkPrefs, sharedPrefs)
            }

            // With forceEncrypted true but the flag false, this check is skipped and the file is
            // opened encrypted at once, without migration.
            if (ASDKConfiguration.useEncryptedPrefs()) {
                AsdkContextProvider.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .all.forEach {
                        if (it.key.contains(
                                "androidx_security_crypto_encrypted_prefs_key"
                            )
                        ) isEncryptedPrefs = true
                    }
                // No marker means the file so far holds only plain entries, so they are moved into
                // encrypted storage.
                if (!isEncryptedPrefs) {
                    val encryptedPrefs = migratePrefs(prefsName)
                    return PrefReference(asdkPrefs, encryptedPrefs)
                }
            }
            val encryptedPrefs = EncryptedSharedPreferences.create(
                AsdkContextProvider.context,
                prefsName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            return PrefReference(asdkPrefs, encryptedPrefs)

        }

        /**
         * Opens the same file name both plain and encrypted. It copies every plain entry into the
         * encrypted store and then removes the plain originals.
         */
        private fun migratePrefs(prefsName: String): SharedPreferences {
            val sharedPreferences = AsdkContextProvider.context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE
            )
            val allEntries = sharedPreferences.all

            // A snapshot copy, so the loops below do not depend on later changes to the store.
            val entryMap = allEntries.toMap()

            val encryptedSharedPreferences = EncryptedSharedPreferences.create(
                AsdkContextProvider.context,
                prefsName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            val encryptedEditor = encryptedSharedPreferences.edit()
            for ((key, value) in entryMap) {
                AsdkLog.d("Migrating key: $key on Thread ${Thread.currentThread().name}")
                // Sets keep only their String members. Any other unknown type is stored as its
                // toString text.
                when (value) {
                    is String -> encryptedEditor.putString(key, value)
                    is Int -> encryptedEditor.putInt(key, value)
                    is Long -> encryptedEditor.putLong(key, value)
                    is Float -> encryptedEditor.putFloat(key, value)
                    is Boolean -> encryptedEditor.putBoolean(key, value)
                    is Set<*> -> encryptedEditor.putStringSet(
                        key, value.filterIsInstance<String>().toSet()
                    )
                    else -> encryptedEditor.putString(key, value.toString())
                }
            }
            val editor = sharedPreferences.edit()
            for ((key) in entryMap) {
                editor.remove(key)
            }
            // The encrypted copy is committed before the plain entries are removed; neither commit
            // result is checked.
            encryptedEditor.commit()
            editor.commit()
            return encryptedSharedPreferences
        }

        /**
         * Wipes the store through the API, then deletes its XML file under the app data directory.
         */
        fun deletePrefs(prefsName: String) {
            val parent = AsdkContextProvider.context.filesDir.parent!!
            val prefPath = "$parent/shared_prefs/$prefsName.xml"
            val prefFile = File(prefPath)
            AsdkContextProvider.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().clear().commit()
            if (prefFile.exists()) {
                prefFile.delete()
            }
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // Removes the default master key alias, which every encrypted prefs file here relies
            // on, not only prefsName.
            keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)


            // Drops the cached reference so the next request for this name builds a new one.
            prefsMap.remove(prefsName)
        }


    }
}
