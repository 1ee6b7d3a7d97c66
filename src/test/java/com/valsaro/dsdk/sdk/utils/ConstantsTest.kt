/*
 * Uses Robolectric's input-method shadow to check that Constants.closeKeyboard leaves the soft
 * keyboard hidden, both when it is already hidden and after showSoftInput has opened it.
 */
package com.valsaro.dsdk.sdk.utils

import android.app.Activity
import android.app.Application
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConstantsTest {

    @Test
    fun closeKeyboardHidesTheKeyboardAndLeavesAHiddenOneHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keyboard = activity.getSystemService(InputMethodManager::class.java)

        // Called first with no keyboard showing: the call must not fail, and the keyboard must
        // stay hidden.
        Constants.closeKeyboard(activity)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)

        keyboard.showSoftInput(activity.window.decorView, 0)
        assertTrue(shadowOf(keyboard).isSoftInputVisible)
        // This second call is the real hiding case, made after the assertion above has shown that
        // the keyboard was open.
        Constants.closeKeyboard(activity)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }
}
