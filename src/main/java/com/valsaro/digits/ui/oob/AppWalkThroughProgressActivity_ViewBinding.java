/*
 * Fills the splash activity's progress bar and logo fields and later clears them;
 * ButterKnife.bind(this) in that activity resolves to this class.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;

public class AppWalkThroughProgressActivity_ViewBinding implements Unbinder {
  private AppWalkThroughProgressActivity target;

  @UiThread
  public AppWalkThroughProgressActivity_ViewBinding(AppWalkThroughProgressActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWalkThroughProgressActivity_ViewBinding(AppWalkThroughProgressActivity target,
      View source) {
    this.target = target;

    // The view must be exactly this custom progress bar type in the layout, or the lookup throws
    // at bind time.
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.app_walkthrough_progress_wheel, "field 'mProgressWheel'", HorizontalProgressBar.class);
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.digit_logo_img, "field 'app_logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWalkThroughProgressActivity target = this.target;
    // Throws on a second call because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressWheel = null;
    target.app_logo = null;
  }
}
