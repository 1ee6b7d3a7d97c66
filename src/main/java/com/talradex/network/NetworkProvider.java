package com.talradex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.URLUtil;

import com.talradex.APIGuard;
import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import nnnnnn.knnnnn;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import oooooo.immmmm;
import oooooo.qvvvvq;

/**
 * Implements the SDK network layer, which offers a blocking fetch of a URL with optional headers and
 * query parameters.
 */
public class NetworkProvider {

    private final OkHttpClient.Builder httpClientBuilder;
    private final Context context;
    private Call.Factory callFactory;

    /**
     * Initializes the http-client builder with the given connect, read and write timeout.
     *
     * @param context  The application Context
     * @param callback The APIGuard callback, optional
     * @param timeout  The timeout value applied to connect, read and write
     * @param timeUnit The time unit of the timeout value
     */
    public NetworkProvider(final Context context, final APIGuard.Callback callback, final long timeout, final TimeUnit timeUnit) {
        this.context = context;
        httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(qvvvvq.b0421С04210421СС()))
                .connectTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit)
                .writeTimeout(timeout, timeUnit);

        if (callback != null)
            httpClientBuilder.addInterceptor(new CertCheckInterceptor(callback));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < 21) {
            final TlsVersion tlsVersion1 = TlsVersion.TLS_1_2;
            final TlsVersion tlsVersion2 = TlsVersion.TLS_1_1;

            final ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(tlsVersion1, tlsVersion2)
                    .build();
            final List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
            Collections.addAll(specs, cs);

            httpClientBuilder.connectionSpecs(specs);

            try {
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers.length == 1 || trustManagers[0] instanceof X509TrustManager) {
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                    final SSLSocketFactory sslSocketFactory = new ModernTLSSocketFactory(trustManager);
                    httpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
                }
            } catch (final Exception e) {
                // Keep the default socket factory.
            }
        }
        callFactory = httpClientBuilder.build();
    }

    /**
     * Helper method to add passed headers to the request object.
     */
    private Request addHeaders(final Request request, final Map<String, String> headers) {
        final Request.Builder headersBuilder = request.newBuilder().headers(Headers.of(headers));
        OkHttp3.Request.Builder.build.Enter(headersBuilder);
        final Request request1 = headersBuilder.build();
        return request1;
    }

    /**
     * Method for downloading blocking operation
     */
    Response downloadBlocking(final String url,
                              final Map<String, String> headers,
                              final Map<String, String> params) throws IOException {
        try {
            final HttpUrl parsedUrl = HttpUrl.parse(url);
            if (parsedUrl == null || !URLUtil.isNetworkUrl(url)) {
                // The message is resolved reflectively through the string decoder.
                Method method = immmmm.class.getMethod(knnnnn.bи04380438и043804380438("", '$', '\u0001'),
                        String.class, char.class, char.class);
                Object[] args = new Object[]{"", '\u00a3', '\u0001'};
                Object message;
                try {
                    message = method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException((String) message);
            }

            if (context == null || !isNetworkConnected(context)) {
                // The message is resolved reflectively through the string decoder.
                Method method = immmmm.class.getMethod(knnnnn.bи04380438и043804380438("", 'y', '\u0004'),
                        String.class, char.class, char.class, char.class);
                Object[] args = new Object[]{"", '~', '\u0017', '\0'};
                Object message;
                try {
                    message = method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException((String) message);
            }

            final HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();

            for (final Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            final Request.Builder requestBuilder = new Request.Builder()
                    .url(urlBuilder.build())
                    .cacheControl(new CacheControl.Builder()
                            .noCache()
                            .build());
            OkHttp3.Request.Builder.build.Enter(requestBuilder);
            final Request requestForApacheCompatiblity = requestBuilder.build();
            return executeRequest((headers != null) ? addHeaders(requestForApacheCompatiblity, headers) : requestForApacheCompatiblity);
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    Response executeRequest(final Request request) throws IOException {
        final Response response = callFactory.newCall(request).execute();
        return response;
    }

    /**
     * Blocking fetch method.
     *
     * @param url     URL where to place the request to
     * @param headers Optional HTTP headers to append to the request
     * @param params  Key-value pairs bundle, which is attached to the request as query parameters
     * @return OK-HTTP3 Response
     * @throws IOException if the URL is invalid, no network is connected or the request fails
     */
    public Response fetch(final String url, final Map<String, String> headers, final Map<String, String> params) throws
            IOException {
        return downloadBlocking(url, headers, params);
    }

    /**
     * Get {@link okhttp3.OkHttpClient.Builder}
     *
     * @return {@link okhttp3.OkHttpClient.Builder}
     */
    OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    boolean isNetworkConnected(final Context context) {
        try {
            // The service name is resolved reflectively through the string decoder.
            final Method method = immmmm.class.getMethod(knnnnn.bи04380438и043804380438("", '\u00f6', '\0'),
                    String.class, char.class, char.class, char.class);
            final Object[] args = new Object[]{"", '\u0011', '\r', '\u0002'};
            final Object serviceName;
            try {
                serviceName = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService((String) serviceName);
            final NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Replaces the call factory used to execute requests.
     *
     * @param callFactory The new call factory to use
     */
    void setCallFactory(final Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Generic callback used to report back the status of a network request.
     */
    public interface Callback {

        /**
         * Obtaining the network response was successfull
         *
         * @param response the received response
         */
        void onSuccess(final Response response);

        /**
         * Obtaining the network response failed.
         *
         * @param decryptedResponseData the failure data
         */
        void onFailure(final String decryptedResponseData);
    }
}
