/*
 * Common base for conversation row holders: the constructor binds annotated views with
 * ButterKnife, and bind records the message and whether it is the last row, for subclasses to
 * build on.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsaro.digits.messages.conversation.models.ConversationModel;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    public static final String HIGHLIGHT_COLOR = "#e20074";

    /**
     * Media-kind codes passed to bind as mediaType; -1 marks an unknown kind.
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_STICKER = 2;
    public static final int MEDIA_TYPE_CONTACT = 3;
    public static final int MEDIA_TYPE_AUDIO = 4;
    public static final int MEDIA_TYPE_DOCUMENT = 5;
    public static final int MEDIA_TYPE_LOCATION = 6;
    public static final int MEDIA_TYPE_UNKNOWN = -1;

    public boolean isLastMessage;
    protected ConversationModel message;
    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ConversationModel message, int getItemsCount, int position, String queryTerm, boolean isNextDateVisible, ConversationModel nextMessage, int mediaType) {
        this.message = message;
        // With 10 items, position 9 is the last; with a count of 0, no valid position matches.
        this.isLastMessage = (position == getItemsCount - 1);
    }
}
