/*
 * Fills the virtual line list on the lines management screen, or shows the empty-state text when
 * the list is empty. Unlike the device list, it applies no restricted-role filter.
 */
package app.fragment.observers

import android.view.View
import app.common.SdkLogger
import app.list.LineListAdapter
import com.valsaro.dsdk.sdk.model.response.LineResponseV2
import com.valsaro.dsdk.ui.fragments.LinesManagementFragment

class VirtualLinesRenderer(private val fragment: LinesManagementFragment) : (List<LineResponseV2>) -> Unit {

    override fun invoke(lines: List<LineResponseV2>) {
        SdkLogger.log(fragment, fragment.logTag + " rendering mVirtualLineRecyclerView", "i")
        if (lines.isEmpty()) {
            SdkLogger.log(fragment, fragment.logTag + " mVirtualLineRecyclerView will be gone due to virtualLines == null", "i")
            // binding!! throws if this runs after the view binding has been cleared.
            fragment.binding!!.mVirtualLineRecyclerView.visibility = View.GONE
            fragment.binding!!.mNoVirtualLinesTextView.visibility = View.VISIBLE
        } else {
            SdkLogger.log(fragment, fragment.logTag + " mVirtualLineRecyclerView will be updated with virtual lines", "i")
            // A new adapter replaces the old one on each call. The last argument is null where the
            // device list passes primaryMsisdn.
            fragment.virtualLineAdapter = LineListAdapter(
                    fragment.requireContext(),
                    lines,
                    fragment.virtualLineClickListener,
                    null
            )
            fragment.binding!!.mVirtualLineRecyclerView.adapter = fragment.virtualLineAdapter
            fragment.binding!!.mVirtualLineRecyclerView.visibility = View.VISIBLE
            fragment.binding!!.mNoVirtualLinesTextView.visibility = View.GONE
        }
    }
}
