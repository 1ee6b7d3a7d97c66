/*
 * Fills the target's view fields by looking up ids in a source view, and clears them again on
 * unbind. The one-argument constructor uses the target as its own source. Each lookup is required:
 * findRequiredViewAsType throws when the id is absent or the view has another type, and the quoted
 * field name is used in that message. After unbind, the target's unguarded state methods would hit
 * null fields.
 */
package com.valsaro.digits.voicemail.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class RecordGreetingView_ViewBinding implements Unbinder {
  /**
   * This field is set to null by unbind and marks the bindings as cleared.
   */
  private RecordGreetingView target;

  public RecordGreetingView_ViewBinding(RecordGreetingView target) {
    this(target, target);
  }

  public RecordGreetingView_ViewBinding(RecordGreetingView target, View source) {
    this.target = target;

    target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'mRecordButton'", Button.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'mStopButton'", ImageView.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'mSaveButton'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mProgressBar'", SeekBar.class);
    target.mElapsedTime = Utils.findRequiredViewAsType(source, R.id.elapsedTime, "field 'mElapsedTime'", TextView.class);
    target.mRecordingLabel = Utils.findRequiredViewAsType(source, R.id.recording_label, "field 'mRecordingLabel'", TextView.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", ImageView.class);
    target.recordTextContent = Utils.findRequiredViewAsType(source, R.id.record_text_content, "field 'recordTextContent'",
        TextView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'imgPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordGreetingView target = this.target;
    // unbind may succeed only once; the field is cleared before the views, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the same set that the constructor filled.
    target.mRecordButton = null;
    target.mStopButton = null;
    target.mSaveButton = null;
    target.mProgressBar = null;
    target.mElapsedTime = null;
    target.mRecordingLabel = null;
    target.record = null;
    target.recordTextContent = null;
    target.imgPlay = null;
  }
}
