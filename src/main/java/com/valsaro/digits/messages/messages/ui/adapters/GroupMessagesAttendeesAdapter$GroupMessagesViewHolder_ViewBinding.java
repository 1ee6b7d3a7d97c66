/*
 * Connects each view field of a GroupMessagesViewHolder to its view inside one inflated attendee
 * row, and clears those fields again later. The constructor finds eleven views by id under the
 * source view. Each one is required and cast to the expected widget type, so a missing id or a
 * wrong type fails at bind time, and the error names the field. unbind reverses the work by
 * nulling the same fields, and it can succeed only once per binding object.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.valsaro.digits.R;

public class GroupMessagesAttendeesAdapter$GroupMessagesViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the view holder between construction and unbind; a null value means the binding has
     * already been released.
     */
    private GroupMessagesAttendeesAdapter.GroupMessagesViewHolder target;

    @UiThread
    public GroupMessagesAttendeesAdapter$GroupMessagesViewHolder_ViewBinding(GroupMessagesAttendeesAdapter.GroupMessagesViewHolder target, View source) {
        // The target is stored before any lookup, so unbind can reach the same holder later.
        this.target = target;

        // Each lookup throws if the id is missing under source; the quoted text is used in that
        // error so the failing field can be found.
        target.displayNameTV = Utils.findRequiredViewAsType(source, R.id.name, "field 'displayNameTV'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.callButton = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'callButton'", ImageButton.class);
        target.message_button = Utils.findRequiredViewAsType(source, R.id.message_button, "field 'message_button'", ImageButton.class);
        target.videoCallButton = Utils.findRequiredViewAsType(source, R.id.video_call_button, "field 'videoCallButton'", ImageButton.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageButton.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
        target.makeAdmin = Utils.findRequiredViewAsType(source, R.id.tvMakeAdmin, "field 'makeAdmin'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        target.layout_undo = Utils.findRequiredViewAsType(source, R.id.layout_undo, "field 'layout_undo'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMessagesAttendeesAdapter.GroupMessagesViewHolder target = this.target;
        // A second call ends here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.displayNameTV = null;
        target.image = null;
        target.callButton = null;
        target.message_button = null;
        target.videoCallButton = null;
        target.info = null;
        target.swipeLayout = null;
        target.tvDelete = null;
        target.makeAdmin = null;
        target.parent = null;
        target.layout_undo = null;
    }
}
