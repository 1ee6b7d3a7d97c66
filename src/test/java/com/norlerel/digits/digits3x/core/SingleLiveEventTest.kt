/*
 * Checks that SingleLiveEvent delivers each call once and does not replay it to a new observer. An
 * observer on a destroyed owner gets nothing more. The plain Application config keeps App's
 * startup out of the test.
 */
package com.norlerel.digits.digits3x.core

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleLiveEventTest {

    /**
     * The lifecycle starts RESUMED, so an observer is active as soon as it is added.
     */
    private class Screen : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Test
    fun eachEventIsDeliveredOnceAndNotAgainToARecreatedScreen() {
        val event = SingleLiveEvent<Unit>()
        val first = Screen()
        var firstSeen = 0
        event.observe(first) { firstSeen++ }
        // The first screen gets this call: firstSeen goes from 0 to 1.
        event.call()

        // A configuration change: the old screen goes, a new one observes the same event.
        first.lifecycle.currentState = Lifecycle.State.DESTROYED
        val second = Screen()
        var secondSeen = 0
        event.observe(second) { secondSeen++ }
        // A new observer receives nothing for the earlier call.
        assertEquals(0, secondSeen)
        // Only the second screen is active now: secondSeen goes to 1 and firstSeen stays at 1.
        event.call()

        assertEquals(1, firstSeen)
        assertEquals(1, secondSeen)
    }
}
