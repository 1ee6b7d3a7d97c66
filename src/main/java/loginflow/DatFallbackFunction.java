/*
 * RxJava flatMap step that turns a DAT response into the next observable in the access-token
 * chain. It keeps the user id, fallback flag and request parameters from when it was built.
 */
package loginflow;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.datsdk.model.DatResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;

public final class DatFallbackFunction implements
        Function<DatResponse, Observable<AccessTokenResponse>> {
    public final LoginViewModel viewModel;
    public final String userId;
    public final boolean fallbackEnabled;
    public final Map params;

    public DatFallbackFunction(LoginViewModel viewModel, String userId, boolean fallbackEnabled, Map params) {
        this.viewModel = viewModel;
        this.userId = userId;
        this.fallbackEnabled = fallbackEnabled;
        this.params = params;
    }

    @Override
    public Observable<AccessTokenResponse> apply(DatResponse datResponse) throws Exception {
        // On success, the DAT token and the stored values go to the repository's
        // fallbackLoginAccessToken. Otherwise the response's own exception is emitted as an error,
        // so downstream error consumers receive it.
        if (datResponse.isSuccess()) {
            return viewModel.repository.fallbackLoginAccessToken(userId, datResponse.getDatToken(), fallbackEnabled, params);
        } else {
            return Observable.error(datResponse.getASDKException());
        }
    }
}
