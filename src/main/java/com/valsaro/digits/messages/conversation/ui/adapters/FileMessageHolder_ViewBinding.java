/*
 * Connects a FileMessageHolder to the views of its row and later disconnects them. The constructor
 * looks up each view by id in the source view and stores it, cast to the expected type, in the
 * matching holder field. unbind clears every one of those fields and drops the holder, so the
 * views are no longer held through it. Each instance can be unbound only once.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class FileMessageHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards.
   */
  private FileMessageHolder target;

  public FileMessageHolder_ViewBinding(FileMessageHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails with an exception
    // whose text names the field, so the layout ids and field types must stay in step.
    target.thumbnailImagePortrait = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_portrait, "field 'thumbnailImagePortrait'", ImageView.class);
    target.thumbnailImageLandscape = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_landscape, "field 'thumbnailImageLandscape'", ImageView.class);
    target.thumbnailStickerLandscape = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_sticker_landscape, "field 'thumbnailStickerLandscape'", ImageView.class);
    target.thumbnailStickerPortrait = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_sticker_portrait, "field 'thumbnailStickerPortrait'", ImageView.class);
    target.contactViewHolder = Utils.findRequiredViewAsType(source, R.id.contact_view_holder, "field 'contactViewHolder'", RelativeLayout.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", ImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
    target.lv_no_img = Utils.findRequiredViewAsType(source, R.id.lv_no_img, "field 'lv_no_img'", LinearLayout.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageButton.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_reveal, "field 'messageTime'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    FileMessageHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first marks this binding as used before the holder's fields are nulled.
    this.target = null;

    target.thumbnailImagePortrait = null;
    target.thumbnailImageLandscape = null;
    target.thumbnailStickerLandscape = null;
    target.thumbnailStickerPortrait = null;
    target.contactViewHolder = null;
    target.contactImage = null;
    target.contactName = null;
    target.swipeLayout = null;
    target.lv_no_img = null;
    target.img_select = null;
    target.playButton = null;
    target.messageTime = null;
    target.errorMessage = null;
  }
}
