/*
 * Logs an auth-code failure at verbose level after a fixed label. It posts nothing, so no LiveData
 * sees the error.
 */
package loginflow;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Consumer;

public final class AuthCodeErrorLogger implements Consumer<Throwable> {

    @Override
    public void accept(Throwable error) throws Exception {
        String auth_code_error_message = "basAuthCode: authCode error: ";
        AsdkLog.v(ErrorMessageUtils.buildErrorMessage(error, new StringBuilder(auth_code_error_message)));
    }
}
