/*
 * Binds the views of a message row from another participant to the TextMessageOtherHolder fields,
 * following ButterKnife's binding pattern, and releases them again. The constructor looks up each
 * of the thirteen views by id in the given root and casts it, so the row layout must contain every
 * one of those ids. unbind nulls the same fields and can run only once for each binding object.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class TextMessageOtherHolder_ViewBinding implements Unbinder {
  private TextMessageOtherHolder target;

  /**
   * Utils.findRequiredViewAsType throws an IllegalStateException that names the quoted field when
   * an id is absent from source. A layout missing any of these views therefore fails at bind time
   * rather than at first use.
   */
  public TextMessageOtherHolder_ViewBinding(TextMessageOtherHolder target, View source) {
    this.target = target;

    target.imgMessageParticipant = Utils.findRequiredViewAsType(source, R.id.imgMessageParticipant, "field 'imgMessageParticipant'", ImageView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", EmojiAppCompatTextView.class);
    target.txtMessageContinue = Utils.findRequiredViewAsType(source, R.id.txtMessageContinue, "field 'txtMessageContinue'", EmojiAppCompatTextView.class);
    target.txtSender = Utils.findRequiredViewAsType(source, R.id.txtSender, "field 'txtSender'", TextView.class);
    target.viewMore = Utils.findRequiredViewAsType(source, R.id.viewMore, "field 'viewMore'", TextView.class);
    target.thumbImageSiteName = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_site_name, "field 'thumbImageSiteName'", TextView.class);
    target.thumbImageUrl = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_url, "field 'thumbImageUrl'", TextView.class);
    target.thumbnailPreview = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_site_preview, "field 'thumbnailPreview'", ImageView.class);
    target.llThumbnailImage = Utils.findRequiredViewAsType(source, R.id.ll_thumbnail_image, "field 'llThumbnailImage'", RelativeLayout.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_reveal, "field 'messageTime'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.text_other_parent, "field 'parent'", ConstraintLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared before the views are released. A
    // second unbind call then sees null and throws instead of nulling the holder's fields again.
    TextMessageOtherHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected even while the holder object
    // itself stays reachable.
    target.imgMessageParticipant = null;
    target.txtMessage = null;
    target.txtMessageContinue = null;
    target.txtSender = null;
    target.viewMore = null;
    target.thumbImageSiteName = null;
    target.thumbImageUrl = null;
    target.thumbnailPreview = null;
    target.llThumbnailImage = null;
    target.img_select = null;
    target.messageTime = null;
    target.parent = null;
    target.swipeLayout = null;
  }
}
