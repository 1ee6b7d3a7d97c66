/*
 * Resolves the endpoints, client ids, device group and device id used at sign-in. Each getter
 * prefers a value persisted through PersistenceManager and otherwise falls back to a class
 * default, a string resource or DeviceConfigData. setTestEnviormentType writes those persisted
 * values from a NetworkConfigModel, or clears them to empty strings for the NONE config, and the
 * getters read them back, so an empty stored value means the fallback is used. Several getters
 * also derive URLs by adding or removing fixed path segments. A small table classifies numeric
 * error codes as terminal or non-terminal, and getInstance lazily creates the shared instance.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.settings.parser.NetworkConfigModel;
import com.valsaro.digits.system.UCCMainApp;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class LoginUtils
{

    //Google
    /**
     * The request code passed to Google Sign in
     */
    public static final int RC_SIGN_IN = 9001;

    /**
     * Public and non-final, so any caller can read or overwrite the STUN host and port at run
     * time; nothing else in this class reads them.
     */
    public static String stun_server_fqdn = "stun.l.google.com";
    public static int stun_server_port = 19302;

    //constants
    //ES
    private static String SESClientId = "YOUR_SES_CLIENT_ID";
    //WRG
    private static String WRGClientId = "YOUR_WRG_CLIENT_ID";
    //other
    private static String IAMFQDNUrl = UCCMainApp.getInstance().getString(R.string.DEF_IAM_SERVER_URL);
    private static String WRGFQDNUrl = "https://wrg.example";
    private static String SESFQDNUrl = "https://ses.example";

    private static final String TAG = LoginUtils.class.getSimpleName();
    public static LoginUtils mLoginUtils = null;
    /**
     * Consulted only by isTerminalError; 403 is the single terminal code.
     */
    private int[] mTerminalErrorCodes = {403};
    /**
     * Codes listed here make isNonTerminalError true; a code in neither array, such as 401, makes
     * isTerminalOrNonTerminalErrorCode return false.
     */
    private int[] mNonTerminalErrorCodes = {500, 504, 408, 480, 503,
                                            400, 404
    };
    private String mSettingsType = "_generic_fqdn";

    private LoginUtils()
    {
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static LoginUtils getInstance()
    {
        if(mLoginUtils == null)
        {
            mLoginUtils = new LoginUtils();
        }
        return mLoginUtils;
    }
    public boolean isOthersTestEnviormentType()
    {
        return true;
    }

    /**
     * The config name is persisted first in both branches, so getTestEnviormentType reflects the
     * last model even when it is NONE. The model and its config name must be non-null, since
     * equals is called on the name. Writing empty strings in the NONE branch makes
     * TextUtils.isEmpty true in each getter below, so each falls back to its built-in default.
     */
    public void setTestEnviormentType(NetworkConfigModel model)
    {
        PersistenceManager.getInstance().setLoginEnviormentType(model.getConfigName());

        if(!model.getConfigName().equals("NONE"))
        {
            String strClientID = model.getSESClientId();
            String strWRGClientID = model.getWRGClientId();
            String wrgURL = model.getWRGUrl();
            String eas3URL = model.getSESUrl();
            String wsgURL = model.getWSGUrl();
            String mStoreURL = model.getMStoreUrl();
            String strIAMURL = model.getIAMUrl();
            String strDeviceGroup = model.getSESDeviceGroupType();

            PersistenceManager.getInstance().setEUISESClientID(strClientID);
            PersistenceManager.getInstance().setEUIWRGClientID(strWRGClientID);
            PersistenceManager.getInstance().setEUIWRGLoginUrl(wrgURL);
            PersistenceManager.getInstance().setEUISESLoginUrl(eas3URL);
            PersistenceManager.getInstance().setEUIWSGLoginUrl(wsgURL);
            PersistenceManager.getInstance().storeMStoreUrl(mStoreURL);
            PersistenceManager.getInstance().storeMStoreUrl(mStoreURL);
            PersistenceManager.getInstance().storeIAMUrl(strIAMURL);
            PersistenceManager.getInstance().storeSESDeviceAuthGroup(strDeviceGroup);
        }
        else
        {
            PersistenceManager.getInstance().setEUISESClientID("");
            PersistenceManager.getInstance().setEUIWRGClientID("");
            PersistenceManager.getInstance().setEUIWRGLoginUrl("");
            PersistenceManager.getInstance().setEUISESLoginUrl("");
            PersistenceManager.getInstance().setEUIWSGLoginUrl("");
            PersistenceManager.getInstance().storeMStoreUrl("");
            PersistenceManager.getInstance().storeMStoreUrl("");
            PersistenceManager.getInstance().storeIAMUrl("");
            PersistenceManager.getInstance().storeSESDeviceAuthGroup("");
        }
    }

    public String getTestEnviormentType()
    {
        return PersistenceManager.getInstance().getLoginEnviormentType();
    }

    public String getWRGFqdnURL()
    {
        String strWRGURL = PersistenceManager.getInstance().getEUIWRGLoginUrl();

        if(!TextUtils.isEmpty(strWRGURL))
        {
            FileLogUtils.i(TAG, "getWRGFqdnURL stored:"+strWRGURL);
            return strWRGURL.replace("/reg_srv", "");
        }

        return WRGFQDNUrl;

    }

    public String getWRGAuthCodeRequestURL()
    {
         return "";
    }

    /**
     * Strips the stored URL the same way as getWRGFqdnURL, but adds a fallback step between the
     * stored WRG URL and the default host.
     */
    public String getWRGURL()
    {
        String strWRGURL = PersistenceManager.getInstance().getEUIWRGLoginUrl();

        if(!TextUtils.isEmpty(strWRGURL))
        {
            FileLogUtils.i(TAG, "getWRGURL stored:"+strWRGURL);
            return strWRGURL.replace("/reg_srv", "");
        }
        // Fall back to the saved custom URL, then to the default host
        if(!TextUtils.isEmpty(PersistenceManager.getInstance().getOthersUrl()))
        {
             return PersistenceManager.getInstance().getOthersUrl();
        }
        return WRGFQDNUrl;
    }

    /**
     * A persisted SES client id wins over the class constant; getClientId below does the same for
     * the WRG client id.
     */
    public String getLoginClientId()
    {
        String strClientId = PersistenceManager.getInstance().getEUISESClientID();

        if(!TextUtils.isEmpty(strClientId))
        {
            FileLogUtils.i(TAG, "getLoginClientId stored:"+strClientId);
            return strClientId;
        }

        return SESClientId;
    }

    public String getClientId()
    {
        String strWRGClientId = PersistenceManager.getInstance().getEUIWRGClientID();

        if(!TextUtils.isEmpty(strWRGClientId))
        {
            FileLogUtils.i(TAG, "getClientId stored:"+strWRGClientId);
            return strWRGClientId;
        }

        return WRGClientId;
    }

    public String getWRGRedirectUrl()
    {
        String strWRGURL = PersistenceManager.getInstance().getEUIWRGLoginUrl();

        if(!TextUtils.isEmpty(strWRGURL))
        {
            FileLogUtils.i(TAG, "getWRGRedirectUrl stored:"+strWRGURL);
            if(strWRGURL.endsWith("/"))
            {
                strWRGURL = strWRGURL + "reg_srv";
            }
            else
            {
                strWRGURL = strWRGURL + "/reg_srv";
            }
            return strWRGURL;
        }

        return WRGFQDNUrl +"/reg_srv";
    }

    public String getEASRedirectUrl()
    {
        String strEASURL = PersistenceManager.getInstance().getEUISESLoginUrl();

    if(!TextUtils.isEmpty(strEASURL))
    {
        FileLogUtils.i(TAG, "getEASRedirectUrl stored:"+strEASURL);

        if(strEASURL.endsWith("/"))
        {
            strEASURL = strEASURL + "oauth2/v1/token";
        }
        else
        {
            strEASURL = strEASURL + "/oauth2/v1/token";
        }

        return strEASURL;
    }

        return SESFQDNUrl + "/oauth2/v1/token";
}

    public String getMsisdnAuthContinueUrl()
    {
        return "";
}

    public String getSESBaseUrl()
    {
        String eas3URl = LoginUtils.getInstance().getEASRedirectUrl();
        if(!TextUtils.isEmpty(eas3URl))
        {
            return eas3URl.replace("oauth2/v1/token", "");
        }
        return UCCMainApp.getInstance().getString(R.string.DEF_ES_SERVER_URL);
    }

    public String getFederatedLoginStartingURL()
    {
        return "";
    }

    public String getIAMUrl()
    {
        String strIAMURL = PersistenceManager.getInstance().getIAMUrl();

        if(!TextUtils.isEmpty(strIAMURL))
        {
            FileLogUtils.i(TAG, "getIAMUrl stored:"+strIAMURL);
            return strIAMURL;
        }

        return IAMFQDNUrl;
    }

    public String getWSGUrl()
    {
        return getWSGHttpURL();
    }

    public String getBIFSignOutURL()
    {
        return "";
    }

    public String getNloginUrl()
    {
        return "";
    }


    /**
     * Returns the device auth group stored by setTestEnviormentType, otherwise the DEF_AUTH_GROUP
     * string resource read through the given context.
     */
    public String getDeviceGroup(Context context)
    {
        String strDeviceGroup = PersistenceManager.getInstance().getSESDeviceAuthGroup();

        if(!TextUtils.isEmpty(strDeviceGroup))
        {
            FileLogUtils.i(TAG, "getDeviceGroup stored:"+strDeviceGroup);
            return strDeviceGroup;
        }

        return context.getString(R.string.DEF_AUTH_GROUP);
    }

    public String getDeviceGroupType()
    {
        return "Group_AT";
    }

    /**
     * Reads the same stored WSG URL as getWSGHttpURL and uses the same DeviceConfigData fallback,
     * so both return the same value for the same stored state.
     */
    public String getPABHttpURL() {

        String strPABURL = PersistenceManager.getInstance().getEUIWSGLoginUrl();

        if(!TextUtils.isEmpty(strPABURL))
        {
            FileLogUtils.i(TAG, "getPABHttpURL stored:"+strPABURL);
            return strPABURL;
        }
        return DeviceConfigData.getInstance().getWsgFQDN();
    }
    public String getWSGHttpURL() {

        String strWSGURL = PersistenceManager.getInstance().getEUIWSGLoginUrl();

        if(!TextUtils.isEmpty(strWSGURL))
        {
            FileLogUtils.i(TAG, "getWSGHttpURL stored:"+strWSGURL);
            return strWSGURL;
        }
        return DeviceConfigData.getInstance().getWsgFQDN();
    }

    public String getContactSearchAuthority()
    {
        return "";
    }


    public String getScheduleConfCreationHttpURL()
    {
        return "";
    }

    public String getUserPreferenceHttpURL()
    {
        return "";
    }

    /**
     * Hashes a fixed prefix plus the Settings.Secure ANDROID_ID into a name-based UUID, so the
     * same ANDROID_ID yields the same urn:uuid: string on every call. The unhashed prefixed string
     * is returned only if UTF-8 encoding is rejected.
     */
    public String getDeviceId(Context context)
    {
        String strDeviceId = "TMO Phone 2.0 App Device id: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            strDeviceId = "urn:uuid:" + UUID.nameUUIDFromBytes(strDeviceId.getBytes("UTF-8")).toString();
        } catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        FileLogUtils.i(TAG, "getDeviceId Generated:"+strDeviceId);
        return strDeviceId;
    }

    /**
     * The file-transfer reference URL comes from the stored mStore URL, otherwise from the mStore
     * FQDN in DeviceConfigData.
     */
    public String getFTReferenceHttpUrl()
    {
        String strMstoreURL = PersistenceManager.getInstance().getMStoreUrl();

        if(!TextUtils.isEmpty(strMstoreURL))
        {
            FileLogUtils.i(TAG, "getFTReferenceHttpUrl strMStoreUrl:"+strMstoreURL);
            return strMstoreURL;
        }

        return DeviceConfigData.getInstance().getMStoreFQDN();
    }

    public String getMStoreNotificationUrl()
    {
        return "";
    }

    public String getMStoreSubscriptionURL()
    {
        return "";
    }

    /**
     * True only when a non-null URL contains all four substrings somewhere in it; neither their
     * order nor whether they appear as real query keys is checked.
     */
    public static boolean isURLRedirectFromFed(String strUrl)
    {
        return strUrl != null && strUrl.contains("client_id") && strUrl.contains("redirect_uri") && strUrl.contains("scope") && strUrl.contains("fed_type");
    }

    public static String getAfterSignInPreparedForGoogleURL(String strPreservedURL, String strAuthCode, String strRedirectURI)
    {
        // Builds the redirect URI with the auth code and the preserved state parameter
        String mTempRedirectURL = null;
        int mStartIndex = strPreservedURL.indexOf("state=");
        int mEndIndex = strPreservedURL.indexOf("&scope=");

        if(mStartIndex > 0 && mStartIndex < strPreservedURL.length() && mEndIndex > mStartIndex && mEndIndex < strPreservedURL.length())
        {
            mTempRedirectURL = strPreservedURL.substring(mStartIndex, mEndIndex);
            mTempRedirectURL = strRedirectURI + "?" + "code=" + strAuthCode + "&" + mTempRedirectURL;
        }

        return mTempRedirectURL;
    }

    private boolean isTerminalError(int errorCode)
    {
        for (int terminalError : mTerminalErrorCodes)
        {
            if (terminalError == errorCode)
            {
                return true;
            }
        }
        return false;
    }
    private boolean isNonTerminalError(int errorCode)
    {
        for (int nonTerminalError : mNonTerminalErrorCodes)
        {
            if (nonTerminalError == errorCode)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * True for any code listed in either array; the result does not tell callers which kind
     * matched.
     */
    public boolean isTerminalOrNonTerminalErrorCode(int errorCode)
    {
        return isTerminalError(errorCode) || isNonTerminalError(errorCode);
    }

    public static int getContactsABFullSyncLimit() {
        return 10;
    }

    /**
     * 24*60*60 evaluates to 86,400, the number of seconds in one day.
     */
    public static long getTimerPABExpiryTimerVal() {
        return 24*60*60;
    }
}
