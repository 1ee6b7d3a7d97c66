/*
 * Starts an extra call from the connected-call screen, using the number carried in a result
 * intent. Emergency numbers open the emergency screen and are dialled through an outgoing-call
 * intent. Other numbers go through the shared call view model; on success the outgoing-call screen
 * opens with a multicall bundle, and the accepted and hold flags are cleared. Failures are logged,
 * but coroutine cancellation is rethrown.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.Utils

internal suspend fun ConnectedCallFragment.addNewCall(data: Intent) {
    try {
        val remoteNumber = data.getStringExtra("add_call_remotenumber")
        AppLog.d("ConnectedCallFragment","remoteNumber : $remoteNumber")
        // A missing number counts as non-emergency, so a null number takes the regular call path.
        val isEmergency = remoteNumber?.let { Utils.isEmergencyCallNumber(it) }?: false
        if(!isEmergency) {
            val bundle = Bundle().apply {
                remoteNumber?.let {
                    putString("remoteNumber", it)
                }
                viewModel.lineId?.let {
                    putString("lineId", it)
                }
                putBoolean("multicall", true)
                putString("cnam", "")
            }
            val isCallStarted = sharedCallViewModel.callStart(
                remoteNumber?.let {
                    Utils.normalizeNumberForCall(
                        it
                    )
                }, viewModel.lineId, false
            )
            // A false result shows the duplicate-call toast and skips navigation.
            if (!isCallStarted) {
                activity?.let {
                    Toast.makeText(it, getString(R.string.duplicate_call), Toast.LENGTH_SHORT).show()
                }
            } else {
                findNavController().navigate(R.id.outgoing_call_destination, bundle)

                viewModel.setCallAccepted(false)
                viewModel.setHoldStatus(false)
                sharedCallViewModel.setIsCallAccepted(false)
            }
        } else {
            findNavController().navigate(R.id.emergency_call_destination)
            val intent = DigitsServiceIntents.getOutgoingCallIntent(context, remoteNumber, false, viewModel.lineId)
            context?.startActivity(intent)
        }
    } catch (e: java.lang.Exception) {
        // Rethrown so that coroutine cancellation still propagates instead of being logged as an
        // error.
        if (e is java.util.concurrent.CancellationException) throw e
        AppLog.e("ConnectedCallFragment","Exception when adding new call ${e.message}")
    }
}
