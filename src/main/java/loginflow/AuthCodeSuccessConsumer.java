/*
 * RxJava consumer that posts each auth-code response unchanged to the view model's
 * authCodeLiveData, with no analytics or checks.
 */
package loginflow;

import com.valsaro.commonssdk.models.AuthCodeResponse;

import io.reactivex.functions.Consumer;

public final class AuthCodeSuccessConsumer implements Consumer<AuthCodeResponse> {
    public final LoginViewModel viewModel;

    public AuthCodeSuccessConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
        viewModel.authCodeLiveData.postValue(authCodeResponse);
    }
}
