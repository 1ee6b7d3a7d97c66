/*
 * Applies a renamed line. It writes the new name to the sub-line label and the toolbar title,
 * clears DmsCache, refetches the explicit lines for msisdnToShare and broadcasts a line update.
 */
package app.fragment.observers

import com.valsaro.dsdk.sdk.model.line.LineManagementHelper
import com.valsaro.dsdk.ui.DMSMainActivity
import com.valsaro.dsdk.ui.fragments.SingleLineManagementFragment
import app.common.LiveEvent
import app.common.log
import app.network.DmsCache

class UpdateLineNameHandler(val fragment: SingleLineManagementFragment) : (LiveEvent<String?>) -> Unit {
    override fun invoke(event: LiveEvent<String?>) {
        event.getContentIfNotHandled()?.let { lineName ->
            with(fragment) {
                binding!!.subLineNameTextView.text = lineName
                log("$logTag updateLineName with new name $lineName", "i")
                binding!!.subLineNameTextView.text = lineName
                (activity as DMSMainActivity).binding.toolbar.titleTextView.text = lineName
                log("$logTag DmsCache.clear()", "i")
                // The cache is emptied before the fetch that follows.
                DmsCache.cache.clear()
                log("$logTag fetchExplicitLines", "i")
                viewModel.fetchExplicitLines(msisdnToShare)
                log("updateLineName successfully, firing broadcast action action_line_update", "i")
                LineManagementHelper.sendLineUpdateAction(activity, "action_line_update")
            }
        }
    }
}
