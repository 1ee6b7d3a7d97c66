/*
 * Collects send-side audio statistics from RTCStats reports into private fields and logs them as
 * one line. parseRemoteCandidate, parseOutboundRtp and parseOutboundTrack each read only the value
 * of the entry they get, walk its members and copy the few keys they recognise. Each method writes
 * its own set of fields, so call order does not matter. printSendingStats reads the fields as they
 * stand, showing defaults for anything not yet parsed, and nothing resets them between rounds.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.stats

import com.norlerel.digits.callingsdk.SdkLog
import org.webrtc.RTCStats
import java.math.BigInteger

class DigitsSendingAudioStats {

    /**
     * These fields start as empty or zero and keep those values in the log when a member is
     * missing.
     */
    private var remoteIp: String = ""
    private var remotePort: Int = 0
    private var ssrc: Long = 0
    private var packetsSent: Long = 0
    /**
     * bytesSent and both retransmission counters are BigInteger, while packetsSent and ssrc are
     * Long. The casts in parseOutboundRtp must match these types exactly.
     */
    private var bytesSent: BigInteger = BigInteger("0")
    private var retransmittedPacketsSent: BigInteger = BigInteger("0")
    private var retransmittedBytesSent: BigInteger = BigInteger("0")
    private var totalAudioEnergy: Double = 0.0
    private var totalSamplesDuration: Double = 0.0

    fun parseRemoteCandidate(stats: Map.Entry<String, RTCStats>) {
        var processedKey = ""
        try {
            stats.value.members.entries.iterator().run {
                while (hasNext()) {
                    val member = next()
                    val key = member.key
                    processedKey = key
                    // A port that is not an Int, or an ip that is not a String, throws
                    // ClassCastException and stops the walk over the rest of this report.
                    if (key == "ip") remoteIp = member.value as String else if (key == "port") remotePort = member.value as Int
                }
            }
        } catch (ex: Exception) {
            // The error log carries the key being handled when the exception was thrown.
            SdkLog.e(TAG, "parseRemoteCandidate() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    fun parseOutboundRtp(stats: Map.Entry<String, RTCStats>) {
        var processedKey = ""
        try {
            stats.value.members.entries.iterator().run {
                while (hasNext()) {
                    val member = next()
                    val key = member.key
                    processedKey = key
                    // Only these five keys are read, and any other member is skipped.
                    when (key) {
                        "retransmittedBytesSent" -> retransmittedBytesSent = member.value as BigInteger
                        "bytesSent" -> bytesSent = member.value as BigInteger
                        "ssrc" -> ssrc = member.value as Long
                        "retransmittedPacketsSent" -> retransmittedPacketsSent = member.value as BigInteger
                        "packetsSent" -> packetsSent = member.value as Long
                    }
                }
            }
        } catch (ex: Exception) {
            SdkLog.e(TAG, "parseOutboundRtp() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    fun parseOutboundTrack(stats: Map.Entry<String, RTCStats>) {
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
            SdkLog.e(TAG, "parseOutboundTrack() processedKey == $processedKey, exception: " + ex.localizedMessage)
        }
    }

    /**
     * Logs the current values through SdkLog.d without clearing them.
     */
    fun printSendingStats() {
        SdkLog.d(
            TAG,
            StringBuffer("SENDING STATS: ")
                .append("remoteIp: ").append(remoteIp).append(", ")
                .append("remotePort: ").append(remotePort).append(", ")
                .append("ssrc: ").append(ssrc).append(", ")
                .append("packetsSent: ").append(packetsSent).append(", ")
                .append("bytesSent: ").append(bytesSent).append(", ")
                .append("retransmittedPacketsSent: ").append(retransmittedPacketsSent).append(", ")
                .append("retransmittedBytesSent: ").append(retransmittedBytesSent).append(", ")
                .append("totalAudioEnergy: ").append(totalAudioEnergy).append(", ")
                .append("totalSamplesDuration: ").append(totalSamplesDuration)
                .toString()
        )
    }

    companion object {
        private const val TAG = "DigitsSendingAudioStats"
    }

}
