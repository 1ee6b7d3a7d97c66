/*
 * Turns each WebRTC stats report into audio receiving and sending statistics and logs them. The
 * callback logs the delivery, then on a Default-dispatcher coroutine walks every stats entry. It
 * routes each entry by its type to one of two fresh collectors and prints both once the whole
 * report has been read. A null report yields only the log line.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.webrtc.stats.DigitsReceivingAudioStats
import com.norlerel.digits.callingsdk.mediaManager.webrtc.stats.DigitsSendingAudioStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

class DigitsStatsCollectorCallback : RTCStatsCollectorCallback
{
	companion object {
		private const val TAG = "DigitsStatsCollectorCallback"
	}
	
	override fun onStatsDelivered(statsReport : RTCStatsReport?)
	{
		SdkLog.d(TAG, "onStatsDelivered()")
		CoroutineScope(Dispatchers.Default).launch {
			statsReport?.let { report ->
				val receivingStats = DigitsReceivingAudioStats()
				val sendingStats = DigitsSendingAudioStats()
				report.statsMap.entries.forEach { rtcStatsEntry ->
					when (rtcStatsEntry.value.type)
					{
						"inbound-rtp" -> {
							receivingStats.parseInboundRtp(rtcStatsEntry)
						}
						"track" -> {
							// Track entries are split by id, ignoring case: ids containing
							// "_sender_" go to sending stats and ids containing "_receiver_" go to
							// receiving stats. Ids with neither are skipped.
							if(rtcStatsEntry.value.id.contains("_sender_", true)) {
								sendingStats.parseOutboundTrack(rtcStatsEntry)
							}
							else if(rtcStatsEntry.value.id.contains("_receiver_", true)) {
								receivingStats.parseInboundTrack(rtcStatsEntry)
							}
						}
						"outbound-rtp" -> {
							sendingStats.parseOutboundRtp(rtcStatsEntry)
						}
						"remote-candidate"-> {
							sendingStats.parseRemoteCandidate(rtcStatsEntry)
						}
						"local-candidate" -> {
							receivingStats.parseLocalCandidate(rtcStatsEntry)
						}
					}
				}
				// Printing waits until every entry is parsed, so each print reflects the full
				// report.
				receivingStats.printReceivingStats()
				sendingStats.printSendingStats()
			}
			
		}
	}
}
