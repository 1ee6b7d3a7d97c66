/*
 * Handles a login failure. It posts the error unless the user simply closed the UI, and it always
 * hides progress afterwards.
 */
package loginflow;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;

import io.reactivex.functions.Consumer;

public final class LoginFailureConsumer implements Consumer<Throwable> {
    public final LoginViewModel viewModel;

    public LoginFailureConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable error) throws Exception {
        // The description is the receiver of equalsIgnoreCase, so a null message counts as not
        // matching and is posted. If the flag is set, the error posts and the flag is cleared.
        if ((!ExceptionCode.USER_CLOSED_UI.getErrorDescription().equalsIgnoreCase(error.getMessage())) ||
                (error instanceof SDKIOException) || (RunTimeVariables.getInstance().isWebFlowToolbarCloseIconClicked())
        ) {
            RunTimeVariables.getInstance().setWebFlowToolbarCloseIconClicked(false);
            viewModel.errorLiveData.postValue(error);
        }
        viewModel.showProgress(false);
    }
}
