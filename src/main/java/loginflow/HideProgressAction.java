/*
 * RxJava action that hides the view model's progress indicator when it runs.
 */
package loginflow;

import io.reactivex.functions.Action;

public final class HideProgressAction implements Action {
    public final LoginViewModel viewModel;

    public HideProgressAction(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() throws Exception {
        viewModel.showProgress(false);
    }
}
