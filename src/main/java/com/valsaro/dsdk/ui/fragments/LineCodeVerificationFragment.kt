/*
 * onViewCreated collects the code fields from codeContainer's children in order and gives each one
 * a watcher that knows its index. It then subscribes to the shared view model. A PIN check result
 * arrives on tokenRegistered, and only a verified PIN starts ActivateLineJob; the activation
 * result goes to AddLineResultHandler. resendCode clears and disables the fields and asks for a
 * new PIN for the line named in the arguments. The public setters let handlers holding this
 * fragment drive the progress, the fields and the resend button.
 */
package com.valsaro.dsdk.ui.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.addline.ActivateLineJob
import app.addline.BeforeAddLineViewModel
import app.addline.GeneratePinJob
import app.common.LiveEvent
import app.common.SdkLogger
import app.fragment.observers.AddLineResultHandler
import app.fragment.observers.ApiErrorHandler
import app.fragment.observers.ErrorMessageHandler
import app.fragment.observers.GeneratePinResultHandler
import app.fragment.observers.PinInputWatcher
import app.fragment.observers.ValidatePinResultHandler
import app.network.KoinHolder
import app.prefs.AppConfig
import com.valsaro.dsdk.databinding.FragmentLineCodeVerificationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * The PIN sent to the chosen line (argument key_line_sent_verification_code) is typed into the code
 * fields and checked (PinInputWatcher); once it is verified the new line is activated on the rate
 * plan, and AddLineResultHandler opens the finish screen.
 */
class LineCodeVerificationFragment : Fragment(), KoinComponent {

    val viewModel by activityViewModel<BeforeAddLineViewModel>()
    val logTag = "LineCodeVerificationFragment"
    var binding: FragmentLineCodeVerificationBinding? = null
    /**
     * Empty until onViewCreated, so setCodeFieldsEnabled does nothing before then.
     */
    var codeFields: List<EditText> = emptyList()
    /**
     * Cancelled in onDestroyView, before the binding is dropped.
     */
    var resendTimer: CountDownTimer? = null
    /** The AAL error dialogs' texts, as device config sets them. */
    val verificationService: AppConfig? get() = getKoin().getOrNull()
    /**
     * Returns an empty string when the argument is missing, and resendCode would then send that.
     */
    val lineSentVerificationCode: String get() = arguments?.getString("key_line_sent_verification_code").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLineCodeVerificationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this, "$logTag onViewCreated", "i")
        val container = binding!!.codeContainer
        // Every child of codeContainer must be an EditText, or the cast throws. The list follows
        // child order, so index 0 is the first digit.
        codeFields = (0 until container.childCount).map { container.getChildAt(it) as EditText }
        codeFields.forEachIndexed { index, field -> field.addTextChangedListener(CodeTextWatcher(this, index)) }
        binding!!.resendButton.setOnClickListener { resendCode() }
        SdkLogger.observeNonNull(viewModel.linesLoaded, viewLifecycleOwner, GeneratePinResultHandler(this))
        // The PIN check result is taken once through getContentIfNotHandled. It is then wrapped in
        // a fresh LiveEvent, because the handler reads content that this observer has already
        // consumed.
        SdkLogger.observeNonNull(viewModel.tokenRegistered, viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { verified ->
                ValidatePinResultHandler(this)(LiveEvent(verified))
                // Activation starts only after a successful check. It runs on viewModelScope, so
                // it continues if this view goes away.
                if (verified) viewModel.viewModelScope.launch(Dispatchers.IO) { ActivateLineJob(viewModel).activate() }
            }
        }
        SdkLogger.observeNonNull(viewModel.addLineResult, viewLifecycleOwner, AddLineResultHandler(this))
        SdkLogger.observeNonNull(viewModel.errorMessage, viewLifecycleOwner, ErrorMessageHandler(this))
        SdkLogger.observeNonNull(viewModel.apiError, viewLifecycleOwner, ApiErrorHandler(this))
    }

    private fun resendCode() {
        SdkLogger.log(this, "$logTag resend code to $lineSentVerificationCode", "i")
        // Clears the old digits so the new code is typed into empty fields.
        codeFields.forEach { it.text.clear() }
        setCodeFieldsEnabled(false)
        // Sends the code again to the line given in the arguments, not to a newly chosen one.
        viewModel.viewModelScope.launch(Dispatchers.IO) { GeneratePinJob(viewModel, lineSentVerificationCode)(this) }
    }

    /** 0: no progress shown, 1: the code is being verified, 2: it is verified. */
    fun setProgressStep(step: Int) {
        // Any value other than 1 or 2, such as 0, hides both layouts.
        binding!!.verifyingLayout.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding!!.verifiedLayout.visibility = if (step == 2) View.VISIBLE else View.GONE
    }

    fun setCodeFieldsEnabled(enabled: Boolean) {
        codeFields.forEach { it.isEnabled = enabled }
    }

    fun setResendVisible(visibility: Boolean) {
        binding!!.resendButton.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer before the binding is cleared.
        resendTimer?.cancel()
        binding = null
    }

    override fun getKoin(): Koin = KoinHolder.koin()

    /** Moves on from code field [index] and sends the code once all fields hold a digit. */
    class CodeTextWatcher(val fragment: LineCodeVerificationFragment, val index: Int) : PinInputWatcher()

    companion object {
        /** The error codes that have their own dialog. */
        val AAL_CODES = listOf("AAL01", "AAL02", "AAL03", "AAL04")
    }
}
