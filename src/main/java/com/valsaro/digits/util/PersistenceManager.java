/*
 * Keeps the app's local state in two private SharedPreferences files through one process-wide
 * instance, which initialize creates once from a Context and getInstance then returns, or null
 * before that. Most methods are setter and getter pairs over one key from DataContract, and each
 * getter supplies its own default when the key is absent. Most setters stage the change on the
 * single shared editor and apply it, while a few commit synchronously or open a fresh editor.
 * Structured values are stored as text: profiles and maps as Gson JSON, per-line sync cursors as
 * four comma-separated slots, home countries as a pipe-joined list, and local network configs as a
 * JSON array. The second file is written here only with the signed-in email, which also becomes
 * part of the per-line notification status keys. needSync combines reboot, data-mode and
 * periodic-timer flags with the failure flag and retry counter to decide whether a sync should
 * run.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.settings.parser.NetworkConfigModel;
import com.valsaro.dsdk.sdk.enums.RoleType;
import com.valsaro.environmentsdk.Environment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Objective: This utility is responsible for persisting the items locally.
 */
public class PersistenceManager {
    private final static  String TAG                    = "PersistenceManager";
    /**
     * Set once by initialize and never cleared in this class; getInstance hands it back as is, so
     * any caller that runs before initialize gets null.
     */
    private static PersistenceManager   mInstance                      = null;
    /**
     * Main preference file (REF_NAME), read by almost every getter and the file that mEditor
     * writes to.
     */
    private SharedPreferences mSharedPreference;
    /**
     * Second file (USER_PREF_NAME). In this class it is written only by storeJsonUserProfile and
     * read only by getSignedUserEmail, so testClearAll, which clears the main file, leaves the
     * login email in place.
     */
    private SharedPreferences mUserSharedPreference;
    /**
     * One editor for the main file, created once in the constructor and shared by most setters. An
     * Editor buffers puts until apply or commit, so each setter flushes right after its put, and
     * anything another caller has staged on the same editor in the meantime is flushed with it.
     */
    private SharedPreferences.Editor    mEditor;
    /**
     * The Context passed to the first initialize call, kept for resource lookups in
     * getEmergencyErrorCodeText and getEnvironmentName.
     */
    private Context                     mContext;
    /**
     * Both file names are public, so other code can open the same two files directly by name.
     */
    public  static final String         REF_NAME       = "com.valsaro.digits.UCC_PREF";
    public  static final String         USER_PREF_NAME = "com.valsaro.digits.USER_PREF";
    private static final String         USER_LOGIN_EMAIL = "user_login_email";
    /**
     * Holds only the latest profile-image fetch started by storeUserProfile. A newer call replaces
     * it, so clearDisposable and testGetDisposable see just the most recent one.
     */
    private Disposable mDisposable                      = null;
    /**
     * Key names declared outside DataContract; they are used against the main file in the same way
     * as the DataContract keys.
     */
    public static String APP_VERSION                    = "app_version_no";
    public static String APP_VERSION_DIALOG             = "app_version_dialog";
    public static String DIALER_LINE_ID = "dialer_line_id";

    /**
     * Both files are opened in MODE_PRIVATE, and the shared editor is taken from the main file
     * here, so every write through mEditor in this class lands in REF_NAME.
     */
    private PersistenceManager(final Context context) {
        mContext = context;
        mSharedPreference = mContext.getSharedPreferences(REF_NAME, Context.MODE_PRIVATE);
        mUserSharedPreference = mContext.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreference.edit();
    }

    /**
     * Fallback base URL returned by getOthersUrl when nothing is stored, and through it by
     * getGenericUrl.
     */
    public static final String genericFQDN = "https://service.example";

    /**
     * Synchronized so that two threads racing on first use still build a single instance. Later
     * calls ignore their context argument and return the instance that already exists.
     */
    static synchronized public PersistenceManager initialize(Context context) {
        if (mInstance == null) {
            mInstance = new PersistenceManager(context);
        }

        return mInstance;
    }

    /**
     * Not synchronized and creates nothing: it returns whatever initialize has set, or null if
     * initialize has not run yet.
     */
    public static PersistenceManager getInstance() {
        return mInstance;
    }

    /**
     * If the image URL contains the marker host, the URL's content is fetched on the IO scheduler
     * and written into the profile's image-URL field. The profile is then saved on the main
     * thread, after this method has returned. Any other profile is saved at once. In both cases
     * the caller's own profile object is the one saved, and in the first case it is mutated
     * unless the fetch fails.
     */
    public void storeUserProfile(final UserProfile userProfile) {

        // Only image URLs containing this marker host are fetched. For them the fetched body
        // replaces the URL before saving, and every other URL is saved unchanged by the else
        // branch.
        final String PHOTO_URL = "stg.host.example";
        if (null != userProfile.getmUserImageUrl() && userProfile.getmUserImageUrl().contains(PHOTO_URL)) {
            // The subscription handle is kept so that clearDisposable can cancel it. Cancelling
            // before the result reaches the main thread means the profile passed to this call is
            // never saved.
            mDisposable = Observable.fromCallable(() -> {
                StringBuilder result = new StringBuilder("");
                HttpURLConnection con = null;
                BufferedReader reader = null;
                try {
                    URL objectUrl = new URL(userProfile.getmUserImageUrl());
                    // The connection is wrapped by the performance and end-user monitoring
                    // libraries before use, and the wrapper is cast back to HttpURLConnection so
                    // that the timeout and disconnect calls below work on it.
                    con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(objectUrl.openConnection());
                    // Connect timeout of 10000 ms, that is 10 seconds, before the connection
                    // attempt fails into the catch block.
                    con.setConnectTimeout(10000);
                    reader = new BufferedReader(new InputStreamReader(InstrumentationCallbacks.getInputStream(con)));
                    String responseString = "";

                    // readLine strips line terminators, so a body of abc, a newline, then def is
                    // stored as abcdef with no separator between the lines.
                    while ((responseString = reader.readLine()) != null) {
                        result.append(responseString);
                    }
                    reader.close();
                    // This write happens on the IO thread, while the save that reads the field
                    // happens later on the main thread.
                    userProfile.setmUserImageUrl(result.toString());
                } catch (Exception e) {
                    // Any failure is swallowed. The field then keeps its URL, and the profile is
                    // still saved.
                    e.printStackTrace();
                } finally {
                    // This second close covers the paths where an exception skipped the close
                    // above; closing an already closed BufferedReader has no effect, and any error
                    // from it is ignored here.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // The same profile object is emitted whether or not the fetch succeeded, so the
                // save in the subscriber runs unless the subscription is disposed first.
                return userProfile;
            }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        if (null != result) {
                            storeJsonUserProfile(result);
                        }
                    });

        } else {
            storeJsonUserProfile(userProfile);
        }
    }

    /**
     * Writes to two files: the whole profile as Gson JSON under USER_DATA in the main file through
     * the shared editor, and only the profile's email under USER_LOGIN_EMAIL in the user file
     * through a fresh editor. Both use apply, so each reaches disk asynchronously and with no
     * fixed order between them.
     */
    private void storeJsonUserProfile(UserProfile userProfile) {
        Gson gson = GsonUtils.getGsonInstance();
        String tagsUserListJson = gson.toJson(userProfile);
        mEditor.putString(DataContract.USER_DATA, tagsUserListJson);
        mEditor.apply();

        SharedPreferences.Editor userEditor = mUserSharedPreference.edit();
        // A null email removes the stored login email, since putString with null acts as a remove.
        // getSignedUserEmail then returns null, and the notification status keys are built without
        // an email part.
        userEditor.putString(USER_LOGIN_EMAIL, userProfile.getmEmail());
        userEditor.apply();
    }

    /**
     * Returns null when no profile has been saved. Otherwise a new object is parsed from the
     * stored JSON on each call, so changes made to it are not persisted until storeUserProfile is
     * called with it.
     */
    public UserProfile getUserProfile() {
        String valueFromPreference = mSharedPreference.getString(DataContract.USER_DATA, null);

        if (valueFromPreference == null) return null;

        UserProfile userProfile = GsonUtils.getGsonInstance().fromJson(valueFromPreference, UserProfile.class);

        return userProfile;
    }

    public String getSignedUserEmail() {
        return mUserSharedPreference.getString(USER_LOGIN_EMAIL, null);
    }

    public void storeUserLogoutStatus(boolean userLogoutStatus) {

        FileLogUtils.d(TAG, "storeUserLogoutStatus() ==>> status: "+userLogoutStatus);

        mEditor.putBoolean(DataContract.LOGOUT_STATUS, userLogoutStatus);
        mEditor.apply();
    }

    public boolean getUserLogoutStatus() {
        // Defaults to true, so a fresh install with nothing stored reports the logged-out status
        // as true.
        return mSharedPreference.getBoolean(DataContract.LOGOUT_STATUS, true);
    }

    public void storeIAMAuthCode(String authToken) {
        mEditor.putString(DataContract.IAM_AUTH_CODE, authToken);
        mEditor.apply();
    }
    public String getIAMAuthCode() {
        return mSharedPreference.getString(DataContract.IAM_AUTH_CODE, null);
    }

    /**
     * Uses commit rather than apply, so the token is on disk before this method returns, at the
     * cost of blocking the calling thread. The refresh token and refresh timeout setters below do
     * the same.
     */
    public void storeIAMAccessToken(String iamAccessToken) {
        mEditor.putString(DataContract.IAM_ACCESS_TOKEN, iamAccessToken);
        mEditor.commit();

    }
    public String getIAMAccessToken() {
        return mSharedPreference.getString(DataContract.IAM_ACCESS_TOKEN, null);
    }


    public void storeIAMRefreshToken(String refreshToken) {
        mEditor.putString(DataContract.IAM_REFRESH_TOKEN, refreshToken);
        mEditor.commit();

    }
    public String getIAMRefreshToken() {
        return mSharedPreference.getString(DataContract.IAM_REFRESH_TOKEN, null);
    }

    public void storeRefreshTimeout(long timeOut) {
        mEditor.putLong(DataContract.IAM_REFRESH_TIMEOUT, timeOut);
        mEditor.commit();
    }
    /**
     * Returns 0 when no refresh timeout has been stored.
     */
    public long getRefreshTimeout() {
        return mSharedPreference.getLong(DataContract.IAM_REFRESH_TIMEOUT, 0);
    }

    /**
     * Session id, info, DID and FID are independent string keys; each getter below returns null
     * when its key is unset.
     */
    public void storeUCCSessionId(String authToken) {
        mEditor.putString(DataContract.UCC_SESSION_ID, authToken);
        mEditor.apply();
    }
    public String getUCCSessionId() { return mSharedPreference.getString(DataContract.UCC_SESSION_ID, null); }

    public void storeUCCSessionInfo(String sessionInfo) {
        mEditor.putString(DataContract.UCC_SESSION_INFO, sessionInfo);
        mEditor.apply();
    }
    public String getUCCSessionInfo() {
        return mSharedPreference.getString(DataContract.UCC_SESSION_INFO, null);
    }

    public void storeUCCSessionDID(String sessionDID) {
        mEditor.putString(DataContract.UCC_SESSION_DID, sessionDID);
        mEditor.apply();
    }

    public String getUCCSessionDID() {
        return mSharedPreference.getString(DataContract.UCC_SESSION_DID, null);
    }

    public void storeUCCSessionFID(String sessionFID) {
        mEditor.putString(DataContract.UCC_SESSION_FID, sessionFID);
        mEditor.apply();
    }

    public String getUCCSessionFID() {
        return mSharedPreference.getString(DataContract.UCC_SESSION_FID, null);
    }

    public void storeUCCClientId(String clientId) {
        mEditor.putString(DataContract.UCC_CLIENT_ID, clientId);
        mEditor.apply();
    }

    public String getUCCClientId() {
        return mSharedPreference.getString(DataContract.UCC_CLIENT_ID, null);
    }


    /**
     * Normalises to E.164 against the US region, then strips the leading plus sign. Example: (212)
     * 555-0100 becomes +12125550100 and is stored as 12125550100. When formatting yields null or
     * empty, the raw input is stored unchanged instead, so an empty input stays empty and a null
     * input removes the key.
     */
    public void storeMSISDN(String msisdn) {
        String e164MSISDN = TextUtils.isEmpty(msisdn) ? "" : PhoneNumberUtils.formatNumberToE164(msisdn, "US");

        if(!TextUtils.isEmpty(e164MSISDN)) {
            // remove leading "+"
            if(e164MSISDN.startsWith("+")) {
                e164MSISDN = e164MSISDN.substring(1);
            }
        }
        else {
            e164MSISDN = msisdn;
        }

        FileLogUtils.i(TAG, "storeMSISDN: " + msisdn + ", e164MSISDN: " + e164MSISDN);

        mEditor.putString(DataContract.UCC_MSISDN_VALUE, e164MSISDN);
        mEditor.apply();
    }

    /**
     * Defaults to an empty string rather than null, unlike most string getters in this class.
     */
    public String getMSISDNValue() {
        return mSharedPreference.getString(DataContract.UCC_MSISDN_VALUE,"");
    }

    public void storeCWLSubscriptionId(String cwlSubscriptionId) {
        mEditor.putString(DataContract.UCC_CWL_SUBSCRIPTION_ID, cwlSubscriptionId);
        mEditor.apply();
    }

    public String getCWLSubscriptionId() {
        return mSharedPreference.getString(DataContract.UCC_CWL_SUBSCRIPTION_ID, null);
    }

    public void storeMSISDNFingerPrint(String servicePrintFingerId) {
        mEditor.putString(DataContract.UCC_SERVICE_FINGER_PRINT, servicePrintFingerId);
        mEditor.apply();

    }

    public String getMSISDNFingerPrint() {
        return mSharedPreference.getString(DataContract.UCC_SERVICE_FINGER_PRINT, null);
    }
    public void storeUccCMModeStatus(boolean status) {
        FileLogUtils.d(TAG, " storeUccCMModeStatus " + status);

        mEditor.putBoolean(DataContract.UCC_CM_MODE_STATE, status);
        mEditor.apply();
    }

    public boolean getUccCMModeStatus() {
        boolean value = mSharedPreference.getBoolean(DataContract.UCC_CM_MODE_STATE, false);

        FileLogUtils.i(TAG, " getUccCMModeStatus " + value);
        return value;
    }

    /**
     * Both CM flags, fallback support and CM mode, default to false when nothing is stored.
     */
    public boolean getIsSupportCMFallback() {
        return mSharedPreference.getBoolean(DataContract.IS_SUPPORT_CM_FALLBACK, false);

    }
    public void setIsSupportCMFallback(boolean status) {
        mEditor.putBoolean(DataContract.IS_SUPPORT_CM_FALLBACK, status);
        mEditor.apply();
    }

    public void storeUccIsActDeactivation(boolean status) {
        mEditor.putBoolean(DataContract.UCC_IS_DEACTIVE_ALL_LINES, status);
        mEditor.apply();
    }

    public boolean getUccIsActDeactivation() {
        return mSharedPreference.getBoolean(DataContract.UCC_IS_DEACTIVE_ALL_LINES, false);
    }

    /**
     * Call, message, voicemail and voicemail-greeting cursors are kept per line in one shared
     * entry; storeCursorValueWithLineId describes the slot layout and how the entry is rewritten.
     */
    public void storeUccCallLogCursor(String lineId, String callLogCursor) {
        storeCursorValueWithLineId(lineId, callLogCursor, DataContract.UCC_CALL_LOG_CURSOR);
    }

    public String getUccCallLogCursor(String lineId) {
        return getCursorValueWithLineId(lineId, DataContract.UCC_CALL_LOG_CURSOR);
    }

    public void storeUccMessageLogCursor(String lineId, String callLogCursor) {
        storeCursorValueWithLineId(lineId, callLogCursor, DataContract.UCC_MESSAGE_LOG_CURSOR);
    }

    public String getUccMessageLogCursor(String lineId) {
        return getCursorValueWithLineId(lineId, DataContract.UCC_MESSAGE_LOG_CURSOR);
    }

    public void storeUccVoicemailLogCursor(String lineId, String callLogCursor) {
        storeCursorValueWithLineId(lineId, callLogCursor, DataContract.UCC_VOICEMAIL_LOG_CURSOR);
    }

    public String getUccVoicemailLogCursor(String lineId) {
        return getCursorValueWithLineId(lineId, DataContract.UCC_VOICEMAIL_LOG_CURSOR);
    }

    public void storeUccVoicemailGreetingsLogCursor(String lineId, String callLogCursor) {
        storeCursorValueWithLineId(lineId, callLogCursor, DataContract.UCC_VOICEMAIL_GRG_LOG_CURSOR);
    }

    public String getUccVoicemailGreetingsLogCursor(String lineId) {
        return getCursorValueWithLineId(lineId, DataContract.UCC_VOICEMAIL_GRG_LOG_CURSOR);
    }

    /**
     * The two meeting cursors are not per line: each has its own fixed key and is stored and read
     * directly, defaulting to null.
     */
    public void storeUccMeetingRecLogCursor(String callLogCursor) {
        mEditor.putString(DataContract.UCC_MEETING_REC_LOG_CURSOR, callLogCursor);
        mEditor.apply();
    }

    public String getUccMeetingRecLogCursor() {
        return mSharedPreference.getString(DataContract.UCC_MEETING_REC_LOG_CURSOR, null);
    }

    public void storeUccAdhocMeetingLogsCursor(String callLogCursor) {
        mEditor.putString(DataContract.UCC_MEETING_LOGS_CURSOR, callLogCursor);
        mEditor.apply();
    }

    public String getUccAdhocMeetingLogsCursor() {
        return mSharedPreference.getString(DataContract.UCC_MEETING_LOGS_CURSOR, null);
    }

    /**
     * Keeps four cursors per line in one string, stored under the number extracted from the line
     * URI: slot 0 is the call log, 1 the message log, 2 voicemail, 3 voicemail greetings. An
     * existing entry with at least four slots has the matching slot replaced and is written back;
     * otherwise a fresh blank four-slot entry is built. Example: storing call cursor c9 for a line
     * with no entry gives "c9, , , ,", and then storing message cursor m4 gives "c9,m4, , ,".
     */
    private void storeCursorValueWithLineId(String shortUri, String cursor, String cursorType) {
        FileLogUtils.i("PersitenceManager", "storeCursorValueWithLineId lineId:" +shortUri+" cursor:"+cursor+" cursorType:"+cursorType);
        // The key is only the extracted number, so all four cursor types for a line share this one
        // entry in the same namespace as the other keys of the main file.
        String formattedLineId = Utils.Number.extractNumberFromUri(shortUri);
        FileLogUtils.d("PersitenceManager", "storeCursorValueWithLineId formatted lineId:" + formattedLineId);

        String lineCursorTimeStamp = null;
        // contains is checked first so that a line without an entry goes straight to the
        // fresh-entry path further down.
        if (mSharedPreference.contains(formattedLineId)) {
            lineCursorTimeStamp = mSharedPreference.getString(formattedLineId, null);
            FileLogUtils.d("PersitenceManager", "storeCursorValueWithLineId DB value lineCursorTimeStamp:" + lineCursorTimeStamp);
        }
        if (lineCursorTimeStamp != null && !lineCursorTimeStamp.isEmpty()) {
            ArrayList<String> stampedList = convertStringToArray(lineCursorTimeStamp);
            // An entry that splits into fewer than four slots falls through to the fresh-entry
            // path and is replaced by a blank entry, so any cursors it held are lost.
            if (stampedList != null && stampedList.size() >= 4) {
                int swicth = 0;
                switch (cursorType) {
                    case DataContract.UCC_CALL_LOG_CURSOR:
                        swicth = 0;
                        break;
                    case DataContract.UCC_MESSAGE_LOG_CURSOR:
                        swicth = 1;
                        break;
                    case DataContract.UCC_VOICEMAIL_LOG_CURSOR:
                        swicth = 2;
                        break;
                    case DataContract.UCC_VOICEMAIL_GRG_LOG_CURSOR:
                        swicth = 3;
                        break;
                    default:
                        // An unknown cursorType sets the index to -1, which matches no case below,
                        // so every slot keeps its value, yet the entry is still rewritten.
                        swicth = -1;

                }
                switch (swicth) {
                    case 0:
                        stampedList.set(0, cursor);
                        break;
                    case 1:
                        stampedList.set(1, cursor);
                        break;
                    case 2:
                        stampedList.set(2, cursor);
                        break;
                    case 3:
                        stampedList.set(3, cursor);
                        break;
                }

                // Every element is followed by a comma, the trailing one included; split in
                // convertStringToArray drops the trailing empty piece, so the slot count survives
                // the round trip.
                lineCursorTimeStamp = convertArraytoString(stampedList, ",");
                FileLogUtils.i("PersitenceManager", "storeCursorValueWithLineId constrcuted after swich cursor:"+cursor+" lineCursorTimeStamp:"+lineCursorTimeStamp);

                mEditor.putString(formattedLineId, lineCursorTimeStamp);
                mEditor.apply();
                // Returning here skips the fresh-entry path, which would otherwise overwrite the
                // slots that were just kept.
                return;
            }
        }
        // New array to be created
        ArrayList<String> stampedList = convertStringToArray(" , , , ");
        int swicth = 0;
        switch (cursorType) {
            case DataContract.UCC_CALL_LOG_CURSOR:
                swicth = 0;
                break;
            case DataContract.UCC_MESSAGE_LOG_CURSOR:
                swicth = 1;
                break;
            case DataContract.UCC_VOICEMAIL_LOG_CURSOR:
                swicth = 2;
                break;
            case DataContract.UCC_VOICEMAIL_GRG_LOG_CURSOR:
                swicth = 3;
                break;
            default:
                swicth = -1;

        }
        switch (swicth) {
            case 0:
                stampedList.set(0, cursor);
                break;
            case 1:
                stampedList.set(1, cursor);
                break;
            case 2:
                stampedList.set(2, cursor);
                break;
            case 3:
                stampedList.set(3, cursor);
                break;
        }

        // With an unknown cursorType the stored entry is four blank slots, " , , , ,", which every
        // read maps to null.
        String lineVMCursor = convertArraytoString(stampedList, ",");
        FileLogUtils.i("PersitenceManager", "storeCursorValueWithLineId initial case cursor:"+cursor+" lineCursorTimeStamp:"+lineVMCursor);

        mEditor.putString(formattedLineId, lineVMCursor);
        mEditor.apply();
    }

    /**
     * Reads one slot of the per-line entry. It returns null when the line has no entry, when the
     * entry does not split into exactly four slots, when the cursorType is unknown, or when the
     * slot is blank. The write path accepts four or more slots, while this read path accepts
     * exactly four.
     */
    private String getCursorValueWithLineId(String shortUri, String cursorType) {
        String cursor = null;
        String lineCursorTimeStamp = null;
        String formattedLineId = Utils.Number.extractNumberFromUri(shortUri);

        FileLogUtils.i("PersitenceManager", "getCursorValueWithLineId formatted lineId:" + formattedLineId+" cursorType:"+cursorType);

        if (mSharedPreference.contains(formattedLineId)) {
            lineCursorTimeStamp = mSharedPreference.getString(formattedLineId, null);
            FileLogUtils.d("PersitenceManager", "getCursorValueWithLineId DB value lineCursorTimeStamp:" + lineCursorTimeStamp);
        }
        if (lineCursorTimeStamp == null || lineCursorTimeStamp.isEmpty()) {
        } else {
            ArrayList<String> stampedList = convertStringToArray(lineCursorTimeStamp);
            if (stampedList == null || stampedList.size() != 4) {

            } else {
                int swicth = -1;
                switch (cursorType) {
                    case DataContract.UCC_CALL_LOG_CURSOR:
                        swicth = 0;
                        break;
                    case DataContract.UCC_MESSAGE_LOG_CURSOR:
                        swicth = 1;
                        break;
                    case DataContract.UCC_VOICEMAIL_LOG_CURSOR:
                        swicth = 2;
                        break;
                    case DataContract.UCC_VOICEMAIL_GRG_LOG_CURSOR:
                        swicth = 3;
                        break;
                }
                if (swicth == 0) {
                    cursor = stampedList.get(0);

                } else if (swicth == 1) {
                    cursor = stampedList.get(1);

                } else if (swicth == 2) {
                    cursor = stampedList.get(2);

                } else if (swicth == 3) {
                    cursor = stampedList.get(3);

                }
            }
        }

        FileLogUtils.i("PersitenceManager", "getCursorValueWithLineId Final timestamp :" + cursor);
        // Blank slots hold a single space, so trimming maps them to null. Example: entry "c9, , ,
        // ," asked for the message cursor yields a single space, which is returned as null.
        if (cursor != null && cursor.trim().isEmpty()) {
            return null;
        }
        return cursor;

    }

    public void storeContactIsGetPCCDone(boolean value) {
        mEditor.putBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, value);
        mEditor.apply();
    }

    public boolean getContactIsGetPCCDone() {
        return mSharedPreference.getBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, false);
    }

    public void storeUccFTSize(String ftFileSize) {
        mEditor.putString(DataContract.UCC_FT_FILE_SIZE, ftFileSize);
        mEditor.apply();
    }

    /**
     * The list is stored as a JSON array; a null list becomes the JSON text null, which reads back
     * as null.
     */
    public void storeUccSuggestionStr(List<String> suggistionStringList){
        Gson gson = GsonUtils.getGsonInstance();
        String suggestions = gson.toJson(suggistionStringList);


        mEditor.putString(DataContract.UCC_SUGGESTION_STRINGS, suggestions);
        mEditor.apply();
    }

    /**
     * Returns null when nothing is stored, since Gson returns null for null input. The TypeToken
     * carries the element type so the result comes back as a List of String.
     */
    public List<String> getUccSuggestionStr() {
        Gson gson = GsonUtils.getGsonInstance();
        String suggestions = mSharedPreference.getString(DataContract.UCC_SUGGESTION_STRINGS, null);
        Type type = new TypeToken<List<String>>() {}.getType();

        return gson.fromJson(suggestions, type);

    }

    /**
     * Stored with putStringSet. The getter returns null when nothing is stored and otherwise the
     * set held by SharedPreferences, which callers should copy before changing, as
     * needLineStatusQuery does.
     */
    public void storeUccEmergencyCallingNumbers(final Set<String> emergencyCallingNumbers) {
        mEditor.putStringSet(DataContract.UCC_EMERGENCY_CALLING_NUMBERS, emergencyCallingNumbers);
        mEditor.apply();
    }

    public Set<String> getUccEmergencyCallingNumbers() {
        return mSharedPreference.getStringSet(DataContract.UCC_EMERGENCY_CALLING_NUMBERS, null);
    }

    public void storeUccEmergencyErrorText(final String emergencyNumberErrorText) {
        mEditor.putString(DataContract.UCC_EMERGENCY_ERROR_TEXT, emergencyNumberErrorText);
        mEditor.apply();
    }

    public String getUccEmergencyErrorText() {
        // Defaults to an empty string. This general text is separate from the per-code texts
        // written by storeEmergencyErrorCodeText under suffixed keys.
        return mSharedPreference.getString(DataContract.UCC_EMERGENCY_ERROR_TEXT, "");
    }

    public void storeUccEmergencyMessagingNumbers(final Set<String> emergencyMessagingNumbers) {
        mEditor.putStringSet(DataContract.UCC_EMERGENCY_MESSAGING_NUMBERS, emergencyMessagingNumbers);
        mEditor.apply();
    }

    public Set<String> getUccEmergencyMessagingNumbers() {
        return mSharedPreference.getStringSet(DataContract.UCC_EMERGENCY_MESSAGING_NUMBERS, null);
    }

    public void storeDigitsLoginCheck(boolean loginStatus) {
        mEditor.putBoolean(DataContract.DIGITS_LOGIN, loginStatus);
        mEditor.apply();
    }


    public void storePushToken(String pushToken) {
        mEditor.putString(DataContract.PUSH_TOKEN, pushToken);
        mEditor.apply();
    }

    public String getPushToken() {
        return mSharedPreference.getString(DataContract.PUSH_TOKEN, null);
    }

    public void storeLinesActivationState(boolean linesActivated) {
        mEditor.putBoolean(DataContract.DIGITS_LINES_ACTIVATED, linesActivated);
        mEditor.apply();
    }

    public boolean hasLinesActivated() {
        return mSharedPreference.getBoolean(DataContract.DIGITS_LINES_ACTIVATED, false);
    }

    public void storeFreshLineActivationState(boolean isFreshLineActivation) {
        mEditor.putBoolean(DataContract.DIGITS_FRESH_LINE_ACTIVATION, isFreshLineActivation);
        mEditor.apply();
    }

    /**
     * Defaults to true, so before any value is stored this reports a fresh line activation.
     */
    public boolean isFreshLineActivation() {
        return mSharedPreference.getBoolean(DataContract.DIGITS_FRESH_LINE_ACTIVATION, true);
    }

    public void enableLogs(boolean enable) {
        mEditor.putBoolean(DataContract.ENABLE_LOGS, enable);
        mEditor.apply();
    }

    /**
     * Logs default to off, false, until enableLogs(true) is stored.
     */
    public boolean getEnableLogStatus() {
        return mSharedPreference.getBoolean(DataContract.ENABLE_LOGS, false);
    }

    public void enable2FA(boolean enable) {
        mEditor.putBoolean(DataContract.ENABLE_2FA, enable);
        mEditor.apply();
    }

    /**
     * Two-factor login defaults to on, true, until enable2FA(false) is stored.
     */
    public boolean getEnable2FAStatus() {
        return mSharedPreference.getBoolean(DataContract.ENABLE_2FA, true);
    }

    public void enablewebLogin(boolean enable) {
        mEditor.putBoolean(DataContract.ENABLE_WEB_LOGIN, enable);
        mEditor.apply();
    }
    public boolean getEnableWebLogintatus() {
        return mSharedPreference.getBoolean(DataContract.ENABLE_WEB_LOGIN, false);
    }

    public void enableEUICustomLoginInput(boolean enable) {
        mEditor.putBoolean(DataContract.ENABLE_EUI_LOGIN_CUSTOM_INPUT, enable);
        mEditor.apply();
    }

    public boolean getEUICustomLoginInput() {
        return mSharedPreference.getBoolean(DataContract.ENABLE_EUI_LOGIN_CUSTOM_INPUT, false);
    }

    /**
     * The caller's line string is the key itself with no prefix, so it shares the main file's
     * namespace with the DataContract keys. getLineColors returns 0 for a key with no stored
     * value.
     */
    public void setLinePreferenceInt(String selectedLine, int colorValue) {
        mEditor.putInt(selectedLine, colorValue);
        mEditor.apply();
    }

    public int getLineColors(String primaryLine) {
        return mSharedPreference.getInt(primaryLine, 0);

    }

    /**
     * String.split drops trailing empty pieces, so "a,b," gives two elements and three bare commas
     * give none. Wrapping in an ArrayList gives the caller a list that can be set and resized. The
     * argument must not be null; both callers check that first.
     */
    private ArrayList<String> convertStringToArray(String str) {
        String[] arr = str.split(",");
        FileLogUtils.d("PersistenceManager", "convertStringToArray length :"+arr.length);

        return new ArrayList<>(Arrays.asList(arr));
    }

    /**
     * Appends the separator after every element, the last one included: ["a", "b"] with "," gives
     * "a,b,". A null list gives an empty string.
     */
    private String convertArraytoString(ArrayList<String> list, String str) {
        if (list == null)
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (list.size() - 1 >= i) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * "US|CA" gives ["US", "CA"]; the pipe is escaped because split takes a regular expression.
     * The result is fixed-size from Arrays.asList, or the immutable empty list when nothing is
     * stored, so callers cannot add to it.
     */
    public List<String> getCsHomeCountries() {
        String homeCountries = mSharedPreference.getString(DataContract.CS_HOME_COUNTRIES, "");
        FileLogUtils.d(TAG, "getCsHomeCountries(): returning " + homeCountries);
        List<String> strArray = Collections.emptyList();
        if (!TextUtils.isEmpty(homeCountries)) {
            strArray = Arrays.asList(homeCountries.split("\\|"));
        }
        return strArray;
    }

    /**
     * ["us","ca"] is stored as "US|CA", and a null or empty list stores "". Upper-casing does not
     * depend on the device's locale.
     */
    public void setCsHomeCountries(List<String> homeCountries) {
        String countries = "";
        if (homeCountries != null && !homeCountries.isEmpty()) {
            countries = TextUtils.join("|", homeCountries);
        }
        if (countries != null) {
            countries = countries.toUpperCase(Locale.ROOT);
        }
        FileLogUtils.d(TAG, "setCsHomeCountries(): returning " + countries);
        mEditor.putString(DataContract.CS_HOME_COUNTRIES, countries);
        mEditor.apply();
    }

    /**
     * Defaults to an empty string when no country has been stored.
     */
    public String getCsLastSwitchedCountry() {
        String value = mSharedPreference.getString(DataContract.CS_LAST_SWITCHED_COUNTRY, "");

        return value;
    }

    /**
     * Upper-cases with the device's default locale. A null code is passed straight to putString,
     * which removes the key, and the getter then returns an empty string.
     */
    public void setCsLastSwitchedCountry(String countryCode) {
        if (countryCode != null) {
            countryCode = countryCode.toUpperCase(Locale.getDefault());
        }
        mEditor.putString(DataContract.CS_LAST_SWITCHED_COUNTRY, countryCode);
        mEditor.apply();
    }

    public boolean getCsAutoswitchNonHome() {
        return mSharedPreference.getBoolean(DataContract.CS_AUTO_SWITCH_NON_HOME, false);
    }

    public void setCsAutoswitchNonHome(boolean status) {
        mEditor.putBoolean(DataContract.CS_AUTO_SWITCH_NON_HOME, status);
        mEditor.apply();
    }

    public boolean getIsSIMRemoved() {
        return mSharedPreference.getBoolean(DataContract.IS_SIM_REMOVED, false);
    }

    public void setIsSIMRemoved(boolean isRemoved) {
        mEditor.putBoolean(DataContract.IS_SIM_REMOVED, isRemoved);
        mEditor.apply();
    }

    public void setAccountReconfigure(boolean status) {
        mEditor.putBoolean(DataContract.IS_ACCOUNT_RECONFIGURE, status);
        mEditor.apply();

    }

    public boolean getAccountReconfigure() {
        return mSharedPreference.getBoolean(DataContract.IS_ACCOUNT_RECONFIGURE, false);
    }

    /**
     * The session-related strings from here to getSessionChannelInformation each have their own
     * key and default to null when unset.
     */
    public void storeUserAgent(String userAgent) {
        mEditor.putString(DataContract.KEY_USER_AGENT, userAgent);
        mEditor.apply();
    }

    public String getUserAgent() {
        return mSharedPreference.getString(DataContract.KEY_USER_AGENT, null);
    }

    public void storeSessionRefreshToken(String refreshToken) {
        mEditor.putString(DataContract.KEY_SESSION_REFRESH_TOKEN, refreshToken);
        mEditor.apply();
    }

    public String getSessionRefreshToken() {
        return mSharedPreference.getString(DataContract.KEY_SESSION_REFRESH_TOKEN, null);
    }

    public void storeSessionResourceURL(String resourceUrl) {
        mEditor.putString(DataContract.KEY_SESSION_RESOURCE_URL, resourceUrl);
        mEditor.apply();
    }

    public String getSessionResourceURL() {
        return mSharedPreference.getString(DataContract.KEY_SESSION_RESOURCE_URL, null);
    }

    public void storeServiceName(String serviceName) {
        mEditor.putString(DataContract.KEY_SERVICE_NAME, serviceName);
        mEditor.apply();
    }

    public String getServiceName() {
        return mSharedPreference.getString(DataContract.KEY_SERVICE_NAME, null);
    }

    public void storeOSType(String osType) {
        mEditor.putString(DataContract.KEY_OS_TYPE, osType);
        mEditor.apply();
    }

    public String getOSType() {
        return mSharedPreference.getString(DataContract.KEY_OS_TYPE, null);
    }

    public void storeOSVersion(String osVersion) {
        mEditor.putString(DataContract.KEY_OS_VERSION, osVersion);
        mEditor.apply();
    }

    public String getOSVersion() {
        return mSharedPreference.getString(DataContract.KEY_OS_VERSION, null);
    }

    public void storeSessionChannelInformation(String channelInformation) {
        mEditor.putString(DataContract.KEY_SESSION_CHANNEL_INFORMATION, channelInformation);
        mEditor.apply();
    }

    public String getSessionChannelInformation() {
        return mSharedPreference.getString(DataContract.KEY_SESSION_CHANNEL_INFORMATION, null);
    }

    /**
     * A null profile is stored as an empty string, which getMavSDKUserProfile treats as absent and
     * turns back into null, so null survives the round trip.
     */
    public void storeMavSDKUserProfile(UCCProfile userProfile) {
        Gson gson = GsonUtils.getGsonInstance();
        String profileJson = userProfile != null ? gson.toJson(userProfile) : "";
        mEditor.putString(DataContract.KEY_USER_PROFILE_INFO, profileJson);
        mEditor.apply();
    }

    public UCCProfile getMavSDKUserProfile() {
        String profileJson = mSharedPreference.getString(DataContract.KEY_USER_PROFILE_INFO, null);
        if (TextUtils.isEmpty(profileJson)) return null;
        return GsonUtils.getGsonInstance().fromJson(profileJson, UCCProfile.class);
    }

    /**
     * Logs and stores the URL; the matching getter falls back to genericFQDN rather than null when
     * nothing is stored.
     */
    public void storeOthersUrl(String othersUrl) {
        FileLogUtils.i(TAG, "storeOthersUrl :" + othersUrl);
        mEditor.putString(DataContract.URL_OTHERS, othersUrl);
        mEditor.apply();
    }

    public void storeGenericUrl(String genericUrl) {
        mEditor.putString(DataContract.URL_GENERIC, genericUrl);
        mEditor.apply();
    }

    /**
     * The default is computed on every call, even when a value is stored. Without a stored generic
     * URL it falls back to the others URL, or to genericFQDN when that is empty. Since
     * getOthersUrl itself defaults to genericFQDN, a fresh install gets genericFQDN. getInstance()
     * here is this same singleton once initialize has run.
     */
    public String getGenericUrl() {
        return mSharedPreference.getString(DataContract.URL_GENERIC,
                !TextUtils.isEmpty(getInstance().getOthersUrl()) ? getInstance().getOthersUrl() : genericFQDN);
    }

    public void storeSESUrl(String sesUrl) {
        mEditor.putString(DataContract.URL_SES, sesUrl);
        mEditor.apply();
    }

    /**
     * The SES and message-store URLs default to an empty string, not to genericFQDN.
     */
    public String getSESUrl() {
        return mSharedPreference.getString(DataContract.URL_SES, "");
    }

    public void storeMStoreUrl(String mStoreUrl) {
        mEditor.putString(DataContract.URL_MSTORE, mStoreUrl);
        mEditor.apply();
    }

    public String getMStoreUrl() {
        return mSharedPreference.getString(DataContract.URL_MSTORE, "");
    }

    public String getOthersUrl() {
        return mSharedPreference.getString(DataContract.URL_OTHERS, genericFQDN);
    }

    /**
     * Uses its own editor rather than the shared one; the removal is applied asynchronously like
     * the other setters.
     */
    public void removeDeviceName() {
        mSharedPreference.edit().remove(DataContract.DEVICE_NAME).apply();
    }

    public void storeUpgradedFromPNS(boolean isUpgraded) {
        mEditor.putBoolean(DataContract.IS_UPGRADED_FROM_PNS, isUpgraded);
        FileLogUtils.d(TAG, " storeUpgradedFromPNS " + isUpgraded);
        mEditor.apply();
    }

    public boolean getUpgradedFromPNS() {
        boolean isUpgraded = mSharedPreference.getBoolean(DataContract.IS_UPGRADED_FROM_PNS, false);
        FileLogUtils.d(TAG, " getUpgradedFromPNS " + isUpgraded);
        return isUpgraded;
    }

    public void storeLastDailedNumber(String number) {
        mEditor.putString(DataContract.LAST_DIALED_NUMBER, number);
        FileLogUtils.d(TAG, " storeLastDailedNumber :" + number);
        mEditor.apply();
    }

    /**
     * Defaults to an empty string and logs the number on every read and write.
     */
    public String getLastDailedNumber() {
        String number = mSharedPreference.getString(DataContract.LAST_DIALED_NUMBER, "");
        FileLogUtils.d(TAG, " getLastDailedNumber " + number);
        return number;
    }

    /**
     * The key is the general error-text key plus an underscore and the code. Example: code E1
     * writes under ucc_emergency_error_text_E1, leaving the unsuffixed general text untouched.
     */
    public void storeEmergencyErrorCodeText(String errorCode, String errorText) {
        mEditor.putString(DataContract.UCC_EMERGENCY_ERROR_TEXT + "_" + errorCode, errorText);
        FileLogUtils.d(TAG, " storeEmergencyErrorCode :" + errorCode + " value " + errorText);
        mEditor.apply();
    }

    /**
     * Reads no preference: it returns the packaged string resource through the kept Context,
     * regardless of what storeEmergencyErrorCodeText has stored.
     */
    public String getEmergencyErrorCodeText() {
        String errorText = mContext.getString(R.string.emergency_error);
        FileLogUtils.d(TAG, " getEmergencyErrorCodeText " + errorText);
        return errorText;
    }

    public String getRevokeLineNumber() {
        String lineNumber = mSharedPreference.getString(DataContract.REVOKE_LINE_NUMBER, "");
        FileLogUtils.d(TAG, " getRevokeLineNumber " + lineNumber);
        return lineNumber;
    }

    public void setRevokeLineNumber(String lineNumber) {
        mEditor.putString(DataContract.REVOKE_LINE_NUMBER, lineNumber);
        FileLogUtils.d(TAG, " setRevokeLineNumber :" + lineNumber);
        mEditor.apply();
    }

    public String getLoginEnviormentType() {
        String environmentType = mSharedPreference.getString(DataContract.LOGIN_ENVIRONMENT_TYPE, "");
        FileLogUtils.d(TAG, " getLoginEnviormentType " + environmentType);
        return environmentType;
    }

    public void setLoginEnviormentType(String environmentType) {
        mEditor.putString(DataContract.LOGIN_ENVIRONMENT_TYPE, environmentType);
        FileLogUtils.d(TAG, " setLoginEnviormentType :" + environmentType);
        mEditor.apply();
    }

    /**
     * -1 marks that no request time has been stored; the renew time and unused-lines sync time
     * getters use the same sentinel.
     */
    public long getMWPostRequestTime() {
        long requestTime = mSharedPreference.getLong(DataContract.MW_POST_TIME, -1);
        FileLogUtils.d(TAG, " getMWPostRequestTime :" + requestTime);
        return requestTime;
    }

    public void setMWPostRequestTime(long requestTime) {
        mEditor.putLong(DataContract.MW_POST_TIME, requestTime);
        FileLogUtils.d(TAG, " setMWPostRequestTime :" + requestTime);
        mEditor.apply();
    }

    public long getRenewSitRequestTime() {
        long requestTime = mSharedPreference.getLong(DataContract.RENEW_SIT_TIME, -1);
        FileLogUtils.d(TAG, " getRenewSitRequestTime :" + requestTime);
        return requestTime;
    }

    public void setRenewSitRequestTime(long requestTime) {
        mEditor.putLong(DataContract.RENEW_SIT_TIME, requestTime);
        FileLogUtils.d(TAG, " setRenewSitRequestTime :" + requestTime);
        mEditor.apply();
    }

    /**
     * Defaults to an empty string when no app version has been stored.
     */
    public String getStoredAppVersion() {
        String version = mSharedPreference.getString(DataContract.APP_STORED_VERSION_NAME, "");
        FileLogUtils.d(TAG, " getStoredAppVersion " + version);
        return version;
    }

    public void setStoredAppVersion(String version) {
        mEditor.putString(DataContract.APP_STORED_VERSION_NAME, version);
        FileLogUtils.d(TAG, " setStoredAppVersion :" + version);
        mEditor.apply();
    }

    public boolean isDeviceConfigFetched() {
        // Defaults to false, so the device config counts as not fetched until true is stored.
        boolean fetched = mSharedPreference.getBoolean(DataContract.DEVICE_CONFIG_FETCHED, false);
        FileLogUtils.d(TAG, " isDeviceConfigFetched " + fetched);
        return fetched;
    }

    public void setDeviceConfigFetched(boolean fetched) {
        mEditor.putBoolean(DataContract.DEVICE_CONFIG_FETCHED, fetched);
        FileLogUtils.d(TAG, " setDeviceConfigFetched " + fetched);
        mEditor.apply();
    }

    /**
     * The EUI client ids and login URLs from here down all default to an empty string and log each
     * read and write.
     */
    public String getEUISESClientID() {
        String clientId = mSharedPreference.getString(DataContract.EUI_CLIENT_ID_SES, "");
        FileLogUtils.d(TAG, " getEUISESClientID " + clientId);
        return clientId;
    }

    public void setEUISESClientID(String clientId) {
        mEditor.putString(DataContract.EUI_CLIENT_ID_SES, clientId);
        FileLogUtils.d(TAG, " setEUISESClientID :" + clientId);
        mEditor.apply();
    }

    public String getEUIWRGClientID() {
        String clientId = mSharedPreference.getString(DataContract.EUI_CLIENT_ID_WRG, "");
        FileLogUtils.d(TAG, " getEUIWRGClientID " + clientId);
        return clientId;
    }

    public void setEUIWRGClientID(String clientId) {
        mEditor.putString(DataContract.EUI_CLIENT_ID_WRG, clientId);
        FileLogUtils.d(TAG, " setEUIWRGClientID :" + clientId);
        mEditor.apply();
    }

    public String getEUIWRGLoginUrl() {
        String loginUrl = mSharedPreference.getString(DataContract.EUI_LOGIN_URL_WRG, "");
        FileLogUtils.d(TAG, " getEUIWRGLoginUrl " + loginUrl);
        return loginUrl;
    }

    public void setEUIWRGLoginUrl(String loginUrl) {
        mEditor.putString(DataContract.EUI_LOGIN_URL_WRG, loginUrl);
        FileLogUtils.d(TAG, " setEUIWRGLoginUrl :" + loginUrl);
        mEditor.apply();
    }

    public String getEUISESLoginUrl() {
        String loginUrl = mSharedPreference.getString(DataContract.EUI_LOGIN_URL_SES, "");
        FileLogUtils.d(TAG, " getEUISESLoginUrl " + loginUrl);
        return loginUrl;
    }

    public void setEUISESLoginUrl(String loginUrl) {
        mEditor.putString(DataContract.EUI_LOGIN_URL_SES, loginUrl);
        FileLogUtils.d(TAG, " setEUISESLoginUrl :" + loginUrl);
        mEditor.apply();
    }

    public String getEUIWSGLoginUrl() {
        String loginUrl = mSharedPreference.getString(DataContract.EUI_LOGIN_URL_WSG, "");
        FileLogUtils.d(TAG, " getEUIWSGLoginUrl " + loginUrl);
        return loginUrl;
    }

    public void setEUIWSGLoginUrl(String loginUrl) {
        mEditor.putString(DataContract.EUI_LOGIN_URL_WSG, loginUrl);
        FileLogUtils.d(TAG, " setEUIWSGLoginUrl :" + loginUrl);
        mEditor.apply();
    }

    public void setLogLevelInfo(boolean enabled) {
        mEditor.putBoolean(DataContract.SET_LOG_LEVEL_INFO, enabled);
        FileLogUtils.d(TAG, " setLogLevelInfo :" + enabled);
        mEditor.apply();
    }

    /**
     * Info and error logging both default to true when nothing is stored.
     */
    public boolean isLogLevelInfoEnabled() {
        return mSharedPreference.getBoolean(DataContract.SET_LOG_LEVEL_INFO, true);
    }

    public void setLogLevelError(boolean enabled) {
        mEditor.putBoolean(DataContract.SET_LOG_LEVEL_ERROR, enabled);
        FileLogUtils.d(TAG, " setLogLevelError :" + enabled);
        mEditor.apply();
    }

    public boolean isLogLevelErrorEnabled() {
        return mSharedPreference.getBoolean(DataContract.SET_LOG_LEVEL_ERROR, true);
    }

    public boolean isEngineeringCodeValidated() {
        // Defaults to false until setEngineeringCodeValidated(true) is stored.
        boolean validated = mSharedPreference.getBoolean(DataContract.EUI_ENGINEERING_CODE_VALIDATED, false);
        FileLogUtils.d(TAG, " isEngineeringCodeValidated " + validated);
        return validated;
    }

    public void setEngineeringCodeValidated(boolean validated) {
        mEditor.putBoolean(DataContract.EUI_ENGINEERING_CODE_VALIDATED, validated);
        FileLogUtils.d(TAG, " setEngineeringCodeValidated :" + validated);
        mEditor.apply();
    }

    public void setRemotePhoneNumer(String phoneNumber) {
        mEditor.putString(DataContract.REMOTE_PHONE_NUMBER, phoneNumber);
        FileLogUtils.d(TAG, " setRemotePhoneNumer :" + phoneNumber);
        mEditor.apply();
    }

    public String getRemotePhoneNumber() {
        // Remote phone number and type both default to an empty string.
        String phoneNumber = mSharedPreference.getString(DataContract.REMOTE_PHONE_NUMBER, "");
        FileLogUtils.d(TAG, " getRemotePhoneNumber :" + phoneNumber);
        return phoneNumber;
    }

    public String getRemotePhoneType() {
        String phoneType = mSharedPreference.getString(DataContract.REMOTE_PHONE_TYPE, "");
        FileLogUtils.d(TAG, " getRemotePhoneType :" + phoneType);
        return phoneType;
    }

    public void setRemotePhoneType(String phoneType) {
        mEditor.putString(DataContract.REMOTE_PHONE_TYPE, phoneType);
        FileLogUtils.d(TAG, " setRemotePhoneType :" + phoneType);
        mEditor.apply();
    }

    public String getOverlayPosition() {
        String position = mSharedPreference.getString(DataContract.OVERLAY_POSITION, "");
        FileLogUtils.d(TAG, " getOverlayPosition :" + position);
        return position;
    }

    /**
     * Packed as x;y, so (120, 340) is stored as 120;340. getOverlayPosition returns that raw
     * string, or an empty string if none, and leaves parsing to the caller.
     */
    public void setOverlayPosition(int x, int y) {
        mEditor.putString(DataContract.OVERLAY_POSITION, x + ";" + y);
        FileLogUtils.d(TAG, " setOverlayPosition :" + x + ";" + y);
        mEditor.apply();
    }

    public String getESReqErrorCode() {
        return mSharedPreference.getString(DataContract.ES_REQUEST_ERRORCODE, "");
    }

    public void setESReqErrorCode(String errorCode) {
        mEditor.putString(DataContract.ES_REQUEST_ERRORCODE, errorCode);
        mEditor.apply();
    }

    /**
     * Custom latitude and longitude are kept as strings exactly as given, each defaulting to an
     * empty string; this flag, defaulting to false, is stored separately from them.
     */
    public void enableLatLongCustomInput(boolean enable) {
        mEditor.putBoolean(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, enable);
        FileLogUtils.d(TAG, " enableLatLongCustomInput " + enable);
        mEditor.apply();
    }

    public boolean isLatLongCustomInput() {
        boolean enabled = mSharedPreference.getBoolean(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, false);
        FileLogUtils.d(TAG, " isLatLongCustomInput :" + enabled);
        return enabled;
    }

    public String getCustomLatitudeValue() {
        String latitude = mSharedPreference.getString(DataContract.CUSTOM_LATITUDE_VALUE, "");
        FileLogUtils.d(TAG, " getCustomLatitudeValue " + latitude);
        return latitude;
    }

    public void setCustomLatitudeValue(String latitude) {
        mEditor.putString(DataContract.CUSTOM_LATITUDE_VALUE, latitude);
        FileLogUtils.d(TAG, " setCustomLatitudeValue :" + latitude);
        mEditor.apply();
    }

    public String getCustomLongitudeValue() {
        String longitude = mSharedPreference.getString(DataContract.CUSTOM_LONGITUDE_VALUE, "");
        FileLogUtils.d(TAG, " getCustomLongitudeValue " + longitude);
        return longitude;
    }

    public void setCustomLongitudeValue(String longitude) {
        mEditor.putString(DataContract.CUSTOM_LONGITUDE_VALUE, longitude);
        FileLogUtils.d(TAG, " setCustomLongitudeValue :" + longitude);
        mEditor.apply();
    }

    public void setReadLocalRemoteDeviceConfig(boolean readLocal) {
        mEditor.putBoolean(DataContract.LOCAL_REMOTE_DEVICE_CONFIG, readLocal);
        FileLogUtils.d(TAG, "setReadLocalRemoteDeviceConfig : " + readLocal);
        mEditor.apply();
    }

    /**
     * Defaults to false when nothing is stored.
     */
    public boolean isReadLocalRemoteDeviceConfig() {
        return mSharedPreference.getBoolean(DataContract.LOCAL_REMOTE_DEVICE_CONFIG, false);
    }

    public void setIsLoginRequired(boolean loginRequired) {
        mEditor.putBoolean(DataContract.IS_LOGIN_REQUIRED, loginRequired);
        FileLogUtils.d(TAG, "setIsLoginRequired : " + loginRequired);
        mEditor.apply();
    }

    /**
     * Defaults to true, so login is treated as required until false is stored.
     */
    public boolean isLoginRequired() {
        return mSharedPreference.getBoolean(DataContract.IS_LOGIN_REQUIRED, true);
    }

    /**
     * The app version and its dialog flag use the public keys declared at the top of the class and
     * a fresh editor; they default to an empty string and false.
     */
    public void setUpdatedAppVersion(Context context, String version) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(APP_VERSION, version);
        editor.apply();
    }

    public String getUpdatedAppVersion(Context context) {
        return mSharedPreference.getString(APP_VERSION, "");
    }

    public void setUpdateVersionDialog(Context context, boolean shown) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(APP_VERSION_DIALOG, shown);
        editor.apply();
    }

    public boolean getUpdateVersionDialogStatus(Context context) {
        return mSharedPreference.getBoolean(APP_VERSION_DIALOG, false);
    }

    /**
     * Defaults to false; the setter below commits through its own editor, so the flag is on disk
     * when it returns.
     */
    public boolean getDATDone() {
        return mSharedPreference.getBoolean(DataContract.DAT_DONE, false);
    }

    public void setDATDone(boolean done) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DAT_DONE, done);
        editor.commit();
    }

    /**
     * needSync treats this value as milliseconds on the System.currentTimeMillis clock. Written
     * with commit, so it is on disk before returning.
     */
    public void setLastSyncedTime(long syncTime) {
        FileLogUtils.d(TAG, "DeltaSync: setLastSyncedTime " + syncTime);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(DataContract.LAST_SYNC_TIME, syncTime);
        editor.commit();
    }

    /**
     * Decides whether a sync should run, in this order: a pending data-mode switch, a pending
     * reboot or an elapsed periodic timer returns true after clearing the failure flag and retry
     * count; otherwise reaching the retry limit returns false; otherwise the stored failure flag
     * is returned. The switch and reboot flags are not cleared here, so it keeps returning true
     * until setneedSync(false) is called.
     */
    public boolean needSync() {
        boolean isDataModeSwitch = mSharedPreference.getBoolean(DataContract.DATA_MODE_SWITCH, false);
        boolean isDeviceReboot = mSharedPreference.getBoolean(DataContract.DEVICE_REBOOT, false);
        long periodSyncTimer = DeviceConfigData.getInstance().getPeriodSyncTimer();
        FileLogUtils.d(TAG, "needSync getPeriodSyncTimer " + periodSyncTimer);
        boolean triggerPeriodicSync = false;
        // A timer of 0 turns the periodic check off. With nothing stored the last sync time is 0,
        // so the difference spans the whole epoch and the check fires on first use.
        if (periodSyncTimer != 0) {
            long lastSyncTime = mSharedPreference.getLong(DataContract.LAST_SYNC_TIME, 0);
            long difference = System.currentTimeMillis() - lastSyncTime;
            // Integer division truncates toward zero. Example: timer 3600 and last sync 599999 ms
            // ago gives 599 seconds, so no periodic sync; at 3600000 ms or more it triggers.
            long differenceInSeconds = difference / 1000;
            FileLogUtils.d(TAG, "needSync periodSync " + periodSyncTimer + " lastSyncTime:" + lastSyncTime
                    + " current time:" + System.currentTimeMillis() + " difference:" + difference
                    + " in seconds:" + differenceInSeconds);
            // periodSyncTimer is compared in seconds
            if (differenceInSeconds >= periodSyncTimer) {
                FileLogUtils.d(TAG, " Trigger periodic sync");
                triggerPeriodicSync = true;
            }
        }
        // Read before the trigger branch, so the logged value shows the state before
        // resetSyncFailureFlags may clear it.
        boolean syncMaxRetryFlag = getSyncMaxRetry();
        FileLogUtils.d(TAG, "DeltaSync:  isDataModeSwitch:" + isDataModeSwitch + " isDeviceReboot:" + isDeviceReboot
                + " triggerPeriodicSync:" + triggerPeriodicSync + " syncMaxRetryFlag:" + syncMaxRetryFlag
                + " syncFailed:" + getSyncFailed());
        if (isDataModeSwitch || isDeviceReboot || triggerPeriodicSync) {
            // Each forced sync starts with a fresh retry budget: failure flag false and count 0,
            // both committed synchronously before returning true.
            resetSyncFailureFlags();
            return true;
        }
        if (syncMaxRetryFlag) {
            return false;
        }
        return getSyncFailed();
    }

    /**
     * Sets the data-mode switch and reboot flags to the same value; passing false is what stops
     * needSync from forcing a sync on every call.
     */
    public void setneedSync(boolean needSync) {
        FileLogUtils.d(TAG, "DeltaSync: setneedSync " + needSync);
        setDataModeSwitched(needSync);
        setDeviceRebooted(needSync);
    }

    /**
     * Written with apply, while setDeviceRebooted uses commit, so of the two flags written by
     * setneedSync only the reboot flag is certain to be on disk when it returns.
     */
    public void setDataModeSwitched(boolean switched) {
        FileLogUtils.d(TAG, "DeltaSync: setDataModeSwitched " + switched);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DATA_MODE_SWITCH, switched);
        editor.apply();
    }

    public void setDataModeOn(boolean dataOn) {
        FileLogUtils.d(TAG, "DeltaSync: setDataModeOn " + dataOn);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DATA_MODE_ON, dataOn);
        editor.apply();
    }

    public boolean getDataConnected() {
        // Defaults to false when no data-mode state has been stored.
        boolean connected = mSharedPreference.getBoolean(DataContract.DATA_MODE_ON, false);
        FileLogUtils.d(TAG, "DeltaSync: getDataConnected " + connected);
        return connected;
    }

    public void setDeviceRebooted(boolean rebooted) {
        FileLogUtils.d(TAG, "DeltaSync: setDeviceRebooted " + rebooted);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DEVICE_REBOOT, rebooted);
        editor.commit();
    }

    public boolean getSyncFailed() {
        boolean syncFailed = mSharedPreference.getBoolean(DataContract.SYNC_FAILED, false);
        FileLogUtils.d(TAG, "DeltaSync: getSyncFailed " + syncFailed);
        return syncFailed;
    }

    /**
     * The failure flag and retry count are both written with commit through fresh editors.
     */
    public void setSyncFailed(boolean syncFailed) {
        FileLogUtils.d(TAG, "DeltaSync: setSyncFailed " + syncFailed);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.SYNC_FAILED, syncFailed);
        editor.commit();
    }

    public int getSyncRetryCount() {
        int retryCount = mSharedPreference.getInt(DataContract.SYNC_RETRY_COUNT, 0);
        FileLogUtils.d(TAG, "DeltaSync: getSyncRetryCount " + retryCount);
        return retryCount;
    }

    public void setSyncRetryCount(int retryCount) {
        FileLogUtils.d(TAG, "DeltaSync: setSyncRetryCount " + retryCount);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(DataContract.SYNC_RETRY_COUNT, retryCount);
        editor.commit();
    }

    /**
     * Adds one to the stored count, starting from 0 when none is stored. Example: with count 3 and
     * the failure flag set, this gives 4, which makes getSyncMaxRetry true.
     */
    public void incrementSyncRetryCount() {
        int prevCount = getSyncRetryCount();
        FileLogUtils.d(TAG, " incrementSyncRetryCount prevCount:" + prevCount);
        setSyncRetryCount(prevCount + 1);
    }

    /**
     * Called by needSync whenever a forced trigger fires; both writes commit synchronously.
     */
    public void resetSyncFailureFlags() {
        FileLogUtils.d(TAG, "Sync: resetSyncFailureFlags ");
        setSyncFailed(false);
        setSyncRetryCount(0);
    }

    /**
     * The limit is reached only while the failure flag is set and the count exceeds 3, so the
     * fourth increment after a reset is the first to reach it.
     */
    public boolean getSyncMaxRetry() {
        boolean maxRetryReached = getSyncFailed() && getSyncRetryCount() > 3;
        FileLogUtils.d(TAG, "Sync: getSyncMaxRetry " + maxRetryReached);
        return maxRetryReached;
    }

    /**
     * The ids arrive as one string formatted by the caller and are stored as is;
     * getSavedContactIds returns an empty string when none is saved.
     */
    public void saveContactIdForUpdate(String contactIds) {
        FileLogUtils.d(TAG, "saveWorkerId: " + contactIds);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.CONTACT_ID_LIST, contactIds);
        editor.apply();
    }

    public String getSavedContactIds() {
        return mSharedPreference.getString(DataContract.CONTACT_ID_LIST, "");
    }

    /**
     * The permission string itself is the key, defaulting to true until firstTimeAskingPermission
     * stores false for it.
     */
    public boolean isFirstTimeAskingPermission(String permission) {
        return mSharedPreference.getBoolean(permission, true);
    }

    public void firstTimeAskingPermission(String permission, boolean isFirstTime) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(permission, isFirstTime);
        editor.apply();
    }

    /**
     * The two background-restriction readers both take caller-supplied keys but differ in default:
     * true here, false in isNeverShowCheckedForBGRestriction, so the same unset key reads
     * differently through each.
     */
    public boolean isUserAwareAboutBgRestriction(String key) {
        return mSharedPreference.getBoolean(key, true);
    }

    public void storeBgRestrictionStateForUser(String key, boolean state) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, state);
        editor.apply();
    }

    public boolean isNeverShowCheckedForBGRestriction(String key) {
        return mSharedPreference.getBoolean(key, false);
    }

    public void NeverShowCheckedForBGRestrictio(String key, boolean checked) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, checked);
        editor.apply();
    }

    /**
     * Key names for the main file, implicitly public, static and final as interface fields.
     * Several are combined with a suffix at use: USER_ROLE_TYPE with the role string,
     * UCC_EMERGENCY_ERROR_TEXT with an error code, and the three notification status keys with
     * email and number. Changing a value leaves data stored under the old name unreachable through
     * these methods.
     */
    public interface DataContract {
        String AUTHENTICATED = "authenticated";
        String KEY_USER_PROFILE_INFO = "user_profile";
        String KEY_USER_AGENT = "account_user_agent";
        String KEY_SESSION_ACCESS_TOKEN = "session_access_token";
        String KEY_SESSION_REFRESH_TOKEN = "session_refresh_token";
        String KEY_FCM_PUSH_TOKEN = "fcm_push_token";
        String KEY_SESSION_RESOURCE_URL = "session_resource_url";
        String KEY_SERVICE_NAME = "service_name";
        String KEY_OS_TYPE = "os_type";
        String KEY_OS_VERSION = "os_version";
        String KEY_SESSION_CHANNEL_INFORMATION = "channel_information";
        //OTHER DATA CONTRACT INFO
        String USER_DATA = "user_data";
        String LOGOUT_STATUS = "logout_status";
        String IS_LOGIN_REQUIRED = "is_login_required";
        String IAM_AUTH_CODE = "iam_auth_code";
        String IAM_ACCESS_TOKEN = "iam_access_token";
        String IAM_REFRESH_TOKEN = "iam_refresh_token";
        String IAM_REFRESH_TIMEOUT = "iam_refresh_timeout";
        String UCC_SESSION_ID = "ucc_session_id";
        String UCC_SESSION_INFO = "ucc_session_info";
        String UCC_SESSION_DID = "ucc_session_did";
        String UCC_SESSION_FID = "ucc_session_fid";
        String UCC_CLIENT_ID = "ucc_client_id";
        String UCC_MSISDN_VALUE = "ucc_msisdn_value";
        String UCC_ENVIRONMENT_NAME = "ucc_environment_name";
        String UCC_SERVICE_FINGER_PRINT = "ucc_service_finger_print";
        String UCC_CWL_SUBSCRIPTION_ID = "ucc_cwl_subscription_id";
        String IS_SUPPORT_CM_FALLBACK = "is_support_cm_fallback";
        String UCC_CM_MODE_STATE = "ucc_cm_mode_state";
        String UCC_IS_DEACTIVE_ALL_LINES = "ucc_is_deactivate_all_lines";
        String UCC_CALL_LOG_CURSOR = "ucc_call_log_cursor";
        String UCC_VOICEMAIL_LOG_CURSOR = "ucc_voicemail_log_cursor";
        String UCC_VOICEMAIL_GRG_LOG_CURSOR = "ucc_voicemail_grg_log_cursor";
        String UCC_MESSAGE_LOG_CURSOR = "ucc_message_log_cursor";
        String UCC_MEETING_REC_LOG_CURSOR = "ucc_meeting_rec_log_cursor";
        String UCC_MEETING_LOGS_CURSOR = "ucc_meeting_logs_cursor";
        String UCC_CONTACT_IS_DONE_GETPCC = "ucc_contact_is_done_getpcc";
        String UCC_FT_FILE_SIZE = "ucc_ft_file_size";
        String UCC_SUGGESTION_STRINGS = "ucc_suggestion_strings";
        String UCC_EMERGENCY_CALLING_NUMBERS = "ucc_emergency_calling_numbers";
        String UCC_EMERGENCY_ERROR_TEXT = "ucc_emergency_error_text";
        String UCC_EMERGENCY_MESSAGING_NUMBERS = "ucc_emergency_messaging_numbers";
        String DIGITS_LOGIN = "digits_login";
        String PUSH_TOKEN = "push_token";
        String MINT_ENABLED = "mint_enabled";
        String ENABLE_LOGS = "enable_logs";
        String ENABLE_EUI_LOGIN_CUSTOM_INPUT = "enable_eui_login_custom_input";
        String ENABLE_WEB_LOGIN = "enable_web_login";
        String ENABLE_2FA = "enable_2fa";
        String DIGITS_LINES_ACTIVATED = "digits_lines_activated";
        String DIGITS_FRESH_LINE_ACTIVATION = "digits_fresh_line_activation";
        String MINT_LOCATION = "mint_location";
        String MINT_UPLOADFREQUENCY = "mint_upload_frequency";
        String MINT_UPLOADSUCCESS = "mint_upload_success";
        String MINT_UPLOADFAILED = "mint_upload_failed";
        String DIAGNOSTICS_LOCATION = "diagnostics_location";
        String DIAGNOSTICS_ENABLED = "diagnostics_enabled";
        String QOE_LOCATION = "qoe_location";
        String QOE_ENABLED = "qoe_enabled";
        String QOE_UPLOAD_FREQUENCY = "qoe_upload_frequency";
        String CS_HOME_COUNTRIES       = "cs_home_countries";
        String CS_LAST_SWITCHED_COUNTRY = "cs_last_switched_country";
        String CS_AUTO_SWITCH_NON_HOME  = "cs_auto_switch_non_home";
        String IS_SIM_REMOVED       = "is_sim_removed";
        String IS_ACCOUNT_RECONFIGURE       = "account_reconfigure";
        String NEW_VM_NOTIFICATIONS_STATUS  = "new_vm_notifications_status";
        String MISSED_CALL_NOTIFICATIONS_STATUS = "missed_call_notifications_status";
        String NEW_MESSAGE_NOTIFICATIONS_STATUS = "new_message_notifications_status";
        String REG_PIDF_COUNTRY_INFO    = "reg_pidf_country_info";
        String REG_PIDF_LATITUDE_INFO   = "reg_pidf_latitude_info";
        String REG_PIDF_LONGITUDE_INFO   = "reg_pidf_longitude_info";
        String DATA_MODE_SWITCH   = "data_mode_switch";
        String DATA_MODE_ON   = "data_mode_on";
        String DEVICE_REBOOT   = "device_reboot";
        String LAST_SYNC_TIME   = "last_sync_time";
        String IS_UPGRADED_FROM_PNS   = "is_upgraded_from_PNS";
        String BILLING_ACCOUNT_NUMBER   = "ban";
        String USER_ID   = "userId";
        String EXPLANATION   = "explanation";
        String LAST_DIALED_NUMBER   = "last_dailed_number";
        String APP_MODE   = "app_mode";
        String DAT_DONE   = "dat_done";
        String APP_STORED_VERSION_NAME = "app_stored_version_name";

        String  SYNC_FAILED   =  "sync_failed";
        String  SYNC_RETRY_COUNT   =  "sync_retry_count";
        String CONTACT_ID_LIST = "contact_id_list";
        String CONTACT_DIALOG_COUNT = "contact_dialog_count";
        String SES_DEVICE_AUTH_GROUP   = "ses_device_auth_group";
        String USER_ROLE_TYPE   = "user_role_type";
        String UNUSED_LINES_SYNCHED_TIME = "unused_lines_synched_time";
        String UNUSED_VIRTUAL_LINES = "unused_virtual_lines";
        String APP_LOGOUT_ERROR = "app_logout_reason";
        String DEVICE_NAME = "device_name";
        String IS_PREFERENCE_RESTORED ="is_preference_restored" ;
        String REG_STATUS = "reg_status";
        String ES_REQUEST_ERRORCODE = "es_request_errorcode";
        String UNIQUE_SESSION_NUMBER =  "unique_session_number";
        String APP_DENIED_PERMISSIONS = "denied_permissions";
        String NOTIF_CHANNEL_URL = "notification_channel_url";
        String NOTIF_CALLBACK_URL = "notification_channel_callback_url";
        String NOTIF_RESOURCE_URL = "notification_resource_url";
        String APP_PUSH_EVENT_LOGOUT_CODE = "app_push_event_logout_code";
        String APP_PUSH_EVENT_LOGOUT_REQUIRED = "app_push_event_logout_required";
        String EUI_ENGINEERING_CODE_VALIDATED = "eui_eng_code_validated";
        String EUI_CLIENT_ID_SES = "eui_client_id_ses";
        String EUI_CLIENT_ID_WRG = "eui_client_id_wrg";
        String EUI_LOGIN_URL_WRG = "eui_login_url_wrg";
        String EUI_LOGIN_URL_SES = "eui_login_url_ses";
        String EUI_LOGIN_URL_WSG = "eui_login_url_wsg";
        String EUI_ASDK_CONFIGURATION_ENV = "eui_asdk_configuration_environment";
        String ANDROIDR_DATA_MIGRATION = "android_R_data_migration";

        String SET_LOG_LEVEL_INFO = "set_log_level_info";
        String SET_LOG_LEVEL_ERROR = "set_log_level_error";

        String REMOTE_PHONE_NUMBER = "remote_phone_number";
        String REMOTE_PHONE_TYPE = "remote_phone_type";
        String OVERLAY_POSITION = "overlay_position";
        String PUSH_TOKEN_REFRESH_TIME = "push_token_timestamp";
        String LOGIN_ENVIRONMENT_TYPE = "login_environment_type";
        String PRESENCE_DB_UPDATED = "presence_db_updated";
        String SHOW_CONTACT_PERMISSION = "show_contact_permission";
        String LOGIN_WRG_CODE = "login_wrg_code";
        String FORCE_REGISTER = "force_register";
        String FORCE_RECOVERY = "force_recovery";
        String LOGIN_LOCAL_NETWORK_CONFIG = "login_local_network_config";
        String LOCAL_REMOTE_DEVICE_CONFIG = "local_remote_device_config";
        String FIRST_RECOVERY_FAIL_TIME = "first_recovery_fail_time";
        String RECOVERY_ACTION_TRIGGER_BY = "recovery_action_trigger_by";
        String MW_POST_TIME = "mw_post_time";
        String RENEW_SIT_TIME = "renew_sit_time";
        String CUSTOM_LATITUDE_VALUE = "custom_latitude_value";
        String CUSTOM_LONGITUDE_VALUE = "custom_longitude_value";
        String ENABLE_LAT_LONG_CUSTOM_INPUT = "enable_lat_long_custom_input";
        String LAST_RETRY_TIME_SENT_TO_MW = "last_retry_time_sent_to_mw";
        String UNREAD_APPTENTIVE_MSGS = "unread_apptentive_msgs";

        String SES_TIMER_EXPIRED = "ses_timer_expired";
        String DEVICE_CONFIG_FETCHED = "device_config_fetched";

        String NEED_LINE_STATUS_QUERY = "need_line_status_query";
        String URL_IAM = "url_iam";

        String URL_OTHERS = "url_others";
        String URL_GENERIC = "url_generic";
        String URL_SES = "url_ses";
        String URL_MSTORE = "url_mstore";

        String ADDRESS_BOOK_NEXT_DOWNLOAD_TRIGGER = "address_book_next_download_trigger";
        String REVOKE_LINE_NUMBER = "revoke_line_number";
    }


    /**
     * The role is stored by ordinal under USER_ROLE_TYPE plus RoleTypeValue, so value X gives key
     * user_role_typeX and several role kinds can be kept side by side. The account number, user id
     * and explanation have fixed keys, so the latest call overwrites them for every kind.
     * Reordering RoleType changes what stored ordinals mean.
     */
    public void storeUserRole(RoleType role, String billingAccountNumber,
                              String userId, String explanation,String RoleTypeValue) {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(DataContract.USER_ROLE_TYPE+RoleTypeValue, role.ordinal());
        editor.putString(DataContract.BILLING_ACCOUNT_NUMBER, billingAccountNumber);
        editor.putString(DataContract.USER_ID, userId);
        editor.putString(DataContract.EXPLANATION, explanation);
        editor.apply();
    }

    public int getUserRoleType(String RoleTypeValue) {
        return mSharedPreference.getInt(DataContract.USER_ROLE_TYPE+RoleTypeValue, -1); // return default -1 when no values are there in SP
    }

    /**
     * Committed synchronously; a null map becomes the JSON text null and reads back as null.
     */
    public void storeUnUsedVirtualLines(Map<String, String> virtualAccounts) {
        Gson gson = GsonUtils.getGsonInstance();
        String unUnsedVirtualAccountsString = gson.toJson(virtualAccounts);
        mEditor.putString(DataContract.UNUSED_VIRTUAL_LINES, unUnsedVirtualAccountsString);
        mEditor.commit();
    }

    /**
     * Returns null when nothing was stored, since Gson returns null for null input.
     */
    public Map<String, String> getUnUsedVirtualLines() {
        Gson gson = GsonUtils.getGsonInstance();
        String unusedVirtualAccountsString = mSharedPreference.getString(DataContract.UNUSED_VIRTUAL_LINES, null);
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return gson.fromJson(unusedVirtualAccountsString, type);

    }

    public void storeUnUsedLinesSynchedTime(long synchedTime) {
        FileLogUtils.d("PersistenceManager", "storeUnUsedLinesSynchedTime: " + synchedTime);
        mEditor.putLong(DataContract.UNUSED_LINES_SYNCHED_TIME, synchedTime);
        mEditor.apply();
    }

    public long getUnUsedLinesLastSynchedTime() {
        long synchedTime = mSharedPreference.getLong(DataContract.UNUSED_LINES_SYNCHED_TIME, -1);
        FileLogUtils.d("PersistenceManager", "getUnUsedLinesSynchedTime: " + synchedTime);
        return synchedTime;
    }

    /**
     * A null from the file is mapped to an empty string, so callers never get null here; getUserId
     * and getExplanation do the same.
     */
    public String getBAN() {
        String storedBillingAccountNumber=mSharedPreference.getString(DataContract.BILLING_ACCOUNT_NUMBER,null);
        if (storedBillingAccountNumber==null)
            storedBillingAccountNumber="";
        return storedBillingAccountNumber;
    }

    public String getUserId() {
        String userId=mSharedPreference.getString(DataContract.USER_ID,null);
        if (userId==null)
            userId="";
        return userId;
    }

    public String getExplanation() {
        String explanation=mSharedPreference.getString(DataContract.EXPLANATION,null);
        if (explanation==null)
            explanation="";
        return explanation;
    }


    public String getUnqiueSessionNumber () {
        // The unique session number defaults to an empty string.
        return mSharedPreference.getString(DataContract.UNIQUE_SESSION_NUMBER,"");
    }

    public void setUnqiueSessionNumber(String usn)  {
        FileLogUtils.d("PersistenceManager", "setUnqiueSessionNumber usn:"+usn);
        mEditor.putString(DataContract.UNIQUE_SESSION_NUMBER, usn);
        mEditor.apply();
    }

    /**
     * The three notification URLs and the logout error default to an empty string rather than
     * null.
     */
    public String getNotificationChannelUrl() {
        FileLogUtils.d("PersistenceManager", "getNotificationChannelUrl");

        return mSharedPreference.getString(DataContract.NOTIF_CHANNEL_URL,"");
    }

    public void setNotificationChannelUrl (String dataURl) {
        FileLogUtils.d("PersistenceManager", "setNotificationChannelUrl dataURl:"+dataURl);
        mEditor.putString(DataContract.NOTIF_CHANNEL_URL, dataURl);
        mEditor.apply();
    }

    public void setNotificationCallBackUrl (String callBackUrl) {
        FileLogUtils.d("PersistenceManager", "setNotificationCallBackUrl callBackUrl:"+callBackUrl);
        mEditor.putString(DataContract.NOTIF_CALLBACK_URL, callBackUrl);
        mEditor.apply();
    }

    public String getNotificationCallbackUrl() {
        FileLogUtils.d("PersistenceManager", "getNotificationCallbackUrl");

        return mSharedPreference.getString(DataContract.NOTIF_CALLBACK_URL,"");
    }

    public String getNotificationResourceUrl() {
        FileLogUtils.d("PersistenceManager", "getNotificationResourceUrl");

        return mSharedPreference.getString(DataContract.NOTIF_RESOURCE_URL,"");
    }

    public void setNotificationResourceUrl (String resourceUrl) {
        FileLogUtils.d("PersistenceManager", "setNotificationResourceUrl resourceUrl:"+resourceUrl);
        mEditor.putString(DataContract.NOTIF_RESOURCE_URL, resourceUrl);
        mEditor.apply();
    }

    public String getAppLogoutError () {
        FileLogUtils.d("PersistenceManager", "getAppLogoutError");

        return mSharedPreference.getString(DataContract.APP_LOGOUT_ERROR,"");
    }

    public void setAppLogoutError (String logoutError) {
        FileLogUtils.d("PersistenceManager", "setAppLogoutError resourceUrl:"+logoutError);
        mEditor.putString(DataContract.APP_LOGOUT_ERROR, logoutError);
        mEditor.apply();
    }

    /**
     * Stores the tag's ordinal, so getAppLogoutEventCode depends on PushEventMessageTag keeping
     * its constant order.
     */
    public void saveAppLogoutEventCode (PushEventMessage.PushEventMessageTag pushEventMessageTag) {
        FileLogUtils.d("PersistenceManager", "saveAppLogoutEvent event code:"+pushEventMessageTag.name());
        mEditor.putInt(DataContract.APP_PUSH_EVENT_LOGOUT_CODE, pushEventMessageTag.ordinal());
        mEditor.apply();
    }

    public PushEventMessage.PushEventMessageTag getAppLogoutEventCode () {
        FileLogUtils.d("PersistenceManager", "getAppLogoutEvent");

        // UNKNOWN's ordinal is the default. The int indexes values() directly, so a stored number
        // out of range throws ArrayIndexOutOfBoundsException.
        int event= mSharedPreference.getInt(DataContract.APP_PUSH_EVENT_LOGOUT_CODE, PushEventMessage.PushEventMessageTag.UNKNOWN.ordinal());
        return PushEventMessage.PushEventMessageTag.values()[event];
    }

    public boolean getLogoutRequired () {
        FileLogUtils.d("PersistenceManager", "getLogoutRequired()");

        // Defaults to false until setLogoutRequired(true) is stored.
        boolean isLogoutReq = mSharedPreference.getBoolean(DataContract.APP_PUSH_EVENT_LOGOUT_REQUIRED,false);
        FileLogUtils.d("PersistenceManager", "getLogoutRequired :"+isLogoutReq);

        return isLogoutReq;
    }

    public void setLogoutRequired (boolean isLogoutRequired) {
        FileLogUtils.d("PersistenceManager", "setLogoutRequired :"+isLogoutRequired);
        mEditor.putBoolean(DataContract.APP_PUSH_EVENT_LOGOUT_REQUIRED, isLogoutRequired);
        mEditor.apply();
    }

    /**
     * Uses the public DIALER_LINE_ID key rather than a DataContract key; getDialerLineId defaults
     * to an empty string.
     */
    public void setDialerLineId (Context context, String lineId) {
        mEditor.putString(DIALER_LINE_ID, lineId);
        mEditor.apply();
    }

    public String getDialerLineId(Context context) {
        return mSharedPreference.getString(DIALER_LINE_ID, "");
    }

    /**
     * AddressBook Related information
     */

    public long getAddressBookNextTriggerTime(){
        long lNextABDownloadTime=mSharedPreference .getLong(DataContract.ADDRESS_BOOK_NEXT_DOWNLOAD_TRIGGER, -1);
        FileLogUtils.d("PersistenceManager", "getAddressBookNextTriggerTime: " + lNextABDownloadTime);
        return lNextABDownloadTime;
    }

    public void setAddressBookNextTriggerTime(long nextAddressBookDonwloadTriggerTime){
        FileLogUtils.d("PersistenceManager", "setAddressBookNextTriggerTime: " + nextAddressBookDonwloadTriggerTime);
        // putLong returns the shared editor itself, so this apply flushes it like the other
        // setters.
        mEditor.putLong(DataContract.ADDRESS_BOOK_NEXT_DOWNLOAD_TRIGGER, nextAddressBookDonwloadTriggerTime).apply();
    }
    /**
     * Returns false while no time has been stored, marked by -1. Otherwise it returns true only
     * once the stored time is strictly earlier than now on the System.currentTimeMillis clock.
     * Example: stored 1000 with now 999 gives false, and now 1001 gives true.
     */
    public boolean isAllowedToTriggerABDownload() {
        long lNextABDownloadTime = getAddressBookNextTriggerTime();
        if (lNextABDownloadTime == -1)
            return false;

            FileLogUtils.d("PersistenceManager", "isAllowedToTriggerABDownload lNextABDownloadTime:"+lNextABDownloadTime + " currentTime :"+System.currentTimeMillis());

            if (lNextABDownloadTime < System.currentTimeMillis())
            return true;
        return false;
    }

    public boolean isForceRegister() {
        // Force register and force recovery both default to false and log each read and write.
        boolean forceRegister = mSharedPreference.getBoolean(DataContract.FORCE_REGISTER, false);
        FileLogUtils.i(TAG, "isForceRegister: " + forceRegister);
        return forceRegister;
    }

    public void setForceRegister(boolean forceRegister) {
        FileLogUtils.i(TAG, "setForceRegister: " + forceRegister);
        mEditor.putBoolean(DataContract.FORCE_REGISTER, forceRegister);
        mEditor.apply();
    }


    public boolean isForceRecover() {
        boolean forceRegister = mSharedPreference.getBoolean(DataContract.FORCE_RECOVERY, false);
        FileLogUtils.i(TAG, "isForceRecover: " + forceRegister);
        return forceRegister;
    }

    public void setForceRecover(boolean forceRegister) {
        FileLogUtils.i(TAG, "setForceRecover: " + forceRegister);
        mEditor.putBoolean(DataContract.FORCE_RECOVERY, forceRegister);
        mEditor.apply();
    }

    public Environment getEuiConfigurationEnviorment() {
        Environment euiAsdkConfigurationEnviorment = Environment.PROD ;
        try {
             // The stored name must match an Environment constant exactly. An unknown or altered
             // name makes valueOf throw, and the catch falls back to PROD, which is also the
             // default when nothing is stored.
             euiAsdkConfigurationEnviorment = Environment.valueOf(mSharedPreference.getString(DataContract.EUI_ASDK_CONFIGURATION_ENV, Environment.PROD.name()));
            FileLogUtils.i(TAG, "getEuiConfigurationEnviorment: " + euiAsdkConfigurationEnviorment);

        }
        catch (Exception ex) {
            euiAsdkConfigurationEnviorment = Environment.PROD;
        }
        return euiAsdkConfigurationEnviorment;
    }
    public void setEuiConfigurationEnviorment(Environment environment) {

        FileLogUtils.i(TAG, "setEuiConfigurationEnviorment: " + environment);
        mEditor.putString(DataContract.EUI_ASDK_CONFIGURATION_ENV, environment.name());
        mEditor.apply();
    }

    /**
     * Clears the main file through the shared editor; the user file holding the login email is
     * untouched.
     */
    public void testClearAll(){
        mEditor.clear().apply();
    }

    /**
     * These expose the live preference and editor objects; changes made through the returned
     * editor share the buffer used by every mEditor setter.
     */
    public SharedPreferences testGetPrefs(){
        return this.mSharedPreference;
    }

    public SharedPreferences.Editor testGetEditor(){
        return this.mEditor;
    }

    public Disposable testGetDisposable() {return this.mDisposable;}

    public long getPushTokenRefreshTime(){
        // Defaults to 0 when never stored; the setter writes through a fresh editor.
        return mSharedPreference.getLong(DataContract.PUSH_TOKEN_REFRESH_TIME, 0);

    }
    public void setPushTokenRefreshTime(long refreshTime) {
        SharedPreferences.Editor ed = mSharedPreference.edit();
        ed.putLong(DataContract.PUSH_TOKEN_REFRESH_TIME,refreshTime);
        ed.apply();

    }



    public long getFirstRecoveryFailTime() {
        // 0 means no first recovery failure time has been stored.
        return mSharedPreference.getLong(DataContract.FIRST_RECOVERY_FAIL_TIME,0);
    }
    public void setFirstRecoveryFailTime(long timeInMilliSec) {
        FileLogUtils.i(TAG, "setFirstRecoveryFailTime: " +timeInMilliSec);

        mEditor.putLong(DataContract.FIRST_RECOVERY_FAIL_TIME,timeInMilliSec);
        mEditor.apply();
    }


    public RegUtils.RecoveryTriggerBy getRecoveryActionTriggerBy() {
        // Defaults to NONE. Like getAppLogoutEventCode, the stored ordinal indexes values()
        // directly, so RecoveryTriggerBy must keep its constant order.
        int getRecoveryActionTriggerBy =  mSharedPreference.getInt(DataContract.RECOVERY_ACTION_TRIGGER_BY, RegUtils.RecoveryTriggerBy.NONE.ordinal());
        FileLogUtils.i(TAG, "getRecoveryActionTriggerBy: " +getRecoveryActionTriggerBy);
        return RegUtils.RecoveryTriggerBy.values()[getRecoveryActionTriggerBy];


    }

    public void setRecoveryActionTriggerBy(RegUtils.RecoveryTriggerBy actionTriggerBy) {
        FileLogUtils.i(TAG, "setRecoveryActionTriggerBy: " +actionTriggerBy);
        mEditor.putInt(DataContract.RECOVERY_ACTION_TRIGGER_BY,actionTriggerBy.ordinal());
        mEditor.apply();

    }

    public long getLastRetryTimeSentToMw() {
        // Defaults to 0 when no retry time has been stored.
        return mSharedPreference.getLong(DataContract.LAST_RETRY_TIME_SENT_TO_MW,0);
    }

    public void setLastRetryTimeSentToMw(long lastRetryTime) {
        FileLogUtils.d(TAG, "setLastRetryTimeSentToMw: " + lastRetryTime);
        mEditor.putLong(DataContract.LAST_RETRY_TIME_SENT_TO_MW, lastRetryTime);
        mEditor.apply();
    }

    /**
     * Get the currently configured environment.
     *
     * @return the environment name
     */
    public String getEnvironmentName() {
        // The default comes from a string resource read through the Context kept at construction.
        return mSharedPreference.getString(DataContract.UCC_ENVIRONMENT_NAME,
                mContext.getString(R.string.environment_r11_production));
    }
    /**
     * Store the environment name.
     *
     * @param envName the new environment name
     */
    public void storeEnvironmentName(String envName) {
        FileLogUtils.d(TAG, "storeEnvironmentName() envName="+envName);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_ENVIRONMENT_NAME, envName);
        editor.apply();
    }

    public boolean getMintEnabled() {
        // Defaults to true when nothing is stored.
        return mSharedPreference.getBoolean(DataContract.MINT_ENABLED, true);
    }


    public void storeDeniedPermissions(String permission) {
        // copy, so the set held by SharedPreferences is not modified in place
        HashSet<String> deniedPerms = new HashSet<>(getDeniedPermissions());
        // A permission that is already present returns early, so duplicates cause no write.
        if (!deniedPerms.contains(permission)) {
            deniedPerms.add(permission);
        } else {
            return;
        }
        mEditor.putStringSet(DataContract.APP_DENIED_PERMISSIONS, deniedPerms);
        mEditor.apply();
    }

    /**
     * Defaults to a new empty HashSet when nothing is stored, so callers can call contains without
     * a null check.
     */
    public HashSet<String> getDeniedPermissions() {
        return (HashSet<String>) mSharedPreference.getStringSet(DataContract.APP_DENIED_PERMISSIONS, new HashSet<>());

    }

    /**
     * Equivalent to contains on getDeniedPermissions, which is never null here because that getter
     * supplies an empty default.
     */
    public boolean hasDeniedPermission(String permName) {
        Set<String> deniedPerms = getDeniedPermissions();
        if (deniedPerms.contains(permName)) {
            return true;
            }
        return false;
    }
    /**
     * Removes the status key built from the current signed-in email and this number. If the email
     * has changed since the key was written, a different key is built and the old entry stays.
     */
    public void clearMissedCallNotificationsStatus(String alternateUserFacingPhoneNumber) {

        String key = getMissedCallNotifKey(alternateUserFacingPhoneNumber);
        FileLogUtils.v(TAG," key "+key + " lineId "+alternateUserFacingPhoneNumber);

        mEditor.remove(key);
        mEditor.apply();


    }
    public void clearNewVMNotificationsStatus(String alternateUserFacingPhoneNumber) {

        String key = getVMNotiffKey(alternateUserFacingPhoneNumber);
        FileLogUtils.v(TAG," key "+key + " lineId "+alternateUserFacingPhoneNumber);
        mEditor.remove(key);
        mEditor.apply();
    }

    public void clearNewMessageNotificationsStatus(String alternateUserFacingPhoneNumber) {

        String key = getMessageNotifKey(alternateUserFacingPhoneNumber);
        FileLogUtils.v(TAG," key "+key + " lineId "+alternateUserFacingPhoneNumber);

        mEditor.remove(key);
        mEditor.apply();

    }
    /**
     * Reads false when no message status is stored for that line and user.
     */
    public Boolean getNewMessageNotificationsStatus(String alternateUserFacingPhoneNumber) {
        String key = getMessageNotifKey(alternateUserFacingPhoneNumber);
        Boolean isVoicemailNotificationDisplayed =  mSharedPreference.getBoolean(key, false);
        FileLogUtils.v(TAG,"getNewMessageNotificationsStatus "+isVoicemailNotificationDisplayed + " key "+key + " lineId "+alternateUserFacingPhoneNumber);
        return isVoicemailNotificationDisplayed;


    }
    /**
     * Removes every key in the main file that starts with removeText, staged on the shared editor
     * and written with commit. Example: the prefix new_vm_notifications_status removes the
     * voicemail status keys for all users and lines.
     */
    public void deleteNotificationSharedPref(String removeText) {
        Map<String, ?> map = mSharedPreference.getAll();

        Set<String> keys = map.keySet();
        for (String  key :keys)       {
            if (key.startsWith(removeText))
                mEditor.remove(key);
        }

        mEditor.commit();
    }
    /**
     * Key layout: prefix, underscore, signed-in email, underscore, number formatted with its
     * country code, so email E and number N give new_vm_notifications_status_E_N. With no
     * signed-in email, the email part and its underscore are left out. The message and missed-call
     * key builders below follow the same layout with their own prefixes.
     */
    public String getVMNotiffKey(String alternateUserFacingPhoneNumber) {
        String userName = getSignedUserEmail();
        String dialableNumber = Utils.formatNumberWithCountryCode(alternateUserFacingPhoneNumber);
        String key;
        if (!TextUtils.isEmpty(userName))
            key= DataContract.NEW_VM_NOTIFICATIONS_STATUS+"_"+userName+"_"+dialableNumber;
        else
            key= DataContract.NEW_VM_NOTIFICATIONS_STATUS+"_"+dialableNumber;
        return key;
    }

    public String getMessageNotifKey(String alternateUserFacingPhoneNumber) {
        String userName = getSignedUserEmail();
        String dialableNumber = Utils.formatNumberWithCountryCode(alternateUserFacingPhoneNumber);
        String key;
        if (!TextUtils.isEmpty(userName))
            key= DataContract.NEW_MESSAGE_NOTIFICATIONS_STATUS+"_"+userName+"_"+dialableNumber;
        else
            key= DataContract.NEW_MESSAGE_NOTIFICATIONS_STATUS+"_"+dialableNumber;

        return key;
    }

    public String getMissedCallNotifKey(String alternateUserFacingPhoneNumber) {
        String userName = getSignedUserEmail();
        String dialableNumber = Utils.formatNumberWithCountryCode(alternateUserFacingPhoneNumber);
        String key;
        if (!TextUtils.isEmpty(userName))
            key= DataContract.MISSED_CALL_NOTIFICATIONS_STATUS+"_"+userName+"_"+dialableNumber;
        else
            key= DataContract.MISSED_CALL_NOTIFICATIONS_STATUS+"_"+dialableNumber;

        return key;
    }

    public boolean isShowContactPermission() {
        return mSharedPreference.getBoolean(DataContract.SHOW_CONTACT_PERMISSION, false);
    }
    public void setShowContactPermission(boolean showBermission) {
        mEditor.putBoolean(DataContract.SHOW_CONTACT_PERMISSION, showBermission);
        FileLogUtils.d(TAG, "setShowContactPermission : " + showBermission);
        mEditor.apply();
    }

    /**
     * true adds one to the stored count and false resets it to 0. Example: stored 2 and true gives
     * 3.
     */
    public void storeContactPermissionDialogCount(boolean showDialog) {

        int count = showDialog ? getContactPermissionDialogCount() +1 : 0;
        mEditor.putInt(DataContract.CONTACT_DIALOG_COUNT, count);
        mEditor.apply();
    }

    public int getContactPermissionDialogCount() {
        return mSharedPreference.getInt(DataContract.CONTACT_DIALOG_COUNT, 0);
    }

    /**
     * Disposes only the latest profile fetch and leaves the field set, so a second call disposes
     * the same handle again, which has no further effect.
     */
    public void clearDisposable() {
        if(mDisposable != null) {
            mDisposable.dispose();
        }

    }

    public void setPreferenceRestoredStatus(boolean isPreferenceRestored) {

        mEditor.putBoolean(DataContract.IS_PREFERENCE_RESTORED, isPreferenceRestored);
        FileLogUtils.d(TAG, "setPreferenceRestoredStatus : " + isPreferenceRestored);
        mEditor.apply();
    }


    /**
     * Defaults to false until setPreferenceRestoredStatus(true) is stored.
     */
    public boolean isPreferenceRestored() {
        return mSharedPreference.getBoolean(DataContract.IS_PREFERENCE_RESTORED, false);

    }

    /**
     * Written with commit through its own editor, so the value is on disk when this returns;
     * getRegStatus defaults to false.
     */
    public void storeRegStatus(boolean reged) {
        SharedPreferences.Editor ed = mSharedPreference.edit();
        ed.putBoolean(DataContract.REG_STATUS, reged);
        ed.commit();
    }

    public boolean getRegStatus() {
        return mSharedPreference.getBoolean(DataContract.REG_STATUS, false);
    }

    public void storeApptentiveMsgCount(int apptentiveCount){

        FileLogUtils.i(TAG, "storeMSISDN: " + apptentiveCount);

        // Stores the unread count under UNREAD_APPTENTIVE_MSGS; getApptentiveMsgCount returns 0
        // when nothing is stored.
        mEditor.putInt(DataContract.UNREAD_APPTENTIVE_MSGS, apptentiveCount);
        mEditor.apply();
    }



    public int getApptentiveMsgCount() {
        return mSharedPreference.getInt(DataContract.UNREAD_APPTENTIVE_MSGS, 0);
    }

    public boolean isAndroidRMigrationRequired() {
        // Defaults to true, so migration is reported as required until false is stored.
        return mSharedPreference.getBoolean(DataContract.ANDROIDR_DATA_MIGRATION, true);
    }

    public void setAndroidRMigrationRequired(boolean status) {
        mEditor.putBoolean(DataContract.ANDROIDR_DATA_MIGRATION, status);
        FileLogUtils.d(TAG, "setAndroidRMigrationRequired : " + status);
        mEditor.apply();
    }

    public void setSESTimerExpired(boolean sESTimerExpired) {
        // The apply is chained on the put, so the value is staged and flushed before the log line
        // runs.
        mEditor.putBoolean(DataContract.SES_TIMER_EXPIRED, sESTimerExpired).apply();
        FileLogUtils.d(TAG, "setSESTimerExpired : " + sESTimerExpired);

    }

    public boolean getSESTimerExpired(){
        return  mSharedPreference.getBoolean(DataContract.SES_TIMER_EXPIRED, false);
    }
    /**
     * Reads the set twice, once for the log and once for the return; null when nothing is stored.
     */
    public Set<String> getLineStatusQuery() {
        FileLogUtils.d(TAG,"getLineStatusQuery " +mSharedPreference.getStringSet(DataContract.NEED_LINE_STATUS_QUERY, null));
        return mSharedPreference.getStringSet(DataContract.NEED_LINE_STATUS_QUERY, null);
    }
    /**
     * Works on a copy, starting from an empty set when nothing is stored. Adding an entry that is
     * already present leaves the set unchanged but still writes it back.
     */
    public void needLineStatusQuery(String beingCalled) {
        FileLogUtils.d(TAG,"PNS received on inactive line. Set need line status Query "+beingCalled  );

        Set<String> needLineStatusQuery = getLineStatusQuery();

        Set<String> meNeedLineStatusQuery;
        if (needLineStatusQuery == null) {
            meNeedLineStatusQuery = new HashSet<String>();
        } else {
            meNeedLineStatusQuery = new HashSet<String>(needLineStatusQuery);
        }
        meNeedLineStatusQuery.add(beingCalled);
        mEditor.putStringSet(DataContract.NEED_LINE_STATUS_QUERY,meNeedLineStatusQuery );
        mEditor.apply();
    }
    /**
     * Removing an absent entry still writes the set back; when nothing was stored, an empty set is
     * written.
     */
    public void removeNeedLineStatusQuery(String beingCalled) {
        FileLogUtils.d(TAG," removeNeedLineStatusQuery "  + beingCalled);

        Set<String> needLineStatusQuery = getLineStatusQuery();

        Set<String> meNeedLineStatusQuery;
        if (needLineStatusQuery == null) {
            meNeedLineStatusQuery = new HashSet<String>();
        } else {
            meNeedLineStatusQuery = new HashSet<String>(needLineStatusQuery);
        }

        meNeedLineStatusQuery.remove(beingCalled);
        mEditor.putStringSet(DataContract.NEED_LINE_STATUS_QUERY,meNeedLineStatusQuery );
        mEditor.apply();
    }

    /**
     * The URL is stored under URL_IAM; getIAMUrl defaults to an empty string.
     */
    public void storeIAMUrl(String apptentiveCount){

        mEditor.putString(DataContract.URL_IAM, apptentiveCount);
        mEditor.apply();

    }

    public String getIAMUrl()  {
        return mSharedPreference.getString(DataContract.URL_IAM, "");
    }

    /**
     * The SES device auth group defaults to an empty string.
     */
    public String getSESDeviceAuthGroup() {
        return mSharedPreference.getString(DataContract.SES_DEVICE_AUTH_GROUP,"");
    }

    public void storeSESDeviceAuthGroup(String groupName) {
        mEditor.putString(DataContract.SES_DEVICE_AUTH_GROUP, groupName);
        mEditor.apply();


    }

    /**
     * Null entries are skipped. JSONObject.put leaves out a field whose getter returns null, and
     * getLocalNetworkConfig then reads that field back as null. On any exception nothing is written, and
     * the previously stored config remains.
     */
    public void storeNetworkLocalConfig(ArrayList<NetworkConfigModel> arrConfigModels) {
        // arrConfigModels must not be null, because size() is read for the log before the try
        // block.
        FileLogUtils.i(TAG, "storeNetworkConfig : " + arrConfigModels.size());
        try {
            JSONObject envObj = new JSONObject();
            JSONArray envArray=new JSONArray();
            for (NetworkConfigModel networkConfigModel:arrConfigModels){
                if(networkConfigModel != null) {
                    JSONObject modelObj = new JSONObject();
                    modelObj.put("config_name", networkConfigModel.getConfigName());
                    modelObj.put("m_store_url", networkConfigModel.getMStoreUrl());
                    modelObj.put("wsg_url", networkConfigModel.getWSGUrl());
                    modelObj.put("wrg_url", networkConfigModel.getWRGUrl());
                    modelObj.put("iam_url", networkConfigModel.getIAMUrl());
                    modelObj.put("ses_url", networkConfigModel.getSESUrl());
                    modelObj.put("client_id_ses", networkConfigModel.getSESClientId());
                    modelObj.put("client_id_wrg", networkConfigModel.getWRGClientId());
                    envArray.put(modelObj);
                }
            }
            // Stored shape: an object with one key, env, holding an array of objects with
            // config_name, m_store_url, wsg_url, wrg_url, iam_url, ses_url, client_id_ses and
            // client_id_wrg, the same keys getLocalNetworkConfig reads back.
            envObj.put("env",envArray);
            mEditor.putString(DataContract.LOGIN_LOCAL_NETWORK_CONFIG,envObj.toString());
            mEditor.apply();
        }catch (Exception e){
            FileLogUtils.e(TAG,"storeNetworkConfig Exception" + e.getMessage());
        }

    }


     /**
      * Returns an empty list, never null, when nothing is stored: an empty string makes the
      * JSONObject constructor throw, and the catch returns the list as built so far. A parse
      * failure partway through the array keeps the models read before it.
      */
     public ArrayList<NetworkConfigModel> getLocalNetworkConfig(){
         ArrayList<NetworkConfigModel> localNetworkConfig = new ArrayList<>();
         try{
             String jsonString= mSharedPreference.getString(DataContract.LOGIN_LOCAL_NETWORK_CONFIG, "");
             JSONObject jsonObject = new JSONObject(jsonString);
             JSONArray elementArray = jsonObject.getJSONArray("env");
             if(elementArray != null) {
                 for (int i = 0; i < elementArray.length(); i++) {
                     JSONObject modelObj = elementArray.getJSONObject(i);
                     NetworkConfigModel model = new NetworkConfigModel();
                     model.setConfigName(modelObj.optString("config_name", null));
                     model.setMStoreUrl(modelObj.optString("m_store_url", null));
                     model.setWSGUrl(modelObj.optString("wsg_url", null));
                     model.setWRGUrl(modelObj.optString("wrg_url", null));
                     model.setIAMUrl(modelObj.optString("iam_url", null));
                     model.setSESUrl(modelObj.optString("ses_url", null));
                     model.setSESClientId(modelObj.optString("client_id_ses", null));
                     model.setWRGClientId(modelObj.optString("client_id_wrg", null));
                     localNetworkConfig.add(model);
                 }
             }
         }catch (Exception e){
             FileLogUtils.e(TAG,"getLocalNetworkConfig Exception: " +e.getMessage());
         }
        return localNetworkConfig;
     }

    public boolean isPresenceDbUpdated() {
        // Defaults to false until setPresenceDBUpdated(true) is stored.
        return mSharedPreference.getBoolean(DataContract.PRESENCE_DB_UPDATED, false);
    }

    public void setPresenceDBUpdated(boolean isDBUpdated) {
        mEditor.putBoolean(DataContract.PRESENCE_DB_UPDATED, isDBUpdated);
        FileLogUtils.d(TAG, "setPresencedbUpdated : " + isDBUpdated);
        mEditor.apply();
    }
}
