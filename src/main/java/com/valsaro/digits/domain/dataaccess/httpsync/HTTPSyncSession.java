/*
 * Runs folder-sync fetches for one session against a remote store and turns each outcome into a
 * temp file plus an Android broadcast. Each public initiate method builds a JSON body with
 * HTTPSyncJsonHandler, begins a request tracker, appends tracking pairs and enqueues the same
 * Retrofit call, fetchMStoreLogsDelta. The four methods differ only in the since and isPost
 * arguments given to the JSON builder and in which private handler gets the result. Every path the
 * shown code takes reports through that handler once: a missing client, a body read error, a
 * non-success code and a transport failure. The handler writes the payload to a file and
 * broadcasts the file name, folder, line, success flag and cursor. All requests from one instance
 * share its context, ids, the last tracker and one user-data list.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.JsonParser;
import com.valsaro.digits.util.OkHttpUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One instance holds a single session id and client id and can start any number of fetches;
 * results never come back as return values, only as broadcasts.
 */
public class HTTPSyncSession {

    /**
     * Log tag for every FileLogUtils call, the simple class name "HTTPSyncSession".
     */
    private static String TAG = HTTPSyncSession.class.getSimpleName();

    /**
     * Used by the handlers both to write the temp files and to send the result broadcasts.
     */
    private Context mContext = null;
    private String mClientId = null;
    /**
     * Given to the JSON builder, passed twice to fetchMStoreLogsDelta as its first and third
     * argument, and recorded as sessionID in the tracking data.
     */
    private String mSessionId = null;
    /**
     * Stays null when no Retrofit client was available, and each initiate method then reports
     * failure at once without sending anything.
     */
    private HTTPSyncRequestApi API = null;
    /**
     * Overwritten by each request with its own tracker, so it refers only to the most recently
     * started one.
     */
    private HttpRequestTracker mTracker = null;
    /**
     * One list for the whole session: each request appends up to five descriptive pairs, plus an
     * errorBody pair on a non-success code, and the list is handed to stopTracking when a request
     * ends.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<>();
    /**
     * Base URL of the Retrofit client; each tracker is begun with its java.net.URL form.
     */
    private HttpUrl baseUrl;


    /**
     * Only stores the arguments and asks HTTPSyncRetroClient for a client; no request is made
     * until an initiate method runs.
     */
    public HTTPSyncSession(Context context, String sessionId, String clientId) {
        mContext = context;
        mClientId = clientId;
        mSessionId = sessionId;
        Retrofit retroClient = HTTPSyncRetroClient.getSyncRequestClient();
        // With no client, API and baseUrl both keep null, which the initiate methods treat as an
        // immediate failure.
        if ( retroClient != null ) {
            API = retroClient.create(HTTPSyncRequestApi.class);
            baseUrl = retroClient.baseUrl();
        }
    }


    // Fetch log changes for folder since the given date.
    public void initiateFetchLogsDelta(final String folder, final String since, final String lineinfo, String cursor, int rowcount) {
        // The since date is only logged and passed to the JSON builder; the full-sync methods pass
        // null in its place.
        FileLogUtils.i(TAG, "initiateFetchLogsDelta folder:" + folder + " date:" + since + " lineinfo:" + lineinfo + " cursor:" + cursor + " entries:" + rowcount);
        // Used only by getFetchLogs; the request goes out through the same Retrofit call whatever
        // its value.
        boolean isPost = true;

        // The body is built before the client check, so it is computed even when no request
        // follows.
        final String params = HTTPSyncJsonHandler.getFetchLogs(folder, rowcount, cursor, since, mSessionId, isPost);
        // Without a client no tracker is begun and the failure broadcast goes out synchronously on
        // the caller's thread.
        if (API == null) {
            uccOnFetchLogsDeltaResponse("", folder, lineinfo, "fail", "");
            return;
        }
        // Kept in a local as well so the callbacks below close the tracker begun for this request.
        final HttpRequestTracker tracker = Instrumentation.beginHttpRequest(baseUrl.url());
        mTracker = tracker;
        // Only this method resets the tracker's extra data before use.
        OkHttpUtils.resetAppDData(tracker);
        // The media type carries no charset, so OkHttp encodes the JSON string as UTF-8.
        RequestBody request= RequestBody.create(params, MediaType.parse("application/json"));

        // Computed once and reused for the call argument and the tracking data, so both carry the
        // same value.
        final String userAgent = UCCMainApp.getInstance().generateUserAgent();

        Call<ResponseBody> calllogs = API.fetchMStoreLogsDelta(mSessionId, lineinfo, mSessionId, userAgent,mClientId
                , UCCMainApp.getInstance().getNetworkInfoHeader()
                , UCCMainApp.getInstance().getClientVersionHeader(), request);

        // These pairs feed tracking only; the call above was already built without them.
        mUserData.add(new Pair<String, String>("httpMethod", "POST"));
        mUserData.add(new Pair<String, String>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
        mUserData.add(new Pair<String, String>("userAgent", userAgent));
        mUserData.add(new Pair<String, String>("resourceURL", HTTPSyncJsonHandler.getResourceUrl()));
        mUserData.add(new Pair<String, String>("sessionID", mSessionId));

       // enqueue returns at once and one of the two callbacks runs later, so the caller learns the
       // outcome only from the broadcast.
       calllogs.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "initiateFetchLogsDelta onResponse:" + response.code());
                String str = "";
                String cursor = "";

                if (response.body() != null) {
                    try {
                        // bytes() reads the whole body and closes it; new String decodes with the
                        // platform default charset.
                        str = new String(response.body().bytes());
                        // The cursor is read from the objectList object of the reply and goes to
                        // the handler and into the broadcast.
                        cursor = JsonParser.getValue(str, "objectList", "cursor");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a read error the tracker is closed and the handler returns.
                        uccOnFetchLogsDeltaResponse("", folder, lineinfo, "fail", "");
                        OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), e.getMessage(), mUserData);
                        return;
                    }
                }

                // Only 200 and 204 count as success. Retrofit gives a null body for 204, so a 204
                // reports ok with empty data and an empty cursor, while another 2xx such as 201
                // reports fail even though its body was read.
                boolean isSuccess = (response.code() == 200) || (response.code() == 204);
                if (isSuccess) {
                    uccOnFetchLogsDeltaResponse(str, folder, lineinfo, "ok", cursor);
                } else {
                    // On failure the parsed data and cursor are dropped and blanks are reported.
                    uccOnFetchLogsDeltaResponse("", folder, lineinfo, "fail", "");
                    // For codes Retrofit treats as unsuccessful, body() is null and str stays
                    // empty; the error body itself goes through trackErrorResponse below.
                    mUserData.add(new Pair<String, String>("errorBody", str));
                }
                // The handler has already run, so on this path tracking follows the broadcast:
                // trackWithUrl, then trackErrorResponse on failure, then stopTracking.
                OkHttpUtils.trackWithUrl(response, tracker);
                if (!isSuccess) {
                    OkHttpUtils.trackErrorResponse(response.errorBody(), tracker);
                }
                // The empty message marks a completed response, while the read-error and
                // transport-failure paths pass exception text.
                OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), "", mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // No HTTP response was received here, hence code -1 and null headers for
                // stopTracking.
                FileLogUtils.i(TAG, "initiateFetchLogsDelta onFailure:" + t.getMessage());
                uccOnFetchLogsDeltaResponse("", folder, lineinfo, "fail", "");
                OkHttpUtils.stopTracking(tracker,  -1, null, t.getMessage(), mUserData);
            }
        });
    }



    // Fetch all logs for folder.
    public void initiateFullSyncLogsDelta(final String folder, final String lineinfo, String cursor, int rowcount) {
        // Same request flow as the delta fetch with no since date; results go to
        // uccOnFetchLogsResponse.
        FileLogUtils.i(TAG, "initiateFullSyncLogsDelta folder:" + folder  + " lineinfo:" + lineinfo + " cursor:" + cursor + " entries:" + rowcount);

        boolean isPost = false;
        // A null since and isPost false are the only differences in the builder arguments from the
        // delta fetch.
        String params = HTTPSyncJsonHandler.getFetchLogs(folder, rowcount, cursor, null, mSessionId, isPost);
        if (API == null) {
            uccOnFetchLogsResponse("", folder, lineinfo, "fail", "");
            return;
        }
        // The tracker is begun without the resetAppDData step that the delta fetch performs.
        final HttpRequestTracker tracker = Instrumentation.beginHttpRequest(baseUrl.url());
        mTracker = tracker;

        RequestBody request= RequestBody.create(params, MediaType.parse("application/json"));

        // These pairs are added before the call is built, and generateUserAgent runs again for the
        // call, so the two values come from separate calls.
        mUserData.add(new Pair<String, String>("httpMethod", "POST"));
        mUserData.add(new Pair<String, String>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
        mUserData.add(new Pair<String, String>("userAgent", UCCMainApp.getInstance().generateUserAgent()));
        mUserData.add(new Pair<String, String>("resourceURL", HTTPSyncJsonHandler.getResourceUrl()));
        mUserData.add(new Pair<String, String>("sessionID", mSessionId));

         Call<ResponseBody> calllogs = API.fetchMStoreLogsDelta(mSessionId, lineinfo, mSessionId
                , UCCMainApp.getInstance().generateUserAgent(),mClientId
                , UCCMainApp.getInstance().getNetworkInfoHeader()
                , UCCMainApp.getInstance().getClientVersionHeader(), request);

       // Callbacks follow the delta fetch step for step; only the handler differs, and no response
       // code is logged.
       calllogs.enqueue(new Callback<ResponseBody>() {

           @Override
           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

               String str = "";
               String cursor = "";

               if (response.body() != null) {
                   try {
                       str = new String(response.body().bytes());
                       cursor = JsonParser.getValue(str, "objectList", "cursor");
                   } catch (IOException e) {
                       e.printStackTrace();
                       uccOnFetchLogsResponse("", folder, lineinfo, "fail", "");
                       OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), e.getMessage(), mUserData);
                       return;
                   }
               }

               // A 204 gives empty data here, so the handler writes no file and broadcasts ok with
               // an empty file name.
               boolean isSuccess = (response.code() == 200) || (response.code() == 204);
               if (isSuccess) {
                   uccOnFetchLogsResponse(str, folder, lineinfo, "ok", cursor);
               } else {
                   uccOnFetchLogsResponse("", folder, lineinfo, "fail", "");
                   mUserData.add(new Pair<String, String>("errorBody", str));
               }
               OkHttpUtils.trackWithUrl(response, tracker);
               if (!isSuccess) {
                   OkHttpUtils.trackErrorResponse(response.errorBody(), tracker);
               }
               OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), "", mUserData);
           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
               // Logged at info level, whereas the messages fetch logs its failures as errors.
               FileLogUtils.i(TAG, "initiateFullSyncLogsDelta onFailure:" + t.getMessage());

               uccOnFetchLogsResponse("", folder, lineinfo, "fail", "");

               OkHttpUtils.stopTracking(tracker, -1, null, t.getMessage(), mUserData);
           }
       });
    }



    // Fetch all Messages for folder.
    public void initiateFullSyncMessageDelta(final String folder, final String lineinfo, String cursor, int rowcount) {

        // Same flow as the full logs sync, reporting to uccOnFetchMessagesResponse.
        FileLogUtils.i(TAG, "initiateFullSyncLogsDelta folder:" + folder  + " lineinfo:" + lineinfo + " cursor:" + cursor + " entries:" + rowcount);

        boolean isPost = false;
        String params = HTTPSyncJsonHandler.getFetchLogs(folder, rowcount, cursor, null, mSessionId, isPost);
        if (API == null) {
            uccOnFetchMessagesResponse("", folder, lineinfo, "fail", "");
            return;
        }
        // The local tracker is captured by the callbacks; the field is overwritten by any later
        // request.
        final HttpRequestTracker tracker = Instrumentation.beginHttpRequest(baseUrl.url());
        mTracker = tracker;

        RequestBody request= RequestBody.create(params, MediaType.parse("application/json"));

        // The tracking pairs are added only when beginHttpRequest returned a tracker; otherwise
        // the shared list is left unchanged here.
        if (mTracker != null) {
            mUserData.add(new Pair<String, String>("httpMethod", "POST"));
            mUserData.add(new Pair<String, String>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
            mUserData.add(new Pair<String, String>("userAgent", UCCMainApp.getInstance().generateUserAgent()));
            mUserData.add(new Pair<String, String>("resourceURL", HTTPSyncJsonHandler.getResourceUrl()));
            mUserData.add(new Pair<String, String>("sessionID", mSessionId));
        }

        Call<ResponseBody> calllogs = API.fetchMStoreLogsDelta(mSessionId, lineinfo, mSessionId
                , UCCMainApp.getInstance().generateUserAgent(), mClientId
                , UCCMainApp.getInstance().getNetworkInfoHeader()
                , UCCMainApp.getInstance().getClientVersionHeader(), request);

        calllogs.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                FileLogUtils.i(TAG, "initiateFullSyncLogsDelta onResponse:" + response.code());
                String str = "";
                String cursor = "";

                if (response.body() != null) {
                    try {
                        str = new String(response.body().bytes());
                        cursor = JsonParser.getValue(str, "objectList", "cursor");
                    } catch (IOException e) {
                        e.printStackTrace();
                        uccOnFetchMessagesResponse("", folder, lineinfo, "fail", "");
                        OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), e.getMessage(), mUserData);
                        return;
                    }
                }

                boolean isSuccess = (response.code() == 200) || (response.code() == 204);
                if (isSuccess) {
                    uccOnFetchMessagesResponse(str, folder, lineinfo, "ok", cursor);
                } else {
                    uccOnFetchMessagesResponse("", folder, lineinfo, "fail", "");
                    // The errorBody pair is guarded the same way, using the captured tracker.
                    if (tracker != null) {
                        mUserData.add(new Pair<String, String>("errorBody", str));
                    }
                }
                OkHttpUtils.trackWithUrl(response, tracker);
                if (!isSuccess) {
                    OkHttpUtils.trackErrorResponse(response.errorBody(), tracker);
                }
                OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Failures in this fetch are logged at error level.
                FileLogUtils.e(TAG, "initiateFullSyncLogsDelta onFailure:" + t.getMessage());

                uccOnFetchMessagesResponse("", folder, lineinfo, "fail", "");

                OkHttpUtils.stopTracking(tracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }





    // Fetch all voicemails for folder.
    public void initiateFullSyncVMDelta(final String folder, final String lineinfo, String cursor, int rowcount) {
        // Same flow as the full logs sync, reporting to uccOnFetchVMResponse.
        FileLogUtils.i(TAG, "initiateFullSyncLogsDelta folder:" + folder  + " lineinfo:" + lineinfo + " cursor:" + cursor + " entries:" + rowcount);

        boolean isPost = false;
        String params = HTTPSyncJsonHandler.getFetchLogs(folder, rowcount, cursor, null, mSessionId, isPost);
        if (API == null) {
            uccOnFetchVMResponse("", folder, lineinfo, "fail", "");
            return;
        }
        final HttpRequestTracker tracker = Instrumentation.beginHttpRequest(baseUrl.url());
        mTracker = tracker;

        RequestBody request= RequestBody.create( params, MediaType.parse("application/json"));

        // As in the messages fetch, the pairs are recorded only when a tracker was begun.
        if ( mTracker != null ) {
            mUserData.add(new Pair<String, String>("httpMethod", "POST"));
            mUserData.add(new Pair<String, String>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
            mUserData.add(new Pair<String, String>("userAgent", UCCMainApp.getInstance().generateUserAgent()));
            mUserData.add(new Pair<String, String>("resourceURL", HTTPSyncJsonHandler.getResourceUrl()));
            mUserData.add(new Pair<String, String>("sessionID", mSessionId));
        }

        Call<ResponseBody> calllogs = API.fetchMStoreLogsDelta(mSessionId, lineinfo, mSessionId
                , UCCMainApp.getInstance().generateUserAgent(), mClientId
                , UCCMainApp.getInstance().getNetworkInfoHeader()
                , UCCMainApp.getInstance().getClientVersionHeader(), request);

        calllogs.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "initiateFullSyncLogsDelta onResponse:" + response.code());

                String str = "";
                String cursor = "";

                if (response.body() != null) {
                    try {
                        str = new String(response.body().bytes());
                        cursor = JsonParser.getValue(str, "objectList", "cursor");
                    } catch (IOException e) {
                        e.printStackTrace();
                        uccOnFetchVMResponse("", folder, lineinfo, "fail", "");
                        OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), e.getMessage(), mUserData);
                        return;
                    }
                }

                // As in the other fetches, only 200 and 204 succeed; a 204 reports ok with no
                // data, no file and an empty cursor.
                boolean isSuccess = (response.code() == 200) || (response.code() == 204);
                if (isSuccess) {
                    uccOnFetchVMResponse(str, folder, lineinfo, "ok", cursor);
                } else {
                    uccOnFetchVMResponse("", folder, lineinfo, "fail", "");
                    mUserData.add(new Pair<String, String>("errorBody", str));
                }
                OkHttpUtils.trackWithUrl(response, tracker);
                if (!isSuccess) {
                    OkHttpUtils.trackErrorResponse(response.errorBody(), tracker);
                }
                OkHttpUtils.stopTracking(tracker, response.code(), response.headers(), "", mUserData);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Transport failures here are logged at info level and reported as fail with code
                // -1.
                FileLogUtils.i(TAG, "initiateFullSyncLogsDelta onFailure:" + t.getMessage());

                uccOnFetchVMResponse("", folder, lineinfo, "fail", "");

                OkHttpUtils.stopTracking(tracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }


    /**
     * Logs the whole payload at debug level and the other fields at info level, then writes the
     * payload and broadcasts the delta-sync result.
     */
    private void uccOnFetchLogsDeltaResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d(TAG,"uccOnFetchLogsDeltaResponse => data: " + data);
        FileLogUtils.i(TAG,"uccOnFetchLogsDeltaResponse => folder: " + folder);
        FileLogUtils.i(TAG,"uccOnFetchLogsDeltaResponse => lineinfo: " + lineinfo);
        FileLogUtils.i(TAG,"uccOnFetchLogsDeltaResponse => status: " + status);
        FileLogUtils.i(TAG,"uccOnFetchLogsDeltaResponse => cursor: " + cursor);
        try {
            // Unlike the other three handlers, this one writes a file even when data is empty, as
            // on every failure path, so the delta broadcast names a file unless writing it fails. For folder
            // "Inbox" at 1234567890123 ms the name is "Inbox1234567890123.tmp".
            String syncFileName = folder + System.currentTimeMillis() + ".tmp";
            FileUtils.createRawDataFile(mContext, syncFileName, data);
            // The status is lower-cased before comparing, so "ok" and "OK" give true and "fail"
            // gives false.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncResponse(syncFileName, folder,
                    lineinfo, status.toLowerCase().equals("ok"), cursor));
        } catch (Exception e) {
            // Any exception from writing the file or building or sending the broadcast lands here,
            // and a second broadcast with an empty name, false and an empty cursor is sent
            // instead.
            FileLogUtils.e(TAG,"uccOnFetchLogsDeltaResponse Exception :" + e);
            mContext.sendBroadcast(UCCServiceIntent.Logs.getDeltaSyncResponse("", folder,
                    lineinfo, false, ""));
        }
    }



    /**
     * Writes a file only for non-empty data; with empty data, as on every failure path and on a
     * 204, the broadcast carries an empty file name.
     */
    private void uccOnFetchLogsResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d(TAG,"uccOnFetchLogsResponse: folder: " + folder + ", data: "+ data);
        FileLogUtils.i(TAG,"uccOnFetchLogsResponse: line: " + lineinfo);
        FileLogUtils.i(TAG,"uccOnFetchLogsResponse: status: " + status);
        FileLogUtils.i(TAG,"uccOnFetchLogsResponse: cursor: " + cursor);
        try {
            String syncFileName = "";
            // TextUtils.isEmpty treats null and "" alike, so null data also skips the file.
            if ( !TextUtils.isEmpty(data) ) {
                // The name is the folder followed by the current milliseconds, for example
                // "Calls1700000000000.tmp" for folder "Calls".
                syncFileName = folder + System.currentTimeMillis() + ".tmp";
                FileUtils.createRawDataFile(mContext, syncFileName, data);
            }
            // The success flag comes from status alone, not from whether a file was written.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getLogsFolderSyncCompletedInd(syncFileName, folder,
                    lineinfo, status.toLowerCase().equals("ok"), cursor));
        } catch (Exception e) {
            // Falls back to a failure broadcast with no file and no cursor, so receivers still get
            // exactly one indication.
            FileLogUtils.e(TAG,"uccOnFetchLogsResponse Exception :" + e);
            mContext.sendBroadcast(UCCServiceIntent.Logs.getLogsFolderSyncCompletedInd("", folder,
                    lineinfo, false, ""));
        }
    }



    /**
     * Same pattern as uccOnFetchLogsResponse, broadcasting the messages folder-sync indication
     * instead.
     */
    private void uccOnFetchMessagesResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d(TAG,"uccOnFetchMessagesResponse: folder: " + folder + ", data: "+ data);
        FileLogUtils.i(TAG,"uccOnFetchMessagesResponse: line: " + lineinfo);
        FileLogUtils.i(TAG,"uccOnFetchMessagesResponse: status: " + status);
        FileLogUtils.i(TAG,"uccOnFetchMessagesResponse: cursor: " + cursor);
        try {
            String syncFileName = "";
            // Empty data, from a failure or a 204, leaves the file name empty.
            if ( !TextUtils.isEmpty(data) ) {
                syncFileName = folder + System.currentTimeMillis() + ".tmp";
                FileUtils.createRawDataFile(mContext, syncFileName, data);
            }
            // A 204 reaches here as ok with no file, so receivers get success with an empty file
            // name and cursor.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getMessagesFolderSyncCompletedInd(syncFileName, folder,
                    lineinfo, status.toLowerCase().equals("ok"), cursor));
        } catch (Exception e) {
            // Any exception turns the result into a failure broadcast with empty name and cursor.
            FileLogUtils.e(TAG,"uccOnFetchMessagesResponse Exception :" + e);
            mContext.sendBroadcast(UCCServiceIntent.Logs.getMessagesFolderSyncCompletedInd("", folder,
                    lineinfo, false, ""));
        }
    }



    /**
     * Same pattern again, broadcasting the voicemail folder-sync indication.
     */
    private void uccOnFetchVMResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d(TAG,"uccOnFetchVMResponse: folder: " + folder + ", data: "+ data);
        FileLogUtils.i(TAG,"uccOnFetchVMResponse: line: " + lineinfo);
        FileLogUtils.i(TAG,"uccOnFetchVMResponse: status: " + status);
        FileLogUtils.i(TAG,"uccOnFetchVMResponse: cursor: " + cursor);
        try {
            String syncFileName = "";
            // A file is written only when the reply carried a body.
            if ( !TextUtils.isEmpty(data) ) {
                syncFileName = folder + System.currentTimeMillis() + ".tmp";
                FileUtils.createRawDataFile(mContext, syncFileName, data);
            }
            // Folder and lineinfo are passed through unchanged so receivers can match the
            // broadcast to the request.
            mContext.sendBroadcast(UCCServiceIntent.Logs.getVMFolderSyncCompletedInd(syncFileName, folder,
                    lineinfo, status.toLowerCase().equals("ok"), cursor));
        } catch (Exception e) {
            // Any exception turns the result into a failure broadcast with empty name and cursor.
            FileLogUtils.e(TAG,"uccOnFetchVMResponse Exception :" + e);
            mContext.sendBroadcast(UCCServiceIntent.Logs.getVMFolderSyncCompletedInd("", folder,
                    lineinfo, false, ""));
        }
    }

}
