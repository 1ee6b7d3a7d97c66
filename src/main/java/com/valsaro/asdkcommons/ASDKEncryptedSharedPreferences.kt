/*
 * Keeps preference values encrypted through EncryptedSharedPreferences, with an AES-256-GCM master
 * key stored under the default alias in the Android keystore, while reusing the base class's typed
 * accessors against that store. Construction opens the store. If that fails, it wipes the store's
 * file and the keystore key and tries once more. Overridden reads and writes run under one
 * per-instance read-write lock, and reads turn exceptions into the caller's default.
 */
package com.valsaro.asdkcommons

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.io.File
import java.security.KeyStore
import java.util.concurrent.locks.ReentrantReadWriteLock

open class ASDKEncryptedSharedPreferences(private val sharedPreferenceName: String) :
    ASDKPrefs(sharedPreferenceName) {

    private val rwl = ReentrantReadWriteLock()
    /**
     * Must stay declared above sharedPreferences: property initializers run in order, and
     * getSharedPrefs reads this key.
     */
    private val masterKey: MasterKey =
        MasterKey.Builder(AsdkContextProvider.context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()


    /**
     * While the base constructor runs, this overriding property is still null, so the editor is
     * only created on the next line.
     */
    override var sharedPreferences: SharedPreferences = getSharedPrefs()
    override var editor: SharedPreferences.Editor = sharedPreferences.edit()

    // If the encrypted prefs can't be opened, delete them and the master key and create them again.
    private fun getSharedPrefs(): SharedPreferences {
        try {
            return createEncryptedSharedPreferences()
        } catch (ex: Exception) {
            AsdkLog.e(
                "---> Delete existing Prefs " + sharedPreferenceName +
                        " and create again."
            )
            deleteSharedPreferences()
            // This retry is outside the try, so a second failure propagates out of the
            // constructor.
            return createEncryptedSharedPreferences()
        }

    }

    protected open fun createEncryptedSharedPreferences(): SharedPreferences {
        return EncryptedSharedPreferences.create(
            AsdkContextProvider.context,
            sharedPreferenceName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun deleteSharedPreferences() {
        // filesDir.parent is the app data directory, so this names the XML file that backs these
        // preferences.
        val path = AsdkContextProvider.context.filesDir.parent!! +
                "/shared_prefs/" + sharedPreferenceName + ".xml"
        val refXML = File(path)
        AsdkContextProvider.context.getSharedPreferences(
            sharedPreferenceName, Context.MODE_PRIVATE
        ).edit().clear().commit()
        if (refXML.exists()) {
            refXML.delete()
        }
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // Every instance of this class uses this same default alias, so this removes the key that
        // all of them encrypt with.
        keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
    }

    /**
     * Errors are logged and reported as a missing value.
     */
    override fun read(key: String): ByteArray? {
        return readLock {
            try {
                super.read(key)
            } catch (ex: Exception) {
                AsdkLog.d(ex)
                null
            }
        }
    }

    override fun write(key: String, value: ByteArray): Boolean {
        // Writes do not catch, so an exception propagates once writeLock's finally has released
        // the lock.
        return writeLock { super.write(key, value) }
    }

    override fun readString(key: String, default: String?): String? {
        return readLock {
            // A stored value of another type or a decryption error yields the default, without
            // logging.
            try {
                super.readString(key, default)
            } catch (ex: Exception) {
                default
            }
        }
    }

    override fun writeString(key: String, value: String): Boolean {
        return writeLock { super.writeString(key, value) }
    }

    override fun readInt(key: String, default: Int): Int {
        return readLock {
            try {
                super.readInt(key, default)
            } catch (ex: Exception) {
                default
            }
        }
    }

    override fun writeInt(key: String, intVal: Int): Boolean {
        return writeLock { super.writeInt(key, intVal) }
    }

    override fun readBoolean(key: String, default: Boolean): Boolean {
        return readLock {
            try {
                super.readBoolean(key, default)
            } catch (ex: Exception) {
                default
            }
        }
    }

    override fun writeBoolean(key: String, boolVal: Boolean): Boolean {
        return writeLock { super.writeBoolean(key, boolVal) }
    }

    override fun readLong(key: String, default: Long): Long {
        return readLock {
            try {
                super.readLong(key, default)
            } catch (ex: Exception) {
                default
            }
        }
    }

    override fun writeLong(key: String, longVal: Long): Boolean {
        return writeLock { super.writeLong(key, longVal) }
    }

    /**
     * Not an override: only this single-key form is locked, while the inherited vararg remove,
     * clear, keys and float accessors reach the store without the lock.
     */
    fun remove(key: String) {
        writeLock { super.remove(key) }
    }

    override fun contains(key: String): Boolean {
        return readLock { super.contains(key) }
    }

    /**
     * Exclusive against every reader and writer of this instance; finally releases it even when
     * action throws.
     */
    private fun <T> writeLock(action: () -> T): T {
        rwl.writeLock().lock()
        return try {
            action()
        } finally {
            rwl.writeLock().unlock()
        }
    }

    /**
     * Readers share the lock and only wait while a write holds it.
     */
    private fun <T> readLock(action: () -> T): T {
        rwl.readLock().lock()
        return try {
            action()
        } finally {
            rwl.readLock().unlock()
        }
    }
}
