/*
 * Builds encrypted login request bodies for a phone number and this device, and sends one of them
 * over HTTP(S). Each body method takes a UTC timestamp and derives a Blowfish key from the MD5 of
 * the configured secret, the device id MD5 and the timestamp MD5. It then joins name=value pairs
 * with commas, encrypts them, and Base64-encodes the result with the shared mBase64Flag.
 * authorizeMsisdnReq sends such a body with PUT through executeHttpRequest, which gives HTTPS
 * connections a trust manager that checks the server chain against the system trust store. Either
 * constructor computes the device id, its MD5 and the model name once, so it needs a Context
 * first.
 */
package com.valsaro.digits.domain.interactor.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MsisdnLoginApi {
    private final static String TAG = "MsisdnLoginApi";

    private static final String MSISDN_API_AUTH_REQ_URI = "https://sim-identity.example/ucc/simIdentityManagement/v1/sms";

    private String mServerUrlPrefix = null;
    private Context mContext;

    /**
     * Read by both Base64 encode and decode at call time; NO_WRAP keeps the token on one line, and
     * a change through setBase64Flag must come before building a body so the self-check decode
     * matches.
     */
    private int mBase64Flag = Base64.NO_WRAP;

    private String mAccessToken;
    private String mMsisdn;
    /**
     * The urn:uuid form from getDeviceId, or null when ANDROID_ID is unavailable; every token
     * built here carries it as device-id.
     */
    private String mDeviceId;
    /**
     * 32 lowercase hex characters; sent as deviceId in every body and mixed into the Blowfish key,
     * so both come from the same id.
     */
    private String mDeviceIdMd5;
    private String mDeviceName;
    /**
     * Concatenated into the key text by getMsisdnApiBlowfishKey; a null secret becomes the text
     * null there.
     */
    private String mBFKeySecret;
    private String mVerifyToken;

    String mClientId1, mCallbackUrl1, mScope1;
    String mClientId2, mCallbackUrl2, mScope2;

    /**
     * Carries the bearer token that authorizeMsisdnReq sends; mContext is assigned before
     * getDeviceId because that method reads ANDROID_ID through it.
     */
    public MsisdnLoginApi(Context mContext, String accessToken, String msisdn, String blowfishKey, String verifyToken) {
        this.mContext = mContext;
        this.mAccessToken = accessToken;
        this.mMsisdn = msisdn;
        this.mBFKeySecret = blowfishKey;
        mDeviceId = getDeviceId();
        mDeviceIdMd5 = getMd5Str(mDeviceId);
        mDeviceName = getDeviceName();
        mVerifyToken = verifyToken;
    }

    /**
     * Carries the client ids, callback URLs and scopes; getWebLoginBody reads mClientId1, mScope1
     * and mCallbackUrl1 from them.
     */
    public MsisdnLoginApi(Context context, String mServerUrlPrefix,
        String msisdn, String clientId1, String callbackUrl1, String scope1,
        String client2, String callbackUrl2, String scope2, String blowfishKey) {

        this.mContext = context;
        this.mServerUrlPrefix = mServerUrlPrefix;
        this.mMsisdn = msisdn;

        this.mClientId1 = clientId1;
        this.mCallbackUrl1 = callbackUrl1;
        this.mScope1 = scope1;

        this.mClientId2 = client2;
        this.mCallbackUrl2 = callbackUrl2;
        this.mScope2 = scope2;

        mDeviceId = getDeviceId();
        mDeviceIdMd5 = getMd5Str(mDeviceId);
        mDeviceName = getDeviceName();
        mBFKeySecret = blowfishKey;
    }

    /**
     * Returns uppercase hex of the digest of plaintext's UTF-8 bytes, or an empty string when
     * hashing fails, as with an unknown or empty algorithm or null text; only when both arguments
     * are empty or null is plaintext returned unchanged.
     */
    public static String generateHashString(String algorithm, String plaintext) {
        String hexString = plaintext;

        if (!TextUtils.isEmpty(algorithm) || !TextUtils.isEmpty(plaintext)) {
            byte[] sha1hash = generateHashCode(algorithm, plaintext);
            hexString = sha1hash != null ? toHexString(sha1hash, (char) 0) : "";
        }

        return hexString;
    }

    /**
     * Writes two uppercase hex digits per byte, and a separator of 0 means none; for bytes {0x0A,
     * 0xFF} and ':' the result is 0A:FF.
     */
    public static String toHexString(byte[] data, char separator) {
        final char[] hex = new char[] {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (separator != 0x00 && i > 0) {
                sb.append(separator);
            }
            // The cast sign-extends, so 0xFF becomes -1, yet masking each nibble with 0x0F after
            // the unsigned shift still yields F and F.
            int byteValue = (int)data[i];
            sb.append(hex[(byteValue >>> 4) & 0x0F]);
            sb.append(hex[byteValue & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Digests the UTF-8 bytes of plaintext; any failure, such as an unknown algorithm name or null
     * text, is logged and gives null.
     */
    public static byte[] generateHashCode(String algorithm, String plaintext) {
        try {
            byte[] data = plaintext.getBytes("UTF-8");
            MessageDigest digest;

            digest = MessageDigest.getInstance(algorithm);
            return digest.digest(data);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "generateHash(): " + e);
        }
        return null;
    }

    public void setBase64Flag(int base64Flag) {
        this.mBase64Flag = base64Flag;
    }

    /**
     * PUTs the encrypted device body to the fixed endpoint with the bearer token and returns the
     * server JSON with an added msisdn field. A transport failure, a non-HTTP connection or a
     * reply that is not a JSON object gives null, while an error status whose body is JSON is
     * returned like a success.
     */
    public String authorizeMsisdnReq() {
        JSONObject postData = getMsisdnPostApiRequestInfo();

        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        headers.put("Authorization", "bearer " + mAccessToken);

        // Because gzip is requested, executeHttpRequest checks Content-Encoding and unwraps gzip
        // replies itself.
        headers.put("Accept-Encoding", "gzip");
        headers.put("x-generic-protocol-version", "1.0");

        headers.put("User-Agent", UCCMainApp.getInstance().generateUserAgent());

        String response = executeHttpRequest(MSISDN_API_AUTH_REQ_URI, "PUT", postData.toString(), headers);
        FileLogUtils.i(TAG, "authorizeDeviceReq =>  " + response);

        if (response != null) {
            try {

                JSONObject result = new JSONObject(response);
                // put replaces any msisdn key the server already sent.
                result.put("msisdn", mMsisdn); // for msisdn login

                return result.toString();
            } catch (Exception exception) {
                FileLogUtils.e(TAG, "authorizeDeviceReq => invalid response" + exception.toString());
                return null;
            }
        } else {
            FileLogUtils.i(TAG, "authorizeDeviceReq => invalid response");
            return null;
        }
    }

    /**
     * Opens strUrl through Firebase Performance instrumentation and returns the reply text.
     * Headers and body are sent only for PUT and POST, and body must be non-null then; a null
     * method means GET. A non-2xx status returns the error stream text (empty if there is none), a
     * 2xx gzip reply is unzipped, and an IOException or a non-HTTP URL gives null.
     */
    public String executeHttpRequest(String strUrl, String method, String body, Map<String, String> headerMap) {
        InputStream in = null;
        try {
            URL url = new URL(strUrl);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            FileLogUtils.d(TAG, " URL: " + strUrl + " method: " + method);
            int resCode = -1;

            if (connection instanceof HttpURLConnection) {
                HttpURLConnection urlConnection = (HttpURLConnection) connection;

                if (connection instanceof HttpsURLConnection) {
                    // Replaces the socket factory before any I/O, so the handshake uses
                    // IgnoringX509TrustManager.
                    setConnectionToIgnoreCertificates((HttpsURLConnection)urlConnection);
                }

                if (method == null) {
                    method = "GET";
                }

                // setRequestMethod throws once the connection is open, so it has to precede
                // getOutputStream.
                urlConnection.setRequestMethod(method);
                if (method.equals("PUT") || method.equals("POST")) {
                    if (headerMap != null && !headerMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                            // the bearer token is kept out of the log
                            FileLogUtils.d(TAG, "Key: " + entry.getKey() + " Value: "
                                    + ("Authorization".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue()));
                        }
                    }

                    FileLogUtils.d(TAG, "Post param: " + body);
                    urlConnection.setDoOutput(true);
                    // Content-Length counts UTF-8 bytes, not characters: the 5-character body
                    // héllo is 6 bytes. Fixed-length streaming mode fails if a different number of
                    // bytes is written.
                    byte[] jsonData = body.getBytes("UTF-8");
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(jsonData.length));
                    urlConnection.setFixedLengthStreamingMode(jsonData.length);

                    FileLogUtils.d(TAG, "Body: " + body + " Length: " + body.length());
                    OutputStream OS = new BufferedOutputStream(urlConnection.getOutputStream());
                    try {
                        OS.write(jsonData);
                        OS.flush();
                    } finally {
                        OS.close();
                    }
                }
                // Opens the connection for GET; after a body write getOutputStream has already
                // connected, so this call changes nothing.
                urlConnection.connect();

                resCode = urlConnection.getResponseCode();
                FileLogUtils.d(TAG, "executeHttpRequest: " + resCode);

                // Any status outside 200 to 299 reads the error stream, which is not gunzipped
                // even if compressed, and returns its text rather than null.
                if (resCode < HttpURLConnection.HTTP_OK || resCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    in = urlConnection.getErrorStream();
                    return streamToString(in);
                }

                String encoding = urlConnection.getContentEncoding();
                // Only the exact value gzip is unwrapped; other encodings fall through to plain
                // reading.
                if (encoding != null && encoding.equals("gzip")) {
                    InputStream is = urlConnection.getInputStream();
                    GZIPInputStream gis = new GZIPInputStream(is);
                    return streamToString(gis);
                }

                if (HttpURLConnection.HTTP_OK <= resCode && urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)
                    return streamToString(urlConnection.getInputStream());
                else
                    return streamToString(urlConnection.getErrorStream());
            }

        } catch (IOException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            return null;
        }
        return null;
    }

    /**
     * Joins the stream's lines with their line breaks removed, so a multi-line reply comes back as
     * one line. Decoding uses the platform default charset, and a null stream gives an empty
     * string.
     */
    private String streamToString(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (in == null) return "";

        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        try {
            String inline;
            while ((inline = br.readLine()) != null) {
                sb.append(inline);
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }

    /**
     * Builds a TLS context whose only trust manager is IgnoringX509TrustManager, with no client
     * keys and the default random source; if that fails the error is logged and the connection
     * keeps its default socket factory.
     */
    private static void setConnectionToIgnoreCertificates(HttpsURLConnection urlConnection) {
        try {
            TrustManager[] trustManagers = new TrustManager[]{new IgnoringX509TrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
        } catch (KeyManagementException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Hands each check to every trust manager from a factory initialised with a null KeyStore,
     * which selects the platform default trust store. Any failure, including a manager that is not
     * an X509TrustManager, is rethrown as CertificateException, so the handshake is rejected.
     */
    private static class IgnoringX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (TrustManager manager : trustManagers) (((X509TrustManager) manager)).checkClientTrusted(x509Certificates, authType);
            } catch (Exception exception) {
                FileLogUtils.d(TAG, "checkClientTrusted(): authType: " + authType + ", exception: " + exception.getLocalizedMessage());
                throw new CertificateException(exception);
            }
            FileLogUtils.d(TAG, "checkClientTrusted: authType: " + authType + ", " + x509Certificates);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            // Logs subject, serial and issuer of each certificate before validating, so a rejected
            // chain can be read back from the file log.
            FileLogUtils.d(TAG, "checkServerTrusted: authType: " + authType + ", chain len: " + x509Certificates.length);
            for (int iX509Cert = 0; iX509Cert < x509Certificates.length; ++iX509Cert) {
                FileLogUtils.d(TAG, "cert " + iX509Cert + ": subject='" + x509Certificates[iX509Cert].getSubjectDN()
                        + "', serial='" + x509Certificates[iX509Cert].getSerialNumber() + "', issuer='" + x509Certificates[iX509Cert].getIssuerDN() + "'");
            }

            // validate the server chain against the system trust store
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (TrustManager manager : trustManagers) (((X509TrustManager) manager)).checkServerTrusted(x509Certificates, authType);
            } catch (Exception exception) {
                FileLogUtils.d(TAG, "checkServerTrusted(): authType: " + authType + ", exception: " + exception.getLocalizedMessage());
                throw new CertificateException(exception);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            FileLogUtils.d(TAG, "getAcceptedIssuer");
            return null;
        }
    }

    /**
     * Builds the JSON for authorizeMsisdnReq: timeStamp, an encrypted token of msisdn,
     * device-name, device-id and Timestamp, and the device id MD5. getMsisdnApiToken fills the
     * empty Timestamp value with the same stamp that seeded the key.
     */
    public JSONObject getMsisdnPostApiRequestInfo() {
        String decryptMessage = null;
        JSONObject jsonBody = new JSONObject();
        String timeStamp = getMsisdnApiTimestamp();
        byte[] blowfishKey = getMsisdnApiBlowfishKey(timeStamp);

        String[][] postBody = {{"msisdn", mMsisdn},
                {"device-name", mDeviceName},
                {"device-id", mDeviceId},
                {"Timestamp", ""}
        };

        try {
            jsonBody.put("timeStamp", timeStamp);
            decryptMessage = getMsisdnApiToken(blowfishKey, postBody, timeStamp);
            // If encryption failed the token is null and put removes the key, so the body goes out
            // without a token.
            jsonBody.put("token", decryptMessage);
            jsonBody.put("deviceId", mDeviceIdMd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Decrypts the token again with the same key as a self-check; only whether that worked is
        // logged, and the body is returned either way.
        FileLogUtils.i(TAG, "Blowfish-decryption ok: " + (getBlowfishDecryptString(decryptMessage, blowfishKey) != null));

        return jsonBody;
    }

    /**
     * Formats the current time in UTC as yyyy-MM-dd'T'HH:mm:ss plus offset. In UTC the Z pattern
     * always prints +0000, which becomes Z, so the value ends like T10:15:30Z.
     */
    private String getMsisdnApiTimestamp() {
        String result;
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        result = dateFmt.format(new Date());
        if (result != null && result.endsWith("+0000")) {
            result = result.replace("+0000", "Z");
        }
        return result;
    }

    /**
     * Turns ANDROID_ID into a name-based MD5 (version 3) UUID and returns urn:uuid: followed by
     * it. If ANDROID_ID is null the byte conversion fails, the error is logged and null is
     * returned, and getMd5Str then yields an empty mDeviceIdMd5.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        FileLogUtils.d(TAG, "getDeviceId: " + id);
        try {
            UUID uuid = UUID.nameUUIDFromBytes(id.getBytes("UTF-8"));
            id = "urn:uuid:" + uuid.toString();
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeviceId: " + e);
        }
        FileLogUtils.d(TAG, "getDeviceId: " + id);
        return id;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The key text is MD5(secret + deviceIdMd5 + MD5(timeStamp)) as 32 lowercase hex characters,
     * whose bytes form a 32-byte, 256-bit Blowfish key. Each timestamp gives a different key, so a
     * token decrypts only with the timeStamp sent beside it.
     */
    private byte[] getMsisdnApiBlowfishKey(String timeStamp) {
        String tsMd5 = getMd5Str(timeStamp);
        String key = getMd5Str(mBFKeySecret + mDeviceIdMd5 + tsMd5);
        return key.getBytes();
    }

    /**
     * Writes timeStamp into the first entry named Timestamp, changing the caller's array, then
     * joins every pair as name=value with commas, with null values as empty, and encrypts the
     * result. For {msisdn,555},{Timestamp,""} and stamp T the plain text is
     * msisdn=555,Timestamp=T. Values are not escaped, so a comma or = inside one is copied as is.
     */
    private String getMsisdnApiToken(byte[] blowfishKey, String[][] requestParams, String timeStamp) {
        for (int i = 0; i < requestParams.length; i++) {
            if ("Timestamp".equals(requestParams[i][0])) {
                requestParams[i][1] = timeStamp;
                break;
            }
        }

        StringBuilder sb = new StringBuilder();
        boolean firstParam = true;
        for (int iParam = 0; iParam < requestParams.length; iParam++) {
            if (!firstParam) {
                sb.append(',');
            }
            String value = requestParams[iParam][1];
            if (value == null) {
                value = "";
            }
            sb.append(requestParams[iParam][0]).append('=').append(value);
            firstParam = false;
        }
        String token = sb.toString();
        FileLogUtils.d(TAG, "token not enc, length=" + token.length());

        return getBlowfishEncrypt(token, blowfishKey);
    }

    /**
     * Applies Blowfish in ECB mode with PKCS7 padding to the message's default-charset bytes, then
     * Base64 with mBase64Flag. The 8-byte blocks pad a 30-byte token to 32 bytes, which encodes to
     * 44 characters. A null message or any logged cipher error gives null.
     */
    private String getBlowfishEncrypt(String message, byte[] blowfishKey) {
        if (message == null) {
            return null;
        }

        String encryptedString = null;

        try {
            SecretKeySpec blowfishKeySpec = new SecretKeySpec(blowfishKey, "Blowfish");
            Cipher blowfishCipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding");
            blowfishCipher.init(Cipher.ENCRYPT_MODE, blowfishKeySpec);
            byte[] encrypted = blowfishCipher.doFinal(message.getBytes());
            FileLogUtils.d(TAG, "encrypted=" + Arrays.toString(encrypted));
            encryptedString = Base64.encodeToString(encrypted, mBase64Flag);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "", e);
        }

        return encryptedString;
    }
    /**
     * Reverses getBlowfishEncrypt with the same key and flag and reads the plain text as UTF-8;
     * any failure is logged and gives null.
     */
    private String getBlowfishDecryptString(String messageToDecrypt, byte[] blowfishKey) {
        try {
            byte[] decrypted = Base64.decode(messageToDecrypt, mBase64Flag);
            FileLogUtils.d(TAG, "decrypted=" + Arrays.toString(decrypted));

            SecretKeySpec blowfishKeySpec = new SecretKeySpec(blowfishKey, "Blowfish");
            Cipher blowfishCipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding");
            blowfishCipher.init(Cipher.DECRYPT_MODE, blowfishKeySpec);
            decrypted = blowfishCipher.doFinal(decrypted);
            FileLogUtils.d(TAG, "decrypted length=" + decrypted.length);

            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Gives 32 lowercase hex characters for any non-null input, the empty string included; null
     * input gives an empty string.
     */
    private String getMd5Str(String messageStr) {
        return generateHashString("MD5", messageStr).toLowerCase();
    }

    /**
     * Uses the same token layout as getMsisdnPostApiRequestInfo with Timestamp already filled,
     * plus a PIN entry last when pin is non-null. putOpt skips null values, so a failed encryption
     * leaves token out.
     */
    public JSONObject getVerifyAuthBody(String pin) throws JSONException {
        String timeStamp = getMsisdnApiTimestamp();
        byte[] blowfishKey = getMsisdnApiBlowfishKey(timeStamp);
        String[][] postBody = {{"msisdn", mMsisdn},
                {"device-name", mDeviceName},
                {"device-id", mDeviceId},
                {"Timestamp", timeStamp}
        };
        if (pin != null) {
            postBody = new String[][] {{"msisdn", mMsisdn},
                    {"device-name", mDeviceName},
                    {"device-id", mDeviceId},
                    {"Timestamp", timeStamp},
                    {"PIN", pin}
            };
        }
        String decryptMessage = getMsisdnApiToken(blowfishKey, postBody, timeStamp);
        JSONObject jsonBody = new JSONObject();

        jsonBody.putOpt("token", decryptMessage);
        jsonBody.putOpt("deviceId", mDeviceIdMd5);
        jsonBody.putOpt("timeStamp", timeStamp);

        FileLogUtils.d(TAG, "Blowfish-decryption ok: " + (getBlowfishDecryptString(decryptMessage, blowfishKey) != null));

        return jsonBody;
    }

    /**
     * Builds a form-encoded body, not JSON. Without a stored transaction_id the token carries this
     * object's first client id, scope and callback; with one it carries fixed client and scope
     * values, the transaction id and the stored access token prefixed by Bearer. Both variants
     * hold device data, the timestamp and the showIntro flag.
     */
    public String getWebLoginBody() throws JSONException {
        String timeStamp = getMsisdnApiTimestamp();
        byte[] blowfishKey = getMsisdnApiBlowfishKey(timeStamp);
        String tid = Utils.getPreferenceString(mContext, "transaction_id");
        String atoken = Utils.getPreferenceString(mContext, "access_token");

        boolean isFirstTime = DeviceConfigData.getInstance().getShowLoginIntro();
        // In the first variant getMsisdnApiToken fills the empty Timestamp, so both variants end
        // up with the same stamp as the key.
        String decryptMessage = tid == null ?
                getMsisdnApiToken(blowfishKey,
                    new String[][] {
                        {"client_id1", mClientId1},
                        {"scope1", mScope1},
                        {"uri1", mCallbackUrl1},
                        {"device-name", mDeviceName},
                        {"device-id", mDeviceId},
                        {"Timestamp", ""},
                        {"showIntro", String.valueOf(isFirstTime)}
                }, timeStamp) :
                getMsisdnApiToken(blowfishKey,
                        new String[][] {
                            {"client_id1", "YOUR_CLIENT_ID"},
                            {"scope1", "SES_GENERIC_DEVICE_SERVICE_SCOPE TMO_ID_profile associated_lines permission"},
                            {"uri1", mCallbackUrl1},
                            {"device-name", mDeviceName},
                            {"device-id", mDeviceId},
                            {"Timestamp", timeStamp},
                            {"transactionId", tid},
                            {"access_token", "Bearer " + atoken},
                            {"showIntro", String.valueOf(isFirstTime)}
                }, timeStamp);

        FileLogUtils.d(TAG, decryptMessage);
        String body = null;
        try {
            // Only the token is URL-encoded, since Base64 may hold +, / and =; the hex deviceId
            // and the timeStamp are sent as is, colons included, and an encoding failure leaves
            // body null.
            body = "token=" + URLEncoder.encode(decryptMessage, "utf-8") + "&deviceId=" + mDeviceIdMd5 + "&access_type=OFFLINE&timeStamp=" + timeStamp;
        } catch (UnsupportedEncodingException e) {
            FileLogUtils.e(TAG, "getWebLoginBody", e);
        }
        return body;
    }
}
