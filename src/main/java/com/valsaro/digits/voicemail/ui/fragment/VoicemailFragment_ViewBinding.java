/*
 * Extends the list-screen binding of its superclass with the empty-state label and the search bar
 * views of VoicemailFragment. The superclass binds its own fields first, then this class binds
 * five more. On unbind the order is reversed: these fields are cleared, then the superclass clears
 * its own.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.fragments.RecyclerViewFragment_ViewBinding;

public class VoicemailFragment_ViewBinding extends RecyclerViewFragment_ViewBinding {
  private VoicemailFragment target;

  public VoicemailFragment_ViewBinding(VoicemailFragment target, View source) {
    // The superclass constructor runs first and binds the shared list fields from the same source
    // view.
    super(target, source);

    // Keeps a separate typed reference to the fragment so that this level's unbind can reach the
    // VoicemailFragment fields.
    this.target = target;

    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.searchParentLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_search_parent, "field 'searchParentLayout'", RelativeLayout.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.edittext_search_message, "field 'searchTextView'", EditText.class);
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
    // The search text, the clear icon and the mic icon are all required, so the layout must
    // contain each of these ids.
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoicemailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmpty = null;
    target.searchParentLayout = null;
    target.searchTextView = null;
    target.searchClearView = null;
    target.imageview_mic = null;

    // The superclass unbind is called last, once this class's fields are already null, and it
    // checks its own stored target against a repeated call.
    super.unbind();
  }
}
