/*
 * Sets the main activity's loadingView visibility to each event's Int content; when getContent
 * returns null, the visibility stays as it was.
 */
package app.main

import app.common.LiveEvent
import com.valsaro.dsdk.ui.DMSMainActivity

class ActivityVisibilityAction(private val activity: DMSMainActivity) : (LiveEvent<Int>) -> Unit {
    override fun invoke(event: LiveEvent<Int>) {
        event.getContent()?.let {
            activity.binding.loadingView.visibility = it
        }
    }
}
