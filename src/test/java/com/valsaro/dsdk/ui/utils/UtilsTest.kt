package com.valsaro.dsdk.ui.utils

import android.app.Application
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
