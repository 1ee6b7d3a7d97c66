/*
 * Reads the primaryMsisdn argument, formats it into the closing message, and lets Done finish the
 * hosting activity. All the flow's screens live in that activity, so Done closes the whole flow.
 */
package com.valsaro.dsdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.SdkLogger
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.FragmentFinishPurchaseBinding
import com.valsaro.dsdk.ui.utils.Utils

/**
 * The add-line flow's last screen: the new line (argument primaryMsisdn) is ready; Done closes the flow.
 */
class FinishPurchaseFragment : Fragment() {

    var binding: FragmentFinishPurchaseBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFinishPurchaseBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the argument is missing, and passed on to the formatter as it is.
        val msisdn = arguments?.getString("primaryMsisdn")
        SdkLogger.log(this, "FinishPurchaseFragment new line $msisdn", "i")
        binding!!.newLineView.text = getString(R.string.add_line_finished, Utils.format11DigitsPhoneNumber(msisdn))
        // activity is null once the fragment is detached, and the tap then does nothing.
        binding!!.doneButton.setOnClickListener { activity?.finish() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
