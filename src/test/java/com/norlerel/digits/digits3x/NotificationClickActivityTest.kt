/*
 * Checks how NotificationClickActivity routes a notification click when it carries two
 * PendingIntent targets, using the runner's default screen size. The click holds a compact-screen
 * target that opens SecurityActivity and a large-screen target that opens HelpActivity. After
 * onCreate, the activity must be finishing, must have started only the compact target, and must
 * have cancelled the unused large one. The server starts before each test and stops after it,
 * because App's start reads the server setting.
 */
package com.norlerel.digits.digits3x

import android.app.PendingIntent
import android.content.Intent
import com.norlerel.digits.digits3x.ui.settings.HelpActivity
import com.norlerel.digits.digits3x.ui.settings.SecurityActivity
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** A notification click goes through NotificationClickActivity to the target that fits the window. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class NotificationClickActivityTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun phoneWidthOpensTheCompactTargetAndDropsTheLargeOne() {
        val app = ProgramStart.app
        // The request codes (compact 1, large 2) keep the two targets apart. FLAG_IMMUTABLE is the
        // mutability flag Android 12 and later require on a PendingIntent.
        fun target(cls: Class<*>, code: Int) =
            PendingIntent.getActivity(app, code, Intent(app, cls), PendingIntent.FLAG_IMMUTABLE)
        val large = target(HelpActivity::class.java, 2)
        val click = Intent(app, NotificationClickActivity::class.java)
            .putExtra(DigitsServiceIntents.EXTRA_TARGET_COMPACT_SCREEN, target(SecurityActivity::class.java, 1))
            .putExtra("extra_target_large_screen", large)

        val activity = Robolectric.buildActivity(NotificationClickActivity::class.java, click).create().get()
        assertTrue(activity.isFinishing)
        // nextStartedActivity takes the oldest started intent off the app's queue. The first call
        // returns the compact target's start, and the second returning null proves nothing else
        // was started.
        assertEquals(SecurityActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertNull(shadowOf(app).nextStartedActivity)
        // The large-screen PendingIntent is kept so its cancellation can be checked: dropping the
        // unused target means cancelling it.
        assertTrue(shadowOf(large).isCanceled)
    }
}
