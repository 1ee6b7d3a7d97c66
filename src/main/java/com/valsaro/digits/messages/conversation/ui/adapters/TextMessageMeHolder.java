/*
 * Binds one text message sent by the user into a reusable chat row. It cuts long text to a
 * preview, highlights the search query, and turns web, email, map and phone text into tappable
 * links. It then either shows a stored link preview or asks the conversation fragment to fetch
 * one. Next it maps the send status to a status label, a pending icon or a retry line, and builds
 * the row's accessibility description. Taps and long presses on the text and the swipe layout go
 * to the row view unless a swipe is in progress. showPreview and sendAgain read the inherited
 * message field, and both they and the Glide callbacks depend on mShowSameMessage, which bind
 * sets.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.messages.ui.activities.ViewFullMessage;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.TextHighlighter;
import com.valsaro.digits.util.TextViewLinkHandler;
import com.valsaro.digits.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageMeHolder extends BaseMessageViewHolder implements View.OnLongClickListener, View.OnClickListener {

    private static final String TAG = "TextMessageMeHolder";
    /**
     * Number of characters shown inline. For a 450-character message only the first 300 are
     * displayed, highlighted, linkified and scanned for a preview URL, and the View More button
     * opens the full text.
     */
    private static final int MESSAGE_LENGTH_MAX = 300;

    @BindView(R.id.txtMessage)
    EmojiAppCompatTextView txtMessage;
    @BindView(R.id.tv_message_sent_status)
    TextView sentMessageStatus;
    @BindView(R.id.iv_pending_status)
    ImageView ivPendingStatus;

    @BindView(R.id.thumbnail_image_site_name)
    TextView thumbImageSiteName;
    @BindView(R.id.thumbnail_image_url)
    TextView thumbImageUrl;
    @BindView(R.id.thumbnail_image_site_preview)
    ImageView thumbnailPreview;
    @BindView(R.id.ll_thumbnail_image)
    RelativeLayout llThumbnailImage;

    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.txtMessageContinue)
    EmojiAppCompatTextView txtMessageContinue;

    @BindView(R.id.tv_message_time_reveal)
    TextView messageTime;

    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;
    @BindView(R.id.img_select)
    ImageView img_select;
    @BindView(R.id.viewMore)
    TextView viewMore;

    /**
     * Taken from the fragment's activity once, at construction. It is used for resources, dialogs
     * and for starting activities from this row.
     */
    private Context mContext;

    private ConversationFragment mConversationFragment;
    private boolean mShowSameMessage;
    /**
     * A single listener per holder that wraps the notifier. It is reused across binds, which
     * refresh its position, and its isSwiping flag decides whether clicks and long presses reach
     * the row.
     */
    private SlideListener slideListener;

    /**
     * Requires a fragment that is already attached to an activity, because mContext is read from
     * getActivity() at this point.
     */
    public TextMessageMeHolder(View itemView, ConversationFragment conversationFragment, SlideNotifyListener slideNotifyListener) {
        super(itemView);
        mContext = conversationFragment.getActivity();
        mConversationFragment = conversationFragment;
        slideListener = new SlideListener(slideNotifyListener);
    }

    /**
     * Fills every view of the row for one message. A recycled holder may still show state from an
     * earlier message, so each visibility is set again here. Steps: choose the live text view, set
     * multi-select state, truncate, highlight and linkify, request or show a link preview, then
     * map the status. The accessibility text is built last because it reads the text the view now
     * holds.
     */
    @Override
    public void bind(final ConversationModel message, int status, final int position, String query, boolean showCheckboxes, ConversationModel previousMessage, final int scrollX) {
        super.bind(message, status, position, query, showCheckboxes, previousMessage, scrollX);
        FileLogUtils.d(TAG, " Message " + message.getSender() + " " + message.getMessage() + " " + message.getFileUrl() + " " + message.getId());
        // Applies the horizontal scroll offset passed in for this position to the swipe layout.
        swipeLayout.setOffset(scrollX);
        // Reset before the check; otherwise a recycled holder would keep the previous row's choice
        // whenever previousMessage is null.
        mShowSameMessage = false;
        if (null != previousMessage) {
            // True only when a previous message of the same type exists. It decides which of the two text views
            // (txtMessage or txtMessageContinue) shows this message, here and in the Glide
            // callbacks.
            mShowSameMessage = (previousMessage.getMessageType() == message.getMessageType());
        }
        // Hidden by default; only showPreview makes it visible again. This stops a recycled row
        // from showing another message's preview.
        llThumbnailImage.setVisibility(View.GONE);
        // Set enable disable for multi select
        if (showCheckboxes) {
            // In multi-select mode the selection icon and its spoken description follow the
            // message's checked flag.
            img_select.setVisibility(View.VISIBLE);
            if (message.isChecked()) {
                img_select.setImageResource(R.drawable.multi_selection_selected);
                img_select.setContentDescription(mContext.getResources().getString(R.string.message_in_selected_state));
            } else {
                img_select.setImageResource(R.drawable.multi_selection_unselected);
                img_select.setContentDescription(mContext.getResources().getString(R.string.message_in_unselected_state));
            }
        } else {
            img_select.setVisibility(View.GONE);
        }

        // Everything from here on works on the possibly shortened text. A URL or phone number past
        // character 300 is therefore neither linked nor previewed in this row.
        String actualMessage = message.getMessage();
        if (actualMessage.length() > MESSAGE_LENGTH_MAX) {
            viewMore.setVisibility(View.VISIBLE);
            actualMessage = actualMessage.substring(0, MESSAGE_LENGTH_MAX);
        } else {
            viewMore.setVisibility(View.GONE);
        }

        TextHighlighter textHighlighter = new TextHighlighter(Color.parseColor("#e20074"));
        // The third argument is true only for a non-empty query that still contains a space after
        // trimming, such as "see you". It is false for an empty, null or single-word query.
        SpannableString string = textHighlighter.get(actualMessage, query, ((!TextUtils.isEmpty(query)) && query.trim().contains(" ")), true);

        // Update view to reflect current state and set a listener
        txtMessage.setOnLongClickListener(this);
        txtMessageContinue.setOnLongClickListener(this);

        // Text taps are forwarded to the row only while checkboxes are shown; otherwise the text
        // views' click listeners are cleared.
        setOnClickListener(showCheckboxes);

        if (null != string && string.length() > 0) {
            // Phone numbers are linked separately by addPhoneUrlsToMessage
            Linkify.addLinks(string, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
            // Runs after Linkify so that any tel: spans Linkify left behind are removed and
            // replaced with this class's own phone spans.
            addPhoneUrlsToMessage(string);


            // Both text views get a link handler because either one may be visible. Link taps are
            // routed to handleLinkClicked instead of the default URL handling.
            txtMessage.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    TextMessageMeHolder.this.handleLinkClicked(url);
                }
            });


            txtMessageContinue.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    TextMessageMeHolder.this.handleLinkClicked(url);
                }
            });

            txtMessage.setLinkTextColor(ContextCompat.getColor(mContext, R.color.tm_magenta));
            txtMessageContinue.setLinkTextColor(ContextCompat.getColor(mContext, R.color.tm_magenta));

            // Exactly one of the two text views shows the text; the other is hidden. Setting the
            // tag to null on the live view drops any tag left from an earlier bind.
            if (mShowSameMessage) {
                txtMessageContinue.setText(string);
                txtMessageContinue.setVisibility(View.VISIBLE);
                txtMessage.setVisibility(View.GONE);
                txtMessageContinue.setTag(null);
            } else {
                txtMessage.setText(string);
                txtMessage.setVisibility(View.VISIBLE);
                txtMessageContinue.setVisibility(View.GONE);
                txtMessage.setTag(null);
            }
        }
        FileLogUtils.d(TAG, "---message: " + message.getMessage() + "\n" + "message_id: " + message.getMessageId() + "\n_id: " + message.getId() + " status : " + message.getStatus() + " position " + position);

        String accessibilityStatus;
        // Opens the full-message screen with the message id passed as a String extra, since the
        // inline text may be cut at 300 characters.
        InstrumentationCallbacks.setOnClickListenerCalled(viewMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewFullMessage.class);
                intent.putExtra("messagedata", String.valueOf(message.getId()));
                mContext.startActivity(intent);
            }
        });
        // With no stored preview URL, the fragment is asked for a preview of the first URL found.
        // Only a stored preview URL leads to showPreview in this bind.
        if (TextUtils.isEmpty(message.getPreviewURL())) {

            String extractedUrls = Utils.extractUrl(actualMessage);
            FileLogUtils.d(TAG, "message.getMessage() : " + actualMessage + " extractedUrls size : " + extractedUrls);
            if (!TextUtils.isEmpty(extractedUrls)) {
                FileLogUtils.d(TAG, "Preview: not available" + extractedUrls);
                // The extracted URLs come back space-separated, and only the first one is used.
                // For example, "a b" gives "a".
                String urlToProcess = extractedUrls.split(" ")[0];

                // Map links are re-extracted from the whole shown text in a map-specific form. If
                // that extraction yields nothing, no preview is requested.
                if (Utils.containsGoogleMapUrl(urlToProcess)) {
                    FileLogUtils.d(TAG, "Google map Url : " + urlToProcess);
                    String googleMapUrl = Utils.extractGoogleMapUrl(actualMessage);
                    FileLogUtils.d(TAG, "Google map formatted Url : " + googleMapUrl);
                    if (!TextUtils.isEmpty(googleMapUrl)) {
                        mConversationFragment.getHTMLLinkPreview(message.getId(), googleMapUrl);
                    }
                } else {

                    mConversationFragment.getHTMLLinkPreview(message.getId(), urlToProcess);
                }
            }
        } else {
            FileLogUtils.d(TAG, "Preview: available - " + message.getPreviewURL());
            showPreview();
        }
        // Each status picks a label and a boolean for updateMessageStatusView, shows the retry
        // line only for a sending error, and supplies the spoken status. An empty spoken status
        // later falls back to the "sent" string in setContentDescription. Because this runs after
        // showPreview, it decides whether errorMessage is finally shown.
        final ConversationStatus msgStatus = message.getStatus();
        switch (msgStatus) {
            case STATUS_NONE:
                updateMessageStatusView(message.getStatus(), false, R.string.unknown);
                updateRetryStatus(false);
                accessibilityStatus = "";
                break;
            case STATUS_SENDING:
                updateRetryStatus(false);
                updateMessageStatusView(message.getStatus(), true, R.string.me_message_status_sending);
                accessibilityStatus = mContext.getString(R.string.me_message_status_sending);
                break;
            case STATUS_SENT:
                updateMessageStatusView(message.getStatus(), true, R.string.me_message_status_sent);
                accessibilityStatus = mContext.getString(R.string.me_message_status_sent);
                updateRetryStatus(false);
                break;
            case STATUS_SENT_DELIVERED:
                updateMessageStatusView(message.getStatus(), true, R.string.me_message_status_delivered);
                accessibilityStatus = mContext.getString(R.string.me_message_status_delivered);
                updateRetryStatus(false);
                break;
            case STATUS_SENT_READ:
                updateMessageStatusView(message.getStatus(), true, R.string.me_message_status_read);
                accessibilityStatus = mContext.getString(R.string.me_message_status_read);
                updateRetryStatus(false);
                break;
            case STATUS_SENDING_ERROR:
                updateMessageStatusView(message.getStatus(), false, R.string.error_message_not_sent);
                // Unlike the other cases, this one reads the string through the fragment's context
                // instead of mContext.
                accessibilityStatus = mConversationFragment.getContext().getString(R.string.me_message_status_failed);
                updateRetryStatus(true);
                break;
            case STATUS_PENDING:
                updateMessageStatusView(message.getStatus(), true, R.string.me_message_status_pending);
                updateRetryStatus(false);
                accessibilityStatus = "";
                break;
            default:
                updateMessageStatusView(message.getStatus(), false, R.string.unknown);
                updateRetryStatus(false);
                accessibilityStatus = "";
        }

        // The timestamp is formatted by the project's date helper into the row's time label.
        String messageMsgTime = DateUtils.Date.getTime(mContext, message.getTimestamp());
        messageTime.setText(messageMsgTime);
        // The description is built from whichever text view was filled above, so it has to follow
        // the setText calls.
        if (mShowSameMessage) {
            setContentDescription(txtMessageContinue, message, accessibilityStatus);
        } else {
            setContentDescription(txtMessage, message, accessibilityStatus);
        }
        // The position is refreshed before the listener is attached, because the same listener
        // object serves every row this holder is bound to.
        slideListener.updatePos(position);
        swipeLayout.setOnSwipeListener(slideListener);

        // Long presses on the swipe area are forwarded to the row unless a swipe is in progress.
        // The event is always consumed by returning true.
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });
        // The same swipe check applies to plain taps on the swipe area.
        InstrumentationCallbacks.setOnClickListenerCalled(swipeLayout,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!slideListener.isSwiping) {
                    itemView.performClick();
                }
            }
        });

    }

    /**
     * Shows or hides the tappable "not sent" line that triggers sendAgain. Its text comes from the
     * device config entry when one exists.
     */
    private void updateRetryStatus(boolean doShow) {
        if (doShow) {
            // If the config lookup returns null, a local model is built whose body is the built-in
            // not-sent string. Only the body text is used here, both as the displayed text and as
            // the spoken description.
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDM02");
            if (deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext("");
                deviceConfigMessagesModel.setBodytext(mContext.getString(R.string.error_message_not_sent));
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright("");
            }
            errorMessage.setText(deviceConfigMessagesModel.getBodytext());
            errorMessage.setContentDescription(deviceConfigMessagesModel.getBodytext());
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            errorMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches a tapped link by its text. URLs starting with "tel" open the call/message sheet,
     * and any other URL containing "@" starts an email. Everything else is opened as a web URL.
     */
    private void handleLinkClicked(String url) {
        Log.d(TAG, "onClick: linkify: " + url);

        if (url.startsWith("tel")) {
            Log.d(TAG, "onClick: linkify : PhoneNumber");
            // Every non-digit is stripped. For example, "tel:+1 (555) 123-4567" becomes
            // "15551234567".
            String sanitizedNumber = url.replaceAll("[^0-9]", "");
            showDialog(sanitizedNumber);
        } else if (url.contains("@")) {
            Log.d(TAG, "onClick: linkify : email");
            sendEmail(mContext, url);
        } else {
            Log.d(TAG, "onClick: linkify : web");
            viewUrl(mContext, url);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. Any exception from startActivity, such as no app being able
     * to handle the URL, is caught and logged so the tap does nothing.
     */
    private void viewUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + intent);
        }
    }

    /**
     * Replaces the existing tel: spans with custom ones whose tap opens the call/message sheet
     * instead of dialing directly. The return value is true when at least one phone span was
     * added; bind does not use it.
     */
    private boolean addPhoneUrlsToMessage(SpannableString spannableStringBuilder) {
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            if (urlSpan.getURL() != null && urlSpan.getURL().contains("tel:")) {
                //We don't want this URL any longer.  We'll be adding a new one.
                spannableStringBuilder.removeSpan(urlSpan);
            }

        }

        // A single-element array, so the loop below runs exactly once, with the platform's
        // phone-number pattern.
        Pattern regex = Patterns.PHONE;
        Pattern[] regexes = new Pattern[]{regex};
        boolean hasTelUrl = false;
        for (Pattern linkRegex : regexes) {
            Matcher m = linkRegex.matcher(spannableStringBuilder);
            while (m.find()) {

                int start = m.start();
                int end = m.end();

                String match = m.group(0);

                // A match spanning fewer than 5 characters is skipped; for example, "1234" (4
                // characters) is skipped while "555-1234" (8 characters) is kept. Any match
                // containing a dot is skipped as well.
                if ((end - start < 5) || (null != match && match.contains("."))) {
                    //If phone number is less than 5 digits or if it contains . , ignore.
                    FileLogUtils.d(TAG, "If phone number is less than 5 digits or if it contains . , ignore.");
                    continue;
                }

                // The span covers the exact matched range and stores the raw match text after the
                // "tel:" prefix.
                spannableStringBuilder.setSpan(new URLSpan("tel:" + match) {

                    @Override
                    public void onClick(View view) {
                        // Every URL set above begins with "tel:", so this branch always runs.
                        // substring(4) removes that prefix before the number is handed to
                        // showDialog.
                        if ((getURL().indexOf(',') > 0) || getURL().contains("tel")) {
                            showDialog(getURL().substring(4));
                            return;
                        }
                        super.onClick(view);
                    }
                }, start, end, 0);
                hasTelUrl = true;
            }
        }
        return hasTelUrl;
    }

    /**
     * Builds the row's spoken description from the sender format, the text in the given view, the
     * status and the timestamp, and sets it on the whole row view.
     */
    private void setContentDescription(EmojiAppCompatTextView message, ConversationModel msgItem, String status) {
        FileLogUtils.d(TAG, "setContentDescription() ==>> msgStatus: " + status);
        String sender = Utils.getTalkBackSenderNameFormat(mContext, "", true);
        String msg = message.getText().toString();
        // NONE, PENDING and unknown statuses pass an empty string, so they are announced with the
        // "sent" wording.
        String msgStatus = TextUtils.isEmpty(status) ? mContext.getResources().getString(R.string.me_message_status_sent) : status;
        long msgTime = msgItem.getTimestamp();
        String contentDesc = Utils.getContentDescriptionForMsg(mContext, sender, -1, msg, msgStatus, msgTime, null);
        FileLogUtils.d(TAG, "setContentDescription() ==>> Content Description: " + contentDesc);
        itemView.setContentDescription(contentDesc);
    }

    /**
     * Controls the text status label and the pending icon. Only the last message shows a text
     * label; a pending message shows the icon wherever it appears.
     */
    private void updateMessageStatusView(ConversationStatus state, boolean displayRed, int messageStatusResId) {

        // Returns without changing any view when the fragment has no context, for example when it
        // is detached. The -1 check guards against callers passing no resource id.
        if (messageStatusResId == -1 || mConversationFragment.getContext() == null) {
            return;
        }
        String status = mConversationFragment.getContext().getResources().getString(messageStatusResId);
        // In the true branch, pending shows only the icon. The last message with any other status
        // shows the label, and every other row hides both.
        if (displayRed) {
            if (state == ConversationStatus.STATUS_PENDING) {
                sentMessageStatus.setVisibility(View.GONE);
                ivPendingStatus.setVisibility(View.VISIBLE);
            } else if ((isLastMessage && (state != ConversationStatus.STATUS_NONE))) {
                sentMessageStatus.setVisibility(View.VISIBLE);
                sentMessageStatus.setContentDescription(status);
                sentMessageStatus.setText(status);
                ivPendingStatus.setVisibility(View.GONE);
            } else {
                sentMessageStatus.setVisibility(View.GONE);
                ivPendingStatus.setVisibility(View.GONE);
            }
        } else {
            // In the false branch, the last message with STATUS_NONE keeps the label's space by
            // using INVISIBLE. In every other case the label is removed.
            if (isLastMessage && (state == ConversationStatus.STATUS_NONE)) {
                sentMessageStatus.setVisibility(View.INVISIBLE);
            } else {
                sentMessageStatus.setVisibility(View.GONE);
            }
            ivPendingStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Resends a failed message when its error line is tapped. Nothing happens if the text is null
     * or the status is no longer a sending error.
     */
    @OnClick(R.id.error_message)
    void sendAgain() {
        String messageText = message.getMessage();
        if (messageText == null) {
            return;
        }
        if (message.getStatus() == ConversationStatus.STATUS_SENDING_ERROR) {
            // The error view hides immediately so it cannot be tapped twice. On the last message
            // INVISIBLE keeps its space, elsewhere GONE. The resend uses the full message text,
            // not the shortened one shown, with the backslashes that storing doubled made single
            // again, as the send doubles them.
            if (isLastMessage) {
                errorMessage.setVisibility(View.INVISIBLE);
            } else {
                errorMessage.setVisibility(View.GONE);
            }
            mConversationFragment.sendMessage(message.getMessageId(), messageText.replace("\\\\", "\\"), true);
        }
    }

    /**
     * Shows the stored link preview: the image is loaded through Glide, the title, description or
     * site name is set, the URL is shown without its scheme, and a tap opens the website URL. The
     * message data comes from the inherited message field.
     */
    private void showPreview() {

        final String previewURL = message.getPreviewURL();

        llThumbnailImage.setVisibility(View.VISIBLE);
        // The container and image are reset to WRAP_CONTENT, so a recycled row adapts to the new
        // preview's size.
        llThumbnailImage.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        thumbnailPreview.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        thumbnailPreview.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The image is kept at its original size rather than scaled to the view, with corners
        // rounded at a radius of 8 pixels.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(8))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        // The request is tied to the application context, not to the fragment. A gray placeholder
        // shows while the image loads.
        Glide.with(UCCMainApp.getInstance())
                .load(previewURL)
                .placeholder(new ColorDrawable(Color.GRAY))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    // On failure the image view is hidden, while the URL and site name stay
                    // visible as a text-only preview. The text view choice is reapplied from
                    // mShowSameMessage as read when the callback runs.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        FileLogUtils.e(TAG, "showPreview onLoadFailed " + getAdapterPosition() + " previewURL: " + previewURL);
                        thumbImageUrl.setVisibility(View.VISIBLE);
                        thumbImageSiteName.setVisibility(View.VISIBLE);
                        llThumbnailImage.setVisibility(View.VISIBLE);
                        thumbnailPreview.setVisibility(View.GONE);

                        if (mShowSameMessage) {
                            txtMessageContinue.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                        } else {
                            txtMessageContinue.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.VISIBLE);
                        }

                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        FileLogUtils.d(TAG, "showPreview onResourceReady " + getAdapterPosition() + " previewURL: " + previewURL);
                        thumbnailPreview.setVisibility(View.VISIBLE);
                        llThumbnailImage.setVisibility(View.VISIBLE);
                        thumbImageSiteName.setVisibility(View.VISIBLE);


                        if (mShowSameMessage) {
                            txtMessageContinue.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                        } else {
                            txtMessageContinue.setVisibility(View.GONE);
                            txtMessage.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                .into(thumbnailPreview);


        // The label uses the first non-null value among title, description and site name.
        if (message.getTitle() != null) {
            thumbImageSiteName.setText(message.getTitle());
        } else if (message.getDescription() != null) {
            thumbImageSiteName.setText(message.getDescription());
        } else if (message.getSiteName() != null) {
            thumbImageSiteName.setText(message.getSiteName());
        }

        String metaURLTemp = message.getMetaURL();
        if (metaURLTemp != null && metaURLTemp.contains("http://")) {
            metaURLTemp = metaURLTemp.replace("http://", "");
        } else if (metaURLTemp != null && metaURLTemp.contains("https://")) {
            metaURLTemp = metaURLTemp.replace("https://", "");
        }

        String websiteURLTemp = message.geWebsiteURL();

        if (websiteURLTemp != null && websiteURLTemp.contains("http://")) {
            websiteURLTemp = websiteURLTemp.replace("http://", "");
        } else if (websiteURLTemp != null && websiteURLTemp.contains("https://")) {
            websiteURLTemp = websiteURLTemp.replace("https://", "");
        }

        // A non-empty meta URL is preferred. Otherwise the website URL is shown, which may be
        // null.
        if (metaURLTemp != null && !TextUtils.isEmpty(metaURLTemp)) {
            thumbImageUrl.setText(metaURLTemp);
        } else {
            thumbImageUrl.setText(websiteURLTemp);
        }

        // A tap on the preview opens the website URL, which may differ from the meta URL shown,
        // and does nothing when that URL is null.
        InstrumentationCallbacks.setOnClickListenerCalled(llThumbnailImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String websiteURL = message.geWebsiteURL();
                if (websiteURL == null) {
                    return;
                }
                viewUrl(mContext, websiteURL);
            }
        });
        // Hides the retry line for now; the status switch in bind runs after this and may show it
        // again for a sending error.
        errorMessage.setVisibility(View.GONE);
    }

    /**
     * Shows a bottom sheet for a tapped phone number. Message and call pass the number to the
     * conversation presenter; every button, including cancel, dismisses the sheet.
     */
    private void showDialog(final String number) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(
                mContext, R.style.SheetDialog);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hyper_link, null);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        TextView message = view.findViewById(R.id.message);
        TextView call = view.findViewById(R.id.call);
        TextView cancel = view.findViewById(R.id.cancel);

        InstrumentationCallbacks.setOnClickListenerCalled(message,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversationFragment.getConversationPresenter().onMessageClicked(number);
                mBottomSheetDialog.dismiss();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(call,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversationFragment.getConversationPresenter().onCallClicked(number);
                mBottomSheetDialog.dismiss();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(cancel,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Starts an email compose screen for the address. A failure to start the activity is caught
     * and only logged.
     */
    private void sendEmail(Context context, String emailId) {
        // Linkify email spans may already carry "mailto:", and those are parsed as they are. A
        // bare address is wrapped with fromParts, which adds the scheme.
        Uri uri = emailId.startsWith("mailto:") ? Uri.parse(emailId) : Uri.fromParts("mailto", emailId, null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FileLogUtils.d(TAG, " Exception starting activity");
        }
    }

    /**
     * Handles long presses on either text view. When no swipe is running the press goes to the
     * row; otherwise the press is consumed and the swipe flag is cleared, so the next long press
     * goes through.
     */
    @Override
    public boolean onLongClick(View view) {
        // If the user was swiping, don't treat as long press
        Log.d(TAG, "onLongClick: with linkify - ");
        if (!slideListener.isSwiping) {
            itemView.performLongClick();
        } else {
            slideListener.isSwiping = false;
        }
        return true;
    }

    /**
     * Registered only in multi-select mode, so a tap on the text toggles the row like a tap
     * elsewhere on it.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: with linkify - ");
        itemView.performClick();
    }

    /**
     * Setting null detaches this holder from the text views when checkboxes are hidden. Both views
     * are always set together because either one may be visible.
     */
    private void setOnClickListener(boolean show) {
        if (show) {
            InstrumentationCallbacks.setOnClickListenerCalled(txtMessage,this);
            InstrumentationCallbacks.setOnClickListenerCalled(txtMessageContinue,this);
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(txtMessage,null);
            InstrumentationCallbacks.setOnClickListenerCalled(txtMessageContinue,null);
        }
    }
}
