package loginflow;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.nalactivitysdk.controller.NalController;

/**
 * The login screen's state: the consumers of its sign-in streams post each outcome here (a token,
 * an auth code, a server action, an error, a cancel, a deregister) and show or hide its progress.
 * Values are posted, so the streams may run on any thread.
 */
public class LoginViewModel extends ViewModel {
    public final Context context;
    public final NalController repository;
    public final MutableLiveData<AccessTokenResponse> accessTokenLiveData = new MutableLiveData<>();
    public final MutableLiveData<AuthCodeResponse> authCodeLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> actionLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> canceledLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> deregisterLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    public boolean containsDeregister;

    public LoginViewModel(Context context, NalController repository) {
        this.context = context;
        this.repository = repository;
    }

    public void showProgress(boolean show) {
        progressLiveData.postValue(show);
    }

    /** A biometric login uses the fingerprint where the device offers one, else the face. */
    public static boolean isFingerprintLogin() {
        return BasUtils.getBiometricTypePreferred() == BasUtils.BiometryType.FingerPrint;
    }
}
