package app.fragment.observers

import android.view.View
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment

/**
 * Shows the users of the account in the list, or the empty state when there
 * are none.
 */
class ShareLineListObserver(val fragment: ShareSingleLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        val displayLines = content as List<UserInBanResponse>
        SdkLogger.log(fragment, fragment.TAG + " initViewModel, mViewModel.userListInBan: " + displayLines, "d")
        fragment.contactAdapter.value.submitList(displayLines)
        // The empty state and the list are toggled as opposites. Exactly one is visible, and the
        // empty state shows when the list has no entries.
        fragment.binding!!.emptyStateView.visibility = if (displayLines.isNotEmpty()) View.GONE else View.VISIBLE
        fragment.binding!!.contactsRecyclerView.visibility = if (displayLines.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
