/*
 * Wraps one AsdkAgent for the app's login flow: it creates and configures the agent, requests
 * authorization codes for two kinds of node, fetches a DAT to detect a changed MSISDN, logs out
 * and switches environments. Results go to the single EUISDKLogin.Callback set through
 * setCallbackListener; the Rx-based calls deliver them on the Android main thread.
 * getEUISDKAgentService has to run first, because it creates the agent and the transId that the
 * logout and auth code requests send. PersistenceManager holds the DAT-done flag and stored MSISDN
 * that these calls read and reset.
 */
package com.valsaro.digits.domain.interactor.login.impl;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Base64;

import com.valsaro.asdk.AsdkAgent;
import com.valsaro.asdk.AsdkImpl;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.digits.domain.interactor.login.EUISDKLogin;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.models.UserCustomDetails;
import com.valsaro.nalactivitysdk.models.UserNotMeCustomNal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EUISDKLoginImpl {


    private static final String TAG = "EUISDKLoginImpl";
    /**
     * Null until getEUISDKAgentService succeeds, and set back to null when creation fails or when
     * destroyCurrentAgentService runs; isEUISDKInitialised and logOut decide on its presence.
     */
    AsdkAgent mASDKAgent = null;
    private static EUISDKLoginImpl mEUISDKLoginImpl;
    private EUISDKLogin.Callback mEUISDKCallback;
    private NalView nalView;
    /**
     * Holds the last code from an EAS-node request; the WRG-node request only logs whether it is
     * set.
     */
    private AuthCode code = null;
    /**
     * Empty until getEUISDKAgentService makes a random UUID, which happens only when no agent
     * exists, so it stays the same as long as that agent is reused; it is sent as trans_id in
     * logout and auth code requests.
     */
    private String transId = "";

    /**
     * Overwritten on every getEUISDKAgentService call, including calls that return an existing
     * agent, and sent as client_id by logOut.
     */
    private String clientId;
    /**
     * Builds the NalView once per instance; every agent created afterwards receives it through
     * setNalOverride. The title span runs from 0 to length - 1, so with the 23-character title it
     * covers indexes 0 to 21.
     */
    private EUISDKLoginImpl() {
        SpannableStringBuilder ssbTitle = new SpannableStringBuilder("Welcome!\n Please log in");
        ssbTitle.setSpan(new TypefaceSpan("sans-serif-medium"),
                0, ssbTitle.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        nalView = new NalView(false, true, true, false, true, true, false,
                true,
                new UserCustomDetails(
                        ssbTitle,
                        new SpannableStringBuilder(""),
                        new SpannableStringBuilder(""),
                        "",
                        false,
                        new UserNotMeCustomNal(new SpannableStringBuilder("")),
                        null

                ));
    }

    /**
     * Creates the instance lazily on first use; after destroyEUISDKLogin the next call builds a
     * fresh one with no agent, callback, code or transId.
     */
    public static EUISDKLoginImpl getInstance() {
        if (mEUISDKLoginImpl == null) {
            mEUISDKLoginImpl = new EUISDKLoginImpl();
        }
        return mEUISDKLoginImpl;
    }

    public void setCallbackListener(EUISDKLogin.Callback callback) {
        mEUISDKCallback = callback;
    }

    public String getClientId(){
        return clientId;
    }

    /**
     * Returns the existing agent as is, ignoring context, when there is one. Otherwise it returns
     * null without trying when context is null or clientId is empty. Creation also yields null
     * when AsdkImpl throws ASDKException. On success the new agent gets the NAL override and
     * biometrics enabled before it is returned.
     */
    public AsdkAgent getEUISDKAgentService(Context context, String clientId) {
        FileLogUtils.i(TAG, "getEUISDKAgentService clientId:" + clientId);
        this.clientId = clientId;
        if (mASDKAgent != null) {
            FileLogUtils.i(TAG, "getEUISDKAgentService agent is already aviable use same one");
            return mASDKAgent;
        }
        transId = UUID.randomUUID().toString();
        if (context != null && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(transId)) {

            Map<String, String> configParams = new HashMap<>();
            configParams.put("client_id", clientId);
            try {
                // Uses the environment saved in PersistenceManager, with client_id as the only
                // config parameter.
                mASDKAgent = AsdkImpl.getInstance(context, PersistenceManager.getInstance().getEuiConfigurationEnviorment(), transId, configParams);

                RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                FileLogUtils.i(TAG, "ASDK Version : " + runTimeVariables.getSdkVersion() + " " + "clientId : " + runTimeVariables.getClientId() + " " + "transId : " + runTimeVariables.getTransId());
                mASDKAgent.setNalOverride(nalView);
                mASDKAgent.setBioEnabled(true);
            } catch (ASDKException e) {
                mASDKAgent = null;
                FileLogUtils.e(TAG, "getEUISDKAgentService Exception:" + e.getException());
            }
            return mASDKAgent;
        }
        return null;
    }

    /**
     * Only drops the reference and calls nothing on the agent; the next getEUISDKAgentService
     * builds a new agent with a new transId.
     */
    public void destroyCurrentAgentService() {

        if (mASDKAgent != null) {
            try {
                FileLogUtils.i(TAG, "destroyCurrentAgentService");
                mASDKAgent = null;
            } catch (Exception e) {

                FileLogUtils.e(TAG, "destroyCurrentAgentService catch exception");
            }
        }
    }

    /**
     * Clears only the static reference; this object's fields are untouched, so code still holding
     * it keeps the same agent and callback.
     */
    public void destroyEUISDKLogin() {
        FileLogUtils.i(TAG, "destroyEUISDKLogin");
        mEUISDKLoginImpl = null;
    }

    /**
     * Clears the DAT-done flag first, so the next WRG-node request fetches the DAT again. Without
     * an agent it reports logout success straight away and sends no request.
     */
    public void logOut() {
        PersistenceManager.getInstance().setDATDone(false);
        if (mASDKAgent != null) {
            FileLogUtils.i(TAG, "logOut");
            Map<String, String> logOutParams = null;
            logOutParams = new HashMap<>();
            logOutParams.put("client_id", clientId);
            logOutParams.put("trans_id", transId);

            // take(1) handles only the first emission; success and error both reach the callback
            // on the main thread, if a callback is set.
            mASDKAgent.logout(logOutParams).observeOn(AndroidSchedulers.mainThread()).take(1).
                    subscribe(new Consumer<Object>() {
                                  @Override
                                  public void accept(Object o) throws Exception {
                                      FileLogUtils.i(TAG, "logOut onSuccess");
                                      if (mEUISDKCallback != null) {
                                          mEUISDKCallback.onRequestLogoutSucesss();
                                      }
                                  }
                              }, new Consumer<Throwable>() {
                                  @Override
                                  public void accept(Throwable e) throws Exception {
                                      FileLogUtils.e(TAG, "logOut onError");
                                      if (mEUISDKCallback != null) {
                                          mEUISDKCallback.onRequestLogoutError((e.getLocalizedMessage()));
                                      }
                                  }
                              }
                    );
        } else {
            if (mEUISDKCallback != null) {
                mEUISDKCallback.onRequestLogoutSucesss();
            }
        }
    }

    /**
     * Returns silently when there is no agent. Otherwise it clears the stored MSISDN and the
     * DAT-done flag before it checks context, so both are reset even when the request is then
     * skipped for a null context. The client id comes from LoginUtils, not from the clientId
     * field.
     */
    public void requestAuthCodeForEasNode(final Context context, final AsdkAgent asdkInstance) {

        if (asdkInstance == null) {
            return;
        }
        PersistenceManager.getInstance().storeMSISDN("");
        PersistenceManager.getInstance().setDATDone(false);

        Map<String, String> configParams = new HashMap<>();

        configParams.put("access_type", "offline");
        configParams.put("approval_prompt", "auto");
        configParams.put("response_type", "code");
        configParams.put("display", "sdk");
        configParams.put("client_id", LoginUtils.getInstance().getLoginClientId());
        configParams.put("trans_id", transId);
        configParams.put("scope", "SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE TMO_ID_profile associated_lines extended_lines permission");
        configParams.put("redirect_uri", LoginUtils.getInstance().getEASRedirectUrl());

        if (context != null) {
            FileLogUtils.i(TAG, "requestAuthCodeForEasNode is called!!! " + configParams);
            asdkInstance.requestAuthCode(context, configParams).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AuthCodeResponse>() {
                                   @Override
                                   public void accept(AuthCodeResponse authCodeResponse) throws Exception {

                                       FileLogUtils.i(TAG, "requestAuthCodeForEasNode onSuccess");
                                       // The code is stored and its session number saved only when
                                       // a callback is registered; without one the result is
                                       // dropped.
                                       if (mEUISDKCallback != null) {
                                           code = authCodeResponse.getauthCode();
                                           FileLogUtils.i(TAG, "requestAuthCodeForEasNode SessionActions " + authCodeResponse.getSessionActionsString());
                                           PersistenceManager.getInstance().setUnqiueSessionNumber(code.getSessionNumber());
                                           // false marks the result as coming from the EAS node;
                                           // the WRG path passes true.
                                           mEUISDKCallback.onRequestAuthCodeSuccess(code, false);
                                       }

                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable e) throws Exception {

                                       FileLogUtils.i(TAG, "requestAuthCodeForEasNode onError : " + e.getMessage());
                                       if (mEUISDKCallback != null) {
                                           mEUISDKCallback.onRequestAuthCodeError(e.getMessage(), false);
                                       }
                                   }
                               }
                    );
        } else {
            FileLogUtils.i(TAG, "requestAuthCodeForEasNode context is null. ");
        }
    }

    /**
     * Does nothing without an agent. It handles only the first DatResponse and, on success,
     * decodes the token payload to read network.msisdn. If that number differs from the stored
     * one, it stores it and reports onSimChange(true). The success, failure-response and error
     * paths all set DAT-done to true, so the DAT is fetched once until logOut or an EAS-node
     * request clears the flag.
     */
    public void getDATSilent(AsdkAgent agent) {
        if (agent != null) {
            agent.getDat().observeOn(AndroidSchedulers.mainThread()).take(1)
                    .subscribe(new Consumer<DatResponse>() {
                                   @Override
                                   public void accept(DatResponse datResponse) throws Exception {
                                       if (datResponse.isSuccess()) {
                                           String jsonWithJWT = datResponse.getDatToken();
                                           FileLogUtils.i(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), datJwt is " + (TextUtils.isEmpty(jsonWithJWT) ? "empty" : "present"));

                                           if (!TextUtils.isEmpty(jsonWithJWT)) {
                                               // keep only the payload part of the JWT
                                               if (jsonWithJWT.contains(".")) {
                                                   // Keeps the text between the first and last dots;
                                                   // for "aaa.bbb.ccc" that is "bbb".
                                                   jsonWithJWT =
                                                           jsonWithJWT.substring(jsonWithJWT.indexOf(".") + 1,
                                                                   jsonWithJWT.lastIndexOf("."));
                                               }

                                               if (!TextUtils.isEmpty(jsonWithJWT)) {
                                                   try {

                                                       FileLogUtils.d(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), Data is " + jsonWithJWT);

                                                       // URL_SAFE decoding matches the base64url alphabet
                                                       // used in JWT segments; the bytes are then parsed as
                                                       // a JSON object, and any decode or parse failure
                                                       // falls to the catch below.
                                                       byte[] data = Base64.decode(jsonWithJWT, Base64.URL_SAFE);
                                                       JSONObject response = new JSONObject(new String(data));

                                                       FileLogUtils.d(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), Decoded data is " + response);

                                                       if (response.has("network")) {
                                                           String networkObjectString = response.getString("network");
                                                           // getString returns a nested object as its JSON
                                                           // text, so "network" parses whether it holds an
                                                           // object or a string of JSON.
                                                           JSONObject networkObject = new JSONObject(networkObjectString);

                                                           FileLogUtils.d(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), networkObject is " + networkObject.toString());

                                                           if (networkObject.has("msisdn")) {
                                                               if (!TextUtils.isEmpty(networkObject.getString("msisdn"))) {
                                                                   String data1 = networkObject.getString("msisdn");
                                                                   FileLogUtils.d(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), Storing MSISDN " + data1);
                                                                   FileLogUtils.d(TAG, "EUISDK -> In getDATSilent(), in onSuccess(), Existing msisdn " + PersistenceManager.getInstance().getMSISDNValue());
                                                                   if (!TextUtils.isEmpty(data1)) {
                                                                       // Removes every '+', so "+12345" is stored and
                                                                       // compared as "12345".
                                                                       data1 = data1.replace("+", "");
                                                                       // PhoneNumberUtils.compare matches numbers loosely
                                                                       // rather than as exact strings; only a mismatch
                                                                       // stores the new number and signals a SIM change.
                                                                       if(!PhoneNumberUtils.compare(PersistenceManager.getInstance().getMSISDNValue(),data1)) {
                                                                           PersistenceManager.getInstance().storeMSISDN(data1);
                                                                           mEUISDKCallback.onSimChange(true);
                                                                       }
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   } catch (Exception e) {
                                                       FileLogUtils.e(TAG, "EUISDK -> In getDATSilent(), in onSuccess() => json expection: " + e.toString());
                                                   }
                                               }
                                           }
                                           // Set even when there was no token, no msisdn or a
                                           // parse failure, so a failed decode does not lead to a
                                           // retry.
                                           PersistenceManager.getInstance().setDATDone(true);
                                       } else {
                                           FileLogUtils.e(TAG, "EUISDK -> In getDATSilent(), error while getting the DAT data, error is " + datResponse.getASDKException().getMessage());

                                           PersistenceManager.getInstance().setDATDone(true);
                                       }
                                       // Logs the session actions on both the success and
                                       // failure-response paths.
                                       FileLogUtils.e(TAG, "EUISDK -> In getDATSilent(), in onReport(), json is " + datResponse.getSessionActions());
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable e) throws Exception {
                                       FileLogUtils.e(TAG, "EUISDK -> In getDATSilent(), error while getting the DAT data, error is " + e.getMessage());
                                       PersistenceManager.getInstance().setDATDone(true);
                                   }
                               }

                    );
        }
    }

    /**
     * Returns silently when there is no agent. When DAT-done is false it starts getDATSilent,
     * which runs asynchronously next to this auth code request, so the two results arrive
     * independently. The parameters are built and logged even when context is null, but the
     * request is sent only with a context.
     */
    public void requestAuthCodeForWRGNode(Context context, AsdkAgent agent) {

        if (agent == null) {
            return;
        }

        if (code != null) {
            FileLogUtils.i(TAG, "requestAuthCodeForWRGNode previous auth code present");
        }
        FileLogUtils.d(TAG, " Is DAT done ? " + PersistenceManager.getInstance().getDATDone());
        if (!PersistenceManager.getInstance().getDATDone()) {
            getDATSilent(agent);
        }

        Map<String, String> configParams = new HashMap<>();
        String scope = "associated_lines TMO_ID_profile token_validation permission";
        configParams.put("scope", scope);
        configParams.put("access_type", "offline");
        configParams.put("approval_prompt", "auto");
        configParams.put("response_type", "code");
        configParams.put("response_selection", "userinfo");

        // Uses LoginUtils' general client id and WRG redirect, unlike the EAS-node request, which
        // uses the login client id and the EAS redirect.
        configParams.put("client_id", LoginUtils.getInstance().getClientId());
        configParams.put("trans_id", transId);
        configParams.put("redirect_uri", LoginUtils.getInstance().getWRGRedirectUrl());


        FileLogUtils.i(TAG, "requestAuthCodeForWRGNode is called!!! " + configParams);
        if (context != null) {
            agent.requestAuthCode(context, configParams).observeOn(AndroidSchedulers.mainThread()).

                    subscribe(new Consumer<AuthCodeResponse>() {
                                  @Override
                                  public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                      FileLogUtils.i(TAG, "requestAuthCodeForWRGNode onSuccess");
                                      if (mEUISDKCallback != null) {
                                          FileLogUtils.i(TAG, "requestAuthCodeForWRGNode SessionActions " + authCodeResponse.getSessionActionsString());

                                          // The code is passed straight on without being stored in
                                          // the code field; true marks a WRG-node result.
                                          mEUISDKCallback.onRequestAuthCodeSuccess(authCodeResponse.getauthCode(), true);
                                      }
                                      FileLogUtils.d(TAG, "requestAuthCodeForWRGNode onReport : " + authCodeResponse.getSessionActions());

                                  }

                              }, new Consumer<Throwable>() {
                                  @Override
                                  public void accept(Throwable e) throws Exception {
                                      FileLogUtils.i(TAG, "requestAuthCodeForWRGNode onError : " + e.getMessage());
                                      if (mEUISDKCallback != null) {
                                          // Reports the exception's code as the error, where the
                                          // EAS path reports the message.
                                          mEUISDKCallback.onRequestAuthCodeError((((ASDKException) e).getCode()), true);
                                      }
                                  }
                              }
                    );
        } else {
            FileLogUtils.d(TAG, "requestAuthCodeForWRGNode context is null.");
        }
    }

    /**
     * True exactly when an agent exists; it does not say whether a request has succeeded.
     */
    public boolean isEUISDKInitialised() {
        return mASDKAgent != null;
    }

    /**
     * Reports onEnvironmentChange(true) only when an agent exists and setEnvironment does not
     * throw; with no agent or an ASDKException it reports false. Each report happens only if a
     * callback is set.
     */
    public void setEUISDKTestEnvironment(Context context, Environment environments) {
        FileLogUtils.d(TAG, "setEUISDKTestEnvironment environments:" + environments.name());
        if (mASDKAgent != null) {

            try {
                mASDKAgent.setEnvironment(context, environments);
                if (mEUISDKCallback != null)
                    mEUISDKCallback.onEnvironmentChange(true);
            } catch (ASDKException e) {
                FileLogUtils.e(TAG, "setEUISDKTestEnvironment Exception :" + e.getException());
                if (mEUISDKCallback != null)
                    mEUISDKCallback.onEnvironmentChange(false);
            }
        } else {
            if (mEUISDKCallback != null)
                mEUISDKCallback.onEnvironmentChange(false);
        }
    }
}
