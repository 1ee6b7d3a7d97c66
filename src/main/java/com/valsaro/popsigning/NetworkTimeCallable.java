/*
 * Asks an SNTP server for the current time and wraps a positive result in a RunnerResponse.
 * createRunnerResponseObservable exposes call through Observable.fromCallable, so the request runs
 * only when the Observable is subscribed.
 */
package com.valsaro.popsigning;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import timber.log.Timber;

@Deprecated
public class NetworkTimeCallable<T> implements Callable {

    private static final String TAG = "Network Callable";

    @Override
    /**
     * Call to the ntp server and get the time
     */
    public RunnerResponse<T> call() throws Exception {

        SntpClient sntpClient = new SntpClient();
        sntpClient.requestTime("time.google.com", 5000);

        long ntpTimeNow = sntpClient.getNtpTime();
        // Any non-positive time becomes 0, which makes call return null. RxJava's fromCallable
        // reports a null result as an error, not as an item.
        long now = ntpTimeNow > 0 ? ntpTimeNow : 0;

        RunnerResponse<T> returnResp = now > 0 ?
                RunnerResponse.<T>success((T) Long.valueOf(now)) : null;

        Timber.d(TAG + " Network Time getNetwork, - timeNow " + now);
        return returnResp;
    }

    /**
     * Only builds the connection object; no request is sent until it is connected or read.
     */
    public HttpURLConnection openConnection(String urlStr) throws IOException
    {
        URL url = new URL(urlStr);
        return (HttpURLConnection) url.openConnection();
    }

    public Observable<RunnerResponse<T>> createRunnerResponseObservable() {
        return Observable.fromCallable(this);
    }
}
