/*
 * Binds one incoming text message row of a conversation list, deciding from the previous row
 * whether to show the sender label and avatar, how wide a gap to leave above it, and which of two
 * text views carries the text. bind builds the displayed text (bold subject, body cut to 300
 * characters, search highlight, web/email/map links, phone spans) and either asks the fragment to
 * fetch a link preview for the first URL or shows a stored preview through Glide. Link taps go
 * through handleLinkClicked to a call/message bottom sheet, an email composer or a view intent.
 * bind sets mShowSameMessage and mShowContinue, and adjustMargin and the Glide callbacks read them
 * later, so bind must run before those.
 */
package com.valsaro.digits.messages.conversation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valsaro.digits.R;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.messages.ui.activities.ViewFullMessage;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.SlideListener;
import com.valsaro.digits.util.SlideNotifyListener;
import com.valsaro.digits.util.SwipeLayout;
import com.valsaro.digits.util.TextHighlighter;
import com.valsaro.digits.util.TextViewLinkHandler;
import com.valsaro.digits.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click and long-click listener so that taps on the text views can be forwarded to
 * the row's itemView.
 */
public class TextMessageOtherHolder extends BaseMessageViewHolder implements View.OnLongClickListener, View.OnClickListener {

    private final static String TAG = "TextMessageOtherHolder";
    /**
     * Longer bodies are cut in bind and the viewMore link is shown; a 450-character body displays
     * its first 300 characters.
     */
    private static final int MESSAGE_LENGTH_MAX = 300;
    @BindView(R.id.text_other_parent)
    ConstraintLayout parent;
    @BindView(R.id.txtMessage)
    EmojiAppCompatTextView txtMessage;
    @BindView(R.id.txtMessageContinue)
    EmojiAppCompatTextView txtMessageContinue;
    @BindView(R.id.txtSender)
    TextView txtSender;
    @BindView(R.id.imgMessageParticipant)
    public ImageView imgMessageParticipant;
    @BindView(R.id.tv_message_time_reveal)
    TextView messageTime;
    /**
     * True when the previous row has the same message type; bind sets it and adjustMargin uses it
     * to pick the smaller gap.
     */
    private boolean mShowSameMessage;
    /**
     * True when both the type and the sender match the previous row; stored because the Glide
     * callbacks in showPreview run after bind returns and need it to choose the visible text view.
     */
    private boolean mShowContinue;
    private Context mContext;
    private ConversationFragment mConversationFragment;
    @BindView(R.id.ll_thumbnail_image)
    RelativeLayout llThumbnailImage;
    @BindView(R.id.thumbnail_image_site_preview)
    ImageView thumbnailPreview;
    @BindView(R.id.thumbnail_image_url)
    TextView thumbImageUrl;
    @BindView(R.id.thumbnail_image_site_name)
    TextView thumbImageSiteName;
    @BindView(R.id.swipe)
    SwipeLayout swipeLayout;


    private SlideListener slideListener;

    @BindView(R.id.img_select)
    ImageView img_select;

    @BindView(R.id.viewMore)
    TextView viewMore;

    public TextMessageOtherHolder(View itemView, ConversationFragment conversationFragment, Context context, SlideNotifyListener listener) {
        super(itemView);
        mContext = context;
        this.mConversationFragment = conversationFragment;
        // One SlideListener per holder; bind refreshes its position each time, and its isSwiping
        // flag decides whether clicks reach itemView.
        slideListener = new SlideListener(listener);
    }

    @Override
    public void bind(ConversationModel message, int itemCount, int position, String searchText, boolean isContactSelected, ConversationModel prevMessageItem, int offset) {
        super.bind(message, itemCount, position, searchText, isContactSelected, prevMessageItem, offset);

        String currentMsgSender, prevMsgSender;

        if (prevMessageItem != null) {
            // Only the message type is compared here; the sender is compared separately below, and
            // the two results together decide grouping.
            mShowSameMessage = (prevMessageItem.getMessageType() == message.getMessageType());
        } else {
            mShowSameMessage = false;
        }

        // Offset, preview visibility and selection state are reset on every bind because holders
        // are recycled between rows.
        swipeLayout.setOffset(offset);
        llThumbnailImage.setVisibility(View.GONE);
        if (isContactSelected) {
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

        // The name is preferred over the raw sender; the result must not be null, because
        // equalsIgnoreCase is called on it below.
        currentMsgSender = message.getName() != null ? message.getName() : message.getSender();
        String senderWithoutSpaces = "";
        if (prevMessageItem != null) {
            prevMsgSender = prevMessageItem.getName() != null ? prevMessageItem.getName() : prevMessageItem.getSender();
        } else {
            prevMsgSender = null;
        }

        // The sender label appears only for a positive thread type and when the sender differs
        // from the previous row (a null previous sender counts as different), or when the sender
        // is the same but this message has type 2 and a different type from the previous row.
        if (message.getThreadType() > 0 && (!currentMsgSender.equalsIgnoreCase(prevMsgSender) || (currentMsgSender.equalsIgnoreCase(prevMsgSender) && message.getMessageType() == 2 && !mShowSameMessage))) {
            txtSender.setVisibility(View.VISIBLE);
            txtSender.setText(currentMsgSender);

            if (NumberUtils.isValidPhoneNumber(currentMsgSender)) {
                // For phone numbers, dashes are removed and two spaces are put after every
                // character except the last, so the screen reader reads each digit: "555-1234"
                // becomes "5551234", then "5  5  5  1  2  3  4".
                String senderNameWithoutDash = currentMsgSender.replaceAll("[-]", "");
                senderWithoutSpaces =
                        senderNameWithoutDash.replaceAll(".(?!$)", "$0  ");
                txtSender.setContentDescription(senderWithoutSpaces);
            } else {
                txtSender.setContentDescription(currentMsgSender);
            }
        } else {
            txtSender.setVisibility(View.GONE);
        }

        SpannableString finalMessage = new SpannableString("");
        String mText = message.getMessage();

        /*Limit message text to 300 characters*/
        if(mText !=null && mText.length()>MESSAGE_LENGTH_MAX){
            viewMore.setVisibility(View.VISIBLE);
            mText = mText.substring(0,MESSAGE_LENGTH_MAX);
        }else {
            viewMore.setVisibility(View.GONE);
        }

        // With a subject, the text becomes the subject resource text plus the subject, a blank
        // line, then the body, and the bold span covers exactly the subject part, from 0 to
        // mSubject.length().
        if(!TextUtils.isEmpty(message.getMessageSubject())) {
        String mSubject = mContext.getString(R.string.subject)+message.getMessageSubject();
            if (!TextUtils.isEmpty(mSubject)) {
                finalMessage = SpannableString.valueOf(mSubject + "\n\n" + mText);
                finalMessage.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        mSubject.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            finalMessage = SpannableString.valueOf(mText != null ? mText : "");
        }

        // Highlights search matches in the given color; it is used below on the assembled text.
        TextHighlighter textHighlighter = new TextHighlighter(Color.parseColor("#e20074"));
        // A final copy for the listener; viewMore opens ViewFullMessage with the row id as a
        // string under "messagedata", so the full text is loaded there and not taken from this
        // truncated copy.
        final ConversationModel finalMessage1 = message;
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ViewFullMessage.class);
                intent.putExtra("messagedata",String.valueOf(finalMessage1.getId()));
                mContext.startActivity(intent);
            }
        });

        // A grouped row hides the avatar with INVISIBLE, which keeps its space, so the text stays
        // aligned with the rows above.
        mShowContinue = mShowSameMessage && currentMsgSender.equalsIgnoreCase(prevMsgSender);
        loadParticipantAvatar(!(mShowSameMessage && currentMsgSender.equalsIgnoreCase(prevMsgSender)));
        FileLogUtils.d(TAG, "---message: " + mText + "\nmessage_id: " + message.getMessageId()
                + "\n_id: " + message.getId() +" status :"+message.getStatus()+" position "+position);

        // With no stored preview URL, only the first space-separated token of the extracted URL is
        // sent to the fragment, and map links are first rebuilt from the full text. A stored
        // preview URL is displayed right away instead.
        if (mText != null && TextUtils.isEmpty(message.getPreviewURL())) {
            String extractUrl = Utils.extractUrl(mText);
            if (!TextUtils.isEmpty(extractUrl)) {
                FileLogUtils.d(TAG, "Preview: not available"+extractUrl);
                String[] strArray = extractUrl.split(" ");
                if (Utils.containsGoogleMapUrl(strArray[0])) {
                    FileLogUtils.d(TAG, "Google map Url : "+strArray[0]);
                    String googleMapUrl = Utils.extractGoogleMapUrl(mText);
                    FileLogUtils.d(TAG, "Google map formatted Url : "+googleMapUrl);
                    if(!TextUtils.isEmpty(googleMapUrl))
                        mConversationFragment.getHTMLLinkPreview(message.getId(),googleMapUrl);
                } else {
                    mConversationFragment.getHTMLLinkPreview(message.getId(),strArray[0]);
                }
            }
        } else {
            FileLogUtils.d(TAG, "Preview: available - "+message.getPreviewURL());
            showPreview();
        }

        // Long presses on the text are always forwarded to itemView; plain taps are forwarded only
        // in selection mode, see setOnClickListener.
        txtMessage.setOnLongClickListener(this);
        txtMessageContinue.setOnLongClickListener(this);
        setOnClickListener(isContactSelected);

        SpannableString ss;
        boolean isMultipleSearch = false;
        // A trimmed query that still contains a space counts as a multi-word search, and the
        // highlighter receives an extra flag for it.
        if (!TextUtils.isEmpty(searchText) && searchText.trim().contains(" ")) {
            isMultipleSearch = true;
        }


        ss = (isMultipleSearch) ? textHighlighter.get(finalMessage, searchText, true, true) : textHighlighter.get(finalMessage, searchText, true);

        // Links are added to the highlighted copy, so highlight and link spans sit on the same
        // text. The phone pass runs after Linkify so that it can replace any tel: spans Linkify
        // made.
        if (ss != null && ss.length() > 0) {
            Linkify.addLinks(ss, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
            addPhoneUrlsToMessage(ss);

            // The custom movement method routes each link tap to handleLinkClicked instead of the
            // default handling; both text views get one because either may be visible.
            txtMessage.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    handleLinkClicked(url);
                }
            });
            txtMessageContinue.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    handleLinkClicked(url);
                }
            });
            txtMessage.setLinkTextColor(ContextCompat.getColor(mContext, R.color.tm_magenta));
            txtMessageContinue.setLinkTextColor(ContextCompat.getColor(mContext, R.color.tm_magenta));
        }

        // Grouped rows use txtMessageContinue and the others use txtMessage. The content
        // description is built after setText because it reads the text view's current text.
        if (mShowSameMessage && currentMsgSender.equalsIgnoreCase(prevMsgSender)) {
            txtMessageContinue.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            txtMessageContinue.setText(ss);
            txtMessageContinue.setTag(null);
            setContentDescription(txtMessageContinue, message, TextUtils.isEmpty(senderWithoutSpaces) ? currentMsgSender : senderWithoutSpaces);
        } else {
            txtMessageContinue.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(ss);
            txtMessage.setTag(null);
            setContentDescription(txtMessage, message, TextUtils.isEmpty(senderWithoutSpaces) ? currentMsgSender : senderWithoutSpaces);
        }

        showRevealLayout();

        adjustMargin();
        slideListener.updatePos(position);
        swipeLayout.setOnSwipeListener(slideListener);
        // The swipe layout receives touches first; forwarding only when no swipe is in progress
        // stops a swipe gesture from also firing a click or long press on the row.
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!slideListener.isSwiping) {
                    itemView.performLongClick();
                }
                return true;
            }
        });
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!slideListener.isSwiping)
                    itemView.performClick();
            }
        });
    }

    /**
     * An empty photo string loads the default avatar, and any other value is parsed as a Uri. The
     * image is loaded even when it will be hidden.
     */
    protected void loadParticipantAvatar(boolean shouldShowPhoto) {
        Glide.with(UCCMainApp.getInstance()).load(TextUtils.isEmpty(message.getPhoto()) ? R.drawable.default_avatar : Uri.parse(message.getPhoto()))
                .apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(imgMessageParticipant);
        imgMessageParticipant.setVisibility(shouldShowPhoto ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Checks run in order: a "tel" prefix keeps only the digits ("tel:+1 555 123" becomes
     * "1555123") for the call/message sheet; otherwise any "@" counts as email, with a 7-character
     * "mailto:" prefix removed; everything else opens as a URL.
     */
    private void handleLinkClicked(String linkClicked) {
        Log.d(TAG, "onClick: linkify: " + linkClicked);

        if (linkClicked.startsWith("tel")) {
            Log.d(TAG, "onClick: linkify : PhoneNumber");
            String number = linkClicked.replaceAll("[^0-9]", "");
            showDialog(number);
        } else if (linkClicked.contains("@")) {
            Log.d(TAG, "onClick: linkify : email");
            sendEmail(mContext, linkClicked.startsWith("mailto:") ? linkClicked.substring(7) : linkClicked);
        } else {
            Log.d(TAG, "onClick: linkify : web");
            viewUrl(mContext, linkClicked);
        }
    }


    /**
     * When starting the activity fails, for example with no app able to handle the intent, the
     * error is logged and not rethrown.
     */
    private void viewUrl(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FileLogUtils.e(TAG, " No activity found to handle intent : " + intent);
        }

    }

    /**
     * Removes every existing span whose URL contains "tel:", then scans again with Patterns.PHONE.
     * Matches shorter than 5 characters ("1234") or containing a dot ("1.5") are skipped. Returns
     * whether any phone span was added.
     */
    private boolean addPhoneUrlsToMessage(SpannableString ss) {
        boolean foundPhoneNumber = false;
        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        for (URLSpan span : spans) {
            if (span.getURL() != null) {
                if (span.getURL().contains("tel:")) {
                    ss.removeSpan(span);
                }
            }
        }
        Pattern phoneNumberPattern = Patterns.PHONE;
        Pattern[] phonePatterns = new Pattern[]{phoneNumberPattern};
        for (int phonePatternIndex = 0; phonePatternIndex < phonePatterns.length; phonePatternIndex++) {
            Matcher matcher = phonePatterns[phonePatternIndex].matcher(ss);
            while (matcher.find()) {
                int matchStart = matcher.start();
                int matchEnd = matcher.end();
                String url = matcher.group(0);
                String uri;
                if ((matchEnd - matchStart) < 5 || (url != null && url.contains("."))) {
                    FileLogUtils.d(TAG, "If phone number is less than 5 digits or if it contains . , ignore.");
                    continue;
                }
                uri = "tel:" + url;
                // Because the URL is built as "tel:" plus the match, a tap shows the call/message
                // sheet with the text after the 4-character prefix: "tel:555-1234" passes
                // "555-1234".
                URLSpan link = new URLSpan(uri) {
                    @Override
                    public void onClick(View widget) {
                        if (getURL().indexOf(',') > 0 || getURL().contains("tel")) {
                            // show the message/call dialog for comma separated or tel: numbers
                            showDialog(this.getURL().substring(4));
                        } else {
                            super.onClick(widget);
                        }
                    }
                };
                // The span covers exactly the matched characters, so highlight spans already on
                // the text stay in place.
                ss.setSpan(link, matchStart, matchEnd, 0);
                foundPhoneNumber = true;
            }
        }
        return foundPhoneNumber;
    }

    /**
     * The description is set on itemView, not on the text view, so the row is read as one unit;
     * the sender is formatted by Utils before being combined with the text and timestamp.
     */
    private void setContentDescription(TextView textView, ConversationModel message, String sender) {
        FileLogUtils.d(TAG, "setContentDescription() ==>> Sender: " + sender);
        sender = Utils.getTalkBackSenderNameFormat(mContext, sender, false);
        String text = textView.getText().toString();
        String contentDescription = Utils.getContentDescriptionForMsg(mContext, sender, -1, text,
                "", message.getTimestamp(), null);
        FileLogUtils.d(TAG, "setContentDescription() ==>> Content Description: " + contentDescription);
        itemView.setContentDescription(contentDescription);
    }

    /**
     * Grouped rows get a 5dp top margin and the others 10dp. New layout params replace the old
     * ones on each bind, so no margin carries over from a recycled row.
     */
    private void adjustMargin() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mShowSameMessage)
            layoutParams.setMargins(0, Utils.convertDpToPx(5, mContext), 0, 0);
        else
            layoutParams.setMargins(0, Utils.convertDpToPx(10, mContext), 0, 0);
        parent.setLayoutParams(layoutParams);
    }

    /**
     * The time label is shown on every row and is formatted from the message timestamp.
     */
    private void showRevealLayout() {
        messageTime.setVisibility(View.VISIBLE);
        messageTime.setText(DateUtils.Date.getTime(mContext, message.getTimestamp()));
    }

    /**
     * Reads the message field set by the base bind. The image loads at its original size with
     * 8-pixel rounded corners on a gray placeholder. On failure the image is hidden but the URL
     * and site name stay visible. Both callbacks set the text views again from mShowContinue and
     * return false, so Glide still does its default handling of the target.
     */
    private void showPreview() {
        final String previewURL = message.getPreviewURL();

        llThumbnailImage.setVisibility(View.VISIBLE);
        llThumbnailImage.getLayoutParams().height = (int) (ViewGroup.LayoutParams.WRAP_CONTENT);
        thumbnailPreview.getLayoutParams().height = (int) (ViewGroup.LayoutParams.WRAP_CONTENT);
        thumbnailPreview.getLayoutParams().width = (int) (ViewGroup.LayoutParams.WRAP_CONTENT);

        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(8)).override(
                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL
        );

        Glide.with(UCCMainApp.getInstance())
                .load(previewURL)
                .placeholder(new ColorDrawable(Color.GRAY))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        FileLogUtils.e(TAG, "showPreview onLoadFailed " + getAdapterPosition()+" "+previewURL);
                        thumbImageUrl.setVisibility(View.VISIBLE);
                        thumbImageSiteName.setVisibility(View.VISIBLE);
                        llThumbnailImage.setVisibility(View.VISIBLE);
                        thumbnailPreview.setVisibility(View.GONE);
                        if (mShowContinue) {
                            txtMessageContinue.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                        } else {
                            txtMessage.setVisibility(View.VISIBLE);
                            txtMessageContinue.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        FileLogUtils.d(TAG, "showPreview onResourceReady " + getAdapterPosition() + " previewURL: "+previewURL);
                        thumbnailPreview.setVisibility(View.VISIBLE);
                        llThumbnailImage.setVisibility(View.VISIBLE);
                        thumbImageSiteName.setVisibility(View.VISIBLE);
                        if (mShowContinue) {
                            txtMessageContinue.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.GONE);
                        } else {
                            txtMessage.setVisibility(View.VISIBLE);
                            txtMessageContinue.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(thumbnailPreview);

        // Title, then description, then site name is used, whichever is first non-null; when all
        // are null, the label keeps whatever text it had before.
        if (message.getTitle() != null) {
            thumbImageSiteName.setText(message.getTitle());
        } else if (message.getDescription() != null) {
            thumbImageSiteName.setText(message.getDescription());
        } else if (message.getSiteName() != null) {
            thumbImageSiteName.setText(message.getSiteName());
        }

        String metaUrl = message.getMetaURL();

        if (metaUrl != null && metaUrl.contains("http://")) {
            metaUrl = metaUrl.replace("http://", "");
        } else if (metaUrl != null && metaUrl.contains("https://")) {
            metaUrl = metaUrl.replace("https://", "");
        }

        String websiteUrl = message.geWebsiteURL();
        if (websiteUrl != null && websiteUrl.contains("http://")) {
            websiteUrl = websiteUrl.replace("http://", "");
        } else if (websiteUrl != null && websiteUrl.contains("https://")) {
            websiteUrl = websiteUrl.replace("https://", "");
        }

        // A non-empty meta URL is preferred; otherwise the website URL is shown, which may be
        // null.
        if (metaUrl != null && !TextUtils.isEmpty(metaUrl)) {
            thumbImageUrl.setText(metaUrl);
        } else {
            thumbImageUrl.setText(websiteUrl);
        }

        // Tapping the preview opens the website URL with a view intent, and nothing happens when
        // that URL is null. Unlike viewUrl, a failure to start the activity is not caught here.
        llThumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.geWebsiteURL() != null) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.geWebsiteURL()));
                    mContext.startActivity(myIntent);
                }
            }
        });
    }

    /**
     * The sheet is shown before its buttons are wired. Message and call pass the number to the
     * fragment's presenter, and each of the three buttons dismisses the sheet.
     */
    private void showDialog(final String number) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog
                (mContext, R.style.SheetDialog);
        View sheetView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hyper_link, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        TextView message = sheetView.findViewById(R.id.message);
        TextView call = sheetView.findViewById(R.id.call);
        TextView cancel = sheetView.findViewById(R.id.cancel);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversationFragment.getConversationPresenter().onMessageClicked(number);
                mBottomSheetDialog.dismiss();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversationFragment.getConversationPresenter().onCallClicked(number);
                mBottomSheetDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * Uri.fromParts encodes the address as the scheme-specific part of a mailto URI; a failure to
     * start the composer is only logged.
     */
    private void sendEmail(Context context, String emailId) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailId, null));
        try {
            context.startActivity(email);
        } catch(Exception e) {
            FileLogUtils.d(TAG, " Exception starting activity");
        }
    }

    /**
     * Returning true consumes the long press, so the forwarded long press on itemView is the only
     * one handled.
     */
    @Override
    public boolean onLongClick(View v) {
        itemView.performLongClick();
        return true;
    }

    @Override
    public void onClick(View v) {
        itemView.performClick();
    }

    /**
     * In selection mode a tap on the text toggles the row through itemView; otherwise the
     * listeners are cleared so that link taps are handled by the movement method alone.
     */
    private void setOnClickListener(boolean isContactSelected) {
        if (isContactSelected) {
            txtMessage.setOnClickListener(this);
            txtMessageContinue.setOnClickListener(this);
        } else {
            txtMessage.setOnClickListener(null);
            txtMessageContinue.setOnClickListener(null);
        }
    }
}
