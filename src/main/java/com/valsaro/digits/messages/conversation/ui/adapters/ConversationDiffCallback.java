/*
 * Tells DiffUtil how two snapshots of conversation messages differ: rows match by message id and
 * count as unchanged when the models are equal.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.valsaro.digits.messages.conversation.models.ConversationModel;

import java.util.List;

public class ConversationDiffCallback extends DiffUtil.Callback{

    private List<ConversationModel> mOldMessages, mNewMessages;

    public ConversationDiffCallback(List<ConversationModel> oldMessageList, List<ConversationModel> newMessageList) {
        this.mOldMessages = oldMessageList;
        this.mNewMessages = newMessageList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a diff against null reports every row as inserted or
        // removed.
        return mOldMessages != null ? mOldMessages.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewMessages != null ? mNewMessages.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldMessages.get(oldItemPosition).getId() == mNewMessages.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Called only for pairs that areItemsTheSame accepted; relies on ConversationModel.equals.
        return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
    }
}
