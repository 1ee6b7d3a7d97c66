/*
 * Relays WebView page-load progress, from 0 to 100, to the host's loading callback. It logs each
 * JavaScript console message as source@line: level: message and then leaves handling to the
 * default WebChromeClient.
 */
package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

public class FallbackWebViewChromeClient extends WebChromeClient {

    ActivityInterface activityInterface;

    public FallbackWebViewChromeClient(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activityInterface.loading(newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Timber.v("JS CONSOLE: " + cm.sourceId() + "@" + cm.lineNumber() + ": " + cm.messageLevel() + ": " + cm.message());
        return super.onConsoleMessage(cm);
    }

    /**
     * Implemented by the host to show loading progress.
     */
    public interface ActivityInterface {

        void loading(int newProgress);

    }

}
