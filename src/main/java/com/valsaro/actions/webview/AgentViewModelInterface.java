/*
 * Callback contract the web view model uses to hand results, load errors or exceptions to the
 * agent.
 */
package com.valsaro.actions.webview;

import com.valsaro.commonssdk.utils.Response;

public interface AgentViewModelInterface {
    public void onSuccess(Response res);
    public void onError(int errorCode, String description, String failedUrl);
    public void onError(Exception ex);
}
