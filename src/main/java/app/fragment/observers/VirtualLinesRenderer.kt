package app.fragment.observers

import android.view.View
import app.common.SdkLogger
import app.list.LineListAdapter
import com.valsaro.dsdk.ui.fragments.LinesManagementFragment

class VirtualLinesRenderer(private val fragment: LinesManagementFragment) : (List<DisplayLine>) -> Unit {

    override fun invoke(lines: List<DisplayLine>) {
        SdkLogger.log(fragment, fragment.logTag + " rendering mVirtualLineRecyclerView", "i")
        // An empty list hides the recycler and shows the empty view instead.
        if (lines.isEmpty()) {
            SdkLogger.log(fragment, fragment.logTag + " mVirtualLineRecyclerView will be gone due to virtualLines == null", "i")
            // binding!! throws if this runs after the view binding is cleared.
            fragment.binding!!.virtualLineRecycler.visibility = View.GONE
            fragment.binding!!.virtualEmptyView.visibility = View.VISIBLE
        } else {
            SdkLogger.log(fragment, fragment.logTag + " mVirtualLineRecyclerView will be updated with virtual lines", "i")
            // Each non-empty list builds a new adapter that replaces the old one; null is passed
            // where device lines pass primaryMsisdn.
            fragment.mVirtualLineAdapter = LineListAdapter(
                    fragment.requireContext(),
                    lines,
                    fragment.onVirtualLineClickListener,
                    null
            )
            fragment.binding!!.virtualLineRecycler.adapter = fragment.mVirtualLineAdapter
            fragment.binding!!.virtualLineRecycler.visibility = View.VISIBLE
            fragment.binding!!.virtualEmptyView.visibility = View.GONE
        }
    }
}
