/*
 * Builds and posts a request whose device attributes are encrypted with a key derived from
 * Diffie-Hellman. call() builds the plaintext attributes JSON: the FCM id, msisdn, imei and imsi
 * when present, and the POP signing key as PEM. It then encrypts that JSON with AES/CBC, using a
 * key and IV cut from the shared secret between the server public key stored in Prefs and the
 * device DH private key. updateUnEnrichedDatReqJson wraps the Base64 ciphertext with the device
 * public key, transaction id, push and biometric flags, client id and device JSON. The result is
 * posted to the "API_DAT_TOKEN" URL, and the request string is emitted paired with the response. A
 * server public key must already be stored in Prefs, and KeyAgentImpl must supply a device key
 * pair. parseUnEnrichedDatResJson pulls the Device_Details string out of a response body.
 */
package com.valsaro.datsdk.apiCalls;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.RsaKeyPairHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DoDatV2Call {

    private static DoDatV2Call callInstance;
    /**
     * The response field that parseUnEnrichedDatResJson requires and returns.
     */
    private static final String DEVICE_DETAILS =  "Device_Details";


    private DoDatV2Call() {
    }

    public static synchronized DoDatV2Call get() {
        if (callInstance == null) {
            callInstance = new DoDatV2Call();
        }
        return callInstance;
    }

    public Observable<Pair<String,Response>> call(final Context context, final int datType) {
        // Key agreement, encryption and JSON building all run on subscription. Any ASDKException
        // thrown here is delivered to the subscriber as onError.
        return Observable.create((final ObservableEmitter<Pair<String, JSONObject>> subscriber) -> {

            byte[] unEnrichedDatDeviceAttributes = getUnEnrichedDatDeviceAttributes(context);
            Timber.d("doDatV2Call device attributes" + unEnrichedDatDeviceAttributes);

            JSONObject requestRoot = updateUnEnrichedDatReqJson(unEnrichedDatDeviceAttributes, context);

            String url = EnvironmentSdkImpl.INSTANCE.
                    getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(),
                            "API_DAT_TOKEN");
            // The URL is checked only after encryption, so the crypto work has already run when
            // the URL turns out to be missing.
            if (url == null) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "url for dat is missing");
            }

            subscriber.onNext(new Pair<>(url, requestRoot));

        })
                .doOnNext(pair -> {
                    String url = pair.first;
                    Timber.d("doDatV2Call request json" + pair.second.toString());
                    Timber.d("doDatV2Call url: " + url);
                })
                .flatMap(pair -> {
                    String url = pair.first;
                    JSONObject request = pair.second;
                    NetworkCallable networkCallable = new NetworkCallable();
                    networkCallable.setPreventDuplicates(true);
                    // The request is named after the dat type plus "V2", so each dat type gets its
                    // own label.
                    networkCallable.setName(DatUtils.getDatTypeString(datType) + "V2");
                    return networkCallable
                            .applyHeaders("Content-Type",
                                    "application/json")
                            .applyUrl(url)
                            .applyRequestMethod("POST")
                            .applyPayload(request.toString())
                            .asObservable()
                            .observeOn(Schedulers.io())
                            .map(response -> Pair.create(request.toString(), response))
                            .subscribeOn(Schedulers.io())
                            .share();
                });
    }

    private byte[] getUnEnrichedDatDeviceAttributes(Context context) throws ASDKException {
        try{
            KeyAgent keyAgent = KeyAgentImpl.getInstance();
            // get encoded server public key from preferences
            Prefs prefs = Prefs.getInstance(context);
            // If no key is stored or it fails to decode, generateCommonSecret rejects the null key
            // with NULL_VALUE.
            String encodedServerPublicKey = prefs.get("com.valsaro.datsdk_server_pub_key");

            DHPublicKey serverPublicKey = keyAgent.decodeDHPublicKey(encodedServerPublicKey, "NODE_JS_COMPATIBLE");
            Timber.d("doDatV2Call : serverPublicKey  - %s", serverPublicKey);

            KeyPair deviceKeyPair = keyAgent.getKeyPair(context);
            PrivateKey devicePrivateKey = deviceKeyPair.getPrivate();
            Timber.d("doDatV2Call : devicePrivateKey  - %s", devicePrivateKey);
            // generate common secret
            byte[] dhCommonSecret = generateCommonSecret(serverPublicKey, devicePrivateKey);
            Timber.d("doDatV2Call : DH common secret generated");

            // shorten the DH common secret to the AES key size
            byte[] aesKey = CryptoUtils.shortenByteArray(dhCommonSecret, keyAgent.keyBitSizeByAlgo("AES-256-CBC"));
            Timber.d("doDatV2Call : AES key derived");

            // IV is the 16 bytes of the common secret following the AES key
            byte[] iv = Arrays.copyOfRange(dhCommonSecret, aesKey.length, aesKey.length + 16);
            Timber.d("doDatV2Call : IV derived");

            // Build device attributes json
            JSONObject uenrichedDatDeviceAttributesJson = getUnEnrichedDatDeviceAttributesJson(deviceKeyPair, context);

            Timber.d("doDatV2Call : deviceAttributes, before encryption: " + uenrichedDatDeviceAttributesJson.toString());
            byte[] msg = uenrichedDatDeviceAttributesJson.toString().getBytes(Charset.forName("UTF-8"));

            // encrypt
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] cipherText = aesCipher.doFinal(msg);
            return cipherText;


        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            // Every listed crypto failure maps to a NULL_VALUE system exception with an empty
            // message, and the original cause is not carried along.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "");
        }
    }

    private byte[] generateCommonSecret(PublicKey publicKey, PrivateKey privateKey) throws ASDKException {

        // The null checks come first so that missing keys report NULL_VALUE instead of the
        // UN_SUPPORTED_OPERATION raised below.
        if (publicKey == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Server public key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Server public key is missing");
        }

        if (privateKey == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Device private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Device private key is missing");
        }

        try {
            // generate Diffie-Hellman common secret
            KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(publicKey, true);
            byte[] dhCommonSecret = keyAgreement.generateSecret();

            return dhCommonSecret;

        } catch (Exception e) {
            Timber.e(e.getMessage());
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
        }
    }

    private String parseUnEnrichedDatResJson(String responseJson) throws ASDKException {
        try {
            Timber.d("doDatV2Call : dat/v2 response: " + responseJson);
            // The substring test is a quick reject before parsing. root.has then confirms the name
            // is a top-level key and not just text inside some value.
            if (!responseJson.contains(DEVICE_DETAILS)) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.BAD_REQUEST, "BAD_REQUEST");
            }

            JSONObject root = new JSONObject(responseJson);

            if (!root.has(DEVICE_DETAILS)) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.BAD_REQUEST, "BAD_REQUEST");

            }
            // getString returns the field as text even if it is a nested object. JSON errors here
            // and in parsing map to PARSE.
            return root.getString(DEVICE_DETAILS);
        } catch (JSONException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }
    }

    private JSONObject updateUnEnrichedDatReqJson(byte[] cipherText, final Context context) throws ASDKException {
        if ((cipherText == null) && (cipherText.length == 0)) {
            Timber.d("doDatV2Call : updateUnEnrichedDatReqJson : Device attributes are missing");
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Device attributes are missing");
        }

        try {
            //Build JSON for HTTP request
            String encodedDevicePublicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
            Timber.d("doDatV2Call : encoded devicePublicKey  - %s", encodedDevicePublicKey);

            JSONObject request = new JSONObject();
            // NO_WRAP keeps the Base64 on one line, with no newline characters inside the JSON
            // value.
            String enDdeviceAttributes = Base64.encodeToString(cipherText, Base64.NO_WRAP);
            Timber.d("doDatV2Call : deviceAttributes: " + enDdeviceAttributes);
            request.put("Device_Attributes", enDdeviceAttributes);
            request.put("Device_PK", encodedDevicePublicKey);
            request.put("trans_id", RunTimeVariables.getInstance().getTransId());

            boolean isPushNotificationsEnabled = DeviceUtils.isPushNotificationEnabled(context);
            // The push flag and the three biometric flags are sent as the strings "true" and
            // "false", not as JSON booleans.
            request.put("isPushNotificationsEnabled", String.valueOf(isPushNotificationsEnabled));

            JSONObject iamJson = new JSONObject();
            iamJson.put("client_id", RunTimeVariables.getInstance().getClientId());
            request.put("iam", iamJson);

            request.put("device", DeviceUtils.buildDeviceJson(context));

            request.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
            request.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
            request.put("isDeviceBioRegistered", String.valueOf(RunTimeVariables.getInstance().isBioRegistered()));

            Timber.d("un-enriched datRequest json: " + request.toString());
            return request;

        } catch (JSONException e) {
            // JSONException is logged and rethrown as an ILLEGAL_STATE system exception.
            Timber.e("unable to build JSON post body %s", e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }
    }

    private JSONObject getUnEnrichedDatDeviceAttributesJson(KeyPair keyPair, Context context)
            throws ASDKException {

        // A missing key pair is raised as a custom MISSING_INPUT exception, unlike the system
        // exceptions used for crypto and JSON failures.
        if (keyPair == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Device key pair is missing");
        }

        String fcmId = RunTimeVariables.getInstance().getFcmId();
        String imsi = null;
        String imei = null;
        String msisdn = null;

        // The lookups run in order, so a SecurityException keeps the values already read. For
        // example, if getDeviceId throws, imsi is kept while imei and msisdn stay null.
        try {
            imsi = DatUtils.getSubscriberId(context);
            imei = DatUtils.getDeviceId(context);
            msisdn = DatUtils.getLine1Number(context);
        } catch (SecurityException se) {
            Timber.e(se + " Using empty values for imsi, imei and msisdn");
        }
        JSONObject deviceAttributesJson = new JSONObject();

        try {

            Timber.d("doDatV2Call : FCM ID:%s", fcmId);
            // Each identifier is added only when non-null and non-empty, so missing values are
            // left out of the encrypted JSON instead of being sent empty.
            if (fcmId != null && !fcmId.isEmpty()) {
                deviceAttributesJson.put("FCM_ID", fcmId);
            }

            Timber.d("doDatV2Call : MSISDN ID:%s", msisdn);
            if (msisdn != null && !msisdn.isEmpty()) {
                deviceAttributesJson.put("msisdn", msisdn);
            }

            Timber.d("doDatV2Call : IMEI ID:%s", imei);
            if (imei != null && !imei.isEmpty()) {
                deviceAttributesJson.put("imei", imei);
            }

            Timber.d("doDatV2Call : IMSI ID:%s", imsi);
            if (imsi != null && !imsi.isEmpty()) {
                deviceAttributesJson.put("imsi", imsi);
            }
            // Add POP Signing Key encoded as PEM
            String popSigningKeyPem = CryptoUtils.puKToPem(RsaKeyPairHelper.getInstance().getDevicePublicKey(context));
            Timber.d("doDatV2Call : Got PopSigningKey=\n" + popSigningKeyPem);
            deviceAttributesJson.put("Pop_Signing_Key", popSigningKeyPem);

            return deviceAttributesJson;

        } catch (Exception e) {
            // Any failure, including a JSON or PEM conversion error, becomes ILLEGAL_STATE with
            // the exception text appended.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "can't build deviceAttributesJson element" + e);
        }
    }
}
