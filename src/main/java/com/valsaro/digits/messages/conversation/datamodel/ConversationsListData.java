/*
 * Turns a cursor of conversation rows into a list of MessagesData, using
 * MessagesRepositoryInterface to read each row.
 */
package com.valsaro.digits.messages.conversation.datamodel;

import android.content.Context;
import android.database.Cursor;

import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;

import java.util.ArrayList;
import java.util.List;

public class ConversationsListData {

    private final Context mContext;

    public ConversationsListData(Context context) {
        mContext = context;
    }

    public List<MessagesData> bind(Cursor cursor) {
        List<MessagesData> conversationList = new ArrayList<>(cursor.getCount());
        // Reads from the cursor's current position to its end, so a fresh cursor yields every row
        // and is left after the last one.
        while (cursor.moveToNext()) {
            MessagesData messagesData = new MessagesRepositoryInterface(mContext).getMessagesDataFromCursor(cursor);
            conversationList.add(messagesData);
        }
        return conversationList;
    }
}
