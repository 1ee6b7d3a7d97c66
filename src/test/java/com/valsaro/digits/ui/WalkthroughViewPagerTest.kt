/*
 * Checks that WalkthroughViewPager takes the height of the page it was moved to. The test gives
 * the pager five pages whose heights grow with position, then steps to each of the first three
 * pages. At each step it calls reMeasureCurrentPage, measures with a fixed width and a height cap,
 * and lays the pager out. The final height must match the last page reached, not the tallest page
 * built.
 */
package com.valsaro.digits.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.valsaro.digits.ui.oob.WalkthroughViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalkthroughViewPagerTest {

    @Test
    fun pagerTakesTheHeightOfThePageSwipedTo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = WalkthroughViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 5
            override fun isViewFromObject(view: View, page: Any) = view === page
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(activity).apply { minimumHeight = 100 * (position + 1); container.addView(this) }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
        }
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()

        // For each position the pager is moved without animation, told to re-measure that page,
        // measured at exactly 480 wide and at most 2000 tall, and then laid out at its measured
        // height.
        for (position in 0..2) {
            pager.setCurrentItem(position, false)
            pager.reMeasureCurrentPage(position)
            pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST))
            pager.layout(0, 0, 480, pager.measuredHeight)
        }

        // The loop ends on position 2, whose page is 100 * (2 + 1) = 300 tall.
        assertEquals(300, pager.measuredHeight)
    }
}
