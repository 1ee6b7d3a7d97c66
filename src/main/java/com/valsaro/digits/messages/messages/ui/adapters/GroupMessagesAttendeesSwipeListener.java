/*
 * Receives SwipeLayout events for the attendee rows and keeps the adapter it was created with.
 * Every callback has an empty body, so attaching it changes nothing about how a row opens, closes
 * or moves.
 */
package com.valsaro.digits.messages.messages.ui.adapters;

import com.daimajia.swipe.SwipeLayout;

class GroupMessagesAttendeesSwipeListener implements SwipeLayout.SwipeListener {
    final GroupMessagesAttendeesAdapter adapter;

    GroupMessagesAttendeesSwipeListener(GroupMessagesAttendeesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }
}
