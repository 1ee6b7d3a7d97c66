/*
 * Keeps the SDK's state for one run in a single lazily created instance that is never stored, from
 * the environment and client to the user, not-me session values and many boolean flags. Callers
 * read and write it through plain getters and setters with no checks or locking, so a value set by
 * one caller stays visible to every other until it is overwritten. configServiceEnabled joins the
 * current environment and client into a key and reads that key's configuration from
 * ConfigurationPref. It then answers from the configuration's featureconfig object, with no result
 * cached between calls.
 */
package com.valsaro.commonssdk.models;

import com.talradex.APIGuard;
import com.valsaro.commonssdk.prefs.ConfigurationPref;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The state of the SDK for this run: who signs in, where, and how far the flows have gone.
 * Nothing here is stored.
 */
public class RunTimeVariables {

    /**
     * Names the object inside a stored configuration that holds one boolean per ConfigService
     * constant name.
     */
    private static final String FEATURE_CONFIG = "featureconfig";

    /**
     * Created on the first getInstance call and never reset here. Only its creation is
     * synchronized; the field accessors below are not.
     */
    private static RunTimeVariables instance;
    /**
     * environment and clientId start empty rather than null because configServiceEnabled
     * lower-cases both. After a null is set, that call throws NullPointerException.
     */
    private String environment = "";
    private String language = "en";
    private String clientId = "";
    private String transId = "";
    private String sdkVersion = "";
    /**
     * popTokenTTL and datRefreshRate are 0 until set.
     */
    private int popTokenTTL;
    /**
     * Starts as an empty mutable map. getOauthParams hands out this same map, so a caller that
     * changes it changes the shared state.
     */
    private Map<String, String> oauthParams = new HashMap<>();
    private String displayType;
    private String userId;
    /**
     * Each run starts signed out until setLogin changes it.
     */
    private LoginState login = LoginState.LOGGED_OUT;
    /**
     * Like oauthParams, getAllowedCarriers returns the live list rather than a copy.
     */
    private List<String> allowedCarriers = new ArrayList<>();
    private String fcmId;
    private String encodeDevicePublicKey;
    private String storedDatRemReport;
    private String fallBackLoginMessage;
    private String notMeUserId;
    private String notMeSessionId;
    private String notMeSessionTtl;
    private String notMeAccessToken;
    private String dorroTroDeviceId;
    private String netAuthPriority;
    private int datRefreshRate;
    /**
     * All of these booleans start false, the Java default, since none has an initializer.
     */
    private boolean authCode;
    private boolean accessToken;
    private boolean silentLogin;
    private boolean notMeUser;
    private boolean configServiceCalled;
    private boolean rnRConfigTextHint;
    private boolean webFlowToolbarCloseIconClicked;
    private boolean fromForgotPassword;
    private boolean fromNal;
    private boolean fromLogout;
    private boolean bioRegistered;
    private boolean spinnerBackgroundClear;
    private boolean keepMeLogin;
    private boolean canShowBioAuthenticationAfterLogout;
    private boolean agentInitialized;
    /**
     * Null until setApiGuard is called, so getApiGuard can return null.
     */
    private APIGuard apiGuard;

    private RunTimeVariables() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance. Every later
     * call still takes the class lock before returning.
     */
    public static synchronized RunTimeVariables getInstance() {
        if (instance == null) {
            instance = new RunTimeVariables();
        }
        return instance;
    }

    /**
     * Whether the feature is on in the configuration that the config service returned for this
     * environment and client, stored under "environment_clientid" in lower case. A feature missing
     * from it, or no configuration, is off.
     */
    public boolean configServiceEnabled(ConfigService configService) {
        // For example, environment "Prod" and client id "MyApp" give the key "prod_myapp". Case is
        // folded with the default locale, so a locale with its own case rules, such as Turkish for
        // the letter I, can give a different key.
        String key = environment.toLowerCase(Locale.getDefault()) + "_" + clientId.toLowerCase(Locale.getDefault());
        // The null default marks that nothing is stored for this environment and client pair.
        String config = ConfigurationPref.getInstance().readString(key, null);
        // With no configuration, or an empty one, every feature is off.
        if (config == null || config.isEmpty()) {
            return false;
        }
        try {
            // optJSONObject gives null when featureconfig is missing or is not an object. That
            // turns every feature off instead of throwing.
            JSONObject features = new JSONObject(config).optJSONObject(FEATURE_CONFIG);
            // The lookup uses the enum constant's name, so a renamed constant reads as off until
            // the stored key matches. For example, {"featureconfig":{"SIGN_UP":true}} gives true
            // for SIGN_UP and false for SHAPE. A value that is neither a boolean nor the string
            // true or false also counts as off.
            return features != null && features.optBoolean(configService.name(), false);
        } catch (JSONException e) {
            // Only parsing malformed stored text throws here. The error is logged and the feature
            // is reported off.
            AsdkLog.e(e);
            return false;
        }
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * A new environment or client id changes which stored configuration the next
     * configServiceEnabled call reads.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getPopTokenTTL() {
        return popTokenTTL;
    }

    public void setPopTokenTTL(int popTokenTTL) {
        this.popTokenTTL = popTokenTTL;
    }

    public Map<String, String> getOauthParams() {
        return oauthParams;
    }

    public void setOauthParams(Map<String, String> oauthParams) {
        this.oauthParams = oauthParams;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LoginState getLogin() {
        return login;
    }

    public void setLogin(LoginState login) {
        this.login = login;
    }

    public List<String> getAllowedCarriers() {
        return allowedCarriers;
    }

    public void setAllowedCarriers(List<String> allowedCarriers) {
        this.allowedCarriers = allowedCarriers;
    }

    public String getFcmId() {
        return fcmId;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public String getEncodeDevicePublicKey() {
        return encodeDevicePublicKey;
    }

    public void setEncodeDevicePublicKey(String encodeDevicePublicKey) {
        this.encodeDevicePublicKey = encodeDevicePublicKey;
    }

    public String getStoredDatRemReport() {
        return storedDatRemReport;
    }

    public void setStoredDatRemReport(String storedDatRemReport) {
        this.storedDatRemReport = storedDatRemReport;
    }

    public String getFallBackLoginMessage() {
        return fallBackLoginMessage;
    }

    public void setFallBackLoginMessage(String fallBackLoginMessage) {
        this.fallBackLoginMessage = fallBackLoginMessage;
    }

    public String getNotMeUserId() {
        return notMeUserId;
    }

    public void setNotMeUserId(String notMeUserId) {
        this.notMeUserId = notMeUserId;
    }

    public String getNotMeSessionId() {
        return notMeSessionId;
    }

    public void setNotMeSessionId(String notMeSessionId) {
        this.notMeSessionId = notMeSessionId;
    }

    public String getNotMeSessionTtl() {
        return notMeSessionTtl;
    }

    public void setNotMeSessionTtl(String notMeSessionTtl) {
        this.notMeSessionTtl = notMeSessionTtl;
    }

    public String getNotMeAccessToken() {
        return notMeAccessToken;
    }

    public void setNotMeAccessToken(String notMeAccessToken) {
        this.notMeAccessToken = notMeAccessToken;
    }

    public String getDorroTroDeviceId() {
        return dorroTroDeviceId;
    }

    public void setDorroTroDeviceId(String dorroTroDeviceId) {
        this.dorroTroDeviceId = dorroTroDeviceId;
    }

    public String getNetAuthPriority() {
        return netAuthPriority;
    }

    public void setNetAuthPriority(String netAuthPriority) {
        this.netAuthPriority = netAuthPriority;
    }

    public int getDatRefreshRate() {
        return datRefreshRate;
    }

    public void setDatRefreshRate(int datRefreshRate) {
        this.datRefreshRate = datRefreshRate;
    }

    public boolean isAuthCode() {
        return authCode;
    }

    public void setAuthCode(boolean authCode) {
        this.authCode = authCode;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public void setAccessToken(boolean accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    public boolean isNotMeUser() {
        return notMeUser;
    }

    public void setNotMeUser(boolean notMeUser) {
        this.notMeUser = notMeUser;
    }

    public boolean isConfigServiceCalled() {
        return configServiceCalled;
    }

    public void setConfigServiceCalled(boolean configServiceCalled) {
        this.configServiceCalled = configServiceCalled;
    }

    public boolean isRnRConfigTextHint() {
        return rnRConfigTextHint;
    }

    public void setRnRConfigTextHint(boolean rnRConfigTextHint) {
        this.rnRConfigTextHint = rnRConfigTextHint;
    }

    public boolean isWebFlowToolbarCloseIconClicked() {
        return webFlowToolbarCloseIconClicked;
    }

    public void setWebFlowToolbarCloseIconClicked(boolean webFlowToolbarCloseIconClicked) {
        this.webFlowToolbarCloseIconClicked = webFlowToolbarCloseIconClicked;
    }

    public boolean isFromForgotPassword() {
        return fromForgotPassword;
    }

    public void setFromForgotPassword(boolean fromForgotPassword) {
        this.fromForgotPassword = fromForgotPassword;
    }

    public boolean isFromNal() {
        return fromNal;
    }

    public void setFromNal(boolean fromNal) {
        this.fromNal = fromNal;
    }

    public boolean isFromLogout() {
        return fromLogout;
    }

    public void setFromLogout(boolean fromLogout) {
        this.fromLogout = fromLogout;
    }

    public boolean isBioRegistered() {
        return bioRegistered;
    }

    public void setBioRegistered(boolean bioRegistered) {
        this.bioRegistered = bioRegistered;
    }

    public boolean isSpinnerBackgroundClear() {
        return spinnerBackgroundClear;
    }

    public void setSpinnerBackgroundClear(boolean spinnerBackgroundClear) {
        this.spinnerBackgroundClear = spinnerBackgroundClear;
    }

    public boolean isKeepMeLogin() {
        return keepMeLogin;
    }

    public void setKeepMeLogin(boolean keepMeLogin) {
        this.keepMeLogin = keepMeLogin;
    }

    public boolean isCanShowBioAuthenticationAfterLogout() {
        return canShowBioAuthenticationAfterLogout;
    }

    public void setCanShowBioAuthenticationAfterLogout(boolean canShowBioAuthenticationAfterLogout) {
        this.canShowBioAuthenticationAfterLogout = canShowBioAuthenticationAfterLogout;
    }

    public boolean isAgentInitialized() {
        return agentInitialized;
    }

    public void setAgentInitialized(boolean agentInitialized) {
        this.agentInitialized = agentInitialized;
    }

    /** The bot-defense SDK that decorates the login calls, when the app has set one up. */
    public APIGuard getApiGuard() {
        return apiGuard;
    }

    public void setApiGuard(APIGuard apiGuard) {
        this.apiGuard = apiGuard;
    }
}
