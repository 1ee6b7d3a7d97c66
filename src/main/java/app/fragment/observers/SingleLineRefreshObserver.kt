package app.fragment.observers

import android.view.View
import app.common.LiveEvent
import com.valsaro.dsdk.ui.fragments.SingleLineManagementFragment

/**
 * Shows the refresh indicator while the posted visibility is VISIBLE.
 */
class SingleLineRefreshObserver(val fragment: SingleLineManagementFragment) : (Any) -> Unit {
    /**
     * Any posted visibility other than VISIBLE, GONE or INVISIBLE alike, stops the refresh
     * indicator.
     */
    override fun invoke(content: Any) {
        (content as LiveEvent<Int>).getContent()?.let { visibility ->
            fragment.binding!!.swipeRefreshLayout.isRefreshing = visibility == View.VISIBLE
        }
    }
}
