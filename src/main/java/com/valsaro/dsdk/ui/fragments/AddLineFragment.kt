/*
 * Every screen in the flow uses the same activity-scoped BeforeAddLineViewModel, so results
 * fetched here stay available to later screens. onViewCreated wires the button to navigation and
 * attaches four observers tied to the view's lifecycle. It starts token registration on the view
 * model's scope only while no rate plan has been stored. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.valsaro.dsdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.addline.BeforeAddLineViewModel
import app.addline.RegisterTokenLambda
import app.common.SdkLogger
import app.fragment.observers.AddLineApiErrorObserver
import app.fragment.observers.AddLineErrorDialogObserver
import app.fragment.observers.AddLineRatePlanObserver
import app.fragment.observers.AddLineVisibilityObserver
import app.network.KoinHolder
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.FragmentAddLineBinding
import com.valsaro.dsdk.ui.AddLineActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * The add-line flow's first screen: registers the user's token, then shows the rate plan it
 * fetched; its button goes on to the service agreement.
 */
class AddLineFragment : Fragment(), KoinComponent {

    /**
     * The activity-scoped delegate returns the same instance that AddLineActivity holds, along
     * with its tmoId and accessToken.
     */
    val viewModel by activityViewModel<BeforeAddLineViewModel>()
    val logTag = "AddLineFragment"
    /**
     * Null outside the view's lifetime, so the !! uses throw if they run after onDestroyView.
     */
    var binding: FragmentAddLineBinding? = null
    var alertDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddLineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this, "$logTag onViewCreated", "i")
        binding!!.submitButton.setOnClickListener {
            // Navigates by destination id with the shared default options; the next screen gets no
            // arguments.
            findNavController().navigate(R.id.serviceAgreementFragment, null, SdkLogger.defaultNavOptions)
        }
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed.
        // Returning to the screen adds fresh ones rather than stacking duplicates.
        SdkLogger.observeNonNull(viewModel.ratePlanDetails, viewLifecycleOwner, AddLineRatePlanObserver(this))
        SdkLogger.observeNonNull(viewModel.errorMessage, viewLifecycleOwner, AddLineErrorDialogObserver(this))
        SdkLogger.observeNonNull(viewModel.apiError, viewLifecycleOwner, AddLineApiErrorObserver(this))
        SdkLogger.observeNonNull(viewModel.visibility, viewLifecycleOwner, AddLineVisibilityObserver(this))
        // The plan is fetched once per flow; coming back to this screen shows it again.
        if (viewModel.ratePlan == null) {
            (activity as? AddLineActivity)?.setLoading(true)
            // viewModelScope outlives this view, so the request keeps running if the user leaves.
            // Its results reach whichever screen is observing the LiveData.
            viewModel.viewModelScope.launch(Dispatchers.IO) { RegisterTokenLambda(viewModel).invoke(this) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so a fragment kept on the back stack does not hold a destroyed
        // view.
        binding = null
    }

    override fun getKoin(): Koin = KoinHolder.koin()
}
