/*
 * Checks that BluetoothManager, once its profile is initialized, turns system headset broadcasts
 * into its own app broadcasts. A connection-state change becomes ACTION_DEVICE_CONNECTION_CHANGED
 * and an audio-state change becomes ACTION_SCO_AUDIO_CONNECTION_CHANGED, each with a boolean
 * EXTRA_STATE. A receiver registered first collects action and flag pairs, which are compared in
 * order.
 */
package com.norlerel.digits.digits3x.system

import android.app.Application
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun headsetChangesReachTheAppAsItsOwnBluetoothBroadcasts() {
        // Action and EXTRA_STATE pairs; a missing extra reads as false.
        val received = mutableListOf<Pair<String?, Boolean>>()
        val filter = IntentFilter(BluetoothManager.ACTION_DEVICE_CONNECTION_CHANGED)
        filter.addAction(BluetoothManager.ACTION_SCO_AUDIO_CONNECTION_CHANGED)
        // Not exported, so only broadcasts from inside the app reach it.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.action to intent.getBooleanExtra(BluetoothManager.EXTRA_STATE, false)
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED)
        BluetoothManager.initializeBluetoothProfile(app)

        // A connected headset must come out as true.
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        // Audio disconnected must come out as false.
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED))
        // Receivers run on the main looper, so idling delivers both broadcasts before the
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(
            listOf(
                BluetoothManager.ACTION_DEVICE_CONNECTION_CHANGED to true,
                BluetoothManager.ACTION_SCO_AUDIO_CONNECTION_CHANGED to false
            ),
            received
        )
    }
}
