/*
 * Lazily creates one Retrofit instance whose base URL is the WRG fqdn. Each call still builds a
 * new OkHttp client, which also resets HttpSsl's shared host name to the current fqdn, but only
 * the client built on the first call stays attached to Retrofit.
 */
package com.valsaro.digits.domain.dataaccess.WRGConnection;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Retrofit client used for the WRG connection requests
 */
public class HTTPConnectionRetroClient {

    private static Retrofit retrofitPAB = null;

    public static Retrofit getConnectionRequestClient() {
        OkHttpClient httpClient = getUnsafeOkHttpClient();

        if (retrofitPAB == null) {
            retrofitPAB = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getWRGFqdnURL())
                    .client(httpClient)
                    .build();
        }

        return retrofitPAB;
    }

    private static OkHttpClient getUnsafeOkHttpClient() {
        return HttpSsl.getUnsafeOkHttpClient("HTTPConnection", LoginUtils.getInstance().getWRGFqdnURL());
    }

}
