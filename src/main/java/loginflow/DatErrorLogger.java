/*
 * Logs a failure of the DAT step in the auth-code flow at verbose level. It posts nothing to the
 * view model.
 */
package loginflow;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Consumer;

public final class DatErrorLogger implements Consumer<Throwable> {

    @Override
    public void accept(Throwable error) throws Exception {
        String dat_error_message = "basAuthCode: authCode -> get dat error: ";
        AsdkLog.v(ErrorMessageUtils.buildErrorMessage(error, new StringBuilder(dat_error_message)));
    }
}
