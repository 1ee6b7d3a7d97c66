/*
 * Undoes a pending attendee removal when the undo control is tapped. It works on the same
 * pendingRunnables map, handler and itemsPendingRemoval list that pendingRemoval fills. It takes
 * out and cancels the queued runnable, unmarks the contact, and rebinds just that row so it shows
 * normally again.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.view.View;

import com.valsaro.digits.messages.conversation.models.ContactsModel;

class RemovePendingClickListener implements View.OnClickListener {
    final GroupMessagesAttendeesAdapter adapter;
    final ContactsModel contactsModel;

    /**
     * Captured when the listener is created; the rebind uses this index, so it must still point to
     * the contact's row.
     */
    final int position;

    RemovePendingClickListener(GroupMessagesAttendeesAdapter adapter, ContactsModel contactsModel, int position) {
        this.adapter = adapter;
        this.contactsModel = contactsModel;

        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // user wants to undo the removal, let's cancel the pending task
        Runnable pendingRemovalRunnable = adapter.pendingRunnables.get(contactsModel);
        adapter.pendingRunnables.remove(contactsModel);
        // Null when no removal is queued for this contact, as after a second tap; the unmark and
        // rebind still run.
        if (pendingRemovalRunnable != null)
            adapter.handler.removeCallbacks(pendingRemovalRunnable);
        adapter.itemsPendingRemoval.remove(contactsModel);
        // this will rebind the row in "normal" state
        adapter.notifyItemChanged(position);
    }
}
