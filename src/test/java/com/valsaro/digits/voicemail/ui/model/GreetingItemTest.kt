/*
 * Checks that tapping a greeting row's delete button passes the row's greeting to the item's
 * listener. The view holder is inflated from the item's own layout and bound through a
 * FlexibleAdapter before the click, as it would be in a list.
 */
package com.valsaro.digits.voicemail.ui.model

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valsaro.digits.voicemail.model.Greeting
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GreetingItemTest {

    @Test
    fun theRevealedDeleteButtonDeletesTheRowsGreeting() {
        val context = RuntimeEnvironment.getApplication()
        // The id is given as the string "7" and is expected back as the number 7 on the greeting.
        val item = GreetingItem("7").apply { title = "Office.amr"; type = "busy-greeting"; file = File("Office.amr") }
        var deleted: Greeting? = null
        item.clickListener = object : GreetingItem.OnClickListener {
            override fun onItemClicked(position: Int) {}
            override fun onPlayClicked(position: Int) {}
            override fun onDeleteClicked(greeting: Greeting) { deleted = greeting }
        }
        val adapter = FlexibleAdapter(mutableListOf(item))
        // The FrameLayout only supplies layout params; with attachToRoot false the row is not
        // added to it.
        val holder = item.createViewHolder(LayoutInflater.from(context).inflate(item.layoutRes, FrameLayout(context), false), adapter)
        item.bindViewHolder(adapter, holder, 1, mutableListOf<Any>())

        holder.mDeleteButton.performClick()

        // The id and the file both come from the item above, so the greeting passed on carries the
        // row's own data.
        assertEquals(7L, deleted?.id)
        assertEquals(File("Office.amr"), deleted?.file)
    }
}
