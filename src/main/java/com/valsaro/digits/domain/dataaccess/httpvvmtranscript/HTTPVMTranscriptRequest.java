/*
 * Sends voicemail web service requests for a phone line and reports their outcomes as Android
 * broadcasts instead of return values. The requests read and replace the transcript email
 * addresses, change the TUI PIN, and upload, delete, activate and deactivate greetings. Each
 * public method first reads the line's service instance token from Lines and turns the line key
 * into a tel URI. It then enqueues a Retrofit call and returns at once, and the callback builds
 * the reply intent through UCCServiceIntent. All calls on one instance share the Retrofit API, the
 * Context used to broadcast, one AppDynamics HttpRequestTracker begun in the constructor and one
 * list of tracking key–value pairs. Every Retrofit callback passes that tracker and list to
 * OkHttpUtils.stopTracking, both on a response and on a failure.
 */
package com.valsaro.digits.domain.dataaccess.httpvvmtranscript;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.JsonParser;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.OkHttpUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPVMTranscriptRequest {
    /**
     * Retrofit service created once per instance from
     * HTTPTranscriptRetroClient.getPABRequestClient(); every request method enqueues its call
     * through it.
     */
    private HTTPPTranscriptRequestApi API = null;
    public static final String TAG = "HTTPVMTranscriptRequest";
    private Context mContext = null;
    /**
     * Stays null when OkHttpUtils.getUrl yields no URL for the WSG address. The branches that add
     * user data check it first, but the OkHttpUtils tracking helpers are handed the value as it
     * is, null or not.
     */
    private HttpRequestTracker mTracker = null;
    /**
     * Pairs handed to stopTracking. The list belongs to the instance, not to one request, so pairs
     * added by earlier calls on the same instance are still in it when a later call stops
     * tracking. For example, a GET followed by a PUT leaves two httpMethod entries.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<>();

    public HTTPVMTranscriptRequest(Context context) {
        mContext = context;
        API = HTTPTranscriptRetroClient.getPABRequestClient().create(HTTPPTranscriptRequestApi.class);
        // The tracker is begun here, before any request exists, against the WSG base URL; each
        // callback later passes the actual response to OkHttpUtils.trackWithUrl.
        final URL url = OkHttpUtils.getUrl(LoginUtils.getInstance().getWSGHttpURL());
        if(url != null){
            mTracker = Instrumentation.beginHttpRequest(url);
        }
        // Runs even when the URL lookup failed and mTracker is still null.
        OkHttpUtils.resetAppDData(mTracker);
    }

    /**
     * Fetches the transcript email addresses of a line. A readable body is handed to
     * parseResponse, which sends the broadcast later. An absent body broadcasts from this
     * callback. A body read error or a network failure also broadcasts from here, with code 400
     * and no addresses.
     */
    public void getVMTranscriptEmailAddress(String lineKey) {
        FileLogUtils.d(TAG, "getVMTranscriptEmailAddress() lineId:" + lineKey);
        String lineId = lineKey;
        // The token is looked up with the key as given, before the tel prefix below is added, so
        // the key must match how Lines stores the line.
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;

        // Turns a bare number into a tel URI: 12345 becomes tel:+12345, while a key already
        // starting with tel: is sent unchanged, with or without the plus.
        if (!lineId.startsWith("tel:")) {
            lineId = "tel:+" + lineId;
        }

        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "GET"));
        }
        // Besides the line URI, the call passes the fixed value EmailAddress, a JSON content type,
        // the app's user agent and the line token after the word SIT and a space.
        Call<ResponseBody> call = API.getVMTranscriptEmailAddress(lineId, "EmailAddress", "application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "getVMTranscriptEmailAddress onResponse:" + response.code());

                // A response with no body broadcasts its code with no addresses. Tracking is still
                // stopped below.
                if (response.body() != null) {
                    // Retrofit sets body() only for successful statuses, so an error status falls
                    // to the else branch and is broadcast with its own code.
                    try {
                        // ResponseBody.bytes() consumes the body, so it is read once here and only
                        // the resulting string is logged and parsed.
                        String responseJson = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getVMTranscriptEmailAddress onResponse:" + responseJson);
                        parseResponse(responseJson, response.code());
                    } catch (IOException e) {
                        e.printStackTrace();
                        mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMGetEmailTranscriptReqInd(400, null, null));
                    }

                } else {
                    mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMGetEmailTranscriptReqInd(response.code(), null, null));
                }
                // parseResponse only schedules the parse, so tracking is stopped here, usually
                // before its broadcast has been sent.
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers(), "", mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                // A status of -1 and null headers are passed because no response arrived; the
                // throwable's message is the error text.
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMGetEmailTranscriptReqInd(400, null, null));
            }
        });

    }

    /**
     * Parsing runs on the io scheduler and the result is delivered on the main thread.
     * responseCode is the HTTP status of the original reply and is reused unchanged in the success
     * broadcast.
     */
    private void parseResponse(String json, final int responseCode) {
        Single.fromCallable(() -> HTTPVMTranscriptJsonHandler.parseGetVMTranscriptEmailAddressResponse(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ArrayList<String> list) {
                        FileLogUtils.d(TAG, "parseResponse onSuccess " + list);
                        String email = null;
                        String alternateEmail = null;
                        // Only the first two entries are used. For [a, b, c] email is a,
                        // alternateEmail is b and c is dropped. For [a] alternateEmail stays null,
                        // and a null or empty list broadcasts both as null.
                        if (list != null) {
                            if (list.size() > 1) {
                                email = list.get(0);
                                alternateEmail = list.get(1);
                            } else if (list.size() > 0) {
                                email = list.get(0);
                            }
                        }
                        mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMGetEmailTranscriptReqInd(responseCode, email, alternateEmail));
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "parseResponse onError " + e.getMessage());
                        // Any exception from the parser is reported as 400 with no addresses,
                        // whatever HTTP status was actually received.
                        mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMGetEmailTranscriptReqInd(400, null, null));
                    }
                });
    }

    /**
     * Replaces the transcript addresses with the given list through a PUT. The broadcast echoes
     * the first two entries of the list that was sent, not anything read from the reply, and
     * carries the status code whether or not it marks success.
     */
    public void updateVMTranscriptEmailAddress(String lineKey, final ArrayList<String> EmailIdList) {
        FileLogUtils.d(TAG, "updateVMTranscriptEmailAddress() lineId:" + lineKey);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
        // The body depends only on EmailIdList; the line id travels separately as the first call
        // argument.
        String json = HTTPVMTranscriptJsonHandler.getUpdateVMTranscriptEmailAddressJson(EmailIdList);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json"));

        if (!lineId.startsWith("tel:")) {
            lineId = "tel:+" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "PUT"));
        }
        Call<ResponseBody> call = API.updateVMTranscriptEmailAddress(lineId, requestBody, "application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "updateVMTranscriptEmailAddress onResponse:" + response.code());
                // Same selection as in parseResponse: entry 0 becomes email, entry 1
                // alternateEmail, and later entries are ignored.
                String email = null;
                String alternateEmail = null;
                if (EmailIdList != null) {
                    if (EmailIdList.size() > 1) {
                        email = EmailIdList.get(0);
                        alternateEmail = EmailIdList.get(1);
                    } else if (EmailIdList.size() > 0) {
                        email = EmailIdList.get(0);
                    }
                }
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUpdateEmailTranscriptReqInd(response.code(), email, alternateEmail));
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers(), "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                // Update, delete and PIN requests report a network failure as 420, whereas the get
                // request uses 400.
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUpdateEmailTranscriptReqInd(420, null, null));
            }
        });

    }

    /**
     * Sends the same JSON to the same PUT endpoint as updateVMTranscriptEmailAddress. Only the
     * callbacks differ: they broadcast a delete indication carrying just the status code, or 420
     * on a network failure. The log lines reuse the update method's name.
     */
    public void deleteVMTranscriptEmailAddress(String lineKey, final ArrayList<String> EmailIdList) {
        FileLogUtils.d(TAG, "updateVMTranscriptEmailAddress() lineId:" + lineKey);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
        String json = HTTPVMTranscriptJsonHandler.getUpdateVMTranscriptEmailAddressJson(EmailIdList);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json"));

        if (!lineId.startsWith("tel:")) {
            lineId = "tel:+" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "PUT"));
        }
        // Same endpoint method as the update path, and tracked with the same PUT label.
        Call<ResponseBody> call = API.updateVMTranscriptEmailAddress(lineId, requestBody, "application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "updateVMTranscriptEmailAddress onResponse:" + response.code());

                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMDeleteEmailTranscriptReqInd(response.code()));
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers(), "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMDeleteEmailTranscriptReqInd(420));

            }
        });

    }

    /**
     * Changes the TUI PIN with a PUT whose JSON holds the old and the new PIN. The broadcast
     * carries the status code and the reason-phrase response header; on a network failure the code
     * is 420 and the reason an empty string.
     */
    public void updateVMTUIPin(String lineKey, String old_pin_nbr, String new_pin_nbr) {
        FileLogUtils.d(TAG, "updateVMTUIPin() lineId:" + lineKey);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
        String json = HTTPVMTranscriptJsonHandler.getUpdateVMTUIPinJson(old_pin_nbr, new_pin_nbr);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json"));

        if (!lineId.startsWith("tel:")) {
            lineId = "tel:+" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "PUT"));
        }
        Call<ResponseBody> call = API.updateVMTUIPin(lineId, requestBody, "application/json", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "updateVMTUIPin onResponse:" + response.code());
                // OkHttp's Headers.get returns null when the header is absent, so the reason can
                // be null after a response but is never null after a failure.
                String reason = response.headers().get("reason-phrase");
                FileLogUtils.i(TAG, "updateVMTUIPin reasonPhrase:" + reason);
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUpdateTUIPinReqInd(response.code(), reason));
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers() , "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUpdateTUIPinReqInd(420, ""));

            }
        });

    }

    /**
     * Uploads a greeting as a multipart POST and broadcasts ok or fail together with the resource
     * location read from the reply. The multipart text is built by HTTPVMTranscriptJsonHandler
     * from the file name, media type, duration, time, subject, line id, greeting name and greeting
     * type.
     */
    public void uploadVMGreeting(String lineKey, String mediaFileName, String mediaType, int mediaDuration, long time, String subject, String mGreetingName, String mGreetingType) {
        FileLogUtils.d(TAG, "uploadVMGreeting() lineId:" + lineKey + " mediaFileName:" + mediaFileName + " mediaType:" + mediaType + " mediaDuration:" + mediaDuration
                + " time:" + time + " subject:" + subject + " mGreetingName:" + mGreetingName + " mGreetingType:" + mGreetingType);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
        // The builder receives the line key as given, before the encoded prefix below is added.
        String json = HTTPVMTranscriptJsonHandler.buildRequestForGreetingUpload(mediaFileName, mediaType, mediaDuration, time, subject, lineId, mGreetingName, mGreetingType);
        // The content type fixes the multipart boundary, so the part separators in the built text
        // must use the same boundary for the server to split the parts.
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("multipart/form-data;boundary=\"====outer123==\"; charset=utf-8"));

        // Greeting endpoints take the percent-encoded prefix, with : as %3A and + as %2B: 12345
        // becomes tel%3A%2B12345, which decodes to tel:+12345.
        if (!lineId.startsWith("tel:")) {
            lineId = "tel%3A%2B" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "POST"));
        }
        // Accepts any media type in the reply; the request body is passed last.
        Call<ResponseBody> call = API.uploadVMGreeting(lineId, "*/*", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "uploadVMGreeting onResponse:" + response.code());

                String result = "fail";
                // Only 200 and 201 count as success; any other status, including other 2xx codes,
                // reports fail.
                if (response.code() == 200 || response.code() == 201) {
                    result = "ok";
                }
                String responseJson = "";
                // A missing or unreadable body leaves responseJson empty, and that empty string is
                // still passed to JsonParser below.
                if (response.body() != null) {
                    try {
                        responseJson = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getCreatedAddressBook onResponse:" + responseJson);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Looks up the keys reference and resourceURL in the reply and passes the value
                // through replaceBSFSWithFS before it is broadcast as the greeting location.
                String location = HTTPVMTranscriptJsonHandler.replaceBSFSWithFS(JsonParser.getValue(responseJson, "reference", "resourceURL"));
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUploadReqInd(result, location));
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers() , "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "uploadVMGreeting onFailure:" + t.getMessage());
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                // On a network failure the location is an empty string rather than null.
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUploadReqInd("fail", ""));
            }
        });
    }

    /**
     * Deletes one record of a named folder through the greeting delete endpoint and answers with
     * the deleted indication for that folder: Messages, CallHistory, VoiceMail or VMGreeting,
     * compared ignoring case. Any other folder name, or null, sends no broadcast at all, though
     * the request is still made when the line and token are present.
     */
    public void deleteFromWSG(String lineId, String folder, String recordId) {
        FileLogUtils.i(TAG, "deleteFromWSG() lineId:" + lineId + " objectId:" + recordId + " folder:" + folder);
        String auth = null;
        // Unlike the other methods, this one tolerates a line that Lines does not know: the token
        // stays null and the check below stops before any request.
        if (Lines.getInstance(mContext).getLineByLineId(lineId) != null) {
            auth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
        }
        // An empty id or token ends the method with a 400 indication for the folder, with no
        // network call and no tracking user data.
        if (TextUtils.isEmpty(lineId) || TextUtils.isEmpty(auth)) {
            FileLogUtils.i(TAG, "deleteFromWSG() lineId or sitAuth is null");
            if (folder != null) {
                if (folder.equalsIgnoreCase("Messages")) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getMessageDeletedIndIntent(recordId, 400));
                } else if (folder.equalsIgnoreCase("CallHistory")) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getCallLogDeletedIndIntent(recordId, 400));
                } else if (folder.equalsIgnoreCase("VoiceMail")) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getVMDeletedIndIntent(recordId, 400));
                } else if (folder.equalsIgnoreCase("VMGreeting")) {
                    mContext.sendBroadcast(UCCServiceIntent.Logs.getGreetingDeletedIndIntent(recordId, 400));
                }
            }
            return;
        }

        String lineKey = lineId;
        String sitAuth = auth;

        // The check reads lineKey and the prefix is added to lineId, which hold the same value
        // here, so 12345 becomes tel%3A%2B12345.
        if (!lineKey.startsWith("tel:")) {
            lineKey = "tel%3A%2B" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "DELETE"));
        }
        // recordId is passed as given, whereas the activate and deactivate methods convert it with
        // Utils.getWsgObjectId first.
        Call<ResponseBody> call = API.DeleteVMGreeting(lineKey, recordId, "*/*", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int responseCode = response.code();
                FileLogUtils.i(TAG, "deleteFromWSG onResponse:" + responseCode + " \n" + response.toString());
                if (folder != null) {
                    if (folder.equalsIgnoreCase("Messages")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getMessageDeletedIndIntent(recordId, responseCode));
                    } else if (folder.equalsIgnoreCase("CallHistory")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getCallLogDeletedIndIntent(recordId, responseCode));
                    } else if (folder.equalsIgnoreCase("VoiceMail")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getVMDeletedIndIntent(recordId, responseCode));
                    } else if (folder.equalsIgnoreCase("VMGreeting")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getGreetingDeletedIndIntent(recordId, responseCode));
                    }
                }
                // The folder pair is added only when the callback runs, after the broadcast; a
                // null folder is still added as the pair's value.
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                OkHttpUtils.trackWithUrl(response, mTracker);
                OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers() , "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "deleteFromWSG onFailure:" + t.getMessage());
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                // A network failure reports 400 for the matched folder, the same code used when
                // the id or token is missing.
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                if (folder != null) {
                    if (folder.equalsIgnoreCase("Messages")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getMessageDeletedIndIntent(recordId, 400));
                    } else if (folder.equalsIgnoreCase("CallHistory")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getCallLogDeletedIndIntent(recordId, 400));
                    } else if (folder.equalsIgnoreCase("VoiceMail")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getVMDeletedIndIntent(recordId, 400));
                    } else if (folder.equalsIgnoreCase("VMGreeting")) {
                        mContext.sendBroadcast(UCCServiceIntent.Logs.getGreetingDeletedIndIntent(recordId, 400));
                    }
                }

            }
        });
    }

    /**
     * Marks a greeting active with a PUT and broadcasts a boolean result with the folder and
     * recordId. The request path uses the id converted by Utils.getWsgObjectId, but the broadcast
     * carries recordId exactly as the caller passed it.
     */
    public void activateVMGreeting(String lineKey, String folder, String recordId) {
        FileLogUtils.d(TAG, "activateVMGreeting() lineId:" + lineKey + " objectId:" + recordId + " folder:" + folder);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;

        if (!lineId.startsWith("tel:")) {
            lineId = "tel%3A%2B" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "PUT"));
        }

        // Same percent-encoded line form as the other greeting calls, with an accept value of any
        // type.
        Call<ResponseBody> call = API.ActivateVMGreeting(lineId, Utils.getWsgObjectId(recordId), "*/*", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "activateVMGreeting onResponse:" + response.code() + "\nresponse : " + response.toString());

                boolean isSuccess = false;
                // Success means status 200 or 201 only. Here the error body is tracked only when
                // isSuccess is false, whereas the other methods track it on every response.
                if (response.code() == 200 || response.code() == 201) {
                    isSuccess = true;
                }
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                // The broadcast is sent before the tracking helpers run.
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMActivateReqInd(folder, recordId, isSuccess));
                OkHttpUtils.trackWithUrl(response, mTracker);
                if(!isSuccess){
                    OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                }
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers() , "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "activateVMGreeting onFailure:" + t.getMessage());
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMActivateReqInd(folder, recordId, false));
            }
        });
    }

    /**
     * Same steps as activateVMGreeting, but against the deactivate endpoint and labelled DELETE
     * for tracking. The success rule, id conversion and broadcast fields match, sent with the
     * deactivate indication instead.
     */
    public void deActivateVMGreeting(String lineKey, String folder, String recordId) {
        FileLogUtils.d(TAG, "deActivateVMGreeting() lineId:" + lineKey + " objectId:" + recordId + " folder:" + folder);
        String lineId = lineKey;
        String sitAuth = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;

        if (!lineId.startsWith("tel:")) {
            lineId = "tel%3A%2B" + lineId;
        }
        if(mTracker != null){
            mUserData.add(new Pair<>( "httpMethod", "DELETE"));
        }

        Call<ResponseBody> call = API.DeactivateVMGreeting(lineId, Utils.getWsgObjectId(recordId), "*/*", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deActivateVMGreeting onResponse:" + response.code());

                boolean isSuccess = false;
                if (response.code() == 200 || response.code() == 201) {
                    isSuccess = true;
                }
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMDeActivateReqInd(folder, recordId, isSuccess));
                OkHttpUtils.trackWithUrl(response, mTracker);
                if(!isSuccess){
                    OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                }
                OkHttpUtils.stopTracking(mTracker, response.code(), response.headers() , "" , mUserData);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "deActivateVMGreeting onFailure:" + t.getMessage());
                if(mTracker != null){
                    mUserData.add(new Pair<>( "internalFolder", folder));
                }
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                // A network failure reports false, the same as a status other than 200 or 201.
                mContext.sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMDeActivateReqInd(folder, recordId, false));
            }
        });
    }

}
