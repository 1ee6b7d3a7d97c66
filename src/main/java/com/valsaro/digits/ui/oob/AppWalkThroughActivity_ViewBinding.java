/*
 * Binds AppWalkThroughActivity's layout views to its package-visible fields and later clears them.
 * ButterKnife.bind in the activity creates this object. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches the given root. Each lookup uses
 * ButterKnife's findRequiredViewAsType, which throws with the quoted field name if the id is
 * absent or the view has another type. A layout edit that drops or retypes one of these views
 * therefore fails at bind time in onCreate.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AppWalkThroughActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and nulled by unbind; null marks the bindings as released.
   */
  private AppWalkThroughActivity target;

  @UiThread
  public AppWalkThroughActivity_ViewBinding(AppWalkThroughActivity target) {
    // Searches the whole window through the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWalkThroughActivity_ViewBinding(AppWalkThroughActivity target, View source) {
    this.target = target;

    target.viewPagerAppWalkThrough = Utils.findRequiredViewAsType(source, R.id.view_pager_walkthrough, "field 'viewPagerAppWalkThrough'", ViewPager.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.description_title, "field 'descriptionTitle'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
    target.pageOneIndicator = Utils.findRequiredViewAsType(source, R.id.page_one_indicator, "field 'pageOneIndicator'", Button.class);
    target.pageTwoIndicator = Utils.findRequiredViewAsType(source, R.id.page_two_indicator, "field 'pageTwoIndicator'", Button.class);
    target.pageThreeIndicator = Utils.findRequiredViewAsType(source, R.id.page_three_indicator, "field 'pageThreeIndicator'", Button.class);
    target.pageFourIndicator = Utils.findRequiredViewAsType(source, R.id.page_four_indicator, "field 'pageFourIndicator'", Button.class);
    target.pageFiveIndicator = Utils.findRequiredViewAsType(source, R.id.page_five_indicator, "field 'pageFiveIndicator'", Button.class);
    target.skipText = Utils.findRequiredViewAsType(source, R.id.walkthrough_skip_text, "field 'skipText'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.walkthrough_continue_btn, "field 'continueButton'", Button.class);
    target.description2 = Utils.findRequiredViewAsType(source, R.id.description2, "field 'description2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWalkThroughActivity target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, and any later use of these fields throws
    // NullPointerException.
    target.viewPagerAppWalkThrough = null;
    target.descriptionTitle = null;
    target.descriptionText = null;
    target.pageOneIndicator = null;
    target.pageTwoIndicator = null;
    target.pageThreeIndicator = null;
    target.pageFourIndicator = null;
    target.pageFiveIndicator = null;
    target.skipText = null;
    target.continueButton = null;
    target.description2 = null;
  }
}
