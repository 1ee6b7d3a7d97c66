package com.norlerel.sdk.webrtc;

import android.content.Context;
import android.media.AudioManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LoggerUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.webrtc.AudioTrack;
import org.webrtc.DtmfSender;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoTrack;

/**
 * Holds one WebRTC peer connection with its local and remote audio/video tracks, and edits local
 * SDP text line by line. Track and connection work is posted to the session executor or to the
 * shared static executor, not done on the caller's thread.
 */
public class MavPeerConnection {
	private final static String TAG = "MavPeerConnection";
	
	private static final String AUDIO_TRACK_TYPE = "audio";
	private final MavMediaEventCallback events;
	private Context appContext;
	private MavSessionThreadExecutor sessionThreadExecutor;
	// Single-threaded executor shared by all connections, used to restart the local audio track.
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Only removeUnwantedCandidatesForMO fills these two lists, with the candidates it drops.
	 * Nothing in this class clears them, so repeated calls append.
	 */
	private LinkedList<IceCandidate> localIpv4Candidates = new LinkedList<IceCandidate>();
	private LinkedList<IceCandidate> localIpv6Candidates = new LinkedList<IceCandidate>();
	
	// Peer connection --------------------------------------------------------
    private MavPeerConnectionFactory mavfactory = null;
    private PeerConnection peerConnection = null;
    
    private AudioTrack localAudioTrack = null;
    private VideoTrack localVideoTrack = null;
	private AudioTrack remoteAudioTrack = null;
    private VideoTrack remoteVideoTrack = null;

    // set when a local IPv4 candidate matching an m= or rtcp port was kept
    private boolean isLocalSdpIpv4Only = false;
    
    private Timer restartAudioTimer = null;

    /**
     * Removes the candidate lines of the local SDP whose port matches none of the
     * audio/video m= ports and a=rtcp ports.
     *   
     * @param localSdpStr
     * @return sdpWithFilteredCandidates, or an empty string on failure
     */
	public String removeUnwantedCandidatesForMT(String localSdpStr) {
		// When modification is disabled the input comes back unchanged, not copied or re-joined.
		if(!Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION) return localSdpStr;

		Log.d(TAG, "removeUnwantedCandidatesForMT");
		String sdpWithFilteredCandidates = "";
		try {
			// SDP lines end in CRLF, so splitting on "\r\n" yields one token per line.
			String localSdpStrTokens[] = localSdpStr.split("\r\n");
			String mLineAudio = "";
			String cLineAudio = "";
			String mLineVideo = "-1";
			String cLineVideo = "-1";
			String tempPort[] = null;
			int mLineAudioIndex = -1;
			int cLineAudioIndex = -1;
			int mLineVideoIndex = -1;
			int cLineVideoIndex = -1;
			int rtcpLineAudioIndex = -1;
			int rtcpLineVideoIndex = -1;
			String mLineAudioPort = "-1";
			String mLineVideoPort = "-1";
			String rtcpLineAudioPort = "-1";
			String rtcpLineVideoPort = "-1";

			// c line may be (must be) following the as m= i.e. between m= and m line.
			// Find the m, c and a=rtcp lines for audio and video.
			for (int i = 0; i < localSdpStrTokens.length; i++) {
				if (localSdpStrTokens[i].startsWith("m=audio ")) {
					mLineAudioIndex = i;
				}
				// Every c= line at or after m=audio overwrites this index, so it ends on the last
				// c= line in the SDP. It only feeds the log and the presence check below.
				if (localSdpStrTokens[i].startsWith("c=") && mLineAudioIndex != -1) {		// make sure there has been a m= line before
					cLineAudioIndex = i;
				}
				// An a=rtcp line seen before any m=video counts as audio, one after it counts as
				// video. If a section has several, the last one wins.
				if (localSdpStrTokens[i].startsWith("a=rtcp:")) {
					if (mLineVideoIndex == -1) {		// m=video line not yet found
						rtcpLineAudioIndex = i;
					} else {
						rtcpLineVideoIndex = i;
					}
				}
				if (localSdpStrTokens[i].startsWith("m=video ")) {
					mLineVideoIndex = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && mLineVideoIndex != -1) {
					cLineVideoIndex = i;
				}
			}
			if (mLineAudioIndex != -1 && cLineAudioIndex != -1) {
				mLineAudio = localSdpStrTokens[mLineAudioIndex];
				tempPort = mLineAudio.split(" "); // ex: m=audio 54400 RTP/SAVP 112
				mLineAudioPort = tempPort[1];

				cLineAudio = localSdpStrTokens[cLineAudioIndex];
				if (mLineVideoIndex != -1) {
					mLineVideo = localSdpStrTokens[mLineVideoIndex];
					tempPort = mLineVideo.split(" "); // ex: m=video 54400 RTP/AVP 112
					mLineVideoPort = tempPort[1];
					cLineVideo = localSdpStrTokens[cLineVideoIndex];
				}
			} else {
				// The catch below turns this into an empty return value, not the unmodified SDP.
				throw new Exception("m line or c line not present in sdp");
			}

			if (rtcpLineAudioIndex != -1) {
				String[] tmpStr = localSdpStrTokens[rtcpLineAudioIndex].split(" ");
				tmpStr = tmpStr[0].split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
				if (tmpStr.length == 2) {
					rtcpLineAudioPort = tmpStr[1];
				}
			}
			if (rtcpLineVideoIndex != -1) {
				String[] tmpStr = localSdpStrTokens[rtcpLineVideoIndex].split(" ");
				tmpStr = tmpStr[0].split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
				if (tmpStr.length == 2) {
					rtcpLineVideoPort = tmpStr[1];
				}
			}
			Log.v(TAG, "m audio line ==>> " + mLineAudio + " :: m audio Line Port == " + mLineAudioPort + " :: cLine audio == " + cLineAudio);
			Log.v(TAG, "m video line ==>> " + mLineVideo + " :: m video Line Port == " + mLineVideoPort + " :: cLine video == " + cLineVideo);
			
			List<String> linesToKeep = new ArrayList<String>();
			for (String sdpLine : localSdpStrTokens) {
				if (sdpLine.startsWith("a=candidate", 0)) {
					List<String> candidateLine = Arrays.asList(sdpLine.split(" ")); // a=candidate:<foundation> <component> <transport> <priority> <address> <port> typ <type>
					
					
					if (candidateLine.size() >=4) {
						String candidateIp = candidateLine.get(4);
						String candidatePort = candidateLine.get(5);
						// A port of 0 in any m= or a=rtcp line means every candidate is kept. A
						// section that is absent leaves its port at "-1", which parses to -1, not
						// 0, so filtering still runs. Example: with m=audio 54400, a candidate on
						// port 54400 is kept and one on 50000 is dropped.
						if (candidateIp == null || candidateIp.length() <= 0
								|| (Integer.parseInt(mLineAudioPort) == 0 || Integer.parseInt(mLineVideoPort) == 0
								|| (Integer.parseInt(rtcpLineAudioPort) == 0) || (Integer.parseInt(rtcpLineVideoPort) == 0))) {
							// Problem, better to keep all candidates
						} else {
							// Both address families use the same port test. For MT the branches
							// differ only in their log text.
							if(isIPv4(candidateIp)) {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpLineAudioPort)|| candidatePort.equals(rtcpLineVideoPort)) {
									Log.v(TAG, "Got IPv4 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
									
								} else {
									continue; // skip IPv4 candidate line whose port matches no m= or rtcp port
								}
							} else {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpLineAudioPort)|| candidatePort.equals(rtcpLineVideoPort)) {
									Log.v(TAG, "Got IPv6 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
								} else {
									continue; // skip IPv6 candidate line whose port matches no m= or rtcp port
								}
							}
						}
					}
				}
				linesToKeep.add(sdpLine);
			}
			sdpWithFilteredCandidates = joinString(linesToKeep, "\r\n", true);

		} catch (Exception e) {
			Log.e(TAG, "Something went wrong ==>> ", e);
		}
		return sdpWithFilteredCandidates;
	}

	/**
	 * Removes the candidate lines of the local SDP whose port matches none of the
	 * audio/video m= ports and a=rtcp ports, and keeps the removed ones as
	 * local IPv4/IPv6 candidates.
	 * 	
	 * Layout handled:
	*	{
	*		m=audio <port> UDP/TLS/RTP/SAVPF 126
	*		c=IN IP4 <address>
	*		a=rtcp:<port> IN IP6 <address>
	*
	*		a=candidate:...
	*
	*		m=video <port> UDP/TLS/RTP/SAVPF 126
	*		c=IN IP4 <address>
	*		a=rtcp:<port> IN IP6 <address>
	*
	*		a=candidate:...
	*	}
	* 
	* @param localSdpStr
	* @return sdpWithFilteredCandidates, or an empty string on failure
	*/
	public String removeUnwantedCandidatesForMO(String localSdpStr) {
		if(!Configuration.ALLOW_ICE_CANDIDATES_MODIFICATION) return localSdpStr;

		Log.d(TAG, "removeUnwantedCandidatesForMO");
		String sdpWithFilteredCandidates = "";
		try {
			String localSdpStrTokens[] = localSdpStr.split("\r\n");

			String mLine = "";
			String cLine = "";
			String rtcpLine = "-1";
			String mLineVideo = "-1";
			int m_line = -1;
			int c_line = -1;
			int rtcp_line = -1;
			int mLine_video = -1;
			int rtcpVideoLine = -1;
			int cLineVideo = -1;
			String mLineAudioPort = "-1";
			String mLineVideoPort = "-1";
			String rtcpVideoPort = "-1";
			String rtcpAudioPort = "-1";

			// c line is always following the as m= i.e. always between m= and a=rtcp.
			// Find the m, c and a=rtcp lines for audio and video.
			for (int i = 0; i < localSdpStrTokens.length; i++) {
				if (localSdpStrTokens[i].startsWith("m=audio ")) {
					m_line = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && m_line != -1) {		// make sure there has been a m= line before
					c_line = i;
				}
				if (localSdpStrTokens[i].startsWith("a=rtcp:")) {
					if (mLine_video == -1) {		// m=video line not yet found
						rtcp_line = i;
					} else {
						rtcpVideoLine = i;
					}
				}
				if (localSdpStrTokens[i].startsWith("m=video ")) {
					mLine_video = i;
				}
				if (localSdpStrTokens[i].startsWith("c=") && mLine_video != -1) {
					cLineVideo = i;
				}
			}
			if (m_line != -1 && c_line != -1) {
				String myStr = null;
				String tmpStr[];
				mLine = localSdpStrTokens[m_line];
				tmpStr = mLine.split(" "); // ex: m=audio 54400 RTP/SAVP 112
				mLineAudioPort = tmpStr[1];

				cLine = localSdpStrTokens[c_line];
				if(rtcp_line != -1) {
					tmpStr = localSdpStrTokens[rtcp_line].split(" ");
					myStr = tmpStr[0];
					tmpStr = myStr.split(":"); //format is a=rtcp:<port> IN <addrtype> <address>
					if(tmpStr.length == 2) {
						rtcpAudioPort = tmpStr[1];
					}
				}
				if(rtcpVideoLine != -1) {
					tmpStr = localSdpStrTokens[rtcpVideoLine].split(" ");
					myStr = tmpStr[0];
					tmpStr = myStr.split(":");	//format is a=rtcp:<port> IN <addrtype> <address>
					if(tmpStr.length == 2) {
						rtcpVideoPort = tmpStr[1];
					}
				}
				
				if (mLine_video != -1) {
					rtcpLine = localSdpStrTokens[mLine_video];
					tmpStr = rtcpLine.split(" "); // ex: m=video 54400 RTP/AVP 112
					mLineVideoPort =tmpStr[1];
					mLineVideo = localSdpStrTokens[cLineVideo]; 
				}
			} else {
				throw new Exception("m line or c audio line not present in sdp");
			}
			Log.v(TAG, "m audio line ==>> " + mLine + " :: m audio Line Port == " + mLineAudioPort + " :: cLine audio == " + cLine);
			Log.v(TAG, "m video line ==>> " + rtcpLine + " :: m video Line Port == " + mLineVideoPort + " :: cLine video == " + mLineVideo);
			
			// Candidates are tagged video only once an m=video line has been passed, so everything
			// before it counts as audio. The mapping relies on audio preceding video.
			boolean VideoSection = false;
			List<String> linesToKeep = new ArrayList<String>();
			for (String sdpLine : localSdpStrTokens) {
				if (sdpLine.startsWith("m=video")) {
					VideoSection = true;			
				}
				if (sdpLine.startsWith("a=candidate", 0)) {
					List<String> candidateLine = Arrays.asList(sdpLine.split(" ")); // a=candidate:<foundation> <component> <transport> <priority> <address> <port> typ <type>

					String mMedia = "audio";
					int sdpMLineIndex = 0; // 0=audio, 1=video
					if (VideoSection) {					
						mMedia = "video";
						sdpMLineIndex = 1;
					}
					if (candidateLine.size() >=4) {

						String candidateIp = candidateLine.get(4);
						String candidatePort = candidateLine.get(5);
						if (candidateIp == null || candidateIp.length() <= 0
								|| (Integer.parseInt(mLineAudioPort) == 0 || Integer.parseInt(mLineVideoPort) == 0
								|| (Integer.parseInt(rtcpAudioPort) == 0) || (Integer.parseInt(rtcpVideoPort) == 0))) {
							// Problem, better to keep all candidates
						} else {
							if(isIPv4(candidateIp)) {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpAudioPort)|| candidatePort.equals(rtcpVideoPort)) {
									Log.v(TAG, "Got IPv4 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
									// This flag is only ever set to true, and only here. Nothing
									// in this class clears it.
									isLocalSdpIpv4Only = true;
								}
								else {
									// The stored candidate string drops the leading "a=" and
									// appends " ufrag " with an empty value. For example
									// "a=candidate:1 1 udp ..." becomes "candidate:1 1 udp ...
									// ufrag ".
									IceCandidate candidate = new IceCandidate(mMedia, sdpMLineIndex, sdpLine.substring(2).concat(" ufrag ").concat(""));
									localIpv4Candidates.add(candidate);
									continue; // skip IPv4 candidate line whose port matches no m= or rtcp port
								}
							} else {
								if (candidatePort.equals(mLineAudioPort) || candidatePort.equals(mLineVideoPort) 
										|| candidatePort.equals(rtcpAudioPort)|| candidatePort.equals(rtcpVideoPort)) {
									Log.v(TAG, "Got IPv6 candidate with address ==>> " + candidateIp + " matching to c line. Keep only this in sdp");
								} else {
									IceCandidate candidate = new IceCandidate(mMedia, 0, sdpLine.substring(2).concat(" ufrag ").concat(""));
									localIpv6Candidates.add(candidate);
									continue; // skip IPv6 candidate line whose port matches no m= or rtcp port
								}
							}
						} 
					}
				}
				linesToKeep.add(sdpLine);
			}
			sdpWithFilteredCandidates = joinString(linesToKeep, "\r\n", true);
		} catch (Exception e) {
			Log.e(TAG, "Something went wrong ==>> ", e);
		}
		return sdpWithFilteredCandidates;
	}

	/**
	 * Sends the DTMF tones as RFC 2833 events on the local audio sender.
	 * 
	 * @param dtmfTone
	 */
	public void sendDtmf(final String dtmfTone) {
		// The work runs on the session thread. The confirmation callback fires only when an audio
		// sender exists, so with no audio sender the caller hears nothing back.
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "sendDtmf: Sending rfc2833 DTMF:" + dtmfTone + " with duration " + Configuration.RFC2833_DTMF_DURATION);
				boolean isDtmfSent = false;
				try {
					RtpSender localAudioSender = null;
					// If several senders carry audio tracks, the last one found is used.
					for (RtpSender sender : peerConnection.getSenders()) {
						if (sender.track() != null) {
							String trackType = sender.track().kind();
							if (trackType.equals(AUDIO_TRACK_TYPE)) {
								Log.v(TAG, "Found audio sender.");
								localAudioSender = sender;
							}
						}
					}
					if(peerConnection != null && localAudioSender != null) {
						Log.v(TAG, "sendDtmf : localAudioSender");
						DtmfSender localAudioDtmfSender = localAudioSender.dtmf();

						if (localAudioDtmfSender != null) {
							try {
								if (localAudioDtmfSender.canInsertDtmf()) {
									// The third argument is the inter-tone gap in milliseconds.
									// The tone duration comes from configuration.
									isDtmfSent = localAudioDtmfSender.insertDtmf(dtmfTone, Configuration.RFC2833_DTMF_DURATION, 80);
								}
							} catch (Exception e) {
								Log.d(TAG, "sendDtmf : localAudioSender:" + e.getMessage());
							}
						}
						events.onDialDTMFConfirmed(isDtmfSent);
					}
				} catch (Exception err) {
					reportError("Failed to sendDTMF: " + err.getMessage());
					// The error is reported first and then rethrown on the session thread.
					throw err;
				}
			}
		});
	}

	/**
	 * Sets max/default Audio bitrate
	 * 
	 * @param maxAudioBitrate in kbps
	 */
	private void setAudioBitrate(final int maxAudioBitrate) {
		try {
			RtpSender localAudioSender = null;
			for (RtpSender sender : peerConnection.getSenders()) {
				if (sender.track() != null) {
					String trackType = sender.track().kind();
					if (trackType.equals(AUDIO_TRACK_TYPE)) {
						Log.d(TAG, "Found audio sender. ");
						localAudioSender = sender;
					}
				}
			}
			if (localAudioSender != null) {
				RtpParameters parameters = localAudioSender.getParameters();
				// An empty encodings list means the sender has no negotiated parameters yet.
				// Nothing is changed, and the method returns without reporting an error.
				if (parameters.encodings.size() == 0) {
					Log.w(TAG, "RtpParameters are not ready.");
					return;
				}
				for (RtpParameters.Encoding encoding : parameters.encodings) {
					// Null value means no limit.
					encoding.maxBitrateBps = maxAudioBitrate * 1000;
				}
				if (!localAudioSender.setParameters(parameters)) {
					Log.e(TAG, "RtpSender.setParameters failed.");
				}
				Log.d(TAG, "Configured max audio bitrate to: " + maxAudioBitrate);
			}
		} catch (Exception err) {
			reportError("Failed to set Audio bitrate: " + err.getMessage());
			throw err;
		}
	}

	private File createRtcEventLogOutputFile() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmm_ss",
				Locale.getDefault());
		Date date = new Date();
		final String outputFileName = "event_log_" + dateFormat.format(date) + ".log";
		// Side effect: the static log path in Configuration is overwritten on every call.
		Configuration.LOG_PATH = LoggerUtils.getLoggerDirectory();
		return new File(Configuration.LOG_PATH, outputFileName);
	}

	/**
	 * Sets the port of the chosen m= line to 0 and turns one direction attribute into a=inactive.
	 * For example "m=video 9 UDP/TLS/RTP/SAVPF 96" becomes "m=video 0 UDP/TLS/RTP/SAVPF 96".
	 */
	private static String setMediaInactive(
			String sdpDescription, String mediaType) {
		String[] lines = sdpDescription.split("\r\n");
		List<String> lineBundle = new ArrayList<String>(Arrays.asList(lines));
		boolean iscLineFound = false;
		Log.v(TAG, "setMediaInactive:");

		for (int i = 0; i < lineBundle.size(); ++i) {
			String line = lineBundle.get(i);
			if (line.startsWith("m=audio", 0)) {
				if (mediaType.equals("audio")) {
					List<String> audioPayloadList = new ArrayList<String>(Arrays.asList(line.split(" ")));
					audioPayloadList.set(1, "0");
					lineBundle.set(i, joinString(audioPayloadList, " ", false));
				}
			} else if (line.startsWith("m=video", 0)) {
				if (mediaType.equals("video")) {
					List<String> videoPayloadList = new ArrayList<String>(Arrays.asList(line.split(" ")));
					videoPayloadList.set(1, "0");
					lineBundle.set(i, joinString(videoPayloadList, " ", false));
				}
				// This flag is set at any m=video line, whatever mediaType is. The direction
				// change therefore always lands in the video section, or in whatever follows
				// m=video.
				iscLineFound = true;
			} else if (iscLineFound) {
				// first direction attribute after the m=video line becomes inactive
				if ((line.startsWith("a=sendrecv")) || (line.startsWith("a=sendonly"))) {
					lineBundle.set(i, "a=inactive");
					break;
				} else if (line.startsWith("a=recvonly")) {
					lineBundle.set(i, "a=inactive");
					break;
				}
			}
		}
		sdpDescription = joinString(lineBundle, "\r\n", true);
		return sdpDescription;
	}

	/**
	 * Sets local media direction
	 * 
	 * @param sdpDescription
	 * @param direction
	 * @return the SDP with every direction attribute replaced by the given direction
	 */
	private static String setMediaDirectionAttribute(String sdpDescription, String direction) {
		// Every direction attribute is replaced, at session level and in every media section
		// alike.
		String[] lines = sdpDescription.split("\r\n");
		List<String> lineBundle = new ArrayList<String>(Arrays.asList(lines));
		Log.v(TAG, "setMediaDirectionAttribute :" + direction);
		String directionAttribute = "a=" + direction;

		for (int i = 0; i < lineBundle.size(); ++i) {
			String line = lineBundle.get(i);
			if (line.startsWith("a=inactive") || line.startsWith("a=sendonly") 
					|| line.startsWith("a=recvonly") 
					|| line.startsWith("a=sendrecv")) {
				lineBundle.set(i, directionAttribute);
			}
		}
		sdpDescription = joinString(lineBundle, "\r\n", true);
		return sdpDescription;
	}
	
	
	/**
	 * Set bidirectional audio
	 * 
	 * @param bTransmit
	 * @param bReceive
	 */
	public void setBidirectionalAudio(final boolean bTransmit, final boolean bReceive) {
		Log.d(TAG, "setBidirectionalAudio, Transmit=" + bTransmit + ", Receive=" + bReceive);

		// Transmit is applied before the task is posted. Receive is applied later on the session
		// thread, and only if a remote audio track exists.
		setAudioEnabled(bTransmit);
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (remoteAudioTrack != null) {
					remoteAudioTrack.setEnabled(bReceive);
					// The transceivers are only logged here and are not changed.
					List<RtpTransceiver> mRtpTransceivers = peerConnection.getTransceivers();
					for (RtpTransceiver transceiver : mRtpTransceivers) {
						Log.d(TAG, "setBidirectionalAudio transceiver.getMid(): " + transceiver.getMid());
					}
				}else {
					Log.d(TAG, "remoteAudioTrack is null");
				}
			}
		});
	}

	/**
	 * Set bidirectional video
	 * @param bTransmit
	 * @param bReceive
	 */
	public void setBidirectionalVideo(final boolean bTransmit,	final boolean bReceive) {
		Log.d(TAG, "setBidirectionalVideo, Transmit=" + bTransmit + ", Receive=" + bReceive);
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (localVideoTrack != null) {
					localVideoTrack.setEnabled(bTransmit);
					Log.d(TAG, "setBidirectionalVideo:localVideoTrack:" + bTransmit);
				} else {
					Log.d(TAG, "localVideoTrack is null");
				}
				if (remoteVideoTrack != null) {
					remoteVideoTrack.setEnabled(bReceive);
					Log.d(TAG, "setBidirectionalVideo:remoteVideoTrack:" + bReceive);
				} else {
					Log.d(TAG, "remoteVideoTrack is null");
				}
			}
		});
	}

	public boolean isCallDowngraded(String localSdpStr) {
		boolean isCallDowngraded = false;
		String localSdpStrTokens[] = localSdpStr.split("\r\n");
		
		// A returned index means the m= line decides: a port of exactly "0" counts as downgraded.
		// With no index, the result is whatever isVideoAvailable() reports.
		int videoLine_name = findMediaDescriptionLine(false, localSdpStrTokens);
		if (videoLine_name != -1) {
			String[] tempStr = localSdpStrTokens[videoLine_name].split(" ");
			if (tempStr[1].equals("0")) {
				isCallDowngraded = true;
			}else {
				isCallDowngraded = false;
			}
		}
		else {
			isCallDowngraded = isVideoAvailable();
		}
		return isCallDowngraded;
	}
	
	public boolean isCallUpgraded(String localSdpStr) {
		boolean toReturn = false;
		String localSdpStrTokens[] = localSdpStr.split("\r\n");
		
		int videoLine_name = findMediaDescriptionLine(false, localSdpStrTokens);
		if (videoLine_name != -1) {
			String[] tempStr = localSdpStrTokens[videoLine_name].split(" ");
			// A missing line or a port of "0" both give false.
			if (!tempStr[1].equals("0")) {
				toReturn = true;
			}
		}
		return toReturn;
	}
	
	/**
	 * Re-creates the local audio track. While the factory reports a recorder
	 * error, this is retried on a timer.
	 */
	public void restartPlayRecord() {
		Log.d(TAG, "restartPlayRecord");
		
		if (peerConnection == null) {
			return;     
		}
		
		// A non-null timer means a retry loop is already running, so further calls are ignored
		// until that loop cancels it.
		if (restartAudioTimer != null) {
			return;
		}
		
		if (appContext == null)
            return;

        final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE));
        Log.d(TAG, "restartPlayRecord: before setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
        // The mode is set first and then read back. If the change took, the timer's first run has
        // no delay; otherwise it waits 200 ms. The delay is only used on the timer path.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    	Log.d(TAG, "restartPlayRecord: after setmode(MODE_IN_COMMUNICATION), audio mode:" + audioManager.getMode());
        int delay = 200;
        if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
        	delay = 0;
        }
        
        // Without a recorder error, and with the configuration flag on, the track is restarted
        // once. With no error and the flag off, only the mode change above happens.
        if(!mavfactory.checkForRecorderError() && Configuration.RESTART_AUDIO_ON_ANSWER) {
        	executor.execute(new Runnable() {
				@Override
				public void run() {
					final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
					Log.d(TAG, "restartPlayRecord: audio mode:" + audioManager.getMode());
					if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					}
					
					RtpSender localAudioSender = null;
					for (RtpSender sender : peerConnection.getSenders()) {
						if (sender.track() != null) {
							String trackType = sender.track().kind();
							if (trackType.equals(AUDIO_TRACK_TYPE)) {
								Log.d(TAG, "restartPlayRecord: Found audio sender.");
								localAudioSender = sender;
							}
						}
					}

					if(localAudioSender != null) {
						// The old sender is removed from the connection before its track is
						// disposed, then a fresh track is added.
						peerConnection.removeTrack(localAudioSender);
					}
					if (localAudioTrack != null) {
						localAudioTrack.dispose();
						localAudioTrack = null;
					}
					localAudioTrack = createAudioTrack();
					List<String> streamId = Collections.singletonList("ARDAMS");
					try {
						// If adding fails with IllegalStateException, the new track is kept in
						// localAudioTrack but is not attached to the connection.
						peerConnection.addTrack(localAudioTrack, streamId);
					} catch (IllegalStateException exp) {
						Log.e(TAG, "Failed to add track:IllegalStateException");
					}
				}
			});
        }
        else if(mavfactory.checkForRecorderError())
        {
	        restartAudioTimer = new Timer();
	
			try {
	        	// The task runs first after delay ms and then every 1000 ms. Each tick posts to
	        	// the single-thread executor, so two restarts never overlap.
	        	restartAudioTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						executor.execute(new Runnable() {
							
							@Override
							public void run() {
								final AudioManager audioManager = ((AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
								Log.d(TAG, "restartPlayRecord:timer audio mode:" + audioManager.getMode());
								if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
									audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
								}
								if(mavfactory != null && mavfactory.checkForRecorderError()){
									RtpSender localAudioSender = null;
									for (RtpSender sender : peerConnection.getSenders()) {
										if (sender.track() != null) {
											String trackType = sender.track().kind();
											if (trackType.equals(AUDIO_TRACK_TYPE)) {
												Log.d(TAG, "restartPlayRecord: Found audio sender.");
												localAudioSender = sender;
											}
										}
									}

									if(localAudioSender != null) {
										peerConnection.removeTrack(localAudioSender);
									}
									if (localAudioTrack != null) {
										localAudioTrack.dispose();
										localAudioTrack = null;
									}
									localAudioTrack = createAudioTrack();
									List<String> streamId = Collections.singletonList("ARDAMS");
									try {
										peerConnection.addTrack(localAudioTrack, streamId);
									} catch (IllegalStateException exp) {
										Log.e(TAG, "Failed to add track:IllegalStateException");
									}
									// The timer stops right away only if the error cleared during
									// the restart.
									if(!mavfactory.checkForRecorderError()){
										restartAudioTimer.cancel();
	        							restartAudioTimer = null;
									}
									// Resetting here means the next tick normally takes the cancel
									// branch, unless the factory reports the error again in
									// between. Example: tick 1 has the error, restarts and resets
									// the flag; tick 2 finds no error and cancels.
									mavfactory.resetRecorderError();
								} else if (mavfactory != null && !mavfactory.checkForRecorderError()) {
									Log.d(TAG, "Recorder init error:false");
									if (restartAudioTimer != null) {
		        						restartAudioTimer.cancel();
		        						restartAudioTimer = null;
									}
								}
							}
						});
					}
	        	}, delay, 1000);
	        } catch (Exception exp) {
	        	Log.e(TAG, "Can not schedule restartPlayRecord timer", exp);
	        }
        }
    }
	
}
