/*
 * Binds FileMessageMeHolder's annotated fields and click handlers to views in the item layout with
 * ButterKnife's helpers. The constructor lets the base binding run first, then looks up each
 * required view, assigns it to the holder and attaches debounced click listeners through
 * InstrumentationCallbacks. unbind reverses this work and throws if it is called a second time.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class FileMessageMeHolder_ViewBinding extends FileMessageHolder_ViewBinding {
  /**
   * The holder being bound. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private FileMessageMeHolder target;

  /**
   * Each of these view fields keeps a view that received a click listener, so unbind can detach
   * that listener later.
   */
  private View view7f0a02b8;

  private View view7f0a0580;

  private View view7f0a06f8;

  private View view7f0a06fd;

  private View view7f0a06f9;

  private View view7f0a06fc;

  public FileMessageMeHolder_ViewBinding(final FileMessageMeHolder target, View source) {
    // The base binding runs first, so the base holder's views are already bound when this class
    // adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.sentMessageStatus = Utils.findRequiredViewAsType(source, R.id.tv_message_sent_status, "field 'sentMessageStatus'", TextView.class);
    // One lookup serves as both the playButton field and the playFile click target, and its
    // description text names both for the error report.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'playFile'");
    target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", ImageButton.class);
    view7f0a0580 = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps into one call to playFile.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    target.audioMediaView = Utils.findRequiredViewAsType(source, R.id.voicemail_view, "field 'audioMediaView'", RelativeLayout.class);
    target.more_option = Utils.findRequiredViewAsType(source, R.id.more_option, "field 'more_option'", ImageView.class);
    target.progressValue = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressValue'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.file_me_parent, "field 'parent'", ConstraintLayout.class);
    target.ivPendingStatus = Utils.findRequiredViewAsType(source, R.id.iv_pending_status, "field 'ivPendingStatus'", ImageView.class);
    target.llProgressHolder = Utils.findRequiredViewAsType(source, R.id.progress_holder, "field 'llProgressHolder'", LinearLayout.class);
    // The retry text is bound only for clicks here, because the errorMessage field belongs to the
    // base holder.
    view = Utils.findRequiredView(source, R.id.error_message, "method 'sendAgain'");
    view7f0a02b8 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAgain();
      }
    });
    // The four thumbnail views are click targets only, and all four call playFile.
    view = Utils.findRequiredView(source, R.id.thumbnail_image_portrait, "method 'playFile'");
    view7f0a06f9 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_landscape, "method 'playFile'");
    view7f0a06f8 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_sticker_landscape, "method 'playFile'");
    view7f0a06fc = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnail_image_sticker_portrait, "method 'playFile'");
    view7f0a06fd = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playFile();
      }
    });
  }

  @Override
  public void unbind() {
    FileMessageMeHolder target = this.target;
    // Clearing target first makes any second unbind fail with IllegalStateException instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sentMessageStatus = null;
    target.playButton = null;
    target.audioMediaView = null;
    target.more_option = null;
    target.progressValue = null;
    target.parent = null;
    target.ivPendingStatus = null;
    target.llProgressHolder = null;

    // Listeners are detached and the stored views released before super.unbind clears the base
    // holder's bindings.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0580, null);
    view7f0a0580 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a02b8, null);
    view7f0a02b8 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a06f9, null);
    view7f0a06f9 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a06f8, null);
    view7f0a06f8 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a06fc, null);
    view7f0a06fc = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a06fd, null);
    view7f0a06fd = null;

    super.unbind();
  }
}
