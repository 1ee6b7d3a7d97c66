/*
 * Builds and caches one SDK Account from persisted preferences and hands it to callers such as the
 * sync layer. The three-argument getAccount builds the account only while the cached static one is
 * null. With no stored session id it uses the first-time path, which is keyed on the auth code and
 * a gateway URL. Otherwise it first fills gaps in older stored preferences through
 * restorePrefOnSdkUpgrade and then builds from the stored session, client id, line JSON and
 * channel JSON. After either build it sets a preference-restored flag, so the restore step does
 * not run on later builds; updateAccount replaces the cached instance directly.
 */
package com.valsaro.digits.domain.dataaccess.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.builders.IBuild;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.GsonUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton call which is Used to Generate the Account related Object
 */
public class AuthManager {

    public static final String TAG = AuthManager.class.getSimpleName();
    private static AuthManager authManager;
    /**
     * Static, so every caller sees the same account; it is null until the first build or an
     * updateAccount call, and once set the three-argument getAccount returns it without looking at
     * its arguments.
     */
    private static Account account;
    /**
     * Holds the context from the most recent three-argument getAccount call.
     */
    private Context context;

    private AuthManager() {
    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static AuthManager getInstance() {
        if (authManager == null) {
            authManager = new AuthManager();
        }
        return authManager;
    }

    /**
     * Replaces the cached account as given; passing null makes the next three-argument getAccount
     * build a fresh one from preferences.
     */
    public void updateAccount(Account acc) {
        FileLogUtils.i(TAG, "updateAccount:: account: " + acc);
        AuthManager.account = acc;
    }

    /**
     * Returns the existing Account object, which may be null if none has been built yet.
     */
    public Account getAccount() {
        FileLogUtils.i(TAG, "getAccount:: account: " + account);
        return account;
    }

    /**
     * Returns the cached account if present. Otherwise authorizationCode is used only on the
     * first-time path, as the access token. fqdnUrl is likewise used only there, and a null value
     * falls back to the default gateway FQDN from LoginUtils. The subsequent path takes its
     * gateway from the stored others URL instead.
     */
    public Account getAccount(String fqdnUrl, String authorizationCode, Context context) {
        FileLogUtils.i(TAG, "getAccount:: authCode: " + authorizationCode + " fqdnUrl: " + fqdnUrl + " account: " + account);
        this.context = context;
        if(account == null) {
            // Built once from the stored MSISDN, CM mode status and fallback-support flag, and
            // passed to whichever builder branch runs.
            RegModeInfo modeInfo = new RegModeInfo(
                    PersistenceManager.getInstance().getMSISDNValue(),
                    PersistenceManager.getInstance().getUccCMModeStatus(),
                    PersistenceManager.getInstance().getIsSupportCMFallback()
            );

            //For registering for First time construction of Account Object
            if(TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId())){
                // First-time path, chosen when the stored session id is null or empty. It sets no
                // session id, client id, line information or persist information; those exist only
                // once a session has been stored.
                account = IBuild.accountBuilder(ISDKManager.ACCOUNT_TYPE.CONSUMER)
                        .setUserAgent(UCCMainApp.getInstance().generateUserAgent())
                        .setAccessToken(authorizationCode)
                        .setRefreshToken(PersistenceManager.getInstance().getSessionRefreshToken())
                        .setGatewayUrl((fqdnUrl == null) ? LoginUtils.getInstance().getWRGFqdnURL() : fqdnUrl)
                        .setmStoreUrl(PersistenceManager.getInstance().getMStoreUrl())
                        .setPushToken(PersistenceManager.getInstance().getPushToken())
                        .setDeviceUUID(LoginUtils.getInstance().getDeviceId(context))
                        .setDeviceName(Utils.getDeviceName())
                        .setOsType(PersistenceManager.getInstance().getOSType())
                        .setOsVersion(PersistenceManager.getInstance().getOSVersion())
                        .set2FactorAuth(false)
                        .setServiceName(PersistenceManager.getInstance().getServiceName())
                        .setProfileInfo(PersistenceManager.getInstance().getMavSDKUserProfile())
                        .setDndEnabled(false)
                        .setClientVersionHeader(UCCMainApp.getInstance().getClientVersionHeader())
                        .setUniqueSessionNumber(PersistenceManager.getInstance().getUnqiueSessionNumber())
                        .setRegModeInfo(modeInfo)
                        .setSdpPlanUnified(DeviceConfigData.getInstance().getSDP_UnifiedPlan())
                        .build();
            } else { //For registering subsequently
                //Restore all basic Preference - Handles SDk upgrade Scenario
                if(!PersistenceManager.getInstance().isPreferenceRestored()){
                    // Must run before the builder below, because the builder reads the others URL,
                    // OS type and version, service name and channel information that this step
                    // fills in when they are empty.
                    restorePrefOnSdkUpgrade();
                }
                // Subsequent path: line information is rebuilt from the current registerable lines
                // on every build, while persist information is the stored channel JSON.
                account = IBuild.accountBuilder(ISDKManager.ACCOUNT_TYPE.CONSUMER)
                        .setSessionId(PersistenceManager.getInstance().getUCCSessionId())
                        .setClientId(PersistenceManager.getInstance().getUCCClientId())
                        .setLineInformation(getESLinesInfo(context))
                        .setPersistInformation(PersistenceManager.getInstance().getSessionChannelInformation())
                        .setUserAgent(UCCMainApp.getInstance().generateUserAgent())
                        .setRefreshToken(PersistenceManager.getInstance().getSessionRefreshToken())
                        .setGatewayUrl(PersistenceManager.getInstance().getOthersUrl())
                        .setmStoreUrl(PersistenceManager.getInstance().getMStoreUrl())
                        .setPushToken(PersistenceManager.getInstance().getPushToken())
                        .setDeviceUUID(LoginUtils.getInstance().getDeviceId(context))
                        .setDeviceName(Utils.getDeviceName())
                        .setOsType(PersistenceManager.getInstance().getOSType())
                        .setOsVersion(PersistenceManager.getInstance().getOSVersion())
                        .set2FactorAuth(false)
                        .setServiceName(PersistenceManager.getInstance().getServiceName())
                        .setProfileInfo(PersistenceManager.getInstance().getMavSDKUserProfile())
                        .setDndEnabled(false)
                        .setClientVersionHeader(UCCMainApp.getInstance().getClientVersionHeader())
                        .setUniqueSessionNumber(PersistenceManager.getInstance().getUnqiueSessionNumber())
                        .setRegModeInfo(modeInfo)
                        .setSdpPlanUnified(DeviceConfigData.getInstance().getSDP_UnifiedPlan())
                        .build();
            }
            //This is to confirm all preference is save to build new account and subsequent calls.
            if(!PersistenceManager.getInstance().isPreferenceRestored()){
                // Set after either branch, including the first-time one, so a later build on the
                // subsequent path skips the restore step.
                PersistenceManager.getInstance().setPreferenceRestoredStatus(true);
            }
        }
        return account;
    }

    /**
     * Method to Handle When UCC SDk is upgraded to new version
     * Basic process is to restore all the basic preference during login.
     * This method ensures to handle such instances and provide all the underlying data for building core Account object.
     */
    private void restorePrefOnSdkUpgrade() {
        FileLogUtils.d(TAG, "restorePrefOnSdkUpgrade() ==> Restoring preference from previous version");
        // Filled first so that the ":443" check below reads a stored value instead of an empty
        // one.
        if (TextUtils.isEmpty(PersistenceManager.getInstance().getOthersUrl())) {
            PersistenceManager.getInstance().storeOthersUrl(LoginUtils.getInstance().getWRGFqdnURL());
        }

        //For Supporting Old FQDN as Digits url and new url format during upgrade
        if (!((PersistenceManager.getInstance().getOthersUrl()).equals("https://gateway.example")
                ||PersistenceManager.getInstance().getOthersUrl().endsWith(":443"))) {
            PersistenceManager.getInstance().storeOthersUrl(PersistenceManager.getInstance().getOthersUrl() + ":443");
        }

        // The OS type, OS version and service name are each defaulted only when empty, so existing
        // stored values are kept.
        if (TextUtils.isEmpty(PersistenceManager.getInstance().getOSType())) {
            PersistenceManager.getInstance().storeOSType("android");
        }

        if (TextUtils.isEmpty(PersistenceManager.getInstance().getOSVersion())) {
            PersistenceManager.getInstance().storeOSVersion(Build.VERSION.RELEASE);
        }
        if (TextUtils.isEmpty(PersistenceManager.getInstance().getServiceName())) {
            PersistenceManager.getInstance().storeServiceName("wrg");
        }

        // Built only when no channel information is stored; buildPersistInformation reads the
        // others URL already normalised above.
        if (TextUtils.isEmpty(PersistenceManager.getInstance().getSessionChannelInformation())) {
            PersistenceManager.getInstance().storeSessionChannelInformation(buildPersistInformation());
        }
    }

    /**
     * Serialises an SDKPersist with Gson, combining the channel JSON, the push token, the default
     * gateway FQDN as the generic FQDN and the stored others URL as the node FQDN.
     */
    private String buildPersistInformation() {
        SDKPersist persistInformation = new SDKPersist();
        persistInformation.channelInformation = buildChannelInformation();
        persistInformation.pushToken = PersistenceManager.getInstance().getPushToken();
        persistInformation.genericFqdn = LoginUtils.getInstance().getWRGFqdnURL();
        persistInformation.nodeFqdn = PersistenceManager.getInstance().getOthersUrl();
        String jsonData = GsonUtils.getGsonInstance().toJson(persistInformation, SDKPersist.class);
        FileLogUtils.d(TAG, "buildPersistInformation() :: PersistInformation ==> "+jsonData);
        return jsonData;
    }

    /**
     * Wraps a WebSocket channel descriptor as {"notificationChannel": {...}}. Each call gets a new
     * random client correlator, so two calls never produce identical output.
     */
    private String buildChannelInformation() {
        String channelInformation = "";
        WebSocketInfo webSocketInfo = new WebSocketInfo();
        webSocketInfo.setApplicationTag("UAG");
        webSocketInfo.setCallbackURL(PersistenceManager.getInstance().getNotificationCallbackUrl());
        webSocketInfo.getChannelData().setChannelURL(PersistenceManager.getInstance().getNotificationChannelUrl());
        webSocketInfo.getChannelData().setMaxNotifications(1);
        webSocketInfo.getChannelData().setType("WebSocketData");
        webSocketInfo.setChannelLifetime(604800.0);
        webSocketInfo.setChannelType("WebSockets");
        webSocketInfo.setClientCorrelator(UUID.randomUUID().toString());
        webSocketInfo.setResourceURL(PersistenceManager.getInstance().getNotificationResourceUrl());
        JSONObject json = new JSONObject();
        try {
            json.put("notificationChannel", new JSONObject(GsonUtils.getGsonInstance().toJson(webSocketInfo, WebSocketInfo.class)));
        }
        catch(JSONException e){
            // If the put fails, the JSON object stays empty and "{}" is returned.
            e.printStackTrace();
        }
        channelInformation = json.toString();
        FileLogUtils.d(TAG, "buildChannelInformation() :: NotificationChannel ==> "+channelInformation);
        return channelInformation;
    }

    /**
     * Produces {"lineInformationList": {"lineInformation": [...], "userInfos": {...}}}, with one
     * LineInfo per registerable line; an empty line list gives an empty array. When no user
     * profile is stored, userInfos stays null, and the default Gson instance omits it. Returns
     * null if the JSON wrapping throws.
     */
    public String getESLinesInfo(Context context) {
        List<Line> lineList = Lines.getInstance(context).getRegisterablePhoneLines();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        FileLogUtils.d(TAG, "getESLinesInfo : LineInformation: " + lineList + " userProfile : " + userProfile);
        LineInformation lineInformation = new LineInformation();
        lineInformation.lineInformation = new ArrayList<>();

        for (Line mLine : lineList) {
            lineInformation.lineInformation.add(getLinesInfo(mLine));
        }
        if (userProfile != null) {
            lineInformation.userInfos = getUserInfos(userProfile);
        }
        String lineInfo = new GsonBuilder().create().toJson(lineInformation);
        String json = null;
        try {
            JSONObject lineInfoJsonObject = new JSONObject();
            lineInfoJsonObject.put("lineInformationList", new JSONObject(lineInfo));
            json = lineInfoJsonObject.toString();
            FileLogUtils.d(TAG, "getESLinesInfo : json : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The MSISDN comes from the line's lineId, while both the line id and the given name come from
     * the line's name; isSim reflects whether the line is the device's own line.
     */
    private LineInfo getLinesInfo(Line mLine) {
        LineInfo lineInfo = new LineInfo();
        lineInfo.setMsisdn(mLine.lineId);
        lineInfo.setLineId(mLine.name);
        lineInfo.setGivenName(mLine.name);
        lineInfo.setEmail(mLine.email);
        lineInfo.setIsSim(mLine.isDeviceLine());
        lineInfo.setPermissionChangeTrigger(mLine.permissionChangeTrigger);
        return lineInfo;
    }

    /**
     * Always adds exactly four name/value entries in a fixed order; each value is a one-element
     * array, even when the profile field is null.
     */
    private UserInfos getUserInfos(UserProfile userProfile) {
        UserInfos userInfos = new UserInfos();
        userInfos.userInfo = new ArrayList<>();
        userInfos.userInfo.add(createUserInfo("firstName", new String[]{userProfile.mFirstName}));
        userInfos.userInfo.add(createUserInfo("lastName", new String[]{userProfile.mLastName}));
        userInfos.userInfo.add(createUserInfo("email", new String[]{userProfile.mEmail}));
        userInfos.userInfo.add(createUserInfo("orig_tmobileid", new String[]{userProfile.mUID}));
        return userInfos;
    }

    private UserInfo createUserInfo(String name, String[] value) {
        UserInfo userInfo = new UserInfo();
        userInfo.name = name;
        userInfo.value = value;
        return userInfo;
    }

    /**
     * Field names here become the JSON keys through Gson, so renaming a field changes the payload
     * sent to the SDK.
     */
    class LineInformation {
        List<LineInfo> lineInformation;
        UserInfos userInfos;
    }

    class UserInfos {
        List<UserInfo> userInfo;
    }

    class UserInfo {
        String name;
        String[] value;
    }
}
