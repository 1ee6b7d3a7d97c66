/*
 * Hands out one lazily built Retrofit instance for the transcript calls, aimed at the gateway URL
 * from LoginUtils and backed by an OkHttpClient from HttpSsl.
 */
package com.valsaro.digits.domain.dataaccess.httpvvmtranscript;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HTTPTranscriptRetroClient {

    private static Retrofit retrofitPAB;

    public static Retrofit getPABRequestClient() {
        OkHttpClient okHttpClient = getUnsafeOkHttpClient();

        // The instance is built only once per process, so its base URL stays at the value read on
        // the first call.
        if (retrofitPAB == null) {
            retrofitPAB = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getWSGHttpURL())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitPAB;
    }

    /**
     * Return unsafe OkHTTP client
     */

    private static OkHttpClient getUnsafeOkHttpClient() {
        return HttpSsl.getUnsafeOkHttpClient("HTTPVMTranscriptRequest", LoginUtils.getInstance().getWSGHttpURL());
    }
}
