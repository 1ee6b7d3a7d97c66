/*
 * Shows one voicemail recording as a player row and plays it through a single MediaPlayer:
 * play/pause, a speaker toggle, delete buttons, a seek bar and elapsed/total time labels, for the
 * path given to setFile. A play tap sets communication mode, requests audio focus and registers
 * for headset and Bluetooth changes. It then pauses, resumes or prepares a new player. Once
 * prepared, playback starts along with a MediaObserver thread that posts a tick every 200 ms to
 * the static UIHandler, which moves the seek bar and elapsed time on the thread that built it.
 * Completion, focus loss and stopPlayer all set the audio mode back to normal, stop the observer,
 * reset the row and notify the MediaPlayerCallBack. The muted flag chooses earpiece or Bluetooth
 * versus speaker routing, and with it whether the screen-on flag and proximity mode are set on the
 * host activity.
 */
package com.valsaro.digits.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.voicemail.utils.PermissionCheck;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerView extends RelativeLayout implements AudioManager.OnAudioFocusChangeListener, HeadSetStateChange.HeadSetStateChangeListener {

    private static String TAG = MediaPlayerView.class.getSimpleName();
    protected int STOP = 0;
    /**
     * Held only around the switch on the focus request result in focusGranted.
     */
    final Object mFocusLock = new Object();
    protected static final int UPDATE_TIME = 0;
    /**
     * Used both as the player's stream type and for every focus request, so playback follows the
     * voice-call routing that setAudioMode switches between earpiece, speaker and SCO.
     */
    private static final int PLAYBACK_STREAM = AudioManager.STREAM_VOICE_CALL;
    /**
     * Static, so it is shared by every instance; each playAudioRecording replaces it, and any
     * running MediaObserver reads the field on each tick, so ticks go to whichever handler was
     * created last.
     */
    public static Handler UIHandler;
    public ProgressBar progressBar;
    public FrameLayout progressContainer;
    public ImageView btnCancel;
    AudioManager mAudioManager;
    View.OnClickListener mClickListener;
    /**
     * Set together with index by setClickListenerAndIndex and put as the tag on the play and mute
     * buttons before they are handed to listeners.
     */
    long mIndex;
    MediaPlayerCallBack mPlayCallback;
    String fileName = null;
    /**
     * Length in milliseconds read from file metadata, 0 when unreadable; becomes the seek bar
     * maximum in onPrepared.
     */
    long duration = 0;
    long index = 0;
    /**
     * True means the speaker is off (earpiece or Bluetooth route); false means speaker on.
     * Completion and stopPlayer put it back to true.
     */
    boolean muted = true;
    /**
     * Last progress seen by the seek bar listener, kept to detect a move from a nonzero position
     * back to 0.
     */
    private int mProgress = 0;
    private MediaPlayer mediaPlayer = null;
    /**
     * True only between a pause and the next resume or stop of the current mediaPlayer; stopPlayer
     * clears it.
     */
    private boolean playerPaused = false;
    private MediaObserver mediaObserver = null;
    /**
     * Set only inside the mute click to carry the "call or other media active" outcome to the
     * toast, then cleared at once.
     */
    private boolean callActive = false;

    /**
     * The layout must be inflated before any findViewById. setVoicemailContent runs before
     * mContext is assigned; its listeners read mContext only when clicked, and fileName is still
     * null here, so it returns right after wiring them.
     */
    private void init(Context context) {
        inflate(context, R.layout.mediaplay_layout, this);
        progressContainer = (FrameLayout) (findViewById(R.id.progressContainer));
        btnCancel = (ImageView) findViewById(R.id.cancelButton);
        progressBar = (ProgressBar) (findViewById(R.id.progressBar));
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setVoicemailContent();
        seekbar = (SeekBar) findViewById(R.id.message_item_audioFileProgressBar);
        // Mutating first gives this seek bar its own thumb drawable, so hiding it with alpha 0
        // does not change thumbs that share the same drawable state.
        seekbar.getThumb().mutate().setAlpha(0);
        this.mContext = context;
        // Read in the mute click to refuse turning the speaker on unless the phone call state is
        // idle.
        telemamanger= (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }


    public MediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPlayerView(Context context) {
        super(context);
        init(context);
    }

    private SeekBar seekbar;
    private PermissionCheck permissionCheck = null;
    private TelephonyManager telemamanger;
    /**
     * Receives the storage permission request when the play tap finds a file under the media
     * directory without read permission.
     */
    public void setPermissionListener(PermissionCheck permissionCheck){
        this.permissionCheck = permissionCheck;
    }

    /**
     * Runs once the player is prepared: the seek bar maximum comes from the metadata duration, not
     * from the player. It then shows the pause icon, starts playback and a new observer thread,
     * and finally tells the callback that play began.
     */
    MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            ((SeekBar) MediaPlayerView.this.findViewById(R.id.message_item_audioFileProgressBar)).setMax((int) duration);
            ((TextView) MediaPlayerView.this.findViewById(R.id.message_item_player_total_time)).setText(formatTime(duration));
            ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.pause_circle);
            ((MediaPlayerView) MediaPlayerView.this).findViewById(R.id.message_item_play_button).setContentDescription(((MediaPlayerView) MediaPlayerView.this).getContext().getString(R.string.voicemail_menu_pause));
            // A fresh observer per prepared player; the previous one is stopped by completion or
            // stopPlayer, whose flag it keeps.
            mediaObserver = new MediaObserver();
            mp.start();

            // The observer thread only posts messages; views are touched solely in UIHandler on
            // the thread that created it.
            new Thread(mediaObserver).start();

            if (mPlayCallback != null) {
                mPlayCallback.play();
            }
        }

    };

    /**
     * Set true by focusGranted and false by abandonFocus and the failure paths. The play tap uses
     * it to tell this view's own session apart from other media while the mode is already
     * MODE_IN_COMMUNICATION.
     */
    private boolean isAlreadyPlaying = false;


    /**
     * Installs the play and mute click listeners again on each call (from init and setFile), then,
     * when the file exists, fills the total time and resets the elapsed label. The seek bar is
     * reset even for a missing file.
     */
    private void setVoicemailContent() {
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_play_button), new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Permission check
                boolean isPermissionGranted = true;


                // Only files under the media directory need the storage permission; a null or
                // empty name skips the check and reaches playAudioRecording, which reports it
                // through showErrorDialog.
                if(!TextUtils.isEmpty(fileName)) {
                    if (fileName.contains(FileUtils.getMediaDirectory()) && !PermissionsUtil.getInstance().hasPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
                        isPermissionGranted = false;
                        if (permissionCheck != null)
                            permissionCheck.requestStoragePermissio();
                    }
                }
                if (isPermissionGranted) {
                    FileLogUtils.d(TAG, "setVoicemailContent getMode:" + mAudioManager.getMode() + " isAlreadyPlaying:" + isAlreadyPlaying);
                    // A mode other than MODE_IN_COMMUNICATION is switched and taken as this view
                    // starting. If the mode is already set but this view holds no session while
                    // app media is active, the tap ends with a toast and nothing plays.
                    if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    } else if (!isAlreadyPlaying && UCCMainApp.getInstance().isMediaActive()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.can_not_play_while_play), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Applies routing for the current muted state before playVoiceMail requests
                    // focus, so the first audio already goes to earpiece, Bluetooth or speaker.
                    updateSpeakerButton(true);

                    playVoiceMail();

                    // The same listener also receives the delete taps (see
                    // setClickListenerAndIndex), so it has to tell them apart by view id; the tag
                    // carries mIndex.
                    if (mClickListener != null) {
                        View deleteButtonView = findViewById(R.id.message_item_play_button);
                        deleteButtonView.setTag(mIndex);
                        mClickListener.onClick(deleteButtonView);
                    }

                }


            }
        });

        // Toggles the speaker. Turning it off picks Bluetooth when a headset profile is connected,
        // else the earpiece. Turning it on needs an idle phone and no other active app media;
        // otherwise a toast is shown and muted is left unchanged.
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_mute_button), new OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageView deleteButtonView = (ImageView) findViewById(R.id.message_item_mute_button);
                deleteButtonView.setTag(mIndex);
                FileLogUtils.d(TAG, "setVoicemailContent getMode:" + mAudioManager.getMode() + " muted:" + muted + "callActive: "+callActive);
                if (!muted) {
                    if (isBluetoothHeadsetConnected()) {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH);
                    } else {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE);
                    }

                    deleteButtonView.setImageResource(R.drawable.speakeroff);
                    deleteButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_off));
                    // The earpiece and Bluetooth routes turn proximity mode on, matching what
                    // playAudioRecording does for a muted start.
                    UCCMainApp.getInstance().updateProximitySensorMode(true);
                } else {

                    if(telemamanger.getCallState()==TelephonyManager.CALL_STATE_IDLE) {
                        // speaker can't be turned on while other media is active
                        if (!UCCMainApp.getInstance().isMediaActive()) {
                            // Routes to the speaker directly rather than through setAudioMode, in
                            // the same order as its speaker case; SCO is stopped only on API 28
                            // and above.
                            mAudioManager.setSpeakerphoneOn(true);
                            mAudioManager.setBluetoothScoOn(false);
                            if (Build.VERSION.SDK_INT > 27) {
                                mAudioManager.stopBluetoothSco();
                            }
                            deleteButtonView.setImageResource(R.drawable.circled_speaker);
                            deleteButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_on));
                            UCCMainApp.getInstance().updateProximitySensorMode(false);
                        } else
                            callActive = true;
                    }else{
                        callActive = true;
                    }

                    // Cleared before returning so the flag never outlives this click; the return
                    // also skips the muted toggle, keeping icon and flag in step.
                    if(callActive) {
                        callActive = false;
                        Toast.makeText(mContext, "Cannot turn on speaker while in phone call", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Flipped only after the new route was applied, so muted always names the route
                // just chosen.
                muted = !muted;


            }
        });
        if (fileName == null) {
            return;
        }
        File file = new File(fileName);
        boolean exit = file.exists();
        if (exit) {
            // An unreadable file gives 0, which formatTime shows as "00:00".
            duration = getAudioLength(fileName);
            ((TextView) findViewById(R.id.message_item_player_time)).setText("0:00");
            ((TextView) findViewById(R.id.message_item_player_total_time)).setText(formatTime(duration));
        }
        ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);


    }

    /**
     * Repaints the speaker icon and description from muted; applyAudioMode also reroutes audio.
     * setFile passes false so just binding a file never changes routing. A connected Bluetooth
     * headset wins over the speaker even when muted is false.
     */
    private void updateSpeakerButton(boolean applyAudioMode) {
        ImageView deleteButtonView = (ImageView) findViewById(R.id.message_item_mute_button);


        if (muted) {
            if(applyAudioMode) {
                if (isBluetoothHeadsetConnected())
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH);
                else setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE);
            }
            deleteButtonView.setImageResource(R.drawable.speakeroff);
            deleteButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_off));

        } else {
            if(applyAudioMode) {
                if (isBluetoothHeadsetConnected())
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH);
                else {
                    // The speaker route without Bluetooth does not keep the screen on and clears
                    // proximity mode.
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER);
                    // Without Bluetooth the speaker route drops the screen-on flag; releaseLock
                    // casts mContext to DashBoardActivity.
                    releaseLock();
                    UCCMainApp.getInstance().updateProximitySensorMode(false);
                }
            }
            deleteButtonView.setImageResource(R.drawable.circled_speaker);
            deleteButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_on));
        }
    }

    /**
     * Reports true when either the A2DP or the HEADSET profile is connected, checking A2DP first.
     * A device without Bluetooth has a null adapter and gets false; the state of the SCO audio
     * link is not checked.
     */
    public boolean isBluetoothHeadsetConnected() {

        boolean isBluetoothConnected = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
            isBluetoothConnected = true;
        }

        if (!isBluetoothConnected) {
            if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                isBluetoothConnected = true;
            }

        }

        FileLogUtils.d(TAG, "isBluetoothHeadsetConnected :" + isBluetoothConnected);
        return isBluetoothConnected;
    }

    /**
     * Binds a new path: listeners are reinstalled and labels refilled, and the speaker icon is
     * repainted without touching routing.
     */
    public void setFile(String fileName) {
        this.fileName = fileName;
        setVoicemailContent();
        updateSpeakerButton(false);
    }

    /**
     * Never returns null; no file bound gives an empty string.
     */
    public String getFilePath() {
        if (fileName != null) {
            return fileName;
        }
        return "";
    }

    /**
     * One listener serves both delete views and, through the play tap, the play button. The
     * callback stored here also receives play, pause, stop, getPlayer and onRetryDownload, and
     * showErrorDialog calls it without a null check.
     */
    public void setClickListenerAndIndex(View.OnClickListener clickListener, long index, MediaPlayerCallBack activity) {
        mClickListener = clickListener;
        mIndex = index;
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_audioFileDelete_button), clickListener);
        findViewById(R.id.message_item_audioFileDelete_button).setTag(index);
        findViewById(R.id.message_item_audioFileDelete_button).setContentDescription(getContext().getString(R.string.delete));
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_audioFileDelete), clickListener);
        findViewById(R.id.message_item_audioFileDelete).setTag(index);
        findViewById(R.id.message_item_audioFileDelete).setContentDescription(getContext().getString(R.string.delete));
        this.mPlayCallback = activity;
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    /**
     * Duration in milliseconds from METADATA_KEY_DURATION, for example "65000" gives 65000, shown
     * as "01:05". Any failure, including a bad path or a non-numeric value, gives 0. The retriever
     * is released in finally on every path.
     */
    private long getAudioLength(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long time = 0;
            if (durationText != null) {
                time = Long.valueOf(durationText);
            }
            return time;
        } catch (Exception e) {
            return 0;
        } finally {
            try { if (retriever != null) retriever.release(); } catch (IOException ignored) { }
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;

        }
        return false;
    }

    public boolean isPlayPaused() {
        return playerPaused;
    }

    /**
     * Acts only while actually playing and not paused: it reuses playVoiceMail, which takes its
     * pause branch and abandons focus, then tells the callback.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !playerPaused) {
            playVoiceMail();
            if (mPlayCallback != null) {
                mPlayCallback.pause();
            }
        }
    }

    public interface MediaPlayerCallBack {
        public void play();

        public void pause();

        public void stop();

        /**
         * Called with this view just before a new player is built; the returned value is ignored
         * here.
         */
        public MediaPlayerView getPlayer(MediaPlayerView player);

        public void onRetryDownload(Context context);
    }

    /**
     * Resets the row after the end of playback. updateSpeakerButton(true) reapplies the earpiece
     * or Bluetooth route because muted was just set true. The player is released and nulled before
     * stopPlayer, so stopPlayer acts only if playerPaused is still set.
     */
    MediaPlayer.OnCompletionListener onMediaCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            ((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.play_circle);
            findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
            muted = true;
            ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            ((TextView) MediaPlayerView.this.findViewById(R.id.message_item_player_time)).setText("0:00");

            if(mediaObserver != null) {
                mediaObserver.stop();
            }
            // Clears the app-wide voicemail flag read elsewhere in the app.
            UCCMainApp.getInstance().isVMplaying = false;
            updateSpeakerButton(true);
            if (mPlayCallback != null) {
                mPlayCallback.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            abandonFocus();
            UCCMainApp.getInstance().updateProximitySensorMode(false);
            stopPlayer();

        }
    };

    /**
     * Makes a permanent AUDIOFOCUS_GAIN request; only GRANTED returns true, and DELAYED counts as
     * refused. isAlreadyPlaying is set true before the result is known, so a caller seeing false
     * has to reset it, as playVoiceMail does.
     */
    private boolean focusGranted() {
        int requestResult = mAudioManager.requestAudioFocus(this, PLAYBACK_STREAM, AudioManager.AUDIOFOCUS_GAIN);
        isAlreadyPlaying = true;

        synchronized (mFocusLock) {
            switch (requestResult) {
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    return false;
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    return true;
                case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                    return false;
                default:
                    return false;
            }

        }
    }

    /**
     * Undoes what playVoiceMail registered: the headset listener, the Bluetooth receiver, audio
     * focus and the screen-on flag. The receiver field is nulled so a later call or
     * re-registration does not unregister it a second time.
     */
    private void abandonFocus() {
        isAlreadyPlaying = false;
        HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);
        if (mLocalBluetoothReceiver != null){
            mContext.unregisterReceiver(mLocalBluetoothReceiver);
            mLocalBluetoothReceiver = null;
        }
        mAudioManager.abandonAudioFocus(this);
        releaseLock();
    }

    /**
     * Toggles playback. A player that is playing is paused and gives up focus, a paused one
     * resumes, and in any other case a new player is built from fileName. The focus request, the
     * mode change and the listener registration run before this branch on every path; a refused
     * focus request stops here unless the tap pauses a playing player.
     */
    private void playVoiceMail() {
        // This transient request's result is not read; focusGranted below makes the deciding
        // request.
        mAudioManager.requestAudioFocus(this, PLAYBACK_STREAM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // A tap that would pause a playing player goes on even when focus is refused, so the user
        // can always pause. Any other refused tap resets mode and isAlreadyPlaying and stops.
        if (!focusGranted() && !(mediaPlayer != null && mediaPlayer.isPlaying() && !playerPaused)) {
            isAlreadyPlaying = false;
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            return;
        }
        // Registrations run on every tap that gets this far, including the pause tap, whose branch
        // then undoes them through abandonFocus.
        HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);

        mBluetoothService = BluetoothService.getInstance();
        registerLocalBluetoothReciever();

        if (mediaPlayer != null) {
            // Pause branch: mode goes back to normal and focus and listeners are released, while
            // the player is kept for a later resume.
            if (mediaPlayer.isPlaying() && !playerPaused) {
                mediaPlayer.pause();
                playerPaused = !playerPaused;
                ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.play_circle);
                findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                UCCMainApp.getInstance().updateProximitySensorMode(false);
                return;

            } else if (playerPaused) {
                // Resume keeps focus and the registrations just made; screen-on and proximity mode
                // return only for the earpiece or Bluetooth route.
                mediaPlayer.start();
                playerPaused = !playerPaused;
                ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.pause_circle);
                findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
                if(muted) {
                    enableLock();
                    UCCMainApp.getInstance().updateProximitySensorMode(true);
                }
                return;
            }

        }

        if (mPlayCallback != null) {
            mPlayCallback.getPlayer(this);
        }

        // The seek listener is attached after the player is built, so drags before the first play
        // do not reach the player.
        playAudioRecording();

        ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).
                setOnSeekBarChangeListener(mSeekBarListener);
    }

    /**
     * Any loss of focus, transient or permanent, stops and resets the player; regaining focus does
     * not resume it, and ducking is ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // stopPlayer moves the seek bar to its maximum; the next two lines put it back to
                // 0 for this path.
                stopPlayer();
                ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
                ((TextView) findViewById(R.id.message_item_player_time)).setText("0:00");
                break;
            case AudioManager.AUDIOFOCUS_GAIN: {
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                stopPlayer();
                ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
                ((TextView) findViewById(R.id.message_item_player_time)).setText("0:00");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                // Lost focus for a short time, but may duck.
                break;
            }
        }
    }

    /**
     * The condition reads as (player exists and is playing) or playerPaused. A playing player
     * gives up focus here. A paused one already did so when it paused, so only the screen-on flag
     * is cleared. Both end with muted true and the earpiece or Bluetooth route applied.
     */
    public void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() || playerPaused) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            //播放进度处理线程停止
            if(mediaObserver != null) {
                mediaObserver.stop();
            }
            ((TextView) findViewById(R.id.message_item_player_time)).setText("0:00");
            ((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.play_circle);
            ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).getMax());
            if (mPlayCallback != null) {
                mPlayCallback.stop();
            }
            UCCMainApp.getInstance().isVMplaying = false;
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            if (!playerPaused) {
                abandonFocus();
            }else{
                releaseLock();
            }
            playerPaused = false;

            UCCMainApp.getInstance().updateProximitySensorMode(false);
            muted = true;
            // With muted just forced to true, this reroutes to Bluetooth or the earpiece and
            // repaints the icon as speaker off.
            updateSpeakerButton(true);
        }

    }

    /**
     * Polls at 200 ms, about five ticks a second, until stop() is called. The AtomicBoolean makes
     * the stop set on another thread visible to this loop.
     */
    private class MediaObserver implements Runnable {

        /**
         * Shadows the outer constant with the same value 0, which UIHandler compares against.
         */
        private static final int UPDATE_TIME = 0;
        private AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
        }

        @Override
        public void run() {

            while (!stop.get()) {

                Message message = new Message();
                message.what = UPDATE_TIME;

                // The handler is assigned after prepare returns, so ticks sent before it exists
                // are dropped.
                if (UIHandler != null) {
                    UIHandler.sendMessage(message);
                }

                try {

                    // An interrupt is only logged; the loop keeps running until the stop flag is
                    // set.
                    Thread.sleep(200);

                } catch (InterruptedException e) {

                    e.printStackTrace();

                }
            }
        }
    }
    /**
     * Builds and synchronously prepares a player for fileName. Each of the four failure types
     * resets the app flag, isAlreadyPlaying and the mode, abandons focus and drops the player; an
     * IOException also asks the callback to retry the download. An empty name only resets the
     * mode, proximity mode and screen-on flag.
     */
    private void playAudioRecording(){
        FileLogUtils.d(TAG,"playAudioRecording: "+ fileName);
        if (!TextUtils.isEmpty(fileName)) {
            // Releases any earlier player before replacing it, so only one native player exists
            // per view.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(PLAYBACK_STREAM);

            try {
                mediaPlayer.setDataSource(fileName);

                mediaPlayer.setOnPreparedListener(mediaPreparedListener);

                mediaPlayer.setOnCompletionListener(onMediaCompletionListener);

                // Blocks the calling thread until the file is ready, and the prepared listener
                // starts playback.
                mediaPlayer.prepare();

                // Screen-on and proximity mode are set only for the earpiece or Bluetooth route;
                // the speaker route leaves the screen to time out.
                if (muted) {
                    enableLock();
                    UCCMainApp.getInstance().updateProximitySensorMode(true);
                }
            } catch (IllegalArgumentException e) {
                FileLogUtils.e(TAG, "IllegalArgumentException: " + e.getMessage(), e);
                UCCMainApp.getInstance().isVMplaying = false;
                isAlreadyPlaying = false;
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                mediaPlayer.release();
                mediaPlayer = null;
                e.printStackTrace();
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "SecurityException: " + e.getMessage(), e);
                UCCMainApp.getInstance().isVMplaying = false;
                isAlreadyPlaying = false;
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                mediaPlayer.release();
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                FileLogUtils.e(TAG, "IllegalStateException: " + e.getMessage(), e);
                UCCMainApp.getInstance().isVMplaying = false;
                isAlreadyPlaying = false;
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                mediaPlayer.release();
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "IOException: " + e.getMessage(), e);
                showErrorDialog();
                UCCMainApp.getInstance().isVMplaying = false;
                isAlreadyPlaying = false;
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                mediaPlayer.release();
                mediaPlayer = null;
                e.printStackTrace();
            }

            // Created even after a failed prepare, and bound to the calling thread's Looper. Ticks
            // update the views only while the player is playing, so a pause freezes the elapsed
            // time shown.
            UIHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == UPDATE_TIME) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            ((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(mediaPlayer.getCurrentPosition());
                            ((TextView) MediaPlayerView.this.findViewById(R.id.message_item_player_time)).setText(formatTime(mediaPlayer.getCurrentPosition()));
                        }

                    }else if(message.what == STOP){
                        stopPlayer();
                    }
                }
            };
        }else {
            FileLogUtils.e(TAG,"cannot play VM: FileName is null");
            showErrorDialog();
            isAlreadyPlaying = false;
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            UCCMainApp.getInstance().updateProximitySensorMode(false);
            releaseLock();
        }
    }

    /**
     * mPlayCallback must be set before any playback attempt, since it is called here without a
     * check.
     */
    private void showErrorDialog() {
        mPlayCallback.onRetryDownload(mContext);
    }

    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // User drags move playback only while it is playing; progress set by code arrives with
            // fromUser false and never seeks.
            if (mediaPlayer != null && fromUser && mediaPlayer.isPlaying()) {

                mediaPlayer.seekTo(progress);

            }
            // A player that is neither playing nor paused has its bar held at 0. The listener is
            // detached around setProgress so this call does not re-enter itself.
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && !playerPaused) {
                SeekBar voiceMailSeekBar = (SeekBar) findViewById(R.id.message_item_audioFileProgressBar);
                voiceMailSeekBar.setOnSeekBarChangeListener(null);
                voiceMailSeekBar.setProgress(0);
                voiceMailSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
            }
            // Detects a return to the start. For example, progress 4200 followed by 0 after
            // completion clears proximity mode and the screen-on flag.
            if (mProgress != 0 && progress == 0) {
                UCCMainApp.getInstance().updateProximitySensorMode(false);
                releaseLock();
            }

            mProgress = progress;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Milliseconds to zero-padded minutes and seconds, with no hour part. For example, 65000 gives
     * 1 minute and 65-60=5 seconds, shown as "01:05", while 3725000 gives "62:05".
     */
    private CharSequence formatTime(long time) {
        try {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time);

            long seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minutes);

            String minuteString = minutes <= 9 ? "0" + minutes : String.valueOf(minutes);

            String secondString = seconds <= 9 ? "0" + seconds : String.valueOf(seconds);

            return String.format("%s:%s", minuteString, secondString);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return "";
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden views keep their space and the row keeps its
     * layout.
     */
    public void hideDeleteAndSpeakerOption(){
        findViewById(R.id.message_item_audioFileDelete).setVisibility(INVISIBLE);
        findViewById(R.id.message_item_speaker).setVisibility(INVISIBLE);
    }

    /**
     * Plugged (state 1) routes to the wired headset and marks speaker off; any other state turns
     * the speaker on. When no wired output is listed, setAudioMode returns false and routing stays
     * put, but the icon and muted still change.
     */
    @Override
    public void updateHeadSetStateChangeInfo(int state, int nMicrophone, String name) {
        FileLogUtils.d(TAG, "updateHeadSetStateChangeInfo");
        ImageView speakerButtonView = (ImageView) findViewById(R.id.message_item_mute_button);
        if (state == 1) {  //headset plugged
            setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_WIRED_HEADSET);
            speakerButtonView.setImageResource(R.drawable.speakeroff);
            speakerButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_off));
            muted = true;
        }else {
            setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER);
            speakerButtonView.setImageResource(R.drawable.circled_speaker);
            speakerButtonView.setContentDescription(mContext.getResources().getString(R.string.speaker_on));
            muted = false;
        }
    }

    public enum VOICEMAIL_AUDIO_DEVICE_TYPE {
        VOICEMAIL_AUDIO_BLUETOOTH, VOICEMAIL_AUDIO_SPEAKER, VOICEMAIL_AUDIO_WIRED_HEADSET, VOICEMAIL_AUDIO_EAR_PIECE
    }

    /**
     * Returns false only for null or for a wired-headset request with no wired output present. The
     * earpiece, speaker and wired cases stop SCO only on API 28 and above.
     */
    public boolean setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE deviceType) {
        if (deviceType == null) {
            return false;
        }
        switch (deviceType) {
            case VOICEMAIL_AUDIO_SPEAKER: {
                mAudioManager.setBluetoothScoOn(false);
                if (Build.VERSION.SDK_INT > 27) {
                    mAudioManager.stopBluetoothSco();
                }
                mAudioManager.setSpeakerphoneOn(true);
                break;
            }
            case VOICEMAIL_AUDIO_EAR_PIECE: {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setBluetoothScoOn(false);
                if (Build.VERSION.SDK_INT > 27) {
                    mAudioManager.stopBluetoothSco();
                }
                break;
            }
            case VOICEMAIL_AUDIO_BLUETOOTH: {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setBluetoothScoOn(true);
                // Only starts setting up the SCO link; LocalBluetoothReceiver reapplies routing
                // when BluetoothService later reports connection changes.
                mAudioManager.startBluetoothSco();
                break;
            }
            case VOICEMAIL_AUDIO_WIRED_HEADSET: {
                if (isHeadsetOn()) {
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager.setBluetoothScoOn(false);
                    if (Build.VERSION.SDK_INT > 27) {
                        mAudioManager.stopBluetoothSco();
                    }
                } else {
                    return false;
                }
                break;
            }
            // No current enum value reaches this case; it routes like the earpiece.
            default: {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setBluetoothScoOn(false);
                if (Build.VERSION.SDK_INT > 27) {
                    mAudioManager.stopBluetoothSco();
                }
                break;
            }
        }
        return true;
    }

    private BluetoothService mBluetoothService = null;
    private LocalBluetoothReceiver mLocalBluetoothReceiver = null;

    /**
     * Both actions are handled alike: connected switches to Bluetooth, disconnected to the
     * earpiece, whatever the muted state.
     */
    private class LocalBluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (mBluetoothService == null) {
                mBluetoothService = BluetoothService.getInstance();
            }
            // These action strings must match those added in registerLocalBluetoothReciever.
            if (action.equals("BluetoothService.ActionDeviceConnectionChanged")) {

                // A missing extra defaults to false, which is treated as disconnected and routes
                // to the earpiece.
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.d(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + connected);

                if (connected) {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH);
                } else {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE);
                }

            } else if (action.equals("BluetoothService.ActionScoAudioConnectionChanged")) {
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.d(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + connected);
                if (connected) {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH);
                } else {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE);
                }

            }

        }


    }


    /**
     * Each call unregisters a receiver still registered, then creates a new one in the field.
     */
    private void registerLocalBluetoothReciever() {
        if (mLocalBluetoothReceiver != null) {
            mContext.unregisterReceiver(mLocalBluetoothReceiver);
        }
        mLocalBluetoothReceiver = new LocalBluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BluetoothService.ActionDeviceConnectionChanged");
        filter.addAction("BluetoothService.ActionScoAudioConnectionChanged");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to this receiver.
        ContextCompat.registerReceiver(mContext, mLocalBluetoothReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must be a DashBoardActivity, since enableLock and releaseLock cast it to reach the window
     * flags.
     */
    private Context mContext = null;

    /**
     * Clears FLAG_KEEP_SCREEN_ON on the host window so the screen can time out again.
     */
    private void releaseLock() {
        ((DashBoardActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Sets FLAG_KEEP_SCREEN_ON while audio plays through the earpiece or Bluetooth route.
     */
    private void enableLock() {
        ((DashBoardActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * True when any output is a wired headset, wired headphones or a USB headset; used only by the
     * wired-headset route in setAudioMode.
     */
    private boolean isHeadsetOn() {
        if (mAudioManager == null) {
            return false;
        }
        AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }

}
