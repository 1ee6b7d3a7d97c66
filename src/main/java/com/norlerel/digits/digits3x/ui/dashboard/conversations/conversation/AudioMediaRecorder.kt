/*
 * Records microphone audio into a timestamped .m4a file and reports progress to an
 * IAudioRecorderCallback. Callers take audio focus with focusGranted, start recording in a
 * coroutine with recordStart, end it with recorderStop, and release focus and Bluetooth SCO with
 * abandonFocus. The MediaRecorder is created fresh for each start and released on every stop or
 * failure, so mRecorder is null whenever no recording is active. The isRecording flag is shared
 * between these calls and is what the UI callback receives.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.media.AudioManager
import android.media.MediaRecorder
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager
import com.norlerel.digits.digits3x.util.FileUtils
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioMediaRecorder(private val audioManager:AudioManager, private val mRecorderCallback: IAudioRecorderCallback): AudioManager.OnAudioFocusChangeListener {

    private var mRecordingFile: File? = null
    // Recording controls
    private var mRecorder: MediaRecorder? = null
    private var isRecording = false
    private val mFocusLock = Any()

    companion object{
        private const val TAG = "AudioMediaRecorder"
    }
    fun getMRecordingFile(): File? {
        return mRecordingFile
    }

    fun setMRecordingFile(mRecordingFile: File?) {
        this.mRecordingFile = mRecordingFile
    }

    fun isRecording(): Boolean {
        return isRecording
    }

    fun setRecording(recording: Boolean) {
        isRecording = recording
    }

    interface IAudioRecorderCallback{
        fun updateRecordingUI(isRecording: Boolean)
        fun onError()
    }
    fun initAudioManager(){
        DigitsAudioManager.initAudioManager(BaseApplication.applicationContext)
    }

    /**
     * Returns true only when the platform answers AUDIOFOCUS_REQUEST_GRANTED; a failed or delayed
     * answer counts as not granted.
     */
    fun focusGranted(): Boolean {

        // Request audio focus
        val result = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)

        synchronized(mFocusLock) {
           return when (result) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> false
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> true
                else -> false
            }
        }
    }

    /**
     * maxFileSize is in bytes. At the 96 kbps bit rate below, audio fills about 12,000 bytes per
     * second, so 1,200,000 bytes gives roughly 100 seconds before container overhead.
     */
    suspend fun recordStart(maxFileSize:Long) {
        if(DigitsAudioManager.isBluetoothHeadsetConnected()){
            DigitsAudioManager.setAudioMode(DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
        }
        AppLog.d(TAG, "recordStart()")
        val storageDir = FileUtils.getMediaStorageFile()
        // The millisecond timestamp prefix gives each recording a distinct name, for example
        // 1700000000000_recorded_digits.m4a.
        mRecordingFile = File(storageDir, System.currentTimeMillis().toString() + "_recorded_digits" + ".m4a")
        if (mRecorder == null) {
            mRecorder = MediaRecorder()
            // MediaRecorder needs this order: the source before the format, and the format before
            // the output file and encoder settings, all before prepare().
            mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mRecorder?.setOutputFile(mRecordingFile?.absolutePath)
            mRecorder?.setMaxFileSize(maxFileSize)
            mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mRecorder?.setAudioSamplingRate(44100)
            mRecorder?.setAudioEncodingBitRate(96000)
        }
        // Adding Dispatchers.Main to the caller's context sends the callbacks to the main thread
        // while they stay tied to the calling coroutine's job.
        val mainScope = CoroutineScope(coroutineContext + Dispatchers.Main)
        try {
            if(mRecorder==null){
                AppLog.e(TAG, "recordStart() mRecorder is null. Recording not started")
                mainScope.launch{
                    mRecorderCallback.onError()
                }
            }else {
                mRecorder?.prepare()
                // The flag is set before start(). If start() throws, the catch block resets it, so
                // the UI never sees true for a recording that failed.
                isRecording = true
                mRecorder?.start()
                AppLog.d(TAG, "recordStart() -> Recording started")
                mainScope.launch{
                    mRecorderCallback.updateRecordingUI(isRecording)
                }
            }
        } catch (se: Exception) {
            AppLog.e(TAG, se.message.toString(), se)
            isRecording = false
            // Releasing and nulling the recorder on failure makes the next recordStart build and
            // configure a new one.
            mRecorder?.release()
            mRecorder = null
            mainScope.launch{
                mRecorderCallback.onError()
            }
        }
    }

    fun recorderStop(){
        AppLog.i(TAG, "recorderStop")
        isRecording = false
        try {
            // stop() throws a RuntimeException when no valid audio was captured, for example when
            // it is called right after start. That case is logged and not rethrown.
            mRecorder?.stop()
            mRecorder?.reset()
        } catch (stopException: RuntimeException) {
            AppLog.e(TAG, "recorderStop", stopException)
        }finally {
            mRecorder?.release()
            mRecorder = null
            mRecorderCallback.updateRecordingUI(isRecording)
        }
    }

    fun abandonFocus(){
        // Ends the Bluetooth SCO route that recordStart may have switched to when a headset was
        // connected.
        DigitsAudioManager.stopBluetoothSCO()
        audioManager.abandonAudioFocus(this)
    }

    /**
     * Focus changes are ignored, so losing focus does not stop an active recording.
     */
    override fun onAudioFocusChange(focusChange: Int) {}


}
