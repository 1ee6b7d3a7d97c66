/*
 * Delivers the verified-line list event for the choose-line screen. Loading on the host
 * AddLineActivity is ended, and the list is handed to the fragment's adapter.
 */
package app.fragment.observers

import api.VerifyLineResponse
import app.common.LiveEvent
import app.common.SdkLogger
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.ChooseLine2VerifyFragment

/**
 * Stops the loading state and shows the posted lines in the list.
 */
class ChooseLineListObserver(val fragment: ChooseLine2VerifyFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        val lineList = (content as LiveEvent<List<VerifyLineResponse>>).getContent()
        lineList?.let { displayLines ->
            SdkLogger.log(fragment, fragment.logTag + " viewModel.lineList: " + displayLines, "d")
            (fragment.activity as? AddLineActivity)?.setLoading(false)
            // Only a null content is skipped, so an empty list still reaches the adapter and still
            // ends loading.
            fragment.adapterLazy.value.submitList(displayLines)
        }
    }
}
