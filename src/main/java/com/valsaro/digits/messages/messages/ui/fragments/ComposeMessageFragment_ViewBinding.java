/*
 * Fills the fragment's view fields with views looked up by id in a given root view, and later sets
 * those fields back to null. The constructor does all the lookups at once. The unbind method
 * clears them and can be called only once per binding.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.LinesSpinner;

public class ComposeMessageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings were already cleared.
   */
  private ComposeMessageFragment target;

  public ComposeMessageFragment_ViewBinding(ComposeMessageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // with the quoted field name in the message. So the inflated layout must contain all eight
    // ids.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next_compose_msg, "field 'mBtnNext'", Button.class);
    target.selectedContactsHolder = Utils.findRequiredViewAsType(source, R.id.selected_contacts_holder, "field 'selectedContactsHolder'", RelativeLayout.class);
    target.dropdown = Utils.findRequiredViewAsType(source, R.id.toolbar_lines_spinner, "field 'dropdown'", LinesSpinner.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btnCancel'", Button.class);
    target.dimLayout = Utils.findRequiredViewAsType(source, R.id.dim_layout, "field 'dimLayout'", FrameLayout.class);
    target.mLineName = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'mLineName'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.textInputEditText, "field 'etInput'", EditText.class);
    target.chipGroup = Utils.findRequiredViewAsType(source, R.id.chipGroup, "field 'chipGroup'", ChipGroup.class);
  }

  @Override
  public void unbind() {
    ComposeMessageFragment target = this.target;
    // A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields keeps the fragment from holding views after they are discarded.
    target.mBtnNext = null;
    target.selectedContactsHolder = null;
    target.dropdown = null;
    target.btnCancel = null;
    target.dimLayout = null;
    target.mLineName = null;
    target.etInput = null;
    target.chipGroup = null;
  }
}
