/*
 * Lazily creates one encrypted preferences store under a fixed name and shares it with every
 * instance through the companion object. Double-checked locking lets concurrent callers build it
 * at most once. Any exception during creation is rethrown as a system exception from
 * ExceptionHandler.
 */
package com.valsaro.popsigning

import com.valsaro.asdkcommons.ASDKEncryptedSharedPreferences
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

/**
 * Helper class for signing related functionality that provides the encrypted shared preferences for the SDK key pair.
 */
open class ASDKKeyPairHelper {

    @Throws(ASDKException::class)
    fun getEncryptedSharedPreference(): ASDKEncryptedSharedPreferences {
        try {
            if (keyPairEncryptedSP == null) {
                synchronized(ASDKKeyPairHelper::class.java) {
                    if (keyPairEncryptedSP == null) {
                        keyPairEncryptedSP = ASDKEncryptedSharedPreferences(SDK_KEY_PAIR_ENCRYPTED_SP)
                    }
                }
            }
        } catch (e: Exception) {
            throw ExceptionHandler.getInstance().getSystemException(e,"Failed to initialize ASDKEncryptedSharedPreferences")
        }
        return keyPairEncryptedSP!!
    }

    companion object {
        private const val SDK_KEY_PAIR_ENCRYPTED_SP = "com.valsaro.asdk.popsigning.sdk_key_pair_encrypted_sp"
        /**
         * Volatile so that a thread skipping the lock still sees a fully published instance.
         */
        @Volatile
        private var keyPairEncryptedSP: ASDKEncryptedSharedPreferences? = null
    }
}
