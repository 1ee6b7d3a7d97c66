/*
 * Implements the FallbackAgentJSInterface callbacks with empty bodies, and getPhoneNumber returns
 * null. The constructor keeps the host's ActivityInterface, and the nested interface declares what
 * a host provides: the web view client, a Context, a page-source setter and finish.
 */
package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import android.content.Context;

public class FallbackAgentJSInterfaceImpl implements FallbackAgentJSInterface {

    private ActivityInterface activityInterface;

    public FallbackAgentJSInterfaceImpl(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public void log(String s) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void pageWasLoaded(String pageTitle, String url, String pageSubject) {

    }

    @Override
    public void updatePageSource(String pageSource) {

    }

    @Override
    public void userIdentifierSubmitted(String userIdentifier) {

    }

    @Override
    public void userLoggedIn(String userIdentifier) {

    }

    public interface ActivityInterface {

        FallbackWebViewClient getFallbackWebViewClient();
        Context getCtx();
        void setPageSource(String pageSource);
        void finish();

    }


}
