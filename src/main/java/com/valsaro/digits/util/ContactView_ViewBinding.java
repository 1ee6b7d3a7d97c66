/*
 * ButterKnife binding for ContactView: the constructor looks up the image and name views in source
 * and assigns them to the target's fields, and unbind clears those fields once.
 */
package com.valsaro.digits.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valsaro.digits.R;

public class ContactView_ViewBinding implements Unbinder {
  private ContactView target;

  @UiThread
  public ContactView_ViewBinding(ContactView target) {
    this(target, target);
  }

  @UiThread
  public ContactView_ViewBinding(ContactView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent from source or the view is of another
    // type.
    target.contactImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_contact_image, "field 'contactImage'", ImageView.class);
    target.contactName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_contact_name, "field 'contactName'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactImage = null;
    target.contactName = null;
  }
}
