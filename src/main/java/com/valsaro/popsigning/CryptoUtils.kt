package com.valsaro.popsigning

import android.util.Base64
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.interfaces.DHPublicKey
import javax.crypto.spec.DHParameterSpec
import javax.crypto.spec.DHPrivateKeySpec
import javax.crypto.spec.DHPublicKeySpec

/**
 * Diffie-Hellman keys of the 2048-bit MODP group 14 (RFC 3526) and their encodings.
 */
object CryptoUtils {

    @JvmField
    val MODP_GROUP14_P = BigInteger(
            "ffffffffffffffffc90fdaa22168c234c4c6628b80dc1cd129024e088a67cc74" +
            "020bbea63b139b22514a08798e3404ddef9519b3cd3a431b302b0a6df25f1437" +
            "4fe1356d6d51c245e485b576625e7ec6f44c42e9a637ed6b0bff5cb6f406b7ed" +
            "ee386bfb5a899fa5ae9f24117c4b1fe649286651ece45b3dc2007cb8a163bf05" +
            "98da48361c55d39a69163fa8fd24cf5f83655d23dca3ad961c62f356208552bb" +
            "9ed529077096966d670c354e4abc9804f1746c08ca18217c32905e462e36ce3b" +
            "e39e772c180e86039b2783a2ec07a28fb5c55df06f4c52c9de2bcbf695581718" +
            "3995497cea956ae515d2261898fa051015728e5a8aacaa68ffffffffffffffff", 16)

    @JvmField
    val MODP_GROUP14_G: BigInteger = BigInteger.valueOf(2)

    private const val DH = "DH"

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class)
    fun generateDiffieHellmanModPKeypair(): KeyPair =
        KeyPairGenerator.getInstance(DH).apply {
            initialize(DHParameterSpec(MODP_GROUP14_P, MODP_GROUP14_G))
        }.generateKeyPair()

    /**
     * The key pair derived from [sharedSecret]: the private value is the SHA-256 of the secret, so
     * the same secret always gives the same pair.
     */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class)
    fun generateDiffieHellmanModPKeypair(sharedSecret: String): KeyPair {
        val x = BigInteger(1, MessageDigest.getInstance("SHA-256").digest(sharedSecret.toByteArray(StandardCharsets.UTF_8)))
        val factory = KeyFactory.getInstance(DH)
        return try {
            KeyPair(
                factory.generatePublic(DHPublicKeySpec(MODP_GROUP14_G.modPow(x, MODP_GROUP14_P), MODP_GROUP14_P, MODP_GROUP14_G)),
                factory.generatePrivate(DHPrivateKeySpec(x, MODP_GROUP14_P, MODP_GROUP14_G))
            )
        } catch (e: InvalidKeySpecException) {
            throw InvalidAlgorithmParameterException(e)
        }
    }

    /** The public key in PEM form, for the log. */
    @JvmStatic
    fun puKToPem(key: PublicKey): String =
        "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(key.encoded, Base64.DEFAULT) + "-----END PUBLIC KEY-----"

    /** A private key from its PKCS#8 encoding, as stored. */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun decodePrK(encoded: ByteArray): PrivateKey = KeyFactory.getInstance(DH).generatePrivate(PKCS8EncodedKeySpec(encoded))

    /** A public key from its X.509 encoding, as stored. */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun decodePubK(encoded: ByteArray): PublicKey = KeyFactory.getInstance(DH).generatePublic(X509EncodedKeySpec(encoded))

    /** A server's public key given as Base64 of its Y value in two's complement. */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun decodeServerPuk(encodedY: String): DHPublicKey = KeyFactory.getInstance(DH).generatePublic(
        DHPublicKeySpec(BigInteger(Base64.decode(encodedY, Base64.NO_WRAP)), MODP_GROUP14_P, MODP_GROUP14_G)
    ) as DHPublicKey

    @JvmStatic
    fun bytesToHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** The bytes of an even-length hex string. */
    @JvmStatic
    fun hexStringToByteArray(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /** A compact JWT; [parse] decodes its header and payload (it checks no signature). */
    class JWT(private val token: String) {
        var header: String = ""
            private set
        var payloadString: String = ""
            private set

        /** @throws IllegalArgumentException when the token has no header and payload */
        fun parse() {
            val parts = token.split('.')
            require(parts.size >= 2) { "not a JWT" }
            header = decodePart(parts[0])
            payloadString = decodePart(parts[1])
        }

        private fun decodePart(part: String): String =
            String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), StandardCharsets.UTF_8)
    }
}
