/*
 * Connects a HelpListFragment to its inflated layout. The constructor looks up eight TextViews and
 * one ImageView by resource id under the given root view and stores them in the fragment's fields,
 * and unbind clears them again. The constructor must run before the fragment reads any of those
 * fields. Unbind may be called only once per binding, because a second call finds the target
 * already cleared and throws.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class HelpListFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind and null afterwards, which is how a repeated unbind
   * is detected.
   */
  private HelpListFragment target;

  @UiThread
  public HelpListFragment_ViewBinding(HelpListFragment target, View source) {
    this.target = target;

    // Each lookup fails fast with an exception naming the field if the id is missing from the
    // layout or the view has another type, so a layout change surfaces here rather than as a later
    // null field.
    target.mTextViewAbout = Utils.findRequiredViewAsType(source, R.id.textViewAboutDigits, "field 'mTextViewAbout'", TextView.class);
    target.mTextViewFAQ = Utils.findRequiredViewAsType(source, R.id.textViewFAQ, "field 'mTextViewFAQ'", TextView.class);
    target.mTextViewSupport = Utils.findRequiredViewAsType(source, R.id.textViewSupport, "field 'mTextViewSupport'", TextView.class);
    target.mTextViewPrivacy = Utils.findRequiredViewAsType(source, R.id.textViewPrivacy, "field 'mTextViewPrivacy'", TextView.class);
    target.mTextViewPrivacyCenter = Utils.findRequiredViewAsType(source, R.id.textViewPrivacyCenter, "field 'mTextViewPrivacyCenter'", TextView.class);
    target.mTextViewdoNotSellPersonalInformation = Utils.findRequiredViewAsType(source, R.id.textViewdoNotSellPersonalInformation, "field 'mTextViewdoNotSellPersonalInformation'", TextView.class);
    target.mTextViewTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.textViewTermsConditions, "field 'mTextViewTermsAndConditions'", TextView.class);
    target.mTextViewFeedback = Utils.findRequiredViewAsType(source, R.id.textViewFeedBack, "field 'mTextViewFeedback'", TextView.class);
    // Unlike the other fields, this one is bound as an ImageView, so the view with this id must be
    // an ImageView in the layout.
    target.imgUnreadMsgCount = Utils.findRequiredViewAsType(source, R.id.txtUnreadIndicator, "field 'imgUnreadMsgCount'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no references into this view hierarchy
    // once it is unbound.
    target.mTextViewAbout = null;
    target.mTextViewFAQ = null;
    target.mTextViewSupport = null;
    target.mTextViewPrivacy = null;
    target.mTextViewPrivacyCenter = null;
    target.mTextViewdoNotSellPersonalInformation = null;
    target.mTextViewTermsAndConditions = null;
    target.mTextViewFeedback = null;
    target.imgUnreadMsgCount = null;
  }
}
