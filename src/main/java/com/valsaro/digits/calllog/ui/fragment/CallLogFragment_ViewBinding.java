/*
 * Binds a CallLogFragment's fields to views found by id in its inflated layout, and clears them
 * again in unbind. Unlike the call details binder it attaches no listeners, so the only state it
 * keeps is the target. Each lookup throws if the id is missing or the view has a different type.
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

public class CallLogFragment_ViewBinding implements Unbinder {
    private CallLogFragment target;

    /**
     * All ten lookups are required, so a layout that lacks any one of these ids, such as
     * fab_calllog, makes the whole bind fail rather than leaving that field null.
     */
    public CallLogFragment_ViewBinding(CallLogFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.tab_voice_mail_image_view = Utils.findRequiredViewAsType(source, R.id.tab_voice_mail_image_view, "field 'tab_voice_mail_image_view'", ImageView.class);
        target.tab_badge_count = Utils.findRequiredViewAsType(source, R.id.tab_badge_count, "field 'tab_badge_count'", TextView.class);
        // Field names need not match the ids: searchTextView comes from edittext_search_message
        // and searchClearView from imageview_clear_search, so renaming a layout id means changing
        // the id here, not the field.
        target.searchTextView = Utils.findRequiredViewAsType(source, R.id.edittext_search_message, "field 'searchTextView'", EditText.class);
        target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
        target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
        target.callLog_toolbar = Utils.findRequiredViewAsType(source, R.id.callLog_toolbar, "field 'callLog_toolbar'", CustomToolbar.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_calllog, "field 'mFab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null; after the first call every field
        // below is null, so fragment code that runs after unbind must not use them.
        CallLogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
