/*
 * Opens the adapter's removal confirmation for a row index fixed at construction; showDialogue
 * reads the contact at that index when clicked.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import android.view.View;

class ShowDialogueClickListener implements View.OnClickListener {
    final GroupMessagesAttendeesAdapter adapter;
    final int position;

    ShowDialogueClickListener(GroupMessagesAttendeesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showDialogue(position);
    }
}
