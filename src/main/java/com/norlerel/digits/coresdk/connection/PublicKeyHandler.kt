/*
 * Acts as the TLS trust manager. When pinning is on, it checks a server chain against the platform
 * trust store for the gateway host. It then requires the second certificate of the validated chain
 * to carry an RSA public key whose hex encoding matches a key bundled as a raw resource. When
 * pinning is off, server chains get only the platform check and client chains are accepted
 * unchecked. The gateway host and the bundled key strings live in companion fields shared by every
 * instance, and are loaded lazily on the first pinned server check.
 */
package com.norlerel.digits.coresdk.connection

import android.net.http.X509TrustManagerExtensions
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.R
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import java.io.BufferedInputStream
import java.io.InputStream
import java.math.BigInteger
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.runBlocking

class PublicKeyHandler : X509TrustManager {

    /**
     * Client chains are checked only when pinning is on; an empty chain is accepted without any
     * check.
     */
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        if (!RegistrationManager.isSslPinningEnabled()) {
            return
        }

        if (chain.isEmpty()) {
            return
        }

        try {
            val tmf = TrustManagerFactory.getInstance("X509")
            tmf.init(null as KeyStore?)

            // Every platform trust manager must accept the chain; any failure, including a failed
            // cast, is rethrown as CertificateException so callers see one exception type.
            for (trustManager in tmf.trustManagers)
                (trustManager as X509TrustManager).checkClientTrusted(chain, authType)
        } catch (e: Exception) {
            throw CertificateException(e.toString())
        }
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        if (!RegistrationManager.isSslPinningEnabled()) {
            // Without pinning, the chain is still validated against the platform trust store
            try {
                val tmf = TrustManagerFactory.getInstance("X509")
                tmf.init(null as KeyStore?)
                for (trustManager in tmf.trustManagers)
                    (trustManager as X509TrustManager).checkServerTrusted(chain, authType)
            } catch (e: Exception) {
                throw CertificateException(e.toString())
            }
            return
        }

        if (chain.isEmpty()) {
            throw CertificateException("Empty certificate chain")
        }

        // The database lookup runs synchronously on the handshake thread; if it yields null, the
        // lookup is repeated on the next check.
        if (gatewayUrl == null) {
            runBlocking {
                gatewayUrl = RegistrationManager.getNodeFqdnFromDB()
            }
        }

        if (leafPubKey == null) {
            val input = CoreSdk.context.getResources().openRawResource(R.raw.consumer_leaf)
            leafPubKey = fetchCertificateFromResources(input)
        }

        if (intermediatePubKey == null) {
            val certificate2 = CoreSdk.context.getResources().openRawResource(R.raw.consumer_intermediate)
            intermediatePubKey = fetchCertificateFromResources(certificate2)
        }

        // 1 - trying to get the certificate chain through the API
        var result = mutableListOf<X509Certificate>()
        try {
            val tmf = TrustManagerFactory.getInstance("X509")
            tmf.init(null as KeyStore?)
            for (trustManager in tmf.trustManagers) {
                val x509Manager = trustManager as X509TrustManager
                val trustManagerExt = X509TrustManagerExtensions(x509Manager)
                // The extensions call validates for the gateway host and returns the validated
                // chain, leaf first, so index 1 holds the certificate that issued the leaf.
                result.addAll(trustManagerExt.checkServerTrusted(chain, authType, gatewayUrl))
            }
        } catch (e: Exception) {
            throw CertificateException(e.toString())
        }

        // A chain holding only the leaf leaves nothing to pin, so it is rejected.
        if (result.size < 2) {
            throw CertificateException("Missing intermediate certificate authority")
        }

        // 2 - extracting intermediate certificate's raw public key from the chain
        var key1 = result[1].publicKey as RSAPublicKey
        if (result.size > 1) {
            key1 = result[1].publicKey as RSAPublicKey
        }

        val certBytes1: ByteArray = key1.encoded
        // The encoded key bytes are read as a positive number and printed in hex, so bytes 0x30
        // 0x82 become "3082" and leading zero bytes vanish; the resource text must equal this
        // string apart from letter case.
        val publicKey1 = BigInteger(1, certBytes1)
        val publicKeyString1 = publicKey1.toString(16)

        // 3 - pinning
        val pubKeyExpected = intermediatePubKey

        val result1 = pubKeyExpected.equals(publicKeyString1, true)
        SdkLog.d(TAG, "result1 == $result1")
        if (!result1) {
            SdkLog.e(TAG, "Keys DO NOT match!")
            throw CertificateException("Not Trusted")
        } else {
            SdkLog.d(TAG, "Keys match")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it even if reading fails.
     */
    private fun fetchCertificateFromResources(certificateInputStream: InputStream): String {
        return certificateInputStream.use {
            it.buffered().readBytes().decodeToString()
        }
    }

    companion object {
        private const val TAG = "PublicKeyHandler"
        internal var gatewayUrl: String? = null
        private var leafPubKey: String? = null
        private var intermediatePubKey: String? = null
        private const val debugSslPinning = false
    }
}
