/*
 * Wires the views and click handlers declared on FileMessageOtherHolder to a row's view tree, and
 * undoes that wiring in unbind. The constructor first lets the parent binding set the inherited
 * fields, then looks up each required view by id and assigns it to the holder. Click handlers are
 * stored in fields so that unbind can detach exactly the views it attached. Five views route to
 * playFile and one routes to retryFileDownload.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.SwipeLayout;

public class FileMessageOtherHolder_ViewBinding extends FileMessageHolder_ViewBinding {
  /**
   * Held only between construction and unbind; a null value marks bindings already cleared.
   */
  private FileMessageOtherHolder target;

  /**
   * Each click view is kept so unbind can remove its listener without searching the tree again.
   */
  private View view7f0b0175;

  private View view7f0b0195;

  private View view7f0b0305;

  private View view7f0b0001;

  private View view7f0b0163;

  private View view7f0b0165;

  public FileMessageOtherHolder_ViewBinding(final FileMessageOtherHolder target, View source) {
    // Runs first so the inherited views, such as the play button and thumbnails, are set before
    // this holder's own fields are assigned.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description when the id is missing or has
    // the wrong type, so each of these ids must be in the row layout.
    target.imgMessageParticipant = Utils.findRequiredViewAsType(source, R.id.imgMessageParticipant, "field 'imgMessageParticipant'", ImageView.class);
    target.txtSender = Utils.findRequiredViewAsType(source, R.id.txtSender, "field 'txtSender'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.more_option = Utils.findRequiredViewAsType(source, R.id.more_option, "field 'more_option'", ImageView.class);
    target.audioMediaView = Utils.findRequiredViewAsType(source, R.id.voicemail_view, "field 'audioMediaView'", RelativeLayout.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.file_other_parent, "field 'parent'", ConstraintLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
    target.lv_no_img = Utils.findRequiredViewAsType(source, R.id.lv_no_img, "field 'lv_no_img'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.error_message, "method 'retryFileDownload'");
    view7f0b0175 = view;
    // DebouncingOnClickListener suppresses repeated taps that arrive in quick succession, so a
    // double tap does not start two retries.
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryFileDownload();
      }
    });
    // The play button and all four thumbnail variants share one handler, so tapping any of them
    // opens or downloads the file.
    view = Utils.findRequiredView(source, R.id.play_button, "method 'playFile'");
    view7f0b0195 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_portrait, "method 'playFile'");
    view7f0b0305 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_landscape, "method 'playFile'");
    view7f0b0001 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_sticker_portrait, "method 'playFile'");
    view7f0b0163 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_sticker_landscape, "method 'playFile'");
    view7f0b0165 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view,new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
  }

  @Override
  public void unbind() {
    FileMessageOtherHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the holder is marked unbound even if a later
    // step throws.
    this.target = null;

    target.imgMessageParticipant = null;
    target.txtSender = null;
    target.progressBar = null;
    target.more_option = null;
    target.audioMediaView = null;
    target.parent = null;
    target.swipeLayout = null;
    target.lv_no_img = null;

    // Passing null detaches the listener so a detached view cannot call back into a holder that is
    // no longer bound.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0175,null);
    view7f0b0175 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0195,null);
    view7f0b0195 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0305,null);
    view7f0b0305 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0001,null);
    view7f0b0001 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0163,null);
    view7f0b0163 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0b0165,null);
    view7f0b0165 = null;

    // The parent unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
