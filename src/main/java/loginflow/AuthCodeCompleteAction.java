/*
 * Completion action for the auth-code request; it hides the view model's progress indicator.
 */
package loginflow;

import io.reactivex.functions.Action;

public final class AuthCodeCompleteAction implements Action {
    public final LoginViewModel viewModel;

    public AuthCodeCompleteAction(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() throws Exception {
        viewModel.showProgress(false);
    }
}
