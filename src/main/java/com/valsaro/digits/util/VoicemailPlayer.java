/*
 * A compound view that plays one audio file from a path, with a play/pause button, a seek bar and
 * a time label. setFile stores the path and reads the file's duration from its metadata. Each tap
 * on the play button goes through playVoiceMail, which asks for audio focus and then pauses or
 * resumes the current MediaPlayer, or builds and prepares a new one. Once the player is prepared,
 * a MediaObserver thread posts a tick every 200 ms to the static UIHandler, which moves the seek
 * bar and the label. stopPlayer tears playback down on completion and on focus loss.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.system.UCCMainApp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoicemailPlayer extends RelativeLayout implements AudioManager.OnAudioFocusChangeListener{

	
	/**
	 * Set by setClickListenerAndIndex. It is handed this view before a new player is built, told
	 * play() once preparation starts playback, and told stop() from stopPlayer.
	 */
	VoicemailPlayerCallBack mPlayCallback;
	public FrameLayout progressContainer;
	public ImageView btnCancel;
	public ProgressBar progressBar;
	View.OnClickListener mClickListener;
	/**
	 * Tag put on the play button before it is forwarded to mClickListener, and on both delete
	 * views, so one shared listener can tell which item was tapped.
	 */
	int mIndex;
	AudioManager mAudioManager;
	final Object mFocusLock = new Object();
	String fileName = null;
	/**
	 * Length of the file in milliseconds, read from its metadata; 0 when unknown. It becomes the
	 * seek bar maximum, so progress values are positions in milliseconds.
	 */
	long duration = 0;
	/**
	 * Same value as mIndex; it is exposed through getIndex.
	 */
	int index = 0;
	

	public VoicemailPlayer(Context context) {
		super(context);
		init(context);
	}

	public VoicemailPlayer(Context context, int lightSwitch) {
		super(context);
		init(context);
	}
	
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost focus for an unbounded amount of time: stop playback
			// and release the media player
			this.stopPlayer();
			SeekBar audioFileProgressBar = (SeekBar)findViewById(R.id.message_item_audioFileProgressBar);
			audioFileProgressBar.setProgress(0);
			TextView vmTimeStamp = (TextView)this.findViewById(R.id.vm_time);
			vmTimeStamp.setText("0:00");
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Lost focus for a short time: playback is stopped as well
			this.stopPlayer();
			SeekBar audioFileProgressBar1 = (SeekBar)findViewById(R.id.message_item_audioFileProgressBar);
			audioFileProgressBar1.setProgress(0);
			TextView vmTimeStamp1 = (TextView)this.findViewById(R.id.vm_time);
			vmTimeStamp1.setText("0:00");
			break;
		}
	}

	public VoicemailPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoicemailPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	private void init(Context context) {
		// Inflation must come first, because every findViewById below and in later calls depends
		// on the inflated layout.
		inflate(context, R.layout.voicemail_layout, this);
		this.progressContainer = ((FrameLayout) this.findViewById(R.id.progressContainer));
		this.btnCancel = ((ImageView) this.findViewById(R.id.cancelButton));
		this.progressBar = ((ProgressBar) this.findViewById(R.id.progressBar));
		this.setVoicemailContent();
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SeekBar seekBar = (SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar);
		seekBar.setPadding(0, 0, 0, 0);
	}

	/**
	 * Static, so it is shared by every instance. Each playAudioRecording call replaces it, and
	 * every running MediaObserver posts to whichever handler was built last.
	 */
	public static Handler UIHandler;

	/**
	 * Wires the play button so a tap runs playVoiceMail first and then forwards the tagged button
	 * to mClickListener. When a path is set and the file exists, the label shows its length, e.g.
	 * 75000 ms → "01:15".
	 */
	private void setVoicemailContent() {
		InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_play_button), new OnClickListener() {
			public void onClick(View v) {
				playVoiceMail();
				if (mClickListener != null) {
					View btnPlay = findViewById(R.id.message_item_play_button);
					btnPlay.setTag(mIndex);
					mClickListener.onClick(btnPlay);
				}

			}

		});
		findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
		
		// During init no path is set yet, so only the button wiring happens.
		if (fileName == null)
			return;
		File f = new File(fileName);
		if (f.exists()) {
			duration = getAudioLength(fileName);
			TextView vmTimeStamp = (TextView) this.findViewById(R.id.vm_time);
			vmTimeStamp.setText(formatTime(duration));
		}

		SeekBar seekbar = (SeekBar) findViewById(R.id.message_item_audioFileProgressBar);
		seekbar.setProgress(0);
	}

	public void setFile(String file) {
		fileName = file;
		File f = new File(fileName);
		// A null path makes the File constructor throw NullPointerException before anything is
		// stored in the view.
		if (!f.exists()) {

			getAudioLength(fileName);

		}

		setVoicemailContent();
	}

	public String getFilePath() {
		if (fileName != null)
			return fileName;
		// Returns an empty string rather than null when no file was set.
		return "";
	}

	public void setClickListenerAndIndex(View.OnClickListener click, int index, VoicemailPlayerCallBack callback) {
		mClickListener = click;
		mIndex = index;

		// The same listener serves both delete views and, through mClickListener, the play button,
		// so the view's tag is what tells the uses apart.
		InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_audioFileDelete_button), click);
		findViewById(R.id.message_item_audioFileDelete_button).setTag(mIndex);
		findViewById(R.id.message_item_audioFileDelete_button).setContentDescription(getContext().getString(R.string.delete));

		InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.message_item_audioFileDelete), click);
		findViewById(R.id.message_item_audioFileDelete).setTag(mIndex);
		findViewById(R.id.message_item_audioFileDelete).setContentDescription(getContext().getString(R.string.delete));

		mPlayCallback = callback;
		
		this.index = index;

	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Returns the metadata duration in ms. Any failure gives 0: a source that cannot be opened, a
	 * missing key, or text that Long.valueOf rejects. The retriever is released in finally, and
	 * errors from releasing it are ignored.
	 */
	private long getAudioLength(String file) {
		long duration = 0;

		try {

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(file);
				String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

				if (s != null)
					duration = Long.valueOf(s);
			} finally {
				try {
					mmr.release();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		return duration;
	}

	public boolean isPlaying() {
		// False while paused, because MediaPlayer reports a paused player as not playing.
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying())
			return true;
		return false;
	}

	public void pause() {
		// Acts only on a player that is actually running. It reuses the pause branch of
		// playVoiceMail, which flips playerPaused and swaps the icon.
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()&&!playerPaused) {
			playVoiceMail();
		}
	}

	protected static final int UPDATE_TIME = 0;
	protected int STOP;

	private boolean focusGranted() {

		// Asks for long-term focus on the music stream.
		int i = this.mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		synchronized (this.mFocusLock) {
			// Only GRANTED yields true. DELAYED, FAILED and any unexpected code all give false.
			switch (i) {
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
		this.mAudioManager.abandonAudioFocus(this);

	}

	/**
	 * A toggle driven by the current state. A running player is paused, a paused player resumes,
	 * and otherwise a fresh player is built and the seek bar listener is attached.
	 */
	private void playVoiceMail() {

		{
			boolean granted = focusGranted();
			// Without focus, the method goes on only if it can pause a running player, since
			// pausing needs no focus.
			if (!granted && !(mediaPlayer != null && mediaPlayer.isPlaying() && !playerPaused))
				return;
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying() && !playerPaused) {
					mediaPlayer.pause();
					playerPaused = !playerPaused;
					((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.pause_with_circle);
					findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
					return;
				} else if (playerPaused) {

					mediaPlayer.start();
					playerPaused = !playerPaused;
					((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(android.R.drawable.ic_media_pause);
					findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
					return;

				}
			}

			// Lets the owner see which player is about to start, before the new MediaPlayer
			// exists.
			if (mPlayCallback != null) {
				mPlayCallback.getPlayer(this);
			}

			playAudioRecording();

			((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					// User drags seek only while the player runs. A progress value maps straight
					// to milliseconds because the maximum is the duration.
					if (mediaPlayer != null && fromUser) {
						if (mediaPlayer.isPlaying())
							mediaPlayer.seekTo(progress);

					}
					// Holds the bar at 0 while a player exists but is neither running nor paused.
					if(mediaPlayer != null &&!mediaPlayer.isPlaying()&&!playerPaused){
							
							((SeekBar)findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);

					}

				}
			});

		}

	}

	/**
	 * Returns the view to its idle state, notifies the callback, clears both playing flags and
	 * gives up audio focus. The media player itself is torn down whenever one exists.
	 */
	public void stopPlayer() {
		// The player is stopped only if it is running, then reset and released. It is nulled so
		// that handleMessage and isPlaying see no player, and the observer loop is ended.
		if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying())
				this.mediaPlayer.stop();
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			if (mediaObserver != null)
				mediaObserver.stop();

		}

		((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.pause_with_circle);
		((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).getMax());
		if (mPlayCallback != null)
			mPlayCallback.stop();
		// Clears the pause state so the next tap builds a new player instead of calling start on a
		// released one.
		playerPaused = false;

		UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
		app.isVMplaying = false;
		
		this.abandonFocus();

	}

	private MediaPlayer mediaPlayer = null;
	/**
	 * True only between a pause and the next resume in playVoiceMail; stopPlayer clears it.
	 */
	private boolean playerPaused = false;
	private MediaObserver mediaObserver = null;

	/**
	 * Releases any earlier player and prepares a new one synchronously; playback itself starts in
	 * mediaPreparedListener. On any of the four failures, the app flag is cleared, focus is given
	 * up and the player is dropped, but the handler is still created.
	 */
	private void playAudioRecording() {

		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		// mediaPlayer was just set to null, so a new instance is built on every call.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		{

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			try {
				mediaPlayer.setDataSource(fileName);
				mediaPlayer.setOnPreparedListener(mediaPreparedListener);
				mediaPlayer.setOnCompletionListener(onMediaCompletionListener);

				mediaPlayer.prepare();

			} catch (IllegalArgumentException e) {
				UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
				app.isVMplaying = false;
				abandonFocus();
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			} catch (SecurityException e) {
				UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
				app.isVMplaying = false;
				abandonFocus();
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
				app.isVMplaying = false;
				abandonFocus();
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			} catch (IOException e) {
				UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
				app.isVMplaying = false;
				abandonFocus();
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			}

			// To Update Progress bar Value use handler
			// And Message to send values to UI Thread

			UIHandler = new Handler() {
				public void handleMessage(Message msg) {

					if (msg.what == UPDATE_TIME) {
						// Ticks that arrive after stopPlayer has nulled the player are ignored.
						if (mediaPlayer == null)
							return;

						if (mediaPlayer.isPlaying()) {
							((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(mediaPlayer.getCurrentPosition());
							TextView vmTimeStamp = (TextView) findViewById(R.id.vm_time);
							// Shows time remaining, e.g. duration 90000 and position 30000 give
							// 60000 ms → "01:00".
							vmTimeStamp.setText(formatTime((long) mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
						}

					} else if (msg.what == STOP) {

						stopPlayer();

					}

				}
			};

		}

	}

	/**
	 * Runs on its own thread and posts an UPDATE_TIME message every 200 ms until stop() is called.
	 * The AtomicBoolean makes a stop set on another thread visible to the loop. An interrupt is
	 * printed and the loop keeps going.
	 */
	private class MediaObserver implements Runnable {

		private static final int UPDATE_TIME = 0;

		private AtomicBoolean stop = new AtomicBoolean(false);

		public void stop() {
			stop.set(true);
		}

		@Override
		public void run() {
			while (!stop.get()) {
				Message msg = new Message();
				msg.what = UPDATE_TIME;

				if (UIHandler != null)
					UIHandler.sendMessage(msg);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * The bar is reset and its maximum set before the player starts. The observer is assigned
	 * before its thread begins, so stopPlayer can already reach it; the callback is told last.
	 */
	MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
			((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setMax((int) duration);
			TextView vmTimeStamp = (TextView) VoicemailPlayer.this.findViewById(R.id.vm_time);
			vmTimeStamp.setText(formatTime(duration));
			((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(android.R.drawable.ic_media_pause);
			findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
			mediaObserver = new MediaObserver();
			mp.start();
			new Thread(mediaObserver).start();
			if (mPlayCallback != null)
				mPlayCallback.play();

		}

	};

	/**
	 * Resets the button, bar and label, then delegates teardown to stopPlayer, which moves the bar
	 * to its maximum, so the bar ends there.
	 */
	MediaPlayer.OnCompletionListener onMediaCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			((ImageView) findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.pause_with_circle);
			findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
			((SeekBar) findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
			((TextView) findViewById(R.id.vm_time)).setText("0:00");
			if (mediaObserver != null)
				mediaObserver.stop();
			UCCMainApp app = (UCCMainApp) UCCMainApp.getInstance();
			app.isVMplaying = false;
			stopPlayer();

		}

	};

	/**
	 * Converts milliseconds to zero-padded minutes and seconds. Minutes are not wrapped into
	 * hours, e.g. 3725000 ms → 62 min 5 s → "62:05". Any exception is logged and yields an empty
	 * string.
	 */
	private CharSequence formatTime(long time) {
		try {
			long minute = TimeUnit.MILLISECONDS.toMinutes(time);

			long second = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minute);

			return String.format("%s:%s", minute <= 9 ? "0" + minute : minute, second <= 9 ? "0" + second : second);
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}

		return "";

	}

	public void hideDeleteAndSpeakerOption() {

		// INVISIBLE keeps the space these views take, so the layout does not shift.
		findViewById(R.id.message_item_audioFileDelete).setVisibility(View.INVISIBLE);
		findViewById(R.id.message_item_speaker).setVisibility(View.INVISIBLE);
	}

	public static interface VoicemailPlayerCallBack {
		public void play();

		public void stop();

		/**
		 * Its return value is ignored by playVoiceMail; only the argument matters here.
		 */
		public VoicemailPlayer getPlayer(VoicemailPlayer player);

	}

}
