/*
 * Stand-in for the AppDynamics Android agent runtime (com.appdynamics:appdynamics-runtime, not served).
 * The agent rewrites calls in the app: a listener setter or a stream getter becomes a call here, which
 * must still do the original call; the network and web-view hooks only report, so here they do nothing.
 */
package com.appdynamics.eumagent.runtime;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class InstrumentationCallbacks {

    private InstrumentationCallbacks() {
    }

    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setOnItemClickListenerCalled(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        view.setOnItemClickListener(listener);
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static InputStream getErrorStream(URLConnection connection) {
        return connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getErrorStream() : null;
    }

    public static void loadUrlCalled(WebView view) {
    }

    public static void onPageFinishedCalled(WebViewClient client, WebView view, String url) {
    }

    public static void requestAboutToBeSent(HttpURLConnection connection) {
    }

    public static void requestSent(HttpURLConnection connection) {
    }

    public static void requestHarvestable(HttpURLConnection connection) {
    }

    public static void networkError(HttpURLConnection connection, Exception error) {
    }
}
