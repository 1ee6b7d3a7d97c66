/*
 * Records a voicemail greeting from the microphone into an AMR file with MediaRecorder and plays
 * local or downloaded greetings with MediaPlayer. Audio routing, focus and broadcast receivers go
 * through a MediaViewModel that is looked up when the view is attached. The host calls
 * setMediaCallBack first, which sets the greeting type and the recording limit. Tapping record
 * only asks the host for permission, and recording begins when the host calls onRecordClicked.
 * Saving stops the recorder, hands a Greeting to the callback and loads the file for playback.
 * During playback a MediaObserver thread sends ticks every 200 ms to the shared static UIHandler,
 * which moves the seek bar; mediaPlayer, isPlayerPaused and mIsRecording together decide what each
 * button does.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import com.google.android.material.snackbar.Snackbar
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.RecordGreetingLayoutBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BluetoothManager
import com.norlerel.digits.digits3x.system.HeadsetReceiver
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaViewModel
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.Greeting
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class RecordGreeting @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet?
): RelativeLayout(context, attrs), AudioManager.OnAudioFocusChangeListener, MediaRecorder.OnInfoListener {
    /**
     * Tells a paused player apart from an idle one, because MediaPlayer.isPlaying is false in both
     * states. pauseAudio sets it to true, and playAudio and stopPlayer clear it.
     */
    var isPlayerPaused = false
    lateinit var binding: RecordGreetingLayoutBinding
    private var mAudioTime: TextView? = null
    private var mAudioSeekBar: SeekBar? = null
    private var mPlayButton: ImageView? = null
    private var mMuteButton: ImageButton? = null
    private var mHandler: Handler? = null
    /**
     * Length of the loaded audio in milliseconds, as read by getAudioLength. It becomes the seek
     * bar maximum during playback.
     */
    var duration:Long = 0
    /**
     * The file that playAudioRecording opens. setFile assigns it, even when setFile postpones the
     * reload.
     */
    var filePath: String? = null

    /**
     * Compared with GreetingsViewModel.PERSONAL_GREETING to choose the recording limit and the
     * header strings. It stays empty until setMediaCallBack runs.
     */
    private var greetingType: String = ""

    /**
     * Recording progress in seconds
     */
    var mProgress = 0

    /**
     * Toggled by the mute button. When passed as true to updateSpeakerButton, audio goes to
     * bluetooth, earpiece or wired headset; when false, it goes to the speaker.
     */
    var muted = false
    /**
     * A new player is built for each fresh playback. It is set to null on completion, on a failed
     * prepare, or when stopPlayer stops a playing player, so null means there is no playback
     * session.
     */
    internal var mediaPlayer: MediaPlayer? = null

    /**
     * Target AMR file for the current recording. It stays set after saving, so the play button can
     * replay it.
     */
    private var mRecordingFile: File? = null
    private var mRecorder: MediaRecorder? = null

    /**
     * True from a successful recorder start until onStopClicked, and it stays true while the
     * recorder is paused.
     */
    private var mIsRecording = false
    /**
     * Recorder limit in milliseconds, written by setRecorderTime. It is 0 until that method first
     * runs.
     */
    private var MAX_DURATION : Int = 0
    /**
     * Limits in seconds. They are used directly as the seek bar maximum while recording and
     * multiplied by 1000 for the recorder, so 180 becomes 180000 ms.
     */
    private val PERSONAL_MAX_DURATION = 180
    private val RECORD_MAX_DURATION = 10

    /**
     * Stream passed with the transient focus request in playVoiceMail.
     */
    private var PLAYBACK_STREAM = AudioManager.STREAM_VOICE_CALL

    /**
     * Identifier passed to mPlayCallback.play when playback begins.
     */
    var id: Long = 1
    var mPlayCallback: MediaPlayerCallBack? = null
    private val defaultAudioTime = "0:00"
    /**
     * Makes abandonFocus unregister the bluetooth receiver only while it is registered.
     * Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private var receiverRegistered = false

    val mContext = context
    /**
     * Resolved asynchronously in onAttachedToWindow. Until then, and if no store owner is found,
     * every viewModel?. call does nothing.
     */
    internal var viewModel: MediaViewModel? = null
    /**
     * Holds the download state checked before playback. It is replaced on every setFile call that
     * is not postponed.
     */
    private var remoteGreeting: Greeting? = null

    companion object {
        private const val TAG = "RecordGreeting"
        /**
         * Static, so every instance shares it. Each playAudioRecording call replaces it, and
         * MediaObserver threads post to whichever handler is current.
         */
        var UIHandler: Handler? = null
        /**
         * Matches the msg.what == 0 check in initUIHandler.
         */
        private const val UPDATE_TIME = 0
        internal var mFocusGranted = false
        /**
         * Static single observer. The prepared listener stops the old one before it starts a
         * replacement.
         */
        private var mediaObserver: MediaObserver? = null
    }

    private val mFocusLock = Any()

    /**
     * Builds the view and wires its listeners during construction, before the view is attached or
     * has a viewModel.
     */
    init {
        init()
    }

    /**
     * Inflates the binding into this layout, caches the player views, creates a main-looper
     * handler for the one-second recording tick, and installs the click listeners. The record
     * button does not start recording; it asks the callback for audio permission, and recording
     * starts only when onRecordClicked is called.
     */
    private fun init() {
        binding = RecordGreetingLayoutBinding.inflate(context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
        mAudioSeekBar = binding.messageItemAudioFileProgressBar
        mAudioTime = binding.messageItemPlayerTime
        mPlayButton = binding.messageItemPlayButton
        mMuteButton = binding.messageItemMuteButton
        mAudioSeekBar?.setProgress(0)
        mHandler = Handler(Looper.getMainLooper())

        mMuteButton?.setImageResource(R.drawable.ic_speaker_icon)

        binding.recordGreeting.setOnClickListener {
            mPlayCallback?.requestAudioPermission()
            // Moves accessibility focus to the pause control, which enableRecordView(false) shows
            // once recording starts.
            binding.recordPause.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        binding.saveGreeting.setOnClickListener { onSaveClicked() }

        // Seek bar touches are consumed until playback enables them in handlePlayButtonClicked.
        disableSeekBar(true)
        binding.recordPause.setOnClickListener {
            pauseRecorder()
            // After pausing, the label shows the new greeting rather than the current one.
            binding.greetingType.text = context?.getString(R.string.new_greeting)
            binding.recordGreeting.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        mPlayButton?.setOnClickListener {
            // Passes true only when a player is actively running. In that case
            // handlePlayButtonClicked skips the download checks and playVoiceMail pauses the
            // player.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying && !isPlayerPaused) {
                handlePlayButtonClicked(true)
            } else {
                handlePlayButtonClicked(false)
            }

        }

        mMuteButton?.setOnClickListener {
            // Flips the routing preference and pushes it to the view model before updating the
            // icon.
            muted = !muted
            viewModel?.isSpeakerMuted(muted)
            updateSpeakerButton(muted)
        }
    }

    /**
     * Needs a view-tree lifecycle owner. If there is none, the method returns without a viewModel,
     * which leaves routing, focus and receivers as no-ops.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        AppLog.d(TAG, "onAttachedToWindow()")

        val lifecycleOwner = findViewTreeLifecycleOwner()
        if(lifecycleOwner == null) {
            AppLog.e(TAG, "onAttachedToWindow() lifecycleOwner is null")
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            // Waits until the lifecycle is at least CREATED, then gets the shared MediaViewModel
            // from the view-tree store owner and initializes its audio manager with the current
            // muted value.
            lifecycleOwner.lifecycle.withCreated {
                viewModel = this@RecordGreeting.findViewTreeViewModelStoreOwner()?.let {
                    ViewModelProvider(it).get(MediaViewModel::class.java)
                }

                if(viewModel != null) {
                    viewModel?.initAudioManager()
                    viewModel?.isSpeakerMuted(muted)
                } else {
                    AppLog.e(TAG, "onAttachedToWindow() viewModel is null")
                }

                // When focus is lost, either for good or briefly, a running player is stopped and
                // the timer reset. Ducking and gain are only logged.
                viewModel?.getAudioManagerState()?.observe(lifecycleOwner) { state ->
                    when(state) {
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            AppLog.i(TAG, "audio focus Gain")
                        }
                        AudioManager.AUDIOFOCUS_LOSS,
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            AppLog.d(TAG, "  audio focus loss")
                            mFocusGranted = false
                            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                                stopPlayer()
                                resetProgress()
                            }
                        }
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                            AppLog.i(TAG, "audio focus LOSS_TRANSIENT_CAN_DUCK")
                        }
                    }
                }

                // Bluetooth routing changes only update the icon; they do not reroute audio.
                viewModel?.bluetoothState()?.observe(lifecycleOwner) { type ->
                        updateSpeakerIcon(type)
                }
            }
        }
    }

    /**
     * The download checks run unless a recording is in progress and this is not a pause. In that
     * case, for example when the recorder is paused and the user taps play, the partial recording
     * file is loaded instead. A null remoteGreeting fails both state comparisons, so local files
     * go straight to playback.
     */
    private fun handlePlayButtonClicked(pauseClicked: Boolean) {
        AppLog.d(TAG, "handlePlayButtonClicked ${isPlaying()} file download state ${remoteGreeting?.audioPayloadState}")
        if (!mIsRecording || pauseClicked) {
            // NEW or FAILED downloads are handed back to the host to retry, and nothing plays.
            if (remoteGreeting?.audioPayloadState == AudioPayloadState.NEW ||
                remoteGreeting?.audioPayloadState == AudioPayloadState.FAILED
            ) {
                AppLog.d(
                    TAG,
                    "handlePlayButtonClicked retry file download state ${remoteGreeting?.audioPayloadState}"
                )
                mPlayCallback?.retryDownload(remoteGreeting)
                return
            }
            // While the download is running, a long Snackbar is shown on the root view and
            // playback is skipped.
            if (remoteGreeting?.audioPayloadState == AudioPayloadState.IN_PROGRESS) {
                AppLog.d(
                    TAG,
                    "handlePlayButtonClicked inProgress file download state ${remoteGreeting?.audioPayloadState}"
                )
                mPlayButton?.rootView?.let {
                    Snackbar.make(
                        it,
                        R.string.vm_download_progress,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                return
            }
        } else {
            setFile(mRecordingFile?.absolutePath, false)
        }

        // playVoiceMail decides whether to pause, resume or start a new player.
        playVoiceMail()
        // A connected bluetooth headset forces muted to true, so updateSpeakerButton routes to
        // bluetooth rather than the speaker.
        if(viewModel?.isBluetoothHeadsetConnected() == true ) {
            muted = true
        }
        updateSpeakerButton(muted)

        // The host is told about playback only if a player exists; a failed prepare leaves it
        // null.
        if (mediaPlayer != null) {
            mPlayCallback?.play(id)
        }
        disableSeekBar(false)
    }

    /**
     * Each call requests transient focus on the voice-call stream, switches to
     * MODE_IN_COMMUNICATION, also asks for STREAM_MUSIC focus, and registers the headset and
     * bluetooth receivers. Only after that does it choose an action: pause a running player,
     * resume a paused one, or otherwise prepare a new player and seek listener.
     */
    private fun playVoiceMail() {
        AppLog.d(TAG, "mediaPlayer: $mediaPlayer ispaused $isPlayerPaused ")
        viewModel?.setAudioManagerFocus(PLAYBACK_STREAM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        viewModel?.setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)
        focusGranted()
        registerHeadsetCallBack()

        // The bluetooth profile is set up only when it is not active and the bluetooth permission
        // is granted.
        if(!BluetoothManager.isBluetoothProfileActive()) {
            if(Utils.isBluetoothGranted(context)) {
                BluetoothManager.initializeBluetoothProfile(BaseApplication.applicationContext)
            }
        }
        registerLocalBluetoothReciever()

        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying && !isPlayerPaused) {
                pauseAudio()
                AppLog.d(TAG, "media player is playing. $isPlayerPaused")
                return
            } else if (isPlayerPaused) {
                playAudio()
                AppLog.d(TAG, " media player is paused. $isPlayerPaused")
                return
            }
        }
        playAudioRecording()
        AppLog.d(TAG,  "setOnSeekBarChangeListener() " + mediaPlayer)
        registerSeekBar()
    }

    /**
     * Listens for the two bluetooth action strings with the view model's receiver on the
     * application. The flag lets abandonFocus unregister it later.
     */
    private fun registerLocalBluetoothReciever() {
        val filter = IntentFilter()
        filter.addAction("BluetoothService.ActionDeviceConnectionChanged")
        filter.addAction("BluetoothService.ActionScoAudioConnectionChanged")
        BaseApplication.getInstance().registerReceiver(viewModel?.getBroadcastReceiver(), filter)
        receiverRegistered = true;
    }

    /**
     * The singleton headset receiver is registered only when it has no callback.
     */
    private fun registerHeadsetCallBack() {
        val mHeadSetReceiver = HeadsetReceiver.instance

        if(mHeadSetReceiver.callback == null) {
            mHeadSetReceiver.register(BaseApplication.applicationContext)
        }
    }

    /**
     * A user drag seeks only while the player is running or paused. Any progress change while the
     * player exists but is idle puts the bar and timer back to zero.
     */
    private fun registerSeekBar() {
        mAudioSeekBar?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (mediaPlayer != null) {
                        if (fromUser && (mediaPlayer!!.isPlaying || isPlayerPaused)) {
                            mediaPlayer!!.seekTo(progress)
                        }
                        if (!mediaPlayer!!.isPlaying && !isPlayerPaused) {
                            resetProgress()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    /**
     * Does nothing when filePath is null or empty. On success, the prepared listener sets up the
     * UI and starts playback. On any of the four caught exceptions, the player reference is
     * cleared and the audio mode returns to normal. initUIHandler still runs either way.
     */
    private fun playAudioRecording() {
        if (!filePath.isNullOrEmpty()) {
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            // The player's output is set to the voice-call stream, the same stream as the
            // transient focus request.
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            try {
                mediaPlayer?.setDataSource(filePath)
                mediaPlayer?.setOnPreparedListener(mediaPreparedListener)
                mediaPlayer?.setOnCompletionListener(onMediaCompletionListener)
                mediaPlayer?.prepare()
            } catch (e: IllegalArgumentException) {
                mediaPlayer = null
                AppLog.d(TAG, "errorMessage IllegalArgumentException " + e.message)
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            } catch (e: SecurityException) {
                mediaPlayer = null
                AppLog.d(TAG, "errorMessage SecurityException " + e.message)
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
                AppLog.d(TAG, "errorMessage IllegalStateException " + e.message)
            } catch (e: IOException) {
                mediaPlayer = null
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
                AppLog.d(TAG, "errorMessage IOException " + e.message)
            }
            initUIHandler()
        }
    }




    /**
     * Replaces the shared static handler. Each tick from MediaObserver copies the player position
     * in milliseconds to the seek bar, whose maximum is the duration in milliseconds, and to the
     * time label and its spoken description. Ticks are ignored when no player is running.
     */
    private fun initUIHandler() {
        UIHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 0) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mAudioSeekBar?.progress = mediaPlayer!!.currentPosition
                            mAudioTime?.text = DateUtils.formatTime(
                                mediaPlayer!!.currentPosition.toLong()
                            )
                            mAudioTime?.let {
                                ViewUtils.setAccessibilityText(it,
                                    Utils.getCallDurationDescription(mAudioTime?.text).toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the timer and sets the bar maximum to duration in milliseconds. It then replaces the
     * shared observer thread so only one thread keeps ticking, and starts the prepared player,
     * which is passed in as it.
     */
    private var mediaPreparedListener = MediaPlayer.OnPreparedListener {
        resetProgress()
        mAudioSeekBar?.max = duration.toInt()
        mPlayButton?.setImageResource(R.drawable.ic_pause_circle)
        mPlayButton?.contentDescription = mContext?.getString(R.string.voicemail_menu_pause)
        binding.playStatus.text = context?.getString(R.string.greeting_playing)
        mAudioTime?.text = DateUtils.formatTime(duration)
        mediaObserver?.stop()
        mediaObserver = null
        mediaObserver = MediaObserver()
        Thread(mediaObserver).start()
        it.start()
    }

    /**
     * Puts the controls back to their idle state, then releases and clears the player before
     * calling stopPlayer. Because mediaPlayer is null by then, stopPlayer skips its teardown
     * block, but it still notifies completed, releases focus and receivers, and may reload a
     * postponed file. updateSpeakerButton(false) routes back to the speaker.
     */
    private var onMediaCompletionListener = MediaPlayer.OnCompletionListener {
        AppLog.d(TAG, "completion ")
        viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
        mPlayButton?.setImageResource(R.drawable.ic_play_circle)
        mPlayButton?.contentDescription = context?.getString(R.string.voicemail_menu_play)
        binding.playStatus.text = context?.getString(R.string.greeting_stopped)
        mAudioSeekBar?.progress = 0
        mAudioTime?.text = defaultAudioTime
        mAudioTime?.let {
            ViewUtils.setAccessibilityText(it, Utils.getCallDurationDescription(defaultAudioTime).toString())
        }
        mediaObserver?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        updateSpeakerButton(false)
        stopPlayer()
    }

    /**
     * Pausing also gives up focus and unregisters both receivers through abandonFocus. This is why
     * playVoiceMail registers them again on every tap.
     */
    private fun pauseAudio() {
        if (mediaPlayer != null) {
            // isPlayerPaused is set only when a player exists, so a later tap resumes that same
            // player.
            isPlayerPaused = true
            mediaPlayer?.pause()
        }
        mediaObserver?.stop()
        Thread(mediaObserver).interrupt()
        mPlayCallback?.setPaused(true)
        viewModel?.setAudioManagerMode( AudioManager.MODE_NORMAL)
        abandonFocus()
        mPlayButton?.setImageResource(R.drawable.ic_play_circle)
        mPlayButton?.contentDescription = context.getString(R.string.voicemail_menu_play)
        binding.playStatus.text = context?.getString(R.string.greeting_stopped)
    }

    /**
     * Resumes the existing player and starts a fresh observer, because pauseAudio stopped the
     * previous one. Focus is requested again only when the static flag says it was lost.
     */
    private fun playAudio() {
        if (mediaPlayer != null) {
            mPlayCallback?.setPaused(false)
        }
        if (!mFocusGranted) {
            mFocusGranted = focusGranted()
        }
        isPlayerPaused = false
        mediaPlayer?.start()
        mPlayButton?.setImageResource(R.drawable.ic_pause_circle)
        mPlayButton?.contentDescription = context.getString(R.string.voicemail_menu_pause)
        binding.playStatus.text = context?.getString(R.string.greeting_playing)
        mediaObserver = MediaObserver()
        Thread(mediaObserver).start()
    }

    /**
     * When replacRecording is true and a recording or playback is running, the method only stores
     * the path and sets viewModel.setPlayer. stopPlayer later calls setFile(filePath, true) again
     * once nothing is recording. Otherwise fileName must be non-null, because setAudioContent uses
     * filePath!!.
     */
    fun setFile(fileName: String?, replacRecording: Boolean, remoteGreeting: Greeting? = null) {
        filePath = fileName
        if (remoteGreeting != null) {
            AppLog.d(TAG, "setFile file path = $fileName payload state ${remoteGreeting.audioPayloadState}")
        }

        if ((mIsRecording || isPlaying()) && replacRecording) {
            viewModel?.setPlayer = true
            return
        }
        setAudioContent()
        updateSpeakerButton(muted)
        enablePlayerViews()
        this.remoteGreeting = remoteGreeting

        // Replacement mode switches the header to the personal or standard replace text and labels
        // the file as the current greeting.
        if (replacRecording) {
            val personalGreeting =
                (greetingType == GreetingsViewModel.PERSONAL_GREETING)
            if (personalGreeting) {
                binding.greetingHeader.text = context?.getString(R.string.personal_record_replace)
            } else {
                binding.greetingHeader.text = context?.getString(R.string.record_replace)
            }
            binding.greetingType.text = context?.getString(R.string.current_greeting)
        }

        // Clears the postponed-reload flag after a reload that was carried out.
        viewModel?.setPlayer = false
    }

    /**
     * Reads the file's length into duration and the seek bar maximum. If the file does not exist,
     * both keep their earlier values and only the play description is updated.
     */
    private fun setAudioContent() {
        mPlayButton?.contentDescription = context.getString(R.string.voicemail_menu_play)
        val file = File(filePath!!)
        if (file.exists()) {
            val audioLength = getAudioLength(filePath)
            duration = audioLength
            mAudioSeekBar?.max = duration.toInt()
            mAudioTime?.text = defaultAudioTime
            mAudioTime?.let {
                ViewUtils.setAccessibilityText(it, Utils.getCallDurationDescription(defaultAudioTime).toString())
            }
        }
    }

    /**
     * Speaker handling
     * When requested, routes audio to bluetooth, earpiece or wired headset; otherwise to the speaker
     */
    private fun updateSpeakerButton(isUpdateAudioManagerState: Boolean) {
        AppLog.d(TAG, "updateSpeakerButton() isUpdateAudioManagerState=" + isUpdateAudioManagerState +
                ", muted=" + muted)

        // Routing is tried in a fixed order: bluetooth headset, then device earpiece support, then
        // wired headset. When the device supports an earpiece, the wired-headset branch is never
        // reached. A wired headset shows the earpiece icon, and updateSpeakerIcon draws both the
        // same way anyway.
        if (isUpdateAudioManagerState)
        {
            var isSpeakerToBeSet = true;
            if (viewModel?.isBluetoothHeadsetConnected() == true) {
                viewModel?.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
                updateSpeakerIcon(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
                isSpeakerToBeSet = false
            } else if (Utils.isSupportEarPiece(context)) {
                viewModel?.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE)
                updateSpeakerIcon(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE)
                isSpeakerToBeSet = false
            } else if (viewModel?.isHeadsetConnected() == true) {
                viewModel?.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_WIRED_HEADSET)
                updateSpeakerIcon(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE)
                isSpeakerToBeSet = false
            }

            // If no other route applies, muted is cleared, so the next mute tap sets it to true
            // again. Only the icon is changed here; the audio mode is left as it was.
            if(isSpeakerToBeSet)
            {
                muted = false
                updateSpeakerIcon(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER)
            }
        } else {
            // A false argument always forces speaker mode, whatever devices are connected.
            viewModel?.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER)
            updateSpeakerIcon(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER)
        }
    }

    /**
     * Earpiece and wired headset share one icon and the speaker-off description. A null state,
     * which the bluetooth observer can pass, leaves the button unchanged.
     */
    internal fun updateSpeakerIcon(state: DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE?) {
        when (state) {
            DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE, DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_WIRED_HEADSET -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_earpiece_icon)
                binding.messageItemMuteButton.contentDescription = mContext?.resources?.getString(R.string.accessibility_speaker_off)
            }
            DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_speaker_icon)
                binding.messageItemMuteButton.contentDescription = mContext?.resources?.getString(R.string.accessibility_speaker_on)
            }
            DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_bluetooth_icon)
                binding.messageItemMuteButton.contentDescription = mContext?.resources?.getString(R.string.accessibility_bluetooth_on)
            }
            null -> {}
        }
    }

    /**
     * False when there is no player, so callers can use it before any playback.
     */
    private fun isPlaying(): Boolean  {
        return if(mediaPlayer != null) {
            mediaPlayer!!.isPlaying()
        } else false
    }

    fun isVMPlaying(): Boolean = isPlaying()

    fun isVMRecording(): Boolean = mIsRecording

    /**
     * Returns the container's duration metadata in milliseconds. It returns 0 on any failure,
     * including a missing file or missing metadata, since the !! exception is caught too. The
     * retriever is always released in the finally block.
     */
    private fun getAudioLength(filePath: String?): Long {
        var audioLength: Long = 0
        val elementRetriver = MediaMetadataRetriever()
        try {
            elementRetriver.setDataSource(filePath)
            audioLength = elementRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        } catch (e: java.lang.Exception) {
        } finally {
            try {
                elementRetriver.release()
            } catch (e: java.lang.Exception) {
            }
        }
        return audioLength
    }

    /**
     * Same handling as the view model's focus observer. It takes effect only if this view is
     * registered as a focus listener somewhere.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> AppLog.i(TAG, "audio focus Gain")
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                AppLog.d(TAG, "  audio focus loss")
                mFocusGranted = false
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    stopPlayer()
                    resetProgress()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> AppLog.i(TAG, "audio focus LOSS_TRANSIENT_CAN_DUCK")
        }
    }

    /**
     * Requests permanent STREAM_MUSIC focus. It returns true only when a viewModel exists and the
     * request is granted, so a null viewModel counts as not granted.
     */
    private fun focusGranted(): Boolean {
        val result = viewModel?.setAudioManagerFocus(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        synchronized(mFocusLock) { return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) }
    }

    /**
     * Puts the bar at zero and the label at 0:00, and refreshes the spoken description from the
     * label.
     */
    fun resetProgress() {
        mAudioSeekBar?.progress = 0
        mAudioTime?.text = defaultAudioTime
        mAudioTime?.let {
            ViewUtils.setAccessibilityText(it, Utils.getCallDurationDescription(mAudioTime?.text).toString())}

    }

    /**
     * The teardown block runs only for a running player. A paused player is not playing, so it
     * stays allocated and non-null. Everything after the block always runs: completed is reported,
     * focus and receivers are released, muted returns to false and the speaker route is applied.
     */
    fun stopPlayer() {
        AppLog.d(TAG, " stop player")
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mAudioSeekBar?.setOnSeekBarChangeListener(null)
            mPlayButton?.setImageResource(R.drawable.ic_play_circle)
            mPlayButton?.contentDescription = context?.getString(R.string.voicemail_menu_play)
            binding.playStatus.text = context?.getString(R.string.greeting_stopped)
            mediaPlayer = null
            mediaObserver?.stop()
        }

        mPlayCallback?.completed()
        isPlayerPaused = false
        viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
        abandonFocus()
        muted = false
        viewModel?.isSpeakerMuted(muted)
        updateSpeakerButton(muted)

        // Performs a reload that setFile postponed, using the path it stored.
        if (viewModel?.setPlayer == true && !mIsRecording) {
            setFile(filePath, true)
        }
    }

    /**
     * Unregisters the headset receiver and the bluetooth receiver (only while registered), then
     * abandons focus through the view model.
     */
    private fun abandonFocus() {
        val headsetObj = HeadsetReceiver.instance
        headsetObj.unregister(BaseApplication.applicationContext)
        if(receiverRegistered) {
            BaseApplication.applicationContext.unregisterReceiver(viewModel?.getBroadcastReceiver())
            receiverRegistered = false;
        }

        viewModel?.abandonAudioFocus()
    }

    /**
     * Must be called before recording. resetRecorder sets MAX_DURATION and the seconds-based seek
     * bar maximum for this greeting type.
     */
    fun setMediaCallBack(playCallback: MediaPlayerCallBack?, type: String) {
        mPlayCallback = playCallback
        greetingType = type
        resetRecorder()
        if (greetingType == GreetingsViewModel.PERSONAL_GREETING) {
            binding.greetingHeader.text = context?.getString(R.string.personal_record_header)
        } else {
            binding.greetingHeader.text = context?.getString(R.string.record_header)
        }
    }

    private fun resetRecorder() {
        setRecorderTime()
        mProgress = 0
        mAudioSeekBar?.progress = 0
        mAudioTime?.text = defaultAudioTime
        mAudioTime?.let {
            ViewUtils.setAccessibilityText(it, Utils.getCallDurationDescription(defaultAudioTime).toString())}
    }

    /**
     * Seek bar units while recording are seconds, because updateDuration adds 1 per second. A
     * personal greeting therefore gets a bar maximum of 180 and a recorder limit of 180000 ms, and
     * any other type gets 10 and 10000 ms.
     */
    private fun setRecorderTime() {
        if (greetingType == GreetingsViewModel.PERSONAL_GREETING) {
            mAudioSeekBar?.max = PERSONAL_MAX_DURATION
            MAX_DURATION = PERSONAL_MAX_DURATION * 1000
        } else {
            mAudioSeekBar?.max = RECORD_MAX_DURATION
            MAX_DURATION = RECORD_MAX_DURATION * 1000
        }
    }

    /**
     * When a recorder exists and mIsRecording is true, the only case is a paused recorder, so it
     * is resumed. Otherwise a new file is named from the greeting type plus the current millis,
     * configured, prepared and started. All exceptions are caught and printed.
     */
    fun onRecordClicked() {
        try {
            if (viewModel?.isBluetoothHeadsetConnected() == true) {
                viewModel?.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
            }

            if ((mRecorder != null) && mIsRecording) {
                resumeRecorder()
            } else {
                // setRecordingFile fails only on an empty name, which cannot happen here because
                // millis are appended.
                if (!setRecordingFile(greetingType + System.currentTimeMillis()) && mIsRecording) {
                    AppLog.d(TAG, "onRecordClicked(): Recording file not set")
                    return
                }
                if (mRecorder == null) {
                    mRecorder = MediaRecorder()
                }
                // MediaRecorder needs this order: audio source, then output format, then output
                // file and encoder, all before prepare. The limit triggers onInfo, which saves
                // automatically.
                if (mRecordingFile != null) {
                    mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                    mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                        mRecorder?.setOutputFile(mRecordingFile?.absolutePath)
                    mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    mRecorder?.setMaxDuration(MAX_DURATION)
                    mRecorder?.setOnInfoListener(this)

                    // If prepare or start fails, the recorder is released and cleared, focus is
                    // abandoned, and the method returns before any UI or flag changes.
                    try {
                        mRecorder?.prepare()
                    } catch (e: Exception) {
                        AppLog.d(TAG, "onRecordClicked(): e.getLocalizedMessage(): $e")
                        mRecorder?.release()
                        abandonFocus()
                        mRecorder = null
                        return
                    }
                    try {
                        // Focus is requested before the microphone starts; the result is not
                        // checked.
                        focusGranted()
                        mRecorder?.start()
                        AppLog.d(TAG, "onRecordClicked(): Recording started")
                    } catch (e: Exception) {
                        AppLog.d(TAG, "onRecordClicked(): e.getLocalizedMessage(): $e")
                        mRecorder?.release()
                        abandonFocus()
                        mRecorder = null
                        return
                    }
                    // Recording counts as started only after start succeeds. The one-second tick
                    // begins and Save becomes visible.
                    mIsRecording = true
                    scheduleUpdateDuration()
                    binding.saveGreeting.visibility = View.VISIBLE
                    disableSeekBar(true)
                }
            }
            // Runs for both new and resumed recordings: it applies the limit again, switches to
            // the recording layout with pause shown and play hidden, and tells the host.
            setRecorderTime()
            enableRecordView(false)
            mPlayCallback?.onRecordStarted()
            binding.playStatus.text = context?.getString(R.string.record_greeting)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A touch listener that returns true consumes every touch, so the user cannot drag the bar.
     * Returning false lets the SeekBar handle touches normally.
     */
    fun disableSeekBar(disable: Boolean) {
        if (disable) {
            mAudioSeekBar?.setOnTouchListener { view, motionEvent -> true }
        } else {
            mAudioSeekBar?.setOnTouchListener { view, motionEvent -> false }
        }
    }

    /**
     * mIsRecording stays true, so the next onRecordClicked resumes. cancelUpdateDuration adds one
     * final tick.
     */
    private fun pauseRecorder() {
        try {
            if (mRecordingFile != null) {
                mRecorder?.pause()
                abandonFocus()
                cancelUpdateDuration()
                enableRecordView(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The second counter is rebuilt from the file's current length in whole seconds, so 4700 ms
     * gives 4. This replaces the extra tick added at pause. If the length cannot be read, the
     * counter becomes 0.
     */
    private fun resumeRecorder() {
        try {
            if (mRecordingFile != null) {
                focusGranted()
                mRecorder?.resume()

                mProgress =
                    TimeUnit.MILLISECONDS.toSeconds(getAudioLength(mRecordingFile?.absolutePath)).toInt()

                scheduleUpdateDuration()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Spaces become underscores, and the .amr file is placed in the internal greetings folder. A
     * null or empty name clears mRecordingFile and returns false.
     */
    private fun setRecordingFile(fileName: String?): Boolean {
        if (!fileName.isNullOrEmpty()) {
            val rootFolder = FileUtils.getVoicemailGreetingsInternalFolder(context)
            val cleanFileName = fileName.replace(" ", "_")
            mRecordingFile = File(rootFolder, "$cleanFileName.amr")
            return true
        }
        mRecordingFile = null
        return false
    }


    /**
     * When the recorder reaches MAX_DURATION, the greeting is saved just as if Save were tapped.
     */
    override fun onInfo(recorder: MediaRecorder?, messageResId: Int, extra: Int) {
        if (messageResId == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            AppLog.d(TAG, "onInfo(): Max recording duration reached")
            onSaveClicked()
        }
    }

    /**
     * The runnable posts itself again after each tick, so the loop runs once a second on the main
     * looper until cancelUpdateDuration removes it.
     */
    private fun scheduleUpdateDuration() {
        mHandler?.postDelayed(mUpdateDurationRunnable, 1000)
    }

    /**
     * Removes the pending tick and counts one more second straight away, for example 3 becomes 4.
     */
    private fun cancelUpdateDuration() {
        mHandler?.removeCallbacks(mUpdateDurationRunnable)
        updateDuration()
    }

    /**
     * Runnable for mUpdateDuration Function
     *
     */
    private val mUpdateDurationRunnable = Runnable {
        updateDuration()
        scheduleUpdateDuration()
    }

    /**
     * Adds one second and shows it on the bar and in the label, with a spoken description. At 10,
     * the bar is full for a non-personal greeting.
     */
    fun updateDuration() {
        mProgress++
        mAudioSeekBar?.progress = mProgress
        mAudioTime?.text = DateUtils.getDuration(mProgress.toLong())
        val contentDescription = Utils.getCallDurationDescription(mAudioTime?.text)
        mAudioTime?.let { ViewUtils.setAccessibilityText(it, contentDescription.toString()) }

    }

    /**
     * The title is the file name without its last extension. Recording is stopped first, then the
     * length is read and the host is notified.
     */
    fun onSaveClicked() {
        if (mRecordingFile != null) {
            var title = mRecordingFile?.name
            // Only the last extension is removed, so abc.x.amr becomes abc.x.
            if (title != null && title.contains(".")) {
                title = title.substring(0, title.lastIndexOf("."))
            }
            val greeting = Greeting()
            if (title != null) {
                greeting.title = title
            }

            greeting.type = greetingType
            greeting.date = System.currentTimeMillis().toString()
            // Now make mRecorder object to null
            onStopClicked()
            // The length is read after the recorder is stopped and released, so it comes from the
            // finished file.
            val audioLength = getAudioLength(mRecordingFile?.absolutePath)
            val durationInSec = Utils.convertTmMilliToSec(audioLength)
            greeting.duration = durationInSec.toInt()
            AppLog.d(TAG, "greeting audioLength : ${greeting.duration} seconds")
            mRecordingFile?.absolutePath?.let { greeting.setGreetingFile(it) }
            // The host gets onRecordStopped from onStopClicked before saveClicked.
            mPlayCallback?.saveClicked(greeting)
            // onStopClicked reset the bar maximum to seconds; setFile loads the saved file and
            // sets the maximum back to its length in milliseconds for playback. Passing false
            // stops setFile from changing the header.
            setFile(mRecordingFile?.absolutePath, false)

            binding.greetingHeader.text = context?.getString(R.string.record_play)
        }
    }

    /**
     * If stop() throws, the error is logged and the recorder is still reset and released.
     */
    private fun onStopClicked() {
        try {
            AppLog.d(TAG, "onStopClicked()")
            // Stop, reset and release happen only when a recorder exists. The flag, timer, layout
            // and Save button are reset even when it does not.
            if (mRecorder != null) {
                cancelUpdateDuration()
                try {
                    mRecorder!!.stop()
                } catch (e: RuntimeException) {
                    AppLog.e("Recorder", "onStopClicked stop " + e.message)
                }
                // Reset and release run even after a failed stop, so the microphone is freed
                // either way.
                mRecorder!!.reset()
                mRecorder!!.release()
                abandonFocus()
                AppLog.d(TAG, "onStopClicked(): Recording stopped")
            }
            mIsRecording = false
            resetRecorder()
            enableRecordView(true)
            mRecorder = null
            binding.saveGreeting.visibility = View.INVISIBLE
            mPlayCallback?.onRecordStopped()
        } catch (e: Exception) {
            AppLog.e("Recorder", "onStopClicked " + e.message)
        }
    }

    /**
     * true shows the paused or stopped layout with record and play visible; false shows the
     * recording layout with pause visible. The seek listener is always removed, because a listener
     * still attached to an idle player would reset the bar on every recording tick.
     */
    private fun enableRecordView(enable: Boolean) {
        if (enable) {
            binding.recordGreeting.visibility = View.VISIBLE
            binding.recordPause.visibility = View.GONE
            enablePlayerViews()
            binding.greetingHeader.text = context?.getString(R.string.record_save)
            mPlayButton?.visibility = View.VISIBLE
        } else {
            binding.recordGreeting.visibility = View.GONE
            binding.recordPause.visibility = View.VISIBLE
            binding.recordPause.contentDescription = context?.getString(R.string.voicemail_menu_pause)
            binding.greetingHeader.text = context?.getString(R.string.pause_greeting)
            mPlayButton?.visibility = View.GONE
        }
        binding.layoutTimer.visibility = View.VISIBLE
        mAudioSeekBar?.setOnSeekBarChangeListener(null)
    }

    /**
     * Shows play, mute and timer, and sets the status to stopped.
     */
    private fun enablePlayerViews() {
        mPlayButton?.visibility = View.VISIBLE
        binding.messageItemMuteButton.visibility = View.VISIBLE
        binding.layoutTimer.visibility = View.VISIBLE
        binding.playStatus.text = context?.getString(R.string.greeting_stopped)
    }

    /**
     * Recording is either paused or stopped, depending on isPause. Otherwise only a running player
     * is stopped, so a paused player is left as it is.
     */
    fun exitPlayerAndRecorder(isPause: Boolean) {
        if (mIsRecording) {
            if (isPause) {
                pauseRecorder()
            } else {
                onStopClicked()
            }
        } else {
            if (isPlaying()) stopPlayer()
        }
    }


    /**
     * Returns the view to its first state: the type-specific header, hidden player controls, timer
     * and Save, the current route icon, and a zeroed timer.
     */
    fun resetPlayer() {
        if (greetingType == GreetingsViewModel.PERSONAL_GREETING) {
            binding.greetingHeader.text = context.getString(R.string.personal_record_header)
        } else {
            binding.greetingHeader.text = context.getString(R.string.record_header)
        }
        binding.messageItemPlayButton.visibility = INVISIBLE
        binding.layoutTimer.visibility = View.INVISIBLE
        binding.saveGreeting.visibility = View.INVISIBLE
        binding.messageItemMuteButton.visibility = View.INVISIBLE
        updateSpeakerButton(muted)
        resetProgress()
    }


    /**
     * Posts an UPDATE_TIME message to the shared UIHandler every 200 ms until stop() is called. A
     * new Message is built for each send.
     */
    private inner class MediaObserver : Runnable {
        private var stop = false
        fun stop() {
            stop = true
        }

        override fun run() {
            while (!stop) {
                val message = Message()
                message.what = UPDATE_TIME
                UIHandler?.sendMessage(message)
                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    AppLog.d(TAG, "errorMessage " + e.message)
                }
            }
        }

    }

    /**
     * Host callbacks. requestAudioPermission comes from the record tap, and onRecordStarted
     * follows each successful onRecordClicked. When saving, onRecordStopped arrives before
     * saveClicked. play and setPaused follow playback, completed comes from every stopPlayer call,
     * and retryDownload is called for NEW or FAILED downloads.
     */
    interface MediaPlayerCallBack{
        fun onRecordStarted()
        fun onRecordStopped()
        fun play(id: Long)
        fun saveClicked(mGreeting: Greeting)
        fun setPaused(paused: Boolean)
        fun completed()
        fun requestAudioPermission()
        fun retryDownload(remoteGreeting: Greeting?)
    }

}
