/*
 * A compound layout for recording and replaying a greeting. It inflates its layout, binds the
 * child views, reads a maximum and current progress from styled attributes, and forwards taps on
 * the record, stop and save views to one host listener. The host calls the recording and playback
 * state methods to switch which controls are visible and whether the seek bar is enabled.
 * mProgress is the shared counter: updateDuration advances it, user seeks overwrite it, and the
 * stopped and saved states reset it to zero.
 */
package com.valsaro.digits.voicemail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;

public class RecordGreetingView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,SeekBar.OnSeekBarChangeListener {
  private static final String TAG = "RecordGreetingView";
  @BindView(R.id.recordButton)
  Button mRecordButton;
  @BindView(R.id.stopButton)
  ImageView mStopButton;
  @BindView(R.id.saveButton)
  Button mSaveButton;
  @BindView(R.id.seekBar)
  SeekBar mProgressBar;
    /**
     * Read by onTouch and changed through enableSeekBar. It is separate from the SeekBar's own
     * enabled state, which the state methods toggle.
     */
    boolean enableSeekbar=true;
  @BindView(R.id.elapsedTime)
  TextView mElapsedTime;
  @BindView(R.id.recording_label)
  TextView mRecordingLabel;
  @BindView(R.id.record)
  ImageView record;
  @BindView(R.id.record_text_content)
  TextView recordTextContent;
  @BindView(R.id.play)
  ImageView imgPlay;
  private OnClickListener mClickListener;
  private Mode mMode = Mode.Record;
  /**
   * Both are read from attributes in init; afterwards mProgress is the running count that
   * updateDuration advances.
   */
  int mMaxProgress, mProgress;

  public RecordGreetingView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public RecordGreetingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public RecordGreetingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    // Inflation must come before binding, because the binding looks up each child by id in the
    // inflated layout and fails if one is missing.
    inflate(getContext(), R.layout.greeting_view_record, this);
    ButterKnife.bind(this);

    // With null attrs (the one-argument constructor) and no default style, both integers fall back
    // to 0.
    final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecordGreetingView, defStyleAttr, 0);
    try {
      // styleable indices: 0 = max progress, 1 = current progress
      mMaxProgress = a.getInteger(0, 0);
      mProgress = a.getInteger(1, 0);
    } finally {
      // The finally block recycles the TypedArray even if reading a value throws.
      a.recycle();
    }
    if(mProgressBar!=null)
      mProgressBar.setOnTouchListener(this);
    // The ImageView with id record, not mRecordButton, is the view wired for clicks, matching the
    // case in onClick.
    if (record != null) InstrumentationCallbacks.setOnClickListenerCalled(record, this);
    if (mStopButton != null) InstrumentationCallbacks.setOnClickListenerCalled(mStopButton, this);
    if (mSaveButton != null) InstrumentationCallbacks.setOnClickListenerCalled(mSaveButton, this);
    if (mProgressBar != null){ mProgressBar.setOnSeekBarChangeListener(this);
      // The seek bar starts disabled; only onPlaybackStarted enables it.
      mProgressBar.setEnabled(false);
    }
    // Going through the setters also fills the elapsed-time text and the hint text built from the
    // maximum.
    setMaxProgress(mMaxProgress);
    setProgress(mProgress);

  }

  /**
   * This overload takes the nested OnClickListener interface, which shadows View.OnClickListener
   * here. Storing it does not change the layout's own View click handling.
   */
  public void setOnClickListener(OnClickListener listener) {
    mClickListener = listener;
  }

  @Override
  public void onClick(View view) {
    // Ids other than these three are ignored, and taps are dropped when no listener is set.
    switch (view.getId()) {
      case R.id.record:
        if (mClickListener != null)
          mClickListener.onRecordClicked();
        break;
      case R.id.stopButton:
        if (mClickListener != null)
          mClickListener.onStopClicked();
        break;
      case R.id.saveButton:
        if (mClickListener != null)
          mClickListener.onSaveClicked();
        break;
    }
  }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
     // An OnTouchListener that returns true consumes the event before the SeekBar handles it. The
     // result here comes from this layout's onTouchEvent, or from enableSeekbar itself for the
     // seek bar when it is off.
     if(enableSeekbar)
      return super.onTouchEvent(event);
     else{
       if(v.getId()==R.id.seekBar)
         return enableSeekbar;
       else
         return super.onTouchEvent(event);
     }

    }

  /**
   * In both modes the record button, stop and save views are hidden. Record shows the record
   * image, while Play hides it too.
   */
  public void setMode(Mode mode) {
    mMode = mode;
    if (mMode == Mode.Play) {
      mRecordButton.setVisibility(GONE);
      record.setVisibility(GONE);
      mStopButton.setVisibility(GONE);
      mSaveButton.setVisibility(GONE);
    } else {
      mRecordButton.setVisibility(GONE);
      record.setVisibility(VISIBLE);
      mStopButton.setVisibility(GONE);
      mSaveButton.setVisibility(GONE);
    }
  }

  public int getProgress() {
    int prog = 0;
    // The method returns 0 when the seek bar is not bound.
    if (mProgressBar != null)
      prog = mProgressBar.getProgress();

    return prog;
  }

  public void setProgress(int progress) {
    if (mProgressBar != null)
      mProgressBar.setProgress(progress);
    // The text is updated even without a seek bar, so mElapsedTime must be bound.
    mElapsedTime.setText(DateUtils.Date.getDuration(progress));
  }

  public int getMaxProgress() {
    int prog = 0;
    if (mProgressBar != null) prog = mProgressBar.getMax();

    return prog;
  }

  public void setMaxProgress(int max) {
    if (mProgressBar != null) mProgressBar.setMax(max);
    String durationInDot = DateUtils.Date.getDurationInDotFormat(max);
    // The string resource needs one format specifier to take the dot-formatted duration.
    String msg = String.format(getContext().getString(R.string.greeting_record_and_save_content),durationInDot);
    recordTextContent.setText(msg);
  }

  public void onRecordingStarted() {
    FileLogUtils.d(TAG, "onRecordingStarted()");
    // The state methods dereference bound views without null checks. They must run after init and
    // before unbind.
    mProgressBar.setEnabled(false);
    mRecordButton.setVisibility(GONE);
    record.setVisibility(GONE);
    mStopButton.setVisibility(VISIBLE);
    mSaveButton.setVisibility(GONE);
    mElapsedTime.setVisibility(VISIBLE);
    mRecordingLabel.setVisibility(VISIBLE);
    mRecordingLabel.setText(getContext().getString(R.string.greeting_recording_label));
    // This moves accessibility focus to the stop control, the only action control now visible.
    mStopButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
  }

  public void onRecordingStopped() {
    FileLogUtils.d(TAG, "onRecordingStopped()");
    mProgressBar.setEnabled(false);
    mRecordButton.setVisibility(GONE);
    record.setVisibility(GONE);
    mStopButton.setVisibility(GONE);
    mSaveButton.setVisibility(VISIBLE);
    // After recording stops, focus moves to save, the only action then shown.
    mSaveButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    mElapsedTime.setVisibility(VISIBLE);
    mRecordingLabel.setVisibility(VISIBLE);
  }

    public void onRecordingCancelled() {
        FileLogUtils.d(TAG, "onRecordingCancelled()");
        mProgressBar.setEnabled(false);
        mRecordButton.setVisibility(GONE);
        record.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);
        // Cancel removes the time and label from the layout, but leaves mProgress unchanged,
        // unlike the stopped and saved states.
        mElapsedTime.setVisibility(GONE);
        mRecordingLabel.setVisibility(GONE);

    }

  public void onPlaybackStarted() {
    // This is the only state that enables the seek bar, so user drags reach onProgressChanged only
    // during playback.
    mProgressBar.setEnabled(true);
    mRecordButton.setVisibility(GONE);
    record.setVisibility(GONE);
    mStopButton.setVisibility(GONE);
    mSaveButton.setVisibility(GONE);
    mElapsedTime.setVisibility(VISIBLE);
    mRecordingLabel.setVisibility(VISIBLE);
    mRecordingLabel.setText(getContext().getString(R.string.greeting_playing_label));
      }

  public void onPlaybackStopped() {
    mProgressBar.setEnabled(false);
    mRecordButton.setVisibility(GONE);
    record.setVisibility(GONE);
    mStopButton.setVisibility(GONE);
    mSaveButton.setVisibility(GONE);
    // INVISIBLE keeps the time view's space in the layout, whereas cancel uses GONE.
    mElapsedTime.setVisibility(INVISIBLE);
    mRecordingLabel.setVisibility(GONE);
    imgPlay.setContentDescription(getContext().getResources().getString(R.string.play_greeting));
    // The counter and the display are both reset, so the next updateDuration shows 1.
    mProgress = 0;
    setProgress(0);
  }

  public void onRecordingSaved() {
    FileLogUtils.d(TAG, "onRecordingSaved()");
    mProgressBar.setEnabled(false);
    mRecordButton.setVisibility(GONE);
    record.setVisibility(GONE);
    mStopButton.setVisibility(GONE);
    mSaveButton.setVisibility(GONE);
    mElapsedTime.setVisibility(INVISIBLE);
    mRecordingLabel.setVisibility(GONE);
    mProgress = 0;
    setProgress(0);
  }


  public void updateDuration() {
    // Pre-increment: with mProgress at 4, the bar and the text both show 5.
    setProgress(++mProgress);
  }

    public void changeProgress(int progress){
        // This only moves the counter and leaves the bar and text as they are. After
        // changeProgress(10), the next updateDuration displays 11.
        this.mProgress = progress;
    }

    public void enableSeekBar(boolean enable) {

        this.enableSeekbar = enable;
    }

    public enum Mode {
    Record, Play
  }

  /**
   * Host callbacks. The seek callback fires only for user-initiated changes.
   */
  public interface OnClickListener {
    void onRecordClicked();
    void onStopClicked();
    void onSaveClicked();

    void onSeekbarProgressChanged(int progress);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  // Programmatic setProgress calls arrive with fromUser false and are ignored. Without a listener,
  // user drags do not update mProgress either.
  if(mClickListener!=null)
    if(fromUser) {
      mClickListener.onSeekbarProgressChanged(progress);
        // Syncing the counter lets updateDuration continue counting from the seek position.
        this.mProgress = progress;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
