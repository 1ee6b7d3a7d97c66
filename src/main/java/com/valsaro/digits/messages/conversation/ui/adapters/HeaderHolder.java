/*
 * Shows a header line in the conversation list, taking its text from the model's header text. Like
 * the message rows, the header keeps its swipe offset and reports its position to a SlideListener,
 * so it moves with the other rows during a swipe.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valsaro.digits.R;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;

class HeaderHolder extends BaseMessageViewHolder {
    @BindView(R.id.txtMessageHeader)
    TextView txtHeader;

    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;
    /**
     * Created once per holder. bind() refreshes its position because the holder is reused at
     * different list positions.
     */
    private SlideListener slideListener;

    public HeaderHolder(View v,SlideNotifyListener listener){
        super(v);
        slideListener = new SlideListener(listener);
    }

    @Override
    public void bind(ConversationModel message, int pos, int selectedItemPos,
                     String name, boolean multiSelectOptionsVisible,
                     ConversationModel lastModel, int offset) {
        super.bind(message, pos,selectedItemPos,
                name, multiSelectOptionsVisible,lastModel,offset);

        txtHeader.setText(message.getHeaderText());
        // Restores the shared swipe offset so a reused header lines up with the other rows.
        swipeLayout.setOffset(offset);
        slideListener.updatePos(pos);
        swipeLayout.setOnSwipeListener(slideListener);
    }
}
