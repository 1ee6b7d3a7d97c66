/*
 * Performs a gzip-compressed HTTP exchange through a static helper and builds device
 * identification values from the context passed to the constructor. executeHttpRequest opens an
 * instrumented connection, swaps in a TLS socket factory built on the nested trust manager for
 * HTTPS, writes a compressed body for POST, then reads and decompresses the reply. Each network
 * step is bracketed by instrumentation callbacks, and an IOException ends in a logged error and a
 * null result. The trust manager logs the certificate chain and delegates checks to the platform
 * default trust managers. getDeviceId needs the stored context and derives a Base64 identifier
 * from the secure Android ID.
 */
package com.valsaro.digits.domain.interactor.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valsaro.digits.util.FileLogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DeviceMSISDNAuthRetrieval {

    /**
     * Used by getDeviceId to reach the content resolver, so it must be non-null before that call.
     */
    private Context mContext = null;
    private String mAccessToken;
    private static final String TAG = "DeviceMSISDNRetrieval";
    private final static String MSISDN_REQ_URI = "https://eas3.msg.example:443/generic_devices";

    public DeviceMSISDNAuthRetrieval(Context context, String accessToken) {
        mContext = context;
        mAccessToken = accessToken;
    }

    /**
     * Sends an HTTP request with a gzip-compressed body and returns the decompressed response, or null on failure.
     */
    public static String executeHttpRequest(String requestUrl, String type, String postParam, Map<String, String> headers) {
        URL url = null;
        // Stays null unless a response is built, so callers get null for a non-HTTP connection or
        // any IOException.
        String response = null;
        StringBuilder builder = new StringBuilder();
        try {
            FileLogUtils.d(TAG, "URL: " + requestUrl + " method: " + type);
            url = new URL(requestUrl);
            // The connection is wrapped for performance tracing; only HttpURLConnection results
            // are handled below, and any other type returns null.
            URLConnection conn = FirebasePerfUrlConnection.instrument(url.openConnection());
            if(null != conn && conn instanceof HttpURLConnection){
                HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
                if(conn instanceof HttpsURLConnection) {
                    // Must run before any connect or output call, because the socket factory is
                    // only used when the connection opens.
                    setConnectionToIgnoreCertificates((HttpsURLConnection) httpURLConnection);
                }
                // A null method defaults to GET; only the exact, case-sensitive string POST sends
                // headers and a body, so headers passed with any other method are not applied.
                if (null == type) {
                    type = "GET";
                }
                httpURLConnection.setRequestMethod(type);
                if(type.equals("POST") ) {
                    if (headers != null && !headers.isEmpty()) {
                        Set<Map.Entry<String, String>> entrys = headers.entrySet();
                        for (Map.Entry<String, String> entry : entrys) {
                            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                            FileLogUtils.d(TAG, "Key: " + entry.getKey());
                        }
                    }

                    FileLogUtils.d(TAG, "Post param: " + postParam);
                    // setDoOutput is required before getOutputStream; postParam must be non-null
                    // here, otherwise getBytes throws a NullPointerException that the IOException
                    // catch does not handle.
                    httpURLConnection.setDoOutput(true);

                    byte[] postParamData = postParam.getBytes("UTF-8");
                    byte[] compressBytes = null;
                    // The character count only sets the buffer's initial size; the buffer grows as
                    // needed.
                    int postLength = postParam.length();

                    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(postLength);
                    GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOut);
                    gzipOut.write(postParamData);
                    gzipOut.flush();
                    // Closing the gzip stream writes its trailer, so toByteArray must come after
                    // it or the body would be truncated.
                    gzipOut.close();

                    compressBytes = bytesOut.toByteArray();
                    bytesOut.close();

                    // Both the header and the streaming mode use the compressed length, e.g. a
                    // 500-byte body compressed to 120 bytes is announced and streamed as 120
                    // bytes; writing any other count fails the request.
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(compressBytes.length));

                    httpURLConnection.setFixedLengthStreamingMode(compressBytes.length);

                    FileLogUtils.d(TAG, "Post CompressData: " + bytesOut.toString() + " Length: " + compressBytes.length);
                    OutputStream os = null;
                    // Each network step is reported to instrumentation before and after, and an
                    // IOException is reported as a network error and rethrown to the outer catch.
                    InstrumentationCallbacks.requestAboutToBeSent(httpURLConnection);
                    try {
                        os = httpURLConnection.getOutputStream();
                        InstrumentationCallbacks.requestSent(httpURLConnection);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(httpURLConnection, e);
                        throw e;
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    try {
                        bos.write(compressBytes);
                        bos.flush();
                    } finally {
                        // Closing the buffered stream also closes the connection's output stream,
                        // which completes the fixed-length body.
                        bos.close();
                    }
                }
                InstrumentationCallbacks.requestAboutToBeSent(httpURLConnection);
                try {
                    // For POST the connection is already open from getOutputStream, so connect is
                    // ignored; for GET it opens here.
                    httpURLConnection.connect();
                    //This will fire when it connects to server.
                    InstrumentationCallbacks.requestSent(httpURLConnection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(httpURLConnection, e);
                    throw e;
                }
                final InputStream inputStream;
                InstrumentationCallbacks.requestAboutToBeSent(httpURLConnection);
                int response_code = -1;
                try {
                    // getResponseCode sends the request if needed and blocks until the status line
                    // is read.
                    response_code = httpURLConnection.getResponseCode();
                    //This will fire if everything is good.
                    InstrumentationCallbacks.requestHarvestable(httpURLConnection);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(httpURLConnection, e);
                    throw e;
                }
                FileLogUtils.d(TAG, "executeHttpRequest: " + response_code);
                // For 400 or 401 nothing is read, the connection is not disconnected here, and the
                // builder stays empty, so the method returns an empty string rather than null.
                if (response_code == HttpURLConnection.HTTP_BAD_REQUEST || response_code == HttpURLConnection.HTTP_UNAUTHORIZED){

                }else {
                    inputStream = InstrumentationCallbacks.getInputStream(httpURLConnection);
                    BufferedReader reader = null;
                    try {
                        // The reply must be gzip-encoded; a plain body makes GZIPInputStream
                        // throw, which ends in the outer catch and a null result.
                        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                        InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
                        reader = new BufferedReader(inputStreamReader);
                        String status;
                        // readLine drops line terminators, so a multi-line body is concatenated
                        // without separators.
                        while((status = reader.readLine()) != null){
                            builder.append(status);
                        }
                    } finally {
                        // Closing the reader closes the gzip and input streams beneath it; if the
                        // gzip wrapper failed to build, the reader is null and the raw stream is
                        // closed directly.
                        if (reader != null) {
                            reader.close();
                        } else {
                            inputStream.close();
                        }
                        httpURLConnection.disconnect();
                    }
                }
                response = builder.toString();

            }
        } catch (IOException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
        return response;
    }

    /**
     * Each call builds a fresh TLS context around the nested trust manager, with default key
     * managers and random source; if building fails the error is logged and the connection keeps
     * its default socket factory.
     */
    private static void setConnectionToIgnoreCertificates(HttpsURLConnection connection) {
        try {
            TrustManager[] trustManagers = new TrustManager[]{ new IgnoringX509TrustManager() };
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, null);
            connection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
        } catch (KeyManagementException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Trust manager that checks certificates against the platform's default trust store and logs the chain.
     */
    private static class IgnoringX509TrustManager implements X509TrustManager {
        /**
         * Initialising the factory with a null KeyStore loads the platform default trust store;
         * any failure, including a cast error, is rethrown as CertificateException, so the success
         * log runs only when every delegate accepts the chain.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkClientTrusted(x509Certificates, authType);
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "checkClientTrusted(): authType: " + authType + ", exception: " + e.getLocalizedMessage());
                throw new CertificateException(e);
            }
            FileLogUtils.d(TAG, "checkClientTrusted: authType: " + authType + ", " + x509Certificates);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            // Logs the chain length and each certificate's subject, serial and issuer before
            // validating; an empty chain logs only the length line.
            FileLogUtils.d(TAG, "checkServerTrusted: authType: " + authType + ", chain len: " + x509Certificates.length);
            for (int i = 0; i < x509Certificates.length; i++) {
                FileLogUtils.d(TAG, "cert " + i + ": " + "subject='" + x509Certificates[i].getSubjectDN() + "', " + "serial='" + x509Certificates[i].getSerialNumber() + "', " + "issuer='" + x509Certificates[i].getIssuerDN() + "'");
            }
            try {
                // Validation is delegated to each default trust manager in turn; the first
                // rejection is wrapped in CertificateException and aborts the handshake.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, authType);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "checkServerTrusted(): authType: " + authType + ", exception: " + e.getLocalizedMessage());
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            FileLogUtils.d(TAG, "getAcceptedIssuer");
            return null;
        }
    }

    public String getDeviceId(){
        // ANDROID_ID is read from the secure settings; a null value would make getBytes below
        // throw a NullPointerException.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        FileLogUtils.d(TAG, "getDeviceId: " + androidId);
        UUID uuid = null;
        String machineDeviceId = androidId;
        try {
            // nameUUIDFromBytes yields a name-based MD5 UUID, so the same ANDROID_ID always maps
            // to the same urn:uuid string; if UTF-8 were unsupported, the raw ID is kept.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
            machineDeviceId = "urn:uuid:" + uuid.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FileLogUtils.d(TAG, "getDeviceId: " + machineDeviceId);

        // getBytes uses the default charset, and Base64.DEFAULT wraps long output and appends a
        // newline, so the returned string ends with a line break.
        String Base64DeviceId = Base64.encodeToString(machineDeviceId.getBytes(), Base64.DEFAULT);
        FileLogUtils.d(TAG, "getDeviceId: " + Base64DeviceId);
        return Base64DeviceId;
    }


    /**
     * Returns the device model string from the build properties.
     */
    public String getDeviceName() {
        return Build.MODEL;
    }
}
