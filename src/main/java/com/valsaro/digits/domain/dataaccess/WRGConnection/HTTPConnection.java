/*
 * Sends one GET to a fully qualified host's /reg_srv endpoint with a code and reports the outcome
 * asynchronously as a broadcast Intent. Each call starts a request tracker from Instrumentation
 * and fills user data that the callback extends, either with sessionID and resourceURL parsed from
 * a successful JSON body or with the error body, before stopping the tracker. Every completion
 * path sends exactly one broadcast. mTracker and mUserData are fields reused by each call on the
 * same instance.
 */
package com.valsaro.digits.domain.dataaccess.WRGConnection;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.esflow.esNewApi.ESApiResponseUtil;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.OkHttpUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPConnection {
    Context mContext = null;
    private static String TAG = "HTTPConnection";
    /**
     * Incremented per request and reset to 0 on every completion path.
     */
    private int nRetryRequestCount = 0;
    private HttpRequestTracker mTracker = null;
    private final List<Pair<String, String>> mUserData = new ArrayList<>();

    public HTTPConnection(Context context) {
        mContext = context;
    }


    public void initiateConnectionRequest(final String fqdnURL, final String code) {
        FileLogUtils.i(TAG, "1 initiateConnectionRequest url:"+fqdnURL+" code:"+code);

        nRetryRequestCount++;
        StringBuffer trUrl = new StringBuffer();

        trUrl.append(fqdnURL);
        trUrl.append("/reg_srv");
        trUrl.append("?code=");
        trUrl.append(code);
        trUrl.append("&f="+"C");

        FileLogUtils.i(TAG, "-----initiateConnectionRequest url:"+trUrl.toString());
        String userAgent = UCCMainApp.getInstance().generateUserAgent();


        URL url1 = null;
        try {
            // If the text is not a valid URL, url1 stays null and is still handed to
            // beginHttpRequest while the request is enqueued anyway.
            url1 = new URL(trUrl.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The tracker may be null; user data is only seeded when it is not.
        mTracker = Instrumentation.beginHttpRequest(url1);
        OkHttpUtils.resetAppDData(mTracker);
        mUserData.clear();
        if (mTracker != null) {
            // mUserData is per instance and is cleared above, so each request starts with fresh
            // entries.
            mUserData.add(new Pair<>("httpMethod", "GET"));
            mUserData.add(new Pair<>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
            mUserData.add(new Pair<>("userAgent", userAgent));
        }

        // The absolute URL given through the @Url parameter overrides the Retrofit base URL;
        // enqueue returns at once and the callback runs when the call completes.
        HTTPConnectionRetroClient.getConnectionRequestClient().create(HTTPConnectionAPI.class).
                getWRGConnectionRequest(trUrl.toString(), userAgent, UCCMainApp.getInstance().getClientVersionHeader()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "initiateConnectionRequest onResponse:" + response.code());

                int statusCode =response.code();
                String respBody = "";
                boolean status;

                // Only 2xx counts as success, so 204 gives true while 304 gives false and its body
                // comes from errorBody.
                if (response.code() >= 200 && response.code() < 300) {
                    status = true;
                } else
                    status = false;

                if (status) {
                    ResponseBody responseBodyData = response.body();
                    if (responseBodyData!=null) {
                        try {
                            // Reads the whole body into memory and decodes it with the platform
                            // default charset.
                            respBody = new String(responseBodyData.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Report the failure once, stop tracking and return without a second
                            // broadcast.
                            nRetryRequestCount = 0;
                            uccOnFetchConnectionResponse(fqdnURL, code, "", false, 0);
                            if (mTracker != null) {
                                OkHttpUtils.stopTracking(mTracker, statusCode, response.headers(), e.getMessage(), mUserData);
                            }
                            return;
                        }
                    }
                }else {
                    ResponseBody responseBodyData = response.errorBody();
                    if (responseBodyData!=null) {
                        try {
                            respBody = new String(responseBodyData.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reset on success and on HTTP error alike, before the broadcast.
                nRetryRequestCount = 0;

                // An HTTP error still broadcasts its error body and real status code, while read
                // and network failures broadcast an empty body and code 0.
                uccOnFetchConnectionResponse(fqdnURL, code, respBody, status, response.code());

                if (status) {
                    try {
                        // A null success body leaves respBody empty, which raises JSONException
                        // here; that is only logged because the broadcast has already been sent.
                        JSONObject jsonResponse = new JSONObject(respBody);
                        JSONObject connInfo = ESApiResponseUtil.getJsonObject(jsonResponse, "connectionInformation");
                        if (connInfo != null) {
                            FileLogUtils.d(TAG, "Parsing reg_srv data");
                            mUserData.add(new Pair<>("sessionID", ESApiResponseUtil.getStringParam(connInfo, "sessionID")));
                            mUserData.add(new Pair<>("resourceURL", ESApiResponseUtil.getStringParam(connInfo, "resourceURL")));
                        }

                    } catch (JSONException e) {
                        FileLogUtils.d(TAG, "Cannot parse reg_srv data");
                        e.printStackTrace();
                    }
                } else {
                    if (mTracker != null) {

                        mUserData.add(new Pair<>("errorBody", respBody));
                    }
                }
                if (mTracker != null) {
                    OkHttpUtils.stopTracking(mTracker,
                            statusCode,
                            response.headers() != null? response.headers() : null,
                            "",
                            mUserData);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "initiateConnectionRequest onFailure:" + t.getMessage());
                nRetryRequestCount = 0;
                uccOnFetchConnectionResponse(fqdnURL, code, "", false, 0);
                // Status -1 tells the tracker that no HTTP response was received.
                OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
            }
        });
    }


    /**
     * Broadcasts the result of the connection request
     */
    private void uccOnFetchConnectionResponse(String fqdn, String code, String data, boolean status, int responseCode) {
        FileLogUtils.i(TAG, "uccOnFetchConnectionResponse: data: " + data + ", status: " + status);
        FileLogUtils.i(TAG, "uccOnFetchConnectionResponse: responseCode: " + responseCode);
        FileLogUtils.i(TAG, "uccOnFetchConnectionResponse: fqdn: " + fqdn+" code:"+code);
        // Receivers get fqdn and code back so they can tell which request this result answers.
        Intent intent = UCCServiceIntent.Registration.getConnectionCompletedInd(fqdn, code, data, status, responseCode);
        mContext.sendBroadcast(intent);
    }


}
