/*
 * Builds SSL socket factories and OkHttp clients that accept a server only if the platform's
 * default trust managers validate its chain for the stored host name and the second certificate of
 * that validated chain carries one of two fixed RSA public keys. A single static trust manager is
 * shared by every factory and client, and it reads the host name from a static field at handshake
 * time, so the host set by the most recent call to getSSLSocketFactory(String) or
 * getUnsafeOkHttpClient applies to all of them. getUnsafeOkHttpClient adds 60-second timeouts, the
 * common header interceptor and basic logging on top of that factory.
 */
package com.valsaro.digits.domain.dataaccess;

import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.common.CommonHeaderInterceptor;
import com.valsaro.digits.util.FileLogUtils;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpSsl {
    /**
     * Passed to X509TrustManagerExtensions.checkServerTrusted for host name checking; it stays
     * null until one of the host-taking methods has run.
     */
    private static String mHostName;

    private static final String TAG = HttpSsl.class.getSimpleName();

    /**
     * The trust manager that check server with given X509Certificate
     * If server trust, will return nothing, otherwise, will throw CertificateException
     * Uses X509TrustManagerExtensions to obtain the validated chain and checks the
     * interim certificate's public key.
     */
    private static final TrustManager[] TRUST_TMO_CERTS = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    try {
                        // Initialising with a null KeyStore loads the platform default trust
                        // store; every default manager must accept the client chain.
                        TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                        factory.init((KeyStore) null);
                        for (TrustManager manager : factory.getTrustManagers()) {
                            ((X509TrustManager) manager).checkClientTrusted(chain, authType);
                        }
                    } catch (Exception e) {
                        // Any failure, including a manager that is not an X509TrustManager, is
                        // logged and rethrown as a CertificateException so the handshake fails.
                        FileLogUtils.d(TAG, "checkClientTrusted(): authType: " + authType
                                + ", exception: " + e.getLocalizedMessage());
                        throw new CertificateException(e);
                    }
                    FileLogUtils.d(TAG, "checkClientTrusted: authType: " + authType + ", " + chain);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    // These two cases raise IllegalArgumentException rather than
                    // CertificateException.
                    if (chain == null) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                    }
                    if (chain.length <= 0) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                    }
                    RSAPublicKey interimKey = null;
                    List<X509Certificate> list = new ArrayList<>();
                    try {
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                                .getInstance("X509");
                        trustManagerFactory.init((KeyStore) null);

                        // Each manager returns its validated chain ordered leaf first, and the
                        // chains are appended to list, so with a single default manager list holds
                        // exactly that one chain.
                        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                            X509TrustManagerExtensions x509TrustManagerExtensions
                                    = new X509TrustManagerExtensions((X509TrustManager) tm);
                            list.addAll(x509TrustManagerExtensions.
                                    checkServerTrusted(chain, authType, mHostName));
                        }
                    } catch (Exception e) {
                        // Any validation or host name failure ends here; only the exception's text
                        // is kept, not the exception as a cause.
                        throw new CertificateException(e.toString());
                    }

                    X509Certificate interimCert = null;
                    RSAPublicKey serverKey;
                    if (!list.isEmpty()) { //system default check for serverTrusted Certs list
                        // Index 0 is the leaf; the cast needs an RSA key, and another key type
                        // raises ClassCastException instead of CertificateException.
                        interimCert = list.get(0);
                        serverKey = (RSAPublicKey) interimCert.getPublicKey();
                    } else {
                        // no validated chain returned, the server can not be trusted
                        throw new CertificateException("notTrusted");
                    }

                    //Fetch the Interim Certificate key
                    if (list.size() > 1) {
                        // Index 1 is the certificate that issued the leaf; if the chain has only
                        // the leaf, interimKey stays null, interimKeyText stays empty and the
                        // comparison below rejects the server.
                        interimKey = (RSAPublicKey) list.get(1).getPublicKey();
                    }

                    //extract the PublicKey String for inspection
                    String interimKeyText = "";
                    BigInteger keyModulus;
                    if (interimKey != null) {
                        // getEncoded yields the DER SubjectPublicKeyInfo bytes; signum 1 reads
                        // them as unsigned and toString(16) gives lowercase hex without leading
                        // zeros, which cannot drop anything because a DER structure starts with a
                        // nonzero tag byte.
                        keyModulus = new BigInteger(1, interimKey.getEncoded());
                        interimKeyText = keyModulus.toString(16);
                    }

                    // Each constant must be the same hex form that interimKeyText produces, the
                    // whole encoded key and not just its modulus, or no server can match.
                    final String publicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001";
                    final String testPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001";

                    //the interim public key has to match the production or the test key
                    if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(testPublicKey)) {
                        // Both constants are non-empty literals, so this check always runs. The
                        // interim key is accepted if it matches either publicKey or testPublicKey.
                        // Case is ignored because interimKeyText is lowercase.
                        if (!publicKey.equalsIgnoreCase(interimKeyText)
                                && !testPublicKey.equalsIgnoreCase(interimKeyText)) {
                            // Throwing here aborts the TLS handshake, so the HTTP call fails
                            // through the client's normal failure path.
                            FileLogUtils.d(TAG, "key is not configured for this host, can not " +
                                    "validate with interim certificate, Connection can not be " +
                                    "Established");
                            throw new CertificateException("notTrusted");
                        }
                        FileLogUtils.d(TAG, "validation successful with interim certificate");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // No issuers are advertised, which matters only when this manager is used to
                    // check client certificates.
                    return new X509Certificate[0];
                }
            }
    };

    /**
     * Get a SSLSocketFactory to build Okhttp client
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // No key managers are supplied, so no client certificate is offered; every context
            // built here uses the same TRUST_TMO_CERTS instance.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, TRUST_TMO_CERTS, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // On any failure the method returns null, and callers get that null as their factory.
            FileLogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Sets the shared host name before building, so it affects the trust manager of every existing
     * factory too.
     */
    public static SSLSocketFactory getSSLSocketFactory(String hostName) {
        mHostName = hostName;
        return getSSLSocketFactory();
    }


    /**
     * tag becomes the file log tag for this client's request logging; hostName replaces the shared
     * host name.
     */
    public static OkHttpClient getUnsafeOkHttpClient(String tag, String hostName) {
        mHostName = hostName;
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        builder.addInterceptor(new CommonHeaderInterceptor());

        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to the logger.
        HttpLoggingInterceptor.Logger logger = message -> FileLogUtils.i(tag, "" + message);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger);
        // BASIC logs only the request and response lines of every call to the file log under the
        // caller's tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);

        // The trust manager given to OkHttp must be the one inside the factory; TRUST_TMO_CERTS
        // has exactly one element.
        builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) TRUST_TMO_CERTS[0]);
        return builder.build();
    }

}
