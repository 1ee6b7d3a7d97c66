/*
 * Checks that RegActor delivers an event posted before its looper thread has finished
 * onLooperPrepared. The subclass blocks that callback on a latch. The test posts onNetworkConnect,
 * releases the latch, and waits for the looper log line that names the actor's handler.
 */
package com.norlerel.sdk.reg.actors

import android.app.Application
import android.os.Bundle
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.SDKHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegActorTest {

    @Test
    fun eventPostedBeforeTheLooperIsPreparedReachesTheHandler() {
        val prepared = CountDownLatch(1)
        val actor = object : RegActor() {
            override fun onLooperPrepared() {
                // Blocks the looper thread for up to 5 s, so the post below happens while the
                // handler may not exist yet.
                prepared.await(5, TimeUnit.SECONDS)
                super.onLooperPrepared()
            }
        }
        actor.start()
        val dispatched = CountDownLatch(1)
        // The looper logs each message it dispatches with its handler's class: RegActor$1 is the actor's handler.
        actor.looper.setMessageLogging { if (it.contains("(${RegActor::class.java.name}\$1)")) dispatched.countDown() }

        actor.postToQueue(SDKHandler.Module.REGISTER, SDKHandler.Module.REGISTER, "onNetworkConnect", Bundle(), ConsumerAccount())
        // Released only after the post, so the event is already queued when onLooperPrepared goes
        // on.
        prepared.countDown()

        assertTrue(dispatched.await(5, TimeUnit.SECONDS))
        actor.quitSafely()
    }
}
