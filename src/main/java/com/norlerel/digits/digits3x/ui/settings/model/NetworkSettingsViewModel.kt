/*
 * Backs a settings screen that switches the device's registered lines between cellular mode (CM),
 * normal data mode (DM) and CM fallback, and tracks internet connectivity for the screen. A toggle
 * first goes through a click handler, which checks connectivity (and DND for CM) and either
 * reverts the switch or emits a single-shot event. The switch, enable and disable methods
 * re-register every registered line through RegistrationInteractor. Their result arrives either
 * directly or through a callback, and lands in a matching on* handler that sets the switch state,
 * reverts it on failure, shows a toast and clears the progress text. When no native number is
 * stored, a number-then-OTP dialog sequence runs instead; isCmFallBack and mMsisdn carry state
 * across those steps.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.INetworkCallback
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * linesRepository is nullable, and every read goes through safe calls, so a null repository gives
 * an empty line list, which each switch method treats as a failure.
 */
@HiltViewModel
class NetworkSettingsViewModel @Inject constructor(
    private val linesRepository: LinesRepository?,
    private val connectivityUtils: ConnectivityUtils,
    private val registrationInteractor: RegistrationInteractor,
    private val userProf : UserProfileRepository,
    val networkCallbackManager: NetworkCallbackManager,
    @DispatcherIO val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    ) : ViewModel(), INetworkCallback{

    companion object {
        const val TAG = "NetworkSettingsViewModel"
        /**
         * This flag lives in the companion object, so it is shared by all instances and outlives
         * any one ViewModel. It is written after synchronous CM or DM results and after the OTP CM
         * path.
         */
        var isCmModeOn: Boolean =false
        /**
         * Binding adapter for the layout attribute "enable": it maps a Boolean straight onto
         * View.isEnabled, for example from the enable LiveData.
         */
        @JvmStatic
        @BindingAdapter("enable")
        fun onChangedStatus(view: View,status: Boolean) {
            view.isEnabled = status
        }
    }

    /**
     * The switch state is posted optimistically by callers and then confirmed or reverted by the
     * on* result handlers.
     */
    val _isCMSwitchChecked = MutableLiveData<Boolean>()
    val isCMSwitchChecked: LiveData<Boolean> = _isCMSwitchChecked

    val _isCMFallBackSwitchChecked = MutableLiveData<Boolean>()
    val isCMFallBackSwitchChecked: LiveData<Boolean> = _isCMFallBackSwitchChecked

    /**
     * Tracks internet availability. init seeds it synchronously, and onAvailable and onLost update
     * it afterwards.
     */
    val _enable = MutableLiveData<Boolean>()
    val enable: LiveData<Boolean> = _enable
    /**
     * The fallback switch is enabled only while CM is off: a successful CM switch disables it, and
     * a successful DM switch enables it again.
     */
    val _enableCmFallBack = MutableLiveData<Boolean>()
    val enableCmFallBack: LiveData<Boolean> = _enableCmFallBack

    val _displayDialogEvent = MutableLiveData<DisplayEvent>()
    val displayDialogEvent: LiveData<NetworkSettingsViewModel.DisplayEvent> = _displayDialogEvent

    /**
     * An empty string means no progress is shown. Every completion path posts "" again.
     */
    val _progressViewDetails = MutableLiveData<String>("")
    val progressViewDetails: LiveData<String> = _progressViewDetails

    /**
     * Records which flow started the number/OTP detour. enableCMFallBack sets it to true and
     * switchToCMMode to false. onVerifyCode and onVerifyCodeFailure reset it to false once the
     * detour ends.
     */
    var isCmFallBack: Boolean = false
    /**
     * Set by verifyNumber and read by verifyCode and onVerifySimDeviceCode, so verifyNumber has to
     * run first in a detour.
     */
    private var mMsisdn: String = ""
    private val _isOverlaySettingsVisible = MutableLiveData(false)
    val isOverlaySettingsVisible: LiveData<Boolean> = _isOverlaySettingsVisible

    /**
     * Carries the requested checked state once the connectivity and DND checks have passed.
     */
    private val _cmModeClicked = SingleLiveEvent<Boolean>()
    val cmModeClicked: LiveData<Boolean> = _cmModeClicked

    private val _cmFallbackClicked = SingleLiveEvent<Boolean>()
    val cmFallbackClicked: LiveData<Boolean> = _cmFallbackClicked

    /**
     * Holds string resource ids, not text.
     */
    private val _toast = SingleLiveEvent<Int>()
    val toast: LiveData<Int> = _toast

    /**
     * enable is seeded with setValue before the network callback is registered, so the screen
     * starts with the current state. Later changes arrive through onAvailable and onLost.
     */
    init {
        _enable.value = connectivityUtils.isInternetConnectivityAvailable()
        networkCallbackManager.register(this, true)
        fetchInitialSwitchStates()
    }

    /**
     * Unregistering stops network callbacks from reaching a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        networkCallbackManager.unregister(this)
    }

    /**
     * The profile stores the flags as ints: only 1 counts as on. For example, a stored CM value of
     * 1 and fallback value of 0 give CM checked, fallback unchecked and the fallback switch
     * disabled.
     */
    fun fetchInitialSwitchStates() {
        viewModelScope.launch {
            val isCheckedCm = (userProf.getIsCellularMode() == 1)
            val isCheckedCmFallBack = (userProf.getIsCellularModeFallback() == 1)

            _isCMSwitchChecked.postValue(isCheckedCm)
            _isCMFallBackSwitchChecked.postValue(isCheckedCmFallBack)
            _enableCmFallBack.postValue(!isCheckedCm)
            enableDisableOverlaySettings(isCheckedCm, isCheckedCmFallBack)
        }
    }

    /**
     * A null value is posted as false.
     */
    fun updateSwitchState(isCheckedCm: Boolean?, isCheckedCmFallBack: Boolean?) {
        _isCMSwitchChecked.postValue(isCheckedCm ?: false)
        _isCMFallBackSwitchChecked.postValue(isCheckedCmFallBack ?: false)
    }

    /**
     * Re-posts the model's current values so that a switch the user flipped on screen snaps back.
     * For example, flipping CM on while offline leaves the value false, so false is posted again.
     */
    fun refreshView() {
        updateSwitchState(isCMSwitchChecked.value, isCMFallBackSwitchChecked.value)
    }

    /**
     * With no internet, the switch is reverted and a toast is shown. Otherwise the DND check runs
     * on the IO dispatcher, and cmModeClicked is emitted only if DND does not block the change.
     */
    fun onCellularModeClicked(checked: Boolean) {
        AppLog.d(TAG, "onCellularModeClicked2() checked=$checked")

        if (connectivityUtils.isInternetConnectivityAvailable()) {
            viewModelScope.launch(ioDispatcher) {
                // Check if should handle DND Enabled condition instead
                if (handleDNDcheckCm()) {
                    refreshView()
                    return@launch
                }
                _cmModeClicked.postValue(checked)
            }
        } else {
            refreshView()
            showToast(R.string.no_internet_connection)
        }
    }

    /**
     * Blocks only a request to turn CM on, which is when the current value is exactly false. A
     * null or true value returns false straight away. A null repository or an empty flow gives
     * null, which does not block. Lines with isDNDEnabled values of 0 and 1 give true and post
     * SHOW_DND_ERROR_CM.
     */
    suspend fun handleDNDcheckCm(): Boolean{
        AppLog.d(TAG,"handleDNDcheckCm()")
        if (isCMSwitchChecked.value != false){return false}
        val hasDNDEnabled = linesRepository?.getAllLines()?.firstOrNull()?.any { it.isDNDEnabled==1 }
        if (hasDNDEnabled== true) { _displayDialogEvent.postValue(DisplayEvent.SHOW_DND_ERROR_CM)}
        return hasDNDEnabled == true
    }

    /**
     * Unlike the CM path there is no DND check here. setValue is used, so this must be called on
     * the main thread.
     */
    fun onCMFallBackClicked(checked: Boolean) {
        AppLog.d(TAG, "onCMFallBackClicked2() checked=$checked")

        if (connectivityUtils.isInternetConnectivityAvailable()) {
            _cmFallbackClicked.value = checked
        } else {
            refreshView()
            showToast(R.string.no_internet_connection)
        }
    }

    /**
     * Only lines with isLineRegistered == 1 are re-registered. With none, the switch is unchecked
     * and a toast is shown. With no native number, isCmFallBack is set and the number dialog is
     * requested, so the later OTP completion re-registers for fallback rather than CM.
     */
    fun enableCMFallBack() {
        AppLog.d(TAG, "enableCMFallBack()")
        viewModelScope.launch(ioDispatcher) {
            val msisdn = Utils.getNativeLine()
            val allLines = linesRepository?.getAllLines()?.firstOrNull()
            val lines = allLines?.filter { it.isLineRegistered == 1 }.orEmpty()
            if (lines.isEmpty()) {
                _isCMFallBackSwitchChecked.postValue(false)
                showToast(R.string.cmfallback_enable_failed)
                return@launch
            }
            if (TextUtils.isEmpty(msisdn)) {
                isCmFallBack = true
                _displayDialogEvent.postValue(DisplayEvent.SHOW_ENTER_NUMBER_DIALOG)
                return@launch
            }
            _progressViewDetails.postValue(
                App.applicationContext.getString(R.string.switching_to_cm_fallBack)
            )

            try {
                // The current CM state is kept, with fallback on. In the returned pair, first is
                // success and second means the outcome will come through the callback. The
                // callback starts a coroutine because it is not a suspend function.
                val result = registrationInteractor.registerLines(
                    lines,
                    msisdn,
                    isCMSwitchChecked.value == true,  // isCmModeOn flag,
                    true,
                    true,
                    { isSuccess -> viewModelScope.launch(ioDispatcher) { onEnableCMFallBack(isSuccess) } }
                )
                AppLog.d(
                    TAG,
                    "enableCMFallBack() == return result :" + result.first + " wait for event: " + result.second
                )
                // Handle result directly unless waiting for the event
                if (result.second) return@launch
                // Reached only when no callback is pending, so each request is completed once,
                // either here or in the callback.
                onEnableCMFallBack(result.first)
            } catch (exception: Exception) {
                AppLog.d(TAG, "cm fallback mode change failed")
                // Any exception from registration is treated as a failed switch, which reverts it.
                onEnableCMFallBack(false)
            }

        }
    }

    /**
     * On success the fallback switch is checked and the overlay row is re-evaluated with CM off.
     * On failure it is unchecked. Both branches clear the progress text.
     */
    suspend fun onEnableCMFallBack(isCmFallBackOn: Boolean) {
        AppLog.d(TAG, "onEnableCMFallBack() result=$isCmFallBackOn")
        if (isCmFallBackOn) {
            _isCMFallBackSwitchChecked.postValue(true)
            enableDisableOverlaySettings(false, true)
            AppLog.event(TAG,
                "Cellular fallback enabl",
                LogMetadataBuilder.Settings.logCellularFallbackEnable(true, "")
            )
        } else {
            //revert if failed
            _isCMFallBackSwitchChecked.postValue(false)
            showToast(R.string.cmfallback_enable_failed)
            AppLog.event(TAG,
                "Cellular fallback enable",
                LogMetadataBuilder.Settings.logCellularFallbackEnable(false, "")
            )
        }
        _progressViewDetails.postValue("")
    }

    /**
     * Mirrors enableCMFallBack, but a failure here means putting the switch back to checked. An
     * empty native number only logs and returns, without a dialog.
     */
    fun disableCmFallBack() {
        AppLog.d(TAG, "disableCmFallBack()")
        viewModelScope.launch(ioDispatcher) {
            val msisdn = Utils.getNativeLine()
            val allLines = linesRepository?.getAllLines()?.firstOrNull()
            val lines = allLines?.filter { it.isLineRegistered == 1 }.orEmpty()
            if (lines.isEmpty()) {
                _isCMFallBackSwitchChecked.postValue(true)
                showToast(R.string.cmfallback_disable_failed)
                return@launch
            }
            if (TextUtils.isEmpty(msisdn)) {
                AppLog.d(TAG, "msisdn is empty.")
                return@launch
            }

            _progressViewDetails.postValue(
                App.applicationContext.getString(R.string.turning_off_cm_fallBack)
            )

            try {
                val result = registrationInteractor.registerLines(
                    lines,
                    msisdn,
                    isCMSwitchChecked.value == true,  // isCmModeOn flag
                    true,
                    false,
                    { isSuccess -> viewModelScope.launch(ioDispatcher) { onDisableCMFallBack(isSuccess) } }
                )
                AppLog.d(
                    TAG,
                    "disableCmFallBack() == return result :" + result.first + " wait for event: " + result.second
                )
                // Handle result directly unless waiting for the event
                if (result.second) return@launch
                onDisableCMFallBack(result.first)
            } catch (exception: Exception) {
                AppLog.d(TAG, "disable cm fallback mode change failed")
                onDisableCMFallBack(false)
            }
        }
    }

    /**
     * true means the disable request succeeded, so the fallback switch ends up unchecked. false
     * re-checks it.
     */
    suspend fun onDisableCMFallBack(isCmFallBackOn: Boolean) {
        AppLog.d(TAG, "onDisableCMFallBack() result=$isCmFallBackOn")
        if (isCmFallBackOn) {
            _isCMFallBackSwitchChecked.postValue(false)
            enableDisableOverlaySettings(false, false)

            AppLog.event(TAG,
                "Cellular fallback disable",
                LogMetadataBuilder.Settings.logCellularFallbackDisable(true, "")
            )
        } else {
            //revert if failed
            _isCMFallBackSwitchChecked.postValue(true)
            showToast(R.string.cmfallback_disable_failed)
            AppLog.event(TAG,
                "Cellular fallback disable",
                LogMetadataBuilder.Settings.logCellularFallbackDisable(false, "")
            )
        }
        _progressViewDetails.postValue("")
    }

    /**
     * Clearing isCmFallBack in the no-number branch below makes the OTP completion take the CM
     * path.
     */
    fun switchToCMMode() {
        AppLog.d(TAG, "switchToCMMode()")
        viewModelScope.launch(ioDispatcher) {
            val msisdn = Utils.getNativeLine()
            val allLines = linesRepository?.getAllLines()?.firstOrNull()
            val lines = allLines?.filter { it.isLineRegistered == 1 }.orEmpty()
            if (lines.isEmpty()) {
                _isCMSwitchChecked.postValue(false)
                showToast(R.string.cm_mode_change_failed)
                return@launch
            }
            // Unlike the fallback path, isCmFallBack is cleared here, so the OTP flow later asks
            // for CM on.
            if (TextUtils.isEmpty(msisdn)) {
                isCmFallBack = false
                _displayDialogEvent.postValue(DisplayEvent.SHOW_ENTER_NUMBER_DIALOG)
                return@launch
            }
            _progressViewDetails.postValue(
                App.applicationContext.getString(R.string.switching_to_cm)
            )
            try {
                // The CM flag is forced to true and fallback to false.
                val result = registrationInteractor.registerLines(
                    lines,
                    msisdn,
                    true,  // isCmModeOn flag
                    true,
                    false,
                    { isSuccess -> viewModelScope.launch(ioDispatcher) { onSwitchToCMMode(isSuccess) } }
                )
                AppLog.d(
                    TAG,
                    "switchToCMMode() == return result :" + result.first + " wait for event: " + result.second
                )
                // Handle result directly unless waiting for the event
                if (result.second) return@launch
                // Only this synchronous path writes the shared flag. The callback path goes
                // straight to onSwitchToCMMode.
                isCmModeOn = result.first
                onSwitchToCMMode(result.first)
            } catch (exception: Exception) {
                AppLog.d(TAG, "cm mode change failed")
                onSwitchToCMMode(false)
            }
        }
    }

    suspend fun onSwitchToCMMode(isCmModeOn: Boolean) {
        AppLog.d(TAG, "onSwitchToCMMode() result=$isCmModeOn")
        handleCmModeResult(isCmModeOn)
        _progressViewDetails.postValue("")
    }

    /**
     * Mirrors switchToCMMode with the CM flag false. Failures here put the CM switch back to
     * checked.
     */
    fun switchToDMMode() {
        AppLog.d(TAG, "switchToDMMode()")
        viewModelScope.launch(ioDispatcher) {
            val msisdn = Utils.getNativeLine()
            val allLines = linesRepository?.getAllLines()?.firstOrNull()
            val lines = allLines?.filter { it.isLineRegistered == 1 }.orEmpty()
            if (lines.isEmpty()) {
                _isCMSwitchChecked.postValue(true)
                showToast(R.string.dm_mode_change_failed)
                return@launch
            }
            if (TextUtils.isEmpty(msisdn)) {
                AppLog.d(TAG, "msisdn is empty.")
                return@launch
            }

            _progressViewDetails.postValue(
                App.applicationContext.getString(R.string.switching_to_dm)
            )
            try {
                val result = registrationInteractor.registerLines(
                    lines,
                    msisdn,
                    false,  // isCmModeOn flag
                    true,
                    false,
                    { isSuccess -> viewModelScope.launch(ioDispatcher) { onSwitchToDMMode(isSuccess) } }
                )
                AppLog.d(
                    TAG,
                    "switchToDMMode() == return result :" + result.first + " wait for event: " + result.second
                )
                // Handle result directly unless waiting for the event
                if (result.second) return@launch
                // Inverted because success here means CM is now off. For example, result.first =
                // true gives isCmModeOn = false.
                isCmModeOn = !result.first
                onSwitchToDMMode(result.first)
            } catch (exception: Exception) {
                AppLog.d(TAG, "dm mode change failed")
                onSwitchToDMMode(false)
            }
        }
    }

    /**
     * true means the switch to DM succeeded: CM is unchecked, the fallback switch is enabled again
     * and the overlay row is hidden.
     */
    suspend fun onSwitchToDMMode(isCmModeOn: Boolean) {
        AppLog.d(TAG, "onSwitchToDMMode() result=$isCmModeOn")
        if (isCmModeOn) {
            _enableCmFallBack.postValue(true)
            _isCMSwitchChecked.postValue(false)
            enableDisableOverlaySettings(false, false)
            AppLog.event(TAG,
                "Cellular-only mode",
                LogMetadataBuilder.Settings.logCellularModeDisable(true, "")
            )
        } else {
            //revert if failed
            _isCMSwitchChecked.postValue(true)
            showToast(R.string.dm_mode_change_failed)
            AppLog.event(TAG,
                "Cellular-only mode",
                LogMetadataBuilder.Settings.logCellularModeDisable(false, "")
            )
        }
        _progressViewDetails.postValue("")
    }

    /**
     * The number is stored before the asynchronous call because verifyCode and the OTP completion
     * need it. It is masked in the log.
     */
    fun verifyNumber(number: String) {
        AppLog.d(TAG, "verifyNumber() number=" + LoggingMaskUtil.maskMsisdn(number, Logger.isDebugBuild()))

        mMsisdn = number
        viewModelScope.launch(ioDispatcher) {
            try {
                RegistrationAgent.verifySimDeviceNumber(number) { status ->
                    viewModelScope.launch(ioDispatcher) { onVerifyNumber(status) }
                }
            } catch (exception: Exception) {
                onVerifyNumber(false)
            }
        }
    }

    /**
     * On failure the switches are reverted with a toast. On success the OTP dialog is requested
     * after a 100 ms delay. The progress text is cleared in both cases.
     */
    suspend fun onVerifyNumber(status: Boolean) {
        AppLog.d(TAG, "onVerifyNumber() result=$status")

        _progressViewDetails.postValue("")
        if (!status) {
            showToast(R.string.msisdn_verification)
            refreshView()
            return
        } else {
            delay(100)
            _displayDialogEvent.postValue(DisplayEvent.SHOW_ENTER_OTP_DIALOG)
            AppLog.d(TAG, "msisdn verification status:- $status")
        }
    }

    /**
     * Verifies the OTP against the number kept by verifyNumber. The outcome arrives only through
     * the callback unless the call throws.
     */
    fun verifyCode(code: String) {
        AppLog.d(TAG, "verifyCode()")

        viewModelScope.launch(ioDispatcher) {
            try {
                RegistrationAgent.verifySimDeviceCode(mMsisdn, code) { status ->
                    viewModelScope.launch(ioDispatcher) { onVerifySimDeviceCode(status) }
                }
                AppLog.d(TAG, "verifyCode() == wait for event :: VerifySimDeviceCode")
            } catch (exception: Exception) {
                AppLog.d(TAG, "otp verification failed.:- $exception")
                onVerifyCodeFailure()
            }
        }
    }
     /**
      * After the OTP is accepted, the number is formatted to 11 digits, stored as the native line
      * and used for re-registration. Unlike the switch methods, an empty registered-line list is
      * still passed to registerLines.
      */
     suspend fun onVerifySimDeviceCode(status: Boolean) {
        _progressViewDetails.postValue("")

        AppLog.d(
            TAG,
            "otp verification status:- $status isCmFallBack: $isCmFallBack"
        )
        if (!status) {
            onVerifyCodeFailure()
            return
        }

        var veriMsisdn = Utils.get11DigitFormattedNumber(mMsisdn)
        Utils.updateNativeLine(veriMsisdn)
        updateProgressDetails()
        val allLines = linesRepository?.getAllLines()?.firstOrNull()
        val lines = allLines?.filter { it.isLineRegistered == 1 }.orEmpty()
        try {
            // In the fallback detour with CM unchecked, the flags are (false, true, true). In the
            // CM detour they are (true, true, false).
            val result = registrationInteractor.registerLines(
                lines,
                veriMsisdn,
                if (isCmFallBack) isCMSwitchChecked.value == true else true,
                true,
                isCmFallBack,
                { isSuccess -> viewModelScope.launch(ioDispatcher) { onVerifyCode(isSuccess) } }
            )
            AppLog.d(
                TAG,
                "onVerifySimDeviceCode() == return result :" + result.first + " wait for event: " + result.second
            )
            // Handle result directly unless waiting for the event
            if (result.second) return
            onVerifyCode(result.first)
        } catch (exception: Exception) {
            AppLog.d(TAG, "line registration after otp verification failed")
            onVerifyCode(false)
        }
    }

    /**
     * showFailureToast reads isCmFallBack, so the flag must be reset only after the toast has been
     * chosen.
     */
    private suspend fun onVerifyCodeFailure() {
        AppLog.d(TAG, "onVerifyCodeFailure()")
        refreshView()
        showFailureToast()
        isCmFallBack = false
        _progressViewDetails.postValue("")
    }

     /**
      * isCmFallBack picks which switch the result belongs to. It is cleared last, after both
      * branches have read it.
      */
     suspend fun onVerifyCode(isCmModeOn: Boolean) {
        AppLog.d(TAG, "onVerifyCode() result=$isCmModeOn")

        if (isCmFallBack) {
            if (isCmModeOn) {
                _isCMFallBackSwitchChecked.postValue(true)
                enableDisableOverlaySettings(false, true)
            } else {
                _isCMFallBackSwitchChecked.postValue(false)
                showToast(R.string.cmfallback_enable_failed)
            }
        } else {
            /** Handle the CM Mode result **/
            NetworkSettingsViewModel.isCmModeOn = isCmModeOn
            handleCmModeResult(isCmModeOn)
        }

        isCmFallBack = false
        _progressViewDetails.postValue("")
    }

    /**
     * Turning CM on also unchecks and disables the fallback switch, because the two modes are
     * exclusive. A failure only unchecks CM.
     */
    suspend fun handleCmModeResult(isCmModeOn: Boolean) {
        AppLog.d(TAG, "handleCmModeResult() result=$isCmModeOn")

        if (isCmModeOn) {
            _isCMFallBackSwitchChecked.postValue(false)
            _enableCmFallBack.postValue(false)
            _isCMSwitchChecked.postValue(true)
            enableDisableOverlaySettings(true, false)

            AppLog.event(TAG,
                "Cellular-only mode",
                LogMetadataBuilder.Settings.logCellularModeEnable(true, "")
            )
        } else {
            //revert if failed
            _isCMSwitchChecked.postValue(false)
            showToast(R.string.cm_mode_change_failed)

            AppLog.event(TAG,
                "Cellular-only mode",
                LogMetadataBuilder.Settings.logCellularModeEnable(false, "")
            )
        }
    }

    /**
     * Chooses the text from isCmFallBack, so it must run before the flag is reset.
     */
    fun updateProgressDetails() {
        _progressViewDetails.postValue(
            if (!isCmFallBack) App.applicationContext.getString(R.string.switching_to_cm)
                    else App.applicationContext.getString(R.string.switching_to_cm_fallBack)
        )
    }

    private fun showFailureToast() {
        AppLog.d(TAG, "showFailureToast() isCmFallBack=$isCmFallBack")
        showToast(if (isCmFallBack) R.string.cmfallback_enable_failed else R.string.cm_mode_change_failed)
    }

    private fun showToast(messageId: Int) {
        AppLog.d(TAG, "showToast() messageId=$messageId")
        _toast.postValue(messageId)
    }


    /**
     * Of the network callbacks, only onAvailable and onLost change state. The rest are empty.
     */
    override fun onAvailable(network: Network) {
        onConnectivityChanged(true)
    }

    override fun onUnavailable() {
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {

    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
    }

    override fun onLosing(network: Network?, maxMsToLive: Int) {
    }

    override fun onLost(network: Network?) {
        onConnectivityChanged(false)
    }

    /**
     * postValue works from whatever thread the network callback arrives on.
     */
    fun onConnectivityChanged(isConnected: Boolean) {
        _enable.postValue(isConnected)
    }

    /**
     * The number and OTP dialogs are posted during the number/OTP detour, the CM DND error by
     * handleDNDcheckCm and the settings option by onSettingsClicked.
     */
    enum class DisplayEvent {
        SHOW_ENTER_NUMBER_DIALOG,
        SHOW_ENTER_OTP_DIALOG,
        SHOW_DND_ERROR_CM,
        SHOW_DND_ERROR_CM_FALL_BACK,
        SHOW_SETTINGS_OPTION,
    }

    /**
     * The isCmFallBack parameter shadows the property, so only the argument is used here. The row
     * is shown only when the app lacks draw-over-apps permission and either mode is on. For
     * example, a missing permission with (false, true) gives true.
     */
    fun enableDisableOverlaySettings(
        isCmMode: Boolean,
        isCmFallBack: Boolean
    ) {
        val doNotHasPermission = !Settings.canDrawOverlays(App.applicationContext)
        _isOverlaySettingsVisible.postValue(doNotHasPermission && (isCmMode || isCmFallBack))

    }
    /**
     * setValue is used, so this must be called on the main thread.
     */
    fun onSettingsClicked() {
        _displayDialogEvent.value = DisplayEvent.SHOW_SETTINGS_OPTION
    }

    fun logout() {
        AppLog.d(TAG, "logout")
        // Runs on the default dispatcher of viewModelScope with an empty callback, and logs only
        // when the result is not waiting for that callback.
        viewModelScope.launch {
            val result = registrationInteractor.logout { }
            if (!result.second)
                AppLog.d(TAG,"logout() == sign out success: ${result.first} Return Result")
        }
    }
}
