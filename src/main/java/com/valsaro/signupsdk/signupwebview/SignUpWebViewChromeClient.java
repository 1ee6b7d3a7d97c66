/*
 * Passes WebView load progress to the hosting screen through ActivityInterface and logs each
 * JavaScript console message with its source, line and level.
 */
package com.valsaro.signupsdk.signupwebview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

public class SignUpWebViewChromeClient extends WebChromeClient {
    ActivityInterface activityInterface;

    public SignUpWebViewChromeClient(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;

    }

    public interface ActivityInterface {
        void loading(int progress);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // activityInterface is used without a null check, so it must be set. WebView reports
        // progress from 0 to 100.
        activityInterface.loading(newProgress);


    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        Timber.v("JS CONSOLE: " + cmsg.sourceId() + "@" + cmsg.lineNumber() + ": " + cmsg.messageLevel() + ": " + cmsg.message());

        // Returning the superclass result keeps the platform's default handling of the message.
        return super.onConsoleMessage(cmsg);
    }

}
