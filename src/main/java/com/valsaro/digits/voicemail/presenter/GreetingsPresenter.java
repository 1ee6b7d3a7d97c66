/*
 * Drives a voicemail greeting screen. It records short AMR clips with MediaRecorder, plays stored
 * greetings through one reused MediaPlayer, and passes saves, deletes, uploads and activations to
 * GreetingsRepository, whose callbacks it implements. The constructor registers a data observer
 * and an incoming-call receiver, create() loads the greeting list into mItems, and destroy() must
 * run to unregister both and release the recorder and player. While recording or playing, a
 * main-looper Handler reposts a runnable every second to refresh the shown duration. Upload,
 * delete and activation steps chain through the fields toBeDeleate, toBeUploaded and toBeActive,
 * which repository callbacks read and clear to pick the next step.
 */
package com.valsaro.digits.voicemail.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.voicemail.contracts.GreetingsContract;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.data.source.GreetingsRepository;
import com.valsaro.digits.voicemail.data.source.local.GreetingsLocalDataSource;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.navigator.GreetingsNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter to handle all actions & tasks required by voicemail greeting screen
 */
public class GreetingsPresenter implements GreetingsContract.Presenter, MediaRecorder.OnInfoListener,
        MediaPlayer.OnCompletionListener, GreetingsDataSource.DataObserverCallback,
        GreetingsDataSource.DeleteCallback, GreetingsDataSource.InsertCallback, GreetingsDataSource.ChangeActiavtionStateCallback, AudioManager.OnAudioFocusChangeListener,
        GreetingsDataSource.LoadGreetingsCallback {
    private static final String TAG = "GreetingsPresenter";
    /**
     * Recording limit in milliseconds, 10000 (10 s) by default. It is static, so updateMaxDuration
     * changes it for every instance; create() passes MAX_DURATION / 1000 as the seek bar maximum,
     * so 10000 becomes 10.
     */
    private static int MAX_DURATION = 10000;

    private GreetingsContract.View mView;
    private GreetingsContract.Navigator mNavigator;
    /**
     * Replaced wholesale by onGreetingsLoaded or onDataNotAvailable; onAssignClicked indexes it
     * with the row position minus one.
     */
    private List<Greeting> mItems;
    private GreetingsRepository mRepository;
    private Handler mHandler;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer;
    /**
     * Target file of the current or last recording, set by setRecordingFile. Cleared on a refused
     * name, a successful cancel delete, or destroy; destroy deletes the file unless mKeepRecording
     * is set.
     */
    private File mRecordingFile;
    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    private FragmentActivity mActivity;
    /**
     * Set true by onSaveClicked and reset to false each time a recording starts, so only an
     * unsaved recording is deleted in destroy().
     */
    private boolean mKeepRecording = false;
    /**
     * True between pausePlaying() and the next onPlayClicked() or stopPlayingFile(); while it is
     * set, a play click resumes the paused player instead of loading a file.
     */
    private boolean isPause = false;
    /**
     * Greeting last handed to onPlayClicked; its position is what the call, pause and completion
     * handlers pass to stopPlayingFile.
     */
    private Greeting mPlayingFile;
    /**
     * Pending greetings for chained server steps: a delete that must finish before an upload, an
     * upload that must finish before activation, and a greeting to activate once the current one
     * is deactivated.
     */
    private Greeting toBeDeleate, toBeUploaded, toBeActive;
    private TelephonyManager telemamanger;
    /**
     * Registered only while playback runs (onPlayClicked starts it, stopPlayingFile and destroy
     * stop it). Any non-idle call state, ringing or off-hook, stops playback and cancels a running
     * recording.
     */
    PhoneStateListener mCallListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            FileLogUtils.d(TAG, "mCallListener.onCallStateChanged() state=" + state + ", incomingNumber=" + incomingNumber);
            super.onCallStateChanged(state, incomingNumber);

            if (state != TelephonyManager.CALL_STATE_IDLE) {
                if (mIsPlaying && mPlayingFile != null) {
                    stopPlayingFile(mPlayingFile.getPosition());
                }
                if (mIsRecording) {
                    cancelRecording();
                }
            }
        }
    };
    /**
     * Listens for the app's incoming-call broadcast registered in the constructor; every such
     * intent stops playback and cancels recording without looking at the intent contents.
     */
    BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "mCallReceiver.onReceive() intent=" + intent);
            if (mIsPlaying && mPlayingFile != null) {
                stopPlayingFile(mPlayingFile.getPosition());
            }
            if (mIsRecording) {
                cancelRecording();
            }
        }
    };
    /**
     * Updates the view, then posts itself again one second later, so it keeps ticking until
     * cancelUpdateDuration() removes it from mHandler.
     */
    private Runnable mUpdateDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mView) {
                mView.updateDuration();
            }
            scheduleUpdateDuration();
        }
    };
    private AudioManager mAudioManager;
    /**
     * Held by focusGranted() while it maps the focus request result.
     */
    final Object mFocusLock = new Object();

    /**
     * Instantiates a new Greetings Presenter
     *
     * @param activity The associated activity.
     * @param view     The associated View
     */
    public GreetingsPresenter(FragmentActivity activity, GreetingsContract.View view) {
        mActivity = activity;
        mItems = new ArrayList<>();
        mView = view;
        mRepository = GreetingsRepository.getInstance();
        mNavigator = new GreetingsNavigator(view);
        // With this registration, notifyDataSetChanged() reloads the list after repository
        // changes; destroy() must unregister it.
        mRepository.registerDataObserver(mView.getContext(), this);
        // Bound to the main looper so the duration runnable runs on the UI thread, where the view
        // methods are called.
        mHandler = new Handler(Looper.getMainLooper());
        // A single player is created here and reused; onPlayClicked resets it before each new data
        // source.
        mPlayer = new MediaPlayer();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.IncomingCallInd");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(mActivity, mCallReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        telemamanger = (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        mView.initializeControls();
        // The seek bar works in whole seconds, matching onSeekbarChanged, which multiplies by
        // 1000.
        mView.setMaxProgress(MAX_DURATION / 1000);
        // Loads asynchronously; the result arrives in onGreetingsLoaded or onDataNotAvailable.
        mRepository.getAllGreetings(mView.getContext(), this);
    }

    /**
     * Called when activity resumed
     */
    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    /**
     * Called when activity is about to pause
     */
    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        // Only playback is stopped here; a recording in progress keeps running through pause.
        if (mIsPlaying && mPlayingFile != null) {
            stopPlayingFile(mPlayingFile.getPosition());
        }
    }

    /**
     * Called when activity is fully stopped
     */
    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * Called when activity is destroyed
     */
    @Override
    public void destroy() {
        // Pending duration ticks are removed first, because mHandler is cleared further down and a
        // queued tick would keep the runnable alive after teardown.
        cancelUpdateDuration();
        FileLogUtils.d(TAG, "destroy()");

        mActivity.unregisterReceiver(mCallReceiver);
        // A recording that was never saved is deleted. A toast reports the outcome, using the
        // configured message text when it is not empty and the built-in string otherwise.
        if (!mKeepRecording && null != mRecordingFile) {
            if (mRecordingFile.delete()) {
                onError(R.string.greeting_toast_deleted);
            } else {
                String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM02");
                message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_delete_failed) : message;
                onError(message);
            }
        }

        // Focus is abandoned only when a recorder existed, since only recording requests focus.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            abandonFocus();
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // The observer is unregistered before the repository is cleared; notifyDataSetChanged()
        // checks for a null repository in case a late notification still arrives.
        mRepository.unregisterDataObserver(mView.getContext());
        mRepository = null;
        mHandler = null;
        mRecordingFile = null;
        mActivity = null;
        // Stops call-state callbacks in case destroy runs during playback.
        if (telemamanger != null && mCallListener != null) {
            telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Notifies with error message
     *
     * @param resId resource id of message
     */
    @Override
    public void onError(int resId) {
        // Resolves the string through the view's context, so nothing happens when there is no
        // view.
        if (null != mView) {
            String error = mView.getContext().getString(resId);
            FileLogUtils.e(TAG, "onError(): " + error);
            mView.showToastMessage(error);
        }
    }

    /**
     * Notifies with error message
     *
     * @param error message
     */
    @Override
    public void onError(String error) {
        if (null != mView) {
            FileLogUtils.e(TAG, "onError(): " + error);
            mView.showToastMessage(error);
        }
    }

    /**
     * Notifies with info message
     *
     * @param resId resource id of message
     */
    @Override
    public void onInfo(int resId) {
        if (null != mView) {
            String message = mView.getContext().getString(resId);
            FileLogUtils.d(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    /**
     * On click listener for record button
     */
    @Override
    public void onRecordClicked(String fileName) {
        FileLogUtils.d(TAG, "onRecordClicked() fileName=" + fileName);
        //If file already exists, don't start recording
        try {
            // setRecordingFile() returns false for an empty name or an existing file, after
            // showing a toast. When there is no view the check is skipped and any earlier
            // mRecordingFile is used.
            if (null != mView && !setRecordingFile(fileName)) {
                FileLogUtils.d(TAG, "onRecordClicked(): Recording file not set");
                return;
            }

            // Recorder is reused after onStopClicked or cancelRecording reset it to its initial
            // state, which lets the setters below configure it again.
            if (null == mRecorder) {
                mRecorder = new MediaRecorder();
            }

            // Null only when the name check was skipped and no earlier file exists; that case
            // falls to the "file not created" message.
            if (null != mRecordingFile) {
                //Set recorder properties
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // MediaRecorder requires this order: source, output format, output file, encoder,
                // then prepare().
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // When the limit is reached, onInfo receives
                // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED and stops the recording as the stop
                // button would.
                mRecorder.setMaxDuration(MAX_DURATION);
                mRecorder.setOnInfoListener(this);

                //Try, whether properties provided are correct
                try {
                    mRecorder.prepare();
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "onRecordClicked(): e.getLocalizedMessage(): " + e);
                    // After a failed prepare, the recorder is released and nulled so the next
                    // click builds a new one, and the view's record control is reset.
                    mRecorder.release();
                    abandonFocus();
                    mRecorder = null;
                    if (null != mView) {
                        mView.setRecordingState(false);
                    }
                    String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM03");
                    message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_file_not_created) : message;
                    onError(message);
                    return;
                }

                //Try, whether able to start recording
                try {
                    // Focus is requested, but the result is not checked; recording starts whether
                    // or not focus was granted.
                    focusGranted();
                    mRecorder.start();
                    FileLogUtils.d(TAG, "onRecordClicked(): Recording started");
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "onRecordClicked(): e.getLocalizedMessage(): " + e);
                    mRecorder.release();
                    abandonFocus();
                    mRecorder = null;
                    return;
                }

                // Recording state is set only after start() succeeds; a failed start returns
                // without touching it.
                mIsRecording = true;
                mKeepRecording = false;
                if (null != mView) {
                    mView.onRecordingStarted();
                }

                // Start updating the duration of the recording
                scheduleUpdateDuration();
            } else {
                String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM03");
                message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_file_not_created) : message;
                onError(message);
            }
        } catch (Exception e) {
            // Any other exception, for example from the recorder setters, ends the click with only
            // a stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public void updateMaxDuration(int maxDuration) {
        // Converts seconds to milliseconds (30 becomes 30000). It affects the next recording's
        // setMaxDuration and the seek bar maximum only if create() runs afterwards.
        MAX_DURATION = maxDuration * 1000;
    }

    private boolean focusGranted() {
        // Asks for permanent focus on the music stream; a delayed grant is treated the same as a
        // failure.
        int requestResult = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        synchronized (mFocusLock) {
            switch(requestResult) {
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    return false;
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    return true;
                case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                    return false;
            }
        }

        return false;
    }

    private void abandonFocus() {
        // Releases focus held for this listener; called on each path that frees or resets the
        // recorder after a focus request.
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * On seekbar update listener
     *
     * @param progress progress
     */
    @Override
    public void onSeekbarChanged(int progress) {
        if (mIsPlaying && null != mPlayer) {
            // Seek bar progress is in seconds, so 4 becomes a seek to 4000 ms; progress changes
            // are ignored unless a file is playing.
            mPlayer.seekTo(progress * 1000);
        }
    }

    /**
     * On save button click listener
     *
     * @param greetingType The type of the greeting.
     * @param lineId       The lineId for the greeting.
     */
    @Override
    public void onSaveClicked(String greetingType, String lineId) {
        FileLogUtils.d(TAG, "onSaveClicked() greetingType=" + greetingType + ", lineId=" +lineId );
        if (mIsRecording) {
            // Saving is refused while recording, because the file is still being written.
            onError(R.string.greeting_toast_save_stop_recording);
        } else {
            mKeepRecording = true;
            if (null != mView) {
                mView.onRecordingSaved();

                if (null != mRecordingFile) {
                    //create object of specific greeting received from user
                    String fileName = mRecordingFile.getName();
                    // Drops the extension, so "My_greeting.amr" becomes the title "My_greeting";
                    // spaces were already turned into underscores by setRecordingFile.
                    if(fileName.contains(".")) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    Greeting greeting = new Greeting();
                    greeting.setTitle(fileName);
                    greeting.setType(greetingType);
                    greeting.setDate(System.currentTimeMillis());
                    greeting.setDuration(FileUtils.getAudioFileDuration(mRecordingFile));
                    greeting.setFile(mRecordingFile);
                    greeting.setLineId(lineId);

                    // Inserts with the flag false, where uploadGreeting passes true;
                    // onInsertSuccess tells the two apart by whether the returned resource URL is
                    // empty.
                    mRepository.insertGreeting(mView.getContext(), greeting, false, this);
                }
            }
        }
    }

    /**
     * On stop button click listener
     */
    @Override
    public void onStopClicked() {
        FileLogUtils.d(TAG, "onStopClicked()");
        if (null != mRecorder) {
            cancelUpdateDuration();
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after start; catching it still lets reset() run
                // below.
                mRecorder.stop();
            } catch (RuntimeException e) {
                FileLogUtils.d(TAG, "onStopClicked(): e.getLocalizedMessage(): " + e);
            }
            // Reset, not release, keeps the recorder object for the next onRecordClicked().
            mRecorder.reset();
            abandonFocus();
            FileLogUtils.d(TAG, "onStopClicked(): Recording stopped");
        }

        // Recording state and view are updated even when no recorder exists, so the controls
        // always return to idle.
        mIsRecording = false;
        if (null != mView) {
            mView.onRecordingStopped();
        }
        if (null != mView) {
            mView.hideStop();
        }
    }

    public void cancelRecording() {
        FileLogUtils.d(TAG, "cancelRecording()");
        if (null != mRecorder) {
            cancelUpdateDuration();
            // Unlike onStopClicked, stop() here is not wrapped, so a RuntimeException from it
            // propagates to the caller.
            mRecorder.stop();
            mRecorder.reset();
        }

        mIsRecording = false;
        if (null != mView) {
            mView.onRecordingCancelled();
        }

        // Delete file
        if (null != mRecordingFile && mRecordingFile.exists()) {
            // mRecordingFile is cleared only when the delete succeeds, leaving a file that could
            // not be deleted for destroy() to try again.
            if (mRecordingFile.delete()) {
                mRecordingFile = null;
            }
        }
    }

    /**
     * On click listener for play button
     *
     * @param position position of item clicked
     * @param greeting greeting to play
     */
    @Override
    public void onPlayClicked(int position, Greeting greeting) {
        // Resume path: playback continues in the paused player no matter which position was
        // clicked.
        if (isPause) {
            mPlayer.start();
            isPause = false;
            scheduleUpdateDuration();
        } else {
            // Row 0 has no file to play. The configured or built-in message is shown and row 0's
            // play icon is reset.
            if (position == 0) {
                String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM01");
                message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_alert_play_default) : message;
                onError(message);
                if (null != mView) {
                    mView.updatePlayStatus(0, false);
                }
                return;
            }

            if (null != mPlayer) {
                boolean stopped = false;
                if (null != mPlayingFile && mIsPlaying) {
                    //stop the previous playback
                    FileLogUtils.d(TAG, "onPlayClicked(): Stopping player, pos: " + position + ", playedPos: " + mPlayingFile.getPosition());
                    // Rows sit one after the player's stored position, so the clicked row is the
                    // playing one when getPosition() + 1 == position. For example, with stored
                    // position 2, a click on row 3 only stops playback (a toggle), while a click
                    // on row 5 stops it and starts the new file.
                    stopped = (mPlayingFile.getPosition() + 1) == position;

                    stopPlayingFile(mPlayingFile.getPosition()+1);
                }

                //set the playing file
                mPlayingFile = greeting;

                if (!stopped) {
                    //start the new playback
                    FileLogUtils.d(TAG, "onPlayClicked(): Starting player, pos: " + position);

                    try {
                        AudioAttributes attr = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build();

                        // reset() returns the player to idle, the only state that accepts
                        // setDataSource after an earlier stop or completion.
                        mPlayer.reset();
                        mPlayer.setLooping(false);
                        mPlayer.setAudioAttributes(attr);
                        if (null != mPlayingFile) {
                            mPlayer.setDataSource(mPlayingFile.getFile().getAbsolutePath());
                        }

                        mPlayer.setOnCompletionListener(this);
                        // Synchronous prepare; a missing or unreadable file throws here and falls
                        // into the catch below.
                        mPlayer.prepare();
                        mPlayer.start();
                        mIsPlaying = true;

                        // Start updating the duration of the playback
                        scheduleUpdateDuration();

                        if (null != mView) {
                            mView.onPlayingStarted();
                        }
                        // Call monitoring starts only once playback is actually running.
                        telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);

                    } catch (Exception e) {
                        // On failure the row's play icon and the view are reset and a "no file"
                        // error is shown.
                        FileLogUtils.d(TAG, "onPlayClicked(): e.getLocalizedMessage(): " + e);
                        if (null != mView) {
                            mView.updatePlayStatus(position, false);
                            mView.onPlayingStopped();
                        }
                        onError(R.string.voicemail_error_no_file);
                    }
                }
            }
        }
    }

    /**
     * On assign button click listener
     */
    @Override
    public void onAssignClicked(int position) {
        // Position 0 has no greeting details to open. Row n shows the greeting at cursor position
        // n - 1, as in onPlayClicked().
        if (0 == position) {
            return;
        }
        if (null != mNavigator) {
            mNavigator.navigateToGreetingDetails(mItems.get(position - 1).getId());
        }
    }

    /**
     * On delete button click listener
     */
    @Override
    public void onDeleteClicked(Greeting greeting) {
        // Stops any playback first, passing row 0 to the view.
        stopPlayingFile(0);
        if (null != greeting) {
            long id = greeting.getId();
            String resourceURL = greeting.getResourceURL();
            String lineId = greeting.getLineId();

            // The flag is true only when the resource URL contains "wsg"; a URL with "wrg", an
            // empty URL or any other URL leaves it false.
            boolean isOriginalGreeting = false;
            if(!TextUtils.isEmpty(resourceURL)) {
                if (resourceURL.contains("wsg")) {
                    isOriginalGreeting = true;
                } else if (resourceURL.contains("wrg")) {
                    isOriginalGreeting = false;
                }
            }

            // Results arrive in onDeleteSuccess or onDeleteFailed; the local audio file below is
            // deleted immediately, without waiting for that result.
            mRepository.deleteGreeting(mView.getContext(), String.valueOf(id), isOriginalGreeting, lineId, this);

            //Delete audio file
            File file = greeting.getFile();
            if (null != file && file.exists()) {
                boolean deleted = file.delete();
                FileLogUtils.d(TAG, "onDeleteClicked(): File " + file.getName() + " " + (deleted ? " deleted" : " not deleted"));
            } else {
                FileLogUtils.d(TAG, "onDeleteClicked(): File does not exist" + (null != file ? (": " + file.getAbsolutePath()) : ""));
            }
        }
    }

    /**
     * On info listener implementation for MediaRecorder
     *
     * @param mr    the recorder
     * @param what  what
     * @param extra extra
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        //If max duration reached, update the UI accordingly and stop recording
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Only the max-duration event is handled; other recorder info codes are ignored.
            FileLogUtils.d(TAG, "onInfo(): Max recording duration reached");
            onStopClicked();
        }
    }

    /**
     * OnCompletionListener for MediaPlayer
     *
     * @param mp mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        FileLogUtils.d(TAG, "onCompletion(): Playback completed");
        if (null != mPlayingFile) {
            // Completion goes through stopPlayingFile, so state, duration ticks and call listener
            // are reset exactly as for a manual stop.
            stopPlayingFile(mPlayingFile.getPosition());
        }
    }

    /**
     * Provides the folder to save voicemail greetings
     *
     * @return the parent folder
     */
    private File getRecordingFolder() {
        return FileUtils.getVoicemailGreetingsInternalFolder();
    }

    /**
     * Checks & provides the file, for saving the audio
     *
     * @param fileName fileName
     */
    private boolean setRecordingFile(String fileName) {
        FileLogUtils.d(TAG, "setRecordingFile() fileName=" + fileName);
        if (!TextUtils.isEmpty(fileName)) {
            // Spaces become underscores and ".amr" is appended, so "My greeting" maps to
            // "My_greeting.amr" in the greetings folder.
            mRecordingFile = new File(getRecordingFolder(), fileName.replace(" ", "_") + ".amr");
            // Only a name whose file does not exist yet is accepted, so an existing greeting is
            // never recorded over.
            if (!mRecordingFile.exists()) {
                return true;
            }

            //let the user know, that the file already exists
            if (null != mView) {
                mView.showToastMessage(mView.getContext().getString(R.string.greeting_toast_file_exists));
                mView.setRecordingState(false);
                // The field is cleared only when a view exists to show the message.
                mRecordingFile = null;
            }
            return false;
        }

        //let the user know, that file name is not set
        if (null != mView) {
            mView.showToastMessage(mView.getContext().getString(R.string.greeting_toast_file_set_name));
            mView.setRecordingState(false);
            mRecordingFile = null;
        }
        return false;
    }

    /**
     * Stop playing any greeting (if playing)
     *
     * @param position    position
     */
    @Override
    public void stopPlayingFile(int position) {
        // Does nothing unless playing; a paused player still counts as playing, because
        // pausePlaying leaves mIsPlaying true.
        if (null != mPlayer && mIsPlaying) {
            cancelUpdateDuration();
            // stop() leaves the player stopped, not released; onPlayClicked resets it before
            // reuse.
            mPlayer.stop();
            mIsPlaying = false;

            if (null != mView) {
                mView.updatePlayStatus(position, false);
            }
            if (null != mView) {
                mView.onPlayingStopped();
            }

            if (telemamanger != null && mCallListener != null) {
                telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
            }
            // Clearing the pause flag makes the next play click load a file instead of resuming.
            isPause = false;
        }
    }

    @Override
    public void pausePlaying() {
        if (null != mPlayer && mIsPlaying) {
            cancelUpdateDuration();
            // mIsPlaying stays true while paused, so seeking and stopPlayingFile keep working on
            // the paused player.
            mPlayer.pause();
            isPause = true;
        }
    }

    @Override
    public boolean isPlayingPaused() {
        return isPause;
    }

    @Override
    public void forceStopPlayingFile() {
        // Does nothing if nothing has been played yet.
        if (mPlayingFile != null) {
            stopPlayingFile(mPlayingFile.getPosition());
        }
    }

    @Override
    public boolean isFilePlaying() {
        return mIsPlaying;
    }

    private void scheduleUpdateDuration() {
        // Posts a single tick one second ahead; the runnable reposts itself after each run.
        mHandler.postDelayed(mUpdateDurationRunnable, 1000L);
    }

    private void cancelUpdateDuration() {
        // Removes pending ticks, then pushes one last update so the view shows the final duration.
        mHandler.removeCallbacks(mUpdateDurationRunnable);
        if (null != mView) {
            mView.updateDuration();
        }
    }

    /**
     * Implemented method of {@link GreetingsDataSource.DataObserverCallback}
     * Callback notifying observer that data has been changed
     */
    @Override
    public void notifyDataSetChanged() {
        FileLogUtils.d(TAG, "notifyDataSetChanged()");
        // Reloads the list after a repository change; the checks cover the time after destroy()
        // cleared the repository.
        if (null != mView && null != mRepository) {
            mRepository.getAllGreetings(mView.getContext(), this);
        }
    }

    /**
     * Implemented method of {@link GreetingsDataSource.LoadGreetingsCallback}
     */
    @Override
    public void onGreetingsLoaded(List<Greeting> greetings) {
        // The list is replaced, not merged, so onAssignClicked always indexes the latest load.
        mItems = greetings;
    }

    @Override
    public void onDataNotAvailable() {
        mItems = new ArrayList<>();
    }

    /**
     * Implemented method of {@link GreetingsDataSource.DeleteCallback}
     * Callback to be notified, once request processed successfully
     *
     * @param count      The number of records deleted.
     * @param deleteType The data type.
     */
    @Override
    public void onDeleteSuccess(GreetingsDataSource.DataType deleteType, int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): Deleted " + count + " entries from DB");
        // With an upload pending (set by deleteAndUploadGreeting), this delete was only the first
        // step and the upload starts now; otherwise the delete is complete and the view is told.
        toBeDeleate = null;
        if(toBeUploaded != null ) {
            //after delete successs upload from here
            uploadGreeting(toBeUploaded);
        } else {
            if (null != mView) {
                mView.greetingDeleted();
            }
            Toast.makeText(UCCMainApp.getInstance(), "Greeting deleted successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented method of {@link GreetingsDataSource.DeleteCallback}
     * Callback to be notified, once request processed with error
     *
     * @param deleteType The data type.
     */
    @Override
    public void onDeleteFailed(GreetingsDataSource.DataType deleteType) {
        FileLogUtils.d(TAG, "onDeleteFailed()");
        toBeDeleate = null;
        // Clearing toBeUploaded cancels the upload that was waiting on this delete.
        toBeUploaded = null;
        String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM02");
        message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_delete_failed) : message;
        onError(message);
    }

    /**
     * Callback to be notified, once request processed successfully.
     *
     * @param insertType The data type.
     * @param resourceUrl The URL of the resource.
     * @param greeting    The greeting to be inserted.
     */
    @Override
    public void onInsertSuccess(GreetingsDataSource.DataType insertType, String resourceUrl, Greeting greeting) {
        FileLogUtils.d(TAG, "onInsertSuccess(): URI: " + resourceUrl);

        // A non-empty URL means a server upload finished. The pending greeting takes that URL and
        // goes on to activation, which now skips the upload branch in activateGreeting. An empty
        // URL means a local save from onSaveClicked.
        if (!TextUtils.isEmpty(resourceUrl)) {
            onInfo(R.string.greeting_toast_uploaded);
            if (toBeUploaded != null) {
                toBeUploaded.setResourceURL(resourceUrl);
                activateGreeting(toBeUploaded);
                toBeUploaded = null;
            }
        } else {
            onInfo(R.string.greeting_toast_inserted);
            if (null != mView) {
                mView.greetingSaved(greeting);
            }
            toBeUploaded = null;
        }
    }

    /**
     * Callback to be notified, once request processed with error
     *
     * @param insertType The data type.
     */
    @Override
    public void onInsertFailed(GreetingsDataSource.DataType insertType, boolean isUploadAndActivate) {
        FileLogUtils.d(TAG, "onInsertFailed()");

        // The failed insert ends any upload-then-activate chain.
        toBeUploaded = null;

        String message;
        // The message reflects which request failed: a plain insert or an upload meant to lead to
        // activation.
        if (!isUploadAndActivate) {
            message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM04");
            message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_insert_failed) : message;
        } else {
            message = DeviceConfigData.getInstance().getToastMessageBodyText("CDVM06");
            message = TextUtils.isEmpty(message) ? mActivity.getString(R.string.greeting_toast_activate_failed) : message;
        }
        onError(message);
    }

    @Override
    public void onChangeStatusSuccess(GreetingsDataSource.DataType dataType, boolean isActivated, String objectId) {
        FileLogUtils.d(TAG, "onChangeStatusSuccess() isActivated:" + isActivated + " objectId:" + objectId);

        // isActivated false means a deactivation finished, which is either a switch back to the
        // default greeting or the first half of switching greetings.
        if (isActivated) {
            Toast.makeText(mView.getContext(), R.string.greeting_activated, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mView.getContext(), R.string.default_greeting_activated, Toast.LENGTH_SHORT).show();
            if (null != mView) {
                mView.setSelectedGreeting();
            }
        }

        toBeUploaded = null;

        // After a deactivation, a greeting stored by deActivateGreeting is activated now and the
        // pending field is cleared.
        if (!isActivated && toBeActive != null) {
            //start activation after de-activation is done
            activateGreeting(toBeActive);
            toBeActive = null;
        } else {
            if (isActivated) {
                if (null != mView) {
                    mView.setSelectedGreeting();
                }
            }
        }
    }

    @Override
    public void onChangeStatusFailed(GreetingsDataSource.DataType dataType, boolean isActivate, String objectId) {
        FileLogUtils.d(TAG, "onChangeStatusFailed() objectId:" + objectId);
        // Only the pending upload is cleared; no message is shown.
        toBeUploaded = null;
    }

    /**
     * Upload greeting to the server
     *
     * @param greeting    greeting object
     */
    @Override
    public void uploadGreeting(Greeting greeting) {
        if (null != mView && null != mRepository) {
            // Uploads with the flag true; onInsertSuccess receives the server resource URL.
            mRepository.insertGreeting(mView.getContext(), greeting, true, this);
        }
    }

    @Override
    public void deleteAndUploadGreeting(Greeting toBeDeleate, Greeting toBeUpload) {
        // Both pending greetings are stored before any request, so the delete callbacks can see
        // the upload that must follow.
        this.toBeDeleate = toBeDeleate;
        this.toBeUploaded = toBeUpload;

        //start voicemail greeting delete process and after success start upload
        if (toBeDeleate != null) {
            greetingDeleteFromServer(toBeDeleate);
            //delete success will start upload
        } else {
            //directly go for upload
            uploadGreeting(toBeUpload);
        }
    }

    /**
     * Delete greeting from the server only
     */
    private void greetingDeleteFromServer(Greeting greeting) {
        // Stops playback, then deletes only on the server, leaving the local audio file in place,
        // unlike onDeleteClicked.
        stopPlayingFile(0);
        if (null != greeting) {
            long id = greeting.getId();
            String resourceURL = greeting.getResourceURL();
            String lineId = greeting.getLineId();

            boolean isOriginalGreeting = false;
            if(!TextUtils.isEmpty(resourceURL)) {
                if (resourceURL.contains("wsg")) {
                    isOriginalGreeting = true;
                } else if (resourceURL.contains("wrg")) {
                    isOriginalGreeting = false;
                }
            }

            mRepository.deleteGreetingAtServerOnly(mView.getContext(), String.valueOf(id), isOriginalGreeting, lineId, this);
        }
    }

    @Override
    public void activateGreeting(Greeting toBeActive) {
        // Looks in local data for the greeting currently active on the same line as the one to
        // activate.
        Greeting activeGreeting = GreetingsLocalDataSource.getInstance().getActiveGreeting(mActivity, toBeActive.getLineId());

        // An active greeting on that line is deactivated first; onChangeStatusSuccess then
        // activates the new one.
        if (activeGreeting != null && activeGreeting.isActive()) {
            //de-activate active greeting first and then start activation of new greeting
            deActivateGreeting(activeGreeting, toBeActive);
        } else {
            //No active greeting exists for this line, activate for this line
            if(toBeActive != null && TextUtils.isEmpty(toBeActive.getResourceURL())) {
                //upload greeting first
                toBeUploaded = toBeActive;
                // A greeting with no resource URL must be uploaded first; onInsertSuccess then
                // sets the URL and calls activateGreeting again.
                uploadGreeting(toBeActive);

            } else {
                //activate at server
                mRepository.activateGreeting(mView.getContext(), String.valueOf(toBeActive.getId()), true, toBeActive.getLineId(), this);
            }
        }
    }

    @Override
    public void deActivateGreeting(Greeting toBeDeActive, Greeting toBeActive) {
        // Stored so onChangeStatusSuccess can activate it once the deactivation succeeds.
        this.toBeActive = toBeActive;
        mRepository.deActivateGreeting(mView.getContext(), String.valueOf(toBeDeActive.getId()), true, toBeDeActive.getLineId(), this);
    }

    /**
     * Focus changes are ignored, so recording and playback are not paused when another app takes
     * audio focus.
     */
    @Override
    public void onAudioFocusChange(int i) {

    }
}
