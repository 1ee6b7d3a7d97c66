package com.valsaro.fallbackloginsdk.fallbackloginwebview;

/**
 * What the fallback login page may call on the app, as "FallbackLoginAgent".
 */
public interface FallbackAgentJSInterface {
    String getPhoneNumber();

    void log(String s);

    void exit();

    void pageWasLoaded(String pageTitle, String url, String pageSubject);

    void updatePageSource(String pageSource);

    void userIdentifierSubmitted(String userIdentifier);

    void userLoggedIn(String userIdentifier);
}
