/*
 * Binds the eight view fields of a grid preview item holder to the views with matching ids in an
 * inflated item layout, and clears them again on unbind. The constructor looks up each id in the
 * source view and casts it to the expected type. unbind nulls the same fields and may run only
 * once per binding.
 */
package com.valsaro.digits.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class PreviewContainerView$GridPreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; once it is null, the binding counts as cleared.
   */
  private PreviewContainerView.GridPreviewAdapter.ViewHolder target;

  @UiThread
  public PreviewContainerView$GridPreviewAdapter$ViewHolder_ViewBinding(
      PreviewContainerView.GridPreviewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent or the view is not of
    // the given class, so a layout mismatch fails when the holder is created.
    target.filePreviewImageView = Utils.findRequiredViewAsType(source, R.id.file_preview_Image_View, "field 'filePreviewImageView'", ImageView.class);
    target.filePreviewRemove = Utils.findRequiredViewAsType(source, R.id.file_preview_remove, "field 'filePreviewRemove'", ImageView.class);
    target.previewVideoPlayButton = Utils.findRequiredViewAsType(source, R.id.preview_video_play_button, "field 'previewVideoPlayButton'", ImageView.class);
    target.filePreviewTitle = Utils.findRequiredViewAsType(source, R.id.file_preview_title, "field 'filePreviewTitle'", TextView.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", ImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.contactViewOption = Utils.findRequiredViewAsType(source, R.id.contact_view_option, "field 'contactViewOption'", TextView.class);
    target.previewAudioImageView = Utils.findRequiredViewAsType(source, R.id.preview_audio_play_button, "field 'previewAudioImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewContainerView.GridPreviewAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filePreviewImageView = null;
    target.filePreviewRemove = null;
    target.previewVideoPlayButton = null;
    target.filePreviewTitle = null;
    target.contactImage = null;
    target.contactName = null;
    target.contactViewOption = null;
    target.previewAudioImageView = null;
  }
}
