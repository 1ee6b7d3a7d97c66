/*
 * RxJava flatMap step that turns an encrypted payload into a sign-up auth-code request.
 */
package loginflow;

import com.valsaro.commonssdk.models.AuthCodeResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;

public final class SignUpAuthCodeFunction implements Function<String, Observable<AuthCodeResponse>> {
    public final LoginViewModel viewModel;
    public final String userId;
    public final Map params;

    public SignUpAuthCodeFunction(LoginViewModel viewModel, String userId, Map params) {
        this.viewModel = viewModel;
        this.userId = userId;
        this.params = params;
    }

    @Override
    public Observable<AuthCodeResponse> apply(String encryptedPayload) throws Exception {
        // The third argument is always true here; userId and params come from construction and
        // stay the same for every payload.
        return viewModel.repository.signUpAuthCode(userId, encryptedPayload, true, params);
    }
}
