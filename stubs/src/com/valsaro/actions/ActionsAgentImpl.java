/*
 * Stand-in for the carrier sign-in's server-actions agent (com.valsaro.actions; the sign-in is not
 * rebuilt): the single instance its web view model hands the outcome of a server-action web flow to.
 * No caller starts such a flow here, so the outcome is only logged.
 */
package com.valsaro.actions;

import com.valsaro.actions.webview.AgentViewModelInterface;
import com.valsaro.commonssdk.utils.Response;

import timber.log.Timber;

public final class ActionsAgentImpl implements AgentViewModelInterface {
    private static final ActionsAgentImpl INSTANCE = new ActionsAgentImpl();

    private ActionsAgentImpl() {
    }

    public static ActionsAgentImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(Response res) {
        Timber.d("Server-action web flow succeeded: %s", res.getResult());
    }

    @Override
    public void onError(int errorCode, String description, String failedUrl) {
        Timber.d("Server-action web flow failed: %d %s", errorCode, description);
    }

    @Override
    public void onError(Exception ex) {
        Timber.d(ex, "Server-action web flow failed");
    }
}
