/*
 * Uses ButterKnife to copy the list view and the title view of AssignGreetingFragment out of its
 * inflated layout into the fragment's fields, and sets those fields back to null on unbind.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AssignGreetingFragment_ViewBinding implements Unbinder {
  private AssignGreetingFragment target;

  public AssignGreetingFragment_ViewBinding(AssignGreetingFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mVoicemailTextView = Utils.findRequiredViewAsType(source, R.id.voicemailTitle, "field 'mVoicemailTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignGreetingFragment target = this.target;
    // Clearing the target first makes a second unbind call fail loudly instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mVoicemailTextView = null;
  }
}
