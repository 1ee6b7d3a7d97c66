/*
 * Connects the account card holder to its thirteen views. These are an image, the account type,
 * name and number text, and three groups of count layout, count text and icon for messages,
 * voicemail and calls. The constructor fills the holder fields from the card's root view. unbind
 * sets every field back to null after checking that it has not already run.
 */
package com.valsaro.digits.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;
import com.valsaro.digits.ui.customviews.NumericCountRelativeLayout;

public class NavigationDrawerAdapter$DrawerCardItemVH_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.DrawerCardItemVH target;

  /**
   * The target is kept so unbind can reach the same fields later. Every lookup is required: if the
   * layout lacks one of these ids, or holds a different view class under it, construction fails
   * with the quoted field name in the message.
   */
  public NavigationDrawerAdapter$DrawerCardItemVH_ViewBinding(
      NavigationDrawerAdapter.DrawerCardItemVH target, View source) {
    this.target = target;

    target.drawerImageView = Utils.findRequiredViewAsType(source, R.id.drawer_image_view, "field 'drawerImageView'", CornerRadiusImageView.class);
    target.accountType = Utils.findRequiredViewAsType(source, R.id.company_account_text_view, "field 'accountType'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number_text_view, "field 'number'", TextView.class);
    target.msgRL = Utils.findRequiredViewAsType(source, R.id.msg_rl, "field 'msgRL'", NumericCountRelativeLayout.class);
    target.msgCount = Utils.findRequiredViewAsType(source, R.id.msg_numeric_count, "field 'msgCount'", TextView.class);
    target.msgImageView = Utils.findRequiredViewAsType(source, R.id.msg_image_view, "field 'msgImageView'", ImageView.class);
    target.voiceMailRL = Utils.findRequiredViewAsType(source, R.id.voice_mail_rl, "field 'voiceMailRL'", NumericCountRelativeLayout.class);
    target.voiceMailCount = Utils.findRequiredViewAsType(source, R.id.voice_mail_numeric_count, "field 'voiceMailCount'", TextView.class);
    target.voiceMailImageView = Utils.findRequiredViewAsType(source, R.id.voice_mail_image_view, "field 'voiceMailImageView'", ImageView.class);
    target.callRL = Utils.findRequiredViewAsType(source, R.id.call_rl, "field 'callRL'", NumericCountRelativeLayout.class);
    target.callCount = Utils.findRequiredViewAsType(source, R.id.call_numeric_count, "field 'callCount'", TextView.class);
    target.callImageView = Utils.findRequiredViewAsType(source, R.id.call_image_view, "field 'callImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Target is read into a local and the field is nulled first, so a repeat call throws
    // IllegalStateException instead of clearing the fields twice.
    NavigationDrawerAdapter.DrawerCardItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerImageView = null;
    target.accountType = null;
    target.name = null;
    target.number = null;
    target.msgRL = null;
    target.msgCount = null;
    target.msgImageView = null;
    target.voiceMailRL = null;
    target.voiceMailCount = null;
    target.voiceMailImageView = null;
    target.callRL = null;
    target.callCount = null;
    target.callImageView = null;
  }
}
