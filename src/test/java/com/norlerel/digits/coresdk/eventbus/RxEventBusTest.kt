/*
 * Checks the two event buses. An event posted to one bus reaches the subscribers that bus has at
 * that moment; later subscribers and the other bus do not see it. The main-thread stream hands
 * events posted on a worker thread to the main looper, in posting order.
 */
package com.norlerel.digits.coresdk.eventbus

import android.app.Application
import android.os.Looper
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxEventBusTest {

    @Test
    fun postedEventReachesEachCurrentSubscriberOfThatBusOnly() {
        // Subscribed before both posts, so it expects both values.
        val early = UiEventManager.observeEvents().test()
        // ofType filters the same stream, so the string event never reaches this subscriber.
        val statusOnly = UiEventManager.observeEvents().ofType(CoreStatus.RefreshTokenStatus::class.java).test()
        val otherBus = CoreEventManager.observeEvents().test()

        UiEventManager.postEvent("before")
        // Subscribed through getInstance after "before" was posted, and expected to see only the
        // later event, so past events are not replayed.
        val late = UiEventManager.getInstance().observeEvents().test()
        UiEventManager.postEvent(CoreStatus.RefreshTokenStatus.SUCCESS)

        early.assertValues("before", CoreStatus.RefreshTokenStatus.SUCCESS)
        statusOnly.assertValues(CoreStatus.RefreshTokenStatus.SUCCESS)
        late.assertValues(CoreStatus.RefreshTokenStatus.SUCCESS)
        // Posts to UiEventManager never reach CoreEventManager subscribers.
        otherBus.assertNoValues()
        listOf(early, statusOnly, late, otherBus).forEach { it.dispose() }
    }

    @Test
    fun mainThreadSubscribersGetEveryEventFromAnyThreadOnTheMainThread() {
        val received = mutableListOf<Any>()
        var offMain = 0
        val subscription = CoreEventManager.observeEventsOnMainThread().subscribe {
            if (Looper.myLooper() != Looper.getMainLooper()) offMain++
            received += it
        }

        // More events than the main-thread queue's prefetch, posted before the main thread runs.
        thread { repeat(500) { CoreEventManager.postEvent(it) } }.join()
        // Delivery waits until the test runs the main looper, so nothing is recorded while only
        // the worker thread has run.
        assertTrue(received.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()

        // All 500 values arrive in posting order, so none is dropped even though more were queued
        // than the prefetch.
        assertEquals((0 until 500).toList(), received)
        // offMain counts deliveries made off the main looper; zero means every delivery ran on the
        // main thread.
        assertEquals(0, offMain)
        subscription.dispose()
    }
}
