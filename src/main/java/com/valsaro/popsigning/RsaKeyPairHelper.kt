package com.valsaro.popsigning

import android.util.Base64
import com.valsaro.asdkcommons.ASDKEncryptedSharedPreferences
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

/**
 * The device's RSA key pair that signs PoP tokens. It is made on first use and kept in
 * [SecureStorage], as the Diffie-Hellman pair of [KeyPairHelper] is, so the servers that have the
 * public key can check every later token.
 */
object RsaKeyPairHelper {
    private const val RSA = "RSA"
    private const val KEY_SIZE = 2048
    private const val STORAGE = "sdk_rsakeypair"
    private const val PUBLIC_KEY = "rsa_public_key"
    private const val PRIVATE_KEY = "rsa_private_key"

    /** The SDK's encrypted preferences, where the servers' certificates are kept by key id. */
    @JvmStatic
    val encryptedSharedPreferences: ASDKEncryptedSharedPreferences
        get() = ASDKKeyPairHelper().getEncryptedSharedPreference()

    fun getDevicePublicKey(): PublicKey = getKeyPair().public

    fun getDevicePrivateKey(): PrivateKey = getKeyPair().private

    /** The public key in its X.509 encoding, as Base64 without line breaks. */
    @JvmStatic
    fun getEncodedRSAPublicKey(): String = Base64.encodeToString(getDevicePublicKey().encoded, Base64.NO_WRAP)

    @Synchronized
    private fun getKeyPair(): KeyPair {
        val storage = SecureStorage(STORAGE, AsdkContextProvider.getContext())
        val public = storage.read(PUBLIC_KEY)
        val private = storage.read(PRIVATE_KEY)
        if (public != null && private != null) {
            val factory = KeyFactory.getInstance(RSA)
            return KeyPair(factory.generatePublic(X509EncodedKeySpec(public)), factory.generatePrivate(PKCS8EncodedKeySpec(private)))
        }
        val keyPair = KeyPairGenerator.getInstance(RSA).apply { initialize(KEY_SIZE) }.generateKeyPair()
        storage.write(PUBLIC_KEY, keyPair.public.encoded)
        storage.write(PRIVATE_KEY, keyPair.private.encoded)
        return keyPair
    }
}
