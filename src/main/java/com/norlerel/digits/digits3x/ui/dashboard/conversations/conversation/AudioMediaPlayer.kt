/*
 * Plays one voicemail audio file inside a chat list row and keeps that row's play button, seek bar
 * and time label in step with playback. The MediaPlayer, the progress thread, the AudioManager and
 * the focus flag live in the companion object, so every instance shares one player and only one
 * recording plays at a time. A click goes through handlePlayButtonClicked to playVoiceMail, which
 * pauses, resumes, or builds a new player and asks for audio focus. Once the player is prepared it
 * starts, and MediaObserver posts a tick to PlaybackHandler every 200 ms, which passes the
 * position to the callback. Completion, focus loss and stopPlayer all end in the same teardown:
 * release the player, stop the thread, give up focus and reset the row.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View.OnClickListener
import android.widget.SeekBar
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.VoicemailLayoutFileBinding
import com.norlerel.digits.digits3x.logging.AppLog
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

@SuppressLint("SimpleDateFormat")
@Suppress("DEPRECATION")
class AudioMediaPlayer(private var binding: VoicemailLayoutFileBinding) :
    AudioManager.OnAudioFocusChangeListener {

    /**
     * Held only while the focus request result is turned into a boolean in focusGranted.
     */
    private val mFocusLock = Any()

    private var mClickListener: OnClickListener? = null

    /**
     * Length of the current file in milliseconds, read from its metadata; 0 when the file is
     * missing or has no readable duration.
     */
    var duration = 0L

    private var mediaPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onMediaCompletionListener: OnCompletionListener? = null
    /**
     * Path handed to both MediaMetadataRetriever and MediaPlayer; set through setFile before any
     * play request.
     */
    var fileName: String? = null

    /**
     * Passed to the callback's play(id) and stored as the delete button's tag, so the click
     * handler can tell which row was hit.
     */
    var id: Long = 0
    var message: MessagesEntity? = null
    var index = 0
    /**
     * Weak so this object does not keep the views' context alive; every getString through it
     * yields null once the context is gone.
     */
    private var weakContext = WeakReference<Context>(binding.root.context)
    /**
     * Per-instance flag, while the player is shared; playVoiceMail uses it to tell a paused player
     * (resume) from one that is playing (pause).
     */
    var isPlayerPaused: Boolean = false

    /**
     * Owner that tracks which row is the current one and receives progress, pause and completion
     * events.
     */
    private var mPlayCallback: AudioMediaPlayerCallBack? = null

    /**
     * Created after each new player is prepared; until then the progress thread's messages are
     * dropped by the null-safe send.
     */
    private var uiHandler: PlaybackHandler? = null

    /**
     * Lets the owner coordinate rows: play and setCurrentPlayingView mark the active row,
     * updateSeekBarProgress is given positions in milliseconds, and completed follows every
     * stopPlayer.
     */
    interface AudioMediaPlayerCallBack {
        fun play(id: Long)
        fun setPaused(isPaused: Boolean)
        fun getCurrentPlayingView(): AudioMediaPlayer?
        fun setCurrentPlayingView(view: AudioMediaPlayer): AudioMediaPlayer?
        fun completed()
        fun updateSeekBarProgress(progress: Int)
    }

    /**
     * Kept so abandonFocus can release the exact request that was granted.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    init {
        // The shared AudioManager is reassigned each time an instance is built.
        mAudioManager = weakContext.get()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Playback begins here rather than in playAudioRecording: the bar is zeroed, its max is
        // set to the file length in ms, and the button switches to pause.
        mediaPreparedListener = MediaPlayer.OnPreparedListener {

            resetProgress()
            this.binding.messageItemAudioFileProgressBar.max = duration.toInt()

            this.binding.messageItemPlayButton.setImageResource(R.drawable.pause_with_circle)
            this.binding.messageItemPlayButton.contentDescription =
                weakContext.get()?.getString(R.string.voicemail_menu_pause)


            // Any earlier progress thread is stopped before a new one starts, so at most one
            // thread keeps posting ticks.
            mediaObserver?.stop()
            mediaObserver = null
            mediaObserver = MediaObserver()
            Thread(mediaObserver).start()
            it.start()
        }

        // stopPlayer() releases the player, resets the UI, clears the pause flag and gives up
        // focus.
        onMediaCompletionListener = OnCompletionListener { mp ->
            AppLog.d(TAG, "completion ")
            this.binding.messageItemPlayButton.setImageResource(R.drawable.ic_white_play_circle)
            this.binding.messageItemPlayButton.contentDescription =
                weakContext.get()?.getString(R.string.voicemail_menu_play)
            resetProgress()
            mediaObserver?.stop()

            stopPlayer()
        }
    }

    fun setViews(binding: VoicemailLayoutFileBinding) {

        // check the current player and update the views accordingly..
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            binding.messageItemPlayButton.setImageResource(R.drawable.pause_with_circle)
            binding.messageItemPlayButton.contentDescription =
                weakContext.get()?.getString(R.string.voicemail_menu_pause)
        }

    }

    /**
     * Swaps the views this object writes to, so later progress, icon and time updates go to the
     * new binding.
     */
    fun updateVMLayoutBinding(updatedBinding: VoicemailLayoutFileBinding) {
        binding = updatedBinding
    }

    /**
     * Gain and can-duck changes are only logged; playback is neither resumed nor lowered in
     * volume.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                AppLog.i(TAG, "audio focus Gain")
            }

            // Both permanent and transient loss end playback outright through stopPlayer, so the
            // next click starts from the beginning instead of resuming.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                AppLog.d(TAG, "  audio focus loss")
                mFocusGranted = false

                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        stopPlayer()
                        resetProgress()
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {

                AppLog.i(TAG, "audio focus LOSS_TRANSIENT_CAN_DUCK")
            }
        }
    }

    /*  call only from the main or UI thread. */
    @SuppressLint("SetTextI18n")
    private fun setSeekBarInactive() {
        // Puts the row back to its idle look: play icon, empty bar, and the total length as the
        // time label when the file exists.
        binding.messageItemPlayButton.setImageResource(R.drawable.ic_white_play_circle)
        binding.messageItemPlayButton.contentDescription =
            weakContext.get()?.getString(R.string.voicemail_menu_play)
        binding.messageItemAudioFileProgressBar.progress = 0
        if (fileName != null && File(fileName!!).exists()) {
            duration = getAudioLength(fileName)
            setTimeText()
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateSeekBarProgress(currentPosition: Int) {
        AppLog.d(TAG, "Progress ${currentPosition} duration ${duration}")
        // Playback counts as finished only when the position equals the duration exactly; any
        // other value draws progress and the remaining time.
        if (currentPosition.toLong() == duration) {

            setSeekBarInactive()

        } else {
            binding.messageItemAudioFileProgressBar.max = duration.toInt()

            binding.messageItemAudioFileProgressBar.progress = currentPosition

             // For example, duration 65000 and position 20000 give 45000 ms left, which formatTime
             // shows as 0:45.
             val remainingTime = duration - currentPosition

            binding.vmTime.setText(formatTime(Math.floor(remainingTime.toDouble()).toLong()))
        }
    }

    private fun initUIHandler() {
        // Ticks are handled on the calling thread's looper when it has one, and on the main looper
        // otherwise.
        val myLooper = Looper.myLooper() ?: Looper.getMainLooper()
        uiHandler = PlaybackHandler(myLooper)
    }

    private fun setAudioContent() {

        binding.messageItemPlayButton.contentDescription =
            weakContext.get()?.getString(R.string.voicemail_menu_play)

        // Duration is read only for an existing file, so for a missing file the bar keeps its old
        // max.
        if (fileName != null && File(fileName!!).exists()) {
            duration = getAudioLength(fileName)
            binding.messageItemAudioFileProgressBar.max = duration.toInt()
        }
    }

    fun handlePlayButtonClicked() {
        AppLog.d(TAG, "handlePlayButtonClicked $isPlaying")

        // When some recording is already playing, the owner is told about this id before the
        // toggle below runs.
        if (isPlaying && mPlayCallback?.getCurrentPlayingView() != null) {
            mPlayCallback?.play(id)
        }

        playVoiceMail()

    }

    fun setFile(fileName: String?) {
        this.fileName = fileName

        if (!File(this.fileName ?: "").exists()) {
           getAudioLength(this.fileName)
        }

        // Reads the length and then shows the idle state with the total time.
        setAudioContent()
        setSeekBarInactive()
    }

    fun setClickListenerAndIndex(
        deleteClickListener: OnClickListener?,
        id: Long,
        playCallback: AudioMediaPlayerCallBack?
    ) {
        mClickListener = deleteClickListener
        this.id = id
        binding.messageItemAudioFileDeleteButton.setOnClickListener(deleteClickListener)
        binding.messageItemAudioFileDeleteButton.tag = id
        binding.messageItemAudioFileDeleteButton.contentDescription =
            weakContext.get()?.getString(R.string.delete)
        mPlayCallback = playCallback
    }

    private fun getAudioLength(filePath: String?): Long {
        // Any failure from the retriever is swallowed, so a bad path or a corrupt file yields 0
        // rather than an exception; the retriever is released on every path.
        var duration = 0L
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(filePath)
            val mediaDuration =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (mediaDuration != null) {
                duration = mediaDuration.toLong()
            }
        } catch (ignored: Exception) {
        } finally {
            mediaMetadataRetriever.release()
        }

        return duration
    }

    /**
     * Reads the shared player, so it is true while any instance's recording is playing.
     */
    val isPlaying: Boolean
        get() {
            var playing = false
            if (mediaPlayer != null) {
                playing = mediaPlayer!!.isPlaying
            }

            return playing
        }

    private fun focusGranted(): Boolean {
        val granted: Boolean

        // Asks for full, lasting focus for speech played as media on the music stream; this object
        // receives the later focus changes.
        audioFocusRequest =
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                )
                .build()

        // Is null when no AudioManager is held, which falls through to the else branch and counts
        // as not granted.
        val request = mAudioManager?.requestAudioFocus(audioFocusRequest!!)

        synchronized(mFocusLock) {
            // Only an immediate grant counts; a delayed grant is treated the same as a failure.
            granted = when (request) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    true
                }

                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    false
                }

                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    false
                }

                else -> {
                    false
                }
            }
        }

        return granted
    }

    private fun abandonFocus() {
        // Abandons only a request that was made, but the request and the flag are cleared either
        // way.
        if (audioFocusRequest != null && mAudioManager != null) {
            mAudioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
        }

        audioFocusRequest = null
        mFocusGranted = false
    }

    private fun playVoiceMail() {
        AppLog.d(
            TAG,
            "mediaPlayer: " + mediaPlayer + " is paused " + isPlayerPaused + " "
        )

        // With a live player, a running one is paused and a paused one is resumed; any other state
        // falls through and builds a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying && !isPlayerPaused) {
                pauseAudio()
                AppLog.d(TAG, "media player is playing. " + isPlayerPaused)
                return
            } else if (isPlayerPaused) {
                playAudio()
                AppLog.d(TAG, "media player is paused. " + isPlayerPaused)
                return
            }
        }

        // Playback goes ahead whether or not focus is granted; the flag only decides whether
        // playAudio asks again later.
        mPlayCallback?.setCurrentPlayingView(this@AudioMediaPlayer)
        mFocusGranted = focusGranted()
        playAudioRecording()
        AppLog.d(TAG, "setOnSeekBarChangeListener() $mediaPlayer")

        // The listener is attached per play and removed in stopPlayer, so dragging an idle row's
        // bar does nothing to the player.
        binding.messageItemAudioFileProgressBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    mediaPlayer?.let {
                        if (fromUser) {
                            it.seekTo(progress)
                        }
                        // When the player is neither running nor paused, a change to the bar snaps
                        // it back to 0.
                        if (!it.isPlaying && !isPlayerPaused) {
                            resetProgress()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
    }

    /* For playing */

    private fun pauseAudio() {
        if (mediaPlayer != null) {

            // The position is sent before pausing so the owner can hold the bar where playback
            // stopped.
            mPlayCallback?.updateSeekBarProgress((mediaPlayer!!.currentPosition))

            isPlayerPaused = true
            mediaPlayer?.pause()
        }

        mPlayCallback?.setPaused(true)
        // Focus is released while paused and requested again in playAudio.
        abandonFocus()

        binding.messageItemPlayButton.setImageResource(R.drawable.ic_white_play_circle)
        binding.messageItemPlayButton.contentDescription =
            weakContext.get()?.getString(R.string.voicemail_menu_play)
    }

    private fun playAudio() {
        if (mediaPlayer != null) {
            mPlayCallback?.updateSeekBarProgress((mediaPlayer!!.currentPosition))
            mPlayCallback?.setPaused(false)
        }

        // Focus is requested again only when it is not held, for instance after a pause released
        // it.
        if (!mFocusGranted) {
            mFocusGranted = focusGranted()
        }

        isPlayerPaused = false
        mediaPlayer?.start()

        binding.messageItemPlayButton.setImageResource(R.drawable.pause_with_circle)
        binding.messageItemPlayButton.contentDescription =
            weakContext.get()?.getString(R.string.voicemail_menu_pause)
    }

    fun stopPlayer() {
        AppLog.d(TAG, " stop player")
        // Stops only a running player, then resets and releases it and clears the shared
        // reference, so the next play builds a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            binding.messageItemAudioFileProgressBar.setOnSeekBarChangeListener(null)
            mediaPlayer = null
            mediaObserver?.stop()
        }

        // Runs even when no player exists, so the owner is notified and the row goes idle on every
        // call.
        mPlayCallback?.completed()
        isPlayerPaused = false
        abandonFocus()
        setSeekBarInactive()
    }

    private fun playAudioRecording()  {
        // An empty or null path does nothing: no player is built and the row stays as it was.
        if (!TextUtils.isEmpty(fileName)) {
            // The previous shared player, possibly another row's, is released before a new one
            // takes its place.
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            try {
                mediaPlayer!!.setDataSource(fileName)
                mediaPlayer!!.setOnPreparedListener(mediaPreparedListener)
                mediaPlayer!!.setOnCompletionListener(onMediaCompletionListener)
                // Prepares on the calling thread; on any of the four caught errors the player is
                // released and cleared, and nothing plays.
                mediaPlayer!!.prepare()


            } catch (e: IllegalArgumentException) {
                mediaPlayer?.release()
                mediaPlayer = null
                AppLog.d(TAG, "playAudioRecording " + e.message)
            } catch (e: SecurityException) {
                mediaPlayer?.release()
                mediaPlayer = null
                AppLog.d(TAG, "playAudioRecording " + e.message)
            } catch (e: IllegalStateException) {
                mediaPlayer?.release()
                mediaPlayer = null
                AppLog.d(TAG, "playAudioRecording " + e.message)
            } catch (e: IOException) {
                mediaPlayer?.release()
                mediaPlayer = null
                AppLog.d(TAG, "playAudioRecording " + e.message)
            }
            // Runs even after a failed prepare; its ticks are then ignored because the player is
            // null.
            initUIHandler()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun resetProgress() {

        binding.messageItemAudioFileProgressBar.progress = 0
        setTimeText()
    }

    private fun setTimeText() {
        // A zero length shows the default text from resources instead of 0:00.
        val desMsg = if (duration == 0L) {
            weakContext.get()?.getString(R.string.default_time)
        } else {
            formatTime(duration)
        }
        binding.vmTime.setText(desMsg)

    }

    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Long): CharSequence? {
        var formatTime: CharSequence? = null

        try {
            // Seconds are what remains after whole minutes, e.g. 65000 ms gives 1 minute and 5
            // seconds.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minutes)

            // Zero minutes print as a single 0 and one to nine minutes get a leading zero, so
            // 45000 ms shows as 0:45, 65000 as 01:05 and 605000 as 10:05.
            formatTime = String.format(
                "%s:%s",
                if (minutes == 0L) "0" else if (minutes <= 9) "0$minutes" else minutes,
                if (seconds <= 9) "0$seconds" else seconds
            )
            AppLog.d(TAG, "formatTime(): $formatTime")
        } catch (e: Exception) {
            AppLog.e(TAG, "formatTime(): ${e.message}")
        }

        return formatTime
    }

    inner class PlaybackHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Positions are forwarded only while the player is running, so a paused bar stays
            // where pauseAudio left it.
            if (msg.what == UPDATE_TIME) {
                mediaPlayer?.let {
                    if (it.isPlaying) {
                        mPlayCallback?.updateSeekBarProgress(it.currentPosition)
                    }
                }
            }
        }
    }

    private inner class MediaObserver : Runnable {
        /**
         * Set from the owning thread and read in the loop; the loop exits on the first check after
         * it becomes true.
         */
        private var stop = false

        fun stop() {
            stop = true
        }

        override fun run() {
            while (!stop) {
                val message = Message()
                message.what = UPDATE_TIME
                uiHandler?.sendMessage(message)
                try {
                    // An interrupt is logged and the loop carries on, so only stop() ends the
                    // thread.
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    AppLog.d(TAG, "errorMessage " + e.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AudioMediaPlayer"
        private const val UPDATE_TIME = 0
        /**
         * Shared by every row, so starting, pausing or stopping through one instance changes the
         * state every other instance sees.
         */
        private var mediaObserver: MediaObserver? = null
        private var mediaPlayer: MediaPlayer? = null
        private var mAudioManager: AudioManager? = null
        private var mFocusGranted = false
    }
}
