/*
 * Consumer for a successful forgot-password auth-code response.
 */
package loginflow;

import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.utils.AsdkDateUtils;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;

import io.reactivex.functions.Consumer;

public final class AuthCodeForgotPasswordConsumer implements Consumer<AuthCodeResponse> {
    public final LoginViewModel viewModel;

    public AuthCodeForgotPasswordConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
        // The analytics event is built before the response is posted, so a failure here stops the
        // post from happening.
        TmoAnalytics.userLoginOutcome("Login",
                "Auth Code Forgot Password",
                true,
                AsdkDateUtils.getDuration())
                .build();
        viewModel.authCodeLiveData.postValue(authCodeResponse);
    }
}
