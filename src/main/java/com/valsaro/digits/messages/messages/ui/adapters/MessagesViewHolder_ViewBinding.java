/*
 * Connects each view field of a MessagesViewHolder to its view in a row layout, looking the views
 * up by id and clearing them again on unbind. The constructor finds every id under source through
 * Butterknife's Utils, which throws if a required view is missing or has the wrong type, naming
 * the field in its message. unbind can succeed only once: it drops the target first, so a second
 * call throws.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Created with the row's root view; the holder's fields are usable only between construction and
 * unbind.
 */
public class MessagesViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MessagesViewHolder target;

    /**
     * Every lookup is required, so a layout without one of these ids fails here rather than when
     * the field is first used.
     */
    public MessagesViewHolder_ViewBinding(MessagesViewHolder target, View source) {
        this.target = target;

        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtConversationParticipantName, "field 'txtName'", TextView.class);
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtConversationText, "field 'txtMessage'", EmojiAppCompatTextView.class);
        target.mSingleChatAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_1, "field 'mSingleChatAvatar'", ImageView.class);
        target.mTopLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tl, "field 'mTopLeftAvatar'", ImageView.class);
        target.mTopRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tr, "field 'mTopRightAvatar'", ImageView.class);
        target.mBottomLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_bl, "field 'mBottomLeftAvatar'", ImageView.class);
        target.mBottomRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_br, "field 'mBottomRightAvatar'", ImageView.class);
        target.mGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.group_membercount, "field 'mGroupMemberCount'", TextView.class);
        target.mContainerProfilePic = Utils.findRequiredViewAsType(source, R.id.container_profile_pic, "field 'mContainerProfilePic'", ConstraintLayout.class);
        target.group_icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'group_icon'", ImageView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtConversationTime, "field 'txtTime'", TextView.class);
        target.img_selection = Utils.findRequiredViewAsType(source, R.id.img_selection, "field 'img_selection'", ImageView.class);
        target.unreadMessageIndicator = Utils.findRequiredViewAsType(source, R.id.unread_msg_indicator, "field 'unreadMessageIndicator'", ImageView.class);
        target.layout_undo = Utils.findRequiredViewAsType(source, R.id.layout_undo, "field 'layout_undo'", LinearLayout.class);
        target.undo = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undo'", TextView.class);
        // The adapter reads and restores this layout's offset to keep swipe state per model.
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        target.tvcall = Utils.findRequiredViewAsType(source, R.id.tvcall, "field 'tvcall'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
        target.mImageLineIcon = Utils.findRequiredViewAsType(source, R.id.iv_line_icon, "field 'mImageLineIcon'", ImageView.class);
        // Looked up without a type check, so it is kept as a plain View.
        target.mMessagesListsEmptyView = Utils.findRequiredView(source, R.id.messages_lists_empty_view, "field 'mMessagesListsEmptyView'");
        target.layout_root = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layout_root'", LinearLayout.class);
        target.mImageErrorMsgIcon = Utils.findRequiredViewAsType(source, R.id.iv_error_msg_icon, "field 'mImageErrorMsgIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        MessagesViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so this object no longer refers to the holder.
        this.target = null;

        target.txtName = null;
        target.txtMessage = null;
        target.mSingleChatAvatar = null;
        target.mTopLeftAvatar = null;
        target.mTopRightAvatar = null;
        target.mBottomLeftAvatar = null;
        target.mBottomRightAvatar = null;
        target.mGroupMemberCount = null;
        target.mContainerProfilePic = null;
        target.group_icon = null;
        target.txtTime = null;
        target.img_selection = null;
        target.unreadMessageIndicator = null;
        target.layout_undo = null;
        target.undo = null;
        target.swipeLayout = null;
        target.tvMessage = null;
        target.tvcall = null;
        target.parent = null;
        target.mImageLineIcon = null;
        target.mMessagesListsEmptyView = null;
        target.layout_root = null;
        target.mImageErrorMsgIcon = null;
    }
}
