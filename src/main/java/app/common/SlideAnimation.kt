/*
 * Sets navigation animations so new screens slide in from the right and popped screens slide back
 * out to the right.
 */
package app.common

import androidx.navigation.AnimBuilder
import com.valsaro.dsdk.R

class SlideAnimation : (AnimBuilder) -> Unit {
    override fun invoke(builder: AnimBuilder) {
        builder.apply {
            enter = R.anim.slide_in_right
            exit = R.anim.slide_out_left
            popEnter = R.anim.slide_in_left
            popExit = R.anim.slide_out_right
        }
    }

    companion object {
        /**
         * One reusable instance for callers.
         */
        val SLIDE_ANIMATION = SlideAnimation()
    }
}
