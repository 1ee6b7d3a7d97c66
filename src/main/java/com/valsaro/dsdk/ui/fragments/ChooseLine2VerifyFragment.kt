/*
 * The lines are fetched every time the view is created, with loading shown first. A row tap reads
 * the row's tag as a line id, marks that line selected in the adapter and enables the send button.
 * sendCode takes the adapter's selection, stores it in the shared view model and starts
 * GeneratePinJob. The adapter lives in a Lazy held by the fragment, so it and its selection
 * outlast view recreation within one fragment instance.
 */
package com.valsaro.dsdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.addline.BeforeAddLineViewModel
import app.addline.FetchLinesLambda
import app.addline.GeneratePinJob
import app.common.SdkLogger
import app.fragment.observers.ChooseLineApiErrorObserver
import app.fragment.observers.ChooseLineErrorObserver
import app.fragment.observers.ChooseLineListObserver
import app.fragment.observers.ChooseLinePinObserver
import app.list.ChooseLineAdapter
import app.network.KoinHolder
import com.valsaro.dsdk.databinding.FragmentChooseLine2VerifyBinding
import com.valsaro.dsdk.ui.AddLineActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Lists the user's lines that can receive a verification code; the code is sent to the line
 * picked, and the verification screen opens (ChooseLinePinObserver).
 */
class ChooseLine2VerifyFragment : Fragment(), KoinComponent {

    val viewModel by activityViewModel<BeforeAddLineViewModel>()
    val logTag = "ChooseLine2VerifyFragment"
    var binding: FragmentChooseLine2VerifyBinding? = null
    /**
     * Created on first use and kept by the fragment, so a recreated view gets the same adapter and
     * its current selection.
     */
    val adapterLazy = lazy { ChooseLineAdapter(View.OnClickListener { onLineClicked(it) }) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChooseLine2VerifyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this, "$logTag onViewCreated", "i")
        // The adapter outlives the RecyclerView, so it is attached again to each new view.
        binding!!.linesRecyclerView.adapter = adapterLazy.value
        binding!!.sendCodeButton.setOnClickListener { sendCode() }
        SdkLogger.observeNonNull(viewModel.lineOptions, viewLifecycleOwner, ChooseLineListObserver(this))
        SdkLogger.observeNonNull(viewModel.linesLoaded, viewLifecycleOwner, ChooseLinePinObserver(this))
        SdkLogger.observeNonNull(viewModel.errorMessage, viewLifecycleOwner, ChooseLineErrorObserver(this))
        SdkLogger.observeNonNull(viewModel.apiError, viewLifecycleOwner, ChooseLineApiErrorObserver(this))
        (activity as? AddLineActivity)?.setLoading(true)
        // Not guarded by earlier results, so coming back to this screen fetches the lines again.
        viewModel.viewModelScope.launch(Dispatchers.IO) { FetchLinesLambda(viewModel)(this) }
    }

    private fun onLineClicked(view: View) {
        // The row's tag must be the line id as a String, or the cast throws.
        adapterLazy.value.setSelectedLine(view.tag as String)
        binding!!.sendCodeButton.isEnabled = true
    }

    private fun sendCode() {
        // With no line selected, the tap does nothing.
        adapterLazy.value.selectedLineId?.let { msisdn ->
            SdkLogger.log(this, "$logTag generatePin for $msisdn", "i")
            // Stored before the job starts, so the code's target is already in the shared view
            // model when its result arrives.
            viewModel.lineSentVerificationCode = msisdn
            (activity as? AddLineActivity)?.setLoading(true)
            viewModel.viewModelScope.launch(Dispatchers.IO) { GeneratePinJob(viewModel, msisdn)(this) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getKoin(): Koin = KoinHolder.koin()
}
