package com.norlerel.sdk.conn;

import android.net.Uri;

import com.android.volley.toolbox.HurlStack;
import com.norlerel.sdk.logger.Log;

import java.net.InetAddress;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's Volley HTTP stack: HttpURLConnection with the SDK's pinned TLS socket factory, plus
 * the reachability check used before the SDK reports the network as available.
 */
public class MavSDKHurlStack extends HurlStack {
    private static final String TAG = MavSDKHurlStack.class.getSimpleName();
    private static final int PING_TIMEOUT_MS = 3000;

    public MavSDKHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }

    /** Whether the host of the URL answers a reachability probe (ICMP echo or TCP echo). */
    public static boolean pingHost(String url) {
        try {
            String host = Uri.parse(url).getHost();
            boolean reachable = InetAddress.getByName(host == null ? "" : host).isReachable(PING_TIMEOUT_MS);
            Log.d(TAG, "pingHost :: " + host + " reachable == " + reachable);
            return reachable;
        } catch (Exception e) {
            Log.w(TAG, "pingHost :: " + url + " FAILED", e);
            return false;
        }
    }
}
