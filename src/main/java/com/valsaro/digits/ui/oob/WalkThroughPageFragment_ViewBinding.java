/*
 * Fills the page fragment's image and title fields from its inflated view and later clears them;
 * ButterKnife.bind(this, v) in onCreateView resolves to this class.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class WalkThroughPageFragment_ViewBinding implements Unbinder {
  private WalkThroughPageFragment target;

  @UiThread
  public WalkThroughPageFragment_ViewBinding(WalkThroughPageFragment target,
      View source) {
    // There is no one-argument form here; the source view must be given, as onCreateView does.
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.walkthrought_imageview, "field 'imageView'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.walkthrough_pageTitle, "field 'pageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkThroughPageFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.pageTitle = null;
  }
}
