/*
 * Keeps the ES flow's device configuration in one private SharedPreferences file behind a lazily
 * created singleton. Callers reach it through getInstance, which runs initialize with the
 * UCCMainApp instance when nothing has initialized it yet. Every accessor then reads or writes
 * that one file, so a value set anywhere is seen by every other caller. Getters return a fixed
 * fallback when a key is absent, and some multiply the stored number to give milliseconds. Keys
 * come from the nested ConfigDataMember and LocalConfig interfaces, plus a few literal, prefixed
 * or caller-supplied keys; ConfigDefaultValues supplies many of the fallbacks.
 */
package com.valsaro.digits.esflow.esNewApi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.ArraySet;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.valsaro.digits.domain.dataaccess.sdk.AuthManager;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.GsonUtils;

import java.util.Set;

/**
 * Maintains the application data which is obtained using the ES Flow.
 */
public class DeviceConfigData {
    /**
     * FAQ_URL, SUPPORT_URL, PRIVACY_URL, PRIVACY_CENTER_URL and DNS_URL are the values the
     * matching feedback getters return while nothing has been stored under their keys.
     */
    public static final String FAQ_URL = "https://www.carrier.example/offers/faq";
    public static final String SUPPORT_URL = "https://www.carrier.example/support";
    public static final String PRIVACY_URL = "https://www.carrier.example/privacy-policy";
    public static final String PRIVACY_CENTER_URL = "https://www.carrier.example/privacy-center";
    public static final String DNS_URL = "https://www.carrier.example/dns?site=NoSell_App";
    public static final String TAND_URL = "https://www.carrier.example/offers/terms-of-use";
    /**
     * Name of the single preference file that every accessor in this class uses; the constructor
     * opens it with MODE_PRIVATE, so only this app (or apps sharing its user ID) can read it.
     */
    public static final String PREFERENCE_NAME = "com.valsaro.digits.esflow.DEVICE_CONFIG";
    /**
     * Log tag passed to FileLogUtils by the accessors that log.
     */
    public static final String TAG = "DeviceConfigData";
    /**
     * Lazily created single instance; it is assigned only inside the synchronized initialize and
     * is read without locking by getInstance.
     */
    private static DeviceConfigData sInstance;
    /**
     * Handle to the preference file, set once in the constructor and used by every accessor
     * afterwards.
     */
    private SharedPreferences mSharedPreferences = null;

    /**
     * Private, so instances come only from initialize; the Context is used only to open the
     * preference file and is not kept in a field.
     */
    private DeviceConfigData(Context context) {
        mSharedPreferences = context
                .getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
    }

    /**
     * Register/initialize the application data required for the ESFlow.
     */
    public static synchronized void initialize(Context context) {
        // The null check runs under the class lock, so concurrent first calls create just one
        // instance, and later calls with a different Context are ignored.
        if (sInstance == null) {
            sInstance = new DeviceConfigData(context);
        }
    }

    public static DeviceConfigData getInstance() {
        // Unsynchronized check; when nothing has called initialize yet, the UCCMainApp instance
        // supplies the Context, so callers need not initialize first.
        if (sInstance == null) {
            initialize(UCCMainApp.getInstance());
        }
        return sInstance;
    }

    public String getIAMProfileRequestUrl() {
        // Returns "" when no URL has been stored, so callers have to treat an empty string as
        // unset.
        return mSharedPreferences.getString(ConfigDataMember.IAM_PROFILE_REQUEST_URL, "");
    }

    public void setIAMProfileRequestUrl(String iAMProfileRequestUrl) {
        // Each setter opens its own Editor for one key; apply updates the in-memory values at once
        // and writes to disk in the background, so a get that follows already sees the new value.
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.IAM_PROFILE_REQUEST_URL, iAMProfileRequestUrl);
        mSharedPreferencesEditor.apply();
    }

    public boolean isSwitchToDM() {
        // false until setSwitchToDM stores a value.
        return mSharedPreferences.getBoolean(ConfigDataMember.SWITCH_TO_DM, false);
    }

    public void setSwitchToDM(boolean switchDM) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(ConfigDataMember.SWITCH_TO_DM, switchDM);
        mSharedPreferencesEditor.apply();
    }

    public int getRetryHG() {
        // Integer settings without a stored value read as 0 here and in the two sES getters below.
        return mSharedPreferences.getInt(ConfigDataMember.RETRY_HG, 0);
    }

    public void setRetryHG(int retryHG) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.RETRY_HG, retryHG);
        mSharedPreferencesEditor.apply();
    }

    public int getsESRetryAttempts() {
        return mSharedPreferences.getInt(ConfigDataMember.SES_RETRY_ATTEMPTS, 0);
    }

    public void setsESRetryAttempts(int seSRetryAttempts) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.SES_RETRY_ATTEMPTS, seSRetryAttempts);
        mSharedPreferencesEditor.apply();
    }

    public int getsESRetryTimer() {
        return mSharedPreferences.getInt(ConfigDataMember.SES_RETRY_TIMER, 0);
    }

    public void setsESRetryTimer(int seSRetryTimer) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.SES_RETRY_TIMER, seSRetryTimer);
        mSharedPreferencesEditor.apply();
    }

    public boolean isVoipPush() {
        return mSharedPreferences.getBoolean(ConfigDataMember.VOIP_PUSH, false);
    }

    public void setVoipPush(boolean VoIPPush) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(ConfigDataMember.VOIP_PUSH, VoIPPush);
        mSharedPreferencesEditor.apply();
    }

    public String getVoipServiceName() {
        return mSharedPreferences.getString(ConfigDataMember.VOIP_SERVICE_NAME, "");
    }

    public void setVoipServiceName(String VoIPService) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.VOIP_SERVICE_NAME, VoIPService);
        mSharedPreferencesEditor.apply();
    }

    public String getConnectivityManagerMCServiceName() {
        // This and the other service-name getters return "" when nothing has been stored.
        return mSharedPreferences.getString(ConfigDataMember.CONNECTIVITY_MANAGER_MC_SERVICE_NAME, "");
    }

    public void setConnectivityManagerMCServiceName(String connectivityManagerMCService) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CONNECTIVITY_MANAGER_MC_SERVICE_NAME, connectivityManagerMCService);
        mSharedPreferencesEditor.apply();
    }

    public String getConnectivityManagerMPTServiceName() {
        return mSharedPreferences.getString(ConfigDataMember.CONNECTIVITY_MANAGER_MTP_SERVICE_NAME, "");
    }

    public void setConnectivityManagerMPTServiceName(String connectivityManagerMPTService) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CONNECTIVITY_MANAGER_MTP_SERVICE_NAME, connectivityManagerMPTService);
        mSharedPreferencesEditor.apply();
    }

    public String getVoWIFIMSServiceName() {
        return mSharedPreferences.getString(ConfigDataMember.VOWIFI_MS_SERVICE_NAME, "");
    }

    public void setVoWIFIMSServiceName(String voWIFIMS) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.VOWIFI_MS_SERVICE_NAME, voWIFIMS);
        mSharedPreferencesEditor.apply();
    }

    public String getVoWIFIMPTServiceName() {
        return mSharedPreferences.getString(ConfigDataMember.VOWIFI_MPT_SERVICE_NAME, "");
    }

    public void setVoWIFIMPTServiceName(String voWIFIMPTService) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.VOWIFI_MPT_SERVICE_NAME, voWIFIMPTService);
        mSharedPreferencesEditor.apply();
    }

    public int getVoipTimer() {
        // This and the other timer getters default to 0 and return the stored int unchanged, with
        // no unit conversion.
        return mSharedPreferences.getInt(ConfigDataMember.VOIP_TIMER, 0);
    }

    public void setVoipTimer(int voipTimer) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.VOIP_TIMER, voipTimer);
        mSharedPreferencesEditor.apply();
    }

    public int getConnectivityManagerMPTTimer() {
        return mSharedPreferences.getInt(ConfigDataMember.CONNECTIVITY_MANAGER_MTP_TIMER, 0);
    }

    public void setConnectivityManagerMPTTimer(int connectivityManagerMPTTimer) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.CONNECTIVITY_MANAGER_MTP_TIMER, connectivityManagerMPTTimer);
        mSharedPreferencesEditor.apply();
    }

    public int getVoWIFIMPTTimer() {
        return mSharedPreferences.getInt(ConfigDataMember.VOWIFI_MPT_TIMER, 0);
    }

    public void setVoWIFIMPTTimer(int voWIFIMPTTimer) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.VOWIFI_MPT_TIMER, voWIFIMPTTimer);
        mSharedPreferencesEditor.apply();
    }

    public String getConnectivityManagerMPTClientId() {
        return "com.valsaro.digits";
    }

    public void setConnectivityManagerMPTClientId(String clientId) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CONNECTIVITY_MANAGER_MTP_CLIENT_ID, clientId);
        mSharedPreferencesEditor.apply();
    }

    public String getVoWIFIMPTclientID() {
        return mSharedPreferences.getString(ConfigDataMember.VOWIFI_MPT_CLIENT_ID, "");
    }

    public void setVoWIFIMPTclientID(String VoWIFIMPTclientID) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.VOWIFI_MPT_CLIENT_ID, VoWIFIMPTclientID);
        mSharedPreferencesEditor.apply();
    }

    public String getCnsMWWakeupUrl() {
        // Unlike most string getters here, this falls back to a fixed URL rather than "" when
        // unset.
        return mSharedPreferences.getString(ConfigDataMember.CNSMW_WAKE_UP_URL, "https://p3.stg.sip.carrier.example/dn/wakeup");
    }

    public void setCnsMWWakeupUrl(String CnsMWWakeupUrl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CNSMW_WAKE_UP_URL, CnsMWWakeupUrl);
        mSharedPreferencesEditor.apply();
    }

    public int getCnsMWPostRetryCount() {
        return mSharedPreferences.getInt(ConfigDataMember.CNSMW_POST_RETRY_COUNT, 0);
    }

    public void setCnsMWPostRetryCount(int CnsMWPostRetryCount) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.CNSMW_POST_RETRY_COUNT, CnsMWPostRetryCount);
        mSharedPreferencesEditor.apply();
    }


    /**
     * Falls back to 3 when unset; the value is returned as stored, with no unit conversion.
     */
    public int getWRGGenericFqdnRetryDelay() {
        return mSharedPreferences.getInt(ConfigDataMember.WRG_GENERICFQDN_RETRY_DELAY, 3);
    }

    public void setWRGGenericFqdnRetryDelay(int wrgGenericFqdnRetryDelay) {
        FileLogUtils.i(TAG, "setWRGGenericFqdnRetryDelay delay:" + wrgGenericFqdnRetryDelay);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.WRG_GENERICFQDN_RETRY_DELAY, wrgGenericFqdnRetryDelay);
        mSharedPreferencesEditor.apply();
    }

    public String getCsModeMessagingService() {
        return mSharedPreferences.getString(ConfigDataMember.CS_MODE_MESSAGING_SERVICE, "");
    }

    public void setCsModeMessagingService(String csModeMessagingService) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CS_MODE_MESSAGING_SERVICE, csModeMessagingService);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackFAQLink() {
        // Falls back to FAQ_URL; the feedback getters below follow the same pattern with their own
        // constant, except the terms-and-conditions getter, whose fallback is "".
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_FAQ_LINK, FAQ_URL);
    }

    /**
     * The fallback applies only to an absent key: storing "" here makes the getter return ""
     * rather than FAQ_URL.
     */
    public void setFeedbackFAQLink(String feedbackFAQLink) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_FAQ_LINK, feedbackFAQLink);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackSupportLink() {
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_SUPPORT_LINK, SUPPORT_URL);
    }

    public void setFeedbackSupportLink(String feedbackSupportLink) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_SUPPORT_LINK, feedbackSupportLink);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackPrivacyUrl() {
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_PRIVACY_URL_LINK, PRIVACY_URL);
    }

    public void setFeedbackPrivacyUrl(String feedbackPrivacyUrl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_PRIVACY_URL_LINK, feedbackPrivacyUrl);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackPrivacyCenterUrl() {
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_PRIVACY_CENTER_URL_LINK, PRIVACY_CENTER_URL);
    }

    public void setFeedbackPrivacyCenterUrl(String feedbackPrivacyCenterUrl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_PRIVACY_CENTER_URL_LINK, feedbackPrivacyCenterUrl);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackDoNotSellPersonalInformationUrl() {
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_DNSPIURL_LINK, DNS_URL);
    }

    public void setFeedbackDoNotSellPersonalInformationUrl(String feedbackPrivacyDNSPIUrl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_DNSPIURL_LINK, feedbackPrivacyDNSPIUrl);
        mSharedPreferencesEditor.apply();
    }

    public String getFeedbackTermsAndConditionsUrl() {
        return mSharedPreferences.getString(ConfigDataMember.FEEDBACK_TACURL_LINK, "");
    }

    public void setFeedbackTermsAndConditionsUrl(String feedbackPrivacyTACUrl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.FEEDBACK_TACURL_LINK, feedbackPrivacyTACUrl);
        mSharedPreferencesEditor.apply();
    }

    public int getBulkDeleteLimit() {
        // 0 when unset.
        return mSharedPreferences.getInt(ConfigDataMember.BULK_DELETE_LIMIT, 0);
    }

    public void setBulkDeleteLimit(int bulkDeleteLimit) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.BULK_DELETE_LIMIT, bulkDeleteLimit);
        mSharedPreferencesEditor.apply();
    }

    public boolean getIMRNErrorCallOnDM() {
        // Uses a literal key instead of a ConfigDataMember constant, so the string must match the
        // one in setIMRNErrorCallOnDM exactly; false when unset.
        return mSharedPreferences.getBoolean("com.norlerel.android.phone20.ESModuleImpl.CALL_ON_DM", false);
    }

    public void setIMRNErrorCallOnDM(boolean callDm) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean("com.norlerel.android.phone20.ESModuleImpl.CALL_ON_DM", callDm);
        mSharedPreferencesEditor.apply();
    }

    public int getIMRNRetryCount() {
        // Same literal-key pattern as the call-on-DM flag, with 0 as the default retry count;
        // setIMRNRetryCount must use the identical string.
        return mSharedPreferences.getInt("com.norlerel.android.phone20.ESModuleImpl.RETRY_ON_CM", 0);
    }

    public void setIMRNRetryCount(int retry) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt("com.norlerel.android.phone20.ESModuleImpl.RETRY_ON_CM", retry);
        mSharedPreferencesEditor.apply();
    }

    public String getErrorString(String errorKey) {
        // The caller's key is used verbatim in the shared file, so it shares one namespace with
        // every named setting; "" when absent.
        return mSharedPreferences.getString(errorKey, "");
    }

    public void setErrorString(String errorKey, String errorValue) {
        // No prefix is added, so a key equal to one of the ConfigDataMember strings would
        // overwrite that setting.
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(errorKey, errorValue);
        mSharedPreferencesEditor.apply();
    }

    public boolean getShowLoginIntro() {
        // Defaults to true, so the intro counts as due until false has been stored.
        return mSharedPreferences.getBoolean(DeviceConfigData.ConfigDataMember.SHOW_LOGIN_INTRO, true);
    }

    public void setShowLoginIntro(boolean showLoginIntro) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(DeviceConfigData.ConfigDataMember.SHOW_LOGIN_INTRO, showLoginIntro);
        mSharedPreferencesEditor.apply();
    }

    public long getDeviceConfigRefreshTime() {
        // When unset, the current clock time is returned, so an unstored refresh time reads as
        // "now" and can differ between calls.
        return mSharedPreferences.getLong(ConfigDataMember.DEVICE_CONFIG_REFRESH_TIME, System.currentTimeMillis());
    }

    public void setDeviceConfigRefreshTime(long deviceConfigRefreshTime) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.DEVICE_CONFIG_REFRESH_TIME, deviceConfigRefreshTime);
        mSharedPreferencesEditor.apply();
    }

    public long getDeviceConfigRetryTime() {
        // 0L when unset.
        return mSharedPreferences.getLong(ConfigDataMember.DEVICE_CONFIG_PERIODIC_REFRESH_TIME, 0L);
    }

    public void setDeviceConfigRetryTime(long deviceConfigPeriodicRefreshTime) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.DEVICE_CONFIG_PERIODIC_REFRESH_TIME, deviceConfigPeriodicRefreshTime);
        mSharedPreferencesEditor.apply();
    }

    public int getLocalConfigVersion() {
        // Stored under a LocalConfig key rather than a ConfigDataMember key, in the same
        // preference file; 0 when unset.
        int localDeviceConfigVersion = mSharedPreferences.getInt(LocalConfig.LOCAL_CONFIG_VERSION, 0);
        FileLogUtils.d(TAG, " Get local device config version " + localDeviceConfigVersion);
        return localDeviceConfigVersion;
    }

    public void setLocalConfigVersion(int localDeviceConfigVersion) {
        FileLogUtils.d(TAG, " Set local device config version " + localDeviceConfigVersion);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(LocalConfig.LOCAL_CONFIG_VERSION, localDeviceConfigVersion);
        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded; the result is ignored. This and the other commit-based setters block until
        // the write is done, unlike the apply-based ones.
        mSharedPreferencesEditor.commit();
    }

    public float getDeviceConfigVersion() {
        // Returns -1.0f when nothing is stored; the float is returned as stored.
        float deviceConfigVersion = mSharedPreferences.getFloat(ConfigDataMember.DEVICE_CONFIG_VERSION, -1);
        FileLogUtils.d(TAG, " Get device config version " + deviceConfigVersion);
        return deviceConfigVersion;
    }

    public void setDeviceConfigVersion(float deviceConfigVersion) {
        FileLogUtils.d(TAG, " Set device config version " + deviceConfigVersion);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putFloat(ConfigDataMember.DEVICE_CONFIG_VERSION, deviceConfigVersion);
        mSharedPreferencesEditor.commit();
    }

    public String getCustomerCarePhoneNumber() {
        // "" when unset.
        String customerCarePhoneNumber = mSharedPreferences.getString(ConfigDataMember.CUSTOMER_CARE_PHONE_NUMBER, "");
        FileLogUtils.d(TAG, " getCustomerCarePhoneNumber" + customerCarePhoneNumber);
        return customerCarePhoneNumber;
    }

    public void setCustomerCarePhoneNumber(String customerCarePhoneNumber) {
        FileLogUtils.d(TAG, " Set device config customerCarePhoneNumber " + customerCarePhoneNumber);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.CUSTOMER_CARE_PHONE_NUMBER, customerCarePhoneNumber);
        mSharedPreferencesEditor.commit();
    }

    public void setInlineErrorBodyText(String inlineErrorkey, String inlineErrorBodyText) {
        FileLogUtils.d(TAG, " Set Inline Error body text " + inlineErrorBodyText);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        // The stored key is INLINE_ERROR_TEXT with the caller's key appended directly, with no
        // separator, e.g. "E1" is stored as "inline_Error_textE1"; getInlineErrorBodyText must be
        // given the same key.
        mSharedPreferencesEditor.putString(ConfigDataMember.INLINE_ERROR_TEXT + inlineErrorkey, inlineErrorBodyText);
        mSharedPreferencesEditor.commit();
    }

    public String getInlineErrorBodyText(String inlineErrorKey) {
        // Rebuilds the same prefixed key as setInlineErrorBodyText; "" when nothing was stored for
        // it.
        String inlineErrorBodyText = mSharedPreferences.getString(ConfigDataMember.INLINE_ERROR_TEXT + inlineErrorKey, "");
        FileLogUtils.d(TAG, " Get Inline Error body text " + inlineErrorBodyText);
        return inlineErrorBodyText;
    }

    public void setToastMessageBodyText(String toastMessageKey, String toastMessageBodyText) {
        FileLogUtils.d(TAG, " Set toast message body text " + toastMessageBodyText);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        // Same prefix scheme with TOAST_MESSAGE_TEXT, e.g. the key "T1" becomes "toast_messageT1".
        mSharedPreferencesEditor.putString(ConfigDataMember.TOAST_MESSAGE_TEXT + toastMessageKey, toastMessageBodyText);
        mSharedPreferencesEditor.commit();
    }

    public String getToastMessageBodyText(String toastMessageKey) {
        String toastMessageBodyText = mSharedPreferences.getString(ConfigDataMember.TOAST_MESSAGE_TEXT + toastMessageKey, "");
        FileLogUtils.d(TAG, " Get toast message body text " + toastMessageBodyText);
        return toastMessageBodyText;
    }

    public void setModalMessages(String modeMessageKey, DeviceConfigMessagesModel deviceConfigMessagesModel) {
        // The model is turned into a JSON string with the shared Gson instance, since
        // SharedPreferences holds only primitives, strings and string sets.
        Gson gson = GsonUtils.getGsonInstance();
        FileLogUtils.d(TAG, " Set model message object " + deviceConfigMessagesModel);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        // The key is MODEL_MESSAGE_TEXT plus the caller's key, e.g. "M1" becomes
        // "modal_messageM1".
        mSharedPreferencesEditor.putString(ConfigDataMember.MODEL_MESSAGE_TEXT + modeMessageKey, gson.toJson(deviceConfigMessagesModel));
        mSharedPreferencesEditor.commit();
    }

    public DeviceConfigMessagesModel getModalMessage(String modeMessageKey) {
        // Default null, unlike the other string getters, so an absent entry can be told apart from
        // a stored one.
        String deviceConfigModelData = mSharedPreferences.getString(ConfigDataMember.MODEL_MESSAGE_TEXT + modeMessageKey, null);
        FileLogUtils.d(TAG, " Get model message object " + deviceConfigModelData);
        // Returns null without calling Gson when nothing was stored under this key.
        if (deviceConfigModelData == null) {
            return null;
        }
        Gson gson = GsonUtils.getGsonInstance();
        // Parses the JSON written by setModalMessages into a new DeviceConfigMessagesModel; each
        // call returns a fresh object, so changes to it are not saved unless passed back to
        // setModalMessages.
        return gson.fromJson(deviceConfigModelData, DeviceConfigMessagesModel.class);
    }

    public int getWRGRequestTimeout() {
        // 1 when unset, stored under a LocalConfig key; the SES timeout below follows the same
        // pattern.
        return mSharedPreferences.getInt(LocalConfig.WRG_REQ_TIMEOUT, 1);
    }

    public void setWRGRequestTimeout(int time) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(LocalConfig.WRG_REQ_TIMEOUT, time);
        mSharedPreferencesEditor.commit();
    }

    public int getSESRequestTimeout() {
        return mSharedPreferences.getInt(LocalConfig.SES_REQ_TIMEOUT, 1);
    }

    public void setSESRequestTimeout(int time) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(LocalConfig.SES_REQ_TIMEOUT, time);
        mSharedPreferencesEditor.commit();
    }

    public long getPeriodSyncTimer() {
        // 300 when unset; returned as stored.
        return mSharedPreferences.getLong(ConfigDataMember.DELTA_PERIODIC_SYNC_SECONDS, 300);
    }

    /**
     * Stored with putLong; the getter reads it with getLong, and SharedPreferences throws
     * ClassCastException if the same key holds another type.
     */
    public void setPeriodSyncTimer(long interval) {
        FileLogUtils.d(TAG, "DeltaSync: setPeriodSyncTimer " + interval);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.DELTA_PERIODIC_SYNC_SECONDS, interval);
        mSharedPreferencesEditor.apply();
    }

    public void setPreferenceValue(String key, String value) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(key, value);
        // Synchronous commit; the caller's key is used verbatim, like setErrorString, and
        // getPreferenceValue returns "" for a key never written.
        mSharedPreferencesEditor.commit();
    }

    public String getPreferenceValue(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public int getSingleDeleteLimit() {
        // 10 when unset.
        return mSharedPreferences.getInt(ConfigDataMember.SINGLE_DELETE_LIMIT, 10);
    }

    public void setSingleDeleteLimit(int singleDeleteLimit) {
        FileLogUtils.d(TAG, "setSingleDeleteLimit " + singleDeleteLimit);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.SINGLE_DELETE_LIMIT, singleDeleteLimit);
        mSharedPreferencesEditor.commit();
    }

    public int getChatParticipantLimit() {
        // 20 when unset.
        int chatParticipantLimit = mSharedPreferences.getInt(ConfigDataMember.CHAT_PARTICIPANT_LIMIT, 20);
        FileLogUtils.d(TAG, "getChatParticipantLimit:: limit: " + chatParticipantLimit);
        return chatParticipantLimit;
    }

    public void setChatParticipantLimit(int chatParticipantLimit) {
        FileLogUtils.d(TAG, "setChatParticipantLimit:: limit: " + chatParticipantLimit);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.CHAT_PARTICIPANT_LIMIT, chatParticipantLimit);
        mSharedPreferencesEditor.apply();
    }

    public int getFileSizeLimit() {
        // 10 when unset; the log labels the value in MB, and it is returned unconverted.
        int fileSizeLimit = mSharedPreferences.getInt(ConfigDataMember.FILE_SIZE_LIMIT, 10);
        FileLogUtils.d(TAG, "getFileSizeLimit:: limit: " + fileSizeLimit + "MB");
        return fileSizeLimit;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        FileLogUtils.d(TAG, "setFileSizeLimit:: limit: " + fileSizeLimit + "MB");
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.FILE_SIZE_LIMIT, fileSizeLimit);
        mSharedPreferencesEditor.apply();
    }

    public ArraySet<String> getSupportedLegacyFileTypes() {
        // Copies into a fresh ArraySet because the set returned by getStringSet must not be
        // modified; the copy can be changed freely. When the key is unset,
        // FileUtils.getDefaultValidFileType supplies the set that is copied.
        ArraySet fileType = new ArraySet();
        fileType.addAll(mSharedPreferences.getStringSet(ConfigDataMember.SUPPORTED_LEGACY_FILE_TYPES, FileUtils.getDefaultValidFileType()));
        FileLogUtils.d(TAG, "getSupportedLegacyFileTypes:: types: " + fileType.toString());
        return fileType;
    }

    /**
     * The given set replaces the stored one rather than being merged into it. A null set throws
     * NullPointerException at the log line, before apply, so nothing is saved.
     */
    public void setSupportedLegacyFileTypes(Set<String> fileType) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putStringSet(ConfigDataMember.SUPPORTED_LEGACY_FILE_TYPES, fileType);
        FileLogUtils.d(TAG, "setSupportedLegacyFileTypes:: types: " + fileType.toString());
        mSharedPreferencesEditor.apply();
    }

    public ArraySet<String> getSupportedRCSDeltaFileTypes() {
        ArraySet types = new ArraySet();
        // Same copy-on-read as the legacy types, but the fallback is an empty set.
        types.addAll(mSharedPreferences.getStringSet(ConfigDataMember.SUPPORTED_RCS_DELTA_FILE_TYPES, new ArraySet<String>()));
        FileLogUtils.d(TAG, "getSupportedRCSDeltaFileTypes:: types: " + types.toString());
        return types;
    }

    public void setSupportedRCSDeltaFileTypes(Set<String> fileType) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putStringSet(ConfigDataMember.SUPPORTED_RCS_DELTA_FILE_TYPES, fileType);
        FileLogUtils.d(TAG, "setSupportedRCSDeltaFileTypes:: types: " + fileType.toString());
        mSharedPreferencesEditor.apply();
    }

    public ArraySet<String> getSupportedUP1DeltaFileTypes() {
        ArraySet types = new ArraySet();
        types.addAll(mSharedPreferences.getStringSet(ConfigDataMember.SUPPORTED_UP1_DELTA_FILE_TYPES, new ArraySet<String>()));
        FileLogUtils.d(TAG, "getSupportedUP1DeltaFileTypes:: types: " + types.toString());
        // Returns a second copy of the already-copied set, so the result shares nothing with the
        // stored set or the local one.
        return new ArraySet(types);
    }

    public void setSupportedUP1DeltaFileTypes(Set<String> fileType) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putStringSet(ConfigDataMember.SUPPORTED_UP1_DELTA_FILE_TYPES, fileType);
        FileLogUtils.d(TAG, "setSupportedUP1DeltaFileTypes:: types: " + fileType.toString());
        mSharedPreferencesEditor.apply();
    }

    public long getmStorePurgeTimeforChatMessage() {
        // The stored number is multiplied by 1000; with the seven-day default of 604,800 this
        // returns 604,800,000. The multiply is done in long, so large values do not wrap as int
        // would.
        long chatTtlinMilis = (mSharedPreferences.getLong(ConfigDataMember.CHAT_TTL, ConfigDefaultValues.CHAT_TTL_DEFAULT)) * 1000;
        FileLogUtils.d(TAG, "getmStorePurgeTimeforChatMessage:: time: " + chatTtlinMilis);
        return chatTtlinMilis;
    }

    /**
     * Stores the argument unchanged; the getter multiplies whatever is stored here by 1000 when
     * reading, e.g. 604,800 comes back as 604,800,000.
     */
    public void setmStorePurgeTimeforChatMessage(long chatTtlinMilis) {
        FileLogUtils.d(TAG, "setmStorePurgeTimeforChatMessage:: time: " + chatTtlinMilis);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.CHAT_TTL, chatTtlinMilis);
        mSharedPreferencesEditor.apply();
    }

    public long getmStorePurgeTimeforFtMessage() {
        // The three-day default, 259,200, is read back as 259,200,000.
        long fileTTLinMilis = (mSharedPreferences.getLong(ConfigDataMember.FILE_TTL, ConfigDefaultValues.FILE_TTL_DEFAULT)) * 1000;
        FileLogUtils.d(TAG, "getmStorePurgeTimeforFtMessage:: time: " + fileTTLinMilis);
        return fileTTLinMilis;
    }

    public void setmStorePurgeTimeforFtMessage(long fileTTL) {
        FileLogUtils.d(TAG, "setmStorePurgeTimeforFTMessage:: time: " + fileTTL);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.FILE_TTL, fileTTL);
        mSharedPreferencesEditor.apply();
    }

    public long getmStorePurgeTimeforVM() {
        // The sixty-day default, 5,184,000, gives 5,184,000,000, beyond the int range; the long
        // arithmetic keeps it exact.
        long vmTTLinMilis = (mSharedPreferences.getLong(ConfigDataMember.VM_TTL, ConfigDefaultValues.VM_TTL_DEFAULT)) * 1000;
        FileLogUtils.d(TAG, "getmStorePurgeTimeforVM:: time: " + vmTTLinMilis);
        return vmTTLinMilis;
    }

    public void setmStorePurgeTimeforVM(long vmTTL) {
        FileLogUtils.d(TAG, "setmStorePurgeTimeforVM:: time: " + vmTTL);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.VM_TTL, vmTTL);
        mSharedPreferencesEditor.apply();
    }

    public long getmStorePurgeTimeforCallLog() {
        // The seven-day default, 604,800, is read back as 604,800,000.
        long callLogTTLinMilis = (mSharedPreferences.getLong(ConfigDataMember.CALL_LOG_TTL, ConfigDefaultValues.CALL_LOG_TTL_DEFAULT)) * 1000;
        FileLogUtils.d(TAG, "getmStorePurgeTimeforCallLog:: time: " + callLogTTLinMilis);
        return callLogTTLinMilis;
    }

    public void setmStorePurgeTimeforCallLog(long callLogTTL) {
        FileLogUtils.d(TAG, "setmStorePurgeTimeforCallLog:: time: " + callLogTTL);
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.CALL_LOG_TTL, callLogTTL);
        mSharedPreferencesEditor.apply();
    }

    public long getPushTokenTTL() {
        // Unlike the purge-time getters, returned without multiplying; the default is 150 days in
        // seconds, 12,960,000, computed in int and widened to long.
        long mPushTokenTTL = mSharedPreferences.getLong(ConfigDataMember.PUSH_TOKEN_TTL, ConfigDefaultValues.PUSH_TOKEN_TTL_DEFAULT);
        return mPushTokenTTL;
    }

    /**
     * Stores the value as given; the getter applies no unit conversion.
     */
    public void setPushTokenTTL(long pushTokenTTL) {
        Editor mSharedPreferencesditor = mSharedPreferences.edit();
        mSharedPreferencesditor.putLong(ConfigDataMember.PUSH_TOKEN_TTL, pushTokenTTL);
        mSharedPreferencesditor.apply();
    }

    public String getEncryptionKey() {
        // Falls back to ConfigDefaultValues.LOG_ENCRYPTION_KEY when no key has been stored.
        String logEncryptionKey = mSharedPreferences.getString(ConfigDataMember.LOG_ENCRYPTION_KEY, ConfigDefaultValues.LOG_ENCRYPTION_KEY);
        return logEncryptionKey;
    }

    public void setLogEncryptionKey(String logEncryption) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.LOG_ENCRYPTION_KEY, logEncryption);
        mSharedPreferencesEditor.apply();
    }

    public boolean getShareLogsEnabled() {
        // true when unset, taken from ConfigDefaultValues.SEND_LOGS_ENABLED.
        boolean sendLogsEnabled = mSharedPreferences.getBoolean(ConfigDataMember.SEND_LOGS_ENABLED, ConfigDefaultValues.SEND_LOGS_ENABLED);
        return sendLogsEnabled;
    }

    public void setShareLogsEnabled(boolean enableShareLog) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(ConfigDataMember.SEND_LOGS_ENABLED, enableShareLog);
        mSharedPreferencesEditor.apply();
    }



    /**
     * Stored as a long; getMSISDNTimer returns it unconverted.
     */
    public void setMSISDNTimer(long MSISDNTimer) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.GET_MSISDN_TIMER, MSISDNTimer);
        mSharedPreferencesEditor.apply();
    }

    public long getMSISDNTimer() {
        // The default is one day in seconds, 86,400; returned unconverted.
        long MSISDNTimer = mSharedPreferences.getLong(ConfigDataMember.GET_MSISDN_TIMER, ConfigDefaultValues.GET_MSISDN_TIMER_DEFAULT);
        FileLogUtils.d(TAG, "getMSISDNTimer:: time: " + MSISDNTimer);
        return MSISDNTimer;
    }

    public boolean getSDP_UnifiedPlan() {
        // false when unset.
        final boolean unifiedPlan = mSharedPreferences.getBoolean(ConfigDataMember.SDP_UNIFIED_PLAN, false);
        FileLogUtils.d(TAG, "Get SDP Unified Plan: " + unifiedPlan);
        return unifiedPlan;
    }

    public void setSDP_UnifiedPlan(final boolean unifiedPlan) {
        FileLogUtils.d(TAG, "Set SDP Unified Plan: " + unifiedPlan);
        final Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(ConfigDataMember.SDP_UNIFIED_PLAN, unifiedPlan);
        mSharedPreferencesEditor.apply();
        // Besides storing the flag, the value is also set on the account from AuthManager; when it
        // has no current account, the three-argument getAccount is called with the UCCMainApp
        // instance.
        AuthManager authManager = AuthManager.getInstance();
        Account account = authManager.getAccount();
        if (account == null) {
            account = authManager.getAccount(null, null, UCCMainApp.getInstance());
        }
        account.setUnifiedSDP(unifiedPlan);
    }

    public boolean getIsMaapChatbotEnabled() {
        // Fallback is ConfigDefaultValues.MAAP_CHATBOT_SUPPORT, which is false.
        boolean bot = mSharedPreferences.getBoolean(ConfigDataMember.IS_MAAP_CHATBOTS_ENABLED, ConfigDefaultValues.MAAP_CHATBOT_SUPPORT);
        return bot;
    }

    public void setIsMaapChatbotEnabled(boolean botEnable) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(ConfigDataMember.IS_MAAP_CHATBOTS_ENABLED, botEnable);
        mSharedPreferencesEditor.apply();
    }

    /**
     * Takes a boxed Long, so a null argument throws NullPointerException when unboxed for putLong
     * and nothing is stored. The value is kept in hours; the getter converts it.
     */
    public void setCapabilityRefreshTime(Long cdRefreshHrs) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.CD_REFRESH_HRS, cdRefreshHrs);
        FileLogUtils.d(TAG, "setCapabilityRefreshTime:: time: " + cdRefreshHrs);
        mSharedPreferencesEditor.apply();
    }

    public long getCapabilityRefreshTime() {
        // Hours become milliseconds as hours * 3600 * 1000; the default 24 gives 86,400,000. The
        // stored value is a long, so the arithmetic is done in long.
        long cdRefreshHrs = (mSharedPreferences.getLong(ConfigDataMember.CD_REFRESH_HRS, 24)) * 3600 * 1000;
        FileLogUtils.d(TAG, "getCapabilityRefreshTime:: time: " + cdRefreshHrs);
        return cdRefreshHrs;
    }

    /**
     * A null argument throws NullPointerException on unboxing, as with setCapabilityRefreshTime;
     * the value is kept in seconds.
     */
    public void setCapabilityResponseTimeout(Long cdResponseWait) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putLong(ConfigDataMember.CD_RESPONSE_WAIT, cdResponseWait);
        FileLogUtils.d(TAG, "setCapabilityResponseTimeout:: time: " + cdResponseWait);
        mSharedPreferencesEditor.apply();
    }

    public long getCapabilityResponseTimeout() {
        // Seconds become milliseconds by multiplying by 1000; the default 3 gives 3000.
        long cdResponseWaitinSec = (mSharedPreferences.getLong(ConfigDataMember.CD_RESPONSE_WAIT, 3)) * 1000;
        FileLogUtils.d(TAG, "getCapabilityResponseTimeout:: time: " + cdResponseWaitinSec);
        return cdResponseWaitinSec;
    }

    public void setMaxUPFileSize(int maxFileSize) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putInt(ConfigDataMember.UP_MAX_FILE_SIZE, maxFileSize);
        FileLogUtils.d(TAG, "setMaxUPFileSize:: time: " + maxFileSize);
        mSharedPreferencesEditor.apply();
    }

    public int getMaxUPFileSizeLimit() {
        // 100 when unset; returned without unit conversion.
        int upMaxFileSize = (mSharedPreferences.getInt(ConfigDataMember.UP_MAX_FILE_SIZE, 100));
        FileLogUtils.d(TAG, "getMaxUPFileSizeLimit:: size: " + upMaxFileSize);
        return upMaxFileSize;
    }

    /**
     * Sets Wsg url.
     */
    public void setWsgFQDN(String wsgURl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.WSG_FQDN_URL, wsgURl);
        FileLogUtils.d(TAG, "setWsgFQDN:: " + wsgURl);
        mSharedPreferencesEditor.apply();
    }

    /**
     * Returns Wsg url.
     */
    public String getWsgFQDN() {
        // Falls back to ConfigDefaultValues.WSGFQDNUrl when nothing has been stored.
        String wsgURl = mSharedPreferences.getString(ConfigDataMember.WSG_FQDN_URL, ConfigDefaultValues.WSGFQDNUrl);
        FileLogUtils.d(TAG, "getWsgFQDN:: " + wsgURl);
        return wsgURl;
    }

    /**
     * Sets MStore url.
     */
    public void setMStoreFQDN(String mStoreURl) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.MSTORE_FQDN_URL, mStoreURl);
        FileLogUtils.d(TAG, "setMStoreFQDN:: " + mStoreURl);
        mSharedPreferencesEditor.apply();
    }

    /**
     * Returns MStore url.
     */
    public String getMStoreFQDN() {
        String mStoreURl = "https://ue.fcs.mstore.msg.carrier.example:443";
        FileLogUtils.d(TAG, "getMStoreFQDN:: " + mStoreURl);
        return mStoreURl;
    }

    /**
     * Sets HEC prod url
     */
    public void setMintHECUrlProd(String mintHECUrlProd) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.MINT_HEC_URL_PROD, mintHECUrlProd);
        FileLogUtils.d(TAG, "setMintHECUrlProd:: " + mintHECUrlProd);
        mSharedPreferencesEditor.apply();
    }

    /**
     * Returns Prod HEC url.
     */
    public String getMintHECUrlProd() {
        // Falls back to ConfigDefaultValues.MINT_HEC_URL_PROD when nothing has been stored.
        String mintHECUrlProd = mSharedPreferences.getString(ConfigDataMember.MINT_HEC_URL_PROD, ConfigDefaultValues.MINT_HEC_URL_PROD);
        FileLogUtils.d(TAG, "getMintHECUrlProd:: " + mintHECUrlProd);
        return mintHECUrlProd;
    }

    /**
     * Sets HEC prod token
     */
    public void setMintHECTokenProd(String mintHECTokenProd) {
        Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(ConfigDataMember.MINT_HEC_TOKEN_PROD, mintHECTokenProd);
        // Logs only the call, not the token value.
        FileLogUtils.d(TAG, "setMintHECTokenProd");
        mSharedPreferencesEditor.apply();
    }

    /**
     * Returns prod HEC token.
     */
    public String getMintHECTokenProd() {
        // Fallback comes from ConfigDefaultValues; as in the setter, the value itself is not
        // logged.
        String mintHECTokenProd = mSharedPreferences.getString(ConfigDataMember.MINT_HEC_TOKEN_PROD, ConfigDefaultValues.MINT_HEC_TOKEN_PROD);
        FileLogUtils.d(TAG, "getMintHECTokenProd");
        return mintHECTokenProd;
    }

    /**
     * Keys of the DMS configuration values and message texts.
     */
    public interface DMSConfigValues {
        /**
         * Each string equals its own constant name, e.g. AAL01_Body holds "AAL01_Body"; the
         * interface is public, so code outside this package can use these names.
         */
        String AAL01_Body = "AAL01_Body";
        String AAL01_Header = "AAL01_Header";
        String AAL02_Body = "AAL02_Body";
        String AAL02_Header = "AAL02_Header";
        String AAL03_Body = "AAL03_Body";
        String AAL03_Header = "AAL03_Header";
        String AAL04_Body = "AAL04_Body";
        String AAL04_Header = "AAL04_Header";
        String DMS_API_ACMS_TIMEOUT = "DMS_API_ACMS_TIMEOUT";
        String DMS_API_DEFAULT_TIMEOUT = "DMS_API_DEFAULT_TIMEOUT";
        String DMS_API_IAM = "DMS_API_IAM";
        String DMS_API_WSG = "DMS_API_WSG";
        String DMS_GET_STATUS_REFRESH_INTERVAL = "DMS_GET_STATUS_REFRESH_INTERVAL";
        String DMS_NOTIFICATION_DEFAULT_TIMEOUT = "DMS_NOTIFICATION_DEFAULT_TIMEOUT";
        String DMS_NOTIFICATION_GET_STATUS_TIMEOUT = "DMS_NOTIFICATION_GET_STATUS_TIMEOUT";
        String DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT = "DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT";
        String LM01_Header = "LM01_Header";
    }

    /**
     * Device config keys that will be available for the specific client.
     */
    interface ConfigDataMember {
        /**
         * Fields are implicitly public static final, but the interface itself is package-private,
         * so only code in this package can name these keys; other code reaches the values through
         * this class's accessors.
         */
        String DATA_MODE_MESSAGING_SERVICE = "data_mode_messaging_service";
        String DATA_MODE_VOICE_SERVICE = "data_mode_voice_service";
        String CS_MODE_MESSAGING_SERVICE = "cs_mode_messaging_service";
        String CS_MODE_VOICE_SERVICE = "cs_mode_voice_service";
        String CONNECTIVITY_MANAGER_MC_SERVICE_NAME = "connectivity_manager_mc_service_name";
        String CONNECTIVITY_MANAGER_MTP_SERVICE_NAME = "connectivity_manager_mtp_service_name";
        String VOWIFI_MS_SERVICE_NAME = "vowifi_ms_service_name";
        String VOWIFI_MPT_SERVICE_NAME = "vowifi_mpt_service_name";
        String CHAT_PARTICIPANT_LIMIT = "chat_participant_limit";
        String DEVICE_CONFIG_REFRESH_TIME = "device_config_retry_time";
        String DEVICE_CONFIG_PERIODIC_REFRESH_TIME = "device_config_refresh_time";
        String LOG_ENCRYPTION_KEY = "log_encryption_key";
        String SEND_LOGS_ENABLED = "send_logs_enabled";
        /**
         * INLINE_ERROR_TEXT, MODEL_MESSAGE_TEXT and TOAST_MESSAGE_TEXT are prefixes, not full
         * keys; the accessors append a caller's key to them.
         */
        String INLINE_ERROR_TEXT = "inline_Error_text";
        /**
         * The getters for these four TTL keys multiply the stored number by 1000 before returning
         * it.
         */
        String CHAT_TTL = "chat_ttl";
        String FILE_TTL = "file_ttl";
        String VM_TTL = "vm_ttl";
        String CALL_LOG_TTL = "call_log_ttl";
        String MODEL_MESSAGE_TEXT = "modal_message";
        String TOAST_MESSAGE_TEXT = "toast_message";
        String CUSTOMER_CARE_PHONE_NUMBER = "customer_care_phone_number";
        String SHOW_LOGIN_INTRO = "show_login_intro";
        String DELTA_PERIODIC_SYNC_SECONDS = "delta_periodic_sync_seconds";
        String SINGLE_DELETE_LIMIT = "single_delete_limit";
        String FILE_SIZE_LIMIT = "file_size_limit";
        /**
         * These three keys hold string sets, read with getStringSet and written with putStringSet.
         */
        String SUPPORTED_LEGACY_FILE_TYPES = "supported_legacy_file_types";
        String SUPPORTED_RCS_DELTA_FILE_TYPES = "supported_rcs_delta_file_types";
        String SUPPORTED_UP1_DELTA_FILE_TYPES = "supported_up1_deltafile_types";
        String PUSH_TOKEN_TTL = "push_token_ttl";
        String GET_MSISDN_TIMER = "get_msisdn_timer";
        String IAM_PROFILE_REQUEST_URL = "iam_profile_request_url";
        String RETRY_HG = "retry_hg";
        String SES_RETRY_ATTEMPTS = "ses_rRetry_attempts";
        String SES_RETRY_TIMER = "ses_retry_timer";
        String SWITCH_TO_DM = "switch_to_dm";
        String VOIP_PUSH = "voip_push";
        String VOIP_SERVICE_NAME = "voip_service_name";
        String VOIP_TIMER = "voip_timer";
        String VOWIFI_MPT_TIMER = "vowifi_mpt_timer";
        String CNSMW_WAKE_UP_URL = "cnsmw_wake_up_url";
        String CNSMW_POST_RETRY_COUNT = "cnsmw_post_retry_count";
        String BULK_DELETE_LIMIT = "bulk_delete_limit";
        String FEEDBACK_FAQ_LINK = "feedback_faq_link";
        String FEEDBACK_SUPPORT_LINK = "feedback_support_link";
        String FEEDBACK_PRIVACY_URL_LINK = "feedback_privacy_url_link";
        String FEEDBACK_PRIVACY_CENTER_URL_LINK = "feedback_privacycenter_url_link";
        String FEEDBACK_DNSPIURL_LINK = "feedback_dnspiurl_link";
        String FEEDBACK_TACURL_LINK = "feedback_tacurl_link";
        String SDP_UNIFIED_PLAN = "sdp_unified_plan";
        /**
         * CD_REFRESH_HRS is kept in hours and CD_RESPONSE_WAIT in seconds; their getters convert
         * both to milliseconds.
         */
        String CD_REFRESH_HRS = "cd_refresh_hrs";
        String CD_RESPONSE_WAIT = "cd_response_wait";
        String UP_MAX_FILE_SIZE = "up_max_file_size";
        String WRG_GENERICFQDN_RETRY_DELAY = "wrg_genericfqdn_retry_delay";
        String WSG_FQDN_URL = "wsg_fqdn_url";
        String MSTORE_FQDN_URL = "mstore_fqdn_url";
        /**
         * Boolean, indicates whether MaaP chatbots are enabled.
         */
        String IS_MAAP_CHATBOTS_ENABLED = "is_maap_chatbot_enabled";
        String VOWIFI_MPT_CLIENT_ID = "vowifi_mpt_client_id";
        String CONNECTIVITY_MANAGER_MTP_CLIENT_ID = "connectivity_manager_mpt_client_id";
        String CONNECTIVITY_MANAGER_MTP_TIMER = "connectivity_manager_mpt_timer";
        /**
         * Held as a float through getFloat and putFloat; reading this key with another getter type
         * throws ClassCastException.
         */
        String DEVICE_CONFIG_VERSION = "device_config_version";
        //LOG
        String MINT_HEC_URL_PROD = "mint_hec_url_prod";
        String MINT_HEC_TOKEN_PROD = "mint_hec_token_prod";
    }

    /**
     * Contains the switch keys used for local configuration
     *
     */
    public interface LocalConfig {
        /**
         * Public, unlike ConfigDataMember; in this class only LOCAL_CONFIG_VERSION,
         * WRG_REQ_TIMEOUT and SES_REQ_TIMEOUT are used as preference keys.
         */
        String DELIMITER = ":";
        String LOCAL_CONFIG_VERSION = "local_config_version";
        String ACTION_REGISTER = "REGISTER";
        String ACTION_RETRY = "RETRY";
        String ACTION_RECOVER = "RECOVER";
        String ACTION_LOGOUT = "LOGOUT";
        String ACTION_INFO_POPUP = "INFO_POPUP";
        String ACTION_RESELECT_NODE = "RESELECT_NODE";
        String ACTION_NORETRY = "NORETRY";
        public static final String KEY_CAPABILITY_SOURCE = "capability_source";
        String KEY_GET_LINES = "get_lines";
        String KEY_RACM_SESSION = "racm_session";
        String KEY_RACM_SESSIONID = "racm_sessionid";
        String KEY_RACM_REGISTRATION = "racm_registration";
        String KEY_RACM_REGISTRATIONID = "racm_registrationid";
        String KEY_CALL_END_REASON = "call_end_reason_code";
        String KEY_NETWORK_FAILED_MSG = "network_failed_msg";
        String KEY_SERVICE_ACTIVATION = "service_activation";
        String KEY_NOTIFICATION = "notification";
        String KEY_NOTIFICATION_CHANNEL = "notification_channel";
        String KEY_REG_SRV = "reg_srv";
        String KEY_RENEW_SIT_TOKEN = "RENEW_SIT_TOKEN";
        String KEY_RETRY = "RETRY";
        String KEY_POST = "POST";
        String KEY_GET = "GET";
        String KEY_PUT = "PUT";
        String KEY_DELETE = "DELETE";
        String KEY_SERVICE_UPDATE = "service_update";
        String KEY_DEVICE_ONBOARDING = "device_onboarding";
        String KEY_SERVICE_DEACTIVATION = "service_deactivation";
        String KEY_DEVICE_LOGOUT = "device_logout";
        String KEY_RENEW_SIT = "renew_sit";
        String KEY_PROFILE_QUERY = "iam_profile_query";
        String KEY_REFRESH_DEVICE_CONFIG = "refresh_device_config";
        String KEY_ES_LOCATION_STATUS = "es_location_status";
        String OPERATION_DELIMITER = "_";
        String KEY_ES_TOKEN_REFRESH = "token_refresh";
        String KEY_NOTIFICATION_CHANNELID ="notification_channelid";
        String KEY_REGISTERED_DEVICES = "registered_devices";
        String KEY_UPDATE_LINE_PUSH_TOKEN = "update_push_token";
        //WebSocket
        String KEY_CHAT = "chat";
        String KEY_MSTORE_WSG = "mstore_wsg";
        /**
         * Keys for data flow
         */
        String KEY_PAB_PCC = "pab_pcc";
        String KEY_PAB_AB = "pab_ab";
        String KEY_PAB_SINGLE_AB = "pab_single_ab";
        /**
         * WRG Constants
         */
        String WRG_REQ_TIMEOUT = "wrg_req_timeout";
        String SES_REQ_TIMEOUT = "ses_req_timeout";
    }

    /**
     * Interface which contains the default value of some of the configuration
     */
    interface ConfigDefaultValues {
        /* Default value for the mstore FQDN Url*/
        String MSTOREFQDNUrl = "https://ue.fcs.mstore.msg.carrier.example:443";
        /* Default value for the wsg FQDN Url*/
        String WSGFQDNUrl = "https://wsg.carrier.example:443";
        /*it defines time to purge the chat messages at DB in seconds.*/
        long CHAT_TTL_DEFAULT = ((long) 7 * 24 * 60 * 60);
        /**
         * Default time to purge ft messages at DB
         */
        long FILE_TTL_DEFAULT = ((long) 3 * 24 * 60 * 60);
        /**
         * Default value for  VM store purge time from DB
         */
        long VM_TTL_DEFAULT = ((long) 60 * 24 * 60 * 60);
        /**
         * Default value for  call log  store purge time from DB
         */
        long CALL_LOG_TTL_DEFAULT = ((long) 7 * 24 * 60 * 60);
        /**
         * Default value for encryption key
         */
        String LOG_ENCRYPTION_KEY = "YOUR_LOG_ENCRYPTION_KEY";
        /**
         * Default value for LOG sharing enable param
         */
        boolean SEND_LOGS_ENABLED = true;
        /* Default value for maap chatbot support*/
        boolean MAAP_CHATBOT_SUPPORT = false;
        /**
         * Push token TTL
         */
        long PUSH_TOKEN_TTL_DEFAULT = 150 * 24 * 60 * 60;
        /**
         * Default value for get line api msisdn timer
         */
        long GET_MSISDN_TIMER_DEFAULT = ((long) 24 * 60 * 60);
        //Log
        /**
         * Default value for HEC prod url
         */
        String MINT_HEC_URL_PROD = "https://splk-hec.carrier.example:8088/services/collector/mint";
        /**
         * Default value for HEC Token to authenticate to splunk HTTP event collector
         */
        String MINT_HEC_TOKEN_PROD = "YOUR_HEC_TOKEN";
        /**
         * Package-private like the rest of ConfigDefaultValues, so only code in this package can
         * read these flags; no accessor in this class stores or reads them.
         */
        boolean CM_FALLBACK_SUPPORT = false;
        boolean ADR11_TELECOM_FW_SUPPORT = false;
    }
}
