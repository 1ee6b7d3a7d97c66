/*
 * Shows the outcome of a biometric push-authentication request and closes the hosting activity a
 * few seconds after an outcome is known. On view creation it reads the push arguments and builds
 * an activity-scoped view model through a factory. It then binds that view model to the layout and
 * either reports a non-approved status at once or hands the authentication order to the view
 * model. It then observes the view model's status, revealing the content view and scheduling the
 * finish for every status except "default". onResume and onPause send page start and stop
 * analytics events named after the current bio response status.
 */
package com.valsaro.pushhandlersdk.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics
import com.valsaro.pushhandlersdk.R
import com.valsaro.pushhandlersdk.viewmodel.PushBioAuthenticationViewModel
import push.BioViewModelFactory
import push.LineStatusEventHandler
import push.PushBioAuthenticationFragmentBinding

class PushBioAuthenticationFragment : Fragment(R.layout.push_bio_authentication_fragment) {
    lateinit var fragmentBinding: PushBioAuthenticationFragmentBinding
    private val resultMap = mutableMapOf<String, String>()
    lateinit var pushBioAuthenticationViewModel: PushBioAuthenticationViewModel
    /**
     * Stays false when no arguments are passed. It only decides whether the redirect-to-home toast
     * is shown.
     */
    private var is2faFlow = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding = PushBioAuthenticationFragmentBinding.bind(view)
        // Arguments are required. Without them the lateinit view model is never assigned, and
        // observeChanges, onResume and onPause would throw on first access.
        arguments?.let {
            is2faFlow = it.getBoolean("2fa_flow")
            // A missing key defaults to "denied", so an absent status is handled as not approved
            // and the screen closes.
            val verificationStatus = it.getString("is_push_valid", "denied")
            val oauthParams = it.getSerializable("oauthParam") as MutableMap<String, String>?
            val authOrder = it.getStringArray("notification_authentication_order")
            val viewModelFactory =
                BioViewModelFactory(
                    activity,
                    LineStatusEventHandler(activity),
                    oauthParams,
                    is2faFlow
                )
            // Scoped to the activity, so other fragments of the same activity share this instance
            // and it outlives this fragment's view.
            pushBioAuthenticationViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(PushBioAuthenticationViewModel::class.java)
            pushBioAuthenticationViewModel.pushStatus = it.getString("push_status")
            pushBioAuthenticationViewModel.notificationUrl = it.getString("notification_url")
            fragmentBinding.viewModel = pushBioAuthenticationViewModel
            fragmentBinding.lifecycleOwner = this
            fragmentBinding.executePendingBindings()
            // Case is ignored, so "APPROVED" also passes. Any other value, e.g. "expired", is
            // handed to handleVerificationStatus and the activity closes. An approved status with
            // no order array triggers neither call.
            if (! verificationStatus.equals("approved", true)) {
                pushBioAuthenticationViewModel.handleVerificationStatus(verificationStatus)
                scheduleFinish()
            } else if (authOrder != null) {
                pushBioAuthenticationViewModel.handleAuthOrder(authOrder)
            }
        }
        observeChanges()
    }

    private fun observeChanges() {
        // Bound to viewLifecycleOwner so the observer is dropped when the view is destroyed.
        pushBioAuthenticationViewModel.statusLiveData.observe(viewLifecycleOwner) {
            // A null value or null status falls through to the final branch and is handled like
            // any non-success result.
            if (it?.status == "default") {
                AsdkLog.d("Default bioResponse")
            } else if (it?.status == "success") {
                fragmentBinding.contentView.visibility = View.VISIBLE
                if (is2faFlow) Toast.makeText(activity, getString(R.string.redirect_to_home), Toast.LENGTH_SHORT).show()
                scheduleFinish()
            } else {
                fragmentBinding.contentView.visibility = View.VISIBLE
                if (is2faFlow) Toast.makeText(requireContext(), getString(R.string.redirect_to_home), Toast.LENGTH_SHORT).show()
                scheduleFinish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resultMap.clear()
    }

    override fun onPause() {
        super.onPause()
        // The page name comes from bioResponseLiveData. A null value or status is reported as
        // BioPushFailure, matching the fallback in onResume.
        when(pushBioAuthenticationViewModel.bioResponseLiveData.value?.status) {
            "default" -> TmoAnalytics.pageViewStop("True Native", "NativeBioPush")
                .componentId(PushBioAuthenticationViewModel::class.java.name)
                .build()
            "success" -> TmoAnalytics.pageViewStop("True Native", "BioPushSuccess")
                .componentId(PushBioAuthenticationViewModel::class.java.name)
                .build()
            else -> TmoAnalytics.pageViewStop("True Native", "BioPushFailure")
                .componentId(PushBioAuthenticationViewModel::class.java.name)
                .build()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each start and Adobe event pairs with the stop event in onPause. The names only line up
        // if the status has not changed between resume and pause.
        when(pushBioAuthenticationViewModel.bioResponseLiveData.value?.status) {
            "default" -> {
                TmoAnalytics.pageViewStart("True Native", "NativeBioPush")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
                TmoAnalytics.pageViewAdobe("True Native", "NativeBioPush")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
            }
            "success" -> {
                TmoAnalytics.pageViewStart("True Native", "BioPushSuccess")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
                TmoAnalytics.pageViewAdobe("True Native", "BioPushSuccess")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
            }
            else -> {
                TmoAnalytics.pageViewStart("True Native", "BioPushFailure")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
                TmoAnalytics.pageViewAdobe("True Native", "BioPushFailure")
                    .componentId(PushBioAuthenticationViewModel::class.java.name)
                    .build()
            }
        }
    }

    /**
     * Finishes the hosting activity after 4000 ms. If the fragment is detached by then, activity
     * is null and nothing happens. Both onViewCreated and the observer can call this, so more than
     * one finish may be posted.
     */
    private fun scheduleFinish() {
        Handler().postDelayed({ activity?.finish() }, 4000)
    }
}
