/*
 * Handles a successful access-token response. It posts either the token or its action string, then
 * always sends a successful login-outcome analytics event, labelled for fingerprint or face ID by
 * isFingerprintLogin.
 */
package loginflow;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.utils.AsdkDateUtils;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;

import io.reactivex.functions.Consumer;

public final class AccessTokenSuccessConsumer implements Consumer<AccessTokenResponse> {
    public final LoginViewModel viewModel;
    public final boolean pushEnabled = false;

    public AccessTokenSuccessConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;

    }

    @Override
    public void accept(AccessTokenResponse accessToken) throws Exception {

        // If the result contains NO actions, return the token
        String actions = accessToken.getAction();
        // A null or empty action posts the token. Otherwise only the action string goes to
        // actionLiveData, and the token is not posted.
        if (actions == null || actions.isEmpty()) {
            AsdkLog.v("basAuthAccessToken: returning response AccessToken");
            viewModel.accessTokenLiveData.postValue(accessToken);
        } else {
            AsdkLog.v("basAuthAccessToken: response with actions, " +
                    "launching... WEB_ACTION");
            viewModel.actionLiveData.postValue(accessToken.getAction());
        }

        if (pushEnabled) {
            AsdkLog.v("basAuthAccessToken: send push status");
        }

        // This is when the user has successfully logged in into the app
        TmoAnalytics.userLoginOutcome(LoginViewModel.isFingerprintLogin() ? "Fingerprint_Authentication" : "Face Id_Authentication","Access Token", true, AsdkDateUtils.getDuration())
                .build();
    }
}
