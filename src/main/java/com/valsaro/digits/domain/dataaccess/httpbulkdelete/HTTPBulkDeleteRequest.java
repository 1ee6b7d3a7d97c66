/*
 * Sends one bulk-delete request for a line's stored resources to the WSG server and reports the
 * outcome as a broadcast. bulkDeleteFromWSG builds the JSON body with buildDeleteRequest, looks up
 * the line's service-instance token and enqueues the Retrofit call. A 200 reply is handed to
 * parseResponse, which parses it off the main thread with BulkDeleteResponseParser and broadcasts
 * the per-resource results, while most other outcomes end in a failure broadcast. The folder names
 * Messages, CallHistory and VoiceMail, matched case-insensitively, pick which broadcast is sent;
 * other names send nothing. An AppDynamics tracker begun in the constructor is closed in the
 * call's callbacks.
 */
package com.valsaro.digits.domain.dataaccess.httpbulkdelete;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.OkHttpUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

// Payload built for this api is as follows:
//        {
//                "bulkDelete": {
//                "objects": {
//                "objectReference": [{
//                "resourceURL": "resource-uri-1"
//                }, {
//                "resourceURL": "resource-uri-2"
//                }...
//                ]
//                }
//                }
//        }

public class HTTPBulkDeleteRequest {

    private static final String TAG = "HTTPBulkDeleteRequest";

    /**
     * Retrofit service made from the shared bulk-delete client, so every instance posts to the WSG
     * base URL captured when that client was first built.
     */
    private HTTPBulkDeleteRequestAPI API = null;
    private Context mContext = null;

    // App Dynamics Support
    private HttpRequestTracker mTracker = null;
    /**
     * User data attached when the tracker is stopped; pairs are only ever added, so repeated calls
     * on one instance keep the earlier httpMethod and internalFolder entries.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<>();

    public HTTPBulkDeleteRequest(Context context) {
        mContext = context;
        Retrofit retrofitBulkdelete = HTTPBulkDeleteRetroClient.getBulkDeleteRequestClient();
        API = retrofitBulkdelete.create(HTTPBulkDeleteRequestAPI.class);

        // WSG AppD Tracker Support
        URL wsgURL = OkHttpUtils.getUrl(LoginUtils.getInstance().getWSGHttpURL());
        // The tracker stays null when OkHttpUtils.getUrl gives null, and the later tracking calls
        // then receive null.
        if (wsgURL != null) {
            mTracker = Instrumentation.beginHttpRequest(wsgURL);
        }
        OkHttpUtils.resetAppDData(mTracker);
    }

    /**
     * Wraps each URL, in list order, as {"resourceURL": url} inside
     * bulkDelete.objects.objectReference, and an empty list gives an empty array. Returns null
     * only if a JSONException occurs; a null list is not caught and throws.
     */
    public String buildDeleteRequest(List<String> resourceURLs) {
        String retVal = null;
        try {
            JSONObject jObj = new JSONObject();

            JSONObject bulkDeleteObj = new JSONObject();

            JSONObject objects = new JSONObject();
            JSONArray objectsReference = new JSONArray();

            for(int index = 0; index<resourceURLs.size(); index++ ){
                JSONObject resourceUrlObj = new JSONObject();
                resourceUrlObj.put("resourceURL", resourceURLs.get(index));
                objectsReference.put(resourceUrlObj);
            }
            objects.put("objectReference", objectsReference);

            bulkDeleteObj.put("objects", objects);

            jObj.put("bulkDelete", bulkDeleteObj);

            retVal = jObj.toString();
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
        return retVal;
    }

    /**
     * The result is delivered only by broadcast, never returned. On a missing line id or token the
     * failure broadcast goes out at once; otherwise it follows when the asynchronous call
     * completes. A null body from buildDeleteRequest is only logged.
     */
    public void bulkDeleteFromWSG(String lineId, final String folderName, List<String> resourceUrls) {
        final String postData = buildDeleteRequest(resourceUrls);
        FileLogUtils.d(TAG, " bulkDeleteFromWSG " + lineId + " folder " + folderName + " resUrls " + resourceUrls + " postdata : " +postData);

        if(postData != null) {
            RequestBody body = RequestBody.create(postData, MediaType.parse("application/json"));

            // The token is the line's serviceInstanceToken, and an unknown line gives null, which
            // the check below treats as missing.
            String sitAuthToken = Lines.getInstance(mContext).getLineByLineId(lineId) != null ? Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken : null;

            if (TextUtils.isEmpty(lineId) || TextUtils.isEmpty(sitAuthToken)) {
                FileLogUtils.i(TAG, "bulkDeleteFromWSG() lineId or sitAuth is null");
                if(folderName!= null) {
                    handleErrorResponse(folderName);
                }
                return;
            }

            // Bare numbers become a percent-encoded tel URI before going into the path, which is
            // marked encoded so Retrofit does not escape it again. For example, "15551234567"
            // becomes "tel%3A%2B15551234567", while a value already starting with tel: is used as
            // it is.
            String testLineId = lineId.startsWith("tel:") ? lineId : "tel%3A%2B" + lineId;

            // Adding HttpMethod and folder to the user data
            if (mTracker != null) {
                mUserData.add(new Pair<>("httpMethod", "DELETE"));
                mUserData.add(new Pair<>("internalFolder", folderName));
            }

            // The Authorization header carries the token behind the SIT scheme prefix, for example
            // "SIT abc".
            Call<ResponseBody> response = API.bulkDeleteFromWSG(testLineId, "*/*", UCCMainApp.getInstance().generateUserAgent(), "SIT " + sitAuthToken, body);
            response.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    FileLogUtils.i(TAG, "bulkDeleteFromWSG onResponse:" + response.code() + " \n" + response.toString());

                    // Only 200 counts as success; any other code, including other 2xx codes,
                    // broadcasts failure and reports the error body to the tracker.
                    if (response.code() == 200) {
                        try {
                            // A null body throws here and, like any read error, is caught and
                            // turned into a failure broadcast.
                            String bodyString = new String(response.body().bytes());

                            if (!TextUtils.isEmpty(bodyString)) {
                                parseResponse(bodyString, folderName);
                            } else {
                                handleErrorResponse(folderName);
                            }

                            FileLogUtils.i(TAG, "bulkDeleteFromWSG onResponse: bodyString"+bodyString);
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "bulkDeleteFromWSG onResponse: bodyString" + e.getMessage());
                            e.printStackTrace();
                            handleErrorResponse(folderName);
                        }
                    } else {
                        if(folderName!= null) {
                            if(folderName.equalsIgnoreCase("Messages")) {
                                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteMessagesInd(folderName, false, null));
                            } else if(folderName.equalsIgnoreCase("CallHistory")) {
                                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteCallHistoryInd(folderName, false, null));
                            } else if(folderName.equalsIgnoreCase("VoiceMail")) {
                                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteVMInd(folderName, false, null));
                            }
                        }

                        // AppD Error Tracker Support
                        OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
                    }
                    // AppD Network URL Tracker Support
                    OkHttpUtils.trackWithUrl(response, mTracker);
                    // Tracking is stopped on every response, success or not, with the HTTP code
                    // and headers.
                    OkHttpUtils.stopTracking(mTracker, response.code(), response.headers(), "", mUserData);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FileLogUtils.i(TAG, "bulkDeleteFromWSG onFailure:" + t.getMessage());
                    // A transport failure has no HTTP code, so after the broadcast the tracker is
                    // closed with -1 and the throwable's message.
                    if(folderName!= null) {
                        if(folderName.equalsIgnoreCase("Messages")) {
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteMessagesInd(folderName, false, null));
                        } else if(folderName.equalsIgnoreCase("CallHistory")) {
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteCallHistoryInd(folderName, false, null));
                        } else if(folderName.equalsIgnoreCase("VoiceMail")) {
                            mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteVMInd(folderName, false, null));
                        }
                    }

                    // AppD Error Tracker Support
                    OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
                }
            });
        } else {
            FileLogUtils.e(TAG," bulkDeleteFromWSG. Post data is null.");
        }
    }

    /**
     * Sends the failure form of the folder's broadcast, with false and no result map; a null or
     * unrecognised folder name sends nothing.
     */
    private void handleErrorResponse(String folderName){
        FileLogUtils.e(TAG,"handleErrorResponse "+ folderName);

        if(folderName!= null) {
            if(folderName.equalsIgnoreCase("Messages")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteMessagesInd(folderName, false, null));
            } else if(folderName.equalsIgnoreCase("CallHistory")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteCallHistoryInd(folderName, false, null));
            } else if(folderName.equalsIgnoreCase("VoiceMail")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteVMInd(folderName, false, null));
            }
        }
    }

    private void parseResponse(String bodyString, String folderName){
        // fromCallable runs the parser on an io thread, and its result reaches onNext on the main
        // thread, where the broadcasts are sent.
        Observable<HashMap<String, String>> observable = Observable.fromCallable(()-> BulkDeleteResponseParser.parseBulkDeleteResponse(bodyString));

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, String>>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HashMap<String, String> retVal) {
                        FileLogUtils.i(TAG, "onNext "+retVal);

                        // An empty map, for example when the reply had no bulkResponseList, is
                        // treated as failure. A non-empty map goes out with true so receivers can
                        // match each resource to its code.
                        if(retVal!= null && retVal.size()>0) {
                            if(folderName!= null) {
                                if(folderName.equalsIgnoreCase("Messages")) {
                                    mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteMessagesInd(folderName, true, retVal ));
                                } else if(folderName.equalsIgnoreCase("CallHistory")) {
                                    mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteCallHistoryInd(folderName, true, retVal));
                                } else if(folderName.equalsIgnoreCase("VoiceMail")) {
                                    mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteVMInd(folderName, true, retVal));
                                }
                            }

                        } else {
                            handleErrorResponse(folderName);
                        }

                        FileLogUtils.i(TAG, "bulkDeleteFromWSG onNext: bodyString"+bodyString);
                    }

                    // A null result, which RxJava's fromCallable signals as an error, or an
                    // exception escaping the parser also ends in the failure broadcast.
                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "onError "+e);
                        handleErrorResponse(folderName);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

}
