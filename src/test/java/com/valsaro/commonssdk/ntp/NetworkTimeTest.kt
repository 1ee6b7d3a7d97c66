/*
 * Checks when NetworkTime.getSystemOrCachedTime trusts the device clock: with automatic time and
 * time zone on, it returns at least the current system time, and with both off and no cached time,
 * it throws TimeNotAvailableException.
 */
package com.valsaro.commonssdk.ntp

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkTimeTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val networkTime = NetworkTime.getInstance(context)

    /**
     * Sets automatic time and automatic time zone together: 1 turns both on and 0 turns both off.
     */
    private fun autoTime(on: Int) {
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, on)
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, on)
    }

    @Test
    fun automaticClockIsTrusted() {
        autoTime(1)
        val before = System.currentTimeMillis()
        // The returned time can be no earlier than the system time read just before the call.
        assertTrue(networkTime.getSystemOrCachedTime() >= before)
    }

    @Test(expected = CustomException.TimeNotAvailableException::class)
    fun manualClockWithoutACachedTimeIsNotTrusted() {
        autoTime(0)
        networkTime.getSystemOrCachedTime()
    }
}
