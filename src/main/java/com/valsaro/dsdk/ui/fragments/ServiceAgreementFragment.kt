/*
 * Shows the service agreement screen, where the continue button follows the accept checkbox and
 * navigates to chooseLine2VerifyFragment. initView, run from onViewCreated, renders the checkbox
 * label from an HTML string resource, wires both listeners and rebuilds the agreement text so its
 * links become UrlClickSpans bound to the hosting activity. The binding lives only between
 * onCreateView and onDestroyView.
 */
package com.valsaro.dsdk.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valsaro.dsdk.databinding.FragmentServiceAgreementBinding
import com.valsaro.dsdk.R
import app.common.SdkLogger
import app.common.UrlClickSpan

/**
 * Shows the service agreement and lets the user continue once it is accepted.
 */

class ServiceAgreementFragment : Fragment() {
    /**
     * Listeners and initView dereference this with !!, so they rely on the view still existing.
     */
    var binding: FragmentServiceAgreementBinding? = null
    private val tag = "ServiceAgreementFragment"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        SdkLogger.log(this,"$tag onCreateView", "i")

        // The local copy shadows the property so the return needs no !!.
        val binding = FragmentServiceAgreementBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.log(this,"$tag onDestroyView", "i")

        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkLogger.log(this,"$tag onAttach", "i")

    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.log(this,"$tag onDetach", "i")
    }

    private fun onAcceptChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Continue is enabled exactly while the box is checked; before the first change its state
        // comes from the layout.
        binding!!.mContinueButton.isEnabled = isChecked
    }

    private fun navigateToLine2Verify(view: View) {
        SdkLogger.log(this, "$tag onChooseLine2Verify, start ChooseLine2VerifyFragment ", "i")

        // The clicked view is not used; the shared defaultNavOptions apply to this navigation.
        findNavController().navigate(R.id.chooseLine2VerifyFragment, null, SdkLogger.defaultNavOptions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this,"$tag onViewCreated", "i")

        initView()
    }

    private fun initView() {
        SdkLogger.log(this,"$tag initView", "i")

        val agreementText = getString(R.string.service_agreement_accept)
        // This two-argument fromHtml overload exists from API level 24.
        binding!!.mAcceptServiceAgreementCheckbox.text = Html.fromHtml(agreementText, Html.FROM_HTML_MODE_LEGACY)

        binding!!.mAcceptServiceAgreementCheckbox.setOnCheckedChangeListener(::onAcceptChanged)

        binding!!.mContinueButton.setOnClickListener { view: View -> navigateToLine2Verify(view) }

        val sla = binding!!.mSLAtextView
        val text = sla.text
        // Text that is not Spannable is left as it is, without replaced links.
        if (text is Spannable) {
            // Replace the plain URL spans with clickable spans that open inside the activity
            val urls = text.getSpans(0, text.length, URLSpan::class.java)
            val s: SpannableStringBuilder = SpannableStringBuilder(text)
            // This drops every span of the copy, not only URL spans, so other styling from the
            // resource is lost too.
            s.clearSpans()
            for (urlSpan in urls) {
                // The host must be an AppCompatActivity or the cast throws; when detached, null is
                // passed. EXCLUSIVE_INCLUSIVE lets text inserted at the span end extend it.
                s.setSpan(
                    UrlClickSpan(activity as AppCompatActivity?, urlSpan.url),
                    text.getSpanStart(urlSpan),
                    text.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            sla.text = s
        }
    }
}
