/*
 * Tracks wired-headset plug state from AudioManager.ACTION_HEADSET_PLUG broadcasts and forwards it
 * to a single callback. The constructor is private, so the one instance comes from the lazy
 * companion property backed by a holder object. register must be called with a context before any
 * broadcast is received, and unregister detaches the receiver and drops the callback. Plug and
 * microphone state are kept as enum ordinals read from the intent extras, and headSetState exposes
 * the last stored plug state.
 */
package com.norlerel.digits.digits3x.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.norlerel.digits.digits3x.logging.AppLog
import javax.inject.Singleton

@Singleton
class HeadsetReceiver private constructor() : BroadcastReceiver() {
    var callback: HeadsetReceiverCallback? = null

    /**
     * Ordinal 0 means unplugged and 1 means plugged, the same values onReceive matches against the
     * broadcast's state extra.
     */
    private var mHeadSetState: Int = HeadSetState.HEADSET_UNPLUGGED.ordinal
    private var mMicroPhone: Int = MicrophoneState.HEADSET_WITHOUT_MICROPHONE.ordinal
    /**
     * Starts empty but becomes null when a stored intent carries no name extra.
     */
    private var headSetType: String? = ""

    val headSetState: Int get() = mHeadSetState

    fun register(context: Context) {
        val filter = IntentFilter(AudioManager.ACTION_HEADSET_PLUG)
        context.registerReceiver(this, filter)
    }//end of register

    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            AppLog.e(TAG, "unregister", e)
        }
        // Cleared even when unregisterReceiver throws, so no stale listener survives.
        callback = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_HEADSET_PLUG) {
            // A missing extra defaults to -1 and matches neither branch, so the stored state stays
            // as it was.
            when (intent.getIntExtra(HEADSET_STATE, -1)) {
                0 -> {
                    // The sticky unplug broadcast delivered at registration is skipped, which
                    // keeps the initial values. A sticky plugged broadcast is still stored, so a
                    // headset already connected at registration is reported.
                    if (!isInitialStickyBroadcast) {
                        mHeadSetState =
                            intent.getIntExtra(
                                HEADSET_STATE,
                                HeadSetState.HEADSET_UNPLUGGED.ordinal
                            )
                        mMicroPhone = intent.getIntExtra(
                            HEADSET_MICROPHONE,
                            MicrophoneState.HEADSET_WITHOUT_MICROPHONE.ordinal
                        )
                        headSetType = intent.getStringExtra(HEADSET_NAME)
                    }
                }
                1 -> {
                    mHeadSetState =
                        intent.getIntExtra(
                            HEADSET_STATE,
                            HeadSetState.HEADSET_UNPLUGGED.ordinal
                        )
                    mMicroPhone = intent.getIntExtra(
                        HEADSET_MICROPHONE,
                        MicrophoneState.HEADSET_WITHOUT_MICROPHONE.ordinal
                    )
                    headSetType = intent.getStringExtra(HEADSET_NAME)
                }
            }
            // Fires for every headset-plug action, including skipped sticky or unknown states, and
            // passes the stored values even when they did not change.
            callback?.updateHeadSetStateChangeInfo(mHeadSetState, mMicroPhone, headSetType)
        }
    }

    private object HOLDER {
        val INSTANCE = HeadsetReceiver()
    }

    interface HeadsetReceiverCallback {
        fun updateHeadSetStateChangeInfo(
            state: Int,
            microPhone: Int,
            headsetName: String?
        )
    }

    enum class MicrophoneState {
        HEADSET_WITHOUT_MICROPHONE,
        HEADSET_WITH_MICROPHONE
    }

    enum class HeadSetState {
        HEADSET_UNPLUGGED,
        HEADSET_PLUGGED
    }

    companion object {

        private const val TAG = "HeadsetReceiver"

        const val HEADSET_STATE = "state"
        const val HEADSET_MICROPHONE = "microphone"
        const val HEADSET_NAME = "name"

        val instance: HeadsetReceiver by lazy { HOLDER.INSTANCE }
    }
}
