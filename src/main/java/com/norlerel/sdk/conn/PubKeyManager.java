/*
 * Acts as the X509TrustManager for TLS connections. It accepts or rejects client and server
 * certificate chains based on the deployment type read from Configuration.account and the pinning
 * level in Configuration.SSL_SECURITY_LEVEL. Server checks load bundled leaf and intermediate
 * material from raw resources in one of two forms. One form is X.509 certificates, whose public
 * keys are hashed with calculateSHA256. The other is prepared key text, which is compared with a
 * hex rendering of the received keys. The pinned values sit in three static fields shared by every
 * instance and kept across calls, so earlier handshakes decide what later ones compare against.
 */
package com.norlerel.sdk.conn;

import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;
import android.util.Base64;

import com.norlerel.sdk.R;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Implementing Cert Pinning
public final class PubKeyManager implements X509TrustManager {

    /**
     * The levels are ordered because the checks below use > and >=. Every level above
     * NO_CERT_PATH_VALIDATION adds the validity and chain-length checks, and levels 2, 3 and 4 add
     * the leaf, intermediate and root key comparisons in turn.
     */
    public static final int INSECURE = 0;
    public static final int NO_CERT_PATH_VALIDATION = 1;
    public static final int PIN_AGAINST_LEAF = 2;
    public static final int PIN_AGAINST_LEAF_AND_INTERMEDIATE = 3;
    public static final int PIN_AGAINST_LEAF_INTERMEDIATE_AND_ROOT = 4;

    private static final String TAG = PubKeyManager.class.getSimpleName();

    /**
     * Throws if no account exists yet and returns at once at INSECURE. An empty chain raises
     * IllegalArgumentException unwrapped. For UCC and consumer deployments, every platform trust
     * manager must accept the chain. Other deployments return after logging, without further
     * checks.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        /* If account not set, this is a problem */
        if (Configuration.account == null)
            throw new SDKException("account is NULL !!! ");

        /* If SSL Security Level for Pinning is not set, no need to check the cert. */
        if (Configuration.SSL_SECURITY_LEVEL == INSECURE)
            return;

        if (chain == null || chain.length <= 0) {
            throw new IllegalArgumentException("checkClientTrusted: X509Certificate is empty");
        }

        Log.v(TAG,  "checkClientTrusted chain.length: " + chain.length );

        // For consumer and UCC, validate the chain with the platform trust managers.
        if (Configuration.account.getConfigUtils().isUccas() || Configuration.account.getConfigUtils().isConsumer()) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance("X509");
                // A null KeyStore makes the factory fall back to the platform's default CA store.
                trustManagerFactory.init((KeyStore) null);

                for (TrustManager trustManager : trustManagerFactory
                        .getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkClientTrusted(
                            chain, authType);
                }
            } catch (Exception e) {
                // Only the text of the original exception is carried over, not the exception
                // itself as a cause.
                throw new CertificateException(e.toString());
            }
        }

    }

    /**
     * Runs the platform CA check at INSECURE, and otherwise loads pinned material, applies
     * validity and length rules, and compares public keys level by level. Consumer deployments
     * stop after the intermediate comparison. Other deployments pass if any one of the leaf,
     * intermediate or root flags matched.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // One try covers the whole method. A null account, an empty chain, a ClassCastException
        // from a non-RSA key and the "Not Trusted" rejections all reach the caller as a
        // CertificateException with the original as its cause.
        try {
            /* If account not set, this is a problem */
            if (Configuration.account == null)
                throw new SDKException("account is NULL !!! ");

            /* If SSL Security Level for Pinning is not set, only the platform's trust managers check the cert. */
            if (Configuration.SSL_SECURITY_LEVEL == INSECURE) {
                // At INSECURE the platform CA validation is the only check, and no key is
                // compared.
                TrustManagerFactory platformTrust = TrustManagerFactory.getInstance("X509");
                platformTrust.init((KeyStore) null);
                for (TrustManager trustManager : platformTrust.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
                return;
            }

            if (chain == null || chain.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

            // Set to true only when the UCC or consumer resources were read as prepared key text.
            // It selects hex comparison instead of the SHA-256/Base64 comparison below.
            boolean keysReady = false;

            CertificateFactory certFact = CertificateFactory.getInstance("X.509");

            List<X509Certificate> trustedAnchorsChain = new ArrayList<>();

            // Both stay null unless the multi-ID branch parses the bundled certificates.
            Certificate leafCert = null, intermediateCert = null;

            InputStream leafInputStream = null, intermediateInputStream = null;

            boolean x509ChainFlag = Configuration.account.getConfigUtils().isMultiId();
            // The multi-ID branch runs only while the static leafPubKey is still empty. Once any
            // call has stored a leaf value, later multi-ID calls fall through to the else branch.
            if (x509ChainFlag && TextUtils.isEmpty(leafPubKey)) {
                // Do SSL Cert checking for certificate chain X509 i.e. "leaf" & "intermediate" - MultiAccess deployment
                leafInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.multiid_leaf);
                intermediateInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.multiid_intermediate);

                // load the bundled leaf certificate
                try {
                    // Parses one certificate from the raw resource, and the finally closes the
                    // stream even if parsing fails.
                    leafCert = certFact.generateCertificate(leafInputStream);
                    Log.v(TAG, "CERT :: leaf == " + ((X509Certificate) leafCert).getSubjectDN());
                } finally {
                    leafInputStream.close();
                }

                try {
                    intermediateCert = certFact.generateCertificate(intermediateInputStream);
                    Log.v(TAG, "CERT :: intermediate == " + ((X509Certificate) intermediateCert).getSubjectDN());
                } finally
                {
                    intermediateInputStream.close();
                }

            } else {
                // Get the CA certs for this gateway to compare correctly
                if (Configuration.account.getConfigUtils().isUccas() || Configuration.account.getConfigUtils().isConsumer()) {
                    try {
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                                .getInstance("X509");
                        trustManagerFactory.init((KeyStore) null);

                        if (!Configuration.account.getConfigUtils().isConsumer()&& !Configuration.account.getConfigUtils().isUccas()) {
                            // Enterprise
                            for (TrustManager trustManager : trustManagerFactory
                                    .getTrustManagers()) {
                                ((X509TrustManager) trustManager)
                                        .checkServerTrusted(chain, authType);
                            }
                        } else {
                            // Consumer
                            Log.v(TAG, "Host :: CONSUMER or UCC ==>> " + Configuration.account.getGatewayUrl());
                            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                                // X509TrustManagerExtensions validates the chain with the gateway
                                // URL as the host and returns the chain it verified. Each
                                // manager's result is appended to trustedAnchorsChain, which is
                                // used later for the consumer intermediate comparison.
                                trustedAnchorsChain.addAll(new X509TrustManagerExtensions((X509TrustManager) trustManager).checkServerTrusted(chain, authType, Configuration.account.getGatewayUrl()));
                            }
                        }
                    } catch (Exception e) {
                        throw new CertificateException(e.toString());
                    }
                }

                // Do SSL Cert checking for public keys of self signed certificate i.e. "leaf" & "intermediate" - UCC Deployment
                if (Configuration.account.getConfigUtils().isUccas()) {
                    // The UCC and consumer branches both mark the keys as prepared text, which
                    // switches the comparisons below to hex form.
                    keysReady = true;
                    leafInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.uccas_leaf);
                    intermediateInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.uccas_intermediate);
                } else if (Configuration.account.getConfigUtils().isConsumer()) {
                    keysReady = true;
                    leafInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.consumer_leaf);
                    intermediateInputStream = SDKManager.getAppContext().getResources().openRawResource(R.raw.consumer_intermediate);
                }

                if (Configuration.account.getConfigUtils().isUccas()
                        || Configuration.account.getConfigUtils().isConsumer()) {
                    BufferedInputStream bufferedLeafInputStream = null;
                    try {
                        bufferedLeafInputStream = new BufferedInputStream(leafInputStream);
                        ByteArrayOutputStream byteArrayOutputStreamLeaf = new ByteArrayOutputStream();
                        // Copies the resource one byte at a time until read() returns -1 at end of
                        // stream.
                        for (int result = bufferedLeafInputStream.read(); result != -1; result = bufferedLeafInputStream.read()) {
                            byteArrayOutputStreamLeaf.write((byte) result);
                        }
                        // Change the output stream data to string as cache key.
                        leafPubKey = byteArrayOutputStreamLeaf.toString();
                    } finally {
                        leafInputStream.close();
                    }

                    BufferedInputStream bufferedIntermediateInputStream = null;
                    try {
                        bufferedIntermediateInputStream = new BufferedInputStream(intermediateInputStream);

                        ByteArrayOutputStream byteArrayOutputStreamIntermediate = new ByteArrayOutputStream();
                        for (int result = bufferedIntermediateInputStream.read(); result != -1; result = bufferedIntermediateInputStream.read()) {
                            byteArrayOutputStreamIntermediate.write((byte) result);
                        }
                        intermediatePubKey = byteArrayOutputStreamIntermediate.toString();
                    } finally {
                        intermediateInputStream.close();
                    }

                }
            }

            // Create a local key store and add the bundled certs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty key store before entries are added.
            keyStore.load(null, null);

            keyStore.setCertificateEntry("leaf", leafCert);
            keyStore.setCertificateEntry("intermediate", intermediateCert);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            for (int j = 0; j < chain.length; j++)
            {
                Log.v(TAG, "chain[" + j + "] == " + chain[j].getSubjectDN().getName());
            }

            // From level 2 upward, checkValidity throws if the leaf is expired or not yet valid. A
            // chain shorter than two is rejected, which keeps the later chain[1] accesses in
            // range.
            if (Configuration.SSL_SECURITY_LEVEL > NO_CERT_PATH_VALIDATION) {
                chain[0].checkValidity();
                if (chain.length < 2) {
                    throw new CertificateException("Missing intermediate certificate authority");
                }
            }

            /**
             * Check with intermediate public key, This extra check for consumer deployment:
             * Client will read consumer intermediate public key and compare
             * with publickey of intermediate certificate in the received certificate chain from the server
             **/
            if ((Configuration.SSL_SECURITY_LEVEL > NO_CERT_PATH_VALIDATION) && Configuration.account.getConfigUtils().isConsumer()) {
                //TODO use Trust Manager asserts to validate Cert

                boolean chainIntermediatePublicKey = false;
                // Defaults to the key the server sent second. When the platform returned a
                // verified chain with more than one entry, that chain's second certificate is used
                // instead.
                RSAPublicKey intermediateCurrentPublicKey = (RSAPublicKey) chain[1].getPublicKey();
                if (trustedAnchorsChain.size() > 1) {
                    intermediateCurrentPublicKey = (RSAPublicKey) trustedAnchorsChain.get(1).getPublicKey();
                }

                /* Calculate for comparision the SHA-256 of public key*/
                if (!keysReady) {
                    // Computed from the bundled intermediate certificate only once, then reused
                    // from the static field.
                    if (TextUtils.isEmpty(intermediatePubKey)) {
                        intermediatePubKey = calculateSHA256(((RSAPublicKey) intermediateCert.getPublicKey()).getEncoded());
                        Log.v(TAG, "intermediatePubKey == " + intermediatePubKey);
                    }

                    String intermediateCurrentPublicKeyAsString = calculateSHA256(intermediateCurrentPublicKey.getEncoded());
                    chainIntermediatePublicKey = intermediatePubKey.equalsIgnoreCase(intermediateCurrentPublicKeyAsString);
                } else {
                    // BigInteger(1, bytes).toString(16) gives lowercase hex without leading zeros.
                    // For example, bytes 0x30 0x82 become "3082" and bytes 0x00 0x0A become "a".
                    String intermediateStringLiteral = new BigInteger(1, intermediateCurrentPublicKey.getEncoded()).toString(16);
                    chainIntermediatePublicKey = intermediatePubKey.equalsIgnoreCase(intermediateStringLiteral);
                }

                // A consumer deployment is rejected whenever its intermediate key differs,
                // whatever the leaf holds.
                if (!chainIntermediatePublicKey) {
                    throw new CertificateException("Not Trusted");
                } else {
                    Log.v(TAG,  "chainIntermediatePublicKey match keysReady " + keysReady);
                }

                // Consumer deployments end here, so the leaf, intermediate and root comparisons
                // below never run for them.
                return;
            }

            String ServerLClientLeafCertKeyStr;
            boolean serverLeafCertMatchClientCachedLeafCert = false;
            boolean serverIntermediateCertMatchClientCachedIntermediateCert = false;
            boolean serverRootCertMatchClientCachedRootCert = false;

            if (Configuration.SSL_SECURITY_LEVEL >= PIN_AGAINST_LEAF) {
                if (!keysReady) {
                    // Hashed once from the bundled leaf certificate and cached. Hash and
                    // comparison use the same SHA-256/Base64 form.
                    if (TextUtils.isEmpty(leafPubKey)) {
                        /* First we compute the SHA-256 digest from certificate object decode key*/
                        leafPubKey = calculateSHA256(((RSAPublicKey) leafCert
                                .getPublicKey()).getEncoded());
                        Log.v(TAG, "leafPubKey == " + leafPubKey);
                    }

                    ServerLClientLeafCertKeyStr = calculateSHA256(((RSAPublicKey) chain[0]
                            .getPublicKey()).getEncoded());
                    serverLeafCertMatchClientCachedLeafCert = leafPubKey.equalsIgnoreCase(ServerLClientLeafCertKeyStr);
                } else {
                    RSAPublicKey serverLeafCertPublicKey = (RSAPublicKey) chain[0].getPublicKey();
                    // Hex form of the received leaf key, matching the prepared text read from the
                    // UCC or consumer resource.
                    ServerLClientLeafCertKeyStr = new BigInteger(1, serverLeafCertPublicKey.getEncoded()).toString(16);
                    serverLeafCertMatchClientCachedLeafCert = leafPubKey.equalsIgnoreCase(ServerLClientLeafCertKeyStr);
                }

            }

            if (Configuration.SSL_SECURITY_LEVEL >= PIN_AGAINST_LEAF_AND_INTERMEDIATE) {
                if (!keysReady) {
                    if (TextUtils.isEmpty(intermediatePubKey)) {
                        /* Intermediate CA Verification Starts here */
                        intermediatePubKey = calculateSHA256(((RSAPublicKey) intermediateCert.getPublicKey()).getEncoded());

                        Log.v(TAG, "intermediatePubKey == " + intermediatePubKey);
                    }

                    String ServerChainIntermediateCertKeyStr = calculateSHA256(((RSAPublicKey) chain[1]
                            .getPublicKey()).getEncoded());

                    // A leaf match already counts as an intermediate match, so at level 3 either
                    // key agreeing is enough.
                    serverIntermediateCertMatchClientCachedIntermediateCert = serverLeafCertMatchClientCachedLeafCert
                            || intermediatePubKey.equalsIgnoreCase(ServerChainIntermediateCertKeyStr);

                } else {
                    RSAPublicKey serverIntermediateCertPublicKey = (RSAPublicKey) chain[1].getPublicKey();
                    String stringServerChainParentCert = new BigInteger(1, serverIntermediateCertPublicKey.getEncoded()).toString(16);
                    serverIntermediateCertMatchClientCachedIntermediateCert = serverLeafCertMatchClientCachedLeafCert
                            || intermediatePubKey.equalsIgnoreCase(stringServerChainParentCert);
                }

            }

            /* Check RootCA */
            if (Configuration.SSL_SECURITY_LEVEL >= PIN_AGAINST_LEAF_INTERMEDIATE_AND_ROOT && chain.length > 2) {
                /* We compute the SHA-256 digest from root ca to array computed*/
                if (TextUtils.isEmpty(rootPubKey)) {
                    // The root pin is derived from the bundled intermediate certificate's key and
                    // compared with chain[2]. With two or fewer certificates this block is
                    // skipped, and the root flag stays false.
                    rootPubKey = calculateSHA256(((RSAPublicKey) intermediateCert.getPublicKey()).getEncoded());
                    Log.v(TAG, "rootPubKey == " + rootPubKey);
                }

                String ServerChainRootCertKey = calculateSHA256(((RSAPublicKey) chain[2]
                        .getPublicKey()).getEncoded());

                // Earlier matches carry forward, so a leaf match alone sets every flag at level 4.
                serverRootCertMatchClientCachedRootCert = serverLeafCertMatchClientCachedLeafCert
                        || serverIntermediateCertMatchClientCachedIntermediateCert
                        || rootPubKey.equalsIgnoreCase(ServerChainRootCertKey);

            }

            // Reject the chain if no pinned key matched.
            if ((Configuration.SSL_SECURITY_LEVEL > NO_CERT_PATH_VALIDATION)
                    && !(serverLeafCertMatchClientCachedLeafCert || serverIntermediateCertMatchClientCachedIntermediateCert || serverRootCertMatchClientCachedRootCert)) {
                // One true flag is enough to pass. At level 2 only the leaf flag can be set, so
                // the leaf key must match.
                throw new CertificateException(
                        "Not Trusted");
            }

        } catch (Exception e) {
            // Unlike checkClientTrusted, the original exception is kept as the cause.
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no CA certificates are listed as accepted issuers.
        return new X509Certificate[0];
    }

    /**
     * calculate the SHA-256 hash for this public key
     */
    public String calculateSHA256(byte[] input) throws NoSuchAlgorithmException {
        // The 32-byte digest is Base64-encoded without line breaks, giving a 44-character string
        // that ends in one "=".
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] new_input = digest.digest(input);
        return Base64.encodeToString(new_input, Base64.NO_WRAP);
    }

    /**
     * Empty means not yet set. These are static, so every instance shares them. The UCC and
     * consumer path overwrites the leaf and intermediate values on each call, while the other
     * paths fill them only when empty.
     */
    private static String leafPubKey = "";
    private static String intermediatePubKey = "";
    private static String rootPubKey = "";

}
