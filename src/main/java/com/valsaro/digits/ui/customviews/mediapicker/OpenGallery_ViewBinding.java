/*
 * Looks up the four views OpenGallery uses by id and assigns them to its fields, then clears them
 * again in unbind. findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.valsaro.digits.ui.customviews.mediapicker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class OpenGallery_ViewBinding implements Unbinder {
  private OpenGallery target;

  @UiThread
  public OpenGallery_ViewBinding(OpenGallery target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenGallery_ViewBinding(OpenGallery target, View source) {
    this.target = target;

    target.selectedMediaCount = Utils.findRequiredViewAsType(source, R.id.selected_media_count, "field 'selectedMediaCount'", TextView.class);
    target.send_media = Utils.findRequiredViewAsType(source, R.id.send_media, "field 'send_media'", Button.class);
    target.mSendBtnHolder = Utils.findRequiredViewAsType(source, R.id.send_holder, "field 'mSendBtnHolder'", LinearLayout.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    OpenGallery target = this.target;
    // Bindings can be cleared only once; clearing target first makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedMediaCount = null;
    target.send_media = null;
    target.mSendBtnHolder = null;
    target.mBackBtn = null;
  }
}
