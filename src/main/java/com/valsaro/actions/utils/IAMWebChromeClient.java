/*
 * Forwards WebView page-load progress to an ActivityInterface and logs each JavaScript console
 * message through Timber at verbose level.
 */
package com.valsaro.actions.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

public class IAMWebChromeClient extends WebChromeClient {

    ActivityInterface activityInterface;

    public IAMWebChromeClient(ActivityInterface activity) {
        super();
        activityInterface = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is passed on unchanged; activityInterface is used without a null check.
        activityInterface.loading(newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Timber.v("JS CONSOLE: " +
                cm.sourceId() + "@"
                        + cm.lineNumber() + ": " + cm.messageLevel() + ": " + cm.message());
        // Returning the superclass result keeps the default console handling after logging.
        return super.onConsoleMessage(cm);
    }

    public interface ActivityInterface {
        void loading(int progress);
    }
}
