/*
 * Supplies the Retrofit instance for sync calls. It is cached across calls and rebuilt when the
 * WRG URL from login no longer matches the cached base URL.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HTTPSyncRetroClient {
    private static final String TAG = "HTTPSyncRetroClient";
    /**
     * Cached client. It can be null when no WRG URL is available or building failed, and callers
     * then receive that null.
     */
    private static Retrofit retrofitPAB;

    public static Retrofit getSyncRequestClient() {
        // Built on every call, though it is only used when a new Retrofit instance is created.
        OkHttpClient okHttpClient = getUnsafeOkHttpClient();
        if (retrofitPAB != null && retrofitPAB.baseUrl() != null && LoginUtils.getInstance().getWRGURL() != null) {
            try {
                FileLogUtils.i(TAG, "getSyncRequestClient base url :" + retrofitPAB.baseUrl().toString() + ", WRG url :" + LoginUtils.getInstance().getWRGURL());
                // Retrofit stores its base URL with a trailing slash, so one slash is appended to
                // the WRG URL before comparing; a host-only WRG URL then matches and the cached
                // client is kept.
                if (!(retrofitPAB.baseUrl().toString()).equals(LoginUtils.getInstance().getWRGURL() + "/")) {
                    FileLogUtils.i(TAG, "getSyncRequestClient set retroclient to null to create a new client :");
                    retrofitPAB = null;
                }
            } catch (Exception e) {
                retrofitPAB = null;
                FileLogUtils.e(TAG, "getSyncRequestClient(), error while retrofitPAB.baseUrl().toString(), error is " + e.getMessage());
            }
        }
        try {
            // If the WRG URL is null, the check above is skipped and any cached client is returned
            // unchanged; if it is empty and nothing is cached, null is returned.
            if (retrofitPAB == null && !TextUtils.isEmpty(LoginUtils.getInstance().getWRGURL())) {
                FileLogUtils.i(TAG, "getSyncRequestClient new client created");
                retrofitPAB = new Retrofit.Builder()
                        .baseUrl(LoginUtils.getInstance().getWRGURL())
                        .client(okHttpClient)
                        .build();
            }
        } catch (Exception e) {
            // A builder failure, such as a URL Retrofit cannot parse, is only logged, leaving the
            // cache null for this call.
            FileLogUtils.e(TAG, "getSyncRequestClient(), error while getting retrofitPAB.baseUrl(), error is " + e.getMessage());
        }

        return retrofitPAB;
    }




    // get unsafe OkHttp client
    private static OkHttpClient getUnsafeOkHttpClient() {
        return HttpSsl.getUnsafeOkHttpClient("HTTPSyncSession", LoginUtils.getInstance().getWRGURL());
    }
}
