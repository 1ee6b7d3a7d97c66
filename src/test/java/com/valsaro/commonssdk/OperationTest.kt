/*
 * Tests the Operation task chain through a recording operation that turns every outcome into a
 * Reported event tagged result, error or crash on a channel. run links the given steps with
 * setSuccessTask, starts the operation at the first step and reads back one event. The tests show
 * that a success passes both its result and the shared data map to the next step, that an
 * ExceptionError stops the chain before later steps, and that a thrown exception is reported as a
 * crash.
 */
package com.valsaro.commonssdk

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class OperationTest {

    private class Reported(val kind: String, val value: Any?) : Event

    private class RecordingOperation(private val channel: SendChannel<Event>) : Operation("test", channel) {
        override suspend fun sendResult(result: Any?) = channel.send(Reported("result", result))
        override suspend fun sendResultOnException(exception: Exception) = channel.send(Reported("error", exception.message))
        override suspend fun sendResultOnCrash(exception: Exception) = channel.send(Reported("crash", exception.message))
    }

    private class Step(val action: (HashMap<String, Any?>, Result<*>?) -> Result<*>) : Task() {
        override suspend fun runTask(dataMap: HashMap<String, Any?>, previousTaskResult: Result<*>?) = action(dataMap, previousTaskResult)
    }

    private fun run(vararg steps: Step): Reported = runBlocking {
        val channel = Channel<Event>(Channel.UNLIMITED)
        // zipWithNext links each step to the one after it: steps a, b, c give a to b and b to c,
        // and c gets no success task, so it ends the chain.
        steps.toList().zipWithNext { a, b -> a.setSuccessTask(b) }
        // The channel is unlimited, so the operation's send never waits for a reader while execute
        // runs to completion before receive is called.
        RecordingOperation(channel).apply { currentTask = steps.first() }.execute()
        // Only the first event is read, so a second report would not be noticed.
        channel.receive() as Reported
    }

    @Test
    fun successesRunInTurnAndTheLastDataIsSent() {
        // The first step sees no previous result and writes first = 1; the second joins "a", "b"
        // and that 1 into "ab1".
        val reported = run(
            Step { data, previous -> data["first"] = 1; assertEquals(null, previous); Result.Success("a") },
            Step { data, previous -> Result.Success("${(previous as Result.Success<*>).data}b${data["first"]}") }
        )
        assertEquals("result", reported.kind)
        assertEquals("ab1", reported.value)
    }

    @Test
    fun anErrorStopsTheChain() {
        var ranAfterError = false
        val reported = run(
            Step { _, _ -> Result.ExceptionError(IllegalStateException("no carrier")) },
            Step { _, _ -> ranAfterError = true; Result.Success(true) }
        )
        assertEquals("error", reported.kind)
        assertEquals("no carrier", reported.value)
        assertEquals(false, ranAfterError)
    }

    @Test
    fun aThrowingTaskIsReportedAsACrash() {
        val reported = run(Step { _, _ -> throw IllegalArgumentException("boom") })
        assertEquals("crash", reported.kind)
        assertEquals("boom", reported.value)
    }
}
