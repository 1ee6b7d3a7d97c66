/*
 * RxJava completion action for the access-token request; it hides the view model's progress
 * indicator and writes a verbose log line.
 */
package loginflow;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Action;

public final class AccessTokenCompleteAction implements Action {
    public final LoginViewModel viewModel;

    public AccessTokenCompleteAction(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() throws Exception {
        viewModel.showProgress(false);
        AsdkLog.v("basAuthAccessToken: hide progress & analytics");
    }
}
