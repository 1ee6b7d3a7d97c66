/*
 * Plays DTMF tones for keypad characters through one ToneGenerator. It is created on first use and
 * reused until release(), after which the next playTone creates a new one. Characters without a
 * tone are ignored and create no generator. Construction and playback failures are logged rather
 * than thrown.
 */
package com.norlerel.digits.digits3x.util

import android.media.ToneGenerator

import com.norlerel.digits.digits3x.logging.AppLog

/**
 * DTMF Tone Player to generate DTMF tones for the pressed digits
 * @param streamType stream type to be used
 * @param volume which will be set to the ToneGenerator
 */
class DTMFTonePlayer(private val streamType: Int, private val volume: Int) {

    companion object {
        private const val TAG = "DTMFTonePlayer"
        const val DTMF_TONE_VOLUME = 100
        /**
         * '+' plays the same tone as '0'. '#' and '*' use the pound and star tones.
         */
        private val toneMap = mapOf(
            '1' to ToneGenerator.TONE_DTMF_1,
            '2' to ToneGenerator.TONE_DTMF_2,
            '3' to ToneGenerator.TONE_DTMF_3,
            '4' to ToneGenerator.TONE_DTMF_4,
            '5' to ToneGenerator.TONE_DTMF_5,
            '6' to ToneGenerator.TONE_DTMF_6,
            '7' to ToneGenerator.TONE_DTMF_7,
            '8' to ToneGenerator.TONE_DTMF_8,
            '9' to ToneGenerator.TONE_DTMF_9,
            '0' to ToneGenerator.TONE_DTMF_0,
            '#' to ToneGenerator.TONE_DTMF_P,
            '*' to ToneGenerator.TONE_DTMF_S,
            '+' to ToneGenerator.TONE_DTMF_0
        )
    }

    private var toneGenerator: ToneGenerator? = null

    /**
     * If construction throws, the field stays null and the next call tries again.
     */
    private fun getToneGenerator(): ToneGenerator? {
        if (toneGenerator == null) {
            try {
                toneGenerator = ToneGenerator(streamType, volume)
            } catch (e: Exception) {
                AppLog.e(TAG, "getToneGenerator()", e)
            }
        }
        return toneGenerator
    }

    fun playTone(code: Char, duration: Int) {
        try {
            toneMap[code]?.let { toneCode ->
                getToneGenerator()?.startTone(toneCode, duration)
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "playTone()", e)
        }
    }

    fun release() {
        AppLog.d(TAG, "release() $this")
        toneGenerator?.release()
        // Clearing the field makes a later playTone build a fresh generator rather than reuse the
        // released one.
        toneGenerator = null
    }

}
