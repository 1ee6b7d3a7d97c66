package com.norlerel.sdk.webrtc;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * Wraps one WebRTC PeerConnection for a call. Public operations queue their WebRTC work on
 * sessionThreadExecutor, so they run one at a time, in call order, off the caller's thread. Every
 * queued task does nothing if peerConnection is null or isError is set.
 */
public class MavPeerConnection {
    private static int RENEG_CAUSE_LHOLD = 7;
    private static int RENEG_CAUSE_LUNHOLD = 8;

    private final MavMediaEventCallback events;
    private MavSessionThreadExecutor sessionThreadExecutor;
    private boolean videoCallEnabled;
    private MediaConstraints sdpMediaConstraints;
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnection peerConnection = null;
    private boolean isInitiator;
    private boolean isError;
    private LinkedList<IceCandidate> queuedRemoteCandidates;
    private List<VideoSink> remoteRenders;
    private boolean renderVideo;
    private VideoCapturer videoCapturer;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;
    private boolean disableAddingVideoSinkAfterUpgradeDeclined = false;
    private RtpSender localVideoSender = null;	
    private SessionDescription renegLocalSdp = null;
    private Timer enableVideoTimer = null;
    private List<String> localMediaStreamLabels = Collections.singletonList("ARDAMS");
    public String negotiatedAudioCodec = "";
    private int renegCause = MavPeerConnection.RENEG_CAUSE_NONE;

    private boolean isVideoConference = false;

	public void setVideoEnabled(final boolean enable) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				renderVideo = enable;
				Log.d("MavPeerConnection", "setVideoEnabled:" + renderVideo);
				if (localVideoTrack != null) {				  
					localVideoTrack.setEnabled(renderVideo);
					Log.d("MavPeerConnection", "setVideoEnabled:localVideoTrack:" + renderVideo);
				}		
				// Enabling clears the upgrade-declined flag. It then attaches every remote sink,
				// fetching the remote track first if none is cached.
				if (enable) { 
				  disableAddingVideoSinkAfterUpgradeDeclined=false;			  
				  if (remoteVideoTrack == null) {
					remoteVideoTrack = getRemoteVideoTrackEx();
					if (remoteVideoTrack != null) {
					  remoteVideoTrack.setEnabled(renderVideo);
					  Log.d("MavPeerConnection", "setVideoEnabled:getRemoteVideoTrack");
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:addSink");
						  remoteVideoTrack.addSink(remoteRender);
					  }							
					}
				  } else {
					  if (!remoteVideoTrack.enabled()) 
					  	remoteVideoTrack.setEnabled(true);
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:addSink");
						  remoteVideoTrack.addSink(remoteRender);
					  }
					  Log.d("MavPeerConnection", "setVideoEnabled:Track available. Enabling video");
				  }
				} else {
					// Disabling cancels any pending enable timer. It also drops the cached remote
					// track, so the next enable fetches it again.
					if (enableVideoTimer != null) {
						enableVideoTimer.cancel();
						enableVideoTimer = null;
					}					
					if (remoteVideoTrack != null) {
					  remoteVideoTrack.setEnabled(renderVideo);
					  for (VideoSink remoteRender : remoteRenders) {
						  Log.d("MavPeerConnection", "setVideoEnabled:removeSink");
					  }								  
					  remoteVideoTrack = null;
					}					
				}
			}
		});
	}
	
	public void createOffer() {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC Create OFFER");
				// Set on the session thread, just before the offer is requested.
				isInitiator = true;
				peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
			  }
			}
		});
	}

	public void createAnswer() {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
			  }
			}
		});
	}

	public void createLocalHoldOffer() {
		// Renegotiation state is set at once on the caller's thread. The offer itself is created
		// later, on the session thread.
		isInitiator = true;
		renegLocalSdp = null;
		resetRenegState();
		renegCause = RENEG_CAUSE_LHOLD;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create Hold offer");
				// A local copy shadows the field. The field is updated below so that answers
				// created afterwards use the hold constraints.
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
				//for Hold scenario, audio (and video in Plan B) should be set to false
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));					
				// Under Unified Plan only audio is constrained here. Video is left to the
				// transceivers.
				if (!Configuration.UNIFIED_SDP_SEMANTICS) {					
					sdpMediaConstraints.mandatory.add(
					  new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));					
				}
				MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;					
				peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);
			  }
			}
		});
	}

	public void createInactiveHoldOffer() {
		// Unlike the other hold and unhold offers, this does not reset renegotiation state or set
		// renegCause.
		isInitiator = true;
		renegLocalSdp = null;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create Inactive Hold offer");
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
                // Under Unified Plan the offer uses empty constraints and the transceivers are
                // made INACTIVE instead.
                if (!Configuration.UNIFIED_SDP_SEMANTICS) {
                    sdpMediaConstraints.mandatory.add(
                            new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                    sdpMediaConstraints.mandatory.add(
                            new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
                } else {
                  setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                          RtpTransceiver.RtpTransceiverDirection.INACTIVE);
                  if (MavPeerConnection.this.videoCallEnabled) {
                      setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                              RtpTransceiver.RtpTransceiverDirection.INACTIVE);
                  }
                }
				MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
				peerConnection.createOffer(new SDPRenegObserverForInactive(), sdpMediaConstraints);
			  }
			}
		});
	}

    public void setTransceiverDirection(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverDirection direction) {
        // With Plan B semantics directions are driven by offer constraints instead, so this is a
        // no-op.
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            return;
        }
	    // Changes only the first transceiver of the given type, then returns. It also re-enables
	    // that transceiver's sender track, even for INACTIVE. This undoes a local video track
	    // disabled by setVideoEnabled(false).
	    List<RtpTransceiver> transceivers = peerConnection.getTransceivers();
	    if (transceivers  != null) {
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMediaType() == mediaType) {
                    transceiver.setDirection(direction);

                    if (transceiver.getSender().track() != null) {
                        Objects.requireNonNull(transceiver.getSender().track()).setEnabled(true);
                        Log.d("MavPeerConnection", "setTransceiverDirection() Enabled mediaType: " +
                                mediaType + " trackId: " +
                                Objects.requireNonNull(transceiver.getSender().track()).id());
                    }

                    return;
                }
            }
        }

    }

    public void stopVideoTransceiver() {
        // Unlike setTransceiverDirection, this stops every video transceiver. A stopped
        // transceiver cannot be restarted.
        if (!Configuration.UNIFIED_SDP_SEMANTICS) {
            return;
        }
        List<RtpTransceiver> transceivers = peerConnection.getTransceivers();
        if (transceivers  != null) {
            for (RtpTransceiver transceiver : transceivers) {
                if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                    transceiver.stop();
                }
            }
        }
    }


	public void createLocalUnholdOfferPlanB() {
		isInitiator = true;
		renegLocalSdp = null;
		resetRenegState();
		renegCause = RENEG_CAUSE_LUNHOLD;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create UnHold offer: videoEnabled:" + 
				  videoCallEnabled);
				MediaConstraints sdpMediaConstraints = new MediaConstraints();
				//for unhold scenario, audio should be set to true and video, if enabled, to true
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
				if (videoCallEnabled) {
					sdpMediaConstraints.mandatory.add(
					  new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
					  
					  // The label change persists. Tracks added later in this session use it too.
					  localMediaStreamLabels = Collections.singletonList(
						  "UPGRD");
					// The old local video track is disposed and its sender removed. A new track
					// from videoCapturer is then added, so the offer carries a fresh video sender.
					if (localVideoTrack != null) {
						localVideoTrack.dispose();
						localVideoTrack = null;
						Log.v("MavPeerConnection", "removeVideoTrack:localVideoTrack");
					} else {
						Log.v("MavPeerConnection", "localVideoTrack is null ");
					}
					// Refreshes localVideoSender from the peer connection before removing it.
					findVideoSender();
					if (localVideoSender != null) {
						peerConnection.removeTrack(localVideoSender);
						localVideoSender = null;
						Log.v("MavPeerConnection", "removeVideoTrack:localVideoSender");
					} else {
						Log.v("MavPeerConnection", "localVideoSender is null ");
					}					  
					peerConnection.addTrack(createVideoTrack(videoCapturer), 
					  localMediaStreamLabels);					  					  
				} else {					
                    sdpMediaConstraints.mandatory.add(
                      new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));					
				  
                }
                MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
                peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);					
			  }
			}
		});
	}

    public void createLocalUnholdOfferUnified() {
        isInitiator = true;
        renegLocalSdp = null;
        resetRenegState();
        renegCause = RENEG_CAUSE_LUNHOLD;
        sessionThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              if (peerConnection != null && !isError) {
                  Log.d("MavPeerConnection", "PC create UnHold offer: videoEnabled:" +
                          videoCallEnabled);
                  MediaConstraints sdpMediaConstraints = new MediaConstraints();
                  //for unhold scenario, audio and, if enabled, video are set to send and receive
                  setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                          RtpTransceiver.RtpTransceiverDirection.SEND_RECV);

                  if (videoCallEnabled) {
                      setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                              RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                  }
                  MavPeerConnection.this.sdpMediaConstraints = sdpMediaConstraints;
                  peerConnection.createOffer(new SDPRenegObserver(), sdpMediaConstraints);
              }
            }
        });
    }

	public void setRemoteDescriptionOnRemoteHold(final SessionDescription sdp) {
		isInitiator = false;
		renegLocalSdp = null;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				String sdpDescription = sdp.description;
				Log.d("MavPeerConnection", "Set remote SDP.");
				// Codecs are filtered before the direction is copied into media sections. The
				// result replaces the description, and the remote type is kept.
				sdpDescription = MavPeerConnection.retainOnlyBaseLineCodec(sdpDescription, "42C01F", "42e01f", isVideoConference);
				sdpDescription = retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);
                sdpDescription = handleDirectionAttributeInSessionPartOnly(sdpDescription, "sendonly");
                Log.d("MavPeerConnection", "Set remote SDP just before delivering to peerConnection: sdp="+sdpDescription);
				SessionDescription sdpRemote = new SessionDescription(
				  sdp.type, sdpDescription);
				peerConnection.setRemoteDescription(new SDPRenegObserver(), sdpRemote);						
			  }
			}
		});

	}

	/**
	 * Copies a session-level direction attribute into every audio and video section. Example: v=,
	 * o=, s=, t=, a=sendonly, m=audio becomes the same lines with a=sendonly added right after
	 * m=audio. The session-level line is kept. If the rule does not match, the input string is
	 * returned unchanged.
	 */
	private String handleDirectionAttributeInSessionPartOnly(String sdp, String direction) {
		int mLineStart = -1;
		int sessionPartDirectionsLine = 0;
		String modifiedSDP = "";

		Log.d("MavPeerConnection", "handleDirectionAttributeInSessionPartOnly");

		// Only CRLF endings are split. An SDP with bare LF stays one line, so the rewrite does not
		// happen.
		String lines[] = sdp.split("\r\n");
        List<String> sdpLinesList = new ArrayList<>();

		//find direction at session level
		for (int i=0;i<lines.length;i++) {
			// Keeps the index of the last matching line, not the first. So if the attribute also
			// appears inside a media section, the index lies past the first m-line and nothing is
			// rewritten.
			if (lines[i].startsWith("a="+direction)) {
				sessionPartDirectionsLine = i;
			}
		}

		//find mLine
		mLineStart = findMediaDescriptionLine(true, lines);

		// Zero means not found. Line 0 is the v= line, so it can never match an a= prefix.
		if ((sessionPartDirectionsLine >0) && (sessionPartDirectionsLine < mLineStart)) {
			for (int i=0;i<lines.length;i++) {
				String sdpLine = lines[i];
				sdpLinesList.add(sdpLine);
				if (sdpLine.startsWith("m=audio") || sdpLine.startsWith("m=video")) {
					sdpLinesList.add("a="+direction);
				}
			}
			modifiedSDP = joinString(sdpLinesList, "\r\n", true);
		} else {
			Log.d("MavPeerConnection", "handleDirectionAttributeInSessionPartOnly - no change, special condition did not match!");
			return sdp;
		}

		return (modifiedSDP);
	}
	
	public void createAnswerOnRemoteHold() {
		isInitiator = false;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				peerConnection.createAnswer(new SDPRenegObserver(), sdpMediaConstraints);
			  }
			}
		});
	}
	
	public void setRemoteDescriptionOnRemoteUnHold(final SessionDescription sdp) {
		isInitiator = false;
		renegLocalSdp = null;
        // Runs on the caller's thread, before the queued task.
        addAudioTrack();
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (peerConnection != null && !isError) {
					// isVideoConference still holds its value from before this SDP. The conference
					// check below only affects later filtering.
					String sdpDescription = MavPeerConnection.retainOnlyBaseLineCodec(sdp.description, "42C01F", "42e01f", isVideoConference);
					sdpDescription = MavPeerConnection.this.retainOnlyCodec(sdpDescription, "audio", negotiatedAudioCodec);

					if (MavPeerConnection.checkSDPForConferenceServer(sdpDescription)) {
						isVideoConference = true;
						events.onConfStarted();
					}
                    if (Configuration.UNIFIED_SDP_SEMANTICS) {
                        // Remote direction is mirrored: remote recvonly gives local SEND_ONLY,
                        // remote sendonly gives RECV_ONLY, anything else gives SEND_RECV. The
                        // match is a plain substring test over the whole SDP, and recvonly is
                        // checked first. Directions must be set before setRemoteDescription so the
                        // answer reflects them.
                        if (sdpDescription.contains("a=recvonly")) {
                          setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                  RtpTransceiver.RtpTransceiverDirection.SEND_ONLY);

                          if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.SEND_ONLY);
                          }
                        } else if (sdpDescription.contains("a=sendonly")) {
                            setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                    RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);

                            if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                            }
                        } else {
                            setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                                    RtpTransceiver.RtpTransceiverDirection.SEND_RECV);

                            if (MavPeerConnection.this.videoCallEnabled) {
                              setTransceiverDirection(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                      RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
                            }
                        }
                    }

					SessionDescription sdpRemote = new SessionDescription(
					  sdp.type, sdpDescription);
					Log.d("MavPeerConnection", "Set remote SDP."+sdpDescription);
					peerConnection.setRemoteDescription(new SDPRenegObserver(), sdpRemote);
				}
			}
		});

	}
		
	public void createAnswerOnRemoteUnHold() {
		isInitiator = false;
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				Log.d("MavPeerConnection", "PC create ANSWER");
				isInitiator = false;
				// Appended to the shared constraints object. Later answers reuse it, and the entry
				// stays until a hold or unhold offer replaces the field.
				sdpMediaConstraints.mandatory.add(
				  new MediaConstraints.KeyValuePair("IceRestart", "true"));
				peerConnection.createAnswer(new SDPRenegObserver(), sdpMediaConstraints);
				// createAnswer completes asynchronously, so this lookup runs before the answer
				// callback.
				findVideoSender();														  
			  }
			}
		});
	}
		
	public void addRemoteIceCandidate(final IceCandidate candidate) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				// While a queue exists, candidates are held rather than applied.
				if (queuedRemoteCandidates != null) {
					queuedRemoteCandidates.add(candidate);
				} else {
					peerConnection.addIceCandidate(candidate);
				}
			  }
			}
		});
	}
	
	public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
		sessionThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  if (peerConnection != null && !isError) {
				// Runs in the same session-thread task, just before the removal.
				drainCandidates();
				peerConnection.removeIceCandidates(candidates);
			  }
			}
		});
	}
}
