/*
 * Binds the views of a sent-text message row to the fields of a TextMessageMeHolder, and makes a
 * tap on the error message call the holder's sendAgain. The constructor looks up each view by id
 * inside the given source view. It fails if a view is missing or has the wrong type. It also keeps
 * the error view so that its click listener can be removed later. unbind clears every bound field
 * and that listener, and it can succeed only once for each binding.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class TextMessageMeHolder_ViewBinding implements Unbinder {
  private TextMessageMeHolder target;

  /**
   * Keeps the error-message view that carries the click listener, so unbind can detach that
   * listener again.
   */
  private View view7f0a02b8;

  public TextMessageMeHolder_ViewBinding(final TextMessageMeHolder target, View source) {
    this.target = target;

    View view;
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", EmojiAppCompatTextView.class);
    target.txtMessageContinue = Utils.findRequiredViewAsType(source, R.id.txtMessageContinue, "field 'txtMessageContinue'", EmojiAppCompatTextView.class);
    target.sentMessageStatus = Utils.findRequiredViewAsType(source, R.id.tv_message_sent_status, "field 'sentMessageStatus'", TextView.class);
    // The error view is first fetched without a type because it is both a field and a click
    // source, and the description names both uses for the failure message.
    view = Utils.findRequiredView(source, R.id.error_message, "field 'errorMessage' and method 'sendAgain'");
    target.errorMessage = Utils.castView(view, R.id.error_message, "field 'errorMessage'", TextView.class);
    view7f0a02b8 = view;
    // The debouncing listener drops rapid repeat taps on the error text, so a burst of taps does
    // not call sendAgain several times.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendAgain();
      }
    });
    target.viewMore = Utils.findRequiredViewAsType(source, R.id.viewMore, "field 'viewMore'", TextView.class);
    target.thumbImageSiteName = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_site_name, "field 'thumbImageSiteName'", TextView.class);
    target.thumbImageUrl = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_url, "field 'thumbImageUrl'", TextView.class);
    target.thumbnailPreview = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_site_preview, "field 'thumbnailPreview'", ImageView.class);
    target.llThumbnailImage = Utils.findRequiredViewAsType(source, R.id.ll_thumbnail_image, "field 'llThumbnailImage'", RelativeLayout.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_reveal, "field 'messageTime'", TextView.class);
    target.ivPendingStatus = Utils.findRequiredViewAsType(source, R.id.iv_pending_status, "field 'ivPendingStatus'", ImageView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    TextMessageMeHolder target = this.target;
    // Setting target to null marks this binding as used up, so a second call to unbind reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.txtMessageContinue = null;
    target.sentMessageStatus = null;
    target.errorMessage = null;
    target.viewMore = null;
    target.thumbImageSiteName = null;
    target.thumbImageUrl = null;
    target.thumbnailPreview = null;
    target.llThumbnailImage = null;
    target.img_select = null;
    target.messageTime = null;
    target.ivPendingStatus = null;
    target.swipeLayout = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the holder reachable.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a02b8, null);
    view7f0a02b8 = null;
  }
}
