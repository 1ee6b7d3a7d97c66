/*
 * Binds the contact-details layout to ContactDetailsFragment fields and routes five clickable
 * views to the fragment's onClick. For each clickable view the constructor assigns the target
 * field where there is one, keeps the view in a private field, and attaches a debouncing listener
 * that calls target.onClick with the clicked view. unbind nulls every target field, then clears
 * the listener on each kept view, which is why those five references are held.
 */
package com.valsaro.digits.contacts.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.LinesSpinner;

public class ContactDetailsFragment_ViewBinding implements Unbinder {
  private ContactDetailsFragment target;

  /**
   * Held only so unbind can remove the listener from this view after the target's own fields are
   * cleared.
   */
  private View contactNameClickView;

  private View favoriteClickView;

  private View editClickView;

  private View shareContactClickView;

  private View shareLocationClickView;

  /**
   * target is final because the anonymous listeners capture it. All of them forward to the same
   * target.onClick, which receives the clicked view as its argument.
   */
  public ContactDetailsFragment_ViewBinding(final ContactDetailsFragment target, View source) {
    this.target = target;

    target.contactActualThumbnail = Utils.findRequiredViewAsType(source, R.id.contact_actual_thumbnail, "field 'contactActualThumbnail'", ImageView.class);
    target.contactThumbnailText = Utils.findRequiredViewAsType(source, R.id.contact_thumbnail_txt, "field 'contactThumbnailText'", TextView.class);
    View view;
    // The view is looked up once and used twice, cast into the field and given a click listener,
    // so the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.contact_details_name, "field 'contactNameView' and method 'onClick'");
    target.contactNameView = Utils.castView(view, R.id.contact_details_name, "field 'contactNameView'", TextView.class);
    contactNameClickView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released, so a rapid double tap reaches onClick only once.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.contact_details_email_label, "field 'emailLabel'", TextView.class);
    target.contactPhonesContainer = Utils.findRequiredViewAsType(source, R.id.contact_phones_container, "field 'contactPhonesContainer'", ViewGroup.class);
    target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.phone_container, "field 'phoneContainer'", ViewGroup.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'emailContainer'", ViewGroup.class);
    target.contactSourceTypeImage = Utils.findRequiredViewAsType(source, R.id.image_source_type, "field 'contactSourceTypeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.favorite_view, "field 'mFavoriteView' and method 'onClick'");
    target.mFavoriteView = Utils.castView(view, R.id.favorite_view, "field 'mFavoriteView'", ImageButton.class);
    favoriteClickView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    view = Utils.findRequiredView(source, R.id.edit_contact_details, "field 'mEditButton' and method 'onClick'");
    // Kept as a plain View, so no cast is made and any view class at this id is accepted.
    target.mEditButton = view;
    editClickView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    view = Utils.findRequiredView(source, R.id.tv_share_contact, "field 'shareContact' and method 'onClick'");
    target.shareContact = Utils.castView(view, R.id.tv_share_contact, "field 'shareContact'", TextView.class);
    shareContactClickView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    target.contactAddressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'contactAddressContainer'", ViewGroup.class);
    // These are the only optional lookups. If the layout lacks these ids, the fields are set to
    // null instead of throwing, so mLinesSpinner and mLineName can be null while the fragment is
    // bound.
    target.mLinesSpinner = Utils.findOptionalViewAsType(source, R.id.toolbar_lines_spinner, "field 'mLinesSpinner'", LinesSpinner.class);
    target.mLineName = Utils.findOptionalViewAsType(source, R.id.line_name, "field 'mLineName'", TextView.class);
    target.contact_address_container = Utils.findRequiredViewAsType(source, R.id.contact_address_container, "field 'contact_address_container'", LinearLayout.class);
    // Bound for its click alone; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_share_location, "method 'onClick'");
    shareLocationClickView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
  }

  @Override
  public void unbind() {
    ContactDetailsFragment target = this.target;
    // Calling unbind twice throws here, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactActualThumbnail = null;
    target.contactThumbnailText = null;
    target.contactNameView = null;
    target.emailLabel = null;
    target.contactPhonesContainer = null;
    target.phoneContainer = null;
    target.emailContainer = null;
    target.contactSourceTypeImage = null;
    target.mFavoriteView = null;
    target.mEditButton = null;
    target.shareContact = null;
    target.contactAddressContainer = null;
    target.mLinesSpinner = null;
    target.mLineName = null;
    target.contact_address_container = null;

    // Passing null clears the listener on each kept view, and the reference is then dropped so the
    // binding holds no views after unbind.
    InstrumentationCallbacks.setOnClickListenerCalled(contactNameClickView, null);
    contactNameClickView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(favoriteClickView, null);
    favoriteClickView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(editClickView, null);
    editClickView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(shareContactClickView, null);
    shareContactClickView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(shareLocationClickView, null);
    shareLocationClickView = null;
  }
}
