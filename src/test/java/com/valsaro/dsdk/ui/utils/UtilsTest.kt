package com.valsaro.dsdk.ui.utils

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun textWithoutThePhoneNumberIsShownWithoutALink() {
        val textView = TextView(RuntimeEnvironment.getApplication())
        textView.text = "Call customer care"

        Utils.autoPhoneTextView(textView, "611", null)

        assertEquals("Call customer care", textView.text.toString())
    }

    @Test
    fun dialingAPhoneNumberOpensTheDialerOnIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val dialer = ComponentName("dialer", "Dialer")
        shadowOf(activity.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })

        Utils.startDialActivity(activity, "611")

        assertEquals("tel:611", shadowOf(activity).nextStartedActivity?.dataString)
    }
}
