package app.fragment.observers

import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.AddLineFragment
import app.common.LiveEvent

/**
 * Applies the posted visibility to the progress view of the hosting activity.
 */
class AddLineVisibilityObserver(val fragment: AddLineFragment) : (Any) -> Unit {
    /**
     * Applied only when the host is an AddLineActivity. Otherwise, or on null content, the
     * progress view is unchanged.
     */
    override fun invoke(content: Any) {
        (content as LiveEvent<Int>).getContent()?.let { visibility ->
            (fragment.activity as? AddLineActivity)?.getBinding()?.progressView?.visibility =
                visibility
        }
    }
}
