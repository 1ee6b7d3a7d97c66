/*
 * Shows one sent location message in a conversation list as a map image, with its delivery status,
 * send time, a retry link and an optional multi-select tick. The constructor wires the views and
 * one SlideListener. bind() then refreshes everything for the row's model and hands the row
 * position to that listener. While a swipe is in progress, the listener's isSwiping flag keeps
 * taps and long presses on the image, retry link and swipe layout from firing. A tap on the image
 * opens a geo: map intent built from the message. A tap on the retry link sends the location again
 * through the fragment.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.Utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class GoogleMapImageSentHolder extends BaseMessageViewHolder {
    private static final String TAG = GoogleMapImageSentHolder.class.getSimpleName();

    @BindView(R.id.gm_image_sent)
    ImageView googleMapImageSent;

    @BindView(R.id.tv_message_sent_status)
    TextView sentMessageStatus;

    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.img_select)
    ImageView img_select;

    @BindView(R.id.tv_message_time_reveal)
    TextView messageTime;

    @BindView(R.id.location_sent_parent)
    ConstraintLayout parent;

    @BindView(R.id.iv_pending_status)
    ImageView ivPendingState;

    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;

    private Context mContext;
    private ConversationFragment mConversationFragment;
    /**
     * One listener per holder, reused across binds. bind() updates its position, and its isSwiping
     * flag gates every click path here.
     */
    private SlideListener slideListener;

    public GoogleMapImageSentHolder(View view, ConversationFragment mConversationFragment,SlideNotifyListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        this.mConversationFragment = mConversationFragment;
        // Taken from the fragment once, at construction. getContext() can return null if the
        // fragment is not attached.
        this.mContext = mConversationFragment.getContext();
        slideListener = new SlideListener(listener);
        // A long press on the image is passed on to the row's root view, so the row handles it
        // like a long press anywhere else. Returning true consumes the event even while swiping,
        // so the image never starts its own long-click handling.
        googleMapImageSent.setOnLongClickListener(v -> {
            if(!slideListener.isSwiping)
                view.performLongClick();
            return true;
        });
    }

    @Override
    public void bind(ConversationModel message, int pos, int selectedItemPos,
                     String name, boolean multiSelectOptionsVisible,
                     ConversationModel lastModel, int offset) {
        // Runs first. The helpers below read the inherited message and isLastMessage fields rather
        // than the parameters.
        super.bind(message, pos, selectedItemPos, name, multiSelectOptionsVisible, lastModel, offset);

        // Restores the row's horizontal swipe offset. A recycled view then shows the same slide
        // position as the rest of the list.
        swipeLayout.setOffset(offset);
        ConversationModel messageModel = message;
		String talkBackText = "";
        // When multi-select mode is on, the tick icon and its TalkBack description follow the
        // model's checked flag. Outside that mode the icon is removed from layout.
        if (multiSelectOptionsVisible) {
            img_select.setVisibility(View.VISIBLE);
            if(message.isChecked()) {
                img_select.setImageResource(R.drawable.multi_selection_selected);
				img_select.setContentDescription("message is in selected state");
            }
            else {
                img_select.setImageResource(R.drawable.multi_selection_unselected);
				img_select.setContentDescription("message is in unselected state");
            }
        } else {
            img_select.setVisibility(View.GONE);
        }
        if(message.getImageUrl()!=null) {
            // The same drawable serves as placeholder, error and fallback image. The signature
            // makes the app-wide image cache time part of Glide's cache key, so changing that
            // value forces a fresh load instead of a cached bitmap.
            Glide.with(mContext).load(messageModel.getImageUrl()).placeholder(R.drawable.photo).error(R.drawable.photo).signature(new ObjectKey(UCCMainApp.getInstance().getImageCacheTime())).fallback(R.drawable.photo).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    FileLogUtils.e(TAG,"onLoadFailed" + (e != null ? e.getMessage() : null));
                    if (e != null)
                        e.printStackTrace();
                    // Returning false in both callbacks lets Glide go on with its normal handling:
                    // it shows the error drawable on failure or sets the loaded image. The
                    // callbacks only log.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    FileLogUtils.e(TAG,"onResourceReady");
                    return false;
                }
            }).into(googleMapImageSent);
        }
        else {

            // With no URL, no request is made and the image view is left as it is.
            FileLogUtils.e(TAG,"message.getImageUrl() null");
        }
        // Each case sets the status line, the TalkBack status and the retry link together. Only
        // STATUS_SENDING_ERROR shows the retry link, and it hides the status text by passing
        // showStatus false.
        switch (messageModel.getStatus()) {
            // Show error state only if the sending failed
            case STATUS_SENDING_ERROR:
                updateMessageStatusView(messageModel.getStatus(), false, R.string.error_message_not_sent);
                talkBackText = mContext.getString(R.string.me_message_status_failed);
                updateRetryStatus(true);
                break;
            case STATUS_SENDING:
                updateMessageStatusView(messageModel.getStatus(), true, R.string.me_message_status_sending);
                talkBackText = mContext.getString(R.string.me_message_status_sending);
                updateRetryStatus(false);
                break;
            case STATUS_SENT:
                updateMessageStatusView(messageModel.getStatus(), true, R.string.me_message_status_sent);
                updateRetryStatus(false);
                talkBackText = mContext.getString(R.string.me_message_status_sent);
                break;
            case STATUS_SENT_DELIVERED:
                updateMessageStatusView(messageModel.getStatus(), true, R.string.me_message_status_delivered);
                talkBackText = mContext.getString(R.string.me_message_status_delivered);
                updateRetryStatus(false);
                break;
            case STATUS_SENT_READ:
                updateMessageStatusView(messageModel.getStatus(), true, R.string.me_message_status_read);
                talkBackText = mContext.getString(R.string.me_message_status_read);
                updateRetryStatus(false);
                break;
            // Pending and unknown statuses leave talkBackText empty. setContentDescription then
            // falls back to the sent wording for them.
            case STATUS_PENDING:
                updateMessageStatusView(messageModel.getStatus(), true, R.string.me_message_status_pending);
                updateRetryStatus(false);
                break;

            // STATUS_NONE and any unlisted status share the hidden-status path. The unknown string
            // is loaded but never displayed.
            case STATUS_NONE:
            default:
                updateMessageStatusView(messageModel.getStatus(), false, R.string.unknown);
                updateRetryStatus(false);
                break;
        }
        // Must run after the switch so the status chosen there goes into the row's spoken
        // description.
        setContentDescription(googleMapImageSent, message,talkBackText);
        showRevealLayout();
        adjustMargin(lastModel);
        // Updated on every bind because recycled holders move between positions.
        slideListener.updatePos(pos);
        swipeLayout.setOnSwipeListener(slideListener);

        // Installed again on each bind. As on the image, a long press becomes a long press on
        // itemView unless a swipe is running.
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!slideListener.isSwiping)
                    itemView.performLongClick();
                return true;
            }
        });

        // A tap on the swipe layout is forwarded to itemView as a normal click unless a swipe is
        // in progress. The listener is installed through InstrumentationCallbacks rather than
        // directly on the view.
        InstrumentationCallbacks.setOnClickListenerCalled(swipeLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!slideListener.isSwiping)
                    itemView.performClick();

            }
        });
    }

    /**
     * Sets the top gap above the bubble: a smaller gap when this message and lastModel come from
     * the same sender and lastModel has type 3, 1 or 6, otherwise the larger gap. With no
     * lastModel, the larger gap is used. New LinearLayout params replace the old ones on every
     * call, so the container that holds parent must accept LinearLayout.LayoutParams.
     */
    private void adjustMargin(ConversationModel model) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(model!=null) {
            int messageType = model.getMessageType();
            // The display name is preferred and the sender is the fallback, on both sides.
            // Example: this message has name null and sender "ann", lastModel has name "Ann" and
            // type 1. The comparison ignores case, so they match and the top margin is layout_5.
            String senderId = message.getName()!=null? message.getName():message.getSender();
            String modName = model.getName()!=null?model.getName():model.getSender();
            if (!TextUtils.isEmpty(modName) && modName.equalsIgnoreCase(senderId) && (messageType == 3 || messageType == 1 || messageType == 6)) {
                layoutParams.setMargins(0, (int) mConversationFragment.getResources().getDimension(R.dimen.layout_5), 0, 0);
            } else {
                layoutParams.setMargins(0,(int) mConversationFragment.getResources().getDimension(R.dimen.layout_10), 0, 0);
            }
        }
        else {
            layoutParams.setMargins(0,(int) mConversationFragment.getResources().getDimension(R.dimen.layout_10), 0, 0);
        }
        // Always replaces the width and height too, with match_parent width and wrap_content
        // height.
        parent.setLayoutParams(layoutParams);
    }

    /**
     * The description goes on the whole row (itemView), so TalkBack reads the row as one item.
     */
    private void setContentDescription(ImageView iconImageView, ConversationModel message,String msgStatus) {
        FileLogUtils.d(TAG, "setContentDescription() ==>> msgStatus: " + msgStatus);
        String senderName = Utils.getTalkBackSenderNameFormat(mContext, "", true);
        // An empty status is spoken as sent. This covers pending and unknown messages, which leave
        // talkBackText empty in bind().
        if(TextUtils.isEmpty(msgStatus))
			msgStatus = mContext.getResources().getString(R.string.me_message_status_sent);
		
        // The sender label is built from an empty name with the flag true, so the description is
        // not tied to any real name.
        String contentDateTime = Utils.getContentDescriptionForMsg(mContext, senderName, 6, "",
				msgStatus, message.getTimestamp(), null);

        FileLogUtils.d(TAG, "setContentDescription() ==>> Content Description: " + contentDateTime);
        itemView.setContentDescription(contentDateTime);
    }

    private void showRevealLayout() {
        // Fills the time label that the swipe reveals. The time comes from the message's own
        // timestamp.
        String time = DateUtils.Date.getTime(mConversationFragment.getContext(), message.getTimestamp());
        messageTime.setText(time);
    }

    private void updateMessageStatusView(ConversationStatus status,
                                         boolean showStatus, int resId) {
        // Returns without changing any view when the fragment has no context. The row then keeps
        // whatever status views its last bind left.
        if (mConversationFragment.getContext() == null) {
            return;
        }
        String msgStatus = mConversationFragment.getContext().getResources().getString(resId);
        if (showStatus) {
            // Status is valid
            if(status == ConversationStatus.STATUS_PENDING) {
                // Pending shows only the icon, even on the last message.
                ivPendingState.setVisibility(View.VISIBLE);
                sentMessageStatus.setVisibility(View.GONE);
            }
            else if (isLastMessage) {
                // For other valid statuses, the status text appears only on the last message in
                // the list. Earlier rows hide both the text and the icon.
                ivPendingState.setVisibility(View.GONE);
                sentMessageStatus.setVisibility(View.VISIBLE);
                sentMessageStatus.setText(msgStatus);
            } else {
                ivPendingState.setVisibility(View.GONE);
                sentMessageStatus.setVisibility(View.GONE);
            }
        } else {
            // Status is not valid
            if (isLastMessage && status == ConversationStatus.STATUS_NONE) {
                // keep the status space reserved for the last message without a status
                sentMessageStatus.setVisibility(View.INVISIBLE);
            } else {
                // Error and unknown statuses on earlier rows take no space. On the last row, only
                // STATUS_NONE keeps the text's space, as the comment above explains.
                sentMessageStatus.setVisibility(View.GONE);
            }
            // The pending icon is hidden for every invalid status.
            ivPendingState.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the location in any app that handles geo: URIs. Nothing happens while the row is being
     * swiped.
     */
    @OnClick(R.id.gm_image_sent)
    public void onViewClick(View view) {
        try {
            if(!slideListener.isSwiping) {
                // Only the text after the last "||||" is kept: "a||||b" becomes "b". The model is
                // rewritten in place, so later binds and sendAgain see the shortened text.
                if (message.getMessage().contains("||||")) {
                    try {
                        String latAndLong = null;
                        // Keeps the last piece after the split. If the text ends with the
                        // separator, split drops the trailing empty piece, so the piece before it
                        // is kept.
                        for (String part : message.getMessage().split(Pattern.quote("||||"))) {
                            latAndLong = part;
                        }
                        if (latAndLong != null)
                            message.setMessage(latAndLong);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Locale.ENGLISH keeps the format from using locale-specific characters.
                // Coordinates are joined with plain string concatenation. Example: latitude 12.5,
                // longitude 77.1 and message "Park St" give geo:12.5,77.1?q=Park%20St.
                String configUri = String.format(Locale.ENGLISH, "geo:%s,%s%s", message.getLatitude() + "", message.getLongitude() + "", "?q=" + Uri.encode(message.getMessage()));
                FileLogUtils.i(TAG,"configuri"+configUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(configUri));
                // If no app can handle the intent, startActivity throws. The outer catch swallows
                // that, as it does a null message text, so the tap does nothing.
                mConversationFragment.startActivity(mapIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always sets the error text and its description. Only the visibility depends on isEnabled.
     */
    private void updateRetryStatus(boolean isEnabled) {
        errorMessage.setText(mConversationFragment.getContext().getString(R.string.error_message_not_sent));
        errorMessage.setContentDescription(mConversationFragment.getContext().getString(R.string.error_message_not_sent));
        errorMessage.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Retries sending the location with the same message ID. It rebuilds the payload from the
     * stored coordinates and the current text, which an earlier tap on the image may have
     * shortened.
     */
    @OnClick(R.id.error_message)
    void sendAgain() {
        String msg = message.getMessage();
        if(msg!=null) {
            // The link hides at once, before the resend result is known. On the last message it
            // stays INVISIBLE so the space it used is kept.
            if (isLastMessage)
                errorMessage.setVisibility(View.INVISIBLE);
            else
                errorMessage.setVisibility(View.GONE);
            Log.d(TAG, "sendAgain: " + msg + "  , Status : " + message.getStatus());
            mConversationFragment.sendLocation(message.getMessageId(), Utils.getFormattedGoogleMapData(message.getLatitude(), message.getLongitude(), msg), true,null);
        }
    }
}
