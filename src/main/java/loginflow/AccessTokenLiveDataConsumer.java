/*
 * RxJava consumer that posts each access-token response straight to accessTokenLiveData, with no
 * action check and no analytics.
 */
package loginflow;

import com.valsaro.commonssdk.models.AccessTokenResponse;

import io.reactivex.functions.Consumer;

public final class AccessTokenLiveDataConsumer implements Consumer<AccessTokenResponse> {
    public final LoginViewModel viewModel;

    public AccessTokenLiveDataConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(AccessTokenResponse accessToken) {
        viewModel.accessTokenLiveData.postValue(accessToken);
    }

}
