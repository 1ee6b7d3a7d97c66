/*
 * Callbacks the webview view model uses to hand its agent a parsed response or a failure.
 */
package com.valsaro.forgotpassword.webview;

import com.valsaro.commonssdk.utils.Response;

public interface AgentViewModelInterface {

    void onSuccess(Response response);

    void onError(int errorCode, String description, String failUrl);

    void onError(Exception e);
}
