/*
 * Plays one downloaded voicemail file inside a list item, with a seek bar, elapsed-time text, a
 * play/pause button and an audio-route button. setFile binds the voicemail and wires the buttons.
 * The play button then pauses, resumes or prepares a fresh MediaPlayer, acquiring audio focus,
 * communication mode, headset and Bluetooth receivers first, and abandonFocus releases them on
 * pause, stop or failure. The player, its owner voicemail id, the progress thread and the UI
 * handler sit in the companion object, so all instances share one player. A background
 * MediaObserver posts UPDATE_TIME every 200 ms to a main-looper handler that copies the playback
 * position into the seek bar and text.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated

import com.google.android.material.snackbar.Snackbar
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MediaplayLayoutBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BluetoothManager
import com.norlerel.digits.digits3x.system.HeadsetReceiver
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_WIRED_HEADSET
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.unWrapActivity
import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.Voicemail

import java.io.File
import java.io.IOException

import kotlinx.coroutines.launch

/**
 * Each instance is bound to one voicemail through setFile, but preparing a new file releases the
 * shared static player first, even if another view prepared it.
 */
class MediaPlayerView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * Host hooks: play(id) after a successful prepare or resume, setPlayer(this) on a fresh
     * prepare, setPaused on pause, completed on stop, and onRetryDownload when the file is missing
     * or unreadable.
     */
    var mPlayCallback: MediaPlayerCallBack? = null

    /**
     * Passed back to the host through play(id); it stays 1 until the host assigns a value.
     */
    public var id: Long = 1

    private var mAudioSeekBar: SeekBar? = null
    private var mAudioTime: TextView? = null
    private var mPlayButton: ImageView? = null
    private var mMuteButton: ImageButton? = null
    private var voicemail: Voicemail? = null
    /**
     * Sets the seek bar range to the duration read in setAudioContent, shows the pause icon,
     * replaces any running observer with a new one, and only then starts playback.
     */
    private val mediaPreparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener { mp ->
            AppLog.d(TAG, "MediaPlayer.OnPreparedListener onPrepared() mp=" + mp.toString())
            resetProgress()
            // Duration and seek bar progress are both in milliseconds. A 45,000 ms file gives a
            // range of 0 to 45000, which matches the player's currentPosition directly.
            mAudioSeekBar?.max = duration.toInt()
            mPlayButton?.setImageResource(R.drawable.pause_with_circle)
            mPlayButton?.contentDescription =
                mContext?.getString(R.string.voicemail_menu_pause)
            mAudioTime?.text = DateUtils.formatTime(duration)
            // Stopping the old observer first keeps a single thread posting updates. Otherwise two
            // loops would feed the same handler.
            mediaObserver?.stop()
            mediaObserver = null
            mediaObserver =
                MediaObserver()
            Thread(mediaObserver).start()
            mp.start()
        }
    val mContext: Context? = context
    var filePath: String? = null
    /**
     * Used only inside focusGranted.
     */
    private val mFocusLock = Any()
    /**
     * Set after the Bluetooth receiver is registered. abandonFocus checks it so it unregisters
     * that receiver only while the flag says it is registered.
     */
    private var receiverRegistered = false
    /**
     * Shown while idle, and by resetProgress when the duration is unknown (0).
     */
    private val defaultAudioTime = "0:00"
    /**
     * Used for the transient focus request in playVoiceMail. The player itself is set to the
     * voice-call stream in playAudioRecording.
     */
    private var PLAYBACK_STREAM = AudioManager.STREAM_VOICE_CALL
    /**
     * Length in milliseconds from the file metadata. It is 0 when the metadata cannot be read.
     */
    var duration: Long = 0
    /**
     * On natural end, the UI and audio mode are reset before stopPlayer. Because the player is no
     * longer playing, stopPlayer keeps it allocated, and the next click falls to the fresh-prepare
     * branch because isPlayerPaused is reset.
     */
    private val onMediaCompletionListener: MediaPlayer.OnCompletionListener =
        MediaPlayer.OnCompletionListener {
            AppLog.d(TAG, "MediaPlayer.OnCompletionListener completion ")
            viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            mPlayButton?.setImageResource(R.drawable.ic_black_play_circle)
            mPlayButton?.contentDescription = context?.getString(R.string.voicemail_menu_play)
            mAudioSeekBar?.progress = 0
            mAudioTime?.text = defaultAudioTime
            mediaObserver?.stop()
            updateSpeakerButton(true)
            muted = true
            stopPlayer()
        }
    /**
     * Compared with the companion's playerVoicemailId to decide whether the shared player belongs
     * to this view.
     */
    var voicemailId: String = ""

    fun getvoicemailId(): String {
        return voicemailId
    }

    /**
     * True only between pauseAudio and the next resume, fresh prepare or stopPlayer.
     */
    var isPlayerPaused: Boolean = false
    /**
     * True means audio should go to a private output (Bluetooth, ear piece or wired headset).
     * False means the loudspeaker. The mute button toggles it.
     */
    var muted = true
    var viewModel: MediaViewModel? = null
    lateinit var binding: MediaplayLayoutBinding

    /**
     * Changes only the route button's icon and content description. A null or unlisted state
     * leaves them unchanged, and a wired headset uses the ear piece icon.
     */
    fun updateSpeakerIcon(state: VOICEMAIL_AUDIO_DEVICE_TYPE?) {
        when (state) {
            VOICEMAIL_AUDIO_BLUETOOTH -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_bluetooth_icon)
                binding.messageItemMuteButton.contentDescription =
                    mContext?.resources?.getString(R.string.accessibility_bluetooth_on)
            }

            VOICEMAIL_AUDIO_EAR_PIECE, VOICEMAIL_AUDIO_WIRED_HEADSET -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_earpiece_icon)
                binding.messageItemMuteButton.contentDescription =
                    mContext?.resources?.getString(R.string.accessibility_speaker_off)
            }

            VOICEMAIL_AUDIO_SPEAKER -> {
                binding.messageItemMuteButton.setImageResource(R.drawable.ic_speaker_icon)
                binding.messageItemMuteButton.contentDescription =
                    mContext?.resources?.getString(R.string.accessibility_speaker_on)
            }

            else -> {
            }
        }
    }

    /**
     * The view model is looked up once. If no lifecycle owner is found yet, viewModel stays null
     * and the next attach tries again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLog.d(TAG, "onAttachedToWindow()")
        if (viewModel == null) {

            val lifecycleOwner = this.findViewTreeLifecycleOwner()

            if( lifecycleOwner == null) {
                AppLog.e(TAG,"onAttachedToWindow() lifecycleOwner is null")
                return
            } else {
                // Any coroutine launched in this scope is canceled when the Lifecycle is destroyed.
                // withCreated suspends the coroutine until the lifecycle is created.
                // In Media player, creation of MediaViewModel is lazily deferred until the view is
                // actually attached to the window.
                lifecycleOwner.lifecycleScope.launch {
                    lifecycleOwner.lifecycle.withCreated {
                        val viewModelStoreOwner = this@MediaPlayerView.findViewTreeViewModelStoreOwner()
                        // The provider returns the same MediaViewModel for the same store owner,
                        // so sibling player views in one screen share it.
                        viewModel = viewModelStoreOwner?.let {
                            ViewModelProvider(it)[MediaViewModel::class.java]
                        }

                        viewModel?.initAudioManager() ?: AppLog.e(TAG, "onAttachedToWindow() viewModel is null")

                        // audio manager status
                        viewModel?.getAudioManagerState()
                            ?.observe(lifecycleOwner) { status: Int? ->
                                if (status == AudioManager.AUDIOFOCUS_GAIN) {
                                    //Requested audio focus

                                    AppLog.i(TAG,"audio focus Gain")
                                } else if (status == AudioManager.AUDIOFOCUS_LOSS || status == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                    AppLog.d(TAG,"audio focus loss")
                                    // Focus loss clears the shared flag so playAudio asks again.
                                    // Only a player that is actually playing is stopped; a paused
                                    // one is left alone.
                                    mFocusGranted = false
                                    if(mediaPlayer != null && mediaPlayer!!.isPlaying) {
                                        stopPlayer()
                                        resetProgress()
                                    }
                                } else if( status == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                                    AppLog.i(TAG,"audio focus LOSS_TRANSIENT_CAN_DUCK")
                                }
                            }

                        // Bluetooth scenario
                        viewModel?.bluetoothState()
                            ?.observe(lifecycleOwner) { state: VOICEMAIL_AUDIO_DEVICE_TYPE? -> updateSpeakerIcon(state) }
                    }
                }
            }
        }
    }

    /**
     * Playback is refused while a call is active. Otherwise the play toggle runs and then the
     * route is reapplied from the current muted flag.
     */
    private fun handlePlayButtonClicked() {
        AppLog.d(TAG, "handlePlayButtonClicked isPlaying=" + isPlaying() + ", muted=" + muted)
        if (CallInteractor.getNumberOfActiveCalls() > 0) {
            Toast.makeText(mContext, R.string.can_not_play_while_on_call, Toast.LENGTH_SHORT).show()
        } else {
            playVoiceMail()
            updateSpeakerButton(muted)
        }
    }

    private fun playVoiceMail() {
        AppLog.d(
            TAG,
            "mediaPlayer: " + mediaPlayer + ", ispaused " + isPlayerPaused + ", muted=" + muted + " "
        )
        // Focus and communication mode are set before branching, so even a pause request passes
        // through them; pauseAudio then puts them back.
        viewModel?.setAudioManagerFocus(
            PLAYBACK_STREAM,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
        viewModel?.setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)

        focusGranted()
        // abandonFocus unregisters this receiver unconditionally, so every play may register it
        // again.
        registerHeadsetCallBack()

        // The Bluetooth profile is initialised lazily, only when it is not active yet and the
        // Bluetooth permission is granted.
        if (!BluetoothManager.isBluetoothProfileActive() && Utils.isBluetoothGranted(context)) {
            BluetoothManager.initializeBluetoothProfile(BaseApplication.getApplicationContext())
        }
        registerLocalBluetoothReciever()
        // Play button is a toggle: playing and not paused means pause, paused means resume,
        // anything else (no player, one that finished, or one prepared for another voicemail)
        // prepares the file from scratch.
        if (mediaPlayer != null && playerVoicemailId == voicemailId && mediaPlayer!!.isPlaying && !isPlayerPaused) {
            pauseAudio()
            AppLog.d(TAG, "media player is playing. " + isPlayerPaused)
        } else if (mediaPlayer != null && playerVoicemailId == voicemailId && isPlayerPaused) {
            playAudio()
            AppLog.d(TAG, " media player is paused. " + isPlayerPaused)
        } else {
            playAudioRecording()
            // A failed prepare nulls the player, so the host hears play(id) only when preparation
            // succeeded.
            if (mediaPlayer != null) mPlayCallback?.let {
                it.play(id)
            }
            mPlayCallback?.let { it.setPlayer(this) }
            AppLog.d(TAG, "setOnSeekBarChangeListener() $mediaPlayer")
            // The listener is installed on each fresh prepare and removed again in stopPlayer.
            mAudioSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    val mp = mediaPlayer
                    if (mp != null) {
                        if (fromUser) {
                            // Progress is in milliseconds, so it can be passed to seekTo
                            // unchanged.
                            mp.seekTo(progress)
                        }
                        // If the player is neither playing nor paused, the bar snaps back to 0 and
                        // the time text shows the full duration.
                        if (!mp.isPlaying && !isPlayerPaused) {
                            resetProgress()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    /**
     * Registers the headset receiver with the application context when its callback is null.
     */
    private fun registerHeadsetCallBack() {
        if (HeadsetReceiver.instance.callback == null) {
            HeadsetReceiver.instance.register(BaseApplication.getApplicationContext())
        }
    }

    /**
     * Discards whatever player the companion holds, builds a new one and records this voicemail as
     * its owner. Every failure path releases the player, abandons focus and restores normal mode.
     * Only IOException or a missing path asks the host to re-download.
     */
    private fun playAudioRecording() {
        if (!filePath.isNullOrEmpty()) {
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
            playerVoicemailId = voicemailId
            isPlayerPaused = false
            // The stream type is set before setDataSource and prepare, as MediaPlayer requires it
            // before preparation.
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            try {
                mediaPlayer!!.setDataSource(filePath)
                mediaPlayer!!.setOnPreparedListener(mediaPreparedListener)
                mediaPlayer!!.setOnCompletionListener(onMediaCompletionListener)
                mediaPlayer!!.prepare()
                // The screen is kept on only while the route is private (muted true).
                if (muted) {
                    enableLock()
                }
            } catch (e: IllegalArgumentException) {
                mediaPlayer?.release()
                mediaPlayer = null
                abandonFocus()
                AppLog.d(TAG, "errorMessage " + e.message)
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            } catch (e: SecurityException) {
                mediaPlayer?.release()
                mediaPlayer = null
                abandonFocus()
                AppLog.d(TAG, "errorMessage " + e.message)
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            } catch (e: IllegalStateException) {
                mediaPlayer?.release()
                mediaPlayer = null
                abandonFocus()
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
                AppLog.d(TAG, "errorMessage " + e.message)
            } catch (e: IOException) {
                mediaPlayer?.release()
                mediaPlayer = null
                abandonFocus()
                viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)

                // An IOException is treated as an unreadable file, so the host is asked to fetch
                // it again.
                showErrorDialog()

                AppLog.d(TAG, "errorMessage " + e.message)
            }
            // The handler is rebuilt even after a failed prepare, so the companion handler always
            // points at the view that last tried to play.
            initUIHandler()
        } else {
            viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
            showErrorDialog()
        }
    }

    /**
     * Shows nothing itself; it hands the bound voicemail to the host's onRetryDownload.
     */
    private fun showErrorDialog() {
        mPlayCallback?.onRetryDownload(voicemail)
    }

    /**
     * The handler runs on the main looper, so the observer thread never touches views directly.
     * Its closure captures this view's seek bar and text.
     */
    private fun initUIHandler() {
        AppLog.d(TAG, "initUIHandler()")
        UIHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Messages that arrive while paused or stopped are ignored, so the bar freezes
                    // at its last position.
                    UPDATE_TIME -> if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        val currentPosition = mediaPlayer!!.currentPosition
                        mAudioSeekBar?.progress = currentPosition
                        mAudioTime?.text = DateUtils.formatTime(currentPosition.toLong())
                    }
                }
            }
        }
    }

    /**
     * Sets the paused flag and pauses, stops the progress thread and tells the host. It then
     * releases mode, focus, receivers and keep-screen-on, so resuming must acquire them again.
     */
    fun pauseAudio() {
        AppLog.d(TAG, "pauseAudio()")
        mediaPlayer?.apply {
            isPlayerPaused = true
            pause()
        }
        mediaObserver?.stop()
        Thread(mediaObserver).interrupt()
        mPlayCallback?.setPaused(true)
        viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
        abandonFocus()
        mPlayButton?.setImageResource(R.drawable.ic_black_play_circle)
        mPlayButton?.contentDescription = context.getString(R.string.voicemail_menu_play)
    }

    /**
     * Resumes a paused player. It asks for focus again only if the shared flag says it was lost.
     */
    private fun playAudio() {
            AppLog.d(TAG, "playAudio()")
            if (mediaPlayer != null) mPlayCallback?.play(id)

            if (!mFocusGranted) {
                mFocusGranted = focusGranted()
            }
            isPlayerPaused = false

            mediaPlayer?.start()

            mPlayButton?.setImageResource(R.drawable.pause_with_circle)
            mPlayButton?.contentDescription =
                context.getString(R.string.voicemail_menu_pause)
            if (muted) {
                enableLock()
            }
            // A stopped MediaObserver cannot be restarted because its flag is never cleared, so
            // each resume creates a new one.
            mediaObserver = MediaObserver()
            Thread(mediaObserver).start()
    }

    /**
     * Must be called before the play button does anything useful. It binds the path, id and
     * voicemail but does not touch the shared player.
     */
    fun setFile(fileName: String?, voicemailItem: Voicemail) {
        AppLog.d(TAG, "setFile() fileName=$fileName, id=$id")

        filePath = fileName
        voicemailId = voicemailItem.objectId
        voicemail = voicemailItem
        setAudioContent()
    }

    private fun setAudioContent() {
        AppLog.d(TAG, "setAudioContent()")
        mPlayButton?.contentDescription = context.getString(R.string.voicemail_menu_play)

        // The duration and bar range are refreshed only when the file exists; otherwise they keep
        // their previous values.
        if( File(filePath).exists()) {
            duration = getAudioLength(filePath)

            mAudioSeekBar?.max = duration.toInt()
            mAudioSeekBar?.progress = 0

            mAudioTime?.text = defaultAudioTime
        }

        // Clicks are routed by download state: downloaded plays, new or failed asks the host to
        // download, in progress shows a snackbar, and other states do nothing.
        mPlayButton?.setOnClickListener {
            val voicemailState = voicemail?.audioPayloadState
            when (voicemailState) {
                AudioPayloadState.DOWNLOADED -> handlePlayButtonClicked()
                AudioPayloadState.NEW, AudioPayloadState.FAILED -> {
                    mPlayCallback?.onRetryDownload(voicemail)
                }
                AudioPayloadState.IN_PROGRESS -> mPlayButton?.rootView?.let { Snackbar.make(it, R.string.vm_download_progress, Snackbar.LENGTH_LONG).show() }
                else -> {}
            }
        }
        // Flips the route preference, reports it to the view model, then applies it immediately.
        mMuteButton?.setOnClickListener {
            AppLog.d(
                TAG,
                "setAudioContent() mMuteButton.OnClickListener onClick() muted=$muted"
            )
            muted = !muted
            viewModel?.isSpeakerMuted(muted)
            updateSpeakerButton(muted)
        }
    }

    /**
     * The local muted shadows the field. When true, it tries Bluetooth, then ear piece, then wired
     * headset, and the first match clears the local flag. If nothing matches, the field becomes
     * false and the speaker icon is shown without calling setAudioMode.
     */
    private fun updateSpeakerButton(isUpdateAudioManagerState: Boolean) {
        var muted = isUpdateAudioManagerState
        AppLog.d(
            TAG,
            "updateSpeakerButton() isUpdateAudioManagerState=" + isUpdateAudioManagerState + ", muted=" + this.muted
        )
        if (muted) {
            if (viewModel?.isBluetoothHeadsetConnected() == true) {
                viewModel?.setAudioMode(VOICEMAIL_AUDIO_BLUETOOTH)
                updateSpeakerIcon(VOICEMAIL_AUDIO_BLUETOOTH)
                muted = false
            } else if (Utils.isSupportEarPiece(context)) {
                viewModel?.setAudioMode(VOICEMAIL_AUDIO_EAR_PIECE)
                updateSpeakerIcon(VOICEMAIL_AUDIO_EAR_PIECE)
                muted = false
            } else if (viewModel?.isHeadsetConnected() == true) {
                viewModel?.setAudioMode(VOICEMAIL_AUDIO_WIRED_HEADSET)
                updateSpeakerIcon(VOICEMAIL_AUDIO_EAR_PIECE)
                muted = false
            }

            if (muted) {
                this.muted = false
                updateSpeakerIcon(VOICEMAIL_AUDIO_SPEAKER)
            }
        } else {
            // False skips device detection and routes straight to the loudspeaker.
            viewModel?.setAudioMode(VOICEMAIL_AUDIO_SPEAKER)
            updateSpeakerIcon(VOICEMAIL_AUDIO_SPEAKER)
        }
    }

    /**
     * False when no shared player exists.
     */
    private fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    val isVMPlaying: Boolean
        get() = isPlaying()

    /**
     * Reads the duration metadata in milliseconds. Any exception, including a missing duration key
     * that makes time null, leaves the result at 0, and the retriever is released in every case.
     */
    private fun getAudioLength(filePath: String?): Long {
        var timeInmilliSeconds: Long = 0
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            timeInmilliSeconds = time!!.toLong()
        } catch (ex: Exception) {
            // length stays 0 when the metadata cannot be read
        } finally {
            retriever.release()
        }
        return timeInmilliSeconds
    }

    /**
     * Makes a permanent focus request on the music stream. A null result (no view model) or any
     * value other than granted yields false.
     */
    private fun focusGranted(): Boolean {
        val result = viewModel?.setAudioManagerFocus(
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        var focusGranted = false
        synchronized(mFocusLock) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                focusGranted = false
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusGranted = true
            }
        }
        return focusGranted
    }

    /**
     * Shows the full duration rather than the position, and falls back to 0:00 when the duration
     * is 0.
     */
    fun resetProgress() {
        AppLog.d(TAG, "resetProgress()")
        mAudioSeekBar?.progress = 0
        mAudioTime?.text = if( duration == 0L) defaultAudioTime else DateUtils.formatTime(duration)
    }

    /**
     * Releases the player only if it is playing; a paused or completed player stays allocated. The
     * flags, focus, receivers and route are reset either way, and the route goes back to private
     * (muted true).
     */
    fun stopPlayer() {
        AppLog.d(TAG, " stop player")
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer?.apply {
                stop()
                reset()
                release()
                // Inside apply, these calls still reach the view's own fields and the view's
                // context.
                mAudioSeekBar?.setOnSeekBarChangeListener(null)
                mPlayButton?.setImageResource(R.drawable.ic_black_play_circle)
                mPlayButton?.contentDescription = context?.getString(R.string.voicemail_menu_play)
            }
            mediaPlayer = null
            mediaObserver?.stop()
        }
        mPlayCallback?.completed()
        isPlayerPaused = false
        viewModel?.setAudioManagerMode(AudioManager.MODE_NORMAL)
        abandonFocus()
        muted = true
        viewModel?.isSpeakerMuted(true)
        updateSpeakerButton(muted)
    }

    /**
     * Called by pause, stop and prepare failures. It undoes what playVoiceMail set up: headset
     * receiver, Bluetooth receiver (if flagged), view model focus and keep-screen-on.
     */
    private fun abandonFocus() {
        HeadsetReceiver.instance.unregister(BaseApplication.getApplicationContext())
        if (receiverRegistered) {
            BaseApplication.getApplicationContext().unregisterReceiver(viewModel?.getBroadcastReceiver())
            receiverRegistered = false
        }
        viewModel?.abandonAudioFocus()
        releaseLock()
    }

    /**
     * Listens for the two device and audio connection actions with the view model's receiver. The
     * flag lets abandonFocus unregister it from the application context.
     */
    private fun registerLocalBluetoothReciever() {
        AppLog.d(TAG, "registerLocalBluetoothReciever()")
        val filter = IntentFilter()
        filter.addAction("BluetoothService.ActionDeviceConnectionChanged")
        filter.addAction("BluetoothService.ActionScoAudioConnectionChanged")

        BaseApplication.getInstance()
            .registerReceiver(viewModel?.getBroadcastReceiver(), filter)
        receiverRegistered = true
    }

    /**
     * Sets keep-screen-on on the hosting activity found through unWrapActivity; does nothing when
     * no activity is found. releaseLock clears the same flag.
     */
    private fun enableLock() {
        AppLog.d(TAG, "enableLock()")
        val activity: AppCompatActivity? = unWrapActivity()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun releaseLock() {
        AppLog.d(TAG, "releaseLock()")
        val activity: AppCompatActivity? = unWrapActivity()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun setMediaCallBack(playCallback: MediaPlayerCallBack?) {
        mPlayCallback = playCallback
    }

    /**
     * Implemented by the host list. setPlayer's return value is not used here.
     */
    interface MediaPlayerCallBack {
        fun play(id: Long)
        fun setPlayer(player: MediaPlayerView?): MediaPlayerView?
        fun completed()
        fun setPaused(isPaused: Boolean)
        fun onRetryDownload(voicemailItem: Voicemail?)
    }

    /**
     * Runs after every property initializer above it, so the lateinit binding is set while the
     * view is being constructed.
     */
    init {
        init()
    }

    /**
     * Inflates the layout into this view and caches its widgets. Tablets get a different route
     * button icon.
     */
    private fun init() {
        val li = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = MediaplayLayoutBinding.inflate(li, this, true)
        mAudioSeekBar = binding.messageItemAudioFileProgressBar
        mAudioTime = binding.messageItemPlayerTime
        mPlayButton = binding.messageItemPlayButton
        mMuteButton = binding.messageItemMuteButton
        mAudioSeekBar?.progress = 0

        if (context.resources.getBoolean(R.bool.is_tablet)) {
            mMuteButton?.setImageResource(R.drawable.circled_speaker)
        }
    }

    /**
     * Posts UPDATE_TIME every 200 ms until stop is called. An interrupt is only logged, and the
     * loop continues while the flag is false.
     */
    private inner class MediaObserver : Runnable {
        private var stop: Boolean = false
        fun stop() {
            stop = true
        }

        override fun run() {
            while (!stop) {
                val msg = Message()
                msg.what = UPDATE_TIME
                UIHandler?.sendMessage(msg)
                try {
                    Thread.sleep(200)
                } catch (ex: InterruptedException) {
                    AppLog.d(TAG, "errorMessage " + ex.message)
                }
            }
        }
    }

    /**
     * State here is static, so it is shared by every MediaPlayerView in the process.
     */
    companion object {
        private const val TAG: String = "MediaPlayerView"
        /**
         * Replaced by initUIHandler on each prepare attempt.
         */
        var UIHandler: Handler? = null
        protected var mediaPlayer: MediaPlayer? = null
        /**
         * Id of the voicemail the shared player was prepared for. playVoiceMail needs it to tell
         * pause and resume apart from a fresh prepare.
         */
        private var playerVoicemailId: String? = null
        private var mediaObserver: MediaObserver? = null
        /**
         * Cleared on focus loss and checked by playAudio before resuming.
         */
        var mFocusGranted: Boolean = false
        /**
         * The only message code the handler acts on.
         */
        protected const val UPDATE_TIME: Int = 0
    }
}
