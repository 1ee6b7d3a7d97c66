/*
 * Routes media work between the call layer and the WebRTC media layer through one shared
 * SDKHandler queue. Requests from the call or app side are packed into a Bundle, with this object
 * as "listener", and posted to the MEDIA module. Results from MavMediaListener callbacks are
 * repacked under "mediaResponse" or "cameraEvent" and posted to the CALL module. Video views use a
 * two-step handshake: AttachVideoUI and DetachVideoUI post to CALL, and the *Confirmed methods
 * then act on the call's MavVideo. The singleton, handler, last Account and global listener are
 * static, so getInstance or setListener must run before any callback arrives.
 */
package com.norlerel.sdk.call.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.LinearLayout;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.norlerel.sdk.api.listener.IMediaListener;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.MavMediaImpl;
import com.norlerel.sdk.webrtc.MavMediaListener;
import com.norlerel.sdk.webrtc.MavVideo;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

/**
 * Class Manages all the media related communication
 *
 */
public class MediaManager implements IMedia, MavMediaListener {
	
    private static final String TAG = MediaManager.class.getSimpleName();

	/**
	 * Media Events
	 */
	public enum MediaResponse {
		/**
		 * Each constant is stored with putSerializable under "mediaResponse" and posted to the
		 * CALL module's "onMediaResponse". Paired outcomes such as onUpgradeSuccess and
		 * onUpgradeFailure come from a single callback and are chosen by its boolean argument.
		 */
		onSessionCreated,
		onGetLocalSDPOfferSuccess,
		onGetLocalSDPOfferFailure,
		onSetRemoteSDPAnswerSuccess,
		onSetRemoteSDPAnswerFailure,
		onSetRemoteSDPOfferSuccess,
		onSetRemoteSDPOfferFailure,
		onLocalHoldSetRemoteSDPAnswerSuccess,
		onLocalHoldSetRemoteSDPAnswerFailure,
		onLocalUnHoldSetRemoteSDPAnswerSuccess,
		onLocalUnHoldSetRemoteSDPAnswerFailure,
		onSessionEnded,
		onIceConnected,
		onIceDisconnected,
		onLocalSdpOffer,
		onLocalSdpAnswer,
		onLocalHoldOffer,
		onLocalUnHoldOffer,
		onRemoteHoldAnswer,
		onRemoteUnHoldAnswer,
		onCallIDUpdated,
		onUpgradeSuccess,
		onUpgradeFailure,
		onMediaFailure,
		onDialDtmfSuccess,
		onDialDtmfFailure,
		onConfStarted,
		onCallDowngraded,
		onCallUpgraded
	}
	
	/**
	 * Video Events
	 */
	public enum CameraEvent {
		/**
		 * Stored under "cameraEvent" and posted to CALL's "onCameraEvent". Only onCameraOpening,
		 * onCameraClosed, onCameraError and onCameraSwitchDone are sent by the callbacks in this
		 * class.
		 */
		onCameraError,
		onCameraDisconnected,
		onCameraFreezed,
		onCameraOpening,
		onFirstFrameAvailable,
		onCameraClosed,
		onCameraSwitchDone
	}

	/**
	 * Lazily created singleton; both getInstance and setListener create it when it is absent.
	 */
	private static MediaManager mInstance = null;
	/**
	 * Shared queue for every post in this class, fetched from SDKManager on first use. The
	 * callbacks below dereference it without a null check.
	 */
	private static SDKHandler mHandler = null;
	/**
	 * Account passed to the most recent request method. Callbacks receive no account, so they tag
	 * their posts with whichever account was stored last, or null if no request has run yet.
	 */
	private static Account account = null;
	/**
	 * Read only by getLocalView and getRemoteView, which return null while it is unset. Per-call
	 * video state lives on CallObject instead.
	 */
	private static MavVideo mVideo = null;
	/**
	 * JSON object whose "ICE_SVRS" array holds entries with URL, USERID and PASSWORD keys.
	 * startMediaEx reads this public, non-final field at call time, so any replacement must be
	 * assigned before startMediaEx runs.
	 */
	public static String jsonStringIceSvrs = "{\"ICE_SVRS\":[{\"URL\":\"turn:64.233.188.127:19305?transport=udp\",\"USERID\":\"<TURN_USERNAME>\", \"PASSWORD\":\"<TURN_PASSWORD>\"}\n]\n}";
	/**
	 * Global listener that receives only onMediaStatsUpdate, delivered directly rather than
	 * through the queue.
	 */
	private static IMediaListener mMediaListener = null;

	private boolean isVideoStarted = false;
	/**
	 * One swap flag for the whole singleton, not per call. swapVideoFeeds toggles it, and
	 * setVideoSwappedFeeds reapplies it to a call's video after reattachment.
	 */
	private boolean isSwappedFeeds = false;
	/**
	 * Created by startMediaEx. setAudioDevice and setAudioMode use it without a null check, so
	 * startMediaEx must run before them. setMicrophoneMute tolerates null.
	 */
	private AudioDeviceManager mAudioDeviceManager = null;

	/**
	 * Method to get instance of MediaManager class
	 * @return {@link com.norlerel.sdk.call.media.MediaManager MediaManager}
	 */
	public synchronized static MediaManager getInstance() {
		// The instance and the handler are checked separately. If SDKManager returned no handler
		// earlier, each later call retries the fetch.
		if (mInstance == null) {
			mInstance = new MediaManager();
		}
		if (mHandler == null) {
			mHandler = SDKManager.getInstance().getHandlerThread();
		}
		return mInstance;
	}

	/**
	 * Set global IMediaListener
	 * @param mMediaListener - global IMediaListener
	 */
	public static void setListener(IMediaListener mMediaListener) {
		// Creates the singleton so a listener can be registered before getInstance has ever run.
		// The method is not synchronized, unlike getInstance.
		if (mInstance == null) {
			mInstance = new MediaManager();
		}
		// The parameter shadows the static field, hence the class-qualified assignment. Passing
		// null keeps the existing listener instead of clearing it.
		if (mMediaListener != null) {
			MediaManager.mMediaListener = mMediaListener;
		}
		if (mHandler == null) {
			mHandler = SDKManager.getInstance().getHandlerThread();
		}		
	}

	/**
	 * Method to start media module
	 * @param context
	 */
	public void startMediaEx(Context context) {
		Log.d(TAG, "startMediaEx ");
		// A new AudioDeviceManager is built on each call, replacing any earlier one, even when the
		// handler is missing and the post below is skipped.
		mAudioDeviceManager = new AudioDeviceManager(context);
		Bundle bundle = new Bundle();
		bundle.putString("jsonStringIceSvrs", jsonStringIceSvrs);
		// Passing this as "listener" lets the media layer route its callbacks back here.
		// putParcelable works because this class implements Parcelable through describeContents
		// and writeToParcel.
		bundle.putParcelable("listener",this);
        if(mHandler != null) {
        	// Posted from CALL to MEDIA with the last stored account. Before any request method
        	// has run, that account is still null.
        	mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "startMediaEx", bundle, MediaManager.account);
        }
	}

	@Override
	public void setAudioDevice(AUDIO_DEVICE_TYPE type) {
		Log.i(TAG, "setAudioDevice ==>> " + type);
		// Needs startMediaEx to have created mAudioDeviceManager; otherwise this dereferences
		// null.
		mAudioDeviceManager.setAudioDevice(type);
	}

	@Override
	public void setAudioMode(boolean voiceCall, boolean isTelecomFw) {
		Log.i(TAG, "setAudioMode : isCall: "+voiceCall+"telecomFw : " + isTelecomFw);
		mAudioDeviceManager.setAudioMode(voiceCall, isTelecomFw);
		// Leaving voice-call mode also marks the camera closed in MavMediaImpl's static state, so
		// later video logic sees the camera as shut.
		if (voiceCall == false) {
			MavMediaImpl.cameraState = MavMediaImpl.CameraState.CAMERA_CLOSED;
		}
	}

	@Override
	public void AttachVideoUI(Context ctx, LinearLayout fullScreenRenderer,
			LinearLayout pipRenderer, String mediaSessionID) {
		Log.i(TAG, "AttachVideoUI");
		// Calls are found by mediaSessionID in the CallUtils table. An unknown id makes the method
		// do nothing, and nothing is posted.
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null) {
			// The renderers are stored on the CallObject because the confirmation handlers read
			// them back from there later instead of from the bundle.
			call.setFullScreenRenderer(fullScreenRenderer);
			call.setPipRenderer(pipRenderer);
			Bundle bundle = new Bundle();
			bundle.putString("callID",mediaSessionID);
			// No MavVideo means this is a first attach: one is created now and "AttachVideoUI" is
			// posted. Because it is set before confirmation, a second call in the meantime takes
			// the "ReAttachVideoUI" branch. A failed confirmation clears it again.
			if(call.getMavVideo() == null) {
				call.setMavVideo(new MavVideo());
				if(mHandler != null) {
					mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CALL, "AttachVideoUI", bundle, account);
				}
			} else {
				if(mHandler != null) {
					mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CALL, "ReAttachVideoUI", bundle, account);
				}
			}
		}
	}

	@Override
	public void DetachVideoUI(String mediaSessionID) {
		Log.i(TAG, "DetachVideoUI");
		Bundle bundle = new Bundle();
		bundle.putString("callID",mediaSessionID);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CALL, "DetachVideoUI", bundle, account);
		}
	}
	
	/**
	 * Reads the session id from the bundle key "callID". It removes the UI and stops the camera
	 * but, unlike onDetachUIConfirmed, leaves the MavVideo on the call. A later AttachVideoUI
	 * therefore takes the reattach path.
	 */
	public void RemoveVideoUI(Account account, Module src, Module dest,Bundle bundle) {
		String mediaSessionID = bundle.getString("callID");
		
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "RemoveVideoUI :: callID ==>> " + mediaSessionID);
			call.getMavVideo().RemoveUI(call.getMediaSessionID());		
			call.getMavVideo().stopVideoSource();
		}
	}

	@Override
	public void swapVideoFeeds(String mediaSessionID) {
		// Logs the negated flag, which is the value about to be applied.
		Log.i(TAG, "swapVideoFeeds isSwappedFeeds ==>> " + (!getSwappedFeeds()) + " :: callID = " + mediaSessionID);
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			// The global flag flips only when the call has video. Starting from false, the first
			// swap applies true and the second applies false, whichever call they target.
			setSwappedFeeds(!getSwappedFeeds());
			call.getMavVideo().swapVideoFeeds(getSwappedFeeds());
		}
	}

	@Override
	public LinearLayout getLocalView() {
		// Returns null whenever the static MavVideo is unset; it does not consult any CallObject.
		if(mVideo != null) {
			return mVideo.getLocalView();
		}
		return null;
	}

	@Override
	public LinearLayout getRemoteView() {
		if(mVideo != null) {
			return mVideo.getRemoteView();
		}
		return null;
	}
	@Override
	public void restartAudioDevices(String mediaSessionID) {
		Log.i(TAG, "restartAudioDevices==>> :: callID = " + mediaSessionID );
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		// The id posted is re-read from the CallObject, so only registered calls are restarted;
		// the request goes from APP to MEDIA.
		if (call != null) {
			Bundle bundle = new Bundle();
            bundle.putString("mediaSessionID",call.getMediaSessionID());
            if(mHandler != null) {
                mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MEDIA, "restartAudioDevices", bundle, account);
            }
		}
	}
	/**
	 * Like startVideoSource(String) and stopVideoSource(String), this acts directly on the call's
	 * MavVideo on the caller's thread, without using the queue. It is a no-op when the call has no
	 * video.
	 */
	public void hidePipView(String mediaSessionID) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "hidePipView ");
			call.getMavVideo().hidePipView();
		}
	}
	public void startVideoSource(String mediaSessionID) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "startVideoSource ");
			call.getMavVideo().startVideoSource();
		}
	}
	
	/**
	 * To the send DTMF digit
	 * 
	 * @param mediaSessionID
	 * @param data 0-9, #, *
	 */
	public void sendRfc2833Dtmf(String mediaSessionID,String data) {
		Log.i(TAG, "sendRfc2833Dtmf" );
		if (mHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putString("mediaSessionID", mediaSessionID);
			bundle.putString("dtmfDigit",data);
			mHandler.postToQueue(Module.CALL, Module.MEDIA, "sendRfc2833Dtmf", bundle, account);			
		}
	}
	/**
	 * Queue-style overload: it looks the call up by the bundle's "callID" and asks the
	 * MavMediaImpl singleton to start the source for that call's mediaSessionID and the given
	 * "streamLabel".
	 */
	public void startVideoSource(Account a,Module src, Module dest, Bundle bundle) {
		String callID = bundle.getString("callID");
		String status = bundle.getString("status");
		String streamLabel = bundle.getString("streamLabel");
		CallObject call = CallUtils.getCallObjFromHash(callID);
		if (call != null) {
			MavMediaImpl.getInstance().startVideoSource(call.getMediaSessionID(), streamLabel);
		}
	}
	
	public void stopVideoSource(String mediaSessionID) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "stopVideoSource ");
			call.getMavVideo().stopVideoSource();
		}
	}
	
	/**
	 * Second step of a first attach. Bundle.getBoolean returns false when "isSuccess" is absent,
	 * so a missing flag counts as failure.
	 */
	public void onAttachUIConfirmed(Account a, SDKHandler.Module src, SDKHandler.Module dest,Bundle bundle) {
		Log.d(TAG, "onAttachUIConfirmed");
		
		String mediaSessionID = bundle.getString("callID");
		boolean isSuccess = bundle.getBoolean("isSuccess");
		
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null) {
			// On success with video present, the UI is attached using the renderers saved by
			// AttachVideoUI, and the same bundle is forwarded to CALL as "raiseMediaReq".
			if(isSuccess && call.getMavVideo() != null) {
				Log.i(TAG, "AttachUI :: callID ==>> " + mediaSessionID);
				call.getMavVideo().AttachUI(SDKManager.getAppContext(), call.getFullScreenRenderer(), call.getPipRenderer(), call.getMediaSessionID(), mediaSessionID);
				if(mHandler != null) {
					mHandler.postToQueue(Module.MEDIA, Module.CALL, "raiseMediaReq", bundle, account);
				}
			} else {
				// On failure the MavVideo is dropped, so the next AttachVideoUI again takes the
				// fresh-attach path instead of reattaching.
				call.setMavVideo(null);
			}
		}
	}
	
	/**
	 * Second step of a reattach. Unlike attach and detach, it posts no "raiseMediaReq".
	 */
	public void onReAttachUIConfirmed(Account a, SDKHandler.Module src, SDKHandler.Module dest,Bundle bundle) {
		Log.d(TAG, "onReAttachUIConfirmed");
		String mediaSessionID = bundle.getString("callID");
		
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "ReAttachUI :: callID ==>> " + mediaSessionID);
			call.getMavVideo().ReAttachUI(SDKManager.getAppContext(), call.getFullScreenRenderer(), call.getPipRenderer(), call.getMediaSessionID());
			// Reattachment restores the global swap flag on the fresh views, so the feed layout
			// survives a UI rebuild.
			setVideoSwappedFeeds(mediaSessionID);
			// The camera is restarted only if the call reports it closed, which avoids reopening a
			// running source.
			if (!call.isCameraOpen()) {
				startVideoSource(mediaSessionID);
			}
		}
	}
	
	/**
	 * Second step of a detach. The "raiseMediaReq" post goes out whenever the call exists, even if
	 * it had no video to tear down.
	 */
	public void onDetachUIConfirmed(Account a, Module src, Module dest,Bundle bundle) {
		Log.d(TAG, "onDetachUIConfirmed");
		String mediaSessionID = bundle.getString("callID");
		
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null) {
			if(call.getMavVideo() != null) {
				Log.i(TAG, "DetachUI :: callID ==>> " + mediaSessionID);
				// The order matters: both DetachUI and stopVideoSource reach the view through
				// getMavVideo(), so clearing it must come last. Clearing it makes the next
				// AttachVideoUI create a new MavVideo.
				call.getMavVideo().DetachUI(call.getMediaSessionID());		
				call.getMavVideo().stopVideoSource();
				call.setMavVideo(null);
			}
			
			if(mHandler != null) {
				mHandler.postToQueue(Module.MEDIA, Module.CALL, "raiseMediaReq", bundle, account);
			}
		}
	}
	
	/**
	 * Pushes the current global flag to the call's video without toggling it.
	 */
	public void setVideoSwappedFeeds(String mediaSessionID) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null && call.getMavVideo() != null) {
			Log.i(TAG, "setVideoSwappedFeeds:" + getSwappedFeeds());
			call.getMavVideo().setSwappedFeeds(getSwappedFeeds());
		}
	}
	
	public void setMicrophoneMute(boolean muted) {
		Log.i(TAG, "setMicrophoneMute :: " + muted);
		if (this.mAudioDeviceManager !=null) {
			this.mAudioDeviceManager.setMicrophoneMute(muted);
		}
	}
	
	@Override
	public void observeMediaStats(String mediaSessionID, int interval) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null) {
			Log.i(TAG, "observeMediaStats :: callID ==>> " + mediaSessionID);
			Bundle bundle = new Bundle();
			bundle.putString("mediaSessionID",call.getMediaSessionID());
			bundle.putInt("interval",interval);
			bundle.putParcelable("listener",this);
			if(mHandler != null) {
				mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "observeMediaStats", bundle, account);
			}
		}
	}

	@Override
	public void flipCamera(String mediaSessionID) {
		CallObject call = CallUtils.getCallObjFromHash(mediaSessionID);
		if(call != null) {
			Log.i(TAG, "flipCamera :: callID ==>> " + mediaSessionID);
			Bundle bundle = new Bundle();
			bundle.putString("mediaSessionID",call.getMediaSessionID());
			bundle.putParcelable("listener",this);
			if(mHandler != null) {
				mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.MEDIA, "flipCamera", bundle, account);
			}
		}
	}

	/* MEDIA API */
	public void updateCallID(Account a,String callID, String mediaSessionID,ICall.CallType theCallType) {
		Log.d(TAG, "updateCallID :: callID ==>> " + callID);
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("callID", callID);
		bundle.putString("mediaSessionID", mediaSessionID);
		// The call type travels as its enum ordinal under "flags", so reordering ICall.CallType
		// changes the numbers the media side receives. A null type throws here, before anything is
		// posted.
		bundle.putInt("flags", theCallType.ordinal());
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "updateCallID", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void createMediaSession(Account a, String callID,ICall.CallType theCallType) {
		// The session is keyed by callID here; the mediaSessionID first appears in the
		// onSessionCreated callback.
		Log.d(TAG, "createMediaSession ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("callID", callID);
		bundle.putParcelable("listener",this);
		bundle.putInt("flags", theCallType.ordinal());
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "createMediaSession", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void endMediaSession(Account a, String sessionID) {
		Log.d(TAG, "endMediaSession ");
		account = a;
		Bundle bundle = new Bundle();
		// This request uses the key "sessionID", not the "mediaSessionID" key used by the other
		// requests.
		bundle.putString("sessionID", sessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "endMediaSession", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void getLocalSDPOffer(Account a, String mediaSessionID) {
		// Completion comes back through onGetLocalSDPOfferSuccess, which carries the offer under
		// "sdp", or through onGetLocalSDPOfferFailure.
		Log.d(TAG, "getLocalSDPOffer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "getLocalSDPOffer", bundle, account);
		}
	}

	/* MEDIA API */
	public void setRemoteSDPAnswer(Account a, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "setRemoteSDPAnswer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("answerSDP", sdpAnswer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "setRemoteSDPAnswer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void setRemoteSDPOffer(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "setRemoteSDPOffer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "setRemoteSDPOffer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void setRemoteUpdatedOffer(Account a, String mediaSessionID, String answerSDP) {
		Log.d(TAG, "setRemoteUpdatedOffer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// The value goes under "offerSDP" despite the parameter name; the media side reads the
		// bundle key, not the name.
		bundle.putString("offerSDP", answerSDP);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "setRemoteUpdatedOffer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void setRemoteUpdatedAnswer(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "setRemoteUpdatedAnswer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// The sdpOffer parameter is stored under "answerSDP"; the key is what the receiver reads.
		bundle.putString("answerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "setRemoteUpdatedAnswer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void getLocalUpdatedOffer(Account a, String mediaSessionID, String answerSDP) {
		Log.d(TAG, "getLocalUpdatedOffer ");
		account = a;
		Bundle bundle = new Bundle();
		// Only the id and the listener are bundled for this request.
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "getLocalUpdatedOffer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void getLocalUpdatedAnswer(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "getLocalUpdatedAnswer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// The sdpOffer parameter is stored under "answerSDP".
		bundle.putString("answerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "getLocalUpdatedAnswer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void localHold(Account a, String mediaSessionID) {
		Log.d(TAG, "localHold ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "localHold", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void localHoldInactive(Account a, String mediaSessionID) {
		// Differs from localHold only in the request name posted to MEDIA.
		Log.d(TAG, "localHoldInactive ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "localHoldInactive", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void localUnhold(Account a, String mediaSessionID) {
		Log.d(TAG, "localUnhold ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "localUnhold", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void localUnholdSetAnswerFromPeer(Account a, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "localUnholdSetAnswerFromPeer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// Carries the peer's answer under "answerSDP", the same key that
		// localHoldSetAnswerFromPeer uses.
		bundle.putString("answerSDP", sdpAnswer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "localUnholdSetAnswerFromPeer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void localHoldSetAnswerFromPeer(Account a, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "localHoldSetAnswerFromPeer ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("answerSDP", sdpAnswer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "localHoldSetAnswerFromPeer", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void remotePeerHeld(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "remotePeerHeld ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "remotePeerHeld", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void remotePeerUnhold(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "remotePeerUnhold ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "remotePeerUnhold", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void upgradeToVideo(Account a, String mediaSessionID) {
		Log.d(TAG, "upgradeToVideo ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "upgradeToVideo", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void downgradeToAudio(Account a, String mediaSessionID) {
		Log.d(TAG, "downgradeToAudio ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "downgradeToAudio", bundle, account);
		}
	}

	/* MEDIA API */
	public void remoteUpgrade(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "remoteUpgrade ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "remoteUpgrade", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void remoteUpgradeAcceptDecline(Account a, String mediaSessionID, String sdpOffer, boolean acceptUpgrade) {
		Log.d(TAG, "remoteUpgradeAcceptDecline ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		// The accept or decline decision travels as the boolean "acceptUpgrade" next to the remote
		// offer.
		bundle.putBoolean("acceptUpgrade", acceptUpgrade);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "remoteUpgradeAcceptDecline", bundle, account);
		}
	}

	/* MEDIA API */
	public void remoteDowngrade(Account a, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "remoteDowngrade ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("offerSDP", sdpOffer);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "remoteDowngrade", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void mute(Account a, String mediaSessionID, String mediaType) {
		Log.d(TAG, "mute ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// mediaType is forwarded as an opaque string; this method does no validation.
		bundle.putString("mediaType", mediaType);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "mute", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void unMute(Account a, String mediaSessionID, String mediaType) {
		Log.d(TAG, "umMute ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("mediaType", mediaType);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "unMute", bundle, account);
		}
	}
	
	/* MEDIA API */
	public void mtPauseRecording(Account a, String mediaSessionID, String mediaType) {
		Log.d(TAG, "mtPauseRecording ");
		account = a;
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		// Same bundle layout as mute and unMute; only the request name differs.
		bundle.putString("mediaType", mediaType);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "mtPauseRecording", bundle, account);
		}
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onSessionCreated(String callID, String mediaSessionID) {
		// Each callback copies its ids into a new Bundle, tags it with a MediaResponse, and posts
		// from MEDIA to CALL under "onMediaResponse" with the last stored account. mHandler is
		// used unchecked, so getInstance must have run.
		Log.d(TAG, "onSessionCreated :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onSessionCreated);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onCallIDUpdated(String callID, String mediaSessionID) {
		Log.d(TAG, "onCallIDUpdated :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onCallIDUpdated);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onGetLocalSDPOfferSuccess(String callID, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "onGetLocalSDPOfferSuccess :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("sdp", sdpOffer);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onGetLocalSDPOfferSuccess);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onGetLocalSDPOfferFailure(String mediaSessionID, int errorCode) {
		// This bundle has only the session id and the response tag. The CALL side gets no callID
		// and no errorCode.
		Log.e(TAG, "onGetLocalSDPOfferFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putSerializable("mediaResponse", MediaResponse.onGetLocalSDPOfferFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onSetRemoteSDPAnswerSuccess(String callID, String mediaSessionID) {
		Log.d(TAG, "onSetRemoteSDPAnswerSuccess :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onSetRemoteSDPAnswerSuccess);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onSetRemoteSDPAnswerFailure(String callID, String mediaSessionID, int errorCode) {
		// As with the other failure callbacks, errorCode is not put into the bundle; only the ids
		// and the response tag reach CALL.
		Log.e(TAG, "onSetRemoteSDPAnswerFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onSetRemoteSDPAnswerFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onSetRemoteSDPOfferSuccess(String callID, String mediaSessionID) {
		Log.d(TAG, "onSetRemoteSDPOfferSuccess :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onSetRemoteSDPOfferSuccess);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onSetRemoteSDPOfferFailure(String callID, String mediaSessionID, int errorCode) {
		Log.e(TAG, "onSetRemoteSDPOfferFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onSetRemoteSDPOfferFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onLocalHoldSetRemoteSDPAnswerSuccess(String callID, String mediaSessionID) {
		Log.d(TAG, "onLocalHoldSetRemoteSDPAnswerSuccess :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalHoldSetRemoteSDPAnswerSuccess);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onLocalHoldSetRemoteSDPAnswerFailure(String callID, String mediaSessionID, int errorCode) {
		Log.e(TAG, "onLocalHoldSetRemoteSDPAnswerFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalHoldSetRemoteSDPAnswerFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onLocalUnHoldSetRemoteSDPAnswerSuccess(String callID, String mediaSessionID) {
		Log.d(TAG, "onLocalUnHoldSetRemoteSDPAnswerSuccess :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalUnHoldSetRemoteSDPAnswerSuccess);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onLocalUnHoldSetRemoteSDPAnswerFailure(String callID, String mediaSessionID, int errorCode) {
		Log.e(TAG, "onLocalUnHoldSetRemoteSDPAnswerFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalUnHoldSetRemoteSDPAnswerFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onSessionEnded(String callID, String mediaSessionID, QoECallStatsReport QoEJsonMediaReport) {
		// Three posts in this order: "deleteMediaSession" back to MEDIA, then "onCallStatistics"
		// with the QoE report, then "onMediaResponse". Separate bundles keep the report out of the
		// response bundle.
		Log.d(TAG, "onSessionEnded :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.MEDIA, "deleteMediaSession", bundle, account);
		
		Bundle resBundle = new Bundle();
		resBundle.putString("mediaSessionID", mediaSessionID);
		resBundle.putString("callID", callID);
		resBundle.putSerializable("mediaResponse", MediaResponse.onSessionEnded);
		
		Bundle statsBundle = new Bundle();
		statsBundle.putString("mediaSessionID", mediaSessionID);
		statsBundle.putString("callID", callID);
		statsBundle.putParcelable("QoEJsonMediaReport", QoEJsonMediaReport);
		statsBundle.putSerializable("mediaResponse", MediaResponse.onSessionEnded);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onCallStatistics", statsBundle, account);

		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", resBundle, account);
	}

	/* MEDIA CALLBACK API */
	@Override
	public void onLocalSdpAnswer(String callID, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "onLocalSdpAnswer :: mediaSessionID ==>> " + mediaSessionID);
		// Offers, answers and hold SDPs all share the key "sdp", so CALL tells them apart only by
		// the "mediaResponse" tag.
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putString("sdp", sdpAnswer);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalSdpAnswer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onLocalSdpOffer(String callID, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "onLocalSdpOffer :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putString("sdp", sdpOffer);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalSdpOffer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onLocalHoldOffer(String callID, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "onLocalHoldOffer :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		// The SDP is passed on under "sdp" whatever its parameter name, tagged as
		// onLocalHoldOffer.
		bundle.putString("sdp", sdpAnswer);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalHoldOffer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onLocalUnHoldOffer(String callID, String mediaSessionID, String sdpOffer) {
		Log.d(TAG, "onLocalUnHoldOffer :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putString("sdp", sdpOffer);
		bundle.putSerializable("mediaResponse", MediaResponse.onLocalUnHoldOffer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onRemoteHoldAnswer(String callID, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "onRemoteHoldAnswer :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putString("sdp", sdpAnswer);
		bundle.putSerializable("mediaResponse", MediaResponse.onRemoteHoldAnswer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onRemoteUnHoldAnswer(String callID, String mediaSessionID, String sdpAnswer) {
		Log.d(TAG, "onRemoteUnHoldAnswer :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putString("sdp", sdpAnswer);
		bundle.putSerializable("mediaResponse", MediaResponse.onRemoteUnHoldAnswer);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onIceConnected(String callID,String mediaSessionID) {
		Log.d(TAG, "onIceConnected :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onIceConnected);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onUpgradeStatus(String callID, String mediaSessionID, boolean bSuccess) {
		Log.d(TAG, "onUpgradeStatus :: mediaSessionID ==>> " + mediaSessionID + " :: isSuccess ==>> " + bSuccess);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		// The tag is chosen by bSuccess: true posts onUpgradeSuccess and false posts
		// onUpgradeFailure, in the same bundle layout.
		if(bSuccess)
			bundle.putSerializable("mediaResponse", MediaResponse.onUpgradeSuccess);
		else
			bundle.putSerializable("mediaResponse", MediaResponse.onUpgradeFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onMediaFailure(String callID, String mediaSessionID, String event) {
		Log.e(TAG, "onMediaFailure :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		// The failure event string reuses the "sdp" key, so handlers must read it by that key when
		// the tag is onMediaFailure.
		bundle.putString("sdp", event);
		bundle.putSerializable("mediaResponse", MediaResponse.onMediaFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onIceDisconnected(String callID, String mediaSessionID) {
		Log.w(TAG, "onIceDisconnected :: mediaSessionID ==>> " + mediaSessionID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onIceDisconnected);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onDialDTMFConfirmed(String callID,String mediaSessionID, boolean bSuccess) {
		Log.d(TAG, "onDialDTMFConfirmed :: mediaSessionID ==>> " + mediaSessionID + " :: bSuccess == " + bSuccess);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		// The tag is chosen by bSuccess, like onUpgradeStatus. This is the result path for
		// sendRfc2833Dtmf.
		if(bSuccess)
			bundle.putSerializable("mediaResponse", MediaResponse.onDialDtmfSuccess);
		else
			bundle.putSerializable("mediaResponse", MediaResponse.onDialDtmfFailure);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onMediaStatsUpdate(String callID, String mediaSessionID, String streamStats) {
		// Skips the queue and runs on whichever thread the media layer calls from. It is dropped
		// when no listener is set or the stats are null, and mediaSessionID is not forwarded.
		if(mMediaListener != null && streamStats != null)
			mMediaListener.onMediaStatsUpdate(callID, streamStats);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onCameraOpening(String callID, String mediaSessionID) {
		Log.d(TAG, "onCameraOpening :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		// Camera callbacks first post an empty "processQueuedCameraEvent" to MEDIA itself, then
		// post the event to CALL. The bundle variable is reassigned so each post owns a separate
		// Bundle.
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.MEDIA, "processQueuedCameraEvent", bundle, account);
		
		bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("cameraEvent", CameraEvent.onCameraOpening);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onCameraEvent", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onCameraClosed(String callID, String mediaSessionID) {
		Log.d(TAG, "onCameraClosed :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.MEDIA, "processQueuedCameraEvent", bundle, account);

		bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("cameraEvent", CameraEvent.onCameraClosed);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onCameraEvent", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onCameraError(String callID, String mediaSessionID) {
		Log.d(TAG, "onCameraError :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.MEDIA, "processQueuedCameraEvent", bundle, account);

		bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("cameraEvent", CameraEvent.onCameraError);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onCameraEvent", bundle, account);

	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onCameraSwitchDone(String callID, String mediaSessionID, boolean isFrontFacing) {
		Log.d(TAG, "onCameraSwitchDone :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);

		// The lookup here uses callID, whereas the other video helpers look calls up by
		// mediaSessionID.
		CallObject call = CallUtils.getCallObjFromHash(callID);
		if(call != null && call.getMavVideo() != null) {
			call.getMavVideo().setFrontFacing(isFrontFacing);

			// Only the renderer showing the local feed is mirrored. With the front camera and the
			// local view in PiP, the PiP renderer gets setMirror(true); otherwise the full-screen
			// renderer is set.
			if (call.getMavVideo().isLocalViewInPip())
				call.getMavVideo().getPipRenderer().setMirror(isFrontFacing);
			else
				call.getMavVideo().getFullScreenRenderer().setMirror(isFrontFacing);
		}

		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("cameraEvent", CameraEvent.onCameraSwitchDone);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onCameraEvent", bundle, account);
	}
	
	/* MEDIA CALLBACK API */
	@Override
	public void onConfStarted(String callID, String mediaSessionID) {
		Log.d(TAG, "onConfStarted :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID", mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onConfStarted);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}
	
	/**
	 * Unlike the other callbacks, this posts from CALL back into MEDIA with this as "listener",
	 * and it checks the handler for null first.
	 */
	@Override
	public void processQueuedEvent(String callID, String mediaSessionID) {
		Log.d(TAG, "processQueuedEvent :: mediaSessionID == " + mediaSessionID + " :: callID == " + callID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID",mediaSessionID);
		bundle.putParcelable("listener",this);
		if(mHandler != null) {
			mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.MEDIA, "processQueuedEvent", bundle, account);
		}
	}
	
	@Override
	public void onCallDowngraded(String callID, String mediaSessionID) {
		Log.d(TAG, "onCallDowngraded :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID",mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onCallDowngraded);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}

	@Override
	public void onCallUpgraded(String callID, String mediaSessionID) {
		Log.d(TAG, "onCallUpgraded :: mediaSessionID ==>> " + mediaSessionID + ":: CallID:" + callID);
		Bundle bundle = new Bundle();
		bundle.putString("mediaSessionID",mediaSessionID);
		bundle.putString("callID", callID);
		bundle.putSerializable("mediaResponse", MediaResponse.onCallUpgraded);
		mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.CALL, "onMediaResponse", bundle, account);
	}


	public boolean isVideoStarted() {
		return isVideoStarted;
	}

	public void setVideoStarted(boolean isVideoStarted) {
		this.isVideoStarted = isVideoStarted;
	}

	/**
	 * Read by swapVideoFeeds and setVideoSwappedFeeds, which apply this single flag to whichever
	 * call they target.
	 */
	public boolean getSwappedFeeds() {
		return isSwappedFeeds;
	}

	public void setSwappedFeeds(boolean isSwappedFeeds) {
		this.isSwappedFeeds = isSwappedFeeds;
	}

	/**
	 * Parcelable is implemented so that this object can be placed in Bundles as "listener".
	 * Returning 0 declares no special contents such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
