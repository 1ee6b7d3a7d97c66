/*
 * Provides the Retrofit instance used for the address-book endpoints. It is built once on the
 * first call with the base URL read from LoginUtils at that time.
 */
package com.valsaro.digits.domain.dataaccess.httppab;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HTTPPABRetroClient {
    private static Retrofit retrofitPAB = null;

    public static Retrofit getPABRequestClient() {
        OkHttpClient okHttpClient = getUnsafeOkHttpClient();
        // Later calls return the cached instance, so a base URL that changes afterwards has no
        // effect.
        if (retrofitPAB == null) {
            retrofitPAB = new Retrofit.Builder().baseUrl(LoginUtils.getInstance().getPABHttpURL()).client(okHttpClient).build();
        }
        return retrofitPAB;
    }

    private static OkHttpClient getUnsafeOkHttpClient() {
        return HttpSsl.getUnsafeOkHttpClient("HTTPPAB", LoginUtils.getInstance().getPABHttpURL());
    }
}
