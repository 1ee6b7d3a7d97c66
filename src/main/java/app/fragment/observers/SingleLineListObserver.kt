/*
 * Renders the permitted-user list for the single-line screen, but only while the fragment has a
 * context. It stops the swipe refresh spinner and puts the view model's selectedLine into both the
 * subtitle view and the title of the host DMSMainActivity toolbar. A non-empty list shows the
 * recycler view, hides the no-lines view and divider3, and gives the list to the adapter. A null
 * or empty list shows the no-lines view and divider3 instead.
 */
package app.fragment.observers

import android.view.View
import app.common.SdkLogger
import com.valsaro.dsdk.ui.DMSMainActivity
import com.valsaro.dsdk.sdk.model.response.PermittedUser
import com.valsaro.dsdk.ui.fragments.SingleLineManagementFragment

/**
 * Updates the titles and shows the posted lines, or the empty views when
 * there are none.
 */
class SingleLineListObserver(val fragment: SingleLineManagementFragment) : (Any?) -> Unit {
    override fun invoke(content: Any?) {
        // Here the content is the list itself rather than an event wrapper, and a null list is
        // accepted.
        val explicitLines = content as List<PermittedUser>?
        if (fragment.context != null) {
            fragment.binding!!.swipeRefreshLayout.isRefreshing = false
            val lineName = fragment.viewModel.selectedLine
            fragment.binding!!.subLineNameTextView.text = lineName
            (fragment.activity as DMSMainActivity).binding.toolbar.titleTextView.text = lineName
            if (explicitLines != null && explicitLines.isNotEmpty()) {
                SdkLogger.log(fragment, fragment.logTag + " mLinesRecyclerView will be updated with explicitLines lines", "i")
                fragment.binding!!.mLinesRecyclerView.visibility = View.VISIBLE
                fragment.binding!!.mNoLinesAvailableView.visibility = View.GONE
                fragment.binding!!.divider3.visibility = View.GONE
                fragment.adapter.searchText = fragment.viewModel.selectedLine
                fragment.adapter.updateUserList(explicitLines)
            } else {
                // This branch runs for an empty list too; a list of 0 users lands here just as
                // null does.
                SdkLogger.log(fragment, fragment.logTag + " mLinesRecyclerView will be gone due to explicitLines == null", "i")
                fragment.binding!!.mLinesRecyclerView.visibility = View.GONE
                fragment.binding!!.mNoLinesAvailableView.visibility = View.VISIBLE
                fragment.binding!!.divider3.visibility = View.VISIBLE
            }
        }
    }
}
