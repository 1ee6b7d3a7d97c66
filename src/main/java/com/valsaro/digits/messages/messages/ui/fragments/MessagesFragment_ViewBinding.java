/*
 * Fills ten view fields of a MessagesFragment from a root view and clears them again in unbind.
 * Each lookup is required and typed: a missing id or a view of another class makes Utils throw
 * with the quoted field description, so the layout must provide all ten. No listeners are
 * attached, so unbind only has to null the fields.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws IllegalStateException.
   */
  private MessagesFragment target;

  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.conversationsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // parent_layout is also looked up by the attendees binding, but each binding searches only
    // inside its own source view.
    target.llParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'llParentLayout'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvMessageEmpty = Utils.findRequiredViewAsType(source, R.id.tv_message_Empty, "field 'tvMessageEmpty'", TextView.class);
    target.fabNewMessage = Utils.findRequiredViewAsType(source, R.id.fab_new_message, "field 'fabNewMessage'", FloatingActionButton.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search_message, "field 'searchEditText'", EditText.class);
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
    target.initialSyncProgressBarParent = Utils.findRequiredViewAsType(source, R.id.message_initial_sync_progressbar_parent, "field 'initialSyncProgressBarParent'", LinearLayout.class);
    target.initialSyncProgressBar = Utils.findRequiredViewAsType(source, R.id.message_initial_sync_progressbar, "field 'initialSyncProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment's fields from keeping the view hierarchy
    // reachable while the fragment object itself lives on.
    target.recyclerView = null;
    target.llParentLayout = null;
    target.swipeRefreshLayout = null;
    target.tvMessageEmpty = null;
    target.fabNewMessage = null;
    target.searchEditText = null;
    target.searchClearView = null;
    target.imageview_mic = null;
    target.initialSyncProgressBarParent = null;
    target.initialSyncProgressBar = null;
  }
}
