/*
 * Plays a single voice-message audio file inside a conversation row and keeps the row's play
 * button, seek bar and remaining-time label in step with playback. The MediaPlayer, the
 * progress-polling MediaObserver, the UI Handler, the AudioManager and the focus flag are static,
 * so every instance shares one player, and starting a recording releases whatever player another
 * row left behind. A play tap goes through playVoiceMail, which pauses, resumes or builds a new
 * player. Once the player is prepared it starts, and a background thread posts UPDATE_TIME
 * messages about every 200 ms, which the handler turns into
 * AudioMediaPlayerCallBack.updateSeekBarProgress calls. Completion, audio-focus loss and
 * stopPlayer all release the player and notify the callback.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioMediaPlayer implements AudioManager.OnAudioFocusChangeListener {
  private static final String TAG = "AudioMediaPlayer";
  /**
   * Replaced by initUIHandler on each new playback; MediaObserver sends to whichever handler is
   * current at that moment.
   */
  public static Handler UIHandler;
  static protected final int UPDATE_TIME = 0;
  protected static MediaPlayer mediaPlayer;
  private static MediaObserver mediaObserver;
  protected SeekBar mAudioSeekBar;
  protected TextView mAudioTime;
  View.OnClickListener mClickListener;
  AudioMediaPlayerCallBack mPlayCallback;
  String fileName = null;
  /**
   * Length of the current file in milliseconds, read from its metadata; it is 0 until read or when
   * it can't be read.
   */
  long duration = 0;
  private static AudioManager mAudioManager;
  private static boolean mFocusGranted;
  /**
   * Set when the user pauses; playVoiceMail uses it to resume the existing player instead of
   * building a new one.
   */
  private boolean playerPaused = false;
  final Object mFocusLock = new Object();
  /**
   * Message id handed to the callback's play and stored as the delete button's tag.
   */
  long mId = 0;
  private ImageView mDeleteButton;
  private ImageView mPlayButton;
  private Context mContext;
  private View mParentView;
  private int mIndex = 0;
  /**
   * Runs after prepare() on a new player. It resets the bar to zero with the full length as max
   * and switches the button to pause. It replaces any earlier observer before starting the polling
   * thread, so an older thread stops posting updates.
   */
  MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
    public void onPrepared(final MediaPlayer pMediaPlayer) {
      resetProgress();
      mAudioSeekBar.setMax((int) duration);
      mPlayButton.setImageResource(R.drawable.pause_circle);
      mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
      if (mediaObserver != null) {
        mediaObserver.stop();
        mediaObserver = null;
      }
      mediaObserver = new MediaObserver();
      new Thread(mediaObserver).start();
      pMediaPlayer.start();
    }
  };
  /**
   * At the natural end of playback, restores the play icon and the full-length label, then
   * releases the shared player through stopPlayer.
   */
  MediaPlayer.OnCompletionListener onMediaCompletionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      FileLogUtils.d(TAG, "completion ");
      mPlayButton.setImageResource(R.drawable.play_circle);
      mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_play));
      resetProgress();
      if (mediaObserver != null) {
        mediaObserver.stop();
      }
      stopPlayer();
    }
  };

  public AudioMediaPlayer(Context context, View parentView) {
    mContext = context;
    mParentView = parentView;
    init();
  }

  private void init() {
    mAudioSeekBar = mParentView.findViewById(R.id.message_item_audioFileProgressBar);
    mDeleteButton = mParentView.findViewById(R.id.message_item_audioFileDelete_button);
    mAudioTime = mParentView.findViewById(R.id.vm_time);
    mPlayButton = mParentView.findViewById(R.id.message_item_play_button);
    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    mAudioSeekBar.setPadding(0, 0, 0, 0);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Both transient and permanent losses stop and release the player rather than pause it, so the
    // next tap restarts from the beginning; gains and ducking changes are ignored.
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      FileLogUtils.d(TAG, "  audio focus loss");
      mFocusGranted = false;
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        stopPlayer();
        resetProgress();
      }
    }
  }

  /**
   * Shows the idle state: play icon and bar at zero. When the file exists, the total length is
   * re-read from disk for the label.
   */
  public void setSeekBarInactive() {
    mPlayButton.setImageResource(R.drawable.play_circle);
    mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_play));
    mAudioSeekBar.setProgress(0);
    if (fileName == null) {
      return;
    }
    File file = new File(fileName);
    if (file.exists()) {
      duration = getAudioLength(fileName);
      mAudioTime.setText(formatTime(duration));
    }
  }

  /**
   * Handles three cases. If the shared player is playing, it shows the pause icon. If this row was
   * paused, it shows the play icon and keeps the position. Otherwise it does a full idle reset
   * through setSeekBarInactive.
   */
  public void setSeekBarActive(boolean paused) {
    FileLogUtils.d(TAG, "setSeekBarActive " + paused);
    this.playerPaused = paused;
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mPlayButton.setImageResource(R.drawable.pause_circle);
      mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
    } else if (this.playerPaused) {
      mPlayButton.setImageResource(R.drawable.play_circle);
      mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_play));
    } else {
      setSeekBarInactive();
    }
  }

  public void updateSeekBarProgress(int progress) {
    FileLogUtils.d(TAG, "Progress " + progress + " duration " + duration);
    // Reaching exactly the end resets to idle. Otherwise the label shows the time left: duration
    // 75000 and progress 30000 give 45000 ms, shown as "0:45".
    if (progress == duration) {
      setSeekBarInactive();
    } else {
      mAudioSeekBar.setMax((int) duration);
      mAudioSeekBar.setProgress(progress);
      mAudioTime.setText(formatTime(((long) Math.floor(duration - progress))));
    }
  }

  private void initUIHandler() {
    // Created on the thread that calls playAudioRecording, so handleMessage runs there; position
    // updates are forwarded only while the player is playing.
    UIHandler = new Handler() {
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case UPDATE_TIME:
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
              if (mPlayCallback != null) {
                mPlayCallback.updateSeekBarProgress(mediaPlayer.getCurrentPosition());
              }
            }
            break;
        }
      }
    };
  }

  public void setIndex(int index) {
    this.mIndex = index;
  }

  public int getIndex() {
    return mIndex;
  }

  public boolean isPlayerPaused() {
    return playerPaused;
  }

  public void setPlayerPaused(boolean paused) {
    this.playerPaused = paused;
  }

  public long getDuration() {
    return duration;
  }

  private void setAudioContent() {
    // Passes the play-tap listener to InstrumentationCallbacks for the play button; a click goes
    // to handlePlayButtonClicked.
    InstrumentationCallbacks.setOnClickListenerCalled(mPlayButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handlePlayButtonClicked();
      }
    });
    mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_play));
    if (fileName == null) {
      return;
    }
    File file = new File(fileName);
    // A missing file leaves duration and the bar's max unchanged.
    if (file.exists()) {
      duration = getAudioLength(fileName);
      mAudioSeekBar.setMax((int) duration);
    }
  }

  private void handlePlayButtonClicked() {
    FileLogUtils.d(TAG, "handlePlayButtonClicked " + isPlaying());
    // When some row is already playing and the callback has a current view, the callback is told
    // this id before playVoiceMail toggles or starts playback.
    if (isPlaying()) {
      if (mPlayCallback != null) {
        if (mPlayCallback.getCurrentPlayingView() != null)  {
          mPlayCallback.play(mId);
        }
      }
    }
    playVoiceMail();
  }

  private Context getContext() {
    return mContext;
  }

  public void setFile(String fileName) {
    this.fileName = fileName;
    File file = new File(this.fileName);
    if (!file.exists()) {
      getAudioLength(this.fileName);
    }
    setAudioContent();
  }

  public String getFilePath() {
    if (fileName != null) {
      return fileName;
    }
    return "";
  }

  public void setClickListenerAndIndex(View.OnClickListener pListener, long index, AudioMediaPlayerCallBack playCallback) {
    this.mClickListener = pListener;
    this.mId = index;
    InstrumentationCallbacks.setOnClickListenerCalled(mDeleteButton, mClickListener);
    mDeleteButton.setTag(index);
    mDeleteButton.setContentDescription(getContext().getString(R.string.delete));
    this.mPlayCallback = playCallback;
  }

  public long getId() {
    return mId;
  }

  /**
   * Returns 0 when the metadata has no duration or any step throws, including a non-numeric value;
   * the retriever is released whenever it was created.
   */
  private long getAudioLength(String file) {
    long duration = 0;
    try {
      MediaMetadataRetriever mm = new MediaMetadataRetriever();
      try {
        mm.setDataSource(file);
        String value = mm.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (value != null) {
          duration = Long.valueOf(value);
        }
      } finally {
        mm.release();
      }
    } catch (Exception e) {
    }
    return duration;
  }

  public boolean isPlaying() {
    return (mediaPlayer != null && mediaPlayer.isPlaying());
  }

  private boolean focusGranted() {
    // Requests permanent focus on the music stream with this instance as the listener.
    int result = mAudioManager.requestAudioFocus(this,
        //Use the music stream
        AudioManager.STREAM_MUSIC,
        //Request permanent focus
        AudioManager.AUDIOFOCUS_GAIN);
    synchronized (mFocusLock) {
      // Only REQUEST_GRANTED counts; any other result, including a delayed grant, is treated as
      // not granted.
      if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        return true;
      } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
        return false;
      }
    }
    return false;
  }

  private void abandonFocus() {
    mAudioManager.abandonAudioFocus(this);
    mFocusGranted = false;
  }

  private void playVoiceMail() {
    FileLogUtils.d(TAG, "mediaPlayer:  " + mediaPlayer + " ispaused " + playerPaused);
    // With an existing player, playing and not paused means pause, and paused means resume. A
    // player that exists but is neither falls through and is replaced by a fresh one.
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying() && !playerPaused) {
        pauseAudio();
        FileLogUtils.d(TAG, "media player is playing. " + playerPaused);
        return;
      } else if (playerPaused) {
        playAudio();
        FileLogUtils.d(TAG, " media player is paused. " + playerPaused);
        return;
      }
    }
    // The callback records this row as the current one before the new player is built.
    if (mPlayCallback != null) {
      mPlayCallback.setCurrentPlayingView(this);
    }
    // Playback starts even when focus is refused; the flag only lets playAudio ask again on
    // resume.
    mFocusGranted = focusGranted();
    playAudioRecording();

    // Installed on each fresh start. Drags seek only while playing. Any progress change while a
    // player exists but is neither playing nor paused snaps the bar back to zero and the label to
    // the full length.
    mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null
            && fromUser) {
          if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(progress);
          }
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !playerPaused) {
          resetProgress();
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Assumes the shared player is non-null, as playVoiceMail checks. The position is reported
   * before pausing so the bar shows where playback stopped, and focus is given up while paused.
   */
  void pauseAudio() {
    if (mPlayCallback != null) {
      mPlayCallback.updateSeekBarProgress(mediaPlayer.getCurrentPosition());
      mPlayCallback.setPaused(true);
    }
    abandonFocus();
    playerPaused = true;
    mediaPlayer.pause();
    mPlayButton.setImageResource(R.drawable.play_circle);
    mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_play));
  }

  /**
   * Asks for focus again only if it was lost, then resumes from the paused position.
   */
  private void playAudio() {
    if (mPlayCallback != null) {
      mPlayCallback.updateSeekBarProgress(mediaPlayer.getCurrentPosition());
      mPlayCallback.setPaused(false);
    }
    if (!mFocusGranted) {
      mFocusGranted = focusGranted();
    }
    playerPaused = false;
    mediaPlayer.start();
    mPlayButton.setImageResource(R.drawable.pause_circle);
    mPlayButton.setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
  }

  /**
   * The player is stopped if it is playing, and released in every case. completed() and abandoning
   * focus happen in every case.
   */
  public void stopPlayer() {
    FileLogUtils.d(TAG, " stop player");
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.reset();
      mediaPlayer.release();
      // Nulling the shared reference makes isPlaying false for every instance and forces the next
      // play to build a new player; stopping the observer ends the polling thread.
      mediaPlayer = null;
      if (mediaObserver != null) {
        mediaObserver.stop();
      }
    }
    if (mPlayCallback != null) {
      mPlayCallback.completed();
    }
    playerPaused = false;
    abandonFocus();
  }


  private void playAudioRecording() {
    // With no file name, no player and no new handler are created.
    if (TextUtils.isEmpty(fileName)) {
      return;
    }
    // Releases a player left by this or another row, since the reference is shared.
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    try {
      mediaPlayer.setDataSource(fileName);
      mediaPlayer.setOnPreparedListener(mediaPreparedListener);
      mediaPlayer.setOnCompletionListener(onMediaCompletionListener);
      // Synchronous prepare; the prepared listener then starts playback. Any of the four failures
      // releases and nulls the player, so nothing plays and no progress is reported, though the
      // handler is still replaced.
      mediaPlayer.prepare();
    } catch (IllegalArgumentException e) {
      mediaPlayer.release();
      mediaPlayer = null;
      e.printStackTrace();
    } catch (SecurityException e) {
      mediaPlayer.release();
      mediaPlayer = null;
      e.printStackTrace();
    } catch (IllegalStateException e) {
      mediaPlayer.release();
      mediaPlayer = null;
      e.printStackTrace();
    } catch (IOException e) {
      mediaPlayer.release();
      mediaPlayer = null;
      e.printStackTrace();
    }
    initUIHandler();
  }

  private void resetProgress() {
    mAudioSeekBar.setProgress(0);
    // Without a known length the label falls back to "0:00".
    mAudioTime.setText(duration == 0 ? "0:00" : formatTime(duration));
  }

  private CharSequence formatTime(long milliSeconds) {
    try {
      // Minutes pad to two digits, except zero, which shows as a single "0"; seconds always pad to
      // two. For example, 75000 ms gives "01:15", 5000 ms gives "0:05" and 600000 ms gives
      // "10:00".
      long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds);
      long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
          TimeUnit.MINUTES.toSeconds(minutes);
      String secs = String.format("%s:%s",
          minutes == 0 ? "0" : minutes > 9 ? minutes : "0" + minutes,
          seconds > 9 ? seconds : "0" + seconds);
      return secs;
    } catch (Exception e) {
      FileLogUtils.e("Error", e.getMessage());
    }
    return "";
  }

  /**
   * Implemented by the list owner, which tracks the row currently playing and receives its
   * progress, pause and completion events.
   */
  public interface AudioMediaPlayerCallBack {
    void play(long index);
    void completed();
    void setPaused(boolean paused);
    void updateSeekBarProgress(int progress);
    AudioMediaPlayer getCurrentPlayingView();
    AudioMediaPlayer setCurrentPlayingView(AudioMediaPlayer pAudioMediaPlayer);
  }

  /**
   * Posts UPDATE_TIME to the current UIHandler about every 200 ms until stop() is called; an
   * interrupt only cuts one sleep short, and the loop continues.
   */
  private class MediaObserver implements Runnable {
    private boolean stop = false;

    public void stop() {
      this.stop = true;
    }

    public void run() {
      while (!stop) {
        // Ask the UI handler to refresh the playback progress
        Message m = new Message();

        m.what = UPDATE_TIME;

        //noinspection ResourceType
        if (UIHandler != null) {
          UIHandler.sendMessage(m);
        }
        try {
          //Sleep for 200 milliseconds.
          //Just to don't burn the CPU.
          Thread.sleep(200);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
