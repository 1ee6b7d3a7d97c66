/*
 * Shows a received location message in a conversation list as a map image, with the sender's
 * avatar, name, time and selection mark, and opens the location in a maps app on tap. bind fills
 * in a missing sender name and photo from the fragment's contacts, compares the sender with the
 * previous message to decide whether to repeat the avatar and name, and loads the map image with
 * Glide. It also sets the accessibility text and top margin and re-attaches the swipe and click
 * listeners. Every tap and long press is gated on the shared SlideListener's isSwiping flag, so a
 * swipe in progress never also counts as a click.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.Utils;

import java.util.Locale;

public class GoogleMapImageReceivedHolder extends BaseMessageViewHolder {
    private static final String TAG = GoogleMapImageReceivedHolder.class.getSimpleName();
    @BindView(R.id.gm_image_received)
    ImageView googleMapImageReceived;

    @BindView(R.id.imgMessageParticipant)
    ImageView imgMessageParticipant;

    @BindView(R.id.img_select)
    ImageView img_select;

    @BindView(R.id.tv_message_time_reveal)
    TextView messageTime;

    @BindView(R.id.txtSender)
    TextView txtSender;

    @BindView(R.id.location_received_parent)
    ConstraintLayout parent;

    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;

    /**
     * One instance per holder, shared by the swipe layout and every click handler; its isSwiping
     * flag decides whether a touch is treated as a click.
     */
    private SlideListener slideListener;

    private ConversationFragment mConversationFragment;
    /**
     * Updated only when bind receives a previous message; true when both messages have the same
     * message type.
     */
    private boolean mShowSameMessage;

    /**
     * The views must be bound before the long-click listener is attached to
     * googleMapImageReceived, so ButterKnife.bind runs first.
     */
    public GoogleMapImageReceivedHolder(View itemView, ConversationFragment conversationFragment, SlideNotifyListener notifyListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mConversationFragment = conversationFragment;
        slideListener = new SlideListener(notifyListener);
        // Forwards a long press on the map image to the whole row unless a swipe is under way;
        // returning true consumes the event either way.
        googleMapImageReceived.setOnLongClickListener(v -> {
            if (!slideListener.isSwiping)
                itemView.performLongClick();
            return true;
        });
    }

    @Override
    public void bind(ConversationModel message, int fontSize, int pos, String mThreadType, boolean showCheckBox, ConversationModel messagePre, int offSet) {
        super.bind(message, fontSize, pos, mThreadType, showCheckBox, messagePre, offSet);
        String senderName;
        String senderNamePre = null;
        if (messagePre != null) {
            mShowSameMessage = messagePre.getMessageType() == message.getMessageType();
        }
        // Applies the adapter's offset to the swipe layout, because a recycled row would otherwise
        // keep the previous message's swipe state.
        swipeLayout.setOffset(offSet);
        // In multi-select mode the check image and its spoken description follow
        // message.isChecked(); outside it the mark is GONE and takes no space.
        if (showCheckBox) {
            img_select.setVisibility(View.VISIBLE);
            if (message.isChecked()) {
                img_select.setImageResource(R.drawable.multi_selection_selected);
                img_select.setContentDescription(mConversationFragment.getResources().getString(R.string.message_in_selected_state));
            } else {
                img_select.setImageResource(R.drawable.multi_selection_unselected);
                img_select.setContentDescription(mConversationFragment.getResources().getString(R.string.message_in_unselected_state));
            }

        } else {
            img_select.setVisibility(View.GONE);
        }

        // Copies a non-empty contact name and photo into the model, so later binds of the same
        // message skip the lookup. This runs before senderName is chosen and before the avatar is
        // loaded.
        if(TextUtils.isEmpty(message.getName()) && mConversationFragment != null) {
            Contact contact = mConversationFragment.getContactData(message.getSender());
            if(contact != null) {
                if(!TextUtils.isEmpty(contact.getName())) {
                    message.setName(contact.getName());
                }
                if(!TextUtils.isEmpty(contact.getPhoto())) {
                    message.setPhoto(contact.getPhoto());
                }
            }
        }


        // Falls back to the raw sender when no name is known, and the previous message gets the
        // same treatment so both sides compare like with like.
        if (message.getName() != null) {
            senderName = message.getName();
        } else {
            senderName = message.getSender();
        }
        if (messagePre != null) {
            if (messagePre.getName() != null) {
                senderNamePre = messagePre.getName();
            } else {
                senderNamePre = messagePre.getSender();
            }
        }

        // Avatar is hidden only when the previous message comes from the same sender
        boolean isSingleSender = senderName.equalsIgnoreCase(senderNamePre)
                && (mShowSameMessage || messagePre.getMessageType() == 2);

        // If messagePre is null, senderNamePre stays null and equalsIgnoreCase returns false, so
        // messagePre.getMessageType() is never reached. Example: current "Alice" after "alice" of
        // the same type gives isSingleSender true, and the avatar becomes INVISIBLE, which keeps
        // its space so the bubbles stay aligned.
        loadParticipantAvatar(!isSingleSender);

        // The sender name is shown only when thread type is above zero and the sender differs from
        // the previous one; a run of messages from "Bob" shows his name once.
        if (message.getThreadType() > 0) {
            if (!senderName.equalsIgnoreCase(senderNamePre)) {
                txtSender.setVisibility(View.VISIBLE);
                txtSender.setText(senderName);
            } else {
                txtSender.setVisibility(View.GONE);
            }
        } else {
            txtSender.setVisibility(View.GONE);
        }

        if (message.getImageUrl() != null) {
            // The signature is the app's image cache time, so Glide's cached map image is reused
            // until that value changes and is fetched again after it does.
            Glide.with(mConversationFragment)
                    .load(message.getImageUrl())
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .signature(new ObjectKey(UCCMainApp.getInstance().getImageCacheTime()))
                    .fallback(R.drawable.photo)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            FileLogUtils.e(TAG, "onLoadFailed" + (e != null ? e.getMessage() : null));
                            if (e != null)
                                e.printStackTrace();
                            // Returning false lets Glide still apply the error drawable to the
                            // view after logging.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            FileLogUtils.e(TAG, "onResourceReady");
                            return false;
                        }
                    })
                    .into(googleMapImageReceived);
        } else {
            FileLogUtils.e(TAG, "message.getImageUrl() null");
        }

        // Passes the resolved senderName, which already includes any contact name filled in above.
        setContentDescription(googleMapImageReceived, message, senderName);

        // The adapter fills showRevealLayout's time text and adjustMargin's margin again on each
        // bind, so they are reset here.
        showRevealLayout();
        adjustMargin(messagePre);

        // The slide listener is told the current adapter position on every bind, because recycled
        // holders move between positions.
        slideListener.updatePos(pos);
        swipeLayout.setOnSwipeListener(slideListener);
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }

                return true;
            }
        });
        // The click listener is registered through the AppDynamics instrumentation call rather
        // than setOnClickListener directly; like the long press, it only forwards to the row when
        // no swipe is active.
        InstrumentationCallbacks.setOnClickListenerCalled(swipeLayout ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!slideListener.isSwiping) {
                    itemView.performClick();
                }

            }
        });
    }

    /**
     * Loads the inherited message field's photo, or the default avatar when that is empty, as a
     * circle. Visibility is set apart from the load, so a hidden avatar is still loaded.
     */
    private void loadParticipantAvatar(boolean visible) {
        Glide.with(mConversationFragment)
                .load(TextUtils.isEmpty(message.getPhoto()) ? R.drawable.default_avatar : Uri.parse(message.getPhoto()))
                .apply(new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(imgMessageParticipant);
        imgMessageParticipant.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Replaces the parent's layout params with full-width, wrap-height LinearLayout params, so any
     * earlier params on that view are dropped.
     */
    private void adjustMargin(ConversationModel previousMessage) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (previousMessage != null) {
            if (previousMessage.getMessageType() == 2
                    || previousMessage.getMessageType() == 4 || previousMessage.getMessageType() == 7) {
                // Previous types 2, 4 and 7 get the smaller layout_5 top gap; every other type,
                // and a first message with no predecessor, gets layout_10. getDimension returns
                // pixels as a float, and the int cast truncates it.
                params.setMargins(0, (int) mConversationFragment.getResources().getDimension(R.dimen.layout_5), 0, 0);
            } else {
                params.setMargins(0, (int) mConversationFragment.getResources().getDimension(R.dimen.layout_10), 0, 0);

            }
        } else {
            params.setMargins(0, (int) mConversationFragment.getResources().getDimension(R.dimen.layout_10), 0, 0);
        }
        parent.setLayoutParams(params);
    }

    private void setContentDescription(View view,
                                       ConversationModel message,
                                       String senderName) {
        FileLogUtils.d(TAG, "setContentDescription() ==>> Sender: " + senderName);

        // The sender name is reformatted for TalkBack before being combined with the timestamp
        // into the row's description; the image, not the row, is passed in as view but the text is
        // set on itemView.
        senderName = Utils.getTalkBackSenderNameFormat(mConversationFragment.getContext()
                , senderName, false);
        //Receiver Message
        String contentDescription = Utils.getContentDescriptionForMsg(mConversationFragment.getContext(),
                senderName,
                6,
                "", "",
                message.getTimestamp(),null);

        FileLogUtils.d(TAG, "setContentDescription() ==>> Content Description: " + contentDescription);

        itemView.setContentDescription(contentDescription);
    }

    /**
     * Reads the inherited message field, not bind's argument, and formats its timestamp as a time
     * of day.
     */
    private void showRevealLayout() {
        messageTime.setText(DateUtils.Date.getTime(mConversationFragment.getContext(), this.message.getTimestamp()));
    }

    @OnClick(R.id.gm_image_received)
    public void onViewClick(View v) {
        try {
            if (!slideListener.isSwiping) {
                String configuri;
                // Example: latitude 12.5, longitude 77.25 and message "City Park" give
                // "geo:12.5,77.25?q=City%20Park"; Uri.encode escapes the text so it stays one
                // query value.
                configuri = String.format(Locale.ENGLISH, "geo:%s,%s%s", "" + message.getLatitude(), "" + message.getLongitude(), "?q=" + Uri.encode(message.getMessage()));
                FileLogUtils.i(TAG, "configuri" + configuri);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(configuri));
                mConversationFragment.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as startActivity finding no app for a geo URI, is printed and the
            // tap is otherwise ignored.
            e.printStackTrace();
        }
    }
}
