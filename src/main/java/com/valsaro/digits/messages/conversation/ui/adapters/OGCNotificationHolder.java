/*
 * Shows group-chat event notices, such as a group being created, a subject or icon changing,
 * people being added or removed, someone leaving or an admin being set. The text comes from the
 * message status and a few model fields. bind() first sets up swiping as the other rows do, then
 * replaces nulls in the actor name, the new subject and the message text with empty strings, then
 * picks a format string by status.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;

public class OGCNotificationHolder extends BaseMessageViewHolder {
    private final String TAG = "OGCNotificationHolder";

    private ConversationFragment fragment;

    @BindView(R.id.notification_text)
    TextView notifTextView;

    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;

    private SlideListener slideListener;

    public OGCNotificationHolder(View view, ConversationFragment fragment,SlideNotifyListener listener) {
        super(view);

        ButterKnife.bind(this, view);
        this.fragment = fragment;
        slideListener = new SlideListener(listener);
    }

    @Override
    public void bind(ConversationModel message, int pos, int selectedItemPos,
                     String name, boolean multiSelectOptionsVisible,
                     ConversationModel lastModel, int offset) {
        super.bind(message, pos,selectedItemPos,
                name, multiSelectOptionsVisible,lastModel,offset);

        // The actor is the display name, or the sender when there is no name. A null here becomes
        // an empty string before use.
        String nameTmp = message.getName()!=null?message.getName():message.getSender();

        Log.d(TAG, "bind: " +
                               "message : conversationId : " + message.getMessageId() +
                               " resourceURL: " + message.getResourceUrl());
        swipeLayout.setOffset(offset);
        slideListener.updatePos(pos);
        swipeLayout.setOnSwipeListener(slideListener);

        if (nameTmp == null) {
            nameTmp = "";
        }
        String subjectTmp = message.getMessageSubject();
        if (subjectTmp == null) {
            subjectTmp = "";
        }
        // For subject changes, the message text holds the previous subject. For participant
        // events, the same field holds the participant's number or text.
        String oldSubject = message.getMessage();
        if (oldSubject == null) {
            oldSubject = "";
        }
        FileLogUtils.d(TAG, " status : " + message.getStatus() + " sender : " + nameTmp + " subject :" + subjectTmp+" oldSub "+oldSubject);
        // Each case sets the text from a string resource, filling in the actor, subjects or
        // participant where the format needs them. Any status not listed leaves the text view
        // unchanged.
        switch (message.getStatus()) {
            case STATUS_CREATED_OGC_SELF:
                notifTextView.setText(R.string.ogc_create_group_self);
                break;
            case STATUS_CREATED_OGC:
                notifTextView.setText(fragment.getString(R.string.ogc_create_group_other, nameTmp));
                break;
            case STATUS_UPDATE_SUBJECT_SELF:
                // An empty old subject selects the first-subject wording, which takes only the new
                // subject. Example: old subject "" and new subject "Trip" use
                // ogc_subject_update_self_first with "Trip". Old subject "Plans" uses
                // ogc_subject_update_self with "Plans" and "Trip".
                if (TextUtils.isEmpty(oldSubject)) {
                    notifTextView.setText(fragment.getString(R.string.ogc_subject_update_self_first, subjectTmp));
                } else {
                    notifTextView.setText(fragment.getString(R.string.ogc_subject_update_self, oldSubject, subjectTmp));
                }
                break;
            case STATUS_UPDATE_SUBJECT:
                if (TextUtils.isEmpty(oldSubject)) {
                    notifTextView.setText(fragment.getString(R.string.ogc_subject_update_other_first, nameTmp, subjectTmp));
                } else {
                    notifTextView.setText(fragment.getString(R.string.ogc_subject_update_other, nameTmp, oldSubject, subjectTmp));
                }
                break;
            case STATUS_UPDATE_ICON_SELF:
                notifTextView.setText(R.string.ogc_icon_update_self);
                break;
            case STATUS_UPDATE_ICON:
                notifTextView.setText(fragment.getString(R.string.ogc_icon_update_other, nameTmp));
                break;
            case STATUS_REMOVE_ICON_SELF:
                notifTextView.setText(R.string.ogc_icon_remove_self);
                break;
            case STATUS_REMOVE_ICON:
                notifTextView.setText(fragment.getString(R.string.ogc_icon_remove_other, nameTmp));
                break;
            case STATUS_ADD_PARTICIPANT_SELF:
            case STATUS_ADDED_PARTICIPANT:
                String participant;
                // PhoneNumberUtils.compare matches numbers loosely, so the same number written
                // with or without a prefix still counts as this line. A match uses the you-have
                // wording instead of a name.
                if (PhoneNumberUtils.compare(message.getLineInfo(), message.getMessage())) {
                    FileLogUtils.d(TAG, " You were added to chat");
                    participant = fragment.getString(R.string.you_have);
                } else {
                    // Otherwise the participant's display name is used, or the raw message text
                    // when there is no name. Both add cases use the same format string.
                    participant = message.getName() != null ? message.getName() : message.getMessage();
                }
                if (participant == null) {
                    participant = "";
                }
                notifTextView.setText(fragment.getString(R.string.ogc_add_participant_self, participant));
                break;
            case STATUS_REMOVED_PARTICIPANT:
            case STATUS_REMOVE_PARTICIPANT_SELF:
                String removedPerson;
                // The same line-number check as for additions. A match uses the you-were wording.
                if (PhoneNumberUtils.compare(message.getLineInfo(), message.getMessage())) {
                    FileLogUtils.d(TAG, " You were removed from chat");

                    removedPerson = fragment.getString(R.string.you_were);
                } else {
                    removedPerson = message.getName() != null ? message.getName() : message.getMessage();
                }
                if (removedPerson == null) {
                    removedPerson = "";
                }
                notifTextView.setText(fragment.getString(R.string.ogc_remove_participant_self, removedPerson));
                break;
            case STATUS_LEAVE_CHAT:
                notifTextView.setText(fragment.getString(R.string.ogc_leave_chat));
                break;
            case STATUS_MAKE_ADMIN:
                // The new admin is shown by name, or by the message text when there is no name. A
                // null becomes an empty string.
                String adminName = message.getName() != null ? message.getName() : message.getMessage();
                if (adminName == null) {
                    adminName = "";
                }
                notifTextView.setText(fragment.getString(R.string.ogc_set_admin, adminName));
                break;
        }
    }
}
