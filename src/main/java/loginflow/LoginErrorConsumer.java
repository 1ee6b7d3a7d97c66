/*
 * Handles a failed sign-up auth-code request. It always sends a failed login-outcome analytics
 * event with the error message as the reason. It then posts the error only when it should be shown
 * to the user.
 */
package loginflow;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AsdkDateUtils;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;

import io.reactivex.functions.Consumer;

public final class LoginErrorConsumer implements Consumer<Throwable> {
    public final LoginViewModel viewModel;

    public LoginErrorConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable error) throws Exception {
        TmoAnalytics.userLoginOutcome("Login",
                "Auth Code Sign Up",
                false,
                AsdkDateUtils.getDuration())
                .setLoginFailReason(error.getMessage())
                .build();

        // Posts when the message is non-null and not the user-closed-UI description, or the error
        // is an SDKIOException, or the toolbar close flag is set. For example, a plain
        // user-closed-UI error with the flag unset posts nothing; a null message posts only
        // through the later two cases. The flag is reset only when posting.
        if ((error.getMessage() != null &&
                !error.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.getErrorDescription())) ||
                (error instanceof SDKIOException) ||
                (RunTimeVariables.getInstance().isWebFlowToolbarCloseIconClicked())) {
            RunTimeVariables.getInstance().setWebFlowToolbarCloseIconClicked(false);
            viewModel.errorLiveData.postValue(error);
        }
    }
}
