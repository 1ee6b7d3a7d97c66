/*
 * Fills the device line list on the lines management screen. It shows the empty-state text instead
 * when there are no lines, and always does so when the view model's searchKeywords value counts as
 * a restricted role.
 */
package app.fragment.observers

import android.view.View
import app.common.InputHelpers
import app.common.SdkLogger
import app.list.LineListAdapter
import com.valsaro.dsdk.sdk.model.response.LineResponseV2
import com.valsaro.dsdk.ui.fragments.LinesManagementFragment

class DeviceLinesRenderer(private val fragment: LinesManagementFragment) : (List<LineResponseV2>) -> Unit {

    override fun invoke(lines: List<LineResponseV2>) {
        SdkLogger.log(fragment, fragment.logTag + " rendering mDeviceLineRecyclerView", "i")
        val role = fragment.viewModel.searchKeywords
        var deviceLinesLst = lines

        //hide lines from Restricted user
        if (InputHelpers.checks.isRestrictedRole(role)) {
            // A restricted role replaces any list with an empty one, so those users see only the
            // empty-state text.
            deviceLinesLst = emptyList()
        }

        if (deviceLinesLst.isEmpty()) {
            SdkLogger.log(fragment, fragment.logTag + " mDeviceLineRecyclerView will be gone due to deviceLinesLst == null", "i")
            // binding!! throws if this runs after the view binding has been cleared.
            fragment.binding!!.mDeviceLineRecyclerView.visibility = View.GONE
            fragment.binding!!.mNoDeviceLinesTextView.visibility = View.VISIBLE
        } else {
            SdkLogger.log(fragment, fragment.logTag + " mDeviceLineRecyclerView will be updated with device lines", "i")
            // A new adapter is built on every call and stored on the fragment. Unlike the virtual
            // list, it receives primaryMsisdn.
            fragment.deviceLineAdapter = LineListAdapter(
                    fragment.requireContext(),
                    deviceLinesLst,
                    fragment.deviceLineClickListener,
                    fragment.primaryMsisdn
            )
            fragment.binding!!.mDeviceLineRecyclerView.adapter = fragment.deviceLineAdapter
            fragment.binding!!.mDeviceLineRecyclerView.visibility = View.VISIBLE
            fragment.binding!!.mNoDeviceLinesTextView.visibility = View.GONE
        }
    }
}
