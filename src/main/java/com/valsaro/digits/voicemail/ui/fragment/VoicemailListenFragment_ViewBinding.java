/*
 * Wires the views of a voicemail listening screen into the fields of a VoicemailListenFragment and
 * later clears them, following Butter Knife's Unbinder contract. The constructor looks up each
 * field's view in the given root by resource id and keeps the fragment. unbind detaches the
 * fragment and nulls every field the constructor set. Binding happens once per view tree, and
 * unbind may run only once after it.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.util.MediaPlayerView;

public class VoicemailListenFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills. It becomes null on unbind, which is how a repeated
   * unbind is detected.
   */
  private VoicemailListenFragment target;

  public VoicemailListenFragment_ViewBinding(VoicemailListenFragment target, View source) {
    this.target = target;

    // Each lookup searches source's hierarchy for the id and casts the view to the stated class.
    // The quoted text names the field in the exception raised when the view is absent or of
    // another type, so a layout lacking any of these fifteen ids fails here rather than at first
    // use.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTranscriptLabel = Utils.findRequiredViewAsType(source, R.id.transcriptLabel, "field 'mTranscriptLabel'", TextView.class);
    target.mTranscript = Utils.findRequiredViewAsType(source, R.id.transcript, "field 'mTranscript'", TextView.class);
    target.icon_play = Utils.findRequiredViewAsType(source, R.id.play, "field 'icon_play'", ImageView.class);
    target.contactprofileimagetxtcontainer = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt_container, "field 'contactprofileimagetxtcontainer'", LinearLayout.class);
    target.contactprofileimagetxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt, "field 'contactprofileimagetxt'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mContactName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.callButton = Utils.findRequiredViewAsType(source, R.id.callButton, "field 'callButton'", ImageButton.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.messageButton, "field 'messageButton'", ImageButton.class);
    target.videoCallButton = Utils.findRequiredViewAsType(source, R.id.videoCallButton, "field 'videoCallButton'", ImageButton.class);
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.voiceMailControls = Utils.findRequiredViewAsType(source, R.id.playVoiceMailView, "field 'voiceMailControls'", MediaPlayerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoicemailListenFragment target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references into this view tree, so the fragment
    // no longer points at the views once they are gone.
    target.mTime = null;
    target.mTranscriptLabel = null;
    target.mTranscript = null;
    target.icon_play = null;
    target.contactprofileimagetxtcontainer = null;
    target.contactprofileimagetxt = null;
    target.mImageView = null;
    target.mContactName = null;
    target.tvNumber = null;
    target.callButton = null;
    target.messageButton = null;
    target.videoCallButton = null;
    target.back_img = null;
    target.voiceMailControls = null;
    target.mRecyclerView = null;
  }
}
