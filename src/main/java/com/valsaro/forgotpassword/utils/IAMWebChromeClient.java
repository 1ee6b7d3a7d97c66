/*
 * Forwards WebView page-load progress to a callback from the hosting screen and copies JavaScript
 * console messages to the verbose log.
 */
package com.valsaro.forgotpassword.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

public class IAMWebChromeClient extends WebChromeClient {

    /**
     * Receives the 0 to 100 progress values that WebView passes to onProgressChanged.
     */
    public interface ActivityInterface {
        void loading(int progress);
    }

    ActivityInterface activityInterface;

    public IAMWebChromeClient(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activityInterface.loading(progress);
    }

    @Override
public	boolean onConsoleMessage(ConsoleMessage consoleMessage){
        // Logs the message as "JS CONSOLE: source@line: level: text".
        Timber.v("JS CONSOLE: "+ consoleMessage.sourceId() + "@"+
                consoleMessage.lineNumber() + ": "+
        consoleMessage.messageLevel() + ": "+
        consoleMessage.message());

        // Returns the superclass result, so this class does not change whether the message counts
        // as handled.
        return super.onConsoleMessage(consoleMessage);
    }
}
