/*
 * Checks that ToggleDm1Dialog stays open when the positive button is pressed with the phone field
 * left empty. The dialog runs in a Robolectric AppCompatActivity with empty listener callbacks.
 */
package com.valsaro.digits.settings

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.digits.settings.ui.dialog.ToggleDm1Dialog
import com.valsaro.digits.util.PersistenceManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToggleDm1DialogTest {

    @Test
    fun okWithAnEmptyNumberKeepsTheDialogOpen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // PersistenceManager is set up with the activity's application before the dialog is
        // created.
        PersistenceManager.initialize(activity.application)
        val dialog = ToggleDm1Dialog(activity, object : ToggleDm1Dialog.ClickListener {
            override fun onPositive(phone1: String) {}
            override fun onCancel() {}
        })
        dialog.show()

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs any work posted to the main looper by the click, so a pending dismiss would already
        // have happened before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
    }
}
