/*
 * Binds AppWalkThroughDigitsInfoActivity's six layout views to its fields and clears them again.
 * Lookups use ButterKnife's findRequiredViewAsType, which throws with the quoted field name if an
 * id is missing from the layout or maps to another view type. For example, this happens if
 * app_intro_holder is no longer a LinearLayout.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AppWalkThroughDigitsInfoActivity_ViewBinding implements Unbinder {
  private AppWalkThroughDigitsInfoActivity target;

  @UiThread
  public AppWalkThroughDigitsInfoActivity_ViewBinding(
      AppWalkThroughDigitsInfoActivity target) {
    // Uses the decor view as root, so the lookups cover the whole window once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWalkThroughDigitsInfoActivity_ViewBinding(
      AppWalkThroughDigitsInfoActivity target, View source) {
    this.target = target;

    target.registrationtextView = Utils.findRequiredViewAsType(source, R.id.registration_text, "field 'registrationtextView'", TextView.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.textViewPrivacy, "field 'privacyPolicy'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.walkthrough_info_continue_btn, "field 'continueButton'", Button.class);
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.digit_logo_img, "field 'app_logo'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.check_mark, "field 'checkbox'", ImageView.class);
    // app_intro_holder is the tappable row that toggles acceptance, and checkbox is the image it
    // swaps.
    target.app_intro_holder = Utils.findRequiredViewAsType(source, R.id.app_intro_holder, "field 'app_intro_holder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWalkThroughDigitsInfoActivity target = this.target;
    // unbind can run only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields nulled, any click handler still touching them would throw
    // NullPointerException.
    target.registrationtextView = null;
    target.privacyPolicy = null;
    target.continueButton = null;
    target.app_logo = null;
    target.checkbox = null;
    target.app_intro_holder = null;
  }
}
