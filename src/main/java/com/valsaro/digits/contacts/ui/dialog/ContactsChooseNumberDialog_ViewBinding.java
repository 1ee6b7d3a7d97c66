/*
 * Wires the views of a ContactsChooseNumberDialog layout into the dialog's fields and later clears
 * them. The constructor looks up each view by id inside the given root view and assigns it to the
 * target. unbind drops the target and nulls the same seven fields, so it can succeed only once per
 * binding.
 */
package com.valsaro.digits.contacts.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ContactsChooseNumberDialog_ViewBinding implements Unbinder {
  private ContactsChooseNumberDialog target;

  /**
   * Each lookup is required: if source has no view with that id, or the view is not of the named
   * class, the library throws, and the quoted description names the field in the message.
   */
  public ContactsChooseNumberDialog_ViewBinding(ContactsChooseNumberDialog target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.item_contact_options_layout, "field 'mRootView'", LinearLayout.class);
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.contact_profile_image, "field 'mProfileImageView'", ImageView.class);
    target.mContactProfileImageTxtContainer = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt_container, "field 'mContactProfileImageTxtContainer'", LinearLayout.class);
    target.mContactProfileImageTxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt, "field 'mContactProfileImageTxt'", TextView.class);
    target.mContactProfileNameTxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_name_txt, "field 'mContactProfileNameTxt'", TextView.class);
    target.mContactProfileTitleTxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_title_txt, "field 'mContactProfileTitleTxt'", TextView.class);
    target.mContactNumbersContainer = Utils.findRequiredViewAsType(source, R.id.contact_numbers_container, "field 'mContactNumbersContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactsChooseNumberDialog target = this.target;
    // A second unbind throws here, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mProfileImageView = null;
    target.mContactProfileImageTxtContainer = null;
    target.mContactProfileImageTxt = null;
    target.mContactProfileNameTxt = null;
    target.mContactProfileTitleTxt = null;
    target.mContactNumbersContainer = null;
  }
}
