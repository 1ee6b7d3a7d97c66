/*
 * Fills ten view fields of MissCallLogFragment from a source view by id and releases them on
 * unbind. The fields cover the list, its refresh wrapper, the empty text, a search box with clear
 * and mic icons, the toolbar, a tab icon and badge, and a floating button. Each lookup uses
 * findRequiredViewAsType. A layout that lacks one of these ids, or holds a different view class
 * under one, therefore fails during construction with the quoted field name in the error. It never
 * leaves a null field.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CustomToolbar;

public class MissCallLogFragment_ViewBinding implements Unbinder {
  private MissCallLogFragment target;

  public MissCallLogFragment_ViewBinding(MissCallLogFragment target, View source) {
    this.target = target;

    // All ten ids must be found within the same source view, which is searched separately for each
    // one.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.tab_voice_mail_image_view = Utils.findRequiredViewAsType(source, R.id.tab_voice_mail_image_view, "field 'tab_voice_mail_image_view'", ImageView.class);
    target.tab_badge_count = Utils.findRequiredViewAsType(source, R.id.tab_badge_count, "field 'tab_badge_count'", TextView.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.edittext_search_message, "field 'searchTextView'", EditText.class);
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
    target.callLog_toolbar = Utils.findRequiredViewAsType(source, R.id.callLog_toolbar, "field 'callLog_toolbar'", CustomToolbar.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_calllog, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MissCallLogFragment target = this.target;
    // A binding can be unbound only once; the target reference is cleared next, so a repeat call
    // lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the fragment's references to the old views after unbind.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvEmpty = null;
    target.tab_voice_mail_image_view = null;
    target.tab_badge_count = null;
    target.searchTextView = null;
    target.searchClearView = null;
    target.imageview_mic = null;
    target.callLog_toolbar = null;
    target.mFab = null;
  }
}
