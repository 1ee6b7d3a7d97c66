/*
 * Collects receive-side audio statistics from RTCStats reports into private fields and logs them.
 * Each parse method takes one report entry, ignores the entry's key, walks the report's members
 * and copies the values of the keys it knows, leaving other members alone. The three parse methods
 * fill separate fields, so they can be called in any order. printReceivingStats logs whatever the
 * fields hold at that moment, with defaults for anything never parsed. Later calls overwrite
 * earlier values, and nothing resets them.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.stats

import com.norlerel.digits.callingsdk.SdkLog
import org.webrtc.RTCStats
import java.math.BigInteger

class DigitsReceivingAudioStats {

    /**
     * These defaults (empty string or zero) stay in place and appear in the log for any member
     * that was never found or never parsed.
     */
    private var localIp: String = ""
    private var localPort: Int = 0
    private var ssrc: Long = 0
    private var packetsReceived: Long = 0
    private var bytesReceived: BigInteger = BigInteger("0")
    private var packetsLost: Int = 0
    private var jitter: Double = 0.0
    private var totalAudioEnergy: Double = 0.0
    private var totalSamplesDuration: Double = 0.0

    fun parseLocalCandidate(stats: Map.Entry<String, RTCStats>) {
        var processedKey = ""
        try {
            stats.value.members.entries.iterator().run {
                while (hasNext()) {
                    val member = next()
                    val key = member.key
                    processedKey = key
                    // Each cast assumes the member's runtime type. A mismatch throws
                    // ClassCastException, which ends the loop, so later members in this report are
                    // skipped while values already copied are kept.
                    if (key == "ip") localIp = member.value as String else if (key == "port") localPort = member.value as Int
                }
            }
        } catch (ex: Exception) {
            // processedKey holds the last key reached, so the log names the member whose cast
            // failed.
            SdkLog.e(TAG, "parseLocalCandidate() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    fun parseInboundRtp(stats: Map.Entry<String, RTCStats>) {
        var processedKey = ""
        try {
            stats.value.members.entries.iterator().run {
                while (hasNext()) {
                    val member = next()
                    val key = member.key
                    processedKey = key
                    // Keys not listed here fall through with no effect.
                    when (key) {
                        "jitter" -> jitter = member.value as Double
                        "ssrc" -> ssrc = member.value as Long
                        "packetsLost" -> packetsLost = member.value as Int
                        "packetsReceived" -> packetsReceived = member.value as Long
                        "bytesReceived" -> bytesReceived = member.value as BigInteger
                    }
                }
            }
        } catch (ex: Exception) {
            SdkLog.e(TAG, "parseInboundRtp() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    fun parseInboundTrack(stats: Map.Entry<String, RTCStats>) {
        var processedKey = ""
        try {
            stats.value.members.entries.iterator().run {
                while (hasNext()) {
                    val member = next()
                    val key = member.key
                    processedKey = key
                    if (key == "totalAudioEnergy") totalAudioEnergy = member.value as Double
                    else if (key == "totalSamplesDuration") totalSamplesDuration = member.value as Double
                }
            }
        } catch (ex: Exception) {
            SdkLog.e(TAG, "parseInboundTrack() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    /**
     * Builds one line from the current field values and passes it to SdkLog.d. Reading does not
     * clear the fields, so repeated calls log the same values until a parse changes them.
     */
    fun printReceivingStats() {
        SdkLog.d(
            TAG,
            StringBuffer("RECEIVING STATS: ")
                .append("localIp: ").append(localIp).append(", ")
                .append("localPort: ").append(localPort).append(", ")
                .append("ssrc: ").append(ssrc).append(", ")
                .append("packetsReceived: ").append(packetsReceived).append(", ")
                .append("bytesReceived: ").append(bytesReceived).append(", ")
                .append("packetsLost: ").append(packetsLost).append(", ")
                .append("jitter: ").append(jitter).append(", ")
                .append("totalAudioEnergy: ").append(totalAudioEnergy).append(", ")
                .append("totalSamplesDuration: ").append(totalSamplesDuration)
                .toString()
        )
    }

    companion object {
        private const val TAG = "DigitsReceivingAudioStats"
    }
}
