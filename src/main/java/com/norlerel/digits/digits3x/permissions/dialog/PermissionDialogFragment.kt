/*
 * Subclasses only build their argument bundle through withArgs and may turn positiveOpensSettings
 * on; all inflation, binding and answering happens here. The string and layout resource ids travel
 * in arguments, so they survive recreation. Every read goes through requireArguments, which throws
 * if a fragment was created without them.
 */
package com.norlerel.digits.digits3x.permissions.dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.norlerel.digits.digits3x.BR
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.PermissionSettingsDialogBinding
import com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel

/**
 * The dialogs PermissionControllerFragment shows during a permission journey. Each one answers the
 * waiting journey once through PermissionControllerViewModel.onDialogBtnClicked: true for the
 * positive button, false for the negative button, back or a tap outside.
 * With a layout the dialog fills the screen with it; otherwise it uses permission_settings_dialog.
 */
abstract class PermissionDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so this dialog and the fragment running the journey reach the
     * same ViewModel instance.
     */
    private val viewModel: PermissionControllerViewModel by activityViewModels()

    /**
     * Stops a button click followed by onCancel, or two quick clicks, from answering twice.
     */
    private var answered = false

    /** True when the positive button leads to this app's page in the system settings. */
    protected open val positiveOpensSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout id 0 means none was given; a full-screen layout gets a frameless light theme
        // without an action bar.
        if (requireArguments().getInt(ARG_LAYOUT) != 0) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light_NoActionBar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val layout = args.getInt(ARG_LAYOUT)
        // Whichever layout is inflated must declare the title, message and both button-label
        // variables; setVariable returns false rather than failing for one it lacks.
        val binding: ViewDataBinding = if (layout != 0) {
            DataBindingUtil.inflate(inflater, layout, container, false)
        } else {
            PermissionSettingsDialogBinding.inflate(inflater, container, false)
        }
        binding.setVariable(BR.title, args.getInt(ARG_TITLE))
        binding.setVariable(BR.message, args.getInt(ARG_MESSAGE))
        binding.setVariable(BR.positiveButtonLabel, args.getInt(ARG_POSITIVE))
        val negative = args.getInt(ARG_NEGATIVE)
        binding.setVariable(BR.negativeButtonLabel, negative)
        // Applies the bound texts at once, before the view is returned.
        binding.executePendingBindings()
        val root = binding.root
        root.findViewById<View>(R.id.button_positive)?.setOnClickListener {
            // Settings open first, yet the journey still gets true.
            if (positiveOpensSettings) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().packageName, null)))
            }
            answer(true)
        }
        root.findViewById<View>(R.id.button_negative)?.let {
            // A negative id of 0 hides the button, as with TertiaryFullScreenDialogFragment, which
            // passes none.
            it.visibility = if (negative != 0) View.VISIBLE else View.GONE
            it.setOnClickListener { answer(false) }
        }
        return root
    }

    /**
     * Runs for back and outside taps but not for the dismiss in answer, so it adds no second
     * answer of its own.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        answer(false)
    }

    private fun answer(positive: Boolean) {
        if (answered) return
        answered = true
        viewModel.onDialogBtnClicked(positive)
        // Allows dismissing even after the host has saved its state, where dismiss would throw.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_LAYOUT = "layout"

        internal fun <T : PermissionDialogFragment> T.withArgs(
            @StringRes title: Int = 0,
            @StringRes message: Int,
            @StringRes positive: Int,
            @StringRes negative: Int = 0,
            @LayoutRes layout: Int = 0
        ): T = apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message, ARG_POSITIVE to positive,
                ARG_NEGATIVE to negative, ARG_LAYOUT to layout)
        }
    }
}
