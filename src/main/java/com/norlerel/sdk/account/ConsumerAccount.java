/*
 * Concrete Account that keeps its state in the inherited protected fields and installs the
 * consumer variants of all seven service helpers. Each ordinary constructor first runs the
 * matching base constructor, which creates the StateContext and WebSocketInfo, and then creates
 * new helper objects. As a result, every such instance owns its own helpers. Most accessors read
 * or write one base field directly, but prxIp and fParam are discarded. CREATOR rebuilds accounts
 * through the Parcel constructor, which restores only the parceled fields and leaves the helpers
 * null. setUnifiedSDP also writes a static Configuration flag that every account shares.
 */
package com.norlerel.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.config.configObjects.UserInfo;
import com.norlerel.sdk.config.configUtils.ConsumerUtils;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sync.SyncUtils;

import java.util.List;

public class ConsumerAccount extends Account implements Parcelable {

    private final String TAG = ConsumerAccount.class.getSimpleName();


    /**
     * The base constructor runs first, so the helpers are installed on an object whose context and
     * socket info already exist.
     */
    public ConsumerAccount()
    {
        super();

        // Only the config helper's class is imported. The other six classes share the simple name
        // ConsumerUtils and live in different packages, so each one must be fully qualified.
        configUtils = new ConsumerUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.ConsumerUtils();
        subUtils =  new com.norlerel.sdk.sub.subUtils.ConsumerUtils();
        syncUtils =  new com.norlerel.sdk.sync.syncUtils.ConsumerUtils();
        callUtils =  new com.norlerel.sdk.call.callUtils.ConsumerUtils();
        msgUtils =  new com.norlerel.sdk.msg.msgUtils.ConsumerUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.ConsumerUtils();


    }

    /**
     * Repeats the same seven helper assignments. Any change to the helper set must be made in all
     * three ordinary constructors.
     */
    public ConsumerAccount(String userAgent, String accessToken, String gatewayUrl)
    {
        super(userAgent, accessToken, gatewayUrl);

        configUtils = new ConsumerUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.ConsumerUtils();
        subUtils =  new com.norlerel.sdk.sub.subUtils.ConsumerUtils();
        syncUtils =  new com.norlerel.sdk.sync.syncUtils.ConsumerUtils();
        callUtils =  new com.norlerel.sdk.call.callUtils.ConsumerUtils();
        msgUtils =  new com.norlerel.sdk.msg.msgUtils.ConsumerUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.ConsumerUtils();



    }



    /**
     * Passes the persist and line strings to the base constructor, which logs them and stores them
     * for getChannelInformation and getLineInformation.
     */
    public ConsumerAccount(String sessionId, String clientId, String userAgent, String accessToken, String gatewayUrl, String persistInformation, String lineInformation)
    {
        super(sessionId, clientId, userAgent, accessToken, gatewayUrl, persistInformation, lineInformation);

        configUtils = new ConsumerUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.ConsumerUtils();
        subUtils =  new com.norlerel.sdk.sub.subUtils.ConsumerUtils();
        syncUtils =  new com.norlerel.sdk.sync.syncUtils.ConsumerUtils();
        callUtils =  new com.norlerel.sdk.call.callUtils.ConsumerUtils();
        msgUtils =  new com.norlerel.sdk.msg.msgUtils.ConsumerUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.ConsumerUtils();

    }

    /**
     * Installs no helpers, so every get...Utils call on a restored account returns null until a
     * setter assigns one.
     */
    public ConsumerAccount(Parcel in) {
        super(in);
    }

    /**
     * Declared as Creator of Account, so callers receive the base type. newArray returns an
     * Account array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new ConsumerAccount(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };


    // Overridden accessors
    public String getSessionId() { return mSessionId; }
    /**
     * Plain field accessors: each getter returns the inherited field as stored, and each setter
     * overwrites it, including with null.
     */
    public void setSessionId(String sessionId) { mSessionId = sessionId; }

    public String getClientId() { return mClientId; }
    public void setClientId(String clientId) { mClientId = clientId; }

    public String getUserAgent() { return mUserAgent; }
    public void setUserAgent(String userAgent) { mUserAgent = userAgent; }

    public String getGatewayUrl() { return gatewayUrl; }
    public void setGatewayUrl(String url) { gatewayUrl = url; }

    public String getmStoreUrl() { return mStoreUrl; }
    public void setmStoreUrl(String url) { mStoreUrl = url; }


    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String token) { refreshToken = token; }

    /**
     * The access token is parceled; the refresh token above is not, so it comes back null after a
     * Parcel round trip.
     */
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String token) { accessToken = token; }

    public String getResourceURL() { return resourceURL; }
    public void setResourceURL(String resourceURL) { this.resourceURL = resourceURL; }

    public String getPushToken() { return pushToken; }
    public void setPushToken(String token) { pushToken = token; }

    public String getDeviceUUID() { return deviceUUID; }
    public void setDeviceUUID(String UUID) { deviceUUID = UUID; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }

    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public String getStatus() { return status; }
    public void setStatus(String status) {this.status = status; }

    public String getClientIP() { return clientIP; }
    public void setClientIP(String clientIP) { this.clientIP = clientIP; }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * account's list.
     */
    public List<LineInfo> getLineInfos() { return lineInfos; }
    public void setLineInfos(List<LineInfo> lineInfos) {this.lineInfos = lineInfos; }

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) {this.userInfo = userInfo; }

    /**
     * The constructors create a WebSocketInfo, but the setter can replace it with null. On a
     * Parcel-restored instance this returns null.
     */
    public WebSocketInfo getWebSocketInfo() { return webSocketInfo; }
    public void setWebSocketInfo(WebSocketInfo webSocketInfo) {this.webSocketInfo = webSocketInfo; }

    public String getDeviceConfigQueryParms() { return deviceConfigQueryParms;}
    public void setDeviceConfigQueryParms(String queryParms) {
        this.deviceConfigQueryParms = queryParms;
    }

    /**
     * Swapping a helper affects only this account. Setting null removes that service's helper
     * entirely.
     */
    public ConfigUtils getConfigUtils() { return configUtils; };
    public void setConfigUtils(ConfigUtils utils) {
        this.configUtils = utils;
    };

    public RegUtils getRegUtils() { return regUtils; };
    public void setRegUtils(RegUtils utils) {
        this.regUtils = utils;
    };

    public SubUtils getSubUtils() { return subUtils; };
    public void setSubUtils(SubUtils utils) {
        this.subUtils = utils;
    };

    public SyncUtils getSyncUtils() { return syncUtils; };
    public void setSyncUtils(SyncUtils utils) {
        this.syncUtils = utils;
    };

    public CallUtils getCallUtils() { return callUtils; };
    public void setCallUtils(CallUtils utils) {
        this.callUtils = utils;
    };

    public MsgUtils getMsgUtils() { return msgUtils;};
    public void setMsgUtils(MsgUtils utils) {
        this.msgUtils = utils;
    };

    public FTUtils getFTUtils() { return ftUtils;};
    public void setFTUtils(FTUtils utils) {
        this.ftUtils = utils;
    };


    /**
     * Never assigned by any constructor, so it stays null until this setter is called.
     */
    public WebSocketManager getWebSocketManager() { return webSocketManager;};
    public void setWebSocketManager(WebSocketManager manager) {
        this.webSocketManager = manager;
    };


    public String getLineInformation() { return lineInformation;         }
    public void setLineInformation(String lineInfo) { lineInformation = lineInfo;          }

    /**
     * Returns persistInformation, the value set by setPersistInformation or by the seven-argument
     * constructor.
     */
    public String getChannelInformation() { return persistInformation;}
    public void setPersistInformation(String persistAccessToken) { persistInformation = persistAccessToken;}

    public String getPnsContextOid() { return pnsContextOid;}
    public void setPnsContextOid(String pnsContextOid) { this.pnsContextOid = pnsContextOid;}

    // Not supported for consumer accounts: the value is neither stored nor returned.
    public String getPrxIp() { return null;}
    public void setPrxIp(String prxIp) { }

    // user settings
    public boolean getDndEnabled() { return dndEnabled;}
    /**
     * Neither dndEnabled nor userProfileChange is parceled, so both revert to false after a Parcel
     * round trip.
     */
    public void setDndEnabled(boolean enabled) { dndEnabled = enabled;}

    public boolean getUserProfileChange() { return userProfileChange;}
    public void setUserProfileChange(boolean userProfileChange) { this.userProfileChange = userProfileChange;}

    public String getClientVersionHeader() { return clientVersionHeader; }
    public void setClientVersionHeader(String value) { this.clientVersionHeader = value; }

    /**
     * Both this value and the client version header are parceled, so they survive a round trip.
     */
    public String getUniqueSessionNumber() { return uniqueSessionNumber; }
    public void setUniqueSessionNumber(String value) { this.uniqueSessionNumber = value; }

    public RegModeInfo getRegModeInfo() { return this.regModeInfo; }
    public void setRegModeInfo(RegModeInfo regModeInfo) { this.regModeInfo = regModeInfo; }

    // Not supported for consumer accounts: the value is neither stored nor returned.
    public String getfParam() { return null; }
    public void setfParam(String val) { }

    public UCCProfile getProfileInfo() { return this.profileInfo; }
    public void setProfileInfo(UCCProfile uccProfile) { this.profileInfo = uccProfile; }

    /**
     * Replaces the base version, which always answers false, so the value given to the inherited
     * setCallPNSInit is actually reported. It defaults to false.
     */
    public boolean isCallPNSInit()
    {
        return this.callPNSInit;
    }

    /**
     * Reads the instance field, not the static Configuration flag. The two can differ after
     * another account calls setUnifiedSDP.
     */
    public boolean isUnifiedSDP()
    {
        return this.unifiedSDP;
    }

    public void setUnifiedSDP(boolean unified)
    {
        this.unifiedSDP = unified;
        // The static flag is shared by all accounts, so the most recent call on any account
        // decides its value.
        Configuration.UNIFIED_SDP_SEMANTICS = unified;;
    }



}
