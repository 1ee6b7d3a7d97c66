package com.valsaro.ras.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the answers of the RAS token services and keeps the session they open in {@link RasPrefs}.
 * A session is valid while its SSO session id is set and its TTL, the date the session ends (for
 * example "Tue, 01 Jul 2025 10:00:00 GMT"), lies ahead of the SDK's trusted time.
 */
public final class Utility {
    private static final String ERROR_DESCRIPTION = "error_description";
    private static final String ACTION = "action";
    private static final String TTL_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private Utility() {
    }

    /**
     * Stores the access token of a successful answer and the session it belongs to. An error
     * answer, or one with an error description, throws the exception of its status code.
     */
    public static AccessTokenResponse parseRasAccessTokenResponse(String userId, String content, int responseCode,
            List<SessionAction> sessionActions, RasPrefs rasPrefs, String datToken) throws ASDKException {
        JSONObject json = checkAnswer(content, responseCode);
        AccessToken accessToken = new JsonUtils().fromAccessTokenJson(content);
        storeSession(rasPrefs, userId, accessToken.getSsoSessionId(), accessToken.getSsoSessionTtl());
        rasPrefs.store(RasPrefs.ACCESS_TOKEN, content);
        AccessTokenResponse response = new AccessTokenResponse(accessToken, new ArrayList<>(sessionActions), json.optString(ACTION, null));
        response.setResponseCode(responseCode);
        return response;
    }

    /** As {@link #parseRasAccessTokenResponse}, for an auth code; its uuid is kept as well. */
    public static AuthCodeResponse parseRasAuthCodeResponse(String userId, String content, int responseCode,
            List<SessionAction> sessionActions, RasPrefs rasPrefs) throws ASDKException {
        JSONObject json = checkAnswer(content, responseCode);
        AuthCode authCode = new JsonUtils().fromAuthJson(content);
        storeSession(rasPrefs, userId, authCode.getSsoSessionId(), authCode.getSsoSessionTtl());
        rasPrefs.store(RasPrefs.AUTH_CODE, content);
        if (!TextUtils.isEmpty(authCode.getUuid())) {
            rasPrefs.store(RasPrefs.UUID, authCode.getUuid());
        }
        AuthCodeResponse response = new AuthCodeResponse(authCode, new ArrayList<>(sessionActions), json.optString(ACTION, null));
        response.setResponseCode(responseCode);
        return response;
    }

    /** As {@link #parseRasAccessTokenResponse}, for the answer a web flow hands back on success, which has no HTTP status. */
    public static AccessTokenResponse parseRasAccessTokenResponse(String userId, String content,
            List<SessionAction> sessionActions, RasPrefs rasPrefs, String datToken) throws ASDKException {
        return parseRasAccessTokenResponse(userId, content, 200, sessionActions, rasPrefs, datToken);
    }

    /** As {@link #parseRasAuthCodeResponse}, for the answer a web flow hands back on success, which has no HTTP status. */
    public static AuthCodeResponse parseRasAuthCodeResponse(String userId, String content,
            List<SessionAction> sessionActions, RasPrefs rasPrefs) throws ASDKException {
        return parseRasAuthCodeResponse(userId, content, 200, sessionActions, rasPrefs);
    }

    /** Forgets the stored tokens and SSO session. */
    public static void clearSession() throws ASDKException {
        RasPrefs rasPrefs = RasPrefs.getInstance();
        rasPrefs.remove(RasPrefs.AUTH_CODE);
        rasPrefs.remove(RasPrefs.ACCESS_TOKEN);
        rasPrefs.remove(RasPrefs.SESSION_ID);
        rasPrefs.remove(RasPrefs.SESSION_TTL);
    }

    /** Whether the stored SSO session is valid. */
    public static boolean isSessionValid(Context context) throws ASDKException {
        RasPrefs rasPrefs = new RasPrefs(context);
        return isSessionValid(rasPrefs.get(RasPrefs.SESSION_ID), rasPrefs.get(RasPrefs.SESSION_TTL));
    }

    public static boolean isSessionValid(String ssoSessionId, String ssoSessionTtl) {
        if (TextUtils.isEmpty(ssoSessionId) || TextUtils.isEmpty(ssoSessionTtl)) {
            return false;
        }
        try {
            return parseTtl(ssoSessionTtl) > NetworkTime.getInstance().getSystemOrCachedTime();
        } catch (ASDKException e) {
            return false;
        }
    }

    /** The seconds left of a session that ends at {@code ssoSessionTtl}, negative once it has ended. */
    public static long sessionExpirationRemaining(Context context, String ssoSessionTtl) throws ASDKException {
        return (parseTtl(ssoSessionTtl) - NetworkTime.getInstance(context).getSystemOrCachedTime()) / 1000;
    }

    private static long parseTtl(String ssoSessionTtl) throws ASDKException {
        try {
            return new SimpleDateFormat(TTL_FORMAT, Locale.US).parse(ssoSessionTtl).getTime();
        } catch (ParseException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "session ttl is not a date");
        }
    }

    private static JSONObject checkAnswer(String content, int responseCode) throws ASDKException {
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "answer is not JSON");
        }
        String errorDescription = json.optString(ERROR_DESCRIPTION, "").trim();
        if (responseCode != 200 || !errorDescription.isEmpty()) {
            ExceptionCode code = ExceptionCode.get(String.valueOf(responseCode));
            if (code == null || responseCode == 200) {
                code = responseCode >= 500 ? ExceptionCode.TMO_ERROR_SERVER_ERROR : ExceptionCode.BAD_REQUEST;
            }
            throw ExceptionHandler.getInstance().getServiceException(code,
                    errorDescription.isEmpty() ? code.getErrorDescription() : errorDescription);
        }
        return json;
    }

    private static void storeSession(RasPrefs rasPrefs, String userId, String ssoSessionId, String ssoSessionTtl)
            throws ASDKException {
        if (!TextUtils.isEmpty(userId)) {
            rasPrefs.store(RasPrefs.USER_ID, userId);
        }
        rasPrefs.store(RasPrefs.SESSION_ID, ssoSessionId == null ? "" : ssoSessionId);
        rasPrefs.store(RasPrefs.SESSION_TTL, ssoSessionTtl == null ? "" : ssoSessionTtl);
    }
}
