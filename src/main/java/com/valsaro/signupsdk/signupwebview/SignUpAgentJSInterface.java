package com.valsaro.signupsdk.signupwebview;

/**
 * What the sign-up page may call on the app.
 */
public interface SignUpAgentJSInterface {
    void log(String message);

    void pageWasLoaded(String pageTitle, String pageWidth, String pageHeight);

    void userLoggedIn(String username);

    String getPhoneNumber();

    void exit();

    void userIdentifierSubmitted(String userType);

    void updatePageSource(String pageSource);
}
