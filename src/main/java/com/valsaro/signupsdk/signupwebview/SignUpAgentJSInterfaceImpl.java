/*
 * Implements the sign-up JavaScript interface with methods that do nothing: every callback ignores
 * its arguments, and getPhoneNumber returns null. The view model and activity callbacks passed to
 * the constructor are stored, but none of these methods reads them.
 */
package com.valsaro.signupsdk.signupwebview;

import android.content.Context;

import com.valsaro.signupsdk.viewmodel.SignUpViewModel;

public class SignUpAgentJSInterfaceImpl implements SignUpAgentJSInterface {
    private ActivityInterface activityInterface;
    private SignUpViewModel signUpViewModel;

    public SignUpAgentJSInterfaceImpl(SignUpViewModel signUpViewModel, ActivityInterface activityInterface) {
        this.signUpViewModel = signUpViewModel;
        this.activityInterface = activityInterface;
    }

    /**
     * interface for callbacks to the hosting activity
     */
    public interface ActivityInterface {
        public SignUpWebViewClient getSignUpWebViewClient();

        public void finish();

        public Context getCtx();

        /**
         * Hook for page source on the activity side; updatePageSource below does not call it.
         */
        public void setPageSource(String pageSource);

    }

    @Override
    public void log(String message) {

    }

    @Override
    public void pageWasLoaded(String pageTitle, String pageWidth, String pageHeight) {
    }

    @Override
    public void userLoggedIn(String username) {

    }

    @Override
    public String getPhoneNumber() {
        // Callers always receive null here.
        return null;
    }

    @Override
    public void exit() {
    }

    @Override
    public void userIdentifierSubmitted(String userType) {

    }

    @Override
    public void updatePageSource(String pageSource) {
    }

}
