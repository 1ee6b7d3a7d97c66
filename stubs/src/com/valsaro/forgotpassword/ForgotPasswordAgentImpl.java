/*
 * Stand-in for the carrier sign-in's forgot-password agent (com.valsaro.forgotpassword; the sign-in
 * is not rebuilt): the single instance its web view model hands the outcome of the forgot-password
 * web flow to. No caller starts that flow here, so the outcome is only logged.
 */
package com.valsaro.forgotpassword;

import com.valsaro.commonssdk.utils.Response;
import com.valsaro.forgotpassword.webview.AgentViewModelInterface;

import timber.log.Timber;

public final class ForgotPasswordAgentImpl implements AgentViewModelInterface {
    private static final ForgotPasswordAgentImpl INSTANCE = new ForgotPasswordAgentImpl();

    private ForgotPasswordAgentImpl() {
    }

    public static ForgotPasswordAgentImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(Response response) {
        Timber.d("Forgot-password web flow succeeded: %s", response.getResult());
    }

    @Override
    public void onError(int errorCode, String description, String failUrl) {
        Timber.d("Forgot-password web flow failed: %d %s", errorCode, description);
    }

    @Override
    public void onError(Exception e) {
        Timber.d(e, "Forgot-password web flow failed");
    }
}
