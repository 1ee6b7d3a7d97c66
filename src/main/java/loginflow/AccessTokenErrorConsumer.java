/*
 * Sends each access-token failure to one LoginViewModel LiveData stream. It first logs the message
 * and sends a failed login-outcome analytics event. The branches are tested in order and only the
 * first match posts, so message tests come before the CANCELED test. For example, a
 * DorroTroException whose message holds both "locked" and "CANCELED" goes to errorMessageLiveData.
 */
package loginflow;

import com.valsaro.commonssdk.utils.AsdkDateUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException;
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.nalactivitysdk.R;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;

import io.reactivex.functions.Consumer;

public final class AccessTokenErrorConsumer implements Consumer<Throwable> {
    public final LoginViewModel viewModel;
    public final boolean pushEnabled = false;

    public AccessTokenErrorConsumer(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable error) throws Exception {
       AsdkLog.v(ErrorMessageUtils.buildErrorMessage(error, new StringBuilder("basAuthAccessToken: error: ")));

       if (pushEnabled) {
            AsdkLog.v("basAuthAccessToken: send push status");
        }

        // The label is Fingerprint_Authentication or Face Id_Authentication, taken from
        // isFingerprintLogin; the failure reason comes from the exception handler's error details.
        TmoAnalytics.userLoginOutcome(LoginViewModel.isFingerprintLogin()?"Fingerprint_Authentication":"Face Id_Authentication","Access Token", false, AsdkDateUtils.getDuration())
                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(error))
                .build();
        if (error instanceof ServiceException.ServerActionsException) {
            AsdkLog.v("basAuthAccessToken: error with actions, " +
                    "launching... WEB_ACTION");

            // A server-actions error forwards its message as an action string for the web action
            // flow.
            viewModel.actionLiveData.postValue(error.getMessage());
        } else if (error instanceof CustomException.DorroTroException &&
                (viewModel.repository.containsDeregisterAction(error.getMessage()) || (error.getMessage() != null && error.getMessage().contains("NO_MATCH")))) {
            AsdkLog.v("basAuthAccessToken: error from NOK NOK, " +
                    "error contains deregister action");
            // Computed again on its own: a NO_MATCH message with no deregister action posts false,
            // while one that has a deregister action posts true.
            viewModel.containsDeregister = viewModel.repository.containsDeregisterAction(error.getMessage());
            viewModel.deregisterLiveData.postValue(viewModel.containsDeregister);
        } else if (error.getMessage() == null) {
            // A null message goes straight to the generic error stream; this is tested before the
            // contains checks below, which need a non-null message.
            viewModel.errorLiveData.postValue(error);
        } else if (error.getMessage().contains("USER_LOCKOUT")) {
            // Picks the face or fingerprint lockout string by comparing the biometric type with
            // FaceId's string form.
            viewModel.errorMessageLiveData.postValue(viewModel.context.getString(BasUtils.getBioMetricType().equals(BasUtils.BiometryType.FaceId.toString()) ? R.string.nok_nok_user_lockout_face_error_message : R.string.nok_nok_user_lockout_fingerprint_error_message));
        } else if (error.getMessage().contains("no lock")) {
            viewModel.errorMessageLiveData.postValue(viewModel.context.getString(R.string.no_lock_error_message));
        } else if (error.getMessage().contains("locked")) {
            // Messages that contain "locked" are shown as they stand, not replaced by a resource
            // string.
            viewModel.errorMessageLiveData.postValue(error.getMessage());
        } else if (error instanceof CustomException.DorroTroException && error.getMessage().contains("CANCELED")){
            // Only a DorroTroException counts as canceled; other error types with CANCELED fall
            // through to the generic stream.
            viewModel.canceledLiveData.postValue(error);
        } else {
            viewModel.errorLiveData.postValue(error);
        }
    }
}
